/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.common;

public class Utilities {

	/** The string without its trailing white space; null stays null. */
	public static String rtrim(String s) {
		if (s == null)
			return null;
		int end = s.length();
		while (end > 0 && Character.isWhitespace(s.charAt(end - 1)))
			end--;
		return s.substring(0, end);
	}
}
