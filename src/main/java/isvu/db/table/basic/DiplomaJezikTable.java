package isvu.db.table.basic;

/**
 * Tablica diplomaJezik: predlosci (XSL) dokumenata po vrsti dokumenta i jeziku.
 */
public class DiplomaJezikTable {

	public DiplomaJezikTable() {
	}

	/**
	 * @return ime tablice kako se navodi u upitu (FROM i kvalifikacija stupaca)
	 */
	public String getSelectName() {
		return "diplomaJezik";
	}
}
