/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.xml.db;

/** A checked error of the SQL-to-XML services. */
public class SqlXmlException extends Exception {

	private static final long serialVersionUID = 1L;

	public SqlXmlException(String message, Throwable cause) {
		super(message, cause);
	}
}
