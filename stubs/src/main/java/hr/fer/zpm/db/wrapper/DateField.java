/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/** A DATE column; formatted and written as SQL in the dd.MM.yyyy form (DBDATE=DMY4.). */
public class DateField extends WrapperField {

	static final String SQL_FORMAT = "dd.MM.yyyy";

	public DateField() {
	}

	public DateField(DatabaseToolkit toolkit) {
	}

	public static DateField createDateField(Date value) {
		DateField f = new DateField();
		f.setValue(value);
		return f;
	}

	/** Today, without the time of day. */
	public static Date getToday() {
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c.getTime();
	}

	public Date getDate() {
		return (Date) value;
	}

	public int getYear() {
		return get(Calendar.YEAR);
	}

	/** The month, January being 1 (0 without a date, as the day and the year). */
	public int getMonth() {
		return value == null ? 0 : get(Calendar.MONTH) + 1;
	}

	public int getDay() {
		return get(Calendar.DAY_OF_MONTH);
	}

	private int get(int calendarField) {
		if (value == null)
			return 0;
		Calendar c = Calendar.getInstance();
		c.setTime((Date) value);
		return c.get(calendarField);
	}

	protected Object convert(Object o) {
		if (o instanceof Date)
			return new Date(((Date) o).getTime());
		String s = o.toString().trim();
		if (s.length() == 0)
			return null;
		try {
			return new SimpleDateFormat(format != null ? format : SQL_FORMAT).parse(s);
		} catch (ParseException e) {
			throw new IllegalArgumentException("Neispravan datum: " + s);
		}
	}

	protected Object read(ResultSet rs, int column) throws SQLException {
		return rs.getDate(column);
	}

	protected String format(Object v) {
		return new SimpleDateFormat(format != null ? format : SQL_FORMAT).format((Date) v);
	}

	protected String sqlLiteral(Object v) {
		return "'" + new SimpleDateFormat(SQL_FORMAT).format((Date) v) + "'";
	}

	void bind(java.sql.PreparedStatement ps, int index) throws SQLException {
		ps.setDate(index, value == null ? null : new java.sql.Date(((Date) value).getTime()));
	}

	public boolean equals(Object o) {
		if (!(o instanceof DateField))
			return false;
		Object v = ((DateField) o).getValue();
		return value == null ? v == null : v != null && ((Date) value).getTime() == ((Date) v).getTime();
	}

	public int hashCode() {
		return value == null ? 0 : value.hashCode();
	}
}
