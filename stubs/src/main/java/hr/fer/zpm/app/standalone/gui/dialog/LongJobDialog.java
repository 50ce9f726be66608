/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.app.standalone.gui.dialog;

import hr.fer.zpm.app.standalone.gui.frame.ClassicFormFrame;
import hr.fer.zpm.app.standalone.gui.util.MessageDialog;

import java.awt.BorderLayout;
import java.awt.GraphicsEnvironment;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;
import javax.swing.WindowConstants;

/**
 * Runs a {@link LongJobThread} while a small window with a busy bar says that a job is running.
 * When the job ends the window closes; on success (result not negative) messageOK() is called,
 * otherwise the error (the result object) is shown. Where there is no display no window is made
 * and the job just runs. The last constructor argument is the modality: 0 leaves the application
 * usable and startJob() returns at once; any other value makes the window modal and startJob()
 * returns when the job has finished.
 */
public class LongJobDialog {

	private final JFrame mainFrame;
	private final String title;
	private final String message;
	private final boolean modal;

	private LongJobThread job;
	private JDialog window;
	private volatile boolean finished;
	private volatile int result;
	private volatile Object resultObject;

	/**
	 * @param mainFrame the application's main window (may be null)
	 * @param form the form the job was started from (may be null)
	 * @param title the window title
	 * @param message the text shown while the job runs; null for a default text
	 * @param modal 0 for a window that does not block the application, otherwise modal
	 */
	public LongJobDialog(JFrame mainFrame, ClassicFormFrame form, String title, String message, int modal) {
		this.mainFrame = mainFrame != null || form == null ? mainFrame : form.getMainFrame();
		this.title = title;
		this.message = message != null ? message : "Posao je u tijeku, molim pričekajte...";
		this.modal = modal != 0;
	}

	/** Called when the job has finished successfully; shows a short message. */
	public void messageOK() {
		if (GraphicsEnvironment.isHeadless())
			System.out.println(title + ": posao je završen.");
		else
			JOptionPane.showMessageDialog(mainFrame, "Posao je završen.", title, JOptionPane.INFORMATION_MESSAGE);
	}

	public void setJob(LongJobThread job) {
		this.job = job;
		job.dialog = this;
	}

	/** Shows the window and starts the job. */
	public void startJob() {
		if (job == null)
			throw new IllegalStateException("LongJobDialog.startJob: nije zadan posao (setJob).");
		finished = false;
		job.setUncaughtExceptionHandler((t, e) -> {
			setResult(-1);
			setResultObject(e);
			jobFinished();
		});
		if (GraphicsEnvironment.isHeadless()) {
			job.start();
			if (modal) {
				try {
					job.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			return;
		}
		window = new JDialog(mainFrame, title, modal);
		window.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		JLabel label = new JLabel(message);
		label.setBorder(BorderFactory.createEmptyBorder(12, 12, 8, 12));
		JProgressBar bar = new JProgressBar();
		bar.setIndeterminate(true);
		bar.setBorder(BorderFactory.createEmptyBorder(0, 12, 12, 12));
		window.getContentPane().add(label, BorderLayout.CENTER);
		window.getContentPane().add(bar, BorderLayout.SOUTH);
		window.pack();
		window.setLocationRelativeTo(mainFrame);
		window.addWindowListener(new WindowAdapter() {
			public void windowOpened(WindowEvent e) {
				// the job may have finished before the window was shown
				if (finished)
					window.dispose();
			}
		});
		job.start();
		window.setVisible(true);
	}

	public void setResult(int result) {
		this.result = result;
	}

	public void setResultObject(Object resultObject) {
		this.resultObject = resultObject;
	}

	/** From the job's thread when it ends: closes the window and reports, on the event thread. */
	void jobFinished() {
		SwingUtilities.invokeLater(() -> {
			finished = true;
			if (window != null)
				window.dispose();
			if (result >= 0) {
				messageOK();
			} else {
				Object o = resultObject;
				String text = o instanceof Throwable ? ((Throwable) o).getMessage() : String.valueOf(o);
				MessageDialog.error(text != null ? text : String.valueOf(o));
			}
		});
	}
}
