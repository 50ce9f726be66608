/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.common;

public class JMBGUtilities {

	/** JMBG is DDMMYYYRRBBBK: the register number BBB is below 500 for men. */
	public static boolean isJMBGMale(String jmbg) {
		String s = jmbg == null ? "" : jmbg.trim();
		if (s.length() != 13)
			return true;
		return Integer.parseInt(s.substring(9, 12)) < 500;
	}
}
