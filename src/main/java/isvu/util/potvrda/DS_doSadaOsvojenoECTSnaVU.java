/*
 * Builds an osvojenoECTSnaVU element whose text is the ECTS credit total that a stored procedure
 * returns for the JMBAG, sifVU and paralelniStudij of the Potvrda. If the procedure fails with
 * code -746 and the exact no-ECTS message, a second procedure lists the courses involved. Each of
 * those courses is reported to the error document as an unknown ECTSBod value, and the element is
 * returned without text. Any other SQL error is rethrown.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_doSadaOsvojenoECTSnaVU extends StudomatDataSource
{
	/**
	 * Compared against the trimmed exception message; together with code -746 it picks the one
	 * failure handled here.
	 */
	private static final String NEMA_ECTS_BODOVA_ERROR = 
	  "Potvrda - ECTS nisu upisani za predmete";
	
	public DS_doSadaOsvojenoECTSnaVU (Element dataSourceElement) throws CustomException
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
		// Four digits with one after the point leave three before it, so values up to 999.9 fit.
		DecimalField osvojenoECTSbodova = new DecimalField();
		osvojenoECTSbodova.setDigits(4);
		osvojenoECTSbodova.setDecimals(1);
		osvojenoECTSbodova.setFormat("###.#");
			
		Element osvojenoECTSnaVU = xmlData.createElement("osvojenoECTSnaVU");
		
		try
		{
			DbStatement.executeSelectIntoAndRelease (
					"EXECUTE PROCEDURE getBrojECTSdoSadaNaVU ("
					+ potvrda.JMBAG.getQuotedFormatted() + ","
					+ potvrda.sifVU.getQuotedFormatted() + ","
					+ potvrda.paralelniStudij.getQuotedFormatted()
					+ ")"
					, new WrapperField[] {osvojenoECTSbodova});
		} 
		catch (SQLException e) 
		{
			// Only this code with exactly this message becomes per-course reports; every other
			// failure is rethrown unchanged.
			if (e.getErrorCode() == -746 && e.getMessage().trim().equals(NEMA_ECTS_BODOVA_ERROR))
			{
				// prijavi sve predmete bez upisanih ECTS bodova
				IntegerField sifPred = new IntegerField();
				
				WrapperField[] wfields = {
					sifPred
				};	
				
				// The cursor walks each course that the second procedure returns for the same
				// three arguments.
				DbCursor dbc = new DbCursor();
				dbc.openAndRelease("EXECUTE PROCEDURE getPredBezECTSNaStudijVUUkupno ("
						+ potvrda.JMBAG.getQuotedFormatted() + ","
						+ potvrda.sifVU.getQuotedFormatted() +	","
						+ potvrda.paralelniStudij.getQuotedFormatted()
						+ ")"
						, wfields);
				
				// Each fetched course code becomes an unknown-value entry in table pred, keyed by
				// sifPred, with ECTSBod named as the missing column.
				while (dbc.fetchNext())
				{
					String[] keyColumnValues = new String[1];
					keyColumnValues[0] = sifPred.getFormatted();
					DataSourceServices.UnknownValue unknownValue =
						new DataSourceServices.UnknownValue("pred", new String[]{"sifPred"}, keyColumnValues, new String[]{"ECTSBod"});
					DataSourceServices.appendUnknownValueElement
						(tablesHashMap, columnsHashMap, xmlError,
						  unknownValue, unknownValuesHashMap);
				}
				
				// Returns the element without text instead of throwing, leaving the per-course
				// entries in the error document.
				return osvojenoECTSnaVU;
			}
			else
				throw e;
		}
		
		
		// Reached only when the first procedure succeeded; its total becomes the element's text.
		DataSourceServices.appendTextFromWrapperField
			(osvojenoECTSnaVU, osvojenoECTSbodova, xmlData);
		
		return osvojenoECTSnaVU;
	}
}
