/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.app.standalone.gui.frame;

import javax.swing.JFrame;
import javax.swing.JInternalFrame;

/**
 * A form of the desktop application: an internal frame that lives in the application's main window.
 * Being a component, not a window, it can also be made where there is no display.
 */
public class ClassicFormFrame extends JInternalFrame {

	private static final long serialVersionUID = 1L;

	private final JFrame mainFrame;

	/** A form of the given main window (null where there is none) with the given title. */
	public ClassicFormFrame(JFrame mainFrame, String title) {
		super(title, true, true, true, true);
		this.mainFrame = mainFrame;
	}

	/** The application's main window that owns this form; null where there is none. */
	public JFrame getMainFrame() {
		return mainFrame;
	}
}
