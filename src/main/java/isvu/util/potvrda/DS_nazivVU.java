/*
 * Looks up the name of the organisational unit whose code is the Potvrda's sifVU, in the Potvrda's
 * language and the required padez. The name is returned as a "nazivVU" element. When no name comes
 * back, a not-described-value record is passed to DataSourceServices. The record names table
 * orgJed, key column sifOrgJed and the padez used. The element is returned whether or not the name
 * was found.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.NazOrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_nazivVU extends StudomatDataSource{
	
	private String padez;
	
	public DS_nazivVU(Element dataSourceElement) throws CustomException{
		super(dataSourceElement);
	}
	
	@Override
	protected void setMembersFromAttributeValues() throws CustomException{
		// DOM yields an empty string for a missing attribute, so this rejects configurations
		// without padez.
		padez=datasourceElement.getAttribute("padez");		
		if(padez.equals("")){
			throw new CustomException("datasource element "+datasourceName+" mora imati definiran atribut 'padez'");
		}		
	}
	
	@Override
	public String getKey() {
		// The key is name and padez joined by "#", for example "x#g".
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
		rwec.setDetachPattern("/nazOrgJed/padezJezik/*|/nazOrgJed/orgJed/*");
		NazOrgJedWrapper rw=new NazOrgJedWrapper(rwec);
		rw.oznJezik.setValue(potvrda.oznJezik.getValue());
		rw.oznPadez.setValue(padez);
		// sifVU from the Potvrda serves as the sifOrgJed lookup value.
		rw.sifOrgJed.setValue(potvrda.sifVU.getValue());
		rw.fetchRest();
		
		Element nazivVU=xmlData.createElement("nazivVU");		
		DataSourceServices.appendTextFromWrapperField(nazivVU,rw.nazOrgJed,xmlData);
						
		// On a null name, the report's only key value is sifVU formatted as text, matching the
		// lookup code.
		if(rw.nazOrgJed.isNull()){
			
			String[] keyColumnValues=new String[1];
			keyColumnValues[0]=potvrda.sifVU.getFormatted();						
			
			DataSourceServices.NotDescribedValue notDescribedValue=new DataSourceServices.NotDescribedValue("orgJed",
																	  "nazOrgJed","nazOrgJed",
																	  padez,
																	  new String[]{"sifOrgJed"},
																	  keyColumnValues);			
			DataSourceServices.appendNotDescribedValueElement(tablesHashMap,
										   columnsHashMap,
										   padezHashMap,									   									   
										   xmlError,
										   notDescribedValue,
										   notDescribedValuesHashMap);						
		}//if(rw.nazOrgJed.isNull())
		
		return nazivVU;
		
	}//getDataElement		
	
}//DS_nazivVU
