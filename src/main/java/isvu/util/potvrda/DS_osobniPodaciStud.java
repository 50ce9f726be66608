/*
 * Reads the student row for the Potvrda's JMBAG and copies six fields into an "osobniPodaciStud"
 * element, one child per field. The fields are prezStud, imeStud, djevPrezime, spol, JMBAG and
 * OIB, in that order. This source reads no attributes and sends nothing to the error maps or
 * document.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;

import isvu.db.wrapper.basic.StudWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_osobniPodaciStud extends StudomatDataSource{		
	

	public DS_osobniPodaciStud(Element dataSourceElement) throws CustomException{
		super(dataSourceElement);
	}
	
	@Override
	protected void setMembersFromAttributeValues() throws CustomException{
	}	
		
		
	@Override
	public String getKey() {
		// With no configuring attributes, the datasource name alone is the key.
		return datasourceName;
	}	
	
	@Override
	public Element getDataElement(final Element reportTemplateElement, 
								  final Document xmlData, 
								  final Map notDescribedValuesHashMap, 
								  final Map unknownValuesHashMap, 
								  final Map tablesHashMap, 
								  final Map columnsHashMap,
								  final Map padezHashMap,
								  final Document xmlError,
								  final Potvrda potvrda) 
			   throws SQLException, CustomException{		
		
		RowWrapperExpandConstraint rwec=new RowWrapperExpandConstraint();
		
		// An attach pattern on /stud is set here, where the other sources set detach patterns.
		rwec.setAttachPattern("/stud");
		StudWrapper rw=new StudWrapper(rwec);
		
		// JMBAG is the only lookup value; fetchRest fills the other fields of the row from it.
		rw.JMBAG.setValue(potvrda.JMBAG.getValue());					
		rw.fetchRest();		
		
		Element osobniPodaciStud=xmlData.createElement("osobniPodaciStud");
		
		// Children appear in the order of these calls, so reordering them changes the XML output.
		DataSourceServices.appendChildFromWrapperField(osobniPodaciStud,rw.prezStud,xmlData);
		DataSourceServices.appendChildFromWrapperField(osobniPodaciStud,rw.imeStud,xmlData);
		DataSourceServices.appendChildFromWrapperField(osobniPodaciStud,rw.djevPrezime,xmlData);
		DataSourceServices.appendChildFromWrapperField(osobniPodaciStud,rw.spol,xmlData);
		DataSourceServices.appendChildFromWrapperField(osobniPodaciStud,rw.JMBAG,xmlData);
		DataSourceServices.appendChildFromWrapperField(osobniPodaciStud,rw.OIB,xmlData);
						
		return osobniPodaciStud;
		
	}//getDataElement	
	
	
}//DS_osobniPodaciStud
