package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns. */
public class PrijepisOcjenaRjesenjePrijelazWrapper extends RowWrapper {

	public IntegerField sifPred;
	public CharField nazPred;
	public SmallintField satiUkupno1;
	public SmallintField satiUkupno2;
	public DecimalField ectsBod;
	public DateField datumIspit;
	public CharField kratOcjena;
	public CharField nazOcjena;
	public CharField ulaziProsjek;
	public CharField polazeSe;

	public PrijepisOcjenaRjesenjePrijelazWrapper() {
		super("prijepisOcjenaRjesenjePrijelaz", null, null, null, null);
		setReferences();
	}
}
