/*
 * Runs the stored procedure getTekstPonavlja with the certificate's JMBAG, sifVU, paralelniStudij,
 * sifPotvrda and sifSvrhaPotvrde, reads its single tekst column, and returns that text inside a
 * 'tekstIspisStudij' element.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.TekstIspisStudijWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_tekstIspisStudij extends StudomatDataSource{

    public DS_tekstIspisStudij(Element dataSourceElement) throws CustomException {
        super(dataSourceElement);
    }

    protected void setMembersFromAttributeValues() throws CustomException {
    }

    /**
     * No attributes are read, so the datasource name is the whole key.
     */
    public String getKey(){
        return this.datasourceName;
    }

    public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda) throws SQLException, CustomException {
        TekstIspisStudijWrapper rw = new TekstIspisStudijWrapper();
        // Unlike the cursor-based datasources, this is a single select-into call, so only one
        // result value is read into rw.tekst.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getTekstPonavlja("+potvrda.JMBAG.getQuotedFormatted()+","
                +potvrda.sifVU.getQuotedFormatted()+","+potvrda.paralelniStudij.getQuotedFormatted()+","+
                potvrda.sifPotvrda.getQuotedFormatted()+","+potvrda.sifSvrhaPotvrde.getQuotedFormatted()+")",new WrapperField[]{
                rw.tekst
        });

        // Unlike the other datasources, this does not report a null tekst; it is passed straight
        // to appendTextFromWrapperField.
        Element tekstIspisStudij = xmlData.createElement("tekstIspisStudij");
        DataSourceServices.appendTextFromWrapperField(tekstIspisStudij,rw.tekst,xmlData);

        return tekstIspisStudij;
    }
}
