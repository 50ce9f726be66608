/*
 * Loads the institution's certificate settings for one student, study, language and certificate
 * type with a single stored procedure call, then copies each returned value into a paramPotvrdaVU
 * element. Two wrapper objects serve only as holders for the typed fields the result is read into:
 * sixteen come from ParamPotvrdaVUWrapper and koristiSvrhu from PotvrdaVUWrapper. The element's
 * children follow the fetch order, and they end with the certificate's own
 * ispisPotvrdaBezPristojbe flag, which is not read from the database.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.ParamPotvrdaVUWrapper;
import isvu.db.wrapper.basic.PotvrdaVUWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_paramPotvrdaVU extends StudomatDataSource {
    public DS_paramPotvrdaVU(Element dataSourceElement) throws CustomException {
        super(dataSourceElement);
    }

    protected void setMembersFromAttributeValues() throws CustomException {
    }

    public String getKey() {
        return datasourceName;
    }

    public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda)
            throws SQLException, CustomException {

        // Created fresh on each call, so no values are carried over from one certificate to the
        // next.
        ParamPotvrdaVUWrapper rw = new ParamPotvrdaVUWrapper();
        PotvrdaVUWrapper pw = new PotvrdaVUWrapper();
        // The five inputs are passed as quoted formatted literals in the order JMBAG, sifVU,
        // paralelniStudij, oznJezik, sifPotvrda, which differs from the order in
        // DS_osvojioECTSUPrethAkGodina. The seventeen fields are filled in the listed order, so
        // adding or moving a procedure output means changing this array to match.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getParamKPotvrdaStudStudijVU (" +
                potvrda.JMBAG.getQuotedFormatted() + "," +
                potvrda.sifVU.getQuotedFormatted() + "," +
                potvrda.paralelniStudij.getQuotedFormatted() + "," +
                potvrda.oznJezik.getQuotedFormatted() + "," +
                potvrda.sifPotvrda.getQuotedFormatted()
                + ")",
                new WrapperField[]{
                        rw.naslovPotpisnika,
                        rw.imePotpisnika,
                        rw.potpisUvijekNaDno,
                        rw.datotekaSaPotpisom,
                        rw.datotekaSaLogom,
                        rw.logoHeight,
                        rw.ispisPotpisnika,
                        rw.naslovPotpisnika2,
                        rw.imePotpisnika2,
                        rw.datotekaSaPotpisom2,
                        rw.ispisSteceniNaziv,
                        rw.ispisNastGodina,
                        rw.ispisECTSbodova,
                        rw.ispisNazMjestoUzNazVU,
                        rw.tezinskiProsjekOcjena,
                        rw.prefiksBrojPotvrde,
                        pw.koristiSvrhu
                });

        // The seventeen children are appended in the same order as the fetch array, from
        // naslovPotpisnika to koristiSvrhu. Seven of them use the same field names that
        // DS_paramEPotvrda copies from an EPotvrda: datotekaSaLogom, logoHeight,
        // ispisSteceniNaziv, ispisNastGodina, ispisECTSbodova, ispisNazMjestoUzNazVU and
        // tezinskiProsjekOcjena.
        Element paramPotvrdaVU = xmlData.createElement("paramPotvrdaVU");

        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.naslovPotpisnika, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.imePotpisnika, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.potpisUvijekNaDno, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.datotekaSaPotpisom, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.datotekaSaLogom, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.logoHeight, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.ispisPotpisnika, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.naslovPotpisnika2, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.imePotpisnika2, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.datotekaSaPotpisom2, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.ispisSteceniNaziv, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.ispisNastGodina, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.ispisECTSbodova, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.ispisNazMjestoUzNazVU, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.tezinskiProsjekOcjena, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.prefiksBrojPotvrde, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, pw.koristiSvrhu, xmlData);

        // Appended last with an explicit element name, the same call DS_paramEPotvrda makes, so
        // both data sources end with this child.
        DataSourceServices.appendChildFromWrapperField(
                paramPotvrdaVU,
                potvrda.ispisPotvrdaBezPristojbe,
                "ispisPotvrdaBezPristojbe",
                xmlData
        );

        return paramPotvrdaVU;
    }
}
