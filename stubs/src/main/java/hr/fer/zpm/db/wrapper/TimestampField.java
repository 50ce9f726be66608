/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * A DATETIME column. The qualifier's first and last units are numbered as Informix does
 * (0 year, 1 month, 2 day, 3 hour, 4 minute, 5 second); HOUR TO SECOND is (3, 5).
 */
public class TimestampField extends WrapperField {

	private static final String[] UNIT_FORMATS = { "yyyy", "-MM", "-dd", " HH", ":mm", ":ss" };

	private int first = 0;
	private int last = 5;

	public TimestampField() {
	}

	public TimestampField(DatabaseToolkit toolkit) {
	}

	public TimestampField(int first, int last, DatabaseToolkit toolkit) {
		this.first = first;
		this.last = last;
	}

	private String getPattern() {
		if (format != null)
			return format;
		StringBuilder sb = new StringBuilder();
		for (int i = first; i <= last; i++)
			sb.append(UNIT_FORMATS[i]);
		return sb.toString().replaceFirst("^[-: ]", "");
	}

	protected Object convert(Object o) {
		if (o instanceof Date)
			return new Date(((Date) o).getTime());
		throw new IllegalArgumentException("Neispravno vrijeme: " + o);
	}

	protected Object read(ResultSet rs, int column) throws SQLException {
		Timestamp t = rs.getTimestamp(column);
		return t == null ? null : new Date(t.getTime());
	}

	protected String format(Object v) {
		return new SimpleDateFormat(getPattern()).format((Date) v);
	}
}
