package isvu.db.wrapper.stud;

/** A row that a stored procedure returns, with the columns of PrijepisNepolozPredmetaWrapper. */
public class PrijepisNepolozPredmetaRjesenjePrijelazWrapper extends PrijepisNepolozPredmetaWrapper {
}
