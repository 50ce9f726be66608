/*
 * Runs one stored procedure for the certificate's sifVU, JMBAG, paralelniStudij and akGodinaOd,
 * and wraps its two result values in an osvojioECTSUPrethAkGodina element with akGodinaPreth and
 * osvojioECTS children. The class reads no template attributes, and its key is the data source
 * name held by the base class.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_osvojioECTSUPrethAkGodina extends StudomatDataSource {
    public DS_osvojioECTSUPrethAkGodina(Element dataSourceElement) throws CustomException {
        super(dataSourceElement);
    }

    protected void setMembersFromAttributeValues() throws CustomException {
    }

    public String getKey() {
        return datasourceName;
    }

    public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda)
            throws SQLException, CustomException {
        // Configured before the query so that the fetched value's text, appended below, follows
        // the ###.# pattern with at most one fractional digit.
        DecimalField osvojioECTS = new DecimalField();
        osvojioECTS.setDigits(4);
        osvojioECTS.setDecimals(1);
        osvojioECTS.setFormat("###.#");
        SmallintField akGodinaPreth = new SmallintField();

        Element osvojioECTSUPrethAkGodina = xmlData.createElement("osvojioECTSUPrethAkGodina");

        // The output fields are listed as akGodinaPreth then osvojioECTS, the order in which the
        // procedure's result is read into them; reordering one without the other would swap the
        // two values.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE osvojioECTSUPrethAkGodina (" +
                potvrda.sifVU.getQuotedFormatted() + "," +
                potvrda.JMBAG.getQuotedFormatted() + "," +
                potvrda.paralelniStudij.getQuotedFormatted() + "," +
                potvrda.akGodinaOd.getQuotedFormatted() + ")",
                new WrapperField[]{akGodinaPreth, osvojioECTS});

        Element akGodinaPrethElem = xmlData.createElement("akGodinaPreth");
        osvojioECTSUPrethAkGodina.appendChild(akGodinaPrethElem);
        DataSourceServices.appendTextFromWrapperField(akGodinaPrethElem, akGodinaPreth, xmlData);

        Element osvojioECTSElem = xmlData.createElement("osvojioECTS");
        osvojioECTSUPrethAkGodina.appendChild(osvojioECTSElem);
        DataSourceServices.appendTextFromWrapperField(osvojioECTSElem, osvojioECTS, xmlData);

        return osvojioECTSUPrethAkGodina;
    }
}
