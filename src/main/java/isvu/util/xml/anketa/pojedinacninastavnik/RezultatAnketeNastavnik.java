/*
 * Loads the survey-and-person rows that sit directly above the course rows. open() selects six
 * columns from kalendarAnketa and vOsobaPub, with tmpAnketaNast also in FROM, and every condition
 * comes from the inherited wherePart. addSubElements adds nothing, so the element carries only
 * what the base class writes. keyFields adds oznOsoba to the five survey fields in
 * parentKeyFields.
 */
package isvu.util.xml.anketa.pojedinacninastavnik;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.xml.anketa.AnketaXmlLoader;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class RezultatAnketeNastavnik extends AnketaXmlLoader
{
	private DatabaseToolkit toolkit;
	private Connection dbConnection;
	private WrapperField sifAnketa;
	private WrapperField sifVU;
	private WrapperField akGodina;
	private WrapperField oznElUstNast;
	private WrapperField rbrElUstNast;
	private WrapperField oznOsoba;
	
	public RezultatAnketeNastavnik(DatabaseToolkit toolkit, Connection dbConnection)
	{
		this.toolkit = toolkit;
		this.dbConnection = dbConnection;
		
		this.sifAnketa = new IntegerField(toolkit);
		this.sifVU = new IntegerField(toolkit);
		this.akGodina = new SmallintField(toolkit);
		this.rbrElUstNast = new SmallintField(toolkit);
		this.oznElUstNast = new CharField(toolkit);
		this.oznOsoba = new CharField(toolkit);
		
		// The same six fields, in the same order, as the first six keys of Predmet, PitanjePredmet
		// and PitanjeNastGrupa.
		this.keyFields = new WrapperField[] {
			sifAnketa,
			sifVU,
			akGodina,
			rbrElUstNast,
			oznElUstNast,
			oznOsoba
		};
		this.parentKeyFields = new WrapperField[] {
			sifAnketa,
			sifVU,
			akGodina,
			rbrElUstNast,
			oznElUstNast
		};
	}
	
	public void open() throws SQLException
	{
		// Bound by position, so kalendarAnketa.sifOrgJed, the second column, is read into sifVU.
		WrapperField[] wfields = {
			sifAnketa,
			sifVU,
			akGodina,
			rbrElUstNast,
			oznElUstNast,
			oznOsoba
		};
		
		this.dbc = new DbCursor(toolkit, dbConnection);
		
		// The whole WHERE clause is wherePart, appended directly after "WHERE", so it must start
		// with whitespace. There is no DISTINCT here.
		this.dbc.openAndRelease(
			" SELECT kalendarAnketa.sifAnketa , kalendarAnketa.sifOrgJed , kalendarAnketa.akGodina , "
					+ "kalendarAnketa.rbrElustNast , kalendarAnketa.oznElustNast , vOsobaPub.oznOsoba "
				+ "FROM kalendarAnketa , vOsobaPub , tmpAnketaNast "
				+ "WHERE"+wherePart,
			wfields);
	}

	protected void addSubElements(Document xml, Element e)throws CustomException , SQLException
	{
	}
}
