/*
 * Builds a prijepisDodEctsBodova element with one dodBod child per row from two stored procedures,
 * run one after the other with the same four Potvrda values. Rows from the first procedure are
 * copied field by field, their own rbrEcts included. Rows from the second get an rbrEcts counted
 * on from the first set, so the numbering runs on across both sets. Both cursors read into the
 * same fields of one wrapper.
 */
package isvu.util.potvrda;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.stud.PrijepisDodEctsBodovaWrapper;
import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_prijepisDodEctsBodova extends StudomatDataSource {

	public DS_prijepisDodEctsBodova(Element dataSourceElement) throws CustomException {
		super(dataSourceElement);
	}

	protected void setMembersFromAttributeValues() throws CustomException {
		// no additional attributes
	}

	public String getKey() {
		return datasourceName;
	}

	/**
	 * Instance field that holds the running number; each call sets it again from the first cursor.
	 */
	Integer rbrBod = new Integer(0);

	public Element getDataElement(Element reportTemplateElement, Document xmlData, Map notDescribedValuesHashMap,
			Map unknownValuesHashMap, Map tablesHashMap, Map columnsHashMap, Map padezHashMap, Document xmlError,
			Potvrda potvrda)
			throws SQLException, CustomException {

		PrijepisDodEctsBodovaWrapper rw = new PrijepisDodEctsBodovaWrapper();

		DbCursor dbc = new DbCursor();
		dbc.openAndRelease("EXECUTE PROCEDURE prijepisDodECTSBodovaNaJeziku ("
				+ potvrda.JMBAG.getQuotedFormatted() + ", " + potvrda.sifVU.getQuotedFormatted() + ", " +
				potvrda.paralelniStudij.getQuotedFormatted() + ", " + potvrda.oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { rw.rbrEcts,
						rw.naziv,
						rw.ectsBod,
						rw.kratOcjena,
						rw.nazOcjena,
						rw.ulaziProsjek });

		Element prijepisDodEctsBodova = xmlData.createElement("prijepisDodEctsBodova");

		while (dbc.fetchNext()) {
			Element dodBod = xmlData.createElement("dodBod");
			prijepisDodEctsBodova.appendChild(dodBod);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.rbrEcts, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.nazOcjena, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.ulaziProsjek, xmlData);
		}

		// The rbrEcts left in rw is the starting point, and a negative value is raised to 0; for
		// example, a start of 3 numbers the next two rows 4 and 5.
		rbrBod = rw.rbrEcts.getInteger();
		if (rbrBod < 0)
			rbrBod = 0;

		dbc.openAndRelease("EXECUTE PROCEDURE prijepisIzvanNastAktiv("
				+ potvrda.JMBAG.getQuotedFormatted() + ","
				+ potvrda.sifVU.getQuotedFormatted() + ","
				+ potvrda.paralelniStudij.getQuotedFormatted() + ","
				+ potvrda.oznJezik.getQuotedFormatted() + ")",
				new WrapperField[] { rw.rbrEcts,
						rw.naziv,
						rw.ectsBod,
						rw.kratOcjena,
						rw.nazOcjena,
						rw.ulaziProsjek });

		// The second procedure's rbrEcts is not copied; the counted number is written in its
		// place, ahead of the other five fields.
		while (dbc.fetchNext()) {
			Element dodBod = xmlData.createElement("dodBod");
			prijepisDodEctsBodova.appendChild(dodBod);

			// nastavi brojanje odmah iza dodatnih bodova
			rbrBod++;
			Element rbrEctsElement = xmlData.createElement("rbrEcts");
			rbrEctsElement.appendChild(xmlData.createTextNode(rbrBod.toString()));
			dodBod.appendChild(rbrEctsElement);

			DataSourceServices.appendChildFromWrapperField(dodBod, rw.naziv, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.ectsBod, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.kratOcjena, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.nazOcjena, xmlData);
			DataSourceServices.appendChildFromWrapperField(dodBod, rw.ulaziProsjek, xmlData);
		}

		return prijepisDodEctsBodova;
	}

}
