/*
 * Reads a license record from a stream into a LicenseInfo, reporting failures as LicenseException.
 */
package unnamed;

import java.io.InputStream;

public interface RecordReader {

	public LicenseInfo readRecord ( InputStream inBuff ) throws LicenseException ;
	
}
