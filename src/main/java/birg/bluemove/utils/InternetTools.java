package birg.bluemove.utils;

import org.apache.log4j.Logger;

/**
 * Internet helpers.
 */
public class InternetTools {

	static Logger logger = Logger.getLogger(InternetTools.class);

	/**
	 * Runs the browser command on the URL. A failure is only logged.
	 * @param browser The browser command, e.g. "firefox".
	 * @param url The page to show.
	 */
	public static void openURL(String browser, String url) {
		try {
			Runtime.getRuntime().exec(new String[] { browser, url });
		} catch (Exception e) {
			logger.error("Unable to run " + browser + ": " + e.getMessage());
		}
	}
}
