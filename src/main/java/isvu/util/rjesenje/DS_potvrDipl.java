/*
 * Builds the diplomski element for a student's finished study. The stored procedure
 * getPotvrDiplNaJeziku returns the final exam, the grades, the averages, the grading scale, the
 * date, the title and the type in one row. Only when the date is present are these copied out as
 * children. A second query then splits the date into year, month and day and adds a month name
 * from nazMjesec, nested under datDiplomiranja. A missing month name is recorded in the error
 * document; with no date the element comes back with no children.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.common.DateZaglavljeWrapper;
import isvu.db.wrapper.stud.PotvrDiplWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_potvrDipl extends PrelazDataSource {

    private CharField JMBAG;
    private IntegerField sifVU;
    private CharField paralelniStudij;
   
    /**
     * Stores the field references only; their values are read when getDataElement builds the
     * procedure call.
     */
    public DS_potvrDipl(String dataSourceName, CharField JMBAG,
            IntegerField sifVU,
            CharField paralelniStudij) throws CustomException {
        super(dataSourceName);
        this.JMBAG = JMBAG;
        this.sifVU = sifVU;
        this.paralelniStudij = paralelniStudij;
    }

    /**
     * 
     * @param xmlData je Document koji se stvara u metodi DataSourceServices.createBindedDocument
     * redom Map…ki koje se stvaraju za potrebe Nazivlja
     * xmlError je Document koji se stvara za potrebe izvje≈∑aivanja o greskama u DataSourceServices.createBindedDocument
     */
    @Override
    public Element getDataElement(
            Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap,
            Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError)
            throws SQLException,
            CustomException {


        PotvrDiplWrapper rw = new PotvrDiplWrapper();

        // The language argument is the literal 'hr' rather than a field. The thirteen
        // WrapperFields are filled by position, so their order must match the procedure's result
        // columns.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPotvrDiplNaJeziku("
                + JMBAG.getQuotedFormatted() + ","
                + sifVU.getQuotedFormatted() + ","
                + paralelniStudij.getQuotedFormatted() + ", 'hr')",
                new WrapperField[]{
                    rw.nazZavrsIspit,
                    rw.kratOcjenaPism,
                    rw.nazOcjenaPism,
                    rw.kratOcjenaUsm,
                    rw.nazOcjenaUsm,
                    rw.kratOcjenaUkup,
                    rw.nazOcjenaUkup,
                    rw.ukupProsjek,
                    rw.ukupTezinskiProsjek,
                    rw.ocjenaSkala,
                    rw.datDiplomiranja,
                    rw.stecenNaslov,
                    rw.tipZavrsStudij
                });

        Element diplomski = xmlData.createElement("diplomski");
        // A null date is taken to mean there is nothing to certify. Everything below is skipped
        // and the empty diplomski element is returned.
        if (!rw.datDiplomiranja.isNull()) {

            DataSourceServices.appendChildFromWrapperField(diplomski, rw.nazZavrsIspit, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.kratOcjenaPism, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.nazOcjenaPism, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.kratOcjenaUsm, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.nazOcjenaUsm, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.kratOcjenaUkup, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.nazOcjenaUkup, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.ukupProsjek, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.ukupTezinskiProsjek, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.ocjenaSkala, xmlData);

            DateZaglavljeWrapper rwDatDiplomiranja = new DateZaglavljeWrapper();
            // Only the four selected columns are bound here; the wrapper's datum field is not part
            // of the query.
            WrapperField wfields[] = {
                rwDatDiplomiranja.rbrGodina,
                rwDatDiplomiranja.rbrMjesec,
                rwDatDiplomiranja.rbrDan,
                rwDatDiplomiranja.nazMjesec
            };

            // This single value feeds both the month-name join and the not-described record, so
            // the report names the same case the query asked for.
            String padez = "no"; //fino pogoditi ovo
            // Year, month and day are computed from the quoted date itself. For a date in month 7,
            // rbrMjesec is 7, and the query looks for a month-name row numbered 7 in the default
            // language and this case. The OUTER join keeps the padezJezik row when no such name
            // exists, leaving nazMjesec null for the check further down.
            String sel = "SELECT YEAR(" + rw.datDiplomiranja.getQuotedFormatted() + ") rbrGodina " +
                    "    , MONTH(" + rw.datDiplomiranja.getQuotedFormatted() + ") rbrMjesec " +
                    "    , DAY(" + rw.datDiplomiranja.getQuotedFormatted() + ") rbrDan " +
                    "    , nazMjesec FROM padezJezik, OUTER nazMjesec " +
                    " WHERE padezJezik.oznJezik = getDefaultJezik() " +
                    "   AND rbrMjesec = MONTH(" + rw.datDiplomiranja.getQuotedFormatted() + ") " +
                    "   AND padezJezik.oznPadez = nazMjesec.oznPadez " +
                    "   AND padezJezik.oznJezik = nazMjesec.oznJezik " +
                    "   AND padezJezik.oznPadez = '" + padez + "'";

            DbStatement.executeSelectIntoAndRelease(sel, wfields);
            // datum is not among the selected columns, so it is copied from the procedure's date
            // after the select has run.
            rwDatDiplomiranja.datum.setValue(rw.datDiplomiranja.getValue());

            // The node is attached before it is filled, which DOM allows. In the output it sits
            // after ocjenaSkala and before tipZavrsStudij.
            Element datDiplomiranja = xmlData.createElement("datDiplomiranja");
            diplomski.appendChild(datDiplomiranja);
            // The child order is datum, month, year, day, then month name. This differs from the
            // select order, and it is the order readers of the XML will see.
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.datum, xmlData);
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.rbrMjesec, xmlData);
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.rbrGodina, xmlData);
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.rbrDan, xmlData);
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.nazMjesec, xmlData);

            // tipZavrsStudij and stecenNaslov come after the date block, in the reverse of their
            // order in the procedure's field list.
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.tipZavrsStudij, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.stecenNaslov, xmlData);

            // Checked after the date block is built, so the numeric parts are already in the
            // output even when the name is missing. The record for table mjesec is keyed by
            // rbrMjesec, for example 7 in the case traced above.
            if (rwDatDiplomiranja.nazMjesec.isNull()) {

                //mjesec
                String[] keyColumnValues = {
                    rwDatDiplomiranja.rbrMjesec.getFormatted(),};

                DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                        "mjesec", "nazMjesec", "nazMjesec", padez,
                        new String[]{"rbrMjesec"}, keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(
                        tablesHashMap,
                        columnsHashMap, padezHashMap,
                        xmlError, notDescribedValue, notDescribedValuesHashMap);

            }

        }

        return diplomski;

    }
}
