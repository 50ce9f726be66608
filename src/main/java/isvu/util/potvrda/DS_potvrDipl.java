/*
 * Fetches the getPotvrDiplNaJeziku record for the certificate's student, study and language and
 * copies it into a diplomski element only when datDiplomiranja is set. A second query splits that
 * date into year, month and day and looks up nazMjesec for the oznPadez given by the
 * padezNazMjesecDipl attribute. A missing month name is reported through the shared
 * not-described-values maps and xmlError rather than stopping the output.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.common.DateZaglavljeWrapper;
import isvu.db.wrapper.stud.PotvrDiplWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_potvrDipl extends StudomatDataSource {


    /**
     * Read from the data source element in setMembersFromAttributeValues and inserted as a quoted
     * literal into the month-name query.
     */
    private String padezNazMjesecDipl;

    public DS_potvrDipl(Element dataSourceElement) throws CustomException {
        super(dataSourceElement);
    }

    protected void setMembersFromAttributeValues() throws CustomException {
        padezNazMjesecDipl = datasourceElement.getAttribute("padezNazMjesecDipl");
        // DOM getAttribute returns an empty string for an absent attribute, so a missing
        // padezNazMjesecDipl and an empty one both fall back to no.
        if (padezNazMjesecDipl.equals("")) {
            padezNazMjesecDipl = "no";
        }
    }

    public String getKey() {
        return datasourceName;
    }

    public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda) throws SQLException, CustomException {
        PotvrDiplWrapper rw = new PotvrDiplWrapper();
        // The thirteen fields are filled in the listed order; datDiplomiranja, the eleventh,
        // decides below whether anything is output.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getPotvrDiplNaJeziku (" +
                potvrda.JMBAG.getQuotedFormatted() + ", " +
                potvrda.sifVU.getQuotedFormatted() + ", " +
                potvrda.paralelniStudij.getQuotedFormatted() + ", " +
                potvrda.oznJezik.getQuotedFormatted() + ")",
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

        // With datDiplomiranja null, the method returns an empty diplomski element and skips both
        // the second query and the missing-value report.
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

            // Used only as a holder: the SELECT fills rbrGodina, rbrMjesec, rbrDan and nazMjesec
            // in that order, and datum is set separately afterwards.
            DateZaglavljeWrapper rwDatDiplomiranja = new DateZaglavljeWrapper();
            WrapperField fields[] = {
                    rwDatDiplomiranja.rbrGodina,
                    rwDatDiplomiranja.rbrMjesec,
                    rwDatDiplomiranja.rbrDan,
                    rwDatDiplomiranja.nazMjesec
            };
            // nazMjesec is joined with OUTER, and the check at the end of this block treats a null
            // nazMjesec as a month name not described for this language and padezNazMjesecDipl.
            String sel =
                    "SELECT YEAR(" + rw.datDiplomiranja.getQuotedFormatted() + ") rbrGodina     , " +
                            "MONTH(" + rw.datDiplomiranja.getQuotedFormatted() + ") rbrMjesec     , " +
                            "DAY(" + rw.datDiplomiranja.getQuotedFormatted() + ") rbrDan     , " +
                            "nazMjesec " +
                            "FROM padezJezik, OUTER nazMjesec  WHERE padezJezik.oznJezik = " + potvrda.oznJezik.getQuotedFormatted() + "   AND rbrMjesec = MONTH(" + rw.datDiplomiranja.getQuotedFormatted() + ")   AND padezJezik.oznPadez = nazMjesec.oznPadez " +
                            "  AND padezJezik.oznJezik = nazMjesec.oznJezik   AND padezJezik.oznPadez = '" + padezNazMjesecDipl + "'";

            DbStatement.executeSelectIntoAndRelease(sel, fields);
            // Copied from the first query because this SELECT returns only the date's parts, not
            // the date itself.
            rwDatDiplomiranja.datum.setValue(rw.datDiplomiranja.getValue());
            Element datDiplomiranja = xmlData.createElement("datDiplomiranja");
            diplomski.appendChild(datDiplomiranja);

            // Children are written as datum, rbrMjesec, rbrGodina, rbrDan, nazMjesec, which is not
            // the fetch order. The element sits after ocjenaSkala and before tipZavrsStudij and
            // stecenNaslov, which are emitted in reverse of their fetch order.
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.datum, xmlData);
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.rbrMjesec, xmlData);
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.rbrGodina, xmlData);
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.rbrDan, xmlData);
            DataSourceServices.appendChildFromWrapperField(datDiplomiranja, rwDatDiplomiranja.nazMjesec, xmlData);

            DataSourceServices.appendChildFromWrapperField(diplomski, rw.tipZavrsStudij, xmlData);
            DataSourceServices.appendChildFromWrapperField(diplomski, rw.stecenNaslov, xmlData);

            // Reports the gap instead of failing. The key is the formatted month number, so a date
            // in March registers rbrMjesec with the formatted value of 3 against table mjesec and
            // column nazMjesec.
            if (rwDatDiplomiranja.nazMjesec.isNull()) {
                String keyColumnValues[] = new String[1];
                keyColumnValues[0] = rwDatDiplomiranja.rbrMjesec.getFormatted();
                DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue("mjesec", "nazMjesec", "nazMjesec", "no", new String[]{"rbrMjesec"}, keyColumnValues);
                DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }
        }

        return diplomski;
    }
}
