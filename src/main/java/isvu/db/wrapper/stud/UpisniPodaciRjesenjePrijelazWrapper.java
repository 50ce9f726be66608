package isvu.db.wrapper.stud;

import hr.fer.zpm.db.wrapper.CharField;

/** A row that a stored procedure returns, with the columns of UpisniPodaciWrapper and the decision's number. */
public class UpisniPodaciRjesenjePrijelazWrapper extends UpisniPodaciWrapper {

	public CharField brojRjesenje;
}
