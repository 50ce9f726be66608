/*
 * Lists additional ECTS-point rows for a student by opening a cursor on the stored procedure
 * prijepisDodECTSBodova. Each returned row becomes a dodBod child of a prijepisDodEctsBodova
 * element, in cursor order. No name lookups or error records are made here, and an empty result
 * gives an element with no children.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.PrijepisDodEctsBodovaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prijepisDodEctsBodova extends PrelazDataSource {

    /**
     * Field references kept until getDataElement runs; their quoted values become the procedure's
     * three arguments.
     */
    private CharField JMBAG;
    private IntegerField sifVU;
    private CharField paralelniStudij;
   
    public DS_prijepisDodEctsBodova(String dataSourceName, CharField JMBAG,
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
     * redom Mapičke koje se stvaraju za potrebe Nazivlja
     * xmlError je Document koji se stvara za potrebe izvje≈¡aivanja o greskama u DataSourceServices.createBindedDocument
     */
    @Override
    public Element getDataElement(
            Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap,
            Map tablesHashMap, Map columnsHashMap, Map padezHashMap,
            Document xmlError) throws SQLException,
            CustomException {

        // One wrapper serves every row. Each fetchNext overwrites its six fields, so a row's
        // values must be copied into the DOM before the next fetch, as the loop does.
        PrijepisDodEctsBodovaWrapper rw = new PrijepisDodEctsBodovaWrapper();

        DbCursor dbc = new DbCursor();

        // The arguments are embedded as quoted literals in the order JMBAG, sifVU,
        // paralelniStudij. The six fields are bound by position to the result columns.
        dbc.openAndRelease(
                "EXECUTE PROCEDURE prijepisDodECTSBodova("
                + JMBAG.getQuotedFormatted() + ","
                + sifVU.getQuotedFormatted() + ","
                + paralelniStudij.getQuotedFormatted() + ")",
                new WrapperField[]{
                    rw.rbrEcts,
                    rw.naziv,
                    rw.ectsBod,
                    rw.kratOcjena,
                    rw.nazOcjena,
                    rw.ulaziProsjek
                });


        Element prijepisDodEctsBodova = xmlData.createElement("prijepisDodEctsBodova");
        // fetchNext returns false once rows run out, which ends the loop. With three rows, the
        // result holds three dodBod elements.
        while (dbc.fetchNext()) {

            Element dodBod = xmlData.createElement("dodBod");
            // Attaching the child before filling it works in DOM. Its own children follow the same
            // order as the bound field array.
            prijepisDodEctsBodova.appendChild(dodBod);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.rbrEcts, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.nazOcjena, xmlData);
            DataSourceServices.appendChildFromWrapperField(dodBod, rw.ulaziProsjek, xmlData);

        }


        return prijepisDodEctsBodova;

    }
}
