/*
 * Builds the nazivVU element from the nazOrgJed name of the unit whose sifOrgJed equals sifVU, in
 * the given language and case, read through NazOrgJedWrapper. A missing name is recorded in the
 * error document as a not-described orgJed.nazOrgJed value for that case, and the element is
 * returned either way.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.NazOrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_nazivVU extends PrelazDataSource {

    private String padez;
    private CharField oznJezik;
    /**
     * Integer code copied into the wrapper's sifOrgJed key, so the lookup runs on orgJed codes.
     * Its value is read at call time, not at construction.
     */
    private IntegerField sifVU;
   
    public DS_nazivVU(String dataSourceName, String padez,
            CharField oznJezik, IntegerField sifVU) throws CustomException {
        super(dataSourceName);
        this.padez = padez;
        this.oznJezik = oznJezik;
        this.sifVU = sifVU;       
    }

    /**
     * 
     * @param xmlData je Document koji se stvara u metodi DataSourceServices.createBindedDocument
     * redom Map…ki koje se stvaraju za potrebe Nazivlja
     * xmlError je Document koji se stvara za potrebe izvje≈∑aivanja o greskama u DataSourceServices.createBindedDocument
     */
    @Override
    public Element getDataElement(
            Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap,
            Document xmlError) throws SQLException, CustomException {

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        // Both the padezJezik and orgJed paths are named in the pattern. It is set before
        // construction because the wrapper takes the constraint in its constructor.
        rwec.setDetachPattern("/nazOrgJed/padezJezik/*|/nazOrgJed/orgJed/*");
        NazOrgJedWrapper rw = new NazOrgJedWrapper(rwec);

        rw.oznJezik.setValue(oznJezik.getValue());
        rw.oznPadez.setValue(padez);
        rw.sifOrgJed.setValue(sifVU.getValue());
        // The three keys must be in place before fetchRest loads nazOrgJed.
        rw.fetchRest();

        Element nazivVU = xmlData.createElement("nazivVU");
        DataSourceServices.appendTextFromWrapperField(nazivVU, rw.nazOrgJed, xmlData);

        // Any null name after fetchRest is reported, and the element is still returned. Callers
        // therefore get a nazivVU node even when the name is null.
        if (rw.nazOrgJed.isNull()) {

            String[] keyColumnValues = {
                sifVU.getFormatted()
            };

            // Keyed by the single column sifOrgJed, using sifVU's formatted value as the key, with
            // the same case padez that the lookup used.
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "orgJed", "nazOrgJed", "nazOrgJed", padez,
                    new String[]{"sifOrgJed"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(
                    tablesHashMap, columnsHashMap, padezHashMap,
                    xmlError, notDescribedValue, notDescribedValuesHashMap);

        }

        return nazivVU;

    }
}
