/*
 * Lists persons for each survey entry from kalendarAnketa, with their first and last names, and
 * writes each person's code and names onto an XML element. Its six key fields are the first six
 * key fields of the group and question group loaders, in the same order, and here keyFields and
 * parentKeyFields hold the same six fields. open() creates the inherited cursor, and
 * addSubElements reads the values from the current row.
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
 *  Klasa koja predstavlja listu nastavnika.
 */
public class Nastavnik extends AnketaXmlLoader {
    /**
     * Stored so that open() can make its cursor on the connection given here.
     */
    private DatabaseToolkit toolkit;
    private Connection dbConnection;

    private WrapperField sifAnketa;
    private WrapperField sifVU;
    private WrapperField akGodina;
    private WrapperField oznElUstNast;
    private WrapperField rbrElUstNast;
    private WrapperField oznOsoba;
    private WrapperField imeNastavnik;
    private WrapperField prezNastavnik;
    
    /**
     * Konstruktor.
     * 
     * @param toolkit Database toolkit.
     * @param dbConnection Otvoreni JDBC konkecion.
     */
    public Nastavnik(DatabaseToolkit toolkit, Connection dbConnection) {
        this.toolkit = toolkit;
        this.dbConnection = dbConnection;
        
        // rbrElUstNast is a SmallintField and oznElUstNast a CharField, the same types used in the
        // other loaders for these key columns.
        sifAnketa = new IntegerField(toolkit);
        sifVU = new IntegerField(toolkit);
        akGodina = new SmallintField(toolkit);
        rbrElUstNast = new SmallintField(toolkit);        
        oznElUstNast = new CharField(toolkit);
        oznOsoba = new CharField(toolkit);
        imeNastavnik = new CharField(toolkit);
        prezNastavnik = new CharField(toolkit);
        
		/*
		 * Polja ključa ovog elementa.
		 */
        keyFields = new WrapperField[]{
                sifAnketa, sifVU, akGodina,
                rbrElUstNast, oznElUstNast, oznOsoba
        };

        /*
         * Polja koja se vežu na pretka.
         */
        parentKeyFields = new WrapperField[]{
                sifAnketa, sifVU, akGodina,
                rbrElUstNast, oznElUstNast, oznOsoba
        };
    }

    @Override
    public void open() throws SQLException {
        // The positions pair kalendarAnketa.sifOrgJed with the sifVU field, and imeOsoba and
        // prezOsoba with imeNastavnik and prezNastavnik. Any change to the SELECT list must keep
        // this order.
        WrapperField[] wfields = new WrapperField[]{
                sifAnketa, sifVU, akGodina,
                rbrElUstNast, oznElUstNast, oznOsoba,
                imeNastavnik, prezNastavnik
        };

        // dbc is replaced on each call.
        dbc = new DbCursor(toolkit, dbConnection);

        // No join condition appears in this text, so all links between kalendarAnketa, vOsobaPub
        // and tmpAnketaNast come from wherePart, which must begin with whitespace. This query has
        // no DISTINCT.
        dbc.openAndRelease(" SELECT kalendarAnketa.sifAnketa , kalendarAnketa.sifOrgJed , kalendarAnketa.akGodina , kalendarAnketa.rbrElustNast , kalendarAnketa.oznElustNast , vOsobaPub.oznOsoba , vOsobaPub.imeOsoba , vOsobaPub.prezOsoba FROM kalendarAnketa , vOsobaPub , tmpAnketaNast WHERE" + wherePart, wfields);
    }

    @Override
    protected void addSubElements(Document xml, Element e) throws CustomException, SQLException {
        // The person's code is written under the attribute name oznNastavnik, not under the column
        // name oznOsoba.
        DataSourceServices.appendAttributeFromWrapperField(e, oznOsoba, "oznNastavnik");
        DataSourceServices.appendAttributeFromWrapperField(e, imeNastavnik, "ime");
        DataSourceServices.appendAttributeFromWrapperField(e, prezNastavnik, "prez");
    }
}
