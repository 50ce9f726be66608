/*
 * Feeds exception chains to ThrowableHandler.reportException through report, which collects the
 * output in a StringBuilder. The tests then check that each link of a chain appears under its
 * label and in order: cause, next exception, then root cause. For SQLException links, the error
 * code and SQL state must come before the message.
 */
package isvu.util.text;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.sql.SQLException;

import javax.servlet.ServletException;

import org.junit.jupiter.api.Test;

import hr.fer.zpm.common.SystemException;

class ThrowableHandlerTest {

	private static String report(Throwable e) {
		StringBuilder b = new StringBuilder();
		new ThrowableHandler().reportException(b, e);
		return b.toString();
	}

	/** Asserts that the parts appear in the text in this order. */
	private static void assertInOrder(String text, String... parts) {
		// Each search starts after the previous match, so order is enforced. For example, with
		// parts "a","b" on text "ba", "a" is found at 1, from becomes 2, and "b" is reported
		// missing.
		int from = 0;
		for (String part : parts) {
			int i = text.indexOf(part, from);
			assertTrue(i >= 0, "'" + part + "' missing after position " + from + " in:\n" + text);
			from = i + part.length();
		}
	}

	@Test
	void reportsTheWholeChain() {
		ServletException servlet = new ServletException("drugi", new Throwable("uzrok svega"));
		SystemException system = new SystemException("treci");
		// The chain is Exception, whose cause is SystemException, whose next exception is
		// ServletException, whose cause is a plain Throwable; each of the three links must
		// surface.
		system.setNextException(servlet);

		String text = report(new Exception("cetvrti", system));

		assertTrue(text.startsWith("Uhvaceni Throwable:\njava.lang.Exception: cetvrti\n"), text);
		assertInOrder(text, "Cause:\nhr.fer.zpm.common.SystemException: treci",
				"Next exception:\njavax.servlet.ServletException: drugi",
				"Root cause:\njava.lang.Throwable: uzrok svega");
		// The report must end with a blank line, that is, two newlines.
		assertTrue(text.endsWith("\n\n"));
	}

	@Test
	void sqlExceptionGivesCodeStateAndNextException() {
		SQLException first = new SQLException("prvi", "23000", 268);
		// Both SQLExceptions carry their own code and state, so the assertion can tell the first
		// link's header from the next one's.
		first.setNextException(new SQLException("drugi", "08006", 908));

		assertInOrder(report(first), "Error code: 268\nSQLState: 23000\njava.sql.SQLException: prvi",
				"Next exception:\nError code: 908\nSQLState: 08006\njava.sql.SQLException: drugi");
	}
}
