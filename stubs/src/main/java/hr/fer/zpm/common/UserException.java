/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.common;

/** An error caused by the user's input; its message is shown as it is. */
public class UserException extends CustomException {

	private static final long serialVersionUID = 1L;

	public UserException(String message) {
		super(message);
	}
}
