package isvu.db.wrapper.stud;

/** A row that a stored procedure returns, with the columns of SviSmjeroviStudWrapper. */
public class SviSmjeroviStudDrugiDioWrapper extends SviSmjeroviStudWrapper {
}
