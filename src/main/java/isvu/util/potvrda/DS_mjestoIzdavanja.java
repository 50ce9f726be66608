/*
 * Looks up a place name for the document's issuing location and wraps it in a "mjestoIzdavanja"
 * element. The lookup uses the language from the Potvrda, the padez attribute of the datasource
 * element, and the oznDrzavaIzdavanja and postOznIzdavanja values. When the lookup yields a null
 * name, a not-described-value record is passed to DataSourceServices. The record names table
 * "mjesto" and key columns oznDrzava and postOzn. The element is returned either way.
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

public class DS_mjestoIzdavanja extends StudomatDataSource{
	
	private String padez;
	
	public DS_mjestoIzdavanja(Element dataSourceElement) throws CustomException{
		super(dataSourceElement);
	}
	
	@Override
	protected void setMembersFromAttributeValues() throws CustomException{
		// DOM getAttribute returns an empty string for an absent attribute, so this check rejects
		// both a missing and a blank padez.
		padez=datasourceElement.getAttribute("padez");		
		if(padez.equals("")){
			throw new CustomException("datasource element "+datasourceName+" mora imati definiran atribut 'padez'");
		}		
	}
	
	@Override
	public String getKey() {
		// Putting padez in the key keeps same-named sources with different padez apart; name "x"
		// with padez "g" gives "x#g".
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
		rw.oznDrzava.setValue(potvrda.oznDrzavaIzdavanja.getValue());
		rw.postOzn.setValue(potvrda.postOznIzdavanja.getValue());
		// fetchRest runs only after all four lookup values are set, since they form the lookup
		// key.
		rw.fetchRest();		
		
		Element mjestoIzdavanja=xmlData.createElement("mjestoIzdavanja");
		DataSourceServices.appendTextFromWrapperField(mjestoIzdavanja,rw.nazMjesto,xmlData);
						
		// A null name is reported with the same two values the lookup used, formatted as strings
		// in key-column order.
		if(rw.nazMjesto.isNull()){
			
			String[] keyColumnValues=new String[2];
			keyColumnValues[0]=potvrda.oznDrzavaIzdavanja.getFormatted();
			keyColumnValues[1]=potvrda.postOznIzdavanja.getFormatted();
			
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
			
		return mjestoIzdavanja;
		
	}//getDataElement		
	
}//DS_mjestoIzdavanja
