/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.util;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.postgresql.util.PSQLException;

/**
 * The database toolkit. The product's SQL is written for Informix; this stand-in runs it on
 * PostgreSQL: the connections it hands out ({@link #connect(Connection)}) pass every statement
 * through {@link #translate(String, Connection)} first.
 */
public class DatabaseToolkit {

	/** Informix reports an exception raised by a stored procedure with this code. */
	public static final int USER_EXCEPTION = -746;

	private final DatabaseProvider databaseProvider = new DatabaseProvider();
	private final SQLExceptionInterpreter interpreter = new SQLExceptionInterpreter();
	private final Map<String, Boolean> procedures = new HashMap<String, Boolean>();
	private final Map<String, Boolean> columns = new HashMap<String, Boolean>();

	public DatabaseProvider getDatabaseProvider() {
		return databaseProvider;
	}

	public SQLExceptionInterpreter getSQLExceptionInterpreter() {
		return interpreter;
	}

	public static class DatabaseProvider {

		/** Informix SET ISOLATION TO DIRTY READ. */
		public void setIsolationToDirtyRead(Connection connection) throws SQLException {
			// PostgreSQL runs READ UNCOMMITTED as READ COMMITTED, so in this stub the connection
			// never reads other transactions' uncommitted rows, unlike Informix's DIRTY READ,
			// which does.
			connection.setTransactionIsolation(Connection.TRANSACTION_READ_UNCOMMITTED);
		}
	}

	public static class SQLExceptionInterpreter {

		public String interpret(SQLException e, Connection connection, Object context) {
			return "Gre\u0161ka u radu s bazom podataka (" + e.getErrorCode() + "): " + e.getMessage();
		}
	}

	/** The exception as Informix would give it: a procedure's RAISE EXCEPTION has code -746 and its text. */
	public SQLException convert(SQLException e) {
		if (e instanceof PSQLException && "P0001".equals(e.getSQLState())
				&& ((PSQLException) e).getServerErrorMessage() != null)
			return new SQLException(((PSQLException) e).getServerErrorMessage().getMessage(), e.getSQLState(),
					USER_EXCEPTION, e);
		return e;
	}

	// ---------------------------------------------------------------- translation

	/**
	 * The connection as the code sees it: dd.mm.yyyy literals read as dates in day-month-year order (as
	 * Informix's DBDATE=DMY4.), and each statement's SQL translated before it runs.
	 */
	public Connection connect(final Connection connection) throws SQLException {
		try (Statement st = connection.createStatement()) {
			st.execute("SET DateStyle = 'ISO, DMY'");
		}
		return (Connection) proxy(Connection.class, connection, connection);
	}

	private Object proxy(final Class<?> type, final Object target, final Connection connection) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] { type }, (p, m, args) -> {
			if (args != null && args.length > 0 && args[0] instanceof String && translated(m))
				args[0] = translate((String) args[0], connection);
			Object result = invoke(m, target, args);
			if (result instanceof Statement && !(result instanceof PreparedStatement))
				return proxy(Statement.class, result, connection);
			return result;
		});
	}

	private static boolean translated(Method m) {
		return m.getName().startsWith("prepare") || m.getName().startsWith("execute") || m.getName().equals("addBatch");
	}

	private static Object invoke(Method m, Object target, Object[] args) throws Throwable {
		try {
			return m.invoke(target, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/** Informix SQL as the code writes it, into PostgreSQL. */
	private String translate(String sql, Connection connection) throws SQLException {
		List<String> t = tokenize(sql);
		t = procedureCalls(t, connection);
		for (int i = 0; i < t.size(); i++) {
			String w = upper(t, i);
			if (w.equals("TODAY"))
				t.set(i, "CURRENT_DATE");
			else if (w.equals("CURRENT"))
				current(t, i);
			else if (w.equals("UNIQUE") && (upper(t, prev(t, i)).equals("SELECT") || upper(t, prev(t, i)).equals("(")))
				t.set(i, "DISTINCT");
			else if (w.equals("WITH") && upper(t, next(t, i)).equals("NO") && upper(t, next(t, next(t, i))).equals("LOG"))
				for (int j = i, end = next(t, next(t, i)); j <= end; j++)
					t.set(j, "");
		}
		t = tokenize(join(t, 0, t.size()));
		decode(t);
		t = tokenize(join(t, 0, t.size()));
		first(t);
		return outerJoins(t, 0, t.size(), connection);
	}

	/** Splits SQL into words, quoted strings, and single characters; Informix comments are dropped. */
	static List<String> tokenize(String sql) {
		List<String> t = new ArrayList<String>();
		int i = 0, n = sql.length();
		while (i < n) {
			char c = sql.charAt(i);
			int j = i + 1;
			if (c == '\'' || c == '"') {
				StringBuilder sb = new StringBuilder("'");
				while (j < n) {
					char d = sql.charAt(j);
					if (d == c && j + 1 < n && sql.charAt(j + 1) == c) {
						sb.append(c == '\'' ? "''" : "\"");
						j += 2;
						continue;
					}
					if (d == c) {
						j++;
						break;
					}
					sb.append(d == '\'' ? "''" : String.valueOf(d));
					j++;
				}
				t.add(sb.append('\'').toString());
			} else if (c == '{') {
				while (j < n && sql.charAt(j) != '}')
					j++;
				t.add(" ");
				j++;
			} else if (Character.isWhitespace(c)) {
				while (j < n && Character.isWhitespace(sql.charAt(j)))
					j++;
				t.add(" ");
			} else if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
				while (j < n && (Character.isLetterOrDigit(sql.charAt(j)) || sql.charAt(j) == '_' || sql.charAt(j) == '$'
						|| sql.charAt(j) == '.' && Character.isDigit(c)))
					j++;
				t.add(sql.substring(i, j));
			} else if (c == '-' && j < n && sql.charAt(j) == '-') {
				while (j < n && sql.charAt(j) != '\n')
					j++;
				t.add(" ");
			} else
				t.add(String.valueOf(c));
			i = j;
		}
		return t;
	}

	private static String join(List<String> t, int from, int to) {
		StringBuilder sb = new StringBuilder();
		for (int i = from; i < to; i++)
			sb.append(t.get(i));
		return sb.toString().trim();
	}

	private static String upper(List<String> t, int i) {
		return i < 0 || i >= t.size() ? "" : t.get(i).toUpperCase(Locale.ROOT);
	}

	private static boolean blank(List<String> t, int i) {
		return t.get(i).trim().length() == 0;
	}

	private static int next(List<String> t, int i) {
		i++;
		while (i < t.size() && blank(t, i))
			i++;
		return i;
	}

	private static int prev(List<String> t, int i) {
		i--;
		while (i >= 0 && blank(t, i))
			i--;
		return i;
	}

	/** The index of the parenthesis that closes the one at i. */
	private static int closing(List<String> t, int i) {
		int depth = 0;
		for (int j = i; j < t.size(); j++) {
			if (t.get(j).equals("("))
				depth++;
			else if (t.get(j).equals(")") && --depth == 0)
				return j;
		}
		return t.size() - 1;
	}

	/** EXECUTE PROCEDURE p(...): CALL p(...) for a procedure, else a row source SELECT * FROM p(...). */
	private List<String> procedureCalls(List<String> t, Connection connection) throws SQLException {
		for (int i = 0; i < t.size(); i++) {
			if (!upper(t, i).equals("EXECUTE") || !upper(t, next(t, i)).equals("PROCEDURE"))
				continue;
			int p = next(t, next(t, i));
			String name = t.get(p);
			t.set(i, isProcedure(name, connection) ? "CALL" : "SELECT * FROM");
			t.set(next(t, i), "");
			if (!t.get(next(t, p)).equals("("))
				t.set(p, name + "()");
		}
		return t;
	}

	private boolean isProcedure(String name, Connection connection) throws SQLException {
		String key = name.toLowerCase(Locale.ROOT);
		Boolean b = procedures.get(key);
		if (b == null) {
			PreparedStatement ps = connection.prepareStatement("SELECT prokind FROM pg_proc WHERE proname = ?");
			try {
				ps.setString(1, key);
				ResultSet rs = ps.executeQuery();
				b = Boolean.valueOf(rs.next() && "p".equals(rs.getString(1)));
			} finally {
				ps.close();
			}
			procedures.put(key, b);
		}
		return b.booleanValue();
	}

	/** CURRENT [first TO last]: a time of day, a date or a timestamp. */
	private static void current(List<String> t, int i) {
		int q1 = next(t, i);
		String from = upper(t, q1);
		// Without a TO qualifier, CURRENT, which Informix returns as YEAR TO FRACTION(3), becomes
		// LOCALTIMESTAMP(0) here, so its fraction of a second is rounded away.
		if (!upper(t, next(t, q1)).equals("TO")) {
			t.set(i, "LOCALTIMESTAMP(0)");
			return;
		}
		int q2 = next(t, next(t, q1));
		String to = upper(t, q2);
		int end = q2;
		if (t.get(next(t, q2)).equals("("))
			end = closing(t, next(t, q2));
		for (int j = i + 1; j <= end; j++)
			t.set(j, "");
		// Unlike Informix, which returns a DATETIME holding only the qualifier's fields, this stub
		// widens each one: HOUR, MINUTE or SECOND first gives a full time of day, DAY, MONTH or
		// YEAR last a full date, and any other pair a whole timestamp. So CURRENT YEAR TO MONTH
		// still carries the day, CURRENT HOUR TO MINUTE carries seconds, and CURRENT YEAR TO
		// FRACTION(3) loses its milliseconds.
		if (from.equals("HOUR") || from.equals("MINUTE") || from.equals("SECOND"))
			t.set(i, "LOCALTIME(0)");
		else if (to.equals("DAY") || to.equals("MONTH") || to.equals("YEAR"))
			t.set(i, "CURRENT_DATE");
		else
			t.set(i, "LOCALTIMESTAMP(0)");
	}

	/** DECODE(e, s1, r1, ..., default) into CASE. */
	private static void decode(List<String> t) {
		for (int i = t.size() - 1; i >= 0; i--) {
			if (!upper(t, i).equals("DECODE") || !t.get(next(t, i)).equals("("))
				continue;
			int open = next(t, i), close = closing(t, open);
			List<String> args = arguments(t, open, close);
			StringBuilder sb = new StringBuilder("CASE ").append(args.get(0));
			int k = 1;
			for (; k + 1 < args.size(); k += 2)
				sb.append(" WHEN ").append(args.get(k)).append(" THEN ").append(args.get(k + 1));
			if (k < args.size())
				sb.append(" ELSE ").append(args.get(k));
			sb.append(" END");
			for (int j = i + 1; j <= close; j++)
				t.set(j, "");
			t.set(i, sb.toString());
		}
	}

	private static List<String> arguments(List<String> t, int open, int close) {
		List<String> args = new ArrayList<String>();
		int depth = 0, start = open + 1;
		for (int j = open + 1; j < close; j++) {
			if (t.get(j).equals("("))
				depth++;
			else if (t.get(j).equals(")"))
				depth--;
			else if (t.get(j).equals(",") && depth == 0) {
				args.add(join(t, start, j));
				start = j + 1;
			}
		}
		args.add(join(t, start, close));
		return args;
	}

	/** SELECT FIRST n ... into SELECT ... LIMIT n at the end of that SELECT. */
	private static void first(List<String> t) {
		for (int i = t.size() - 1; i >= 0; i--) {
			if (!upper(t, i).equals("SELECT") || !upper(t, next(t, i)).equals("FIRST"))
				continue;
			int f = next(t, i), n = next(t, f);
			String limit = " LIMIT " + t.get(n);
			t.set(f, "");
			t.set(n, "");
			int depth = 0, j = n;
			for (; j < t.size(); j++) {
				if (t.get(j).equals("("))
					depth++;
				else if (t.get(j).equals(")") && --depth < 0)
					break;
			}
			t.add(j, limit);
		}
	}

	// ---------------------------------------------------------------- outer joins

	private static final String[] FROM_END = { "WHERE", "GROUP", "ORDER", "HAVING", "UNION", "INTO", ")", ";" };
	private static final String[] WHERE_END = { "GROUP", "ORDER", "HAVING", "UNION", "INTO", ")", ";" };

	/** A FROM item, or a group of them that OUTER ( ... ) makes, with the conditions of its join. */
	private static class Item {
		String text;
		List<String> aliases = new ArrayList<String>();
		List<Item> children = new ArrayList<Item>();
		boolean outer;
		List<String> on = new ArrayList<String>();
		int depth;
	}

	/**
	 * FROM a, OUTER b, OUTER (c, d) WHERE ... into FROM a LEFT JOIN b ON ... LEFT JOIN (c CROSS JOIN d) ON ...:
	 * every condition that names an outer table goes into the ON of the deepest outer group it names.
	 */
	private String outerJoins(List<String> t, int from, int to, Connection connection) throws SQLException {
		StringBuilder out = new StringBuilder();
		int i = from;
		while (i < to) {
			if (t.get(i).equals("(")) {
				int c = Math.min(closing(t, i), to - 1);
				out.append("(").append(outerJoins(t, i + 1, c, connection)).append(")");
				i = c + 1;
				continue;
			}
			if (!upper(t, i).equals("FROM")) {
				out.append(t.get(i++));
				continue;
			}
			int fromEnd = end(t, i + 1, to, FROM_END);
			List<String> items = split(t, i + 1, fromEnd, ",");
			boolean hasOuter = false;
			for (String s : items)
				hasOuter |= s.toUpperCase(Locale.ROOT).startsWith("OUTER");
			if (!hasOuter) {
				out.append("FROM");
				for (int k = i + 1; k < fromEnd; k++)
					if (t.get(k).equals("(")) {
						int c = closing(t, k);
						out.append("(").append(outerJoins(t, k + 1, c, connection)).append(")");
						k = c;
					} else
						out.append(t.get(k));
				i = fromEnd;
				continue;
			}
			Item root = group(items, false, 0);
			int whereEnd = fromEnd;
			List<String> where = new ArrayList<String>();
			if (upper(t, fromEnd).equals("WHERE")) {
				whereEnd = end(t, fromEnd + 1, to, WHERE_END);
				List<String> conjuncts = split(t, fromEnd + 1, whereEnd, "AND");
				if (split(t, fromEnd + 1, whereEnd, "OR").size() > 1)
					where.add(join(t, fromEnd + 1, whereEnd));
				else
					for (String c : conjuncts) {
						Item target = target(root, c, connection);
						(target == root ? where : target.on).add(c);
					}
			}
			out.append("FROM ").append(render(root));
			if (!where.isEmpty())
				out.append(" WHERE ").append(String.join(" AND ", where));
			out.append(" ");
			i = whereEnd;
		}
		return out.toString();
	}

	private static int end(List<String> t, int from, int to, String[] words) {
		int depth = 0;
		for (int i = from; i < to; i++) {
			String w = upper(t, i);
			if (w.equals("("))
				depth++;
			else if (w.equals(")") && depth > 0)
				depth--;
			else if (depth == 0)
				for (String s : words)
					if (w.equals(s))
						return i;
		}
		return to;
	}

	/** Splits at a separator that stands at depth 0 (AND of BETWEEN aside). */
	private static List<String> split(List<String> t, int from, int to, String separator) {
		List<String> parts = new ArrayList<String>();
		int depth = 0, start = from;
		boolean between = false;
		for (int i = from; i < to; i++) {
			String w = upper(t, i);
			if (w.equals("("))
				depth++;
			else if (w.equals(")"))
				depth--;
			else if (w.equals("BETWEEN") && depth == 0)
				between = true;
			else if (w.equals(separator) && depth == 0) {
				if (between && w.equals("AND")) {
					between = false;
					continue;
				}
				parts.add(join(t, start, i));
				start = i + 1;
			}
		}
		parts.add(join(t, start, to));
		return parts;
	}

	private static Item group(List<String> items, boolean outer, int depth) {
		Item g = new Item();
		g.outer = outer;
		g.depth = depth;
		for (String s : items) {
			Item item;
			boolean o = s.toUpperCase(Locale.ROOT).startsWith("OUTER");
			String rest = o ? s.substring(5).trim() : s;
			if (rest.startsWith("(") && !rest.toUpperCase(Locale.ROOT).startsWith("(SELECT")) {
				List<String> t = tokenize(rest.substring(1, rest.lastIndexOf(')')));
				item = group(split(t, 0, t.size(), ","), o, depth + 1);
			} else {
				item = new Item();
				item.outer = o;
				item.depth = depth + 1;
				item.text = rest;
				String[] words = rest.split("\\s+");
				item.aliases.add(words[words.length - 1].toLowerCase(Locale.ROOT));
			}
			g.children.add(item);
			g.aliases.addAll(item.aliases);
		}
		return g;
	}

	/**
	 * The deepest outer group among the tables that the condition names, by alias or (as Informix finds the table
	 * of an unqualified column) by a column of theirs; the root where it names none.
	 */
	private Item target(Item root, String condition, Connection connection) throws SQLException {
		List<String> t = tokenize(condition);
		Item best = root;
		for (int i = 0; i < t.size(); i++) {
			Item g = null;
			if (i + 1 < t.size() && t.get(i + 1).equals(".") && !blank(t, i))
				g = owner(root, t.get(i).toLowerCase(Locale.ROOT));
			else if (t.get(i).matches("[A-Za-z_]\\w*") && !t.get(prev(t, i) < 0 ? i : prev(t, i)).equals(".")
					&& !t.get(next(t, i) < t.size() ? next(t, i) : i).equals("("))
				g = columnOwner(root, t.get(i), connection);
			if (g != null && g.depth >= best.depth)
				best = g;
		}
		return best;
	}

	/** The innermost outer group (or the root) with a table of that column. */
	private Item columnOwner(Item g, String column, Connection connection) throws SQLException {
		for (Item c : g.children) {
			Item inner = c.text != null ? (hasColumn(c.text.split("\\s+")[0], column, connection) ? (c.outer ? c : g) : null)
					: columnOwner(c, column, connection);
			if (inner != null)
				return inner;
		}
		return null;
	}

	private boolean hasColumn(String table, String column, Connection connection) throws SQLException {
		String key = (table + "." + column).toLowerCase(Locale.ROOT);
		Boolean b = columns.get(key);
		if (b == null) {
			PreparedStatement ps = connection.prepareStatement(
					"SELECT 1 FROM information_schema.columns WHERE table_name = ? AND column_name = ?");
			try {
				ps.setString(1, table.toLowerCase(Locale.ROOT));
				ps.setString(2, column.toLowerCase(Locale.ROOT));
				b = Boolean.valueOf(ps.executeQuery().next());
			} finally {
				ps.close();
			}
			columns.put(key, b);
		}
		return b.booleanValue();
	}

	/** The innermost outer group (or the root) whose own tables include the alias. */
	private static Item owner(Item g, String alias) {
		for (Item c : g.children) {
			if (!c.aliases.contains(alias))
				continue;
			if (c.text != null)
				return c.outer ? c : g;
			Item inner = owner(c, alias);
			return inner;
		}
		return null;
	}

	private static String render(Item g) {
		StringBuilder sb = new StringBuilder();
		for (Item c : g.children)
			if (!c.outer)
				sb.append(sb.length() == 0 ? "" : " CROSS JOIN ").append(c.text != null ? c.text : "(" + render(c) + ")");
		for (Item c : g.children)
			if (c.outer)
				sb.append(" LEFT JOIN ").append(c.text != null ? c.text : "(" + render(c) + ")").append(" ON ")
						.append(c.on.isEmpty() ? "TRUE" : String.join(" AND ", c.on));
		return sb.toString();
	}
}
