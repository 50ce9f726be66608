/*
 * Builds a drzavaRodStud element whose text is the name of the student's country of birth in the
 * Potvrda's language, read through a NazDrzavaWrapper keyed by language and country code. It then
 * checks two failure cases and writes one error-document entry for whichever applies first.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;

import isvu.db.wrapper.basic.NazDrzavaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_drzavaRodStud extends StudomatDataSource
{
	public DS_drzavaRodStud (Element dataSourceElement) throws CustomException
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
		// Both key fields are set before fetchRest is called, and nazDrzava is read from the
		// wrapper only after that call.
		NazDrzavaWrapper rw = new NazDrzavaWrapper();
		rw.oznJezik.setValue(potvrda.oznJezik.getValue());
		rw.oznDrzava.setValue(potvrda.oznDrzavaRodStud.getValue());
		rw.fetchRest();
		
		Element drzavaRodStud = xmlData.createElement("drzavaRodStud");
		DataSourceServices.appendTextFromWrapperField(drzavaRodStud, rw.nazDrzava, xmlData);
		
		// error obrade
		if (potvrda.oznDrzavaRodStud.isNull())
		{
			// A null country code on the student is reported as an unknown oznDrzavaRodj in table
			// stud, keyed by JMBAG. The name check is skipped in that case, so at most one entry
			// is written.
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = potvrda.JMBAG.getFormatted();
			DataSourceServices.UnknownValue unknownValue =
				new DataSourceServices.UnknownValue("stud", new String[]{"JMBAG"}, keyColumnValues, new String[]{"oznDrzavaRodj"});
			DataSourceServices.appendUnknownValueElement
				(tablesHashMap, columnsHashMap, xmlError,
				  unknownValue, unknownValuesHashMap);
		}
		else if (rw.nazDrzava.isNull())
		{
			// A code that is present but has no name is a not-described value; padez is null
			// because country names are not split by case here.
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = potvrda.oznDrzavaRodStud.getFormatted();
			DataSourceServices.NotDescribedValue notDescribedValue =
				new DataSourceServices.NotDescribedValue("drzava", "nazDrzava", "nazDrzava", null,
										new String[]{"oznDrzava"}, keyColumnValues);
			
			DataSourceServices.appendNotDescribedValueElement
				(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
				  notDescribedValue, notDescribedValuesHashMap);
		}
		
		return drzavaRodStud;
	}
}
