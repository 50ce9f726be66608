/*
 * Builds the structure of one survey as an XML string. It first collects the survey's questions
 * with their answer options and the number of the answer to ignore. It then adds each type-5
 * report element as a "grupa" entry that lists its question ids and reuses the answer values of
 * its last question. The wrapper fields and two cursors are shared across both phases: each reopen
 * rebinds them, so values read in one phase are overwritten in the next. The result is marshalled
 * by JAXB into indented windows-1250 text.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.anketa.ElementWrapper;
import isvu.db.wrapper.anketa.OdgovorPitanjeAnketaWrapper;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete.model.Odgovor;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete.model.Odgovori;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete.model.Pitanje;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete.model.StrukturaAnkete;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

public class StrukturaAnketeXMLHelper {
	
	/**
	 * Same as the three-argument overload, using DbManager's default toolkit and connection.
	 */
	public static String getStrukturaAnkete(Integer sifAnketa) throws SQLException, JAXBException {
		return getStrukturaAnkete(sifAnketa, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection());
	}
	
	public static String getStrukturaAnkete(Integer sifAnketa, DatabaseToolkit toolkit, Connection connection) throws SQLException, JAXBException {
		
		StrukturaAnkete strukturaAnkete = new StrukturaAnkete();
				
		/*** PITANJA ***/
	
		IntegerField sifPitanje = new IntegerField(toolkit);						
		SmallintField sifTipOdgovor = new SmallintField(toolkit);
		SmallintField rbrIgnoriraj = new SmallintField(toolkit);
		SmallintField rbr = new SmallintField(toolkit);
		
		SmallintField vrijednostOdgovora = new SmallintField(toolkit);
		CharField tekstVrijednost = new CharField(toolkit);
	
		DbCursor dbcPitanja = new DbCursor(toolkit, connection);
		DbCursor dbcOdgovori = new DbCursor(toolkit, connection);
	
		List<Pitanje> pitanja = new ArrayList<Pitanje>();		
		
		// Questions are reached through two levels of sastavAnketa (survey, then group, then
		// question). The outer join fills rbrIgnoriraj with the number of an answer flagged
		// ignoriraj = 'D', or leaves it null when the question has none.
		dbcPitanja.openAndRelease(
				"SELECT pitanjeAnketa.sifPitanje, pitanjeAnketa.sifTipOdgovor, odgovorIzvjestajaAnkete.rbrOdgovor " +
				"FROM pitanjeAnketa, sastavAnketa grupaPitanja, sastavAnketa anketa, OUTER odgovorIzvjestajaAnkete " +
				"WHERE grupaPitanja.sifPodElement = pitanjeAnketa.sifPitanje AND " +
				"grupaPitanja.sifNadElement = anketa.sifPodElement AND " +
				"odgovorIzvjestajaAnkete.sifPitanje = pitanjeAnketa.sifPitanje AND odgovorIzvjestajaAnkete.ignoriraj = 'D' " + 
				"AND anketa.sifNadElement = " + sifAnketa
			, 
			new WrapperField[] {sifPitanje, sifTipOdgovor, rbrIgnoriraj});
		
		while (dbcPitanja.fetchNext()) {
	
			Pitanje pitanje = new Pitanje();
			
			pitanje.setSifPitanje(sifPitanje.getInteger());
			// Answer type 2 marks a free-text comment; every other type is a regular question.
			pitanje.setTip(sifTipOdgovor.getIntValue() == 2? "komentar" : "pitanje");
	
			// Reopened for each question while the outer cursor is still active; when an ignored
			// answer exists, that answer's row is left out.
			dbcOdgovori.openAndRelease("SELECT vrijednostOdgovora, tekstVrijednost," +
					" rbr, ignoriraj FROM odgovorIzvjestajaAnkete WHERE" +
					" sifPitanje = " + sifPitanje.getQuotedFormatted()
					+ (!rbrIgnoriraj.isNull()? " AND rbrOdgovor <> " + rbrIgnoriraj.getFormatted() : "")
					+ " ORDER BY rbr",
					new WrapperField[] {vrijednostOdgovora, tekstVrijednost, rbr});
		
			List<Odgovor> odgovori = new ArrayList<Odgovor> (dbcOdgovori.getRowCount());
	
			while (dbcOdgovori.fetchNext()) {
	
				Odgovor odgovor = new Odgovor();
				
				// Text is copied only when present, while the numeric value is set for every
				// answer.
				if (!tekstVrijednost.isNull()) 
					odgovor.setTekstVrijednost(tekstVrijednost.getFormatted());
	
				odgovor.setVrijednost(vrijednostOdgovora.getShort());
				
				odgovori.add(odgovor);
			}
			
			// Without a flagged answer, the ignore index points one past the highest answer
			// number, so no real answer matches it; for example a maximum rbrOdgovor of 5 gives 6.
			if (!rbrIgnoriraj.isNull())
				pitanje.setIgnoriraj(rbrIgnoriraj.getShort());
			else {
				OdgovorPitanjeAnketaWrapper odgovorPAWrapper = new OdgovorPitanjeAnketaWrapper();
				SmallintField maxRbrOdgovor = new SmallintField();
				DbStatement.executeSelectIntoAndRelease(
						"SELECT MAX(rbrOdgovor) FROM " + odgovorPAWrapper.getTableSelectName() + " odgovorPitanjeAnketa WHERE sifPitanje = " + sifPitanje.getQuotedFormatted(), 
						new WrapperField[] {maxRbrOdgovor});
				pitanje.setIgnoriraj((short) (maxRbrOdgovor.getIntValue() + 1));
			}
			
			pitanje.setOdgovor(odgovori);
			pitanja.add(pitanje);
		}
		
		/*** GRUPE ***/
		IntegerField sifGrupa = new IntegerField(toolkit);
		CharField nazElement = new CharField(toolkit);
		SmallintField rbrElement = new SmallintField(toolkit);
		IntegerField sifStrukturaIzvjestajaAnkete = new IntegerField(toolkit);
		
		ElementWrapper elementWrapper = new ElementWrapper();
		
		DbCursor dbcGrupe = new DbCursor(toolkit, connection);
		
		// Report structure rows of element type 5 for this survey, joined to the element table for
		// each group's name and position.
		dbcGrupe.openAndRelease(
				"SELECT strukturaIzvjestajaAnkete.sifStrukturaIzvjestajaAnkete, strukturaIzvjestajaAnkete.sifElement," +
				" element.nazElement, strukturaIzvjestajaAnkete.rbrElement FROM strukturaIzvjestajaAnkete," +
				" " + elementWrapper.getTableSelectName() + " element WHERE" +
				" strukturaIzvjestajaAnkete.sifElement = element.sifElement AND sifTipElementIzvjestaja = 5 AND" +
				" sifAnketa = " + sifAnketa
				,
				new WrapperField[] {sifStrukturaIzvjestajaAnkete, sifGrupa, nazElement, rbrElement});
		
		while (dbcGrupe.fetchNext()) {
			
			String pitanjaGrupe = "";

			Integer sifLastPitanje = null;
			
			// Reuses dbcPitanja and sifPitanje, which were bound to the question query above, to
			// list this group's question ids.
			dbcPitanja.openAndRelease(
					"SELECT pitanjeElementaIzvjestajaAnkete.sifPitanje "+
					" FROM pitanjeElementaIzvjestajaAnkete, OUTER odgovorIzvjestajaAnkete "+
					" WHERE pitanjeElementaIzvjestajaAnkete.sifPitanje = odgovorIzvjestajaAnkete.sifPitanje "+
					" AND odgovorIzvjestajaAnkete.ignoriraj = 'D' " + 
					" AND pitanjeElementaIzvjestajaAnkete.sifStrukturaIzvjestajaAnkete = " + sifStrukturaIzvjestajaAnkete.getQuotedFormatted()
				, 
				new WrapperField[] {sifPitanje});
			
			// Builds a space-separated id list such as "12 15 18 " and remembers the id of the
			// last row fetched.
			while (dbcPitanja.fetchNext()) {
				pitanjaGrupe += sifPitanje.getFormatted().trim() + " ";
				if (dbcPitanja.isLast())
					sifLastPitanje = sifPitanje.getInteger();
			}
			
			// Drops the trailing space; a group without questions keeps the empty string.
			if (!pitanjaGrupe.isEmpty())
				pitanjaGrupe = pitanjaGrupe.substring(0, pitanjaGrupe.length() - 1);		
			// A new field for each group, filled only through the fourth column of the answer
			// query below.
			CharField ignoriraj = new CharField(toolkit);
			
			// Groups with no questions are skipped entirely. A group takes its answer values from
			// its last question, without texts.
			if (sifLastPitanje != null) {

				dbcOdgovori.openAndRelease("SELECT vrijednostOdgovora, tekstVrijednost," +
						" rbr, ignoriraj FROM odgovorIzvjestajaAnkete WHERE" +
						" sifPitanje = " + sifLastPitanje +	" ORDER BY rbr",
						new WrapperField[] {vrijednostOdgovora, tekstVrijednost, rbr, ignoriraj});
			
				List<Odgovor> odgovori = new ArrayList<Odgovor> (dbcOdgovori.getRowCount());
		
				while (dbcOdgovori.fetchNext()) {
			
					Odgovor odgovor = new Odgovor();
	
					odgovor.setVrijednost(vrijednostOdgovora.getShort());
					
					odgovori.add(odgovor);
				}
				
				// a group gets a negative id derived from the element id and its position
				Pitanje pitanje = new Pitanje();				
				// For example, sifGrupa 42 and rbrElement 3 give -(420 - 3) = -417.
				pitanje.setSifPitanje(-(sifGrupa.getIntValue() * 10 - rbrElement.getIntValue()));				 		
				pitanje.setTekst(nazElement.getFormatted());
				
				// matches("D") needs the whole string to equal "D". With 5 answer rows this gives
				// 5, otherwise 6, which lies one past the last answer.
				if (ignoriraj.getString().matches("D"))
					pitanje.setIgnoriraj((short) dbcOdgovori.getRowCount());
				else
					pitanje.setIgnoriraj((short) (dbcOdgovori.getRowCount() + 1));
					
				 
				pitanje.setTip("grupa");
				pitanje.setPitanja(pitanjaGrupe);
			
				// Group answers are wrapped in an Odgovori object, whereas questions take the list
				// directly through setOdgovor.
				Odgovori o = new Odgovori();
				o.setOdgovor(odgovori);
				
				pitanje.setOdgovori(o);	
				
				pitanja.add(pitanje);
			}
		}
		
		strukturaAnkete.setPitanje(pitanja);
		
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		
		JAXBContext jc = JAXBContext.newInstance(StrukturaAnkete.class);
		Marshaller m = jc.createMarshaller();
		// The same charset is used to decode the bytes, so the declared encoding and the returned
		// text stay consistent for non-ASCII characters.
		m.setProperty(Marshaller.JAXB_ENCODING, "windows-1250");
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(strukturaAnkete, output);
		return output.toString(java.nio.charset.Charset.forName("windows-1250"));
					
	}	

}
