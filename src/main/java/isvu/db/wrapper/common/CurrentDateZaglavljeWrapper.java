package isvu.db.wrapper.common;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.TimestampField;

/** A row that a stored procedure returns. */
public class CurrentDateZaglavljeWrapper extends RowWrapper {

	public DateField datum;
	/** DATETIME HOUR TO SECOND. */
	public TimestampField vrijeme = new TimestampField(3, 5, null);
	public SmallintField rbrGodina;
	public SmallintField rbrMjesec;
	public SmallintField rbrDan;
	public CharField oznPadez;
	public CharField nazMjesec;

	public CurrentDateZaglavljeWrapper() {
		super("currentDateZaglavlje", null, null, null, null);
		setReferences();
	}
}
