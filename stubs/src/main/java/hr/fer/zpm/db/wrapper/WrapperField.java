/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * One value of a database column (or of a procedure's result), with its formatting,
 * its SQL literal and, inside a RowWrapper, its column name and QBE condition.
 */
public abstract class WrapperField {

	protected Object value;
	protected String format;
	private String name;
	private RowWrapper owner;
	private String qbeString;
	private String sqlExpression;

	protected WrapperField() {
	}

	protected WrapperField(RowWrapper owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	/** Converts any value the callers hand in to this field's own type. */
	protected abstract Object convert(Object o);

	/** Reads this field's value from the given result column (1-based). */
	protected abstract Object read(ResultSet rs, int column) throws SQLException;

	/** The value as the callers see it, without the NULL case. */
	protected abstract String format(Object v);

	protected String sqlLiteral(Object v) {
		return "'" + format(v).replace("'", "''") + "'";
	}

	void bind(PreparedStatement ps, int index) throws SQLException {
		ps.setObject(index, value);
	}

	/** The column's value for this field, null for NULL. */
	Object readValue(ResultSet rs, int column) throws SQLException {
		Object v = read(rs, column);
		return rs.wasNull() ? null : v;
	}

	void readFrom(ResultSet rs, int column) throws SQLException {
		value = readValue(rs, column);
	}

	void init(RowWrapper owner, String name) {
		this.owner = owner;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	RowWrapper getOwner() {
		return owner;
	}

	public Object getValue() {
		return value;
	}

	public void setValue(Object o) {
		if (o instanceof WrapperField)
			o = ((WrapperField) o).getValue();
		value = o == null ? null : convert(o);
	}

	public void setString(String s) {
		setValue(s);
	}

	public String getString() {
		return value == null ? "" : format(value);
	}

	public String getFormatted() {
		return value == null ? "" : format(value);
	}

	public String getQuotedFormatted() {
		return value == null ? "NULL" : sqlLiteral(value);
	}

	public String getQuotedFormattedForInsert() {
		return getQuotedFormatted();
	}

	public boolean isNull() {
		return value == null;
	}

	public void setNull() {
		value = null;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public int getIntValue() {
		return value == null ? 0 : ((Number) value).intValue();
	}

	/** The value as an Integer; a NULL gives 0, as in getIntValue (the callers unbox it). */
	public Integer getInteger() {
		return Integer.valueOf(getIntValue());
	}

	public short getShortValue() {
		return value == null ? 0 : ((Number) value).shortValue();
	}

	public Short getShort() {
		return value == null ? null : Short.valueOf(((Number) value).shortValue());
	}

	public double getDoubleValue() {
		return value == null ? 0 : ((Number) value).doubleValue();
	}

	public String getQbeString() {
		return qbeString;
	}

	public void setQbeString(String qbeString) {
		this.qbeString = qbeString;
	}

	/** A select expression in place of the column; --table-- stands for the owner's alias. */
	public void setSqlExpressionSubquery(String sqlExpression) {
		this.sqlExpression = sqlExpression;
	}

	String getSelectExpression(String alias) {
		if (sqlExpression != null)
			return sqlExpression.replace("--table--", alias);
		return alias + "." + name;
	}

	public String toString() {
		return getFormatted();
	}
}
