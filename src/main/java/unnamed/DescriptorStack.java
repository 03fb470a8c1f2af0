/*
 * Holds an ordered list of ProtocolDescriptor objects taken from a DATSEQ protocol descriptor
 * list, and turns it into a Bluetooth connection URL or back into a DataElement.
 * parseDescriptorStack builds the list and rejects the whole stack if any descriptor fails to
 * parse. getConnectionURL then tries four fixed layouts, each checking descriptor positions, UUIDs
 * and the data type of the port element. The static factories build L2CAP-only or L2CAP+RFCOMM
 * stacks, which toDataElement serialises.
 */
package unnamed;

import com.soltaren.impronto.util.BluetoothConstants;

import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.DataElement;

public class DescriptorStack extends Vector implements BluetoothConstants {
    public Enumeration enumerateDescriptors() {
	return elements();
    }

    public String getConnectionURL(String bdaddr) {
	// Throws NullPointerException on null argument.
	if (bdaddr == null)
	    throw new NullPointerException();

	String url;
	// GOEP must be tried first: an L2CAP/RFCOMM/OBEX stack also matches the SPP pattern, and an
	// L2CAP/STRL2CAP/OBEX stack also matches STRL2CAP. buildL2capUrl only looks at element 0, so
	// it matches any stack that starts with an L2CAP descriptor carrying a PSM and must come last.
	if ((url = buildGoepUrl(bdaddr)) != null)
	    return url;
	if ((url = buildStrL2capUrl(bdaddr)) != null)
	    return url;
	if ((url = buildSppUrl(bdaddr)) != null)
	    return url;
	if ((url = buildL2capUrl(bdaddr)) != null)
	    return url;

	return null;
    }
	
    public static DescriptorStack parseDescriptorStack(DataElement attribute) {
	// Throws NullPointerException on null argument.
	if (attribute == null)
	    throw new NullPointerException();
	
	// Any other element type is not a stack, so null is returned rather than an exception.
	if (attribute.getDataType() != DataElement.DATSEQ)
	    return null;
	
	Enumeration descriptorEnum = (Enumeration)attribute.getValue();
	ProtocolDescriptor descriptor;
	DescriptorStack descriptors = new DescriptorStack();
	// A descriptor that ProtocolDescriptor.parse rejects makes the whole stack null, so a partly
	// understood stack is never returned. An empty sequence also ends as null through the size
	// check below.
	while (descriptorEnum.hasMoreElements())
	    if ((descriptor = ProtocolDescriptor.parse((DataElement)descriptorEnum.nextElement())) == null)
		return null;
	    else
		descriptors.addElement(descriptor);
			
	return descriptors.size() == 0 ? null : descriptors;
    }

    private String buildL2capUrl(String bdaddr) {
	if (size() == 0)
	    return null;
	ProtocolDescriptor descriptor = (ProtocolDescriptor)elementAt(0);
	if (!descriptor.uuid.equals(L2CAP_UUID))
	    return null;
	if (descriptor.attributes.length != 1)
	    return null;
	if (descriptor.attributes[0].getDataType() != DataElement.U_INT_2) // should be 16 bits only
	    return null;
	return "btl2cap://" + bdaddr + ":" + Integer.toHexString((int)descriptor.attributes[0].getLong());
    }

    private String buildSppUrl(String bdaddr) {
	if (size() < 2) 
	    return null;
	// L2CAP:
	if (!((ProtocolDescriptor)elementAt(0)).uuid.equals(L2CAP_UUID))
	    return null;
	// RFCOMM: 
	ProtocolDescriptor descriptor = (ProtocolDescriptor)elementAt(1);
	if (!descriptor.uuid.equals(RFCOMM_UUID))
	    return null;
	if (descriptor.attributes.length != 1)
	    return null;
	if (descriptor.attributes[0].getDataType() != DataElement.U_INT_1)
	    return null;
	return "btspp://" + bdaddr + ":" + Integer.toString((int)descriptor.attributes[0].getLong());
    }

    private String buildGoepUrl(String bdaddr) {
	if (size() < 3)
	    return null;
	// L2CAP:
	if (!((ProtocolDescriptor)elementAt(0)).uuid.equals(L2CAP_UUID))
	    return null;
	// RFCOMM or L2CAP:
	DataElement service_port; // L2PSM or RFCOMM Channel #
	ProtocolDescriptor descriptor = (ProtocolDescriptor)elementAt(1);
	boolean l2cap;
	// For the STRL2CAP variant, the port comes from element 0's L2CAP PSM. Element 1's own
	// attributes are not checked.
	if (!descriptor.uuid.equals(RFCOMM_UUID)) {
	    if (!descriptor.uuid.equals(STRL2CAP_UUID))
		return null;
	    l2cap = true;
	    descriptor = (ProtocolDescriptor)elementAt(0); // the PSM is taken from the L2CAP descriptor
	    if (descriptor.attributes.length != 1)
		return null;
	    service_port = descriptor.attributes[0];
	    if (service_port.getDataType() != DataElement.U_INT_2)
		return null;
	}
	else {
	    l2cap = false;
	    if (descriptor.attributes.length != 1)
		return null;
	    service_port = descriptor.attributes[0];
	    if (service_port.getDataType() != DataElement.U_INT_1)
		return null;
	}
	// OBEX:
	if (!((ProtocolDescriptor)elementAt(2)).uuid.equals(OBEX_UUID))
	    return null;

	// Same number rules as the single-protocol builders: the PSM is written in hex for btobl2 and
	// the channel in decimal for btgoep.
	if (l2cap)
	    return "btobl2://" + bdaddr + ":" + Integer.toHexString((int)service_port.getLong());
	else
	    return "btgoep://" + bdaddr + ":" + Integer.toString((int)service_port.getLong());
    }

    private String buildStrL2capUrl(String bdaddr) {
	if (size() < 2) 
	    return null;
	// STRL2CAP:
	if (!((ProtocolDescriptor)elementAt(1)).uuid.equals(STRL2CAP_UUID))
	    return null;
	// L2CAP: 
	ProtocolDescriptor descriptor = (ProtocolDescriptor)elementAt(0);
	if (!descriptor.uuid.equals(L2CAP_UUID))
	    return null;
	if (descriptor.attributes.length != 1)
	    return null;
	if (descriptor.attributes[0].getDataType() != DataElement.U_INT_2) // should be 16 bits only
	    return null;
	return "btstrl2cap://" + bdaddr + ":" + Integer.toHexString((int)descriptor.attributes[0].getLong());
    }

    /*
     * Creates a DataElement(DATSEQ) attribute value
     * representing this descriptor stack List.
     */
    public DataElement toDataElement() {
		
	// An empty stack is refused instead of being serialised as an empty sequence.
	if (size() == 0)
	    throw new RuntimeException("empty descriptor stack");
		
	DataElement stackList = new DataElement(DataElement.DATSEQ);
	Enumeration descriptorEnum = enumerateDescriptors();
	while (descriptorEnum.hasMoreElements())
	    stackList.addElement(((ProtocolDescriptor)descriptorEnum.nextElement()).toDataElement());
		
	return stackList;
    }

    /*
     * Creates a DescriptorStack instance containing an L2CAP
     * and an RFCOMM ProtocolDescriptor.
     */
    public static DescriptorStack createRFCOMMDescriptorStack(int channelID) {
	DescriptorStack list = new DescriptorStack();
	// This L2CAP descriptor has no PSM parameter. That suits buildSppUrl, which checks only
	// element 0's UUID.
	list.addElement(new ProtocolDescriptor(L2CAP_UUID, new DataElement[0]));
	list.addElement(new ProtocolDescriptor(RFCOMM_UUID, new DataElement[] { new DataElement(DataElement.U_INT_1, channelID) }));
	return list;
    }

    /*
     * Creates a DescriptorStack instance containing a
     * single ProtocolDescriptor for L2CAP.
     */
    public static DescriptorStack createL2CAPDescriptorStack(int psm) {
	DescriptorStack list = new DescriptorStack();
	// Uses a U_INT_2 PSM, the only data type buildL2capUrl accepts.
	list.addElement(new ProtocolDescriptor(L2CAP_UUID, new DataElement[] { new DataElement(DataElement.U_INT_2, psm) }));
	return list;
    }
}
