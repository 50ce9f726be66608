package isvu.db.table.basic;

/**
 * Tablica diplomaJezikVU: predlosci (XSL) dokumenata koje je visoko uciliste zamijenilo svojima.
 */
public class DiplomaJezikVUTable {

	public DiplomaJezikVUTable() {
	}

	/**
	 * @return ime tablice kako se navodi u upitu (FROM i kvalifikacija stupaca)
	 */
	public String getSelectName() {
		return "diplomaJezikVU";
	}
}
