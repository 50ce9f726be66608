/*
 * Creates a 'svrhaPotvrde' element whose text is the tekst of the svrhaPotvrdeJezik row for the
 * certificate's sifSvrhaPotvrde and oznJezik. The row is loaded through a wrapper built with an
 * expand constraint, and a missing text is reported through DataSourceServices.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.SvrhaPotvrdeJezikWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_svrhaPotvrde extends StudomatDataSource{

    public DS_svrhaPotvrde(Element dataSourceElement) throws CustomException {
        super(dataSourceElement);
    }

    protected void setMembersFromAttributeValues() throws CustomException {
    }

    /**
     * This class reads no attributes, so the datasource name alone is the key.
     */
    public String getKey(){
        return this.datasourceName;
    }

    public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda) throws SQLException, CustomException {
        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        rwec.setDetachPattern("/svrhaPotvrdeJezik/jezik|/svrhaPotvrdeJezik/potvrdaJezik");

        SvrhaPotvrdeJezikWrapper rw = new SvrhaPotvrdeJezikWrapper(rwec);
        // Both key values are set before fetchRest, so the fetch loads the row for this purpose
        // and language.
        rw.sifSvrhaPotvrde.setValue(potvrda.sifSvrhaPotvrde.getValue());
        rw.oznJezik.setValue(potvrda.oznJezik.getValue());
        rw.fetchRest();

        // The report has no padez (null) and uses sifSvrhaPotvrde as its only key column;
        // processing continues after the report.
        if (rw.tekst.isNull()){
            String[] keyColumnValues = new String[1];
            keyColumnValues[0] = potvrda.sifSvrhaPotvrde.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue =
                    new DataSourceServices.NotDescribedValue("svrhaPotvrde", "svrhaPotvrdeJezik", "tekst", null,
                            new String[] { "sifSvrhaPotvrde"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(tablesHashMap,columnsHashMap,padezHashMap,
                    xmlError, notDescribedValue, notDescribedValuesHashMap);
        }

        // The element is created even when tekst is null, so a svrhaPotvrde element is always
        // returned.
        Element svrhaPotvrde = xmlData.createElement("svrhaPotvrde");
        DataSourceServices.appendTextFromWrapperField(svrhaPotvrde, rw.tekst, xmlData);

        return svrhaPotvrde;
    }
}
