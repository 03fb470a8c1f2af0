package unnamed;

import java.io.IOException;

public final class Preconditions {

	/**
	 * Throws when the flag is true, so callers pass the condition that must not hold, such as a
	 * closed flag.
	 */
	public static void failIf(boolean bool, String state) throws IOException{
		if(bool)
			throw new IOException(state);
	}
	
	public static void checkNotNull(Object obj){
		if(obj == null)
			throw new NullPointerException();
	}
	
	/**
	 * Throws when the flag is true, as failIf does.
	 */
	public static void rejectArgumentIf(boolean bool){
		if(bool)
			throw new IllegalArgumentException();
	}
}
