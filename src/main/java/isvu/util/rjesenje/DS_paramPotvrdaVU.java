/*
 * Reads the settings for one unit and language by calling the stored procedure
 * getParamRjesenjePrijelazVU. Each of the ten returned values is then copied into its own child of
 * a paramPotvrdaVU element. No name lookup is done and nothing is written to the error document;
 * the result depends only on sifVU and oznJezik as they stand when getDataElement runs.
 */
package isvu.util.rjesenje;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.ParamPotvrdaVUWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_paramPotvrdaVU extends PrelazDataSource {

    /**
     * Stored as references; getQuotedFormatted is called on them only when the procedure call text
     * is built.
     */
    private CharField oznJezik;
    private IntegerField sifVU;
   
    public DS_paramPotvrdaVU(String dataSourceName, CharField oznJezik,
            IntegerField sifVU) throws CustomException {
        super(dataSourceName);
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
            Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap,
            Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError)
            throws SQLException,
            CustomException {

        ParamPotvrdaVUWrapper rw = new ParamPotvrdaVUWrapper();

        // Both arguments are embedded in the call text as quoted literals, sifVU first and then
        // the language code. The WrapperField array is filled by position from the result. Its
        // order must therefore follow the procedure's result columns, and adding or moving a field
        // means changing the procedure, this array and the append calls below together.
        DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getParamRjesenjePrijelazVU ("
                + sifVU.getQuotedFormatted() + ","
                + oznJezik.getQuotedFormatted() + ")",
                new WrapperField[]{
                    rw.naslovPotpisnika,
                    rw.imePotpisnika,
                    rw.potpisUvijekNaDno,
                    rw.datotekaSaPotpisom,
                    rw.datotekaSaLogom,
                    rw.logoHeight,
                    rw.ispisECTSbodova,
                    rw.ispisNazMjestoUzNazVU,
                    rw.tezinskiProsjekOcjena,
                    rw.prefiksBrojPotvrde
                });

        // The children are appended in the same order as the field array, so the XML order mirrors
        // the procedure's columns. Each call turns one wrapper field into one child element.
        Element paramPotvrdaVU = xmlData.createElement("paramPotvrdaVU");
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.naslovPotpisnika, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.imePotpisnika, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.potpisUvijekNaDno, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.datotekaSaPotpisom, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.datotekaSaLogom, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.logoHeight, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.ispisECTSbodova, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.ispisNazMjestoUzNazVU, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.tezinskiProsjekOcjena, xmlData);
        DataSourceServices.appendChildFromWrapperField(paramPotvrdaVU, rw.prefiksBrojPotvrde, xmlData);

        return paramPotvrdaVU;

    }
}
