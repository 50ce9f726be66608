package hr.fer.zpm.db.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import hr.fer.zpm.db.wrapper.DbStatement;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The Informix dialect, each rule run on the stand-in database after translation. */
public class DatabaseToolkitTest {

	private static Connection c;

	@BeforeAll
	static void tables() throws SQLException {
		c = DbManager.getDefaultConnection();
		try (Statement st = c.createStatement()) {
			st.execute("CREATE TEMP TABLE ta (id integer, naz varchar(20), d date);"
					+ "CREATE TEMP TABLE tb (id integer, x varchar(10), f varchar(1));"
					+ "CREATE TEMP TABLE tc (id integer, y varchar(10));"
					+ "CREATE TEMP TABLE td (id integer, z varchar(10));"
					+ "INSERT INTO ta VALUES (1, 'Ana', '2026-12-10'), (2, 'Ivo', '2026-02-01');"
					+ "INSERT INTO tb VALUES (1, 'b1', 'D'), (2, 'b2', 'N');"
					+ "INSERT INTO tc VALUES (1, 'c1'), (2, 'c2');"
					+ "INSERT INTO td VALUES (1, 'd1');"
					+ "CREATE OR REPLACE FUNCTION testRedovi(n integer) RETURNS TABLE (rbr integer, naz text)"
					+ " LANGUAGE sql AS $$ SELECT i, 'r' || i FROM generate_series(1, n) i $$;"
					+ "CREATE OR REPLACE PROCEDURE testGreska(poruka varchar)"
					+ " LANGUAGE plpgsql AS $$ BEGIN RAISE EXCEPTION '%', poruka; END $$;");
		}
	}

	/** Each row of the translated query, its columns joined by |. */
	private static List<String> rows(String informixSql) throws SQLException {
		List<String> rows = new ArrayList<String>();
		try (Statement st = c.createStatement();
				ResultSet rs = st.executeQuery(DbManager.getDefaultToolkit().translate(informixSql, c))) {
			while (rs.next()) {
				StringBuilder sb = new StringBuilder(rs.getString(1));
				for (int i = 2; i <= rs.getMetaData().getColumnCount(); i++)
					sb.append('|').append(rs.getString(i));
				rows.add(sb.toString());
			}
		}
		return rows;
	}

	@Test
	void executeProcedureAsRowSource() throws SQLException {
		assertEquals(List.of("1|r1", "2|r2"), rows("EXECUTE PROCEDURE testRedovi(2)"));
	}

	@Test
	void executeProcedureAsCallRaisesError746() {
		SQLException e = assertThrows(SQLException.class,
				() -> DbStatement.executeUpdateAndRelease("EXECUTE PROCEDURE testGreska('Nema jezika')"));
		assertEquals(-746, e.getErrorCode());
		assertEquals("Nema jezika", e.getMessage());
	}

	@Test
	void todayAndCurrent() throws SQLException {
		String[] r = rows("SELECT TODAY, CURRENT, CURRENT HOUR TO SECOND FROM systables WHERE tabid = 1").get(0).split("\\|");
		assertEquals(LocalDate.now().toString(), r[0]);
		assertTrue(r[1].matches(r[0] + " \\d\\d:\\d\\d:\\d\\d"), r[1]);
		assertTrue(r[2].matches("\\d\\d:\\d\\d:\\d\\d"), r[2]);
	}

	@Test
	void selectFirst() throws SQLException {
		assertEquals(List.of("Ivo"), rows("SELECT FIRST 1 naz FROM ta ORDER BY id DESC"));
		assertEquals(List.of("2"), rows("SELECT id FROM ta WHERE id IN (SELECT FIRST 1 id FROM tb ORDER BY id DESC) ORDER BY 1"));
	}

	@Test
	void selectUnique() throws SQLException {
		assertEquals(List.of("D", "N"), rows("SELECT UNIQUE f FROM ta, tb ORDER BY f"));
	}

	@Test
	void outerKeepsTheDominantRowWhenTheOuterFilterFails() throws SQLException {
		assertEquals(List.of("1|b1", "2|null"), rows("SELECT ta.id, tb.x FROM ta, OUTER tb WHERE ta.id = tb.id AND tb.f = 'D' ORDER BY 1"));
		assertEquals(List.of("1|b1", "2|null"), rows("SELECT ta.id, x FROM ta, OUTER tb WHERE ta.id = tb.id AND f = 'D' ORDER BY 1"));
		assertEquals(List.of("1|c1|d1", "2|null|null"),
				rows("SELECT ta.id, tc.y, td.z FROM ta, OUTER (tc, td) WHERE ta.id = tc.id AND tc.id = td.id ORDER BY 1"));
	}

	@Test
	void decode() throws SQLException {
		assertEquals(List.of("jedan", "ostalo"), rows("SELECT DECODE(id, 1, 'jedan', 'ostalo') FROM ta ORDER BY id"));
	}

	@Test
	void matches() throws SQLException {
		assertEquals(List.of("Ana", "Ivo"), rows("SELECT naz FROM ta WHERE naz MATCHES 'A*' OR naz MATCHES '?vo' ORDER BY 1"));
	}

	@Test
	void hintsAreDropped() throws SQLException {
		assertEquals(List.of("1"), rows("SELECT {+ORDERED} id FROM ta WHERE id = 1"));
	}

	@Test
	void createTempTableWithNoLog() throws SQLException {
		DbStatement.executeUpdateAndRelease("CREATE TEMP TABLE tmpBezLoga (id integer) WITH NO LOG");
		assertEquals(List.of("0"), rows("SELECT COUNT(*) FROM tmpBezLoga"));
	}

	@Test
	void doubleQuotedStrings() throws SQLException {
		assertEquals(List.of("1|it's"), rows("SELECT id, \"it's\" FROM ta WHERE naz = \"Ana\""));
	}

	@Test
	void dottedDates() throws SQLException {
		assertEquals(List.of("1|10|12|2026"), rows("SELECT id, DAY(d), MONTH(d), YEAR(d) FROM ta WHERE d = '10.12.2026'"));
	}

	@Test
	void dirtyRead() throws SQLException {
		DbManager.getDefaultToolkit().getDatabaseProvider().setIsolationToDirtyRead(c);
		assertEquals(List.of("read uncommitted"), rows("SELECT current_setting('transaction_isolation') FROM systables WHERE tabid = 1"));
	}
}
