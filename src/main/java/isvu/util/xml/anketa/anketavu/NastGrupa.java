/*
 * Builds one XML element for each distinct combination of a predKalendarAnketa row with an
 * oznGrupa and oznVrNast from izvodjacGrupaZaNast. open fills eleven fields through a DbCursor.
 * addSubElements writes only the two values that lie beyond the parent key. The nine-field parent
 * key is the same list Nastavnik uses as its key, and these eleven key fields are the first eleven
 * parent key fields of OdgovorNastGrupa, so key values line up across the three loaders.
 */
package isvu.util.xml.anketa.anketavu;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;
import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class NastGrupa extends AnketaXmlLoader {

	private DatabaseToolkit toolkit;

	private Connection dbConnection;

	private WrapperField sifAnketa;

	private WrapperField sifVU;

	private WrapperField akGodina;

	private WrapperField oznElUstNast;

	private WrapperField rbrElUstNast;

	private WrapperField sifPred;

	private WrapperField rbrKompIzvPred;

	private WrapperField rbrIzvedba;

	private WrapperField oznOsoba;

	private WrapperField oznGrupa;

	private WrapperField oznVrNast;

	public NastGrupa(DatabaseToolkit toolkit, Connection dbConnection) {

		this.toolkit = toolkit;
		this.dbConnection = dbConnection;

		sifAnketa = new IntegerField(toolkit);
		sifVU = new IntegerField(toolkit);
		akGodina = new SmallintField(toolkit);
		rbrElUstNast = new SmallintField(toolkit);
		oznElUstNast = new CharField(toolkit);
		sifPred = new IntegerField(toolkit);
		rbrKompIzvPred = new SmallintField(toolkit);
		rbrIzvedba = new SmallintField(toolkit);
		oznOsoba = new CharField(toolkit);
		oznGrupa = new CharField(toolkit);
		oznVrNast = new CharField(toolkit);

		// The key adds oznGrupa and oznVrNast to the parent key, so one combination of parent key
		// values can have several rows here, one per group and oznVrNast.
		keyFields = new WrapperField[] { sifAnketa, sifVU, akGodina,
				rbrElUstNast, oznElUstNast, sifPred, rbrIzvedba, rbrKompIzvPred,
				oznOsoba, oznGrupa, oznVrNast };
		parentKeyFields = new WrapperField[] { sifAnketa, sifVU, akGodina,
				rbrElUstNast, oznElUstNast, sifPred, rbrIzvedba, rbrKompIzvPred,
				oznOsoba };
	}

	@Override
	public void open() throws SQLException {

		// This follows the same order as the SELECT list. Columns are matched to these fields only
		// by position, so reordering one without the other shifts values into the wrong fields.
		WrapperField[] wfields = { sifAnketa, sifVU, akGodina, rbrElUstNast,
				oznElUstNast, sifPred, rbrIzvedba, rbrKompIzvPred, oznOsoba,
				oznGrupa, oznVrNast };
		dbc = new DbCursor(toolkit, dbConnection);

		// The join uses five columns, pairing predKalendarAnketa.akGodina with akGodinaIzvKom and
		// matching rbrElUstNast but not oznElUstNast. DISTINCT removes repeats of the same eleven
		// selected values. As in the other loaders, wherePart is attached straight onto "AND" and
		// must begin with whitespace.
		dbc.openAndRelease(" SELECT DISTINCT"
				+
				" predKalendarAnketa.sifAnketa"
				+
				" , predKalendarAnketa.sifVU"
				+
				" , predKalendarAnketa.akGodina"
				+
				" , predKalendarAnketa.rbrElUstNast"
				+
				" , predKalendarAnketa.oznElUstNast"
				+
				" , predKalendarAnketa.sifPred"
				+
				" , predKalendarAnketa.rbrIzvedba"
				+
				" , predKalendarAnketa.rbrKompIzvPred"
				+
				" , izvodjacGrupaZaNast.oznOsoba"
				+
				" , izvodjacGrupaZaNast.oznGrupa"
				+
				" , izvodjacGrupaZaNast.oznVrNast"
				+
				" FROM predKalendarAnketa"
				+
				" , izvodjacGrupaZaNast"
				+
				" WHERE predKalendarAnketa.sifPred = izvodjacGrupaZaNast.sifPred"
				+
				" AND predKalendarAnketa.rbrIzvedba = izvodjacGrupaZaNast.rbrIzvedba"
				+
				" AND predKalendarAnketa.rbrKompIzvPred = izvodjacGrupaZaNast.rbrKompIzvPred"
				+
				" AND predKalendarAnketa.akGodina = izvodjacGrupaZaNast.akGodinaIzvKom"
				+
				" AND predKalendarAnketa.rbrElUstNast = izvodjacGrupaZaNast.rbrElUstNast"
				+
				" AND" + wherePart, wfields);
	}

	/**
	 * Dodaje sub elemente na <code>e</code> i po potrebi poziva metode za
	 * izradu sub-sub elemenata.
	 * 
	 * @param xml
	 *            Dokument na kojem se nalazi <code>e</code> i na kom se moze
	 *            stvarati novi element.
	 * @param e
	 *            Element ciji sub elementi se trebaju sastaviti
	 * @throws CustomException
	 * @throws SQLException
	 */
	@Override
	protected void addSubElements(Document xml, Element e)
			throws CustomException, SQLException {

		// Only the two columns outside the parent key are written, and both go out as attributes
		// rather than child elements.
		DataSourceServices.appendAttributeFromWrapperField(e, oznGrupa,
				"oznGrupa");
		DataSourceServices.appendAttributeFromWrapperField(e, oznVrNast,
				"oznVrNast");
	}
}
