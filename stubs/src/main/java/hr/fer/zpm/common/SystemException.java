/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.common;

/** An unexpected system error that can carry the throwable that followed it. */
public class SystemException extends RuntimeException {

	private static final long serialVersionUID = 1L;

	private Throwable nextException;

	public SystemException(String message) {
		super(message);
	}

	public Throwable getNextException() {
		return nextException;
	}

	public void setNextException(Throwable nextException) {
		this.nextException = nextException;
	}
}
