/*
 * Reads the question groups attached to each survey and to each matching izvodjacGrupaZaNast row,
 * at the level of the teaching type rather than of a single group. It writes each group's code and
 * name onto an XML element. Apart from leaving out oznGrupa, it differs from GrupaPitanjaNastGrupa
 * only in filtering on sifObjektProcjena 3 instead of 4. The constructor prepares the fields and
 * key arrays, open() creates the cursor, and addSubElements copies values from the current row.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.anketa.ElementWrapper;
import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Klasa koja predstavlja listu grupa pitanja za ocjenu kvalitete nastave.
 */
public class GrupaPitanjaPredmet extends AnketaXmlLoader {
	/**
	 * Held so that open() builds its cursor on the same toolkit and connection passed to the
	 * constructor.
	 */
	private DatabaseToolkit toolkit;
	private Connection dbConnection;
	
	private WrapperField sifPred;
	private WrapperField rbrKompIzvPred;
	private WrapperField rbrIzvedba;
	private WrapperField oznVrNast;
	private WrapperField sifGrupaPitanja;
	private WrapperField nazGrupaPitanja;
	private WrapperField sifAnketa;
	private WrapperField sifVU;
	private WrapperField akGodina;
	private WrapperField oznElUstNast;
	private WrapperField rbrElUstNast;
	private WrapperField oznOsoba;
	
	/**
	 * Konstruktor.
	 * 
	 * @param toolkit Database toolkit.
	 * @param dbConnection Otvoreni JDBC konkecion.
	 */
	public GrupaPitanjaPredmet(DatabaseToolkit toolkit, Connection dbConnection) {
		this.toolkit = toolkit;
		this.dbConnection = dbConnection;

		// The field classes follow the column types, with IntegerField, SmallintField and
		// CharField all bound to the one toolkit.
		sifPred = new IntegerField(toolkit);
		rbrKompIzvPred = new SmallintField(toolkit);
		rbrIzvedba = new SmallintField(toolkit);
		oznVrNast = new CharField(toolkit);
		sifGrupaPitanja = new SmallintField(toolkit);
		nazGrupaPitanja = new CharField(toolkit);
		sifAnketa = new IntegerField(toolkit);
		sifVU = new IntegerField(toolkit);
		akGodina = new SmallintField(toolkit);
		rbrElUstNast = new SmallintField(toolkit);
		oznElUstNast = new CharField(toolkit);
		oznOsoba = new CharField(toolkit);
		
		// Eleven key fields: the ten parent fields followed by sifGrupaPitanja. There is no
		// oznGrupa, so the key does not depend on the group.
		keyFields = new WrapperField[]{
	                    sifAnketa, sifVU, akGodina,
	                    rbrElUstNast, oznElUstNast, oznOsoba,
	                    sifPred,  rbrIzvedba, rbrKompIzvPred,
	                    oznVrNast, sifGrupaPitanja
		};

		// This equals NastGrupa's parentKeyFields in content and order, ending at oznVrNast.
		parentKeyFields = new WrapperField[]{
                sifAnketa, sifVU,akGodina,
                rbrElUstNast, oznElUstNast, oznOsoba,
                sifPred,  rbrIzvedba, rbrKompIzvPred,
                oznVrNast
		};
	}

	@Override
	public void open() throws SQLException {
		ElementWrapper elementWrapper = new ElementWrapper();
		// Same order as the SELECT columns, since each column goes to the field at that position.
		WrapperField[] wfields = new WrapperField[]{
                sifPred, rbrIzvedba, rbrKompIzvPred, oznVrNast,
                sifGrupaPitanja, nazGrupaPitanja, sifAnketa, sifVU, akGodina,
                rbrElUstNast, oznElUstNast, oznOsoba
		};

		// dbc is replaced on each call to open().
		dbc = new DbCursor(toolkit, dbConnection);
		// With oznGrupa not selected, DISTINCT merges rows that differ only by group. For example,
		// a teacher holding groups A and B of the same oznVrNast gives one row per question group,
		// not two. wherePart follows AND directly, so it must begin with whitespace and add at
		// least one condition.
		dbc.openAndRelease(" SELECT DISTINCT predKalendarAnketa.sifPred , predKalendarAnketa.rbrIzvedba , predKalendarAnketa.rbrKompIzvPred , izvodjacGrupaZaNast.oznVrNast , element.sifElement AS sifGrupaPitanja , element.nazElement AS nazGrupaPitanja , predKalendarAnketa.sifAnketa , predKalendarAnketa.sifVU , predKalendarAnketa.akGodina , predKalendarAnketa.rbrElUstNast , predKalendarAnketa.oznElUstNast , izvodjacGrupaZaNast.oznOsoba FROM predKalendarAnketa , izvodjacGrupaZaNast , " + elementWrapper.getTableSelectName() +" element , sastavAnketa , tmpAnketaNast WHERE predKalendarAnketa.sifPred = izvodjacGrupaZaNast.sifPred AND predKalendarAnketa.rbrIzvedba = izvodjacGrupaZaNast.rbrIzvedba AND predKalendarAnketa.rbrKompIzvPred = izvodjacGrupaZaNast.rbrKompIzvPred AND predKalendarAnketa.akGodina = izvodjacGrupaZaNast.akGodinaIzvKom AND predKalendarAnketa.rbrElUstNast = izvodjacGrupaZaNast.rbrElUstNast AND sastavAnketa.sifNadElement = predKalendarAnketa.sifAnketa AND element.sifElement = sastavAnketa.sifPodElement AND element.tipElement = 2 AND element.sifObjektProcjena = 3 AND" + wherePart, wfields);
	}
	
	/**
	 * Adds only the question group's code and name to e, as the other key values are not written
	 * here.
	 */
	@Override
	protected void addSubElements(Document xml, Element e) throws CustomException, SQLException {
		DataSourceServices.appendAttributeFromWrapperField(e, sifGrupaPitanja, "sifGrupaPitanja");
		DataSourceServices.appendAttributeFromWrapperField(e, nazGrupaPitanja, "nazGrupaPitanja");
	}
}
