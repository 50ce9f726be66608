/*
 * Builds a prijelaz XML element for one Potvrda. A stored procedure returns a sifOrgJed code and
 * extra text, and a NazOrgJedWrapper lookup then gives that code's nazOrgJed. The output then adds
 * either the parent's name, when sifNadOrgJed is set and is not 1, or the nazMjesto found from the
 * row's oznDrzava and postOzn. The three padez attributes read at setup give the oznPadez for
 * these three lookups. A name that comes back null is written to xmlError through
 * DataSourceServices instead of failing, and a missing first name or nazMjesto ends the element
 * early.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.NazMjestoWrapper;
import isvu.db.wrapper.basic.NazOrgJedWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prijelaz extends StudomatDataSource {
	/**
	 * Passed as oznPadez to the first nazOrgJed lookup and named in its not-described record;
	 * padezNadVU does the same for the parent lookup and padezMjesto for the nazMjesto lookup.
	 */
	private String padezVU;
	private String padezNadVU;
	private String padezMjesto;

	public DS_prijelaz(Element dataSourceElement) throws CustomException {
		super(dataSourceElement);
	}

	protected void setMembersFromAttributeValues() throws CustomException {
		padezVU = datasourceElement.getAttribute("padezVU");
		padezNadVU = datasourceElement.getAttribute("padezNadVU");
		padezMjesto = datasourceElement.getAttribute("padezMjesto");

		// Only an empty padezVU or padezNadVU leads to the throw; DOM getAttribute returns an
		// empty string for an absent attribute, so an absent padezMjesto on its own passes.
		if (padezVU.equals("") || padezNadVU.equals("")) {
			String name = getDatasourceName(datasourceElement);
			if (padezVU.equals("") || padezNadVU.equals("") || padezMjesto.equals("")) {
				throw new CustomException("datasource element " + name
						+ " mora imati definirane atribut 'padezVU', 'padezNadVU' i 'padezMjesto'");
			}
		}
	}

	/**
	 * All three padez values are part of the key, so two elements with the same name but different
	 * padez attributes get different keys; for example, name prijelaz with no, no and lo gives
	 * prijelaz#no#no#lo.
	 */
	public String getKey() {
		return datasourceName + "#" + padezVU + "#" + padezNadVU + "#" + padezMjesto;
	}

	public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap,
			Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError,
			Potvrda potvrda)
			throws SQLException, CustomException {

		IntegerField sifVUprijelaz = new IntegerField();
		CharField dodTekstPrelazVU = new CharField();

		Element prijelaz = xmlData.createElement("prijelaz");

		// One result row fills both fields; a null sifVUprijelaz leaves nothing to describe, and
		// the element is returned with no children.
		DbStatement.executeSelectIntoAndRelease("EXECUTE PROCEDURE getSifVUPrijelazSaZaStudij ("
				+ potvrda.JMBAG.getQuotedFormatted() + ", " + potvrda.sifVU.getQuotedFormatted() + ", "
				+ potvrda.paralelniStudij.getQuotedFormatted() + ", " + potvrda.oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { sifVUprijelaz, dodTekstPrelazVU });

		if (!sifVUprijelaz.isNull()) {

			// Appended before the lookup and filled with text further down, so it stays in the
			// output even on the early return.
			Element nazivVU = xmlData.createElement("nazivVU");
			prijelaz.appendChild(nazivVU);

			Element dodTekstPrelazVUelement = xmlData.createElement("dodTekstPrelazVU");
			DataSourceServices.appendTextFromWrapperField(dodTekstPrelazVUelement, dodTekstPrelazVU, xmlData);
			prijelaz.appendChild(dodTekstPrelazVUelement);

			// The three keys set next pick one nazOrgJed row; fetchRest fills the rest, including
			// the rw.orgJed fields that are read below.
			RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
			rwec.setDetachPattern("/nazOrgJed/padezJezik/*|/nazOrgJed/orgJed/*");
			NazOrgJedWrapper rw = new NazOrgJedWrapper(rwec);
			rw.oznJezik.setValue(potvrda.oznJezik.getValue());
			rw.oznPadez.setValue(padezVU);
			rw.sifOrgJed.setValue(sifVUprijelaz.getValue());
			rw.fetchRest();

			DataSourceServices.appendTextFromWrapperField(nazivVU, rw.nazOrgJed, xmlData);

			// With no name for the code, a record keyed by sifOrgJed goes to xmlError, and neither
			// the parent part nor the nazMjesto part is built.
			if (rw.nazOrgJed.isNull()) {

				String[] KeyColumnName = new String[1];
				KeyColumnName[0] = "sifOrgJed";

				String[] keyColumnValues = new String[1];
				keyColumnValues[0] = sifVUprijelaz.getFormatted();

				DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
						"orgJed", "nazOrgJed", "nazOrgJed", padezVU, KeyColumnName, keyColumnValues);

				DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap, xmlError,
						notDescribedValue, notDescribedValuesHashMap);

				return prijelaz;
			} // end if rw.nazOrgJed.isNull

			Element nazivNadVU = xmlData.createElement("nazivNadVU");
			prijelaz.appendChild(nazivNadVU);

			// A parent code of 1 takes the same path as no parent, the nazMjesto branch.
			if (!rw.orgJed.sifNadOrgJed.isNull() && rw.orgJed.sifNadOrgJed.getIntValue() != 1) {

				// The parent code is copied out first because rw is cleared and reloaded for the
				// parent row.
				IntegerField spremiSifNadVU = new IntegerField();
				spremiSifNadVU.setValue(rw.orgJed.sifNadOrgJed.getValue());

				rw.clearWrapperFields();
				rw.oznJezik.setValue(potvrda.oznJezik.getValue());
				rw.oznPadez.setValue(padezNadVU);
				rw.sifOrgJed.setValue(spremiSifNadVU.getValue());
				rw.fetchRest();

				// When the parent's sifVrOrgJed is 0, its name is fetched again with a fixed padez
				// and a prefix: lo with "u " for hr, no with "en " for fr, and no with "in " for
				// any other oznJezik. The chosen padez also replaces the padezNadVU field, so the
				// record below, later calls and getKey on this instance all use it.
				if (rw.orgJed.sifVrOrgJed.getIntValue() == 0) {
					rw.clearWrapperFields();
					rw.oznJezik.setValue(potvrda.oznJezik.getValue());
					rw.sifOrgJed.setValue(spremiSifNadVU.getValue());
					if (potvrda.oznJezik.getString().equals("hr")) {
						rw.oznPadez.setValue("lo");
						padezNadVU = "lo";
						rw.fetchRest();
						rw.nazOrgJed.setValue("u " + rw.nazOrgJed.getFormatted());
					} else {
						if (potvrda.oznJezik.getString().equals("fr")) {
							rw.oznPadez.setValue("no");
							padezNadVU = "no";
							rw.fetchRest();
							rw.nazOrgJed.setValue("en " + rw.nazOrgJed.getFormatted());
						} else {
							rw.oznPadez.setValue("no");
							padezNadVU = "no";
							rw.fetchRest();
							rw.nazOrgJed.setValue("in " + rw.nazOrgJed.getFormatted());
						} // end if oznJezik francuski
					} // end if oznJezik
				} // end if sifVrOrgJed == 0

				DataSourceServices.appendTextFromWrapperField(nazivNadVU, rw.nazOrgJed, xmlData);

				if (rw.nazOrgJed.isNull()) {

					String[] KeyColumnName = new String[1];
					KeyColumnName[0] = "sifOrgJed";

					String[] keyColumnValues = new String[1];
					keyColumnValues[0] = spremiSifNadVU.getString();

					DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
							"orgJed", "nazOrgJed", "nazOrgJed",
							padezNadVU,
							KeyColumnName, keyColumnValues);

					DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap,
							xmlError, notDescribedValue, notDescribedValuesHashMap);
				} // end if rw.nazOrgJed.isNull

			} // end if !rw.orgJed.sifNadOrgJed.isNull() && x != 1
			else {

				// Without postOzn the nazMjesto cannot be looked up, so an unknown-value record
				// for the postOzn column of orgJed is written and no nazivMjesto is added.
				if (rw.orgJed.postOzn.isNull()) {

					String[] KeyColumnName = new String[1];
					KeyColumnName[0] = "sifOrgJed";

					String[] keyColumnValues = new String[1];
					keyColumnValues[0] = rw.orgJed.sifOrgJed.getFormatted();

					DataSourceServices.UnknownValue unknownValue = new DataSourceServices.UnknownValue("orgJed",
							KeyColumnName, keyColumnValues, new String[] { "postOzn" });

					DataSourceServices.appendUnknownValueElement(tablesHashMap, columnsHashMap, xmlError, unknownValue,
							unknownValuesHashMap);
				} // end if rw.orgJed.postOzn.isNull
				else {

					Element nazivMjesto = xmlData.createElement("nazivMjesto");
					prijelaz.appendChild(nazivMjesto);

					RowWrapperExpandConstraint rwecMjesto = new RowWrapperExpandConstraint();
					rwecMjesto.setDetachPattern("/nazMjesto/*");

					// The row is found by oznJezik, padezMjesto and the unit's oznDrzava and
					// postOzn, and a missing name is reported under both of those key columns.
					NazMjestoWrapper mjestoWrapper = new NazMjestoWrapper(rwecMjesto);
					mjestoWrapper.oznJezik.setValue(potvrda.oznJezik.getValue());
					mjestoWrapper.oznPadez.setValue(padezMjesto);
					mjestoWrapper.oznDrzava.setValue(rw.orgJed.oznDrzava.getValue());
					mjestoWrapper.postOzn.setValue(rw.orgJed.postOzn.getValue());
					mjestoWrapper.fetchRest();

					DataSourceServices.appendTextFromWrapperField(nazivMjesto, mjestoWrapper.nazMjesto, xmlData);

					if (mjestoWrapper.nazMjesto.isNull()) {

						String[] KeyColumnName = new String[2];
						KeyColumnName[0] = "oznDrzava";
						KeyColumnName[1] = "postOzn";

						String[] keyColumnValues = new String[2];
						keyColumnValues[0] = rw.orgJed.oznDrzava.getFormatted();
						keyColumnValues[1] = rw.orgJed.postOzn.getFormatted();

						DataSourceServices.NotDescribedValue notDescribedValue = new DataSourceServices.NotDescribedValue(
								"mjesto", "nazMjesto", "nazMjesto", padezMjesto, KeyColumnName, keyColumnValues);

						DataSourceServices.appendNotDescribedValueElement(tablesHashMap, columnsHashMap, padezHashMap,
								xmlError, notDescribedValue, notDescribedValuesHashMap);

						return prijelaz;
					} // end if mjestoWrapper.nazMjesto.isNull
				} // end if rw.orgJed.postOzn.isNull else
			} // end if !rw.orgJed.sifNadOrgJed.isNull() && x != 1 else
		} // end if !sifVUprijelaz.isNull()

		// Reached when the procedure result is null, after the parent branch, or after a nazMjesto
		// was found.
		return prijelaz;
	} // end getDataElement
}
