package isvu.db.wrapper.stud;

/** A row that a stored procedure returns, with the columns of PrijepisOcjenaWrapper. */
public class PrijepisOcjenaRjesenjePrijelazWrapper extends PrijepisOcjenaWrapper {
}
