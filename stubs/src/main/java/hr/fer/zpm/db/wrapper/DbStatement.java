/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/** One-off statements, released as soon as they have run. */
public class DbStatement {

	/** Reads the first row into the fields; where there is none, the fields are NULL and false is returned. */
	public static boolean executeSelectIntoAndRelease(String sql, WrapperField[] into) throws SQLException {
		return executeSelectIntoAndRelease(sql, into, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection());
	}

	public static boolean executeSelectIntoAndRelease(String sql, WrapperField[] into, DatabaseToolkit toolkit,
			Connection connection) throws SQLException {
		Statement st = connection.createStatement();
		try {
			ResultSet rs = st.executeQuery(sql);
			boolean found = rs.next();
			for (int i = 0; i < into.length; i++)
				if (found)
					into[i].readFrom(rs, i + 1);
				else
					into[i].setNull();
			return found;
		} catch (SQLException e) {
			throw toolkit.convert(e);
		} finally {
			st.close();
		}
	}

	public static int executeUpdateAndRelease(String sql) throws SQLException {
		return executeUpdateAndRelease(sql, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection());
	}

	public static int executeUpdateAndRelease(String sql, DatabaseToolkit toolkit, Connection connection)
			throws SQLException {
		Statement st = connection.createStatement();
		try {
			st.execute(sql);
			return Math.max(st.getUpdateCount(), 0);
		} catch (SQLException e) {
			throw toolkit.convert(e);
		} finally {
			st.close();
		}
	}
}
