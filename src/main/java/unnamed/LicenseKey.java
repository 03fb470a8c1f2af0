/*
 * Parses a comma-separated licence description into public fields and checks a LicenseInfo against
 * them, returning a numeric status. handle compares the fields in a fixed order. For the user id,
 * it recomputes a string from the info's product name salted with licensee through
 * computeChecksum, which emits one character per rotation of its input via checksumChar and
 * toCharCode.
 */
package unnamed;

import java.util.Calendar;

public class LicenseKey implements RequestProcessor {
    public String key;
    public String productName;
    public String version;
    public String licensee;
    public String format;

    public LicenseKey(String productKey, String desc) throws LicenseException {
        key = productKey;
        // Fields are licensee, productName, version and format, split on the first three commas;
        // e.g. "Ann,Pro,1.2,A" gives "Ann", "Pro", "1.2" and "A".
        int idx = desc.indexOf(',');
        if (idx == -1) {
            throw new LicenseException("Error loading Key");
        }
        licensee = desc.substring(0, idx);
        int prev = idx;
        idx = desc.indexOf(',', prev);
        if (idx == -1) {
            throw new LicenseException("Error loading ProdID");
        }
        productName = desc.substring(prev + 1, desc.indexOf(',', prev + 1));

        prev = idx;
        idx = desc.indexOf(',', prev + 1);
        if (idx == -1) {
            throw new LicenseException("Error loading Version");
        }

        if (idx == -1) {
            version = desc.substring(idx + 1);
            format = "1.0";
        } else {
            prev = idx;
            idx = desc.indexOf(',', prev + 1);
            version = desc.substring(prev + 1, idx);
            if (version.indexOf(".") == -1) {
                version = desc.substring(0, 1) + "." + desc.substring(1);
            }
            format = desc.substring(idx + 1);
        }
    }

    public String getName() {
        return productName + version;
    }

    public int handle(LicenseInfo info) throws LicenseException {
        // The first failed check decides the result: 0 means all passed, otherwise 1, 3, 4, 5 or
        // 6; any exception inside, such as a null field, becomes LicenseException.
        try {
            if (!info.getSerialNumber().equals(format)) {
                return 1;
            }
            if (!info.getVersion().equals(productName)) {
                return 3;
            }
            if (!info.getFeatures().equals(version)) {
                return 4;
            }
            String computedUserName = computeChecksum(info.getProductName(), licensee);
            if (!info.getUserId().equals(computedUserName)) {
                return 5;
            }
            Calendar currentTime = Calendar.getInstance();
            if (currentTime.after(info.getExpiryDate())) {
                return 6;
            }

            return 0;
        } catch (Exception e) {
            throw new LicenseException("Error " + e);
        }
    }

    /*************************************************************************
     * Implementation of the algorithm
     *
     */
    public char toCharCode(int i) {
        // Maps i modulo 62 onto 'A'-'Z', then 'a'-'z', then '0'-'9'; e.g. 30 gives 'e' and 55
        // gives '3'. A negative i leaves a negative remainder, which takes the first branch.
        int tempInt = i % 62;
        if (tempInt < 26) {
            return (char) (tempInt + 65);
        } else {
            if (tempInt < 52) {
                return (char) (tempInt + 71);
            } else {
                return (char) (tempInt - 4);
            }
        }
    }

    public char checksumChar(String string1, String string2) {
        // Sums string2's characters, cycled, plus each string1 character times its index; e.g.
        // "AB" with "x" gives 120+186=306, and 306 % 62 = 58 maps to '6'.
        int j = 0;

        for (int i = 0; i < string1.length(); i++) {
            int k = string2.charAt(i % string2.length()) + string1.charAt(i) * i;
            j += k;
        }

        return toCharCode(j);
    }

    public String rotateString(String string) {
        // Moves the last character to the front, so "abc" becomes "cab"; an empty string throws.
        int i = string.length() - 1;
        char c = string.charAt(i);
        return c + string.substring(0, i);
    }

    public String computeChecksum(String userId, String salt) {
        String computedName = new String();
        // The result has one character per userId character, and the i-th uses userId rotated i+1
        // times: "abc" is scored as "cab", "bca", then "abc".
        for (int i = 0; i < userId.length(); i++) {
            userId = rotateString(userId);
            computedName = computedName + checksumChar(userId, salt);
        }
        return computedName;
    }
};
