package unnamed;

import java.util.Enumeration;

import javax.bluetooth.DataElement;
import javax.bluetooth.UUID;

/**
* An object that describes a protocol in an SDP service record.
* <p/>
* This class associates a protocol with its protocol specific parameters.
*/
public class ProtocolDescriptor {
    /**
     * UUID for the protocol
     */
    public UUID uuid;

    /**
     * Attributes associated with the protocol.
     */
    public DataElement[] attributes;

    /**
     * Constructor
     *
     * @param protocol The UUID of the protocol
     * @param attrs    The attribute data elements
     */
    public ProtocolDescriptor(UUID protocol, DataElement[] attrs) {
        if ((protocol == null) || (attrs == null))
            throw new NullPointerException();

        uuid = protocol;
        attributes = attrs;
    }

    /**
     * Parse a data element and construct a protocol descriptor
     *
     * @param elem The data element
     * @return The protocol descriptor or null if the data element does not
     * contain a valid protocol descriptor.
     */
    public static ProtocolDescriptor parse(DataElement elem) {
        UUID protocol;
        DataElement[] attributes;

        if (elem == null)
            throw new NullPointerException();

        // Is it a sequence?
        if (elem.getDataType() != DataElement.DATSEQ)
            return null;

        // Is it empty?
        int nattrs = elem.getSize();

        // Only a null element throws. A non-sequence, an empty sequence, or one not starting with
        // a UUID gives null.
        if (nattrs == 0)
            return null;

        // Does it start with a UUID?
        Enumeration values = (Enumeration) elem.getValue();
        DataElement protElem = (DataElement) values.nextElement();

        if (protElem.getDataType() != DataElement.UUID)
            return null;

        // Get any additional attributes
        attributes = new DataElement[nattrs - 1];
        // Everything after the leading UUID becomes a parameter. For example, a sequence of 3
        // elements yields one UUID and 2 attributes.
        int i = 0;

        while (values.hasMoreElements()) {
            attributes[i++] = (DataElement) values.nextElement();
        }

        protocol = (UUID) protElem.getValue();

        return new ProtocolDescriptor(protocol, attributes);
    }

    /**
     * Creates a dataelement for this protocol descriptor
     *
     * @return a dataelement that describes this protocol descriptor
     */
    public DataElement toDataElement() {
        // The inverse of parse: the UUID first, then the attributes in order, reusing the same
        // element objects.
        DataElement elem = new DataElement(DataElement.DATSEQ);

        elem.addElement(new DataElement(DataElement.UUID, uuid));
        for (int i = 0; i < attributes.length; i++) {
            elem.addElement(attributes[i]);
        }

        return elem;
    }
}
