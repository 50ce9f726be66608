/*
 * Builds a prijepisNepolozPredmeta element with one predmet child per row of a stored procedure
 * called with the Potvrda's JMBAG, sifVU, paralelniStudij and oznJezik. Each child gets rbrPred,
 * sifPred, nazPred, both satiUkupno fields and ectsBod, in that order. A row with no nazPred is
 * also reported to xmlError, and its child is kept.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.PrijepisNepolozPredmetaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prijepisNepolozPredmeta extends StudomatDataSource {

	public DS_prijepisNepolozPredmeta(Element dataSourceElement) throws CustomException {
		super(dataSourceElement);
	}

	protected void setMembersFromAttributeValues() throws CustomException {
		// no additional attributes
	}

	/**
	 * No attributes are read, so the name alone serves as the key.
	 */
	public String getKey() {
		return datasourceName;
	}

	public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap,
			Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError,
			Potvrda potvrda)
			throws SQLException, CustomException {

		PrijepisNepolozPredmetaWrapper rw = new PrijepisNepolozPredmetaWrapper();

		Element prijepisNepolozPredmeta = xmlData.createElement("prijepisNepolozPredmeta");

		// When ispisNepolozPredmeta is N, the empty element is returned without calling the
		// procedure; any other value runs it.
		if (potvrda.ispisNepolozPredmeta.getString().equals("N"))
			return prijepisNepolozPredmeta;

		DbCursor dbc = new DbCursor();
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisNepolozPredmetaPotvrda ("
				+ potvrda.JMBAG.getQuotedFormatted() + "," + potvrda.sifVU.getQuotedFormatted() + ","
				+ potvrda.paralelniStudij.getQuotedFormatted() + ","
				+ potvrda.oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { rw.rbrPred, rw.sifPred, rw.nazPred,
						rw.satiUkupno1, rw.satiUkupno2, rw.ectsBod,
						rw.ulaziProsjek, rw.polazeSe });

		while (dbc.fetchNext()) {
			Element predmet = xmlData.createElement("predmet");
			prijepisNepolozPredmeta.appendChild(predmet);
			DataSourceServices.appendChildFromWrapperField(predmet, rw.rbrPred, xmlData);
			DataSourceServices.appendChildFromWrapperField(predmet, rw.sifPred, xmlData);
			DataSourceServices.appendChildFromWrapperField(predmet, rw.nazPred, xmlData);
			DataSourceServices.appendChildFromWrapperField(predmet, rw.satiUkupno1, xmlData);
			DataSourceServices.appendChildFromWrapperField(predmet, rw.satiUkupno2, xmlData);
			DataSourceServices.appendChildFromWrapperField(predmet, rw.ectsBod, xmlData);

			// Recorded for table pred, keyed by sifPred, with padez fixed at no rather than taken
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

		return prijepisNepolozPredmeta;
	}

}
