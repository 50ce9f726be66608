/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.common;

/** A checked application error that can carry the exception that caused it. */
public class CustomException extends Exception {

	private static final long serialVersionUID = 1L;

	private Exception nextException;

	public CustomException(String message) {
		super(message);
	}

	public Exception getNextException() {
		return nextException;
	}

	public void setNextException(Exception nextException) {
		this.nextException = nextException;
	}
}
