/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/** A DECIMAL(digits, decimals) column. */
public class DecimalField extends WrapperField {

	private int digits = 16;
	private int decimals = -1;

	public DecimalField() {
	}

	public DecimalField(DatabaseToolkit toolkit) {
	}

	public void setDigits(int digits) {
		this.digits = digits;
	}

	public void setDecimals(int decimals) {
		this.decimals = decimals;
	}

	protected Object convert(Object o) {
		BigDecimal d;
		if (o instanceof BigDecimal)
			d = (BigDecimal) o;
		else if (o instanceof Number)
			d = new BigDecimal(o.toString());
		else if (o.toString().trim().length() == 0)
			return null;
		else
			d = new BigDecimal(o.toString().trim().replace(',', '.'));
		return decimals < 0 ? d : d.setScale(decimals, RoundingMode.HALF_UP);
	}

	protected Object read(ResultSet rs, int column) throws SQLException {
		BigDecimal d = rs.getBigDecimal(column);
		return d == null ? null : convert(d);
	}

	protected String format(Object v) {
		if (format == null)
			return ((BigDecimal) v).toPlainString();
		DecimalFormat df = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.ROOT));
		df.setRoundingMode(RoundingMode.HALF_UP);
		return df.format(v);
	}

	protected String sqlLiteral(Object v) {
		return ((BigDecimal) v).toPlainString();
	}
}
