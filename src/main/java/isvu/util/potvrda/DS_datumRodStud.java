/*
 * Builds a datumRodStud element from the student's birth date held by the Potvrda: the date
 * itself, its year, month and day numbers, and the month name in the case named by the padez
 * attribute. The database computes year, month and day from the quoted birth date in one SELECT,
 * which also looks up the month name through an outer join. The date field is set in Java after
 * the query, and then all five fields are appended. A missing month name is reported to the error
 * document as a not-described value.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.common.DateZaglavljeWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 
 * Datasource za datum rodjenja studenta
 * Primjer: 12. prosinca 2003. na padezu 6
 * ovakva dva datuma:<br>
 * 01-01-2003<br>
 * 31-12-2003<br>
 * ne mogu koristiti isti <code>datasource</code> element<br>
 * zato se uz datum razdvaja i na razlicite padeze,
 * pa mora biti zadan atribut padez.<br>
 * <i>pravila za getDataElement vide u parent klasi</i>
 */
public class DS_datumRodStud extends StudomatDataSource
{
	/**
	 * Case code from the padez attribute; it feeds the key, the SQL filter and the error report.
	 */
	private String padez ;
	
	public DS_datumRodStud (Element dataSourceElement) throws CustomException
	{
		super (dataSourceElement);	
	}
	
	/**
	 * An absent attribute reads as an empty string, so a missing or blank padez is rejected.
	 */
	protected void setMembersFromAttributeValues() throws CustomException 
	{
		padez = datasourceElement.getAttribute("padez");
		if (padez.equals(""))
				throw new CustomException ("datasource element " + datasourceName
				  + " mora imati definiran atribut 'padez'");
	}
	
	/**
	 * Key of name plus case, for example datum#6, so each case gets its own datasource.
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
	throws CustomException, SQLException
	{
		DateZaglavljeWrapper rw = new DateZaglavljeWrapper();
		
		// Four fields for the four selected columns, in the same order; datum is not selected and
		// is filled separately below.
		WrapperField[] wfields = {
			rw.rbrGodina,
			rw.rbrMjesec,
			rw.rbrDan,
			rw.nazMjesec
		};
		
		// The birth date is inlined as a quoted literal in each date function and in the month
		// filter. For example, a December birth date yields rbrMjesec 12 and matches nazMjesec
		// rows with rbrMjesec 12, while the OUTER join leaves nazMjesec null when no name exists.
		String sel = 
		  "SELECT YEAR(" + potvrda.datRodStud.getQuotedFormatted() + ") rbrGodina" +
		  "     , MONTH(" + potvrda.datRodStud.getQuotedFormatted() + ") rbrMjesec" +
		  "     , DAY("   + potvrda.datRodStud.getQuotedFormatted() + ") rbrDan" +
		  "     , nazMjesec " +
		  "FROM padezJezik, OUTER nazMjesec " +
		  " WHERE padezJezik.oznJezik = " + potvrda.oznJezik.getQuotedFormatted() +
		  "   AND rbrMjesec = MONTH(" + potvrda.datRodStud.getQuotedFormatted() + ")" +
		  "   AND padezJezik.oznPadez = nazMjesec.oznPadez" +
		  "   AND padezJezik.oznJezik = nazMjesec.oznJezik" +
		  "   AND padezJezik.oznPadez = '" + padez + "'" ;
		DbStatement.executeSelectIntoAndRelease (sel, wfields);
		
		// datum comes straight from the Potvrda rather than from the query, and it is set before
		// the appends so that the datum child carries the birth date.
		rw.datum.setValue(potvrda.datRodStud.getValue()); // moze se u izvornom xmlu "napisati" sa rw.datum
		
		Element datRodStud = xmlData.createElement("datumRodStud");
		DataSourceServices.appendChildFromWrapperField
			(datRodStud, rw.datum,     xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datRodStud, rw.rbrMjesec, xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datRodStud, rw.rbrGodina, xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datRodStud, rw.rbrDan,    xmlData);
		DataSourceServices.appendChildFromWrapperField
			(datRodStud, rw.nazMjesec, xmlData);
		
		// A missing month name is reported with the month number as its key; the element is still
		// returned.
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
		
		return datRodStud;
	}
}
