package unnamed;

import com.soltaren.impronto.ImprontoLocalDevice;
import com.soltaren.impronto.util.BluetoothConstants;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.bluetooth.DataElement;
import javax.bluetooth.RemoteDevice;
import javax.bluetooth.ServiceRecord;
import javax.bluetooth.UUID;

/**
 * Base for service records. Attributes are stored under a boxed 16-bit ID. device is null for a
 * record built locally.
 */
public abstract class ServiceRecordEntry implements ServiceRecord,
                                                    BluetoothConstants {

    
    /**
     * Set by every add or removal done through setAttributeValueUnchecked. Only a
     * setIsModified(false) call clears it.
     */
    private boolean   modified = false;

    
    public   int                 protocol;
    public   RemoteDevice        device;
    public   Hashtable           attrs = new Hashtable();
    public   int                 serviceClasses;

    private DataElement  browseGroupList;
	
    /**
     * Record obtained from a remote device. dev must not be null, and protocol and the browse
     * group are left unset.
     */
    public ServiceRecordEntry(RemoteDevice dev) {
	if (dev == null)
	    throw new NullPointerException();
	this.device = dev;
    }
    
    /**
     * Local record. The protocol is validated first, so an invalid value throws before any
     * attribute is added. The record then starts with attribute 0x0005, a sequence holding
     * PUBLIC_BROWSE_GROUP, which also marks it modified.
     */
    public ServiceRecordEntry(int protocol) {
	setServerProtocol(protocol);
	this.device = null;
	this.browseGroupList =
	    new DataElement(DataElement.DATSEQ);
	this.browseGroupList
	    .addElement(new DataElement(DataElement.UUID, 
					PUBLIC_BROWSE_GROUP));
	setAttributeValueUnchecked(0x0005, 
				   this.browseGroupList);
    }
    
    public int getDeviceServiceClasses() {
	return this.serviceClasses;
    }

    /**
     * IDs come out in Hashtable enumeration order, not numeric order. Synchronized so the array
     * size and the enumeration agree.
     */
    synchronized public int[] getAttributeIDs() {
	int[] ids = new int[this.attrs.size()];
	int nextId = 0;
	for (Enumeration keys = this.attrs.keys(); keys.hasMoreElements();)
	    ids[nextId++] = ((Integer)keys.nextElement()).intValue();
	return ids;
    }
    
    public void setIsModified(boolean isModified) {
	this.modified = isModified;
    }

    public boolean getIsModified() {
	return this.modified;
    }
	
    /* javax.bluetooth implementation */

    /**
     *  Returns the DataElement representing the specified attribute.
     *
     *  @param  attrID -  ID of the requested attribute; must be 16-bit
     *  unsigned integer
     *
     *  @returns the DataElement for the specified attribute ID, or null if
     *           not set
     *
     *  @exception IllegalArgumentException when attrID is not valid
     */
    public synchronized DataElement getAttributeValue (int attrID) {
	// Same 0..0xffff range that checkAttributeIDSet enforces.
	if (attrID < 0 || attrID > 0xffff)
	    throw new IllegalArgumentException("invalid attribute id");
	return (DataElement)this.attrs.get(new Integer(attrID));
    }

    public static final int SERVER_PROTOCOL_L2CAP = 1;
    public static final int SERVER_PROTOCOL_SPP   = 2;
    public static final int SERVER_PROTOCOL_GOEP  = 3;

    /**
     * Only the three SERVER_PROTOCOL_ values are accepted. Anything else throws and leaves
     * protocol unchanged.
     */
    public void setServerProtocol(int protocol) {
	switch (protocol)
	    {
	    case SERVER_PROTOCOL_L2CAP:
	    case SERVER_PROTOCOL_SPP:
	    case SERVER_PROTOCOL_GOEP:
		this.protocol = protocol;
		break;
	    default:
		throw new IllegalArgumentException("invalid protocol");
	    }
    }
    
    /**
     *  Returns the server protocol that is
     *  being offered in this record.
     *
     *  @returns the server protocol
     *
     */
    public int getServerProtocol() {
	return this.protocol;
    }

    /**
     *  Gets the RFCOMM, L2CAP or OBEX URL to this service.
     *
     *  @param authenticationAndEncryptionReq the desired service
     *         authentication/encryption settings, one of {@link
     *         #NOAUTHENTICATE_NOENCRYPT NOAUTHENTICATE_NOENCRYPT},
     *         {@link #AUTHENTICATE_NOENCRYPT AUTHENTICATE_NOENCRYPT} and
     *         {@link #AUTHENTICATE_ENCRYPT AUTHENTICATE_ENCRYPT}
     *  @param  mustBeMaster specifies whether the connecting device must have
     *         master role
     *  @return a String containing the URL,
     *          or null if no L2CAP, RFCOMM or OBEX layer is listed.
     *
     *  @throws IllegalArgumentException for invalid
     *          <code>authenticationAndEncryptionReq</code> values
     *
     */
    public synchronized String getConnectionURL(int authenticationAndEncryptionReq,
						boolean mustBeMaster) {
	String params;
	// The settings are checked before the record is inspected, so an invalid value throws even
	// when no URL could be built. For example, AUTHENTICATE_ENCRYPT with mustBeMaster false
	// appends ";authenticate=true;encrypt=true;master=false" after the stack's URL.
	switch (authenticationAndEncryptionReq)
	    {
	    case NOAUTHENTICATE_NOENCRYPT:
		params = ";authenticate=false;encrypt=false";
		break;
	    case AUTHENTICATE_NOENCRYPT:
		params = ";authenticate=true;encrypt=false";
		break;
	    case AUTHENTICATE_ENCRYPT:
		params = ";authenticate=true;encrypt=true";
		break;
	    default:
		throw new IllegalArgumentException("unknown authentication/encryption settings requested");
	    }
	params += ";master=" + (mustBeMaster ? "true" : "false");

	DataElement protocolDescriptorList = 
	    getProtocolDescriptorList();
	if (protocolDescriptorList == null)
	    return null;

	ProtocolStackList stacks;

	if ((stacks = ProtocolStackList.parseProtocolStacks(protocolDescriptorList)) == null)
	    return null;

	String addr;
	// A local record has no host device, so the local adapter's address is used.
	if (getHostDevice() == null)
	    addr = ImprontoLocalDevice.getCurrentDevice().getBluetoothAddress();
	else
	    addr = getHostDevice().getBluetoothAddress();
	
	String url;
	if ((url = stacks.getConnectionURL(addr)) == null)
	    return null;
	
	return url + params;
    }
	
    /**
     *  Returns the remote device that created this record.
     *
     *  @returns the RemoteDevice if the ServiceRecord is from a
     *           remote device; null otherwise.
     *
     */
    public RemoteDevice getHostDevice() {
	return this.device;
    }

    /*
     * Ensures that requested attribute ID array is valid,
     * ie. the following requirements are met:
     * + is not empty.
     * + does not exceed the local device's maximum.
     * + contains only 16-bit IDs.
     * + does not contain duplicates.
     *
     * This function does NOT ensure that each ID represents a
     * valid attribute (though no exception would be generated).
     */
    public static void checkAttributeIDSet(int[] attrIDs) {
	// Checks run in this order: empty, count limit, then range and duplicates per ID; the first
	// failure throws. The duplicate test searches the Vector linearly, so the cost grows
	// quadratically with the array length.
	if (attrIDs.length == 0)
	    throw new IllegalArgumentException("no attributes specified");

	// Ensure that array does not exceed the local device's limit.
	if (attrIDs.length > ImprontoLocalDevice.getCurrentDevice().getMaxRetrievableAttributes())
	    throw new IllegalArgumentException("too many attributes");

	// check for invalid IDs and disallow duplicates
	Vector usedIDs = new Vector();
	for (int i = 0; i < attrIDs.length; i++) {
	    if (attrIDs[i] < 0 || attrIDs[i] > 0xffff)
		throw new IllegalArgumentException("invalid attribute id");
	    Integer boxed = new Integer(attrIDs[i]);
	    if (usedIDs.contains(boxed))
		throw new IllegalArgumentException("duplicate attribute id");
	    usedIDs.addElement(boxed);
	}
    }
	
    /**
     * Sets the attribute without checks, or removes it when attr is null.
     * @return true if the record was changed
     */
    public synchronized boolean setAttributeValueUnchecked(int id, DataElement attr) {
	// Adding always counts as a change, even if an equal value was already stored. Removing counts
	// only when the ID was present.
	Integer keyObj = new Integer(id);
	if (attr != null) { // add
	    this.attrs.put(keyObj, attr);
	    setIsModified(true);
	    return true;
	}
	else // remove
	    if (this.attrs.remove(keyObj) != null) {
		setIsModified(true);
		return true;
	    }
	    else
		return false;
    }
    
    public UUID[] getServiceClassIDList() {
	DataElement de;
	if ((de = getAttributeValue(0x0001)) == null)
	    return null;
	UUID[] uuids;
	Enumeration values;
	// Assumes attribute 0x0001 is a sequence of UUID elements. Any other element type fails with
	// ClassCastException.
	values = (Enumeration)de.getValue();
	uuids = new UUID[de.getSize()];
	for (int i = 0; i < uuids.length; i++)
	    uuids[i] = (UUID)((DataElement)values.nextElement()).getValue();
	return uuids;
    }
		
    public UUID getServiceID() {
	DataElement de;
	if ((de = getAttributeValue(0x0003)) == null)
	    return null;
	else
	    return (UUID)de.getValue();
    }
	
    public DataElement getProtocolDescriptorList() {
	return getAttributeValue(0x0004);
    }
	
    public String getServiceName() {
	// 0x0100 is the ServiceName ID listed in getAttributeName.
	return getServiceName(0x0100);
    }
	
    /**
     * The argument is looked up as the full attribute ID, with no offset added. Values outside
     * 0..0xffff throw from getAttributeValue.
     */
    public String getServiceName(int langBaseOffset) {
	DataElement de;
	if ((de = getAttributeValue(langBaseOffset)) == null)
	    return null;
	return (String)de.getValue();
    }
	
    public long getServiceRecordHandle() {
	DataElement de;
	// -1 means the handle attribute 0x0000 is absent.
	if ((de = getAttributeValue(0x0000)) == null)
	    return -1;
	return de.getLong();
    }

    synchronized public String toString() {
	StringBuffer buf = new StringBuffer();
	// Output is "name=value" pairs separated by ", ". An ID with no known name prints in decimal,
	// e.g. 0x0400 prints as "1024=...".
	int[] ids = getAttributeIDs();
	for (int i = 0; i < ids.length; i++) {
	    int id = ids[i];
	    if (i != 0)
		buf.append(", ");
	    String name;
	    if ((name = ServiceRecordEntry.getAttributeName(id)) == null)
		name = Integer.toString(id);
	    buf.append(name)
		.append("=")
		.append(getAttributeValue(id));
	}
	return buf.toString();
    }

    /**
     * Returns null for unlisted IDs, and toString then falls back to the number.
     */
    public static String getAttributeName(int id) {
	switch (id)
	    {
	    case 0x0000: return "ServiceRecordHandle";
	    case 0x0001: return "ServiceClassIDList"; 
	    case 0x0002: return "ServiceRecordState"; 
	    case 0x0003: return "ServiceID";          
	    case 0x0004: return "ProtocolDescriptorList";
	    case 0x0005: return "BrowseGroupList";
	    case 0x0006: return "LanguageBasedAttributeIDList";
	    case 0x0007: return "ServiceInfoTimeToLive";
	    case 0x0008: return "ServiceAvailability";
	    case 0x0009: return "BluetoothProfileDescriptorList";
	    case 0x000a: return "DocumentationURL";
	    case 0x000b: return "ClientExecutableURL";
	    case 0x000c: return "IconURL";
	    case 0x0100: return "ServiceName";
	    case 0x0101: return "ServiceDescription";
	    case 0x0102: return "ProviderName";
	    case 0x0200: return "VersionNumberList";
	    case 0x0201: return "ServiceDatabaseState";
	    case 0x0300: return "ServiceVersion";
	    default:
		return null;
	    }
    }

    public abstract boolean setAttributeValue(int id, DataElement attr);

    public abstract void setDeviceServiceClasses(int classes);

    // Returns boolean indicating whether at least one attribute was retrieved:
    public abstract boolean populateRecord(int[] attrIDs) throws IOException;

    	
}
