/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.util;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;

/**
 * The default toolkit and connection. The connection is made, when first asked for, from the settings
 * isvu.db.url, isvu.db.user and isvu.db.password (system properties).
 */
public class DbManager {

	private static DatabaseToolkit defaultToolkit = new DatabaseToolkit();
	private static Connection defaultConnection;

	public static DatabaseToolkit getDefaultToolkit() {
		return defaultToolkit;
	}

	public static void setDefaultToolkit(DatabaseToolkit toolkit) {
		defaultToolkit = toolkit;
	}

	public static Connection getDefaultConnection() {
		try {
			if (defaultConnection == null || defaultConnection.isClosed())
				defaultConnection = defaultToolkit.connect(DriverManager.getConnection(
						System.getProperty("isvu.db.url", "jdbc:postgresql://localhost:5432/isvu"),
						System.getProperty("isvu.db.user", "isvu"), System.getProperty("isvu.db.password", "isvu")));
		} catch (SQLException e) {
			throw new IllegalStateException("Nema veze s bazom podataka: " + e.getMessage(), e);
		}
		return defaultConnection;
	}

	public static void setDefaultConnection(Connection connection) {
		defaultConnection = connection;
	}

	/** A setting of this database connection: the system property of that name. */
	public static String getDatabaseProperty(String name) {
		return System.getProperty(name);
	}

	public static String interpret(SQLException e) {
		return defaultToolkit.getSQLExceptionInterpreter().interpret(e, defaultConnection, null);
	}
}
