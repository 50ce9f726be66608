/*
 * Builds a klasaUrudzbeniBroj element with klasa and urudzbeniBroj children. Their values come
 * from the Potvrda when it is a PotvrdaRazlikovni and are empty text otherwise.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;

import isvu.util.DataSourceServices;
import isvu.util.stud.PotvrdaRazlikovni;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_klasaUrudzbeniBroj extends StudomatDataSource
{
	public DS_klasaUrudzbeniBroj (Element dataSourceElement) throws CustomException
	{
		super (dataSourceElement);	
	}
	
	protected void setMembersFromAttributeValues() throws CustomException 
	{
	}
	
	public String getKey()
	{
		return datasourceName;
	}
	
	public Element getDataElement (Element reportTemplateElement,
									Document xmlData,
									Map notDescribedValuesHashMap,
									Map unknownValuesHashMap,
									Map tablesHashMap,
									Map columnsHashMap,
									Map padezHashMap,
									Document xmlError,
									Potvrda potvrda)
	throws SQLException, CustomException
	{
		// Both fields start as empty text, which is what any Potvrda other than PotvrdaRazlikovni
		// ends up with.
		CharField klasaCharField = new CharField();
		CharField urudzbeniBrojCharField = new CharField();
		
		klasaCharField.setValue("");
		urudzbeniBrojCharField.setValue("");
		
		if (potvrda instanceof PotvrdaRazlikovni)
		{
			PotvrdaRazlikovni p = (PotvrdaRazlikovni) potvrda;
			// The local fields are replaced by the ones the Potvrda returns rather than having
			// values copied into them.
			klasaCharField = p.getKlasa();
			urudzbeniBrojCharField = p.getUrudzbeniBroj();
		}
		
		// Children are appended in the fixed order klasa then urudzbeniBroj, and each gets text
		// whether or not values were found.
		Element klasaUrBroj = xmlData.createElement("klasaUrudzbeniBroj");
		
		Element klasa = xmlData.createElement("klasa");
		klasaUrBroj.appendChild(klasa);
		DataSourceServices.appendTextFromWrapperField(klasa, klasaCharField, xmlData);
		
		Element urudzbeniBroj = xmlData.createElement("urudzbeniBroj");
		klasaUrBroj.appendChild(urudzbeniBroj);
		DataSourceServices.appendTextFromWrapperField(urudzbeniBroj, urudzbeniBrojCharField, xmlData);

		return klasaUrBroj;
	}
}
