/*
 * Builds the nacIzvStudij element from the name stored for a study-mode code in the given language
 * and case, read through NazNacIzvStudijWrapper. When the lookup returns no name, a not-described
 * record for nacIzvStudij.nazNacIzvStudij is added to the error document. The element is returned
 * in either case.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.NazNacIzvStudijWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_nacIzvStudij extends PrelazDataSource {

    /**
     * Case code passed to the lookup's oznPadez. The constructor stores the CharField references,
     * so their current values are read on each getDataElement call.
     */
    private String padez;
    private CharField oznJezik;
    private CharField oznNacIzvStudij;

    public DS_nacIzvStudij(String dataSourceName, String padez,
            CharField oznJezik, CharField oznNacIzvStudij) throws CustomException {
        super(dataSourceName);
        this.padez = padez;
        this.oznNacIzvStudij = oznNacIzvStudij;
        this.oznJezik = oznJezik;
    }

    /**
     * 
     * @param xmlData je Document koji se stvara u metodi DataSourceServices.createBindedDocument
     * redom Map…ki koje se stvaraju za potrebe Nazivlja
     * xmlError je Document koji se stvara za potrebe izvje≈∑aivanja o greskama u DataSourceServices.createBindedDocument
     * rethrows SQL iznimka i CustomException
     */
    @Override
    public Element getDataElement(
            Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap,
            Document xmlError) throws SQLException, CustomException {

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        // The pattern is fixed before the wrapper is constructed, because the wrapper takes the
        // constraint in its constructor.
        rwec.setDetachPattern("/nazNacIzvStudij/padezJezik/*");
        NazNacIzvStudijWrapper rw = new NazNacIzvStudijWrapper(rwec);

        rw.oznJezik.setValue(oznJezik.getValue());
        rw.oznPadez.setValue(padez);
        rw.oznNacIzvStudij.setValue(oznNacIzvStudij.getValue());
        // Language, case and code must all be set before fetchRest, which loads nazNacIzvStudij
        // from them.
        rw.fetchRest();

        Element nacIzvStudij = xmlData.createElement("nacIzvStudij");
        DataSourceServices.appendTextFromWrapperField(nacIzvStudij, rw.nazNacIzvStudij, xmlData);

        // There is no separate test for a missing code here; a null name is the only condition
        // that produces a report.
        if (rw.nazNacIzvStudij.isNull()) {

            String[] keyColumnValues = {
                oznNacIzvStudij.getFormatted()
            };

            // The record's case slot is given null while the lookup used padez. The report carries
            // the table, the column and the single oznNacIzvStudij key.
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "nacIzvStudij", "nazNacIzvStudij", "nazNacIzvStudij", null,
                    new String[]{"oznNacIzvStudij"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(
                    tablesHashMap, columnsHashMap, padezHashMap,
                    xmlError, notDescribedValue, notDescribedValuesHashMap);


        }

        return nacIzvStudij;

    }
}
