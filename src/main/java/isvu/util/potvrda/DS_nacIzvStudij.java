/*
 * Looks up the name for the Potvrda's oznNacIzvStudij code, using the Potvrda's language and the
 * required padez attribute. The name is wrapped in a "nacIzvStudij" element. When the name comes
 * back null, a not-described-value record for table nacIzvStudij, keyed by oznNacIzvStudij, is
 * passed to DataSourceServices. That call adds it to the error document and maps. The element is
 * returned in both cases.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.NazNacIzvStudijWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_nacIzvStudij extends StudomatDataSource{
	
	private String padez;
	
	public DS_nacIzvStudij(Element dataSourceElement) throws CustomException{
		super(dataSourceElement);
	}
	
	@Override
	protected void setMembersFromAttributeValues() throws CustomException{
		// An absent attribute reads as an empty string under DOM, so a source without padez cannot
		// be set up.
		padez=datasourceElement.getAttribute("padez");		
		if(padez.equals("")){
			throw new CustomException("datasource element "+datasourceName+" mora imati definiran atribut 'padez'");
		}		
	}
	
	@Override
	public String getKey() {
		// The key is name plus "#" plus padez, so two configurations differing only in padez get
		// separate keys.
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
		rwec.setDetachPattern("/nazNacIzvStudij/padezJezik/*");		
		NazNacIzvStudijWrapper rw=new NazNacIzvStudijWrapper(rwec);
		rw.oznJezik.setValue(potvrda.oznJezik.getValue());
		rw.oznPadez.setValue(padez);
		// The code value is taken from the Potvrda as is. Language, padez and this code together
		// make up the lookup key.
		rw.oznNacIzvStudij.setValue(potvrda.oznNacIzvStudij.getValue());		
				
		rw.fetchRest();
		
		Element nacIzvStudij=xmlData.createElement("nacIzvStudij");
		DataSourceServices.appendTextFromWrapperField(nacIzvStudij,rw.nazNacIzvStudij,xmlData);
				
		// The report carries one key column, filled with the code as formatted text.
		if(rw.nazNacIzvStudij.isNull()){
			
			String[] keyColumnValues=new String[1];
			keyColumnValues[0]=potvrda.oznNacIzvStudij.getFormatted();
			
			// The record's padez position is given null here, even though the lookup itself used
			// padez.
			DataSourceServices.NotDescribedValue notDescribedValue=new DataSourceServices.NotDescribedValue("nacIzvStudij",
																	  "nazNacIzvStudij","nazNacIzvStudij",
																	  null,
																	  new String[]{"oznNacIzvStudij"},
																	  keyColumnValues);			
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
										   columnsHashMap,
										   padezHashMap,									   
										   xmlError,
										   notDescribedValue,
										   notDescribedValuesHashMap);								
		}//if(rw.nazNacIzvStudij.isNull())
			
		return nacIzvStudij;		
	}//getDataElement		
	
}//DS_nacIzvStudij
