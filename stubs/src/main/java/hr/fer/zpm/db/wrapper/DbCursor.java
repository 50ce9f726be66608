/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A scroll cursor: on open it reads all rows of the query, then each fetch puts one row into
 * the bound fields (by position). The rows stay readable while other statements run.
 */
public class DbCursor {

	private DatabaseToolkit toolkit;
	private Connection connection;
	private WrapperField[] fields = new WrapperField[0];
	private List<List<Object>> rows = new ArrayList<List<Object>>();
	private int position;

	public DbCursor() {
	}

	public DbCursor(DatabaseToolkit toolkit, Connection connection) {
		this.toolkit = toolkit;
		this.connection = connection;
	}

	private DatabaseToolkit toolkit() {
		return toolkit != null ? toolkit : DbManager.getDefaultToolkit();
	}

	private Connection connection() {
		return connection != null ? connection : DbManager.getDefaultConnection();
	}

	public void openAndRelease(String sql, WrapperField[] into) throws SQLException {
		Statement st = connection().createStatement();
		try {
			read(st.executeQuery(sql), into);
		} catch (SQLException e) {
			throw toolkit().convert(e);
		} finally {
			st.close();
		}
	}

	/** The elements are fields or row wrappers; a wrapper stands for its own fields. */
	public void openAndRelease(String sql, Object[] into) throws SQLException {
		openAndRelease(sql, RowWrapper.createWrapperFieldArray(into));
	}

	public void openAndRelease(DbPreparedStatement statement, WrapperField[] into) throws SQLException {
		try {
			open(statement, into);
		} finally {
			statement.close();
		}
	}

	public void open(DbPreparedStatement statement, WrapperField[] into) throws SQLException {
		try {
			read(statement.getPreparedStatement().executeQuery(), into);
		} catch (SQLException e) {
			throw statement.getToolkit().convert(e);
		}
	}

	/** Reads all rows; opening fetches nothing: the bound fields keep their values until a fetch. */
	private void read(ResultSet rs, WrapperField[] into) throws SQLException {
		fields = into;
		rows = new ArrayList<List<Object>>();
		position = 0;
		while (rs.next()) {
			List<Object> row = new ArrayList<Object>();
			for (int i = 0; i < into.length; i++)
				row.add(into[i].readValue(rs, i + 1));
			rows.add(row);
		}
		rs.close();
	}

	public int getRowCount() {
		return rows.size();
	}

	public int getCurrentPosition() {
		return position;
	}

	/** Moves to the row (1-based) and puts it into the fields. */
	public boolean fetchAbsolute(int row) throws SQLException {
		if (row < 1 || row > rows.size())
			return false;
		position = row;
		List<Object> values = rows.get(row - 1);
		for (int i = 0; i < fields.length; i++)
			fields[i].value = values.get(i);
		return true;
	}

	public boolean fetchNext() throws SQLException {
		if (position >= rows.size())
			return false;
		return fetchAbsolute(position + 1);
	}

	public boolean fetchFirst() throws SQLException {
		return fetchAbsolute(1);
	}

	public boolean fetchLast() throws SQLException {
		return fetchAbsolute(rows.size());
	}

	public boolean isFirst() {
		return position == 1;
	}

	public boolean isLast() {
		return position == rows.size();
	}

	public void setBeforeFirstRow() {
		position = 0;
	}

	public List getCurrentRow() {
		return new ArrayList<Object>(rows.get(position - 1));
	}

	public void addRow(List values) {
		rows.add(new ArrayList<Object>(values));
	}

	/** Sorts the rows by the given bound fields, each "ASC" or "DESC". */
	public void sortCursor(final List order, final List directions) {
		Collections.sort(rows, (a, b) -> {
			for (int k = 0; k < order.size(); k++) {
				int i = indexOf((WrapperField) order.get(k));
				Comparable x = (Comparable) a.get(i), y = (Comparable) b.get(i);
				int c = x == null ? (y == null ? 0 : -1) : y == null ? 1 : x.compareTo(y);
				if (c != 0)
					return "DESC".equalsIgnoreCase((String) directions.get(k)) ? -c : c;
			}
			return 0;
		});
	}

	private int indexOf(WrapperField field) {
		for (int i = 0; i < fields.length; i++)
			if (fields[i] == field)
				return i;
		throw new IllegalArgumentException("Polje nije vezano uz kursor: " + field.getName());
	}
}
