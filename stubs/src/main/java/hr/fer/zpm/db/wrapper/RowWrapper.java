/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One row of a table. A subclass declares the table's columns as public WrapperField members and the
 * rows it refers to as public RowWrapper members, names its table, key and references, then calls
 * setReferences(), which makes the fields and the nested wrappers that the expand constraint allows.
 * In queries the root wrapper's alias is its name, a nested wrapper's alias its path below the root
 * joined with "_" (so a wrapper one level down has its own name as alias).
 */
public abstract class RowWrapper {

	private final String name;
	private RowWrapper childWrapper;
	private final DatabaseToolkit toolkit;
	private final Connection connection;
	private final RowWrapperExpandConstraint constraint;
	private String tableName;
	private String tableSelectName;
	private String[] primKey = new String[0];
	private final List<WrapperField> fields = new ArrayList<WrapperField>();
	private final Map<String, String[]> references = new LinkedHashMap<String, String[]>();
	private final Map<String, RowWrapper> nested = new LinkedHashMap<String, RowWrapper>();
	private WrapperField[] orderBy;
	private final QBEManager qbeManager = new QBEManager(this);

	/**
	 * @param name the wrapper's name: its table's for a root wrapper, the member's for a nested one
	 * @param childWrapper the wrapper whose member this one is, or null
	 */
	protected RowWrapper(String name, RowWrapper childWrapper, DatabaseToolkit toolkit, Connection connection,
			RowWrapperExpandConstraint constraint) {
		this.name = name;
		this.childWrapper = childWrapper;
		this.toolkit = toolkit;
		this.connection = connection;
		this.constraint = constraint != null ? constraint : new RowWrapperExpandConstraint();
	}

	/** The table and the names of its key columns. */
	protected void setTable(String tableName, String... primKey) {
		this.tableName = tableName;
		this.primKey = primKey;
	}

	/** The member wrapper's key columns equal these columns of this row, in order. */
	protected void addReference(String member, String... columns) {
		references.put(member, columns);
	}

	protected void setChildWrapper(RowWrapper childWrapper) {
		this.childWrapper = childWrapper;
	}

	/** Adds the field, in place of a field of the same name. */
	protected void addWrapperField(WrapperField field) {
		for (int i = 0; i < fields.size(); i++)
			if (fields.get(i).getName().equals(field.getName())) {
				fields.set(i, field);
				return;
			}
		fields.add(field);
	}

	/** Points the public members at this wrapper's fields, making the missing fields and the allowed nested wrappers. */
	protected void setReferences() {
		try {
			for (Field f : getClass().getFields()) {
				if (Modifier.isStatic(f.getModifiers()))
					continue;
				Class<?> type = f.getType();
				if (WrapperField.class.isAssignableFrom(type)) {
					WrapperField field = getField(f.getName());
					if (field == null) {
						field = (WrapperField) f.get(this);
						if (field == null)
							field = (WrapperField) type.getDeclaredConstructor().newInstance();
						field.init(this, f.getName());
						fields.add(field);
					}
					f.set(this, field);
				} else if (RowWrapper.class.isAssignableFrom(type) && f.get(this) == null
						&& references.containsKey(f.getName()) && constraint.isExpanded(getPath() + "/" + f.getName())) {
					RowWrapper w = (RowWrapper) type.getConstructor(String.class, RowWrapper.class,
							DatabaseToolkit.class, Connection.class, RowWrapperExpandConstraint.class)
							.newInstance(f.getName(), this, toolkit, connection, constraint);
					f.set(this, w);
					nested.put(f.getName(), w);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	protected void setDefaultOrderBy() {
		orderBy = getPrimKeyFieldsArray();
	}

	private WrapperField getField(String fieldName) {
		for (WrapperField f : fields)
			if (f.getName().equals(fieldName))
				return f;
		return null;
	}

	private String getPath() {
		return (childWrapper == null ? "" : childWrapper.getPath()) + "/" + name;
	}

	private String getAlias() {
		String path = getPath();
		return childWrapper == null ? name : path.substring(path.indexOf('/', 1) + 1).replace('/', '_');
	}

	public String getTableSelectName() {
		return tableSelectName != null ? tableSelectName : tableName;
	}

	public void setTableSelectName(String tableSelectName) {
		this.tableSelectName = tableSelectName;
	}

	public WrapperField[] getPrimKeyFieldsArray() {
		WrapperField[] key = new WrapperField[primKey.length];
		for (int i = 0; i < key.length; i++)
			key[i] = getField(primKey[i]);
		return key;
	}

	public void setOrderBy(WrapperField[] orderBy) {
		this.orderBy = orderBy;
	}

	public QBEManager getQBEManager() {
		return qbeManager;
	}

	/** Sets all fields of this wrapper and of its nested wrappers to NULL. */
	public void clearWrapperFields() {
		for (WrapperField f : fields)
			f.setNull();
		for (RowWrapper w : nested.values())
			w.clearWrapperFields();
	}

	public void clearQbeStrings() {
		for (WrapperField f : fields)
			f.setQbeString(null);
		for (RowWrapper w : nested.values())
			w.clearQbeStrings();
	}

	/** Leaves out the nested wrappers on these paths. */
	public void detach(String[] paths) {
		for (String path : paths) {
			RowWrapper w = find(path);
			if (w != null && w.childWrapper != null)
				w.childWrapper.remove(w.name);
		}
	}

	/** Leaves out every nested wrapper below these paths. */
	public void detachAllBelow(String[] paths) {
		for (String path : paths) {
			RowWrapper w = find(path);
			if (w != null)
				for (String member : new ArrayList<String>(w.nested.keySet()))
					w.remove(member);
		}
	}

	private RowWrapper find(String path) {
		if (getPath().equals(path))
			return this;
		for (RowWrapper w : nested.values()) {
			RowWrapper found = w.find(path);
			if (found != null)
				return found;
		}
		return null;
	}

	private void remove(String member) {
		nested.remove(member);
		try {
			getClass().getField(member).set(this, null);
		} catch (ReflectiveOperationException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The fields of the wrappers (their own fields, not the nested ones) and the fields, in order. */
	public static WrapperField[] createWrapperFieldArray(Object[] objects) {
		List<WrapperField> list = new ArrayList<WrapperField>();
		for (Object o : objects)
			if (o instanceof RowWrapper)
				list.addAll(((RowWrapper) o).fields);
			else
				list.add((WrapperField) o);
		return list.toArray(new WrapperField[list.size()]);
	}

	/** Reads the row of the key that this wrapper's key fields hold, with its nested wrappers' rows; the key stays. */
	public boolean fetchRest() throws SQLException {
		List<WrapperField> all = new ArrayList<WrapperField>();
		collect(all);
		WrapperField[] into = all.toArray(new WrapperField[all.size()]);
		StringBuilder where = new StringBuilder();
		WrapperField[] key = getPrimKeyFieldsArray();
		Object[] values = new Object[key.length];
		for (int i = 0; i < key.length; i++) {
			values[i] = key[i].getValue();
			where.append(i == 0 ? "" : " AND ").append(getAlias()).append(".").append(key[i].getName()).append(" = ")
					.append(key[i].getQuotedFormatted());
		}
		boolean found = DbStatement.executeSelectIntoAndRelease(select(into) + " WHERE " + where, into,
				toolkit != null ? toolkit : DbManager.getDefaultToolkit(),
				connection != null ? connection : DbManager.getDefaultConnection());
		for (int i = 0; i < key.length; i++)
			key[i].value = values[i];
		return found;
	}

	private void collect(List<WrapperField> all) {
		all.addAll(fields);
		for (RowWrapper w : nested.values())
			w.collect(all);
	}

	String makeSelect(WrapperField[] into, String predefinedWherePart, boolean useOrderBy) {
		List<String> conditions = new ArrayList<String>();
		qbe(conditions);
		if (predefinedWherePart != null && predefinedWherePart.trim().length() > 0)
			conditions.add("(" + predefinedWherePart + ")");
		StringBuilder sql = new StringBuilder(select(into));
		if (!conditions.isEmpty())
			sql.append(" WHERE ").append(String.join(" AND ", conditions));
		WrapperField[] order = orderBy != null ? orderBy : getPrimKeyFieldsArray();
		if (useOrderBy && order.length > 0) {
			List<String> columns = new ArrayList<String>();
			for (WrapperField f : order)
				columns.add(f.getSelectExpression(f.getOwner().getAlias()));
			sql.append(" ORDER BY ").append(String.join(", ", columns));
		}
		return sql.toString();
	}

	/** A QBE string is a value that the column must equal. */
	private void qbe(List<String> conditions) {
		for (WrapperField f : fields)
			if (f.getQbeString() != null && f.getQbeString().trim().length() > 0) {
				Object old = f.value;
				f.setValue(f.getQbeString().trim());
				conditions.add(f.getSelectExpression(getAlias()) + " = " + f.getQuotedFormatted());
				f.value = old;
			}
		for (RowWrapper w : nested.values())
			w.qbe(conditions);
	}

	private String select(WrapperField[] into) {
		List<String> columns = new ArrayList<String>();
		for (WrapperField f : into)
			columns.add(f.getSelectExpression(f.getOwner().getAlias()));
		return "SELECT " + String.join(", ", columns) + " FROM " + getTableSelectName() + " " + getAlias() + joins();
	}

	private String joins() {
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, RowWrapper> e : nested.entrySet()) {
			RowWrapper w = e.getValue();
			String[] columns = references.get(e.getKey());
			WrapperField[] key = w.getPrimKeyFieldsArray();
			sb.append(" LEFT JOIN ").append(w.getTableSelectName()).append(" ").append(w.getAlias()).append(" ON ");
			for (int i = 0; i < columns.length; i++)
				sb.append(i == 0 ? "" : " AND ").append(w.getAlias()).append(".").append(key[i].getName()).append(" = ")
						.append(getAlias()).append(".").append(columns[i]);
			sb.append(w.joins());
		}
		return sb.toString();
	}
}
