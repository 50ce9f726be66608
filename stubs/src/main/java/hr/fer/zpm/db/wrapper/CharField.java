/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;

import java.sql.ResultSet;
import java.sql.SQLException;

/** A CHAR or VARCHAR column. */
public class CharField extends WrapperField {

	public CharField() {
	}

	public CharField(DatabaseToolkit toolkit) {
	}

	public CharField(RowWrapper owner, String name, String label, String description, int length, int scale,
			boolean nullable, boolean key) {
		super(owner, name);
	}

	public static CharField createCharField(String value) {
		CharField f = new CharField();
		f.setValue(value);
		return f;
	}

	public static CharField createCharField(DatabaseToolkit toolkit, String value) {
		return createCharField(value);
	}

	protected Object convert(Object o) {
		return o.toString();
	}

	protected Object read(ResultSet rs, int column) throws SQLException {
		return rs.getString(column);
	}

	protected String format(Object v) {
		return (String) v;
	}
}
