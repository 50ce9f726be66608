package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns. */
public class SviSmjeroviStudDrugiDioWrapper extends RowWrapper {

	public IntegerField sifSmjer;
	public CharField nazSmjer;
	public IntegerField sifTipSmjer;
	public CharField nazTipSmjer;
	public SmallintField rbrIspisGrupa;
	public SmallintField rbrIspisSmjer;

	public SviSmjeroviStudDrugiDioWrapper() {
		super("sviSmjeroviStudDrugiDio", null, null, null, null);
		setReferences();
	}
}
