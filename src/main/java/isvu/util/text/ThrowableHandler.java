/*
 * Renders a Throwable and everything chained to it as text in a StringBuilder. reportException
 * adds a header and trailing blank lines around the recursive walk. For each throwable the walk
 * writes the stack trace, preceded by the error code and SQLState when it is an SQLException. It
 * then follows the throwable's links: a SystemException's next exception, then an SQLException's
 * next exception, a ServletException's root cause, or else the plain cause through
 * reportThrowable. main prints a sample chain.
 */
package isvu.util.text;

import hr.fer.zpm.common.SystemException;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.sql.SQLException;

import javax.servlet.ServletException;

import org.apache.log4j.Logger;

public class ThrowableHandler {
	private static Logger logger=Logger.getLogger(ThrowableHandler.class);

	/* upisuje detaljne informacije o uhvacenom exceptionu, ukljucujuci
	 * ulancane exceptione
	 */
	 public void reportException(final StringBuilder builder, final Throwable e) {
		 	builder.append("Uhvaceni Throwable:\n");
			reportExceptionRecursive(builder, e);
		 	builder.append("\n\n");
		 }
		
		private void reportExceptionRecursive(final StringBuilder builder, final Throwable e) {
			// The vendor error code and SQLState are not part of the stack trace, so they are
			// written out first.
			if(e instanceof SQLException) {
				builder.append("Error code: ");
				builder.append(((SQLException)e).getErrorCode());
				builder.append("\n");
				
				builder.append("SQLState: ");
				builder.append(((SQLException)e).getSQLState());
				builder.append("\n");
			}
			
			StringWriter writer = new StringWriter();
			e.printStackTrace(new PrintWriter(writer));
			builder.append(writer.getBuffer());
			builder.append("\n");

			
			// This check runs before the type-specific branches below, so a SystemException can
			// have both its next exception and its cause reported.
			if(e instanceof SystemException) {
				Throwable t = ((SystemException)e).getNextException();
				
				if(t != null) {
					builder.append("Next exception:\n");
					reportExceptionRecursive(builder, t);
				}
			}
			
			if (e instanceof SQLException) {
				Throwable t = ((SQLException)e).getNextException();
				
				if(t != null) {
					builder.append("Next exception:\n");
					reportExceptionRecursive(builder, t);
				}
			} else if (e instanceof ServletException) {
				// For a ServletException the root cause replaces getCause, and the plain cause is
				// used only when there is no root cause.
				Throwable t = ((ServletException)e).getRootCause();
				if(t != null) {
					builder.append("Root cause:\n");
					reportExceptionRecursive(builder, t);
				} else
					reportThrowable(builder, e);
			} else
				reportThrowable(builder, e);
		}
		
		private void reportThrowable(final StringBuilder builder, final Throwable e) {
			// The recursion stops at the first throwable that has no cause and no other link to
			// follow.
			Throwable t = e.getCause();
			if (t != null) {
				builder.append("Cause:\n");
				reportExceptionRecursive(builder, t);
			}
		}
		
		public static void main(String[] args) {
			ThrowableHandler th = new ThrowableHandler();
			
			th.testReportException();
		}
		
		private void testReportException() {
			// Trace of this chain: e1 has no special type, so sys is printed under "Cause:"; sys
			// is a SystemException, so ser follows under "Next exception:"; ser is a
			// ServletException, so t1 follows under "Root cause:"; t1 has no cause, so the walk
			// ends.
			Throwable t1 = new Throwable("Ovo je uzrok svega.");
			
			ServletException ser = new ServletException("Ovo je drugi u nizu.", t1);
			SystemException sys = new SystemException("Ovo je treci u nizu.");
			sys.setNextException(ser);
			Exception e1 = new Exception("Ovo je cetvrti u nizu", sys);
			
			StringBuilder buffer = new StringBuilder();
			reportException(buffer, e1);
			System.out.println(buffer);
		}
	
}
