/*
 * Lists the teaching groups found by joining predKalendarAnketa with izvodjacGrupaZaNast, and
 * writes each group's code onto an XML element. Its key adds oznGrupa to a parent key that ends at
 * oznVrNast, and that key is the parentKeyFields of GrupaPitanjaNastGrupa. open() must be called
 * first, because it is what assigns the inherited cursor dbc. After that, addSubElements reads
 * whatever row the cursor last loaded into the fields.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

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

/**
 * Klasa koja predstavlja listu nastavnih grupa čija se učinkovitost ocjenjuje.
 */
public class NastGrupa extends AnketaXmlLoader {
	/**
	 * Stored for open(), which builds its cursor from this toolkit and connection.
	 */
	private DatabaseToolkit toolkit;
	private Connection dbConnection;
	
	private WrapperField sifPred;
	private WrapperField rbrIzvedba;
	private WrapperField rbrKompIzvPred;
	private WrapperField oznGrupa;
	private WrapperField oznVrNast;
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
	public NastGrupa(DatabaseToolkit toolkit, Connection dbConnection) {
        this.toolkit = toolkit;
        this.dbConnection = dbConnection;
        
        // Each column has its own typed field on the shared toolkit, and the cursor writes into
        // these fields.
        sifPred = new IntegerField(toolkit);
        rbrIzvedba = new SmallintField(toolkit);
        rbrKompIzvPred = new SmallintField(toolkit);
        oznGrupa = new CharField(toolkit);
        oznVrNast = new CharField(toolkit);
        sifAnketa = new IntegerField(toolkit);
        sifVU = new IntegerField(toolkit);
        akGodina = new SmallintField(toolkit);
        rbrElUstNast = new SmallintField(toolkit);
        oznElUstNast = new CharField(toolkit);
        oznOsoba = new CharField(toolkit);
        
		/*
		 * Polja ključa ovog elementa.
		 */
		keyFields = new WrapperField[]{
                    sifAnketa, sifVU, akGodina,
                    rbrElUstNast, oznElUstNast, oznOsoba,
                    sifPred, rbrIzvedba,rbrKompIzvPred,
                    oznVrNast, oznGrupa
		};
		
        /*
         * Polja koja se vežu na pretka.
         */
		parentKeyFields = new WrapperField[]{
                sifAnketa, sifVU, akGodina,
                rbrElUstNast, oznElUstNast, oznOsoba,
                sifPred, rbrIzvedba, rbrKompIzvPred,
                oznVrNast
		};
	}

	/**
	 * Unlike the question group loaders, this query has no element or sastavAnketa tables, so it
	 * returns groups whether or not any question group is attached to them.
	 */
	@Override
	public void open() throws SQLException {
		// Eleven fields in SELECT order, each receiving the column at its position.
		WrapperField[] wfields = new WrapperField[]{
                sifPred, rbrIzvedba, rbrKompIzvPred, oznGrupa, oznVrNast,
                sifAnketa, sifVU, akGodina,
                rbrElUstNast, oznElUstNast, oznOsoba
		};

		// Each call creates a new cursor in the inherited dbc.
		dbc = new DbCursor(toolkit, dbConnection);
		// DISTINCT keeps one row per combination of the eleven columns, so several matching rows
		// that agree on all of them yield a single group. The trailing AND needs wherePart to
		// start with whitespace and add a condition, which also carries any restriction on
		// tmpAnketaNast.
		dbc.openAndRelease(" SELECT DISTINCT predKalendarAnketa.sifPred , predKalendarAnketa.rbrIzvedba , predKalendarAnketa.rbrKompIzvPred , izvodjacGrupaZaNast.oznGrupa , izvodjacGrupaZaNast.oznVrNast , predKalendarAnketa.sifAnketa , predKalendarAnketa.sifVU , predKalendarAnketa.akGodina , predKalendarAnketa.rbrElUstNast , predKalendarAnketa.oznElUstNast , izvodjacGrupaZaNast.oznOsoba FROM predKalendarAnketa , izvodjacGrupaZaNast , tmpAnketaNast WHERE predKalendarAnketa.sifPred = izvodjacGrupaZaNast.sifPred AND predKalendarAnketa.rbrIzvedba = izvodjacGrupaZaNast.rbrIzvedba AND predKalendarAnketa.rbrKompIzvPred = izvodjacGrupaZaNast.rbrKompIzvPred AND predKalendarAnketa.akGodina = izvodjacGrupaZaNast.akGodinaIzvKom AND predKalendarAnketa.rbrElUstNast = izvodjacGrupaZaNast.rbrElUstNast AND" + wherePart, wfields);
	}

	/**
	 * Only oznGrupa is written to e.
	 */
	@Override
	protected void addSubElements(Document xml, Element e) throws CustomException, SQLException {
		DataSourceServices.appendAttributeFromWrapperField(e, oznGrupa, "oznGrupa");
	}
}
