/*
 * Builds a "mirovanja" element listing academic years that two stored procedures return for the
 * student. Both procedures are keyed by the JMBAG, sifVU and paralelniStudij values on the
 * Potvrda. The first procedure's rows go under a "pravaObveze" child and the second's under an
 * "obveze" child, with one "akGodMirovanja" child per row. One cursor and one IntegerField serve
 * both queries, so each row's value has to be written into the XML before the next fetch replaces
 * it.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_mirovanja extends StudomatDataSource{
	
	private String padez;
	
	public DS_mirovanja(Element dataSourceElement) throws CustomException{
		super(dataSourceElement);
	}
	
	@Override
	protected void setMembersFromAttributeValues() throws CustomException{		
		//nema potrebe
	}
	
	@Override
	public String getKey() {
		// setMembersFromAttributeValues reads nothing here, so the name alone forms the key and
		// every instance with the same name shares it.
		return datasourceName;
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
		
		Element mirovanja=xmlData.createElement("mirovanja");		
		
		//prava i obveze koji mirjuju
		Element pravaObveze=xmlData.createElement("pravaObveze");
		mirovanja.appendChild(pravaObveze);
			
		// This single field is the output column for both queries, and each fetchNext overwrites
		// its value.
		IntegerField akGodMirovanja=new IntegerField();	
		
		DbCursor dbc=new DbCursor();
		dbc.openAndRelease("EXECUTE PROCEDURE getAkGodinaMirujuPravaIObveze ("+potvrda.JMBAG.getQuotedFormatted()+","+potvrda.sifVU.getQuotedFormatted()+","+potvrda.paralelniStudij.getQuotedFormatted()+")",
						   new WrapperField [] {akGodMirovanja});
		
		// Each fetched row adds one child. With no rows, pravaObveze stays empty but is still
		// attached to mirovanja.
		while(dbc.fetchNext()){			
			Element akGodMirovanjaElement=xmlData.createElement("akGodMirovanja");
			pravaObveze.appendChild(akGodMirovanjaElement);			
			DataSourceServices.appendTextFromWrapperField(akGodMirovanjaElement,akGodMirovanja,xmlData);			
		}
		
		
		//obveze
		Element obveze=xmlData.createElement("obveze");
		mirovanja.appendChild(obveze);
				
		// The same cursor is reopened for the second procedure, so the first loop has to finish
		// reading before this call.
		dbc.openAndRelease("EXECUTE PROCEDURE getAkGodinaMirujuObveze ("+potvrda.JMBAG.getQuotedFormatted()+","+potvrda.sifVU.getQuotedFormatted()+","+potvrda.paralelniStudij.getQuotedFormatted()+")",
						   new WrapperField [] {akGodMirovanja});
	
		while(dbc.fetchNext()){			
			Element akGodMirovanjaElement=xmlData.createElement("akGodMirovanja");
			obveze.appendChild(akGodMirovanjaElement);		
			DataSourceServices.appendTextFromWrapperField(akGodMirovanjaElement,
									   akGodMirovanja,
									   xmlData);
		}
						
		return mirovanja;
		
	}//getDataElement		
	
}//DS_mirovanja
