package unnamed;

import javax.bluetooth.ServiceRegistrationException;

/**
* A set of methods to be implemented by the SDP server.
*/
public interface ServiceRecordRegistry {
    /**
     * Create a service record for the specifed server protocol
     *
     * @param protocol one of the ServiceRecordEntry SERVER_PROTOCOL_ values
     * @return The new service record
     * @throws ServiceRegistrationException if the service
     * cannot be registered.
     */
    public ServiceRecordBase createRecord(int protocol)
            throws ServiceRegistrationException;

    /**
     * Update the service record
     *
     * @param record The service record
     * @throws ServiceRegistrationException if the service
     * cannot be setup.
     */
    public void updateRecord(ServiceRecordBase record)
            throws ServiceRegistrationException;

    /**
     * Remove the given service record
     *
     * @param record The record to remove
     * @throws ServiceRegistrationException if the record cannot be removed
     */
    public void removeRecord(ServiceRecordBase record)
            throws ServiceRegistrationException;
}
