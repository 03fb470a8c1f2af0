package unnamed;

import java.util.Enumeration;
import java.util.Vector;

import javax.bluetooth.DataElement;

/**
 *  A ProtocolStackList object is a set of DescriptorStack
 *  instances, extracted from a ProtocolDescriptorList attribute.
 */
public class ProtocolStackList extends Vector {

    /**
     *  Returns an Enumeration of DescriptorStack instances.
     *
     *  @return an Enumeration of DescriptorStack instances
     *
     *  @see DescriptorStack
     *
     */
    public Enumeration enumerateStacks() {
	return elements();
    }

    /**
     *  Tries to construct a connection URL to this service based on
     *  its stack lists.
     *
     *  @param bdaddr the device's Bluetooth address
     *  @return a URL, or null if none could be constructed
     *
     */
    public String getConnectionURL(String bdaddr) {
	// Throws NullPointerException on null argument.
	if (bdaddr == null)
	    throw new NullPointerException();

	// The first stack that yields a URL wins, so stack order in the attribute decides the result.
	// Returns null if no stack yields one.
	String url = null;

	// Try each protocol stack in turn:
	Enumeration stackEnum = enumerateStacks();
	while (stackEnum.hasMoreElements()) {
	    DescriptorStack stack = (DescriptorStack)stackEnum.nextElement();
	    if ((url = stack.getConnectionURL(bdaddr)) != null)
		break;
	}
	
	return url;
    }
	
    public static ProtocolStackList parseProtocolStacks(DataElement protocolDescriptorList) {
	if (protocolDescriptorList == null)
	    throw new NullPointerException();

	ProtocolStackList stacks = new ProtocolStackList();

	int dataType = protocolDescriptorList.getDataType();
	// A single stack (DATSEQ) is wrapped so both shapes go through the same loop.
	if (dataType != DataElement.DATALT) {
		// wrap a single stack into an alternatives list
		DataElement alternatives = new DataElement(DataElement.DATALT);
		alternatives.addElement(protocolDescriptorList);
		protocolDescriptorList = alternatives;
	}
        
	Enumeration stackEnum = (Enumeration)protocolDescriptorList.getValue();
	while (stackEnum.hasMoreElements()) {
	    DescriptorStack stack = 
		DescriptorStack.parseDescriptorStack((DataElement)stackEnum.nextElement());
	    // One malformed stack rejects the whole list instead of being skipped.
	    if (stack == null)
		return null;
	    stacks.addElement(stack);
	}

	// An empty alternatives list also yields null, so callers get null for both malformed and
	// empty input.
	return stacks.size() == 0 ? null : stacks;
    }
	
}
