package isvu.util;

import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.xml.XMLServices;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import org.w3c.dom.Document;

/** Rows for the tests, and documents as text. */
public class Fixtures {

	/** Runs an SQL file of the test resources on the default connection, as PostgreSQL (not translated). */
	public static void load(String resource) throws Exception {
		try (InputStream in = Fixtures.class.getResourceAsStream(resource);
				Statement st = DbManager.getDefaultConnection().unwrap(Connection.class).createStatement()) {
			// The whole file goes in one execute call, so one file may hold several statements.
			st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** The document without its XML declaration. */
	public static String xml(Document document) throws Exception {
		String s = XMLServices.getStringXMLDocument(document, "UTF-8");
		// Keeps what follows the ?> that closes the declaration.
		return s.substring(s.indexOf("?>") + 2);
	}
}
