/*
 * Builds a paramEPotvrda element from settings already held on the certificate object, with no
 * database call. Its seven paramEPotvrda settings are copied as children only when the certificate
 * is an EPotvrda. Every certificate then gets an ispisPotvrdaBezPristojbe child, so a plain
 * Potvrda yields an element with that single child.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_paramEPotvrda extends StudomatDataSource {


    public DS_paramEPotvrda(Element datasourceElement) throws CustomException {
        super(datasourceElement);
    }


    @Override
    protected String getKey() throws CustomException {
        return datasourceName;
    }

    @Override
    protected void setMembersFromAttributeValues() throws CustomException {
    }

    @Override
    protected Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap, Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError, Potvrda potvrda)
            throws SQLException, CustomException {

        Element paramEPotvrda = xmlData.createElement("paramEPotvrda");

        // The cast is guarded because paramEPotvrda is reached only through EPotvrda; for any
        // other type this block is skipped rather than failing.
        if (potvrda instanceof EPotvrda) {
            EPotvrda ePotvrda = (EPotvrda) potvrda;
            DataSourceServices.appendChildFromWrapperField(paramEPotvrda, ePotvrda.paramEPotvrda.datotekaSaLogom, xmlData);
            DataSourceServices.appendChildFromWrapperField(paramEPotvrda, ePotvrda.paramEPotvrda.logoHeight, xmlData);
            DataSourceServices.appendChildFromWrapperField(paramEPotvrda, ePotvrda.paramEPotvrda.ispisSteceniNaziv, xmlData);
            DataSourceServices.appendChildFromWrapperField(paramEPotvrda, ePotvrda.paramEPotvrda.ispisNastGodina, xmlData);
            DataSourceServices.appendChildFromWrapperField(paramEPotvrda, ePotvrda.paramEPotvrda.ispisECTSbodova, xmlData);
            DataSourceServices.appendChildFromWrapperField(paramEPotvrda, ePotvrda.paramEPotvrda.ispisNazMjestoUzNazVU, xmlData);
            DataSourceServices.appendChildFromWrapperField(paramEPotvrda, ePotvrda.paramEPotvrda.tezinskiProsjekOcjena, xmlData);
        }

        // Added outside the type check and after the optional children, so it is always present
        // and always last; the element name is passed explicitly here instead of using the
        // three-argument form.
        DataSourceServices.appendChildFromWrapperField(
                paramEPotvrda,
                potvrda.ispisPotvrdaBezPristojbe,
                "ispisPotvrdaBezPristojbe",
                xmlData
        );

        return paramEPotvrda;
    }

}
