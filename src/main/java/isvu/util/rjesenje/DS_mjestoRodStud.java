/*
 * Builds the mjestoRodStud element by looking up a place name from the student's country and
 * postal codes, in the given language and case, and writing it as the element's text. If no lookup
 * can be made or no name is found, a record goes into the error document instead, filed through
 * the lookup maps the caller passes in. The CharField arguments are stored as references, so their
 * values are read only when getDataElement runs.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.NazMjestoWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_mjestoRodStud extends PrelazDataSource {

   
    /**
     * Case code. It sets oznPadez for the name lookup and is repeated in the not-described record,
     * so the report names the same case the lookup used.
     */
    private String padez;
    private CharField JMBAG;
    private CharField oznJezik;
    private CharField oznDrzavaRodStud;
    private CharField postOznRodStud;

    public DS_mjestoRodStud(String dataSourceName, String padez,
            CharField JMBAG, CharField oznJezik, CharField oznDrzavaRodStud,
            CharField postOznRodStud) throws CustomException {
        super(dataSourceName);
        this.padez = padez;
        this.JMBAG = JMBAG;
        this.oznJezik = oznJezik;
        this.oznDrzavaRodStud = oznDrzavaRodStud;
        this.postOznRodStud = postOznRodStud;
    }

    /**
     * 
     * @param xmlData je Document koji se stvara u metodi DataSourceServices.createBindedDocument
     * redom Map…ki koje se stvaraju za potrebe Nazivlja
     * xmlError je Document koji se stvara za potrebe izvje≈∑aivanja o greskama u DataSourceServices.createBindedDocument
     * te SQL iznimka CustomException
     */
    @Override
    public Element getDataElement(
            Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap,
            Document xmlError) throws SQLException, CustomException {

        RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
        // The constraint must be configured before the wrapper is built, because it is passed to
        // the wrapper's constructor.
        rwec.setDetachPattern("/nazMjesto/mjesto/*|/nazMjesto/padezJezik/*");
        NazMjestoWrapper rw = new NazMjestoWrapper(rwec);

        rw.oznJezik.setValue(oznJezik.getValue());
        rw.oznPadez.setValue(padez);
        rw.oznDrzava.setValue(oznDrzavaRodStud.getValue());
        rw.postOzn.setValue(postOznRodStud.getValue());
        // All four key fields are set first, and fetchRest then fills the remaining columns,
        // including nazMjesto, from those keys.
        rw.fetchRest();


        Element mjestoRodStud = xmlData.createElement("mjestoRodStud");
        DataSourceServices.appendTextFromWrapperField(mjestoRodStud, rw.nazMjesto, xmlData);

        // A null postal code is tested first, so such a student is reported once, as an unknown
        // stud.postOznRodj value keyed by JMBAG. The else-if keeps the missing-name report from
        // also firing.
        if (postOznRodStud.isNull()) {

            //mjestoRodStud
            String[] keyColumnValues = {
                JMBAG.getFormatted()
            };

            DataSourceServices.UnknownValue unknownValue = new DataSourceServices.UnknownValue(
                    "stud", new String[]{"JMBAG"},
                    keyColumnValues, new String[]{"postOznRodj"});

            DataSourceServices.appendUnknownValueElement(
                    tablesHashMap, columnsHashMap, xmlError, unknownValue,
                unknownValuesHashMap);

        } else if (rw.nazMjesto.isNull()) {

            //mjestoRodStud
            String[] keyColumnValues = {
                oznDrzavaRodStud.getFormatted(),
                postOznRodStud.getFormatted()
            };

            // Reached only when a postal code is present but no name came back. The record points
            // at mjesto.nazMjesto for case padez and is keyed by oznDrzava then postOzn, in the
            // same order as keyColumnValues.
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "mjesto", "nazMjesto", "nazMjesto", padez,
                    new String[]{"oznDrzava", "postOzn"}, keyColumnValues);

            DataSourceServices.appendNotDescribedValueElement(
                    tablesHashMap, columnsHashMap, padezHashMap,
                    xmlError, notDescribedValue, notDescribedValuesHashMap);

        }


        return mjestoRodStud;

    }
}
