package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;

/** A row that a stored procedure returns. */
public class UpisniPodaciRjesenjePrijelazWrapper extends RowWrapper {

	public CharField oznNacIzvStudij;
	public SmallintField akGodinaOd;
	public SmallintField akGodinaDo;
	public SmallintField nastGodina;
	public SmallintField ukupnoElUstNast;
	public CharField nazElUstNastUk;
	public SmallintField upisanElUstNast;
	public CharField nazElUstNastUpisan;
	public CharField brojRjesenje;

	public UpisniPodaciRjesenjePrijelazWrapper() {
		super("upisniPodaciRjesenjePrijelaz", null, null, null, null);
		setReferences();
	}
}
