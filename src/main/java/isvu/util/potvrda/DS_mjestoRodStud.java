/*
 * Looks up the place name for the student from oznDrzavaRodStud and postOznRodStud, using the
 * Potvrda's language and the padez attribute. The result is returned as a "mjestoRodStud" element.
 * The lookup always runs, and then at most one problem is reported, chosen in order. A null
 * postOznRodStud on the Potvrda is reported as an unknown value of column postOznRodj in table
 * stud, keyed by JMBAG. Otherwise, a null name is reported as a not-described "mjesto" value keyed
 * by oznDrzava and postOzn.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.NazMjestoWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_mjestoRodStud extends StudomatDataSource{
	
	private String padez;
	
	public DS_mjestoRodStud(Element dataSourceElement) throws CustomException{
		super(dataSourceElement);
	}
	
	@Override
	protected void setMembersFromAttributeValues() throws CustomException{
		// DOM returns an empty string for an absent attribute, so a missing padez fails here when
		// the source is set up.
		padez=datasourceElement.getAttribute("padez");		
		if(padez.equals("")){
			throw new CustomException("datasource element "+datasourceName+" mora imati definiran atribut 'padez'");
		}		
	}
	
	@Override
	public String getKey() {
		// The key combines name and padez, so name "x" with padez "g" gives "x#g".
		return datasourceName+"#"+padez;
	}	
	
	
	@Override
	public Element getDataElement(Element reportTemplateElement, 
									   Document xmlData, 
									   Map notDescribedValuesHashMap, 
									   Map unknownValuesHashMap, 
									   Map tablesHashMap, 
									   Map columnsHashMap,
									   Map padezHashMap,
									   Document xmlError,
									   Potvrda potvrda) throws SQLException, CustomException{
				
		RowWrapperExpandConstraint rwec=new RowWrapperExpandConstraint();		
		rwec.setDetachPattern("/nazMjesto/mjesto/*|/nazMjesto/padezJezik/*");
		NazMjestoWrapper rw=new NazMjestoWrapper(rwec);
		rw.oznJezik.setValue(potvrda.oznJezik.getValue());
		rw.oznPadez.setValue(padez);
		rw.oznDrzava.setValue(potvrda.oznDrzavaRodStud.getValue());
		rw.postOzn.setValue(potvrda.postOznRodStud.getValue());
		
		rw.fetchRest();
		
		Element mjestoRodStud=xmlData.createElement("mjestoRodStud");
		DataSourceServices.appendTextFromWrapperField(mjestoRodStud,rw.nazMjesto,xmlData);
				
		// The input value is checked before the fetched name, so a missing value on the Potvrda is
		// reported as the cause rather than as an undescribed place.
		if(potvrda.postOznRodStud.isNull()){
			
			String[] keyColumnValues=new String[1];
			keyColumnValues[0]=potvrda.JMBAG.getFormatted();
			
			// The record identifies the stud row by its JMBAG and lists postOznRodj as the column
			// without a value.
			DataSourceServices.UnknownValue unknownValue=new DataSourceServices.UnknownValue("stud",
													   new String[]{"JMBAG"},
													   keyColumnValues,
													   new String[]{"postOznRodj"});	
			
			DataSourceServices.appendUnknownValueElement(tablesHashMap,
									  columnsHashMap,
									  xmlError,
									  unknownValue,
									  unknownValuesHashMap);			
			
		}
		else if(rw.nazMjesto.isNull()){
			
			String[] keyColumnValues=new String[2];
			keyColumnValues[0]=potvrda.oznDrzavaRodStud.getFormatted();
			keyColumnValues[1]=potvrda.postOznRodStud.getFormatted();
			
			DataSourceServices.NotDescribedValue notDescribedValue=new DataSourceServices.NotDescribedValue("mjesto",
																	  "nazMjesto","nazMjesto",
																	  padez,
																	  new String[]{"oznDrzava","postOzn"},
																	  keyColumnValues);			
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
										   columnsHashMap,
										   padezHashMap,
										   xmlError,
										   notDescribedValue,
										   notDescribedValuesHashMap);								
		}//if(rw.nazMjesto.isNull())
	
		return mjestoRodStud;
		
	}//getDataElement		
	
}//DS_mjestoRodStud
