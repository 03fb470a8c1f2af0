/*
 * Reads a license from key=value properties text and builds a LicenseInfo from the product,
 * customer and expiry fields plus the license key.
 */
package com.soltaren.util.license;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import unnamed.LicenseException;
import unnamed.LicenseInfo;
import unnamed.LicenseInfo2;
import unnamed.LicenseParser;

public class SimpleFormat extends LicenseParser
{
	/** read a license record, using standard Java.util basic properties format. */
	public LicenseInfo readRecord(InputStream licenseStream) 
			throws LicenseException {
		Object txt = null;
		try {
			Properties p = new Properties();
			// Any IOException from reading the stream is reported as a LicenseException.
			p.load(licenseStream);
			return fromProperties(p);	
		} catch (IOException e) {
			throw new LicenseException("Error reading from stream");
		} 
	}
	
	/** make a LicenseInfo from the given properties set. */
	public LicenseInfo fromProperties(Properties p) throws LicenseException {
		String pid = (String)p.get("PRODUCTID");
		String cid = (String)p.get("CUSTOMERID");
		String exp = (String)p.get("EXPIRYDATE");
		String lic = (String)p.get("LICENSEKEY");
		// The first argument joins the fields in customer, product, expiry order; a missing
		// property appears as the text "null" in that joined string.
		return new LicenseInfo2(cid+pid+exp, lic);
	}
}
