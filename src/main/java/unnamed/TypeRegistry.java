/*
 * Keeps static, name-keyed tables of license types and format types, filled by the register
 * methods and read by the find methods. License types are looked up by a short dotted id cut from
 * a license's product name. getLicenseCode hands the license to the processor found that way.
 */
package unnamed;

import java.util.Hashtable;

public class TypeRegistry {
    private static Hashtable licenseTypes = new Hashtable();
    private static Hashtable legacyTypes = new Hashtable();
    private static Hashtable formatTypes = new Hashtable();

    /**
     * The entry is stored under the name the new key reports, replacing any earlier entry with
     * that name.
     */
    public static synchronized void registerLicenseType(String licenseName, String className)
                throws LicenseException {
        RequestProcessor key = new LicenseKey(licenseName, className);
        licenseTypes.put(key.getName(), key);
    }

    public static synchronized void registerFormatType(String name, String className)
            throws LicenseException {
        try {
            // The class needs an accessible no-argument constructor, and the reflective failures
            // below are rethrown as LicenseException.
            LicenseParser parser = (LicenseParser) Class.forName(className).newInstance();
            parser.setName(name);
            formatTypes.put(name, parser);
        } catch (ClassNotFoundException e) {
            throw new LicenseException("Class not found " + className);
        } catch (InstantiationException e) {
            throw new LicenseException("Cannot instantiate " + className);
        } catch (IllegalAccessException e) {
            throw new LicenseException("Cannot access " + className);
        }
    }

    /**
     * Takes characters 8 to 12 and puts a dot after the fourth, so "ABCDEFGH12345XYZ" gives
     * "1234.5". A name shorter than 13 characters throws StringIndexOutOfBoundsException.
     */
    public static String toDottedId(String productName) {
        String s = productName.substring(8, 13);
        return s.substring(0, 4)+"."+s.substring(4);
    }

    public static String keyOf(LicenseInfo licenseInfo) {
        String name = licenseInfo.getProductName();
        return toDottedId(name);
    }

    /**
     * Returns null when no license type is registered under the key.
     */
    public static RequestProcessor findLicenseType(LicenseInfo licenseInfo) {
        return (RequestProcessor) licenseTypes.get(keyOf(licenseInfo));
    }

    public static RecordReader findFormatType(String name) throws LicenseException {
        RecordReader reader = (RecordReader) formatTypes.get(name);
        if (reader == null) {
            throw new LicenseException("Unknown format-type " + name);
        }
        return reader;
    }

    public static int getLicenseCode(LicenseInfo info) throws LicenseException {
         RequestProcessor processor = findLicenseType(info);

        if (processor == null) {
            throw new LicenseException("Unknown license-type " + info);
        }
        return processor.handle(info);
    }
}
