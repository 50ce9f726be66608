/*
 * Builds a studentGost element describing the guest flag, the partner organisation and its parent
 * organisation, and the mobility programme, with names in the forms given by three required
 * attributes. getDataElement calls studentGostPartnerProgram once and reads its first row into
 * seven fields that were set to null beforehand. It then writes the whole nested structure
 * unconditionally. For each code that came back without a name, it records a not-described value
 * in the error document, keyed by that code and the matching padez attribute.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

//****************************************************************************
public class DS_studentGost extends StudomatDataSource {

    /**
     * The three padez values are each read from the attribute of the same name. All three are
     * required, and all three are part of the key.
     */
    private String padezOrgJedPartner;
    private String padezNadOrgJedPartner;
    private String padezProgramMobilnosti;

    public DS_studentGost(Element dataSourceElement) throws CustomException {
        
        super(dataSourceElement);
        
    }
    
    //========================================================================
    
protected void setMembersFromAttributeValues() throws CustomException {
        
        // DOM getAttribute gives an empty string for a missing attribute, so the check below
        // treats missing and empty alike; any one of the three failing rejects the whole
        // datasource.
        padezOrgJedPartner = datasourceElement.getAttribute("padezOrgJedPartner");
        padezNadOrgJedPartner = datasourceElement.getAttribute("padezNadOrgJedPartner");
		padezProgramMobilnosti = datasourceElement.getAttribute("padezProgramMobilnosti");
        
        if (
                padezOrgJedPartner.equals("") || padezNadOrgJedPartner.equals("") || padezProgramMobilnosti.equals("")
        ) {

            String name = getDatasourceName(datasourceElement);
            
            throw new CustomException(
                    "datasource element " + name +
                    " mora imati definirane atribute 'padezOrgJedPartner', 'padezNadOrgJedPartner' i 'padezProgramMobilnosti'"
            );

        }
    
    }
    
    //========================================================================

    public String getKey() {
        
        // The name and the three values are joined with '#', so instances that differ in any one
        // value get different keys.
        return datasourceName + "#" + padezOrgJedPartner + "#" + padezNadOrgJedPartner + "#" + padezProgramMobilnosti;
        
    }
    
    //========================================================================
    
    public Element getDataElement(
            Element reportTemplateElement, Document xmlData, 
            Map notDescribedValuesHashMap, Map unknownValuesHashMap, 
            Map tablesHashMap, Map columnsHashMap, Map padezHashMap, 
            Document xmlError, Potvrda potvrda
    ) throws SQLException, CustomException {
        
		
		CharField studentGost = new CharField();
        IntegerField sifOrgJedPartner = new IntegerField();
        CharField nazOrgJedPartner = new CharField();
        IntegerField sifNadOrgJedPartner = new IntegerField();
        CharField nazNadOrgJedPartner = new CharField();
		
		SmallintField sifProgramMobilnosti = new SmallintField();
		CharField nazProgramMobilnosti = new CharField();
		

	    // Every field starts as null; the not-described checks after the XML is built rely on
	    // isNull to tell a returned code or name from an unset one.
	    studentGost.setNull();
		sifOrgJedPartner.setNull();
		nazOrgJedPartner.setNull();
		sifNadOrgJedPartner.setNull();
		nazNadOrgJedPartner.setNull();
		sifProgramMobilnosti.setNull();
		nazProgramMobilnosti.setNull();
        
        DbCursor dbc = new DbCursor();

        // The three padez values are passed as single-quoted literals after the student keys and
        // language. The seven result columns are bound in array order.
        dbc.openAndRelease(
                "EXECUTE PROCEDURE studentGostPartnerProgram (" +
                potvrda.JMBAG.getQuotedFormatted() + ", " +
                potvrda.sifVU.getQuotedFormatted() + ", " +
                potvrda.paralelniStudij.getQuotedFormatted() + ", " +
                potvrda.oznJezik.getQuotedFormatted() + ", " +
                "'" + padezOrgJedPartner + "', " +
                "'" + padezNadOrgJedPartner + "', " +
				"'" + padezProgramMobilnosti + "' " +
                 ")",
 				new WrapperField[]{
                    studentGost, 
					sifOrgJedPartner , 
		            nazOrgJedPartner ,             		   		
		            sifNadOrgJedPartner ,
		            nazNadOrgJedPartner,
					sifProgramMobilnosti,
					nazProgramMobilnosti }
        );

        // Only the first row is read.
        dbc.fetchFirst();

		// The layout is studentGost/gost, then orgJedPartner with sifOrgJedPartner,
		// nazOrgJedPartner, sifNadOrgJedPartner and nazNadOrgJedPartner, then programMobilnosti
		// with its code and name. Every element is written whatever the field values are.
		Element studentGostElem = xmlData.createElement("studentGost");

		Element gostElem = xmlData.createElement("gost");
		DataSourceServices.appendTextFromWrapperField(gostElem, studentGost, xmlData);
		studentGostElem.appendChild(gostElem);

		
		Element orgJedPartnerElem = xmlData.createElement("orgJedPartner");

		Element sifOrgJedPartnerElem = xmlData.createElement("sifOrgJedPartner");
		DataSourceServices.appendTextFromWrapperField(sifOrgJedPartnerElem,sifOrgJedPartner, xmlData);
		orgJedPartnerElem.appendChild(sifOrgJedPartnerElem);

		Element nazOrgJedPartnerElem = xmlData.createElement("nazOrgJedPartner");
		DataSourceServices.appendTextFromWrapperField(nazOrgJedPartnerElem,nazOrgJedPartner, xmlData);
		orgJedPartnerElem.appendChild(nazOrgJedPartnerElem);

		Element sifNadOrgJedPartnerElem = xmlData.createElement("sifNadOrgJedPartner");
		DataSourceServices.appendTextFromWrapperField(sifNadOrgJedPartnerElem,sifNadOrgJedPartner, xmlData);
		orgJedPartnerElem.appendChild(sifNadOrgJedPartnerElem);

		Element nazNadOrgJedPartnerElem = xmlData.createElement("nazNadOrgJedPartner");
		DataSourceServices.appendTextFromWrapperField(nazNadOrgJedPartnerElem,nazNadOrgJedPartner, xmlData);
		orgJedPartnerElem.appendChild(nazNadOrgJedPartnerElem);

		studentGostElem.appendChild(orgJedPartnerElem);

		Element programMobilnostiElem = xmlData.createElement("programMobilnosti");

		Element sifProgramMobilnostiElem = xmlData.createElement("sifProgramMobilnosti");
		DataSourceServices.appendTextFromWrapperField(sifProgramMobilnostiElem,sifProgramMobilnosti, xmlData);
		programMobilnostiElem.appendChild(sifProgramMobilnostiElem);

		Element nazProgramMobilnostiElem = xmlData.createElement("nazProgramMobilnosti");
		DataSourceServices.appendTextFromWrapperField(nazProgramMobilnostiElem,nazProgramMobilnosti, xmlData);
		programMobilnostiElem.appendChild(nazProgramMobilnostiElem);

		studentGostElem.appendChild(programMobilnostiElem);
		
        // A code without a name means the name is missing in the requested form. It is recorded
        // against table orgJed, column nazOrgJed and key column sifOrgJed. For example, partner
        // code set and name null gives one entry; if both are null, nothing is recorded.
        if (
                !sifOrgJedPartner.isNull() && nazOrgJedPartner.isNull()
        ) {
			String [] keyColumnValues = new String [1];
			keyColumnValues[0] = sifOrgJedPartner.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "orgJed",
                    "nazOrgJed",
					"nazOrgJed",
                    padezOrgJedPartner ,
                    new String [] {"sifOrgJed"},
                    keyColumnValues
            );

            DataSourceServices.appendNotDescribedValueElement(
                    tablesHashMap, columnsHashMap, padezHashMap, xmlError, 
                    notDescribedValue, notDescribedValuesHashMap
            );

        }
        

        // The parent organisation is checked the same way, with the same table and key column but
        // with padezNadOrgJedPartner.
        if (
                !sifNadOrgJedPartner.isNull() && nazNadOrgJedPartner.isNull()
        ) {
			String [] keyColumnValues = new String [1];
			keyColumnValues[0] = sifNadOrgJedPartner.getFormatted();
            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "orgJed",
                    "nazOrgJed",
					"nazOrgJed",
                    padezNadOrgJedPartner ,
                    new String [] {"sifOrgJed"},
                    keyColumnValues
            );

            DataSourceServices.appendNotDescribedValueElement(
                    tablesHashMap, columnsHashMap, padezHashMap, xmlError, 
                    notDescribedValue, notDescribedValuesHashMap
            );

        }
        
        
        // The programme lookup records against table programLL with key sifProgramLL, and passes
        // programLLML and nazProgramLL as the two column arguments, whereas the organisation
        // lookups pass nazOrgJed twice.
        if ( !sifProgramMobilnosti.isNull() &&
            nazProgramMobilnosti.isNull()
        ) {
            String [] keyColumnValues = new String [1];

            keyColumnValues[0] = sifProgramMobilnosti.getFormatted();

            DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
                    "programLL",
                    "programLLML", "nazProgramLL",
                    padezProgramMobilnosti,
                    new String [] {"sifProgramLL"},
                    keyColumnValues
            );
            DataSourceServices.appendNotDescribedValueElement(
	                tablesHashMap, columnsHashMap, padezHashMap, xmlError, notDescribedValue, notDescribedValuesHashMap
	        );
        }
        
        // Missing names go only to xmlError; the returned element is complete whether or not any
        // were recorded.
        return studentGostElem;

    }

    
}
