/*
 * Splits a license key into an 8-character checksum, an 8-character code and an 8-digit
 * year-month-day expiry. It then derives product id, version and edition from the code, and
 * exposes these through getters.
 */
package unnamed;

import java.util.Calendar;

 public class LicenseInfo2 extends LicenseInfo {

	/*
	 * Essential License Data.
	 */
	public  Calendar    expiry ;
	
	
	private String  license ;
	private String  key ;
	private String  version ;
	private String  productId ;
	private String  code ;
	private String  edition ;
	private String  checksum ;
	
	public LicenseInfo2() {
		super();
	}	
	
	/**
	 * @throws LicenseException
	 */
	public LicenseInfo2(String licenseKey, String userCode) throws LicenseException {
		super();
		if ( licenseKey == null )
			throw new LicenseException("License can't be null");
		if ( userCode == null )
			throw new LicenseException("Key can't be null");
		
		// Checksum is characters 0-7, code 8-15, expiry 16-23. A key shorter than 24 characters
		// throws StringIndexOutOfBoundsException, not LicenseException.
		String code = licenseKey.substring(8,16);
		String checkSum = licenseKey.substring(0,8);
		String expiry = licenseKey.substring(16,24);
		
		
		this.parseLicense(code, checkSum, expiry, userCode);
		
	}
	
	public void parseLicense(
					String lcode,  
					String licenseCheckSum, 
					String expDate, 
					String userName ) throws LicenseException {
		
		// Parse out Expiration date.
		int year, month, day;
		
		try { 
			year = Integer.parseInt(expDate.substring(0,4));
			// Calendar months start at 0, so month digits 03 become index 2. The day uses every
			// character from index 6 on.
			month = Integer.parseInt(expDate.substring(4,6)) - 1;
			day = Integer.parseInt(expDate.substring(6));
		} catch (NumberFormatException exc ) {
			throw new LicenseException("Error getting expiry date");
		}
		
		// Rebuilds the key in its original checksum, code, expiry order.
		license = licenseCheckSum+lcode+expDate;
		
		this.key = userName ;
		
		expiry = Calendar.getInstance();
		// This set call leaves the time-of-day fields from getInstance unchanged.
		expiry.set(year, month, day);
		
		code = lcode ;
		// For code ABC12XYZ: productId is ABC, version is 1.2, edition is XYZ.
		version = code.substring(3,4) + "." + code.substring(4,5) ;
		productId = code.substring(0,3) ;
		edition = code.substring(5,8) ;
		checksum = licenseCheckSum ;
		
		
	}
	

   	 
	
	public String getProductName()
	{
		return license ;
	}

	public Calendar getExpiryDate()
	{
		
		return expiry ;
	}


	public String getFeatures()
	{
		return version ;
	}

	public String getSerialNumber()
	{
		return "1.0" ;
	}

	public String getVersion()
	{
		return productId ;
	}
	
	public String getUserId()
	{
		return key ;
	}
	
	public String toString()
	{
		return getProductName()+" : "+getUserId();
	}
	
}
