/*
 * Builds the same index of published plans as the all-years report, limited to one institution and
 * one academic year. Because every row shares that year, the akGodina element is created once
 * before the loop, and each row adds a language child carrying rbr and sifVU attributes.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapperExpandConstraint;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;

import isvu.db.wrapper.basic.ExtNasProgWrapper;
import isvu.util.DataSourceServices;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtNasprogCurrentXmlReport
{
	public static Document getExtNasprogCurrentXml(IntegerField sifVU,
			IntegerField akGodina, DatabaseToolkit toolkit, Connection connection)
			throws SQLException, CustomException
	{
		Document xmlData = XMLServices.getEmptyDocument();

		// dohvat tablice extNasProg, ali bez elementa orgJed
		RowWrapperExpandConstraint rwec = new RowWrapperExpandConstraint();
		rwec.setDetachPattern("/extNasProg/orgJed");

		ExtNasProgWrapper rw = new ExtNasProgWrapper(toolkit, connection, rwec);

		// dohvat jezika u kojima postoje objavljeni planovi za danu ustanovu i
		// danu akGodinu
		DbCursor dbc = new DbCursor(toolkit, connection);
		dbc.openAndRelease("SELECT DISTINCT akGodina, sifVU, "
				+ "extNasProgCurr.oznJezik, rbr "
				+ "FROM extNasProgCurr, jezik "
				+ " WHERE extNasProgCurr.oznJezik = jezik.oznJezik "
				+ " AND status = 1 " + " AND sifVU = "
				+ sifVU.getQuotedFormatted() + " "
				+ " AND akGodina = " + akGodina.getQuotedFormatted(),
				new WrapperField[]
{ rw.akGodina, rw.sifVU, rw.oznJezik, rw.jezik.rbr});

		Element objavljeniPlanovi = xmlData.createElement("index");
		xmlData.appendChild(objavljeniPlanovi);

		// Created even when the query returns no rows; it then has no godina attribute, since that
		// is set only while handling the first row.
		Element akGodinaElement = xmlData.createElement("akGodina");
		objavljeniPlanovi.appendChild(akGodinaElement);

		while (dbc.fetchNext())
		{
			// All rows carry the same year, so the attribute is set once, from the first row.
			if (dbc.isFirst())
				DataSourceServices
						.appendAttributeFromWrapperField(akGodinaElement,
								rw.akGodina, "godina");

			// One child per distinct language row, in the order the query returns them, as no
			// ORDER BY is given.
			Element oznJezikElement = DataSourceServices
					.appendChildFromWrapperField(akGodinaElement, rw.oznJezik,
							xmlData);
			DataSourceServices.appendAttributeFromWrapperField(oznJezikElement, rw.jezik.rbr);		
			DataSourceServices.appendAttributeFromWrapperField(oznJezikElement, rw.sifVU);
		}

		return xmlData;
	}
}
