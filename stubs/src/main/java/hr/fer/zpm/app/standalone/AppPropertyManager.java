/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.app.standalone;

/** Settings of the desktop application. */
public class AppPropertyManager {

	/** The application's folder (it holds fopFont/...): system property isvu.app.dir, default the working directory. */
	public static String getApplicationDir() {
		return System.getProperty("isvu.app.dir", System.getProperty("user.dir"));
	}
}
