/*
 * Builds an XML index of the languages recorded for one institution code, sifVU. Only rows of
 * extOrgJedCurr with status 1 are used, joined to jezik, and each row becomes one oznJezik element
 * carrying sifVU and rbr attributes.
 */
package isvu.util.xml.katalog;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.ExtOrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtOrgJedXmlReport {
    public ExtOrgJedXmlReport() {
    }

    public static Document getExtOrgJedXml(IntegerField sifVU, DatabaseToolkit toolkit, Connection connection) throws SQLException, CustomException {
        /*
         Output sample:
         <index>
            <oznJezik rbr="2" sifVU="6581">
		      en
            </oznJezik>
         </index>
	    */
        Document xmlData = XMLServices.getEmptyDocument();

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        rwec.setDetachPattern("/extOrgJed/orgJed");
        // The wrapper supplies the typed fields that the cursor fills per row, including the
        // nested jezik.rbr field taken from the joined language table.
        ExtOrgJedWrapper rw = new ExtOrgJedWrapper(toolkit, connection, rwec);

        DbCursor dbc = new DbCursor(toolkit, connection);
        // DISTINCT makes a repeated (sifVU, oznJezik, rbr) combination appear only once. The field
        // array must follow the select column order: sifVU, then oznJezik, then rbr.
        dbc.openAndRelease("SELECT DISTINCT sifVU, "
                           + "extOrgJedCurr.oznJezik, rbr "
                           + "FROM extOrgJedCurr, jezik "
                           + " WHERE extOrgJedCurr.oznJezik = jezik.oznJezik "
                           + "AND sifVU = " + sifVU.getQuotedFormatted()
                           + " AND status = 1", new WrapperField[] {rw.sifVU, rw.oznJezik, rw.jezik.rbr});

        Element objavljeniJezici = xmlData.createElement("index");
        xmlData.appendChild(objavljeniJezici);

        // The cursor writes each row into the same rw fields, so the element for a row is built
        // before the next fetch. With no matching rows the result is just an empty index root.
        while (dbc.fetchNext()) {

            // The returned element is the new oznJezik child, holding the language code as text,
            // and the two attributes are added to it.
            Element oznJezik = DataSourceServices.appendChildFromWrapperField(objavljeniJezici, rw.oznJezik, xmlData);
            DataSourceServices.appendAttributeFromWrapperField(oznJezik, rw.sifVU);
            DataSourceServices.appendAttributeFromWrapperField(oznJezik, rw.jezik.rbr);
        }

        return xmlData;
    }
}
