/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.app.standalone.db;

import java.util.Properties;

/** The desktop application's database connections. */
public class AppConnectionController {

	/**
	 * The settings the named connection was opened with: keys "url", "username" and "password".
	 * The stand-in has one connection, made from the same settings as DbManager's default one
	 * (system properties isvu.db.url, isvu.db.user, isvu.db.password), whatever the name.
	 */
	public static Properties getOriginalConnectionProperties(String name) {
		Properties props = new Properties();
		props.setProperty("url", System.getProperty("isvu.db.url", "jdbc:postgresql://localhost:5432/isvu"));
		props.setProperty("username", System.getProperty("isvu.db.user", "isvu"));
		props.setProperty("password", System.getProperty("isvu.db.password", "isvu"));
		return props;
	}
}
