package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;

/** A row that a stored procedure returns. */
public class TekstPonavljaWrapper extends RowWrapper {

	public CharField tekst;

	public TekstPonavljaWrapper() {
		super("tekstPonavlja", null, null, null, null);
		setReferences();
	}
}
