/*
 * Builds the akGodPrviUpis element from the single integer that the getAkGodPrviUpisNaStudijVU
 * procedure returns. The procedure is called with the potvrda's JMBAG, sifVU and paralelniStudij.
 */
package isvu.util.potvrda;

import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_akGodPrviUpis extends StudomatDataSource {

    private String padez;

    public DS_akGodPrviUpis(Element dataSourceElement) throws hr.fer.zpm.common.CustomException {
        super(dataSourceElement);
    }

    /**
     * Empty: there are no attribute-driven members to set.
     */
    protected void setMembersFromAttributeValues() throws hr.fer.zpm.common.CustomException {
    }

    /**
     * The key is the inherited datasourceName.
     */
    public String getKey() {
        return datasourceName;
    }

    public Element getDataElement(
            Element reportTemplateElement
            , Document xmlData
            , Map notDescribedValuesHashMap
            , Map unknownValuesHashMap
            , Map tablesHashMap
            , Map columnsHashMap
            , Map padezHashMap
            , Document xmlError
            , Potvrda potvrda
    ) throws SQLException, hr.fer.zpm.common.CustomException {
        IntegerField akGod = new IntegerField();
        // The three values enter the call text as quoted, formatted literals in that order; the
        // one result is read into akGod, and the statement is released at once.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getAkGodPrviUpisNaStudijVU ("+potvrda.JMBAG.getQuotedFormatted()+","+potvrda.sifVU.getQuotedFormatted()+","+potvrda.paralelniStudij.getQuotedFormatted()+")",new WrapperField[]{akGod});
        Element akGodPrviUpis = xmlData.createElement("akGodPrviUpis");
        // The value in akGod is appended as the element's text.
        DataSourceServices.appendTextFromWrapperField(akGodPrviUpis,akGod,xmlData);
        return akGodPrviUpis;
    }

}
