/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;

/** A prepared statement whose parameters are set from wrapper fields. */
public class DbPreparedStatement {

	private final DatabaseToolkit toolkit;
	private final Connection connection;
	private PreparedStatement statement;

	public DbPreparedStatement(DatabaseToolkit toolkit, Connection connection) {
		this.toolkit = toolkit;
		this.connection = connection;
	}

	public void prepareStatement(String sql) throws SQLException {
		statement = connection.prepareStatement(sql);
	}

	public void setValueFromWrapperField(int index, WrapperField field) throws SQLException {
		field.bind(statement, index);
	}

	public int executeUpdate() throws SQLException {
		try {
			return statement.executeUpdate();
		} catch (SQLException e) {
			throw toolkit.convert(e);
		}
	}

	public PreparedStatement getPreparedStatement() {
		return statement;
	}

	DatabaseToolkit getToolkit() {
		return toolkit;
	}

	public void close() throws SQLException {
		statement.close();
	}
}
