/*
 * Returns an 'upisaniSmjeroviDrugiDio' element that holds one 'smjer' element for each row of the
 * stored procedure getSviSmjeroviStudPadezDrugiDioNaJeziku, which is called with the certificate's
 * JMBAG, sifVU, paralelniStudij and oznJezik. The padezNazTipSmjer and padezNazSmjer attributes
 * are required, are read from the datasource element before any data is fetched, and go into both
 * the procedure arguments and the cache key. Null names in a row do not remove the row; each null
 * name is reported as a NotDescribedValue through DataSourceServices.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.SviSmjeroviStudDrugiDioWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_sviSmjeroviStudDrugiDio extends StudomatDataSource{
    /**
     * Set only from the datasource element attributes; both must be present before getKey or
     * getDataElement runs.
     */
    private String padezNazTipSmjer;
    private String padezNazSmjer;

    public DS_sviSmjeroviStudDrugiDio(Element dataSourceElement) throws CustomException {
        super(dataSourceElement);
    }

    protected void setMembersFromAttributeValues() throws CustomException {
        padezNazTipSmjer = datasourceElement.getAttribute("padezNazTipSmjer");
        padezNazSmjer = datasourceElement.getAttribute("padezNazSmjer");

        // A missing attribute comes back as an empty string from getAttribute, so this check
        // rejects both an absent attribute and an empty one.
        if (padezNazTipSmjer.equals("") || padezNazSmjer.equals("")){
            String name = getDatasourceName(datasourceElement);
            if(padezNazTipSmjer.equals("") || padezNazSmjer.equals("")){
                throw new CustomException("datasource element "+name+" mora imati definirane atribut 'padezNazTipSmjer' i 'padezNazSmjer'");
            }
        }
    }

    /**
     * Both padez values are part of the key, so for example name ds with G and N gives ds#G#N.
     */
    public String getKey(){
        return this.datasourceName+"#"+this.padezNazTipSmjer+"#"+this.padezNazSmjer;
    }

    public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda) throws SQLException, CustomException {
        SviSmjeroviStudDrugiDioWrapper rw = new SviSmjeroviStudDrugiDioWrapper();
        DbCursor dbc = new DbCursor();
        // The six fields in the array receive the columns of each fetched row; the padez strings
        // are inserted between literal quotes and are not formatted.
        dbc.openAndRelease("EXECUTE PROCEDURE getSviSmjeroviStudPadezDrugiDioNaJeziku ("+potvrda.JMBAG.getQuotedFormatted()+", "+
                potvrda.sifVU.getQuotedFormatted()+", "+potvrda.paralelniStudij.getQuotedFormatted()+ ", '"+
                this.padezNazTipSmjer+"', '"+this.padezNazSmjer+"', "+potvrda.oznJezik.getQuotedFormatted()+")",
                new WrapperField[]{
                        rw.sifSmjer, rw.nazSmjer, rw.sifTipSmjer, rw.nazTipSmjer, rw.rbrIspisGrupa, rw.rbrIspisSmjer
                });

        Element upisaniSmjeroviDrugiDio = xmlData.createElement("upisaniSmjeroviDrugiDio");

        // With zero rows, the element returned has no children.
        while (dbc.fetchNext()){

            Element smjer = xmlData.createElement("smjer");
            upisaniSmjeroviDrugiDio.appendChild(smjer);

            DataSourceServices.appendChildFromWrapperField(smjer, rw.sifSmjer, xmlData);
            DataSourceServices.appendChildFromWrapperField(smjer, rw.nazSmjer, xmlData);
            DataSourceServices.appendChildFromWrapperField(smjer, rw.sifTipSmjer, xmlData);
            DataSourceServices.appendChildFromWrapperField(smjer, rw.nazTipSmjer, xmlData);
            // The rbrIspisGrupa and rbrIspisSmjer values become attributes of smjer.
            DataSourceServices.appendAttributeFromWrapperField(smjer,rw.rbrIspisGrupa);
            DataSourceServices.appendAttributeFromWrapperField(smjer,rw.rbrIspisSmjer);

            // The missing nazSmjer is keyed by the certificate's sifVU together with the row's
            // sifSmjer and uses padezNazSmjer.
            if (rw.nazSmjer.isNull()){
                String[] keyColumnValues = new String[2];
                keyColumnValues[0] = potvrda.sifVU.getFormatted();
                keyColumnValues[1] = rw.sifSmjer.getFormatted();
                DataSourceServices.NotDescribedValue notDescribedValue =
                        new DataSourceServices.NotDescribedValue("smjer",
                                "nazSmjer", "nazSmjer", this.padezNazSmjer,
                                new String[]{"sifVU", "sifSmjer"},
                                keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,columnsHashMap,
                        padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap);
            }

            // This test runs independently of nazSmjer, so one row can add two reports; this one
            // has the single key column sifTipSmjer.
            if (rw.nazTipSmjer.isNull()){
                String[] keyColumnValues = new String[1];
                keyColumnValues[0] = rw.sifTipSmjer.getFormatted();
                DataSourceServices.NotDescribedValue notDescribedValue =
                        new DataSourceServices.NotDescribedValue("tipSmjer", "nazTipSmjer", "nazTipSmjer", this.padezNazTipSmjer,
                                new String[] { "sifTipSmjer"}, keyColumnValues);

                DataSourceServices.appendNotDescribedValueElement(tablesHashMap,columnsHashMap,padezHashMap,
                        xmlError, notDescribedValue, notDescribedValuesHashMap);
            }
        }

        return upisaniSmjeroviDrugiDio;
    }
}
