/*
 * Loads survey key rows from the database for the XML loader it extends. The constructor builds
 * five typed wrapper fields and registers them as keys. open then runs a distinct query whose
 * columns fill those same fields. No parent keys are set, and this loader adds no child elements.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class Anketa extends AnketaXmlLoader {

    private DatabaseToolkit toolkit;
    private Connection dbConnection;
    private WrapperField sifAnketa;
    private WrapperField sifVU;
    private WrapperField akGodina;
    private WrapperField oznElUstNast;
    private WrapperField rbrElUstNast;

    public Anketa(DatabaseToolkit toolkit, Connection dbConnection) {
        this.toolkit = toolkit;
        this.dbConnection = dbConnection;
        sifAnketa = new IntegerField(toolkit);
        sifVU = new IntegerField(toolkit);
        akGodina = new SmallintField(toolkit);
        rbrElUstNast = new SmallintField(toolkit);
        oznElUstNast = new CharField(toolkit);
        // The key order here matches the order of the columns selected in open.
        keyFields = new WrapperField[] { sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast };
        parentKeyFields = null;
    }

    @Override
    protected void addSubElements(Document xml, Element e) throws CustomException, SQLException {

    }

    @Override
    public void open() throws SQLException {
        WrapperField[] wfields = { sifAnketa, sifVU, akGodina, rbrElUstNast, oznElUstNast };
        dbc = new DbCursor(toolkit, dbConnection);
        // Columns line up by position with wfields, so kalendarAnketa.sifOrgJed lands in sifVU.
        // The inherited wherePart goes straight after WHERE, so it must start with a space and
        // supply any join between the two tables.
        dbc.openAndRelease(" SELECT DISTINCT kalendarAnketa.sifAnketa , kalendarAnketa.sifOrgJed , kalendarAnketa.akGodina , kalendarAnketa.rbrElustNast , kalendarAnketa.oznElustNast FROM kalendarAnketa , tmpAnketaNast WHERE" + wherePart, wfields);
    }
}
