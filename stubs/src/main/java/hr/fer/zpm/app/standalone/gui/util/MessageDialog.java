/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.app.standalone.gui.util;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;

import javax.swing.JOptionPane;

/** Messages to the user of the desktop application. */
public class MessageDialog {

	/** Shows an error message and waits for the user; where there is no display it goes to stderr. */
	public static void error(String message) {
		if (GraphicsEnvironment.isHeadless()) {
			System.err.println("Pogreška: " + message);
			return;
		}
		Runnable show = () -> JOptionPane.showMessageDialog(null, message, "Pogreška", JOptionPane.ERROR_MESSAGE);
		if (EventQueue.isDispatchThread()) {
			show.run();
			return;
		}
		try {
			EventQueue.invokeAndWait(show);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		} catch (Exception e) {
			System.err.println("Pogreška: " + message + " (" + e + ")");
		}
	}
}
