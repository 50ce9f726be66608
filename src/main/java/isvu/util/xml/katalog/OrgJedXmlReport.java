package isvu.util.xml.katalog;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.NazOrgJedWrapper;
import isvu.db.wrapper.basic.OrgJedWrapper;
import isvu.db.wrapper.common.DateWrapper;
import isvu.db.wrapper.common.UserWrapper;
import isvu.util.DataSourceServices;
import isvu.util.MultiLangXMLException;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Builds an org-chart XML for one unit and all of its descendants. The orgShema root first gets a
 * meta block with the database's current date and time and the current user's data, then a nested
 * orgJed tree. The tree is built recursively by following sifNadOrgJed. Units without a
 * default-language nominative name are recorded in an error document; if any were recorded, a
 * MultiLangXMLException carrying that document is thrown instead of returning the data. The maps
 * and xmlError are instance state, reset on each getOrgJedXml call and filled by dodajRekurzivno,
 * so the recursion depends on that call having initialised them.
 */
public class OrgJedXmlReport {
    protected DatabaseToolkit toolkit;
    protected Connection connection;


    /**
     * These four maps collect missing-name entries across the whole recursion and are handed to
     * appendNotDescribedValueElement together with xmlError.
     */
    private Map notDescribedValuesHashMap;
    private Map tablesHashMap;
    private Map columnsHashMap;
    private Map padezHashMap;
    private Document xmlError;


    /**
     * Falls back to DbManager's default toolkit and connection.
     */
    public OrgJedXmlReport() {
        this(DbManager.getDefaultToolkit(), DbManager.getDefaultConnection());
    }

    public OrgJedXmlReport(DatabaseToolkit toolkit, Connection connection) {
        this.toolkit = toolkit;
        this.connection = connection;
    }

    public Document getOrgJedXml(IntegerField sifVU, String oznJezik) throws SQLException, CustomException, MultiLangXMLException {
        Document xmlData = XMLServices.getEmptyDocument();

        //kreira error document
        xmlError = DataSourceServices.createErrorDocument(oznJezik, toolkit, connection);

        // Inicijalizira globalne HashMape
        notDescribedValuesHashMap = new HashMap();
        // The maps are recreated on every call so that entries from an earlier report on the same
        // instance do not carry over.
        tablesHashMap = new HashMap();
        columnsHashMap = new HashMap();
        padezHashMap = new HashMap();

        Element orgShema = xmlData.createElement("orgShema");
        xmlData.appendChild(orgShema);

        // --- META START ---------------------------------------------

        Element meta = xmlData.createElement("meta");
        orgShema.appendChild(meta);

        // The date and time are formatted as day.month.year and 24-hour hours:minutes:seconds.
        DateWrapper dateWrapper = new DateWrapper("date", null, toolkit, connection, null);
        dateWrapper.datum.setFormat("dd.MM.yyyy");
        dateWrapper.vrijeme.setFormat("HH:mm:ss");
        WrapperField[] wfields = { dateWrapper.datum, dateWrapper.vrijeme };
        // The tabid = 1 condition limits the query to a single row, so the select-into receives
        // one date/time pair from the server.
        DbStatement.executeSelectIntoAndRelease("SELECT TODAY, CURRENT HOUR TO SECOND "
                                + "FROM systables "
                                + "WHERE tabid = 1", wfields, toolkit, connection);

        Element date = xmlData.createElement("date");
        meta.appendChild(date);
        DataSourceServices.appendChildFromWrapperField(date, dateWrapper.datum, xmlData);
        DataSourceServices.appendChildFromWrapperField(date, dateWrapper.vrijeme, xmlData);

        UserWrapper userWrapper = new UserWrapper("user", null, toolkit, connection, null);
        wfields = new WrapperField[] { userWrapper.login_name, userWrapper.description, userWrapper.oznOsoba, userWrapper.imeOsoba, userWrapper.prezOsoba };
        // The procedure fills the five fields in the listed order. The user element then emits
        // them in a different order: login, oznOsoba, name, surname, description.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getOsobaSysUserData()", wfields, toolkit, connection);

        Element user = xmlData.createElement("user");
        meta.appendChild(user);
        DataSourceServices.appendChildFromWrapperField(user, userWrapper.login_name, xmlData);
        DataSourceServices.appendChildFromWrapperField(user, userWrapper.oznOsoba, xmlData);
        DataSourceServices.appendChildFromWrapperField(user, userWrapper.imeOsoba, xmlData);
        DataSourceServices.appendChildFromWrapperField(user, userWrapper.prezOsoba, xmlData);
        DataSourceServices.appendChildFromWrapperField(user, userWrapper.description, xmlData);

        // --- META END ---------------------------------------------

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        rwec.setDetachPattern("/orgJed/*");

        // The level starts at 0, so the requested unit is written at level 1, its children at 2,
        // and so on.
        IntegerField razina = new IntegerField(toolkit);
        razina.setValue(0);

        dodajRekurzivno(sifVU, orgShema, razina, xmlData);

        // The error document's root gains children only when missing names were recorded during
        // the recursion.
        if(xmlError.getDocumentElement().hasChildNodes()) {
            throw new MultiLangXMLException(xmlError);
        }

        return xmlData;
    }

    /**
     * Writes one unit as an orgJed element under the parent element and then recurses into each
     * child unit. prethodnaRazina is the parent's level.
     */
    private void dodajRekurzivno(WrapperField sifVU, Element elementPrethodnaRazina, IntegerField prethodnaRazina, Document document) throws SQLException, CustomException {
        // Each call creates its own wrappers. Because of this, the field the child cursor fills in
        // this frame is not overwritten by nested calls.
        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        rwec.setDetachPattern("/nazOrgJed/*");
        NazOrgJedWrapper nazOrgJedWrapper = new NazOrgJedWrapper(toolkit, connection, rwec);
        rwec.setDetachPattern("/nazOrgJed/*");
        // A separate wrapper holds the generic unit's name, so it does not replace this unit's own
        // name.
        NazOrgJedWrapper genNazOrgJedWrapper = new NazOrgJedWrapper(toolkit, connection, rwec);
        rwec.setDetachPattern("/orgJed/*");
        OrgJedWrapper orgJedWrapper = new OrgJedWrapper(toolkit, connection, rwec);
        IntegerField razina = new IntegerField(toolkit);


        // povecanje razine
        razina.setValue(prethodnaRazina.getIntValue() + 1);


        // dohvati naziv org jed
        nazOrgJedWrapper.sifOrgJed.setValue(sifVU.getValue());
        // Reads this unit's URL and the code of its generic unit, sifGenOrgJed, which is used
        // below for the second name lookup.
        DbStatement.executeSelectIntoAndRelease(    "SELECT urlOrgJed, sifGenOrgJed "
                                + "FROM orgJed "
                                + " WHERE orgjed.sifOrgJed = " + sifVU.getQuotedFormatted(),
                                new WrapperField[] { orgJedWrapper.urlOrgJed, orgJedWrapper.sifGenOrgJed },
                                toolkit, connection);

        // Only the default language with padez 'no' is looked up; a null result is treated as a
        // missing name.
        DbStatement.executeSelectIntoAndRelease("SELECT nazOrgJed "
                                + "FROM nazOrgJed "
                                + " WHERE nazOrgJed.sifOrgJed = " + sifVU.getQuotedFormatted()
                                  + "   AND nazOrgJed.oznJezik = getDefaultJezik()"
                                  + "   AND nazOrgJed.oznpadez = 'no'",
                                  new WrapperField[] { nazOrgJedWrapper.nazOrgJed }, toolkit, connection);


        // Provjerava da li je padež prazan
        if(nazOrgJedWrapper.nazOrgJed.isNull()) {
            // The single key value is the formatted unit code. It identifies the orgJed row in the
            // error entry, with sifOrgJed named as the key column.
            String keyColumnValues[] = new String[1];
            keyColumnValues[0] = sifVU.getFormatted();

            // napravi notDescribedValue
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                "orgJed", "nazOrgJed", "nazOrgJed","no", new String[] { "sifOrgJed" }, keyColumnValues);

            // dodaj notDescribedValue u MAPE
            DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap, toolkit, connection);
        }

       // The generic unit's name is looked up only when sifGenOrgJed is set. Otherwise the
       // genNazOrgJedNaziv element is still written, from a field that was never read.
       if(! orgJedWrapper.sifGenOrgJed.isNull() ) {
            DbStatement.executeSelectIntoAndRelease("SELECT nazOrgJed "
                                + "FROM nazOrgJed "
                                + " WHERE nazOrgJed.sifOrgJed = " + orgJedWrapper.sifGenOrgJed.getQuotedFormatted()
                                  + "   AND nazOrgJed.oznJezik = getDefaultJezik()"
                                  + "   AND nazOrgJed.oznpadez = 'no'",
                                  new WrapperField[] { genNazOrgJedWrapper.nazOrgJed }, toolkit, connection);

            if(genNazOrgJedWrapper.nazOrgJed.isNull()) {
                String keyColumnValues[] = new String[1];
                keyColumnValues[0] = orgJedWrapper.sifGenOrgJed.getFormatted();

                // napravi notDescribedValue
                DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "orgJed", "nazOrgJed", "nazOrgJed", "no", new String[] { "sifOrgJed" }, keyColumnValues);

                // dodaj notDescribedValue u MAPE
                DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }
        }

        // Each orgJed element holds razina, nazOrgJed/value, genNazOrgJedNaziv/value and the URL.
        // Child orgJed elements follow, because the recursion runs after these are appended.
        Element noviElement = document.createElement("orgJed");
        elementPrethodnaRazina.appendChild(noviElement);

        Element razinaElement = document.createElement("razina");
        noviElement.appendChild(razinaElement);
        DataSourceServices.appendTextFromWrapperField(razinaElement, razina, document);

        Element nazOrgJedElement = document.createElement("nazOrgJed");
        noviElement.appendChild(nazOrgJedElement);
        Element valueElement = document.createElement("value");
        nazOrgJedElement.appendChild(valueElement);
        DataSourceServices.appendTextFromWrapperField(valueElement, nazOrgJedWrapper.nazOrgJed, document);

        Element genNazOrgJedElement = document.createElement("genNazOrgJedNaziv");
        noviElement.appendChild(genNazOrgJedElement);
        valueElement = document.createElement("value");
        genNazOrgJedElement.appendChild(valueElement);
        DataSourceServices.appendTextFromWrapperField(valueElement, genNazOrgJedWrapper.nazOrgJed, document);


        DataSourceServices.appendChildFromWrapperField(noviElement, orgJedWrapper.urlOrgJed, document);

        // dodaj djecu
        DbCursor dbc = new DbCursor(toolkit, connection);
        // The children are the units whose sifNadOrgJed equals this code. With no rows the unit is
        // a leaf and the recursion stops. The recursion ends only if the parent links form no
        // cycle.
        dbc.openAndRelease("SELECT sifOrgJed "
                        + "FROM orgJed "
                        + " WHERE sifNadOrgJed = " + sifVU.getQuotedFormatted(),
                        new WrapperField[] {orgJedWrapper.sifOrgJed});
        // Each child's code is passed through orgJedWrapper.sifOrgJed, the field the cursor has
        // just filled, along with this unit's element and level.
        while(dbc.fetchNext()) {
            dodajRekurzivno(orgJedWrapper.sifOrgJed, noviElement, razina, document);
        }
    }
}
