/*
 * Builds the adresaVU element for a potvrda by running the getAdresaVUNaJeziku procedure with its
 * sifVU and oznJezik. The single character value the procedure returns becomes the element's text.
 */
package isvu.util.potvrda;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_adresaVU extends StudomatDataSource {

    public DS_adresaVU(Element dataSourceElement) throws hr.fer.zpm.common.CustomException {
        super(dataSourceElement);
    }

    /**
     * Empty: this class declares no members for it to set.
     */
    protected void setMembersFromAttributeValues() throws hr.fer.zpm.common.CustomException {
    }

    /**
     * Identifies this source by the inherited datasourceName.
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
        CharField cfAdresaVU = new CharField();
        // Both values are spliced into the statement text as quoted, formatted literals; the one
        // result column is read into cfAdresaVU, and the statement is released straight after.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getAdresaVUNaJeziku(" + potvrda.sifVU.getQuotedFormatted() + ", " + potvrda.oznJezik.getQuotedFormatted() + ")", new WrapperField[]{cfAdresaVU});
        Element adresaVU = xmlData.createElement("adresaVU");
        // The fetched value becomes the element's only text content.
        DataSourceServices.appendTextFromWrapperField(adresaVU, cfAdresaVU, xmlData);
        return adresaVU;
    }

}
