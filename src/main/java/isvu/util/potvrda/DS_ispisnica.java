/*
 * Builds an ispisnica element with the children klasa, urudzbeniBroj, datDanas and datPravaDo. The
 * first two come from the Potvrda when it is an Ispisnica and are empty otherwise. The two dates
 * come from one SELECT that reads the database's current date together with datPravaDo from
 * studStudijVU for the student's JMBAG, sifVU and paralelniStudij.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;
import isvu.util.stud.Ispisnica;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_ispisnica extends StudomatDataSource
{
	public DS_ispisnica (Element dataSourceElement) throws CustomException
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
		// klasa and urudzbeniBroj are appended before their text is filled, which fixes them as
		// the first two children, in that order.
		Element ispisnica = xmlData.createElement("ispisnica");
		Element klasa     = xmlData.createElement("klasa");
		      ispisnica.appendChild(klasa);
		Element urudzbeniBroj = xmlData.createElement("urudzbeniBroj");
		      ispisnica.appendChild(urudzbeniBroj);
		
		// Only an Ispisnica carries these values. Any other Potvrda gets empty text in both
		// children, so the element always has the same shape.
		if (potvrda instanceof Ispisnica)
		{
			Ispisnica isp = (Ispisnica)potvrda;
			DataSourceServices.appendTextFromWrapperField(urudzbeniBroj, isp.getUrudzbeniBroj(), xmlData);
			DataSourceServices.appendTextFromWrapperField(klasa, isp.getKlasa(), xmlData);
		}
		else // prazno
		{
			// One empty field serves both children, since it is only read from.
			CharField c = new CharField();
			c.setValue("");
			DataSourceServices.appendTextFromWrapperField(urudzbeniBroj, c, xmlData);
			DataSourceServices.appendTextFromWrapperField(klasa, c, xmlData);
		}
		
		DateField datDanas   = new DateField();
		DateField datPravaDo = new DateField();
		
		// Two fields for the two selected columns, in the same order.
		WrapperField[] wfields = {
			datDanas,
			datPravaDo
		};			
		
		String selectText =
			"SELECT TODAY, datPravaDo " + 
			"FROM studStudijVU " +
			"WHERE JMBAG = "         + potvrda.JMBAG.getQuotedFormatted() +
			" AND sifVU = "          + potvrda.sifVU.getString() +
			" AND paralelniStudij = "+ potvrda.paralelniStudij.getQuotedFormatted();
			
		DbStatement.executeSelectIntoAndRelease(selectText, wfields);
		
		// Dates are appended after the first two children, giving the order klasa, urudzbeniBroj,
		// datDanas, datPravaDo.
		Element datumDanas = xmlData.createElement("datDanas");
		ispisnica.appendChild(datumDanas);
		DataSourceServices.appendTextFromWrapperField(datumDanas, datDanas, xmlData);

		Element datumPravaDo = xmlData.createElement("datPravaDo");
		ispisnica.appendChild(datumPravaDo);
		DataSourceServices.appendTextFromWrapperField(datumPravaDo, datPravaDo, xmlData);
		
		return ispisnica;
	}
}
