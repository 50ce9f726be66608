/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** An INTEGER column. */
public class IntegerField extends WrapperField {

	public IntegerField() {
	}

	public IntegerField(DatabaseToolkit toolkit) {
	}

	protected IntegerField(RowWrapper owner, String name) {
		super(owner, name);
	}

	public static IntegerField createIntegerField(Integer value) {
		IntegerField f = new IntegerField();
		f.setValue(value);
		return f;
	}

	public static IntegerField createIntegerField(DatabaseToolkit toolkit, Integer value) {
		return createIntegerField(value);
	}

	protected Object convert(Object o) {
		if (o instanceof Number)
			return Integer.valueOf(((Number) o).intValue());
		String s = o.toString().trim();
		return s.length() == 0 ? null : Integer.valueOf(s);
	}

	protected Object read(ResultSet rs, int column) throws SQLException {
		return convert(rs.getLong(column));
	}

	protected String format(Object v) {
		if (format == null)
			return v.toString();
		return new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT)).format(v);
	}

	protected String sqlLiteral(Object v) {
		return v.toString();
	}
}
