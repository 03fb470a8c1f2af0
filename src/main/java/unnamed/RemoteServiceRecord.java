package unnamed;

import java.io.IOException;

import javax.bluetooth.DataElement;
import javax.bluetooth.RemoteDevice;

/**
 * Record fetched from a remote device. Local setters always throw, and only populateRecord changes
 * the attributes.
 */
public abstract class RemoteServiceRecord extends ServiceRecordEntry {
    /**
     * One instance is rethrown on every write attempt, so its stack trace points at record
     * construction, not at the failing call.
     */
    private final RuntimeException readOnlyError = 
	new RuntimeException("service record was obtained from remote device");
    
    
    public RemoteServiceRecord(RemoteDevice dev) {
	super(dev);
    }
    
    /* javax.bluetooth implementation */
    
    /** Returns the DataElements representing the specified attributes. 
     *  If the attribute value cannot be returned, then set the 
     *  DataElement to null. 
     * 
     * @param attrIDs - A list of valid attribute IDs
     * @return The DataElement for each attribute ID passed. 
     */ 
    public abstract DataElement[] getAttributeValues(int[] attrIDs) 
	throws IOException;
    
    /**
     * Fills this service record with the attributes requested. 
     * @param attrIDs - List of attribute IDs
     * @return boolean - true if at least one attribute in attrIDs is successfully 
     *                   populated in the service record.
     */ 
    public synchronized boolean populateRecord(int[] attrIDs) throws IOException {

	// Initial checks:
	checkAttributeIDSet(attrIDs);
	
	// Results must line up by index with attrIDs. A null entry means that attribute could not be
	// fetched.
	DataElement[] attrVals = getAttributeValues(attrIDs);
	// Always ensure that we obtained a correct response.
	if (attrVals == null || attrVals.length != attrIDs.length)
	    throw new RuntimeException("internal error: getAttributeValues() failed");

        int nonRetrievable = 0;

	// Writes go to attrs directly, not through setAttributeValueUnchecked, and modified is set
	// once below. A null result removes any copy left from an earlier fetch.
	for (int i = 0; i < attrVals.length; i++)
	    if (attrVals[i] == null) {
		// Remove from ServiceRecord.
		this.attrs
		    .remove(new Integer(attrIDs[i]));
                nonRetrievable++;
            }
	    else
		// Add or replace in ServiceRecord.
		this.attrs
		    .put(new Integer(attrIDs[i]), attrVals[i]);
	
	// Always true here, since checkAttributeIDSet rejects an empty array and the lengths were
	// checked to match.
	if (attrVals.length > 0) 
	    setIsModified(true);
	
	// True if at least one ID came back. For example, 3 requested with 2 missing gives 2 < 3, so
	// true.
	return nonRetrievable < attrIDs.length;
    }

    
    /**
     *  Always throws, since a record obtained from a remote device
     *  can't be modified locally.
     */
    public synchronized boolean setAttributeValue(int attrID, DataElement attrValue) { 
	// If this instance was obtained from a remote device, it 
	// *cannot* be modified locally.
	throw this.readOnlyError;
    }
    
    public void setDeviceServiceClasses(int classes) {
	throw readOnlyError;
    }

}
