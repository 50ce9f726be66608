/*
 * Builds the brojPotvrde element with two children, rbrPotvrda and JMBAG. Their text is taken
 * directly from the potvrda's wrapper fields, with no database access.
 */
package isvu.util.potvrda;

import isvu.util.DataSourceServices;

import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class DS_brojPotvrde extends StudomatDataSource {

	public DS_brojPotvrde(Element dataSourceElement) throws hr.fer.zpm.common.CustomException {
		super(dataSourceElement);
	}

	/**
	 * Empty: there are no attribute-driven members to set.
	 */
	protected void setMembersFromAttributeValues()
			throws hr.fer.zpm.common.CustomException {
	}

	/**
	 * Keyed by the inherited datasourceName.
	 */
	public String getKey() {
		return datasourceName;
	}

	public Element getDataElement(
		Element reportTemplateElement
		, Document xmlData
		, Map notDescribedValuesHashMap
		, Map unknownValuesHashMap
		, Map tablesHashMap
		, Map columnsHashMap
		, Map padezHashMap
		, Document xmlError
		, Potvrda potvrda
	) throws SQLException, hr.fer.zpm.common.CustomException {
		Element brojPotvrde = xmlData.createElement("brojPotvrde");
		{
			Element rbrPotvrda = xmlData.createElement("rbrPotvrda");
			// The child is attached before its text is filled; either order works, because it is
			// the same DOM node.
			brojPotvrde.appendChild(rbrPotvrda);
			DataSourceServices.appendTextFromWrapperField(rbrPotvrda,potvrda.rbrPotvrda,xmlData);
		}
		{
			Element JMBAG = xmlData.createElement("JMBAG");
			brojPotvrde.appendChild(JMBAG);
			// JMBAG text comes from the potvrda's field as it is formatted, so the output follows
			// that field's formatting.
			DataSourceServices.appendTextFromWrapperField(JMBAG,potvrda.JMBAG,xmlData);
		}
		return brojPotvrde;
	}

}
