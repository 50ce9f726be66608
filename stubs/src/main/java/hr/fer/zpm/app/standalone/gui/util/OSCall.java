/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.app.standalone.gui.util;

import java.awt.Desktop;
import java.io.File;

import org.apache.log4j.Logger;

/** Calls to the operating system. */
public class OSCall {

	private static final Logger logger = Logger.getLogger(OSCall.class);

	/**
	 * Opens the file (or URL) in the program the system has for it: java.awt.Desktop where it is
	 * supported, otherwise xdg-open. When nothing can open it, that is logged; it never throws.
	 */
	public static void startBrowser(String path) {
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN)) {
				Desktop.getDesktop().open(new File(path));
				return;
			}
		} catch (Exception e) {
			logger.warn("OSCall.startBrowser: Desktop ne može otvoriti " + path + ": " + e);
		}
		try {
			Process p = new ProcessBuilder("xdg-open", path)
					.redirectOutput(ProcessBuilder.Redirect.DISCARD)
					.redirectError(ProcessBuilder.Redirect.DISCARD)
					.start();
			p.onExit().thenAccept(done -> {
				if (done.exitValue() != 0)
					logger.warn("OSCall.startBrowser: xdg-open " + path + " je završio s kodom " + done.exitValue());
			});
		} catch (Exception e) {
			logger.warn("OSCall.startBrowser: ništa ne može otvoriti " + path + ": " + e);
		}
	}
}
