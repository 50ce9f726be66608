/*
 * Builds a prijepisOcjena element with one ocjena child per row of a stored procedure called with
 * the Potvrda's JMBAG, sifVU, paralelniStudij and oznJezik. Each child starts with a locally
 * counted rbrOcjena and then holds the ten fetched fields in cursor order. A row with no nazPred
 * is also reported to xmlError, and its child stays in the output.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.PrijepisOcjenaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prijepisOcjena extends StudomatDataSource {

	public DS_prijepisOcjena(Element dataSourceElement) throws CustomException {
		super(dataSourceElement);
	}

	protected void setMembersFromAttributeValues() throws CustomException {
		// no additional attributes
	}

	public String getKey() {
		// No attributes are read, so the key is just the name.
		return datasourceName;
	}

	public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap,
			Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError,
			Potvrda potvrda)
			throws SQLException, CustomException {

		PrijepisOcjenaWrapper rw = new PrijepisOcjenaWrapper();

		DbCursor dbc = new DbCursor();
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisOcjenaPotvrda("
				+ potvrda.JMBAG.getQuotedFormatted() + "," + potvrda.sifVU.getQuotedFormatted() + ","
				+ potvrda.paralelniStudij.getQuotedFormatted() + ","
				+ potvrda.oznJezik.getQuotedFormatted() + ")",
				
				new WrapperField[] { rw.sifPred, rw.nazPred,
						rw.satiUkupno1, rw.satiUkupno2, rw.ectsBod,
						rw.datumIspit, rw.kratOcjena, rw.nazOcjena,
						rw.ulaziProsjek, rw.polazeSe });

		Element prijepisOcjena = xmlData.createElement("prijepisOcjena");
		// The counter is local, so numbering starts again at 1 on each call and follows fetch
		// order; for example, the third row fetched gets 3.
		int rbrOcjena = 0;

		while (dbc.fetchNext()) {
			Element ocjena = xmlData.createElement("ocjena");
			prijepisOcjena.appendChild(ocjena);

			rbrOcjena++;
			
			Integer rbrOcjenaInteger = new Integer(rbrOcjena);
			Element rbrOcjenaElement = xmlData.createElement("rbrOcjena");
			rbrOcjenaElement.appendChild(xmlData.createTextNode(rbrOcjenaInteger.toString()));
			ocjena.appendChild(rbrOcjenaElement);
			
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.sifPred, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.nazPred, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.satiUkupno1, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.satiUkupno2, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.ectsBod, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.datumIspit, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.kratOcjena, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.nazOcjena, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.ulaziProsjek, xmlData);
			DataSourceServices.appendChildFromWrapperField(ocjena, rw.polazeSe, xmlData);

			// Reported for table pred under key sifPred, with padez fixed at no rather than taken
			// from an attribute.
			if (rw.nazPred.isNull()) {
				String[] KeyColumnName = new String[1];
				KeyColumnName[0] = "sifPred";

				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = rw.sifPred.getFormatted();

				DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
						"pred", "nazPred", "nazPred", "no",
						KeyColumnName, keyColumnValues);

				DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap,
						xmlError, notDescribedValue, notDescribedValuesHashMap);
			}
		}
		// With no rows, the element is returned with no children.
		return prijepisOcjena;
	}

}
