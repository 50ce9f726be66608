/*
 * Collects the rows of two stored procedures, getAkGodinaMirujuPravaIObveze and
 * getAkGodinaMirujuObveze, for the certificate's JMBAG, sifVU and paralelniStudij into one prekidi
 * element. Each fetched row becomes a prekid child holding its akGodPrekid value and a vrstaPrekid
 * label naming which procedure produced it. One cursor and one pair of fields are reused for both
 * queries, and the first loop runs to the end before the cursor is reopened.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prekid extends StudomatDataSource {
    public DS_prekid(Element dataSourceElement) throws CustomException {
        super(dataSourceElement);
    }

    protected void setMembersFromAttributeValues() throws CustomException {
    }

    public String getKey() {
        return datasourceName;
    }

    public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda)
            throws SQLException, CustomException {
        Element prekidi = xmlData.createElement("prekidi");

        IntegerField akGodPrekid = new IntegerField();
        CharField vrstaPrekid = new CharField();

        // Shared by both queries; it is opened again for the second procedure only after the first
        // loop has ended.
        DbCursor dbc = new DbCursor();

        // The label is set once before the loop because each row's vrstaPrekid text is read from
        // this field's current value; if the procedure returns no rows, nothing is appended.
        vrstaPrekid.setValue("pravaObveze");
        dbc.openAndRelease("EXECUTE PROCEDURE getAkGodinaMirujuPravaIObveze (" +
                        potvrda.JMBAG.getQuotedFormatted() + "," +
                        potvrda.sifVU.getQuotedFormatted() + "," +
                        potvrda.paralelniStudij.getQuotedFormatted() + ")",
                new WrapperField[]{akGodPrekid});

        while (dbc.fetchNext()) {
            Element prekid = xmlData.createElement("prekid");
            prekidi.appendChild(prekid);

            Element akGodPrekidElement = xmlData.createElement("akGodPrekid");
            prekid.appendChild(akGodPrekidElement);
            DataSourceServices.appendTextFromWrapperField(akGodPrekidElement, akGodPrekid, xmlData);

            Element vrstaPrekidElement = xmlData.createElement("vrstaPrekid");
            prekid.appendChild(vrstaPrekidElement);
            DataSourceServices.appendTextFromWrapperField(vrstaPrekidElement, vrstaPrekid, xmlData);
        }

        // Changing the label only after the first loop separates the two groups: rows from this
        // call are labelled obveze and follow all pravaObveze rows. For example, one row from the
        // first call and two from this one give three prekid children, labelled pravaObveze,
        // obveze, obveze.
        vrstaPrekid.setValue("obveze");
        dbc.openAndRelease("EXECUTE PROCEDURE getAkGodinaMirujuObveze (" +
                        potvrda.JMBAG.getQuotedFormatted() + "," +
                        potvrda.sifVU.getQuotedFormatted() + "," +
                        potvrda.paralelniStudij.getQuotedFormatted() + ")",
                new WrapperField[]{akGodPrekid});

        while (dbc.fetchNext()) {
            Element prekid = xmlData.createElement("prekid");
            prekidi.appendChild(prekid);

            Element akGodPrekidElement = xmlData.createElement("akGodPrekid");
            prekid.appendChild(akGodPrekidElement);
            DataSourceServices.appendTextFromWrapperField(akGodPrekidElement, akGodPrekid, xmlData);

            Element vrstaPrekidElement = xmlData.createElement("vrstaPrekid");
            prekid.appendChild(vrstaPrekidElement);
            DataSourceServices.appendTextFromWrapperField(vrstaPrekidElement, vrstaPrekid, xmlData);
        }

        // Empty when neither procedure returns a row.
        return prekidi;
    }
}
