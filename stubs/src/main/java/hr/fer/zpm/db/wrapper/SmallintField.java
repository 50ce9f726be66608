/* Stand-in for the vendor framework hr.fer.zpm (not available): written from its callers in isvu.util. */
package hr.fer.zpm.db.wrapper;

import hr.fer.zpm.db.util.DatabaseToolkit;

/** A SMALLINT column; it is used wherever an IntegerField is. */
public class SmallintField extends IntegerField {

	public SmallintField() {
	}

	public SmallintField(DatabaseToolkit toolkit) {
	}

	public SmallintField(RowWrapper owner, String name, String label, String description, String format, int length,
			boolean nullable, boolean key) {
		super(owner, name);
		setFormat(format);
	}

	public static SmallintField createSmallintField(Short value) {
		SmallintField f = new SmallintField();
		f.setValue(value);
		return f;
	}

	public static SmallintField createSmallintField(DatabaseToolkit toolkit, Short value) {
		return createSmallintField(value);
	}

	protected Object convert(Object o) {
		Object i = super.convert(o);
		return i == null ? null : Short.valueOf(((Integer) i).shortValue());
	}
}
