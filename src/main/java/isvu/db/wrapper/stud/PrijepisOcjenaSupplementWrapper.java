package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns, with the columns of PrijepisOcjenaWrapper and these. */
public class PrijepisOcjenaSupplementWrapper extends PrijepisOcjenaWrapper {

	public CharField kratPred;
	public IntegerField sifOrgJedIzv;
	public SmallintField rbrElUstNastSlusa;
}
