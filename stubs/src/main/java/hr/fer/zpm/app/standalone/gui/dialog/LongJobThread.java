/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.app.standalone.gui.dialog;

/**
 * A long job run by a {@link LongJobDialog}. Subclasses do the work in run() and end it with
 * super.run(), which tells the dialog that the job is finished; on failure they set
 * dialog.setResult(-1) and dialog.setResultObject(exception) first.
 */
public class LongJobThread extends Thread {

	/** The dialog that runs this job (set by LongJobDialog.setJob). */
	protected LongJobDialog dialog;

	public LongJobThread() {
		super("LongJobThread");
	}

	/** Ends the job: the dialog closes and reports the result. */
	public void run() {
		if (dialog != null)
			dialog.jobFinished();
	}
}
