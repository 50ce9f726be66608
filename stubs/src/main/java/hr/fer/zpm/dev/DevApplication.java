/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.dev;

/** Application-wide switches. */
public class DevApplication {

	/** Whether amounts are still in kuna, before the euro: system property isvu.prijeEura, default false. */
	public static boolean isPrijeEura() {
		return Boolean.getBoolean("isvu.prijeEura");
	}
}
