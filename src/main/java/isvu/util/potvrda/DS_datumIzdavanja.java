/*
 * Builds a datumIzdavanja XML element holding today's date and time, its year, month and day
 * numbers, and the month name in the grammatical case named by the padez attribute.
 * setMembersFromAttributeValues reads that case, and the case becomes part of the key. One SELECT
 * fills a CurrentDateZaglavljeWrapper, and its fields are then appended as children of the new
 * element. When no month name exists for the language and case, the method writes a
 * not-described-value entry to the error document instead of failing.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.common.CurrentDateZaglavljeWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Datasource za tekuci datum na razlicitim padezima
 * Primjer: 12. prosinca 2003. na padezu 6
 * ovakva dva datuma:<br>
 * 01-01-2003<br>
 * 31-12-2003<br>
 * ne mogu koristiti isti <code>datasource</code> element<br>
 * zato se uz tekuci datum razdvaja i na razlicite padeze,
 * pa mora biti zadan atribut padez.<br>
 * <i>pravila za getDataElement vide u parent klasi</i>
 */
public class DS_datumIzdavanja extends StudomatDataSource
{
	/**
	 * Case code taken from the padez attribute. It is used in the key, in the SQL filter on
	 * padezJezik.oznPadez and in any not-described-value report.
	 */
	private String padez;
	
	public DS_datumIzdavanja (Element dataSourceElement) throws CustomException
	{
		super (dataSourceElement);	
	}
	
	/**
	 * DOM getAttribute returns an empty string for an absent attribute, so this one check rejects
	 * both a missing padez and a blank one.
	 */
	protected void setMembersFromAttributeValues() throws CustomException 
	{
		padez = datasourceElement.getAttribute("padez");
		if (padez.equals(""))
				throw new CustomException ("datasource element " + datasourceName
				  + " mora imati definiran atribut 'padez'");
	}
	
	/**
	 * Name plus case: a datasource named datum with padez 6 gives the key datum#6, so uses with
	 * different cases stay separate.
	 */
	public String getKey()
	{
		return datasourceName + "#" + padez;		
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
		CurrentDateZaglavljeWrapper rw = new CurrentDateZaglavljeWrapper();
		
		// Seven fields for the seven selected columns, kept in the same order as the SELECT that
		// fills them.
		WrapperField[] wfields = {
			rw.datum,
			rw.vrijeme,
			rw.rbrGodina,
			rw.rbrMjesec,
			rw.rbrDan,
			rw.oznPadez,
			rw.nazMjesec
		};
		
		// The OUTER join on nazMjesec keeps the padezJezik row even when no month name exists for
		// this language and case. In that case nazMjesec comes back null instead of the query
		// returning no row, and the null is handled below.
		String sel = 
		  "SELECT TODAY" +
		  "     , CURRENT HOUR TO SECOND" +
		  "     , YEAR(TODAY) rbrGodina" +
		  "     , MONTH(TODAY) rbrMjesec" +
		  "     , DAY(TODAY) rbrMjesec" +
		  "     , padezJezik.oznPadez" +
		  "     , nazMjesec " +
		  "FROM padezJezik, OUTER nazMjesec " +
		  " WHERE padezJezik.oznJezik = " + potvrda.oznJezik.getQuotedFormatted() +
		  "   AND rbrMjesec = MONTH(TODAY)" +
		  "   AND padezJezik.oznPadez = nazMjesec.oznPadez" +
		  "   AND padezJezik.oznJezik = nazMjesec.oznJezik" +
		  "   AND padezJezik.oznPadez = '" + padez + "'" ;
		DbStatement.executeSelectIntoAndRelease (sel, wfields);
		
		// Children are appended in the order datum, vrijeme, rbrMjesec, rbrGodina, rbrDan,
		// nazMjesec.
		Element datumIzdavanja = xmlData.createElement("datumIzdavanja");
		DataSourceServices.appendChildFromWrapperField
			(datumIzdavanja, rw.datum,     xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datumIzdavanja, rw.vrijeme, xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datumIzdavanja, rw.rbrMjesec, xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datumIzdavanja, rw.rbrGodina, xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datumIzdavanja, rw.rbrDan,    xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datumIzdavanja, rw.nazMjesec, xmlData);

		// A null name means the outer join found no nazMjesec row for this month, language and
		// case. The month number, for example 12 in December, becomes the key of the reported
		// value, and the element is still returned with its other children.
		if (rw.nazMjesec.isNull()) 
		{
			String[] keyColumnValues = new String[1];
			keyColumnValues[0] = rw.rbrMjesec.getFormatted();
			DataSourceServices.NotDescribedValue notDescribedValue =
				new DataSourceServices.NotDescribedValue("mjesec", "nazMjesec", "nazMjesec", padez,
										new String[]{"rbrMjesec"}, keyColumnValues);
			
			DataSourceServices.appendNotDescribedValueElement
				(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
				  notDescribedValue, notDescribedValuesHashMap);
		}
		
		return datumIzdavanja;
	}
}
