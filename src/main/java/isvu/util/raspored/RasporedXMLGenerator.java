/*
 * Builds XML timetable ("satnica") DOM documents from the database for one institution, viewed per
 * hall, course component, group, teacher, student or a free combination of filters. Call
 * readDataForRaspored, or one of the setDataForRaspored overloads, first. These fill the
 * code-to-name maps, the teaching week count and the grid parameters that every later method
 * reads. The getDocument* methods create a document, add the header from createZaglavlje, then add
 * turnus elements whose raspored children getRasporedXML builds from cursors. Those cursors bind
 * each fetched row into eleven shared instance fields. A turnus is either a sentinel string or a
 * comma-separated week list, and a session is written only if it runs in at least one of its
 * weeks.
 */
package isvu.util.raspored;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbPreparedStatement;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.TimestampField;
import hr.fer.zpm.db.wrapper.WrapperField;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * An instance is stateful: the lookup maps, grid parameters and the shared row fields are
 * overwritten by loads and by every cursor this class opens. Calls on one instance must therefore
 * not interleave.
 */
public class RasporedXMLGenerator{
	protected DatabaseToolkit toolkit = null;
	protected Connection conn = null;
	
	/**
	 * Number of teaching weeks in the period. It defaults to 15 until readDataForRaspored or
	 * setDataForRaspored replaces it. A turnus whose week count equals this value is treated as
	 * covering the whole period, so its title is left empty.
	 */
	protected int brojTjedanaNastave = 15;
	protected int sifVU = 0;
	protected String nazSveuciliste = "";
	protected String nazVU = "";
	
	/**
	 * Sentinel turnus values, compared with equals. Any other turnus string is read as a
	 * comma-separated list of week numbers, such as "1,3,5".
	 */
	protected static final String STR_SVI_TJEDNI = "Svi tjedni";
	protected static final String STR_NIJEDAN_TJEDAN = "Nijedan tjedan";
	
	/**
	 * Grid defaults (5 days, hours 8 to 20, 15-minute slots), kept whenever the raspParamVU row
	 * leaves a column null. They are written into the header's parametri attributes.
	 */
	protected int NUMBER_OF_DAYS = 5;
	protected int START_HOUR = 8;
	protected int STOP_HOUR = 20;
	protected int MINUTES_INTERVAL = 15;
	
	/**
	 * Indexed by semestar - 1, so only semestar 1 or 2 is accepted by createZaglavlje.
	 */
	protected static final String[] semestarNames = {"zimski", "ljetni"};
	
	/**
	 * Markers placed in the dataToExclude list. For each marker present, getRasporedXML writes
	 * empty text for that column, because the schedule is already about that entity.
	 */
	protected static final String EXCLUDE_DVORANA = "exclude_dvorana";
	protected static final String EXCLUDE_PREDMET = "exclude_predmet";
	protected static final String EXCLUDE_IZVODJAC = "exclude_izvodjac";
	protected static final String EXCLUDE_GRUPA = "exclude_grupa";
	
	/**
	 * Bind targets shared by every schedule cursor. After each fetchNext they hold the current
	 * row's columns in this order, which is why pregRaspored, rasporedZaStud and the rows
	 * reordered in getRasporedXMLGrupa must all supply columns in the same sequence.
	 */
	protected IntegerField sifRezervacija;
	protected IntegerField sifDvorana;
	protected SmallintField vrijemeOd;
	protected SmallintField trajanje;
	protected SmallintField rbrDan;
	protected IntegerField sifPred; 
	protected SmallintField rbrIzvedbe;
	protected SmallintField rbrKompIzvedbe;
	protected CharField oznVrNast;
	protected CharField oznGrupa;
	protected CharField oznOsoba; 	

	/**
	 * Lookup maps from code to display text: halls by id, courses by id, and teachers by their
	 * code as an initial plus surname. They are used for the cell text and the titles.
	 */
	protected Map<Integer, String> mapDvorana = new HashMap<>();
	
	protected Map<Integer, String> mapPredmet = new HashMap<>();
	
	protected Map<String, String> mapOsoba = new HashMap<>();
	
	
	/**
	 * The shared fields are created only after toolkit is assigned, because postaviAtribute builds
	 * every field with that toolkit.
	 */
	public RasporedXMLGenerator(Connection connection, DatabaseToolkit dbToolkit) {
		conn = connection;
		toolkit = dbToolkit;
		
		postaviAtribute();
	}
	
	
	/**
	 * Loads every piece of per-institution data and returns the collected error messages, one line
	 * per failed step; an empty string means no step reported a problem. Each step has its own
	 * try, so one failure does not stop the later reads.
	 */
	public String readDataForRaspored(int p_sifVU){
		String retMsg = "";
		
		sifVU = p_sifVU;
		
		SmallintField sfBrTjedana = new SmallintField(toolkit);
		
		// The week count comes from the teaching structure element linked to this institution
		// through elUstNastVU.
		String upit = "SELECT brojTjedana FROM elUstNast "
					+ "WHERE oznElUstNast = (SELECT oznElUstNast FROM elUstNastVU "
					+ 								"WHERE sifVU = " + p_sifVU + ")";
		
		try{
			DbStatement.executeSelectIntoAndRelease(upit, 
							new WrapperField[]{sfBrTjedana}, toolkit, conn);
			// A missing or null value throws here and is caught below, so brojTjedanaNastave keeps
			// its previous value and only a message is added.
			brojTjedanaNastave = sfBrTjedana.getInteger().intValue();		
		} catch (Exception e){
			retMsg += "Nije moguće pročitati broj tjedana nastave za element ustroja "
							+ "nastave.\n";
		}
		
		IntegerField ifSifDvorana = new IntegerField(toolkit);
		CharField cfOznDvorana = new CharField(toolkit);
		upit = "EXECUTE PROCEDURE getDvoranaZaVU(" + p_sifVU + ")";
		
		DbCursor dbcursor = new DbCursor(toolkit, conn);
		
		mapDvorana.clear();
		try{
			// Rows are read by fetchNext into ifSifDvorana and cfOznDvorana, so each iteration
			// picks up the current row's values from those two fields.
			dbcursor.openAndRelease(upit, new WrapperField[]{ifSifDvorana, cfOznDvorana});
			
			while(dbcursor.fetchNext()){
				mapDvorana.put(ifSifDvorana.getInteger(), cfOznDvorana.getFormatted());
			}			
			
			// After all rows are fetched, a count of zero is reported as a message but is not
			// treated as a failure.
			if(dbcursor.getRowCount() == 0){
				retMsg += "Nijedna dvorana nije upisana.\n";
			}			

		} catch (Exception e){
			retMsg += "Nije moguće pročitati informacije o dvoranama.\n";
		}
		
		IntegerField ifSifPred = new IntegerField(toolkit);
		CharField cfNazPred = new CharField(toolkit);
		upit = "EXECUTE PROCEDURE getPredZaVU(" + p_sifVU + ")";
		
		dbcursor = new DbCursor(toolkit, conn);
		
		try{
			dbcursor.openAndRelease(upit, new WrapperField[]{ifSifPred, cfNazPred});
			
			while(dbcursor.fetchNext()){
				mapPredmet.put(ifSifPred.getInteger(), cfNazPred.getFormatted());
			}	
			
			if(dbcursor.getRowCount() == 0){
				retMsg += "Nijedan predmet nije pronađen.\n";
			}		

		} catch(Exception e){
			retMsg += "Nije moguće pročitati predmete.\n";
		}
		
		CharField cfOznOsoba = new CharField(toolkit);
		CharField cfImeOsoba = new CharField(toolkit);
		CharField cfPrezOsoba = new CharField(toolkit);
		upit = "EXECUTE PROCEDURE getIzvodjacZaVU(" + p_sifVU + ")";
		
		try{
			dbcursor.openAndRelease(upit, 
								new WrapperField[]{cfOznOsoba, cfImeOsoba, cfPrezOsoba});
			
			// The display name is the first character of the first name, then ". ", then the
			// surname; a first name starting with "M" gives "M. " followed by the surname.
			while(dbcursor.fetchNext()){
				mapOsoba.put(cfOznOsoba.getFormatted(), 
							cfImeOsoba.getFormatted().substring(0,1) + ". " +
											cfPrezOsoba.getFormatted());
			}	

			if(dbcursor.getRowCount() == 0){
				retMsg += "Nijedan izvođač nije pronađen.\n";
			}					

		} catch(Exception e){
			retMsg += "Nije moguće pročitati izvođače.\n";
		}
		
		CharField cfNazSveucilista = new CharField(toolkit);
		// The university name is the Croatian nominative name of the parent organisational unit of
		// sifVU; the institution's own name is read the same way just below.
		upit = "SELECT nazOrgJed FROM nazOrgJed " +
					" WHERE oznJezik = 'hr' AND oznPadez = 'no' " +   
							"AND sifOrgJed = (SELECT sifNadOrgJed FROM orgJed WHERE sifOrgJed = " +
												 p_sifVU + ")";
		
		try{				
			DbStatement.executeSelectIntoAndRelease(upit, 
				new WrapperField[]{cfNazSveucilista}, toolkit, conn);
				
			nazSveuciliste = cfNazSveucilista.getFormatted();
		} catch(Exception e){
			retMsg += "Nije moguće pročitati naziv sveučilišta.\n";
		}
		
		CharField cfNazVU = new CharField(toolkit);
		upit = "SELECT nazOrgJed FROM nazOrgJed  WHERE oznJezik = 'hr' "+
					"AND oznPadez = 'no' AND sifOrgJed = " + p_sifVU;
			
		try{				
			DbStatement.executeSelectIntoAndRelease(upit, 
				new WrapperField[]{cfNazVU}, toolkit, conn);
			nazVU = cfNazVU.getFormatted();

		} catch(Exception e){
			retMsg += "Nije moguće pročitati naziv visokog učilišta.\n";
		}
		
		IntegerField ifOsnVremInt = new IntegerField(toolkit);
		IntegerField brDanaRasp = new IntegerField(toolkit);
		IntegerField pocSatRasp = new IntegerField(toolkit);
		IntegerField krajSatRasp = new IntegerField(toolkit);	
			
		try{
			DbStatement.executeSelectIntoAndRelease("SELECT osnVremInt, brojDanaNaRasp, "+
											"pocetniSatRasp, krajnjiSatRasp " +
								"FROM raspParamVU WHERE sifVU = " + p_sifVU, 
									new WrapperField[]{ifOsnVremInt, brDanaRasp, 
																pocSatRasp, krajSatRasp}, 
											toolkit, conn);
				
			// Each grid parameter is replaced only when its column is non-null; a null keeps the
			// default or the previously loaded value.
			if (!ifOsnVremInt.isNull()) MINUTES_INTERVAL = ifOsnVremInt.getIntValue();
			if (!brDanaRasp.isNull()) NUMBER_OF_DAYS = brDanaRasp.getIntValue();
			if (!pocSatRasp.isNull()) START_HOUR = pocSatRasp.getIntValue();
			if (!krajSatRasp.isNull()) STOP_HOUR = krajSatRasp.getIntValue();
				
		} catch(SQLException sqle) {
			retMsg += "Nije moguće pročitati trajanje osnovnog vremenskog intervala.\n";
			retMsg += "Nije moguće pročitati broj dana na rasporedu. \n";
			retMsg += "Nije moguće pročitati početni sat na rasporedu. \n";
			retMsg += "Nije moguće pročitati krajnji sat na rasporedu. \n" +
										"Provjerite zapis u 'Parametri ustanove za " +
													"raspored'\n";
		}
		
		
		return retMsg;
	}
	
	/**
	 * Injects data loaded elsewhere instead of querying the database. The maps are cleared and
	 * then refilled from the arguments, so later changes to the passed maps do not reach this
	 * instance, while the scalars are overwritten directly.
	 */
	public void setDataForRaspored(int p_sifVU,
			int p_brTjedanaNastave,
			Map p_mapDvorana,
			Map p_mapPredmet,
			Map p_mapOsoba,
			String p_nazSveucilista,
			String p_nazVU,
			int p_minutesInterval,
			int p_numberOfDays,
			int p_startHour,
			int p_stopHour){

		sifVU = p_sifVU;
		
		brojTjedanaNastave = p_brTjedanaNastave;
		
		mapDvorana.clear();
		mapDvorana.putAll(p_mapDvorana);
		
		mapPredmet.clear();
		mapPredmet.putAll(p_mapPredmet);
		
		mapOsoba.clear();
		mapOsoba.putAll(p_mapOsoba);
		
		nazSveuciliste = p_nazSveucilista;
		nazVU = p_nazVU;
		
		MINUTES_INTERVAL = p_minutesInterval;
		NUMBER_OF_DAYS = p_numberOfDays;
		START_HOUR = p_startHour;
		STOP_HOUR = p_stopHour;
	}
	
	
	/**
	 * Same as the previous overload, but it reads from a DataForRaspored snapshot; the outer class
	 * may read the inner class's private fields directly.
	 */
	public void setDataForRaspored(DataForRaspored dataForRaspored){
		
		sifVU = dataForRaspored.sifVU;
		
		brojTjedanaNastave = dataForRaspored.brojTjedanaNastave;
		
		mapDvorana.clear();
		mapDvorana.putAll(dataForRaspored.mapDvorana);
		
		mapPredmet.clear();
		mapPredmet.putAll(dataForRaspored.mapPredmet);
		
		mapOsoba.clear();
		mapOsoba.putAll(dataForRaspored.mapOsoba);
		
		nazSveuciliste = dataForRaspored.nazSveuciliste;
		nazVU = dataForRaspored.nazVU;
		
		MINUTES_INTERVAL = dataForRaspored.MINUTES_INTERVAL;
		NUMBER_OF_DAYS = dataForRaspored.NUMBER_OF_DAYS;
		START_HOUR = dataForRaspored.START_HOUR;
		STOP_HOUR = dataForRaspored.STOP_HOUR;
	}
	
	/**
	 * Builds one turnus element for several groups. It holds a naslovTurnus title and one raspored
	 * per group that has at least one row; getRasporedXMLGrupa returns null for a group with no
	 * rows, and that group is skipped.
	 */
	public Element getTurnusXMLGrupa(Document doc,
										 String[] oznGrupa,
										 String trenutniTurnus,
										 int akGodina,
										 int semestar,
										 int postoStudIzvana) throws CustomException{
		int i;
		
		Element eRaspored;
		Element eTurnus;
		Element eNaslovTurnus;
		
		int brojTjedanaUTurnusu;
		
		brojTjedanaUTurnusu = getBrojTjedanaUTurnusu(trenutniTurnus);
		
		eTurnus = doc.createElement("turnus");
		eNaslovTurnus = doc.createElement("naslovTurnus");
		
		// For example, with 15 teaching weeks, "Svi tjedni" counts as 15, so the title is empty;
		// "1,3,5" counts as 3, so the title becomes "Tjedni: 1,3,5".
		if(brojTjedanaUTurnusu == brojTjedanaNastave)
			eNaslovTurnus.appendChild(doc.createTextNode(""));
		else
			eNaslovTurnus.appendChild(doc.createTextNode("Tjedni: " + trenutniTurnus));
		
		eTurnus.appendChild(eNaslovTurnus);
		
		for(i=0;i<oznGrupa.length;i++){
			eRaspored = getRasporedXMLGrupa(doc,oznGrupa[i],trenutniTurnus,akGodina,semestar,postoStudIzvana);
			
			if(eRaspored != null){
				eTurnus.appendChild(eRaspored);
			}
		}
			
		return eTurnus;
	}
	
	 /**
	  * Builds one group's raspored from the group's own sessions. It then adds sessions held
	  * outside the group that enough of its students attend, with the required share set by
	  * postoStudIzvana as a percentage of the group size.
	  */
	 public Element getRasporedXMLGrupa(Document doc,
										 String s_oznGrupa,
										 String trenutniTurnus,
										 int akGodina,
										 int semestar,
										 int postoStudIzvana) throws CustomException{
		DbCursor dbcursor = new DbCursor(toolkit, conn);		
		
		DbPreparedStatement prep = null;
		Integer p_sifDvorana = null;
		String p_oznOsoba = null;
		String p_oznGrupa = s_oznGrupa;
		Integer p_sifPred = null;
		Short p_rbrIzvedba = null;
		Short p_rbrKompIzvPred = null;
		String p_oznVrNast = null;  
		
		Element eRaspored = null;
		
		IntegerField sifRezervacija2 = new IntegerField(toolkit);
		IntegerField sifDvorana2 = new IntegerField(toolkit);
		SmallintField vrijemeOd2 = new SmallintField(toolkit);
		SmallintField trajanje2 = new SmallintField(toolkit);
		SmallintField rbrDan2 = new SmallintField(toolkit);
		IntegerField sifPred2 = new IntegerField(toolkit); 
		SmallintField rbrIzvedbe2 = new SmallintField(toolkit);
		SmallintField rbrKompIzvedbe2 = new SmallintField(toolkit);
		CharField oznVrNast2 = new CharField(toolkit);
		CharField oznGrupa2 = new CharField(toolkit);
		CharField oznOsoba2 = new CharField(toolkit); 
	
		DbPreparedStatement prep2 = null;
		DbCursor dbc2 = new DbCursor(toolkit,conn);

		try{
			prep2 = new DbPreparedStatement(toolkit, conn);
			// This second statement lists the sessions the group's students attend outside the
			// group. Parameters 1 to 3 are bound now, and the group code, parameter 4, is bound
			// only when the statement is actually used.
			prep2.prepareStatement("EXECUTE PROCEDURE pregPredIzvanGrupeZaStud(?, ?, ?, ?)");
			
			prep2.setValueFromWrapperField(1, IntegerField.createIntegerField(new Integer(sifVU)));
			prep2.setValueFromWrapperField(2, SmallintField.createIntegerField(new Integer(akGodina)));
			prep2.setValueFromWrapperField(3, SmallintField.createIntegerField(new Integer(semestar)));
			
		} 
		catch (SQLException sqle8){
			sqle8.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
					sqle8, conn, null));
		}
		
		// Counts the distinct students of the group; COUNT returns exactly one row, so the single
		// fetchNext fills ifBrStudGrupa.
		String upitBrStudGrupa = "SELECT COUNT(DISTINCT jmbag) FROM studGrupaZaNast " +
					"WHERE oznGrupa = ? AND sifVU = ?";
		IntegerField ifBrStudGrupa = new IntegerField(toolkit);
		SmallintField brStud = new SmallintField(toolkit);
		try{
			DbPreparedStatement prepBrStud = new DbPreparedStatement(toolkit, conn);
			prepBrStud.prepareStatement(upitBrStudGrupa);
			prepBrStud.setValueFromWrapperField(1, CharField.createCharField(p_oznGrupa));
			prepBrStud.setValueFromWrapperField(2, IntegerField.createIntegerField(new Integer(sifVU)));
			DbCursor brStudCursor = new DbCursor(toolkit, conn);
			brStudCursor.open(prepBrStud, new WrapperField[]{ifBrStudGrupa});
			brStudCursor.fetchNext();
		}catch(SQLException sqle9){
			sqle9.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
					sqle9, conn, null));
		}
		// Worked example: with 25 students and postoStudIzvana 30, the threshold is (int)(0.3 *
		// 25) = (int)7.5 = 7. With a share of 0, or an empty group, it is 0, and no outside
		// sessions are merged.
		int brStudGrupa = ifBrStudGrupa.getIntValue();
		// minimalni broj studenata grupe koji moraju pohađati sat izvan grupe da bi se prikazao
		int minBrStudZaSat = (int)((double)postoStudIzvana/100.0 * brStudGrupa); 

		try{
			prep = new DbPreparedStatement(toolkit, conn);
			prep.prepareStatement("EXECUTE PROCEDURE pregRaspored(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			prep.setValueFromWrapperField(1, IntegerField.createIntegerField(new Integer(sifVU)));
			prep.setValueFromWrapperField(2, SmallintField.createIntegerField(new Integer(akGodina)));
			prep.setValueFromWrapperField(3, SmallintField.createIntegerField(new Integer(semestar)));
			prep.setValueFromWrapperField(4, IntegerField.createIntegerField(p_sifDvorana));		
			prep.setValueFromWrapperField(5, CharField.createCharField(p_oznOsoba));		
			prep.setValueFromWrapperField(6, CharField.createCharField(p_oznGrupa));		
			prep.setValueFromWrapperField(7, IntegerField.createIntegerField(p_sifPred));		
			prep.setValueFromWrapperField(8, SmallintField.createSmallintField(p_rbrIzvedba));		
			prep.setValueFromWrapperField(9, SmallintField.createSmallintField(p_rbrKompIzvPred));		
			prep.setValueFromWrapperField(10, CharField.createCharField(p_oznVrNast));

			
			// Only the group filter, parameter 6, is set; the other filter parameters are null.
			// Rows go into the shared fields that getRasporedXML later reads.
			dbcursor.open(prep, new WrapperField[]{sifRezervacija, sifDvorana, vrijemeOd, trajanje, rbrDan,
					sifPred,  rbrIzvedbe, rbrKompIzvedbe, oznVrNast, oznGrupa, oznOsoba});
			
			// Outside sessions are merged only when the group has at least one session of its own
			// and the threshold is positive.
			if(dbcursor.getRowCount() > 0 && minBrStudZaSat>0 ){
				prep2.setValueFromWrapperField(4, CharField.createCharField(p_oznGrupa));
				dbc2.open(prep2, new WrapperField[]{sifPred2,  rbrIzvedbe2, rbrKompIzvedbe2, oznVrNast2, oznGrupa2, 
						oznOsoba2, sifRezervacija2, sifDvorana2, vrijemeOd2, trajanje2, rbrDan2, brStud});	
	 			if(dbc2.getRowCount() > 0){
	 				List lista = new ArrayList();
	 				List novaLista;
	 				while(dbc2.fetchNext()){
	 					// brStud holds how many of the group's students attend that outside
	 					// session. Rows below the threshold, for example 5 when the threshold is
	 					// 7, are dropped.
	 					if(brStud.getIntValue()>=minBrStudZaSat){
	 						// stupci se preslažu u redoslijed stupaca glavnog kursora
		 					lista = dbc2.getCurrentRow();
		 					novaLista = new ArrayList();
		 					// The second cursor returns sifPred, rbrIzvedbe, rbrKompIzvedbe,
		 					// oznVrNast, oznGrupa, oznOsoba at indexes 0 to 5, then
		 					// sifRezervacija, sifDvorana, vrijemeOd, trajanje, rbrDan at 6 to 10,
		 					// and brStud at 11. Indexes 6 to 10 and then 0 to 5 therefore rebuild
		 					// the main cursor's order, and brStud is dropped.
		 					novaLista.add(lista.get(6));
		 					novaLista.add(lista.get(7));
		 					novaLista.add(lista.get(8));
		 					novaLista.add(lista.get(9));
		 					novaLista.add(lista.get(10));
		 					novaLista.add(lista.get(0));
		 					novaLista.add(lista.get(1));
		 					novaLista.add(lista.get(2));
		 					novaLista.add(lista.get(3));
		 					novaLista.add(lista.get(4));
		 					novaLista.add(lista.get(5));
		 					// Appending to the main cursor makes outside sessions go through the
		 					// same XML path as the group's own sessions.
		 					dbcursor.addRow(novaLista);
	 					}
	 				}
	 				// lista is replaced only by a row that passed the threshold, so the sort runs
	 				// only after rows were appended. It orders everything by day, then start time,
	 				// ascending, so the appended rows interleave with the original ones.
	 				if(lista.size() > 0){
	 					List order = new ArrayList();
		 				order.add(rbrDan);
		 				order.add(vrijemeOd);
		 				List asc = new ArrayList();
		 				asc.add("ASC");
		 				asc.add("ASC");
		 				dbcursor.sortCursor(order, asc);
	 				}
	 			}
			}
			
			// The group column is blanked because the title already names the group.
			List toExclude = new ArrayList();
			toExclude.add(EXCLUDE_GRUPA);
			
			eRaspored = getRasporedXML(doc, dbcursor, trenutniTurnus,
					"Raspored za grupu " + p_oznGrupa,
						toExclude);
			
		} catch (SQLException sqle) {
			sqle.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
					sqle, conn, null));
		}
		
		return eRaspored;
	}
	
	/**
	 * Same as getTurnusXMLGrupa, but for course components. The three arrays are parallel: entry i
	 * of sifPred, izvPred and kompIzvPred together identify one component, so izvPred and
	 * kompIzvPred must be at least as long as sifPred.
	 */
	public Element getTurnusXMLPredmet(Document doc,
					 int[] sifPred,
					 int[] izvPred,
					 int[] kompIzvPred,
					 String trenutniTurnus,
					 int akGodina,
					 int semestar) throws CustomException{
		int i;

		Element eRaspored;
		Element eTurnus;
		Element eNaslovTurnus;
		
		int brojTjedanaUTurnusu;
		
		brojTjedanaUTurnusu = getBrojTjedanaUTurnusu(trenutniTurnus);
		
		eTurnus = doc.createElement("turnus");
		eNaslovTurnus = doc.createElement("naslovTurnus");
		
		if(brojTjedanaUTurnusu == brojTjedanaNastave)
			eNaslovTurnus.appendChild(doc.createTextNode(""));
		else
			eNaslovTurnus.appendChild(doc.createTextNode("Tjedni: " + trenutniTurnus));
		
		eTurnus.appendChild(eNaslovTurnus);
	
		for(i=0;i<sifPred.length;i++){
			eRaspored = getRasporedXMLPredmet(doc,sifPred[i],izvPred[i],kompIzvPred[i],trenutniTurnus,akGodina,semestar);
			
			if(eRaspored != null){
				eTurnus.appendChild(eRaspored);
			}
		}
			
		return eTurnus;
	}
	 
	/**
	 * Filters pregRaspored by course, course delivery number and component number, then blanks the
	 * course column. The title takes the course name from mapPredmet and appends the component
	 * number.
	 */
	public Element getRasporedXMLPredmet(Document doc,
			 int sifPred,
			 int izvPred,
			 int kompIzvPred,
			 String trenutniTurnus,
			 int akGodina,
			 int semestar) throws CustomException{
		
		Element eRaspored = null;
		DbPreparedStatement prep = null;
		Integer p_sifDvorana = null;
		String p_oznOsoba = null;
		String p_oznGrupa = null;
		// The ints are narrowed to Short for the smallint parameters; values outside the short
		// range would wrap.
		Integer p_sifPred = new Integer(sifPred);
		Short p_rbrIzvedba = new Short((short)izvPred);
		Short p_rbrKompIzvPred = new Short((short)kompIzvPred);
		String p_oznVrNast = null;
		
		try{
			prep = new DbPreparedStatement(toolkit, conn);
			prep.prepareStatement("EXECUTE PROCEDURE pregRaspored(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			prep.setValueFromWrapperField(1, IntegerField.createIntegerField(new Integer(sifVU)));
			prep.setValueFromWrapperField(2, SmallintField.createIntegerField(new Integer(akGodina)));
			prep.setValueFromWrapperField(3, SmallintField.createIntegerField(new Integer(semestar)));
			prep.setValueFromWrapperField(4, IntegerField.createIntegerField(p_sifDvorana));		
			prep.setValueFromWrapperField(5, CharField.createCharField(p_oznOsoba));		
			prep.setValueFromWrapperField(6, CharField.createCharField(p_oznGrupa));		
			prep.setValueFromWrapperField(7, IntegerField.createIntegerField(p_sifPred));		
			prep.setValueFromWrapperField(8, SmallintField.createSmallintField(p_rbrIzvedba));		
			prep.setValueFromWrapperField(9, SmallintField.createSmallintField(p_rbrKompIzvPred));		
			prep.setValueFromWrapperField(10, CharField.createCharField(p_oznVrNast));
			
			List toExclude = new ArrayList();
			toExclude.add(EXCLUDE_PREDMET);
			
			// The statement is only prepared here; the getRasporedXML overload for prepared
			// statements opens it into the shared fields.
			eRaspored = getRasporedXML(doc, prep, trenutniTurnus,
					"Raspored za predmet " + (String)mapPredmet.get(new Integer(sifPred))
					+ ", komp. " + p_rbrKompIzvPred.toString(),
					toExclude);
			
		} catch (SQLException sqle1) {
			sqle1.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
						sqle1, conn, null));
		}
		
		return eRaspored;
	} 
	 
	/**
	 * Same as getTurnusXMLGrupa, but with one raspored per hall id, each built by
	 * getRasporedXMLDvorana.
	 */
	public Element getTurnusXMLDvorana(Document doc,
					 int[] sifDvorana,
					 String trenutniTurnus,
					 int akGodina,
					 int semestar) throws CustomException{
		int i;
		
		Element eRaspored;
		Element eTurnus;
		Element eNaslovTurnus;
		
		int brojTjedanaUTurnusu;
		
		brojTjedanaUTurnusu = getBrojTjedanaUTurnusu(trenutniTurnus);
		
		eTurnus = doc.createElement("turnus");
		eNaslovTurnus = doc.createElement("naslovTurnus");
		
		if(brojTjedanaUTurnusu == brojTjedanaNastave)
			eNaslovTurnus.appendChild(doc.createTextNode(""));
		else
			eNaslovTurnus.appendChild(doc.createTextNode("Tjedni: " + trenutniTurnus));
		
		eTurnus.appendChild(eNaslovTurnus);
	
		for(i=0;i<sifDvorana.length;i++){
			eRaspored = getRasporedXMLDvorana(doc,sifDvorana[i],trenutniTurnus,akGodina,semestar);
			
			if(eRaspored != null){
				eTurnus.appendChild(eRaspored);
			}
		}
			
		return eTurnus;
	}
	 
	/**
	 * Filters pregRaspored by hall only and blanks the hall column; the title uses the hall label
	 * from mapDvorana.
	 */
	public Element getRasporedXMLDvorana(Document doc,
			 int sifDvorana,
			 String trenutniTurnus,
			 int akGodina,
			 int semestar) throws CustomException{
		
		Element eRaspored = null;
		DbPreparedStatement prep = null;
		Integer p_sifDvorana = new Integer(sifDvorana);
		String p_oznOsoba = null;
		String p_oznGrupa = null;
		Integer p_sifPred = null;
		Short p_rbrIzvedba = null;
		Short p_rbrKompIzvPred = null;
		String p_oznVrNast = null; 
		
		try{
			prep = new DbPreparedStatement(toolkit, conn);
			prep.prepareStatement("EXECUTE PROCEDURE pregRaspored(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			prep.setValueFromWrapperField(1, IntegerField.createIntegerField(new Integer(sifVU)));
			prep.setValueFromWrapperField(2, SmallintField.createIntegerField(new Integer(akGodina)));
			prep.setValueFromWrapperField(3, SmallintField.createIntegerField(new Integer(semestar)));
			prep.setValueFromWrapperField(5, CharField.createCharField(p_oznOsoba));		
			prep.setValueFromWrapperField(6, CharField.createCharField(p_oznGrupa));		
			prep.setValueFromWrapperField(7, IntegerField.createIntegerField(p_sifPred));		
			prep.setValueFromWrapperField(8, SmallintField.createSmallintField(p_rbrIzvedba));		
			prep.setValueFromWrapperField(9, SmallintField.createSmallintField(p_rbrKompIzvPred));		
			prep.setValueFromWrapperField(10, CharField.createCharField(p_oznVrNast));
			// Parameters are bound by index, so binding parameter 4 last has the same effect as
			// binding it in order.
			prep.setValueFromWrapperField(4, IntegerField.createIntegerField(p_sifDvorana));		
			
			List toExclude = new ArrayList();
			toExclude.add(EXCLUDE_DVORANA);
			
			eRaspored = getRasporedXML(doc, prep, trenutniTurnus,
					"Raspored za dvoranu " + (String)mapDvorana.get(new Integer(sifDvorana)),
					toExclude);
		} catch (SQLException sqle1) {
			sqle1.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
						sqle1, conn, null));
		}
		
		return eRaspored;
	}
	
	
	/**
	 * Same as getTurnusXMLGrupa, but with one raspored per teacher code, each built by
	 * getRasporedXMLNastavnik.
	 */
	public Element getTurnusXMLNastavnik(Document doc,
					 String[] oznOsoba,
					 String trenutniTurnus,
					 int akGodina,
					 int semestar) throws CustomException{
		int i;
		
		Element eRaspored;
		Element eTurnus;
		Element eNaslovTurnus;
		
		int brojTjedanaUTurnusu;
		
		brojTjedanaUTurnusu = getBrojTjedanaUTurnusu(trenutniTurnus);
		
		eTurnus = doc.createElement("turnus");
		eNaslovTurnus = doc.createElement("naslovTurnus");
		
		if(brojTjedanaUTurnusu == brojTjedanaNastave)
			eNaslovTurnus.appendChild(doc.createTextNode(""));
		else
			eNaslovTurnus.appendChild(doc.createTextNode("Tjedni: " + trenutniTurnus));
		
		eTurnus.appendChild(eNaslovTurnus);
	
		for(i=0;i<oznOsoba.length;i++){
			eRaspored = getRasporedXMLNastavnik(doc,oznOsoba[i],trenutniTurnus,akGodina,semestar);
			
			if(eRaspored != null){
				eTurnus.appendChild(eRaspored);
			}
		}
			
		return eTurnus;
	}
	
	/**
	 * Filters pregRaspored by teacher code, parameter 5, and blanks the teacher column; the title
	 * uses the name from mapOsoba.
	 */
	public Element getRasporedXMLNastavnik(Document doc,
			 String oznOsoba,
			 String trenutniTurnus,
			 int akGodina,
			 int semestar) throws CustomException{
		
		Element eRaspored = null;
		DbPreparedStatement prep = null;
		Integer p_sifDvorana = null;
		String p_oznGrupa = null;
		Integer p_sifPred = null;
		Short p_rbrIzvedba = null;
		Short p_rbrKompIzvPred = null;
		String p_oznVrNast = null;  
		
		try{
			prep = new DbPreparedStatement(toolkit, conn);
			prep.prepareStatement("EXECUTE PROCEDURE pregRaspored(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			
			prep.setValueFromWrapperField(1, IntegerField.createIntegerField(new Integer(sifVU)));
			prep.setValueFromWrapperField(2, SmallintField.createIntegerField(new Integer(akGodina)));
			prep.setValueFromWrapperField(3, SmallintField.createIntegerField(new Integer(semestar)));
			prep.setValueFromWrapperField(5, CharField.createCharField(oznOsoba));				
			prep.setValueFromWrapperField(6, CharField.createCharField(p_oznGrupa));		
			prep.setValueFromWrapperField(7, IntegerField.createIntegerField(p_sifPred));		
			prep.setValueFromWrapperField(8, SmallintField.createSmallintField(p_rbrIzvedba));		
			prep.setValueFromWrapperField(9, SmallintField.createSmallintField(p_rbrKompIzvPred));		
			prep.setValueFromWrapperField(10, CharField.createCharField(p_oznVrNast));
			prep.setValueFromWrapperField(4, IntegerField.createIntegerField(p_sifDvorana));		
			
			List toExclude = new ArrayList();
			toExclude.add(EXCLUDE_IZVODJAC);
			
			eRaspored = getRasporedXML(doc, prep, trenutniTurnus,
					"Raspored za izvođača " + (String)mapOsoba.get(oznOsoba),
					toExclude);
		} catch (SQLException sqle1) {
			sqle1.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
						sqle1, conn, null));
		}
		
		return eRaspored;
	}
	
	
	/**
	 * Turns an opened cursor into one raspored element. It returns null when the cursor has no
	 * rows. Otherwise it returns a raspored with a title, even when every row is then skipped for
	 * falling outside the turnus.
	 */
	public Element getRasporedXML(Document doc, 
									DbCursor dbcursor,	
									String trenutniTurnus,
									String naslovRasporeda,
									List dataToExclude) throws CustomException{		
		Element eRaspored = null;
		Element eNaslov;
		Element eSat;
		Element eNazPred;
		Element eVrNast;
		Element eIzvodjac;
		Element eGrupa;
		Element eDvorana;
		Element eTjedan;
		
		int[] tjedniIzvodjenja;
		int k;
		String t;
		
		int brojTjedanaUTurnusu;
		
		
		// getRowCount is checked before reading, and it also covers rows that getRasporedXMLGrupa
		// appended with addRow.
		if(dbcursor.getRowCount() > 0){			
		eRaspored = doc.createElement("raspored");

		eNaslov = doc.createElement("naslov");
		eNaslov.appendChild(doc.createTextNode(naslovRasporeda));
		eRaspored.appendChild(eNaslov);
		
		brojTjedanaUTurnusu = getBrojTjedanaUTurnusu(trenutniTurnus);
		
		try{
			t = "";
			
			// The cursor is rewound before reading because in the group path it was sorted and had
			// rows appended after opening; reading must start again from the first row.
			dbcursor.setBeforeFirstRow();
			
			while(dbcursor.fetchNext()){
					// Each row costs one extra query against rezervacijaNastTjedan, keyed by the
					// reservation now in the shared sifRezervacija field.
					tjedniIzvodjenja = getTjedniIzvodjenja(sifRezervacija.getIntValue(), trenutniTurnus);
					// rezervacija se ne izvodi ni u jednom tjednu trenutnog turnusa
					if (tjedniIzvodjenja == null || tjedniIzvodjenja.length == 0){
						continue;
					}
				
					// Each sat element carries the day number, start value and duration as
					// attributes, and the course, lesson type, teacher, group and hall as child
					// elements, in that order.
					eSat = doc.createElement("sat");
					
					t = String.valueOf(rbrDan.getIntValue());
					eSat.setAttribute("dan", (t==null? "" : t));
					
					t = String.valueOf(vrijemeOd.getIntValue());
					eSat.setAttribute("vrijeme", (t==null? "" : t));
					
					t = String.valueOf(trajanje.getIntValue());
					eSat.setAttribute("trajanje", (t==null? "" : t));
					
					
					eNazPred = doc.createElement("nazPred");
					eVrNast = doc.createElement("vrNast");
					eIzvodjac = doc.createElement("izvodjac");
					eGrupa = doc.createElement("grupa");
					eDvorana = doc.createElement("dvorana");
					
					// Names are resolved through the lookup maps; a code missing from a map yields
					// an empty text node rather than an error.
					if(dataToExclude.contains(EXCLUDE_PREDMET)){
						eNazPred.appendChild(doc.createTextNode(""));
					} else{
						t = (String)mapPredmet.get(new Integer(sifPred.getIntValue()));
						eNazPred.appendChild(doc.createTextNode(t==null? "" : t));
					}
					
					t = oznVrNast.getFormatted();
					eVrNast.appendChild(doc.createTextNode(t==null? "" : t));
					
					if(dataToExclude.contains(EXCLUDE_IZVODJAC)){
						eIzvodjac.appendChild(doc.createTextNode(""));
					} else{
						t = (String)mapOsoba.get(oznOsoba.getFormatted());
						eIzvodjac.appendChild(doc.createTextNode(t==null? "" : t));
					}
					
					if(dataToExclude.contains(EXCLUDE_GRUPA)){
						eGrupa.appendChild(doc.createTextNode(""));
					} else{
						t = oznGrupa.getFormatted();
						eGrupa.appendChild(doc.createTextNode(t==null? "" : t));
					}
					
					if(dataToExclude.contains(EXCLUDE_DVORANA)){
						eDvorana.appendChild(doc.createTextNode(""));
					} else{
						t = (String)mapDvorana.get(new Integer(sifDvorana.getIntValue()));
						eDvorana.appendChild(doc.createTextNode(t==null? "" : t));
					}
					
					eSat.appendChild(eNazPred);
					eSat.appendChild(eVrNast);
					eSat.appendChild(eIzvodjac);
					eSat.appendChild(eGrupa);
					eSat.appendChild(eDvorana);
					
					// tjedni se navode samo ako se sat ne izvodi u svim tjednima turnusa
					if(tjedniIzvodjenja.length != brojTjedanaUTurnusu){
						// Worked example: for turnus "1,3,5", a session held in weeks 1 and 3
						// gives [1,3]. Its length 2 differs from 3, so two tjedan elements, 1 and
						// 3, are written. A session held in all three weeks gets none.
						for(k=0;k<tjedniIzvodjenja.length;k++){
							eTjedan = doc.createElement("tjedan");	
							eTjedan.appendChild(doc.createTextNode(
									String.valueOf(tjedniIzvodjenja[k])));

							eSat.appendChild(eTjedan);
						}
					}
					
					// Returning from inside the try means the final return below is reached only
					// when the cursor had no rows, and then it returns null.
					eRaspored.appendChild(eSat);
			}
			
			return eRaspored;	
		} catch (SQLException e) {
			e.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
						e, conn, null));
		}
		}
		
		return eRaspored;
	}
	
	/**
	 * Opens the prepared statement so that its result columns bind positionally into the eleven
	 * shared fields, then delegates to the cursor overload. A SQL error is translated into a
	 * CustomException.
	 */
	public Element getRasporedXML(Document doc, 
									DbPreparedStatement prepStat,	
									String trenutniTurnus,
									String naslovRasporeda,
									List dataToExclude) throws CustomException{
		
		DbCursor dbcursor = new DbCursor(toolkit, conn);
		
		try{
			dbcursor.open(prepStat, new WrapperField[]{sifRezervacija, sifDvorana, vrijemeOd, trajanje, rbrDan,
					sifPred,  rbrIzvedbe, rbrKompIzvedbe, oznVrNast, oznGrupa, oznOsoba});
		}
		catch(SQLException e) {
			e.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
						e, conn, null));
		}
		
		return getRasporedXML(doc, dbcursor, trenutniTurnus, naslovRasporeda, dataToExclude);
	}
	
	/**
	 * Counts the weeks in a turnus. "Svi tjedni" gives brojTjedanaNastave, "Nijedan tjedan" gives
	 * 0, and any other string gives its comma count plus one, so "1,3,5" gives 3. The count is
	 * taken from commas alone, without checking the entries.
	 */
	public int getBrojTjedanaUTurnusu(String turnus){
		if(turnus.equals(STR_SVI_TJEDNI)){
			return brojTjedanaNastave;
		}
		else if(turnus.equals(STR_NIJEDAN_TJEDAN)){
			return 0;
		}
		
		int count=1;
		for(int i=0;i<turnus.length();i++){
			if(turnus.charAt(i)==',')
				count++;
		}
		
		return count;
	}
	
	/**
	 * Returns, in ascending week order, the weeks in which the reservation runs that also belong
	 * to the turnus. It returns an empty array when none match, which includes the "Nijedan
	 * tjedan" sentinel.
	 */
	private int[] getTjedniIzvodjenja(Integer sifRezervacija, String turnus) throws CustomException{
		List tmp = new ArrayList();
		boolean ideSve = false;
	
		// A trailing comma is added to the local copy so that every listed week, including the
		// last, is followed by a comma; the caller's string is not changed.
		if(turnus.equals(STR_SVI_TJEDNI))
			ideSve = true;
		else
			turnus += ",";
		
		try{
			DbCursor tjedniCursor = new DbCursor(toolkit, conn);
	
			String upit = "SELECT rbrTjedan FROM rezervacijaNastTjedan " + 
				"WHERE sifRezervacija = " + sifRezervacija + " ORDER BY rbrTjedan";
		
			SmallintField tjedanField = new SmallintField(toolkit);
	
			tjedniCursor.openAndRelease(upit, new WrapperField[]{tjedanField});
	
			while(tjedniCursor.fetchNext()){
				// Wrapping both sides in commas makes the match whole-number only. Against
				// ",1,3,5,", week 3 looks for ",3," and matches, but week 13 looks for ",13," and
				// does not. The match is textual, so the week list must not contain spaces.
				if(ideSve || ("," + turnus).indexOf("," + String.valueOf(tjedanField.getIntValue()) +",") > -1)
					tmp.add(tjedanField.getInteger());
			}
		} catch (SQLException sqle){
			sqle.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
							sqle, conn, null));
		}
		
		// The boxed week numbers are copied into a plain int array; the list's order, ascending by
		// rbrTjedan, is kept.
		int[] retVal = new int[tmp.size()];
		for(int i=0;i<tmp.size();i++){
			retVal[i] = ((Integer)tmp.get(i)).intValue();
		}
		
		return retVal;
	}
	
	/**
	 * Builds the satnica root and its header children. The result is not attached to the document;
	 * the caller appends the turnus elements and then the root.
	 */
	public Element createZaglavlje(Document doc, Integer sifVU,
			int akGodina, int semestar,
			boolean zaObjavu){
		Element root;
		Element sveuciliste;
		Element VU;
		Element parametri;
		Element datumObjave;
		Element vrsteNastave;
		Element naslovSatnice;
		Element eZaObjavu;
		Element vrstaNastave;
		
		root = doc.createElement("satnica");		
		sveuciliste = doc.createElement("sveuciliste");	
		VU = doc.createElement("VU");	
		parametri = doc.createElement("parametri");
		datumObjave = doc.createElement("datumObjave");
		vrsteNastave = doc.createElement("vrsteNastave");
		naslovSatnice = doc.createElement("naslovSatnice"); 	
		
		// The academic year is written as N/N+1 from akGodina; semestar must be 1 (zimski) or 2
		// (ljetni), since any other value is outside semestarNames.
		String sAkGodina = String.valueOf(akGodina) + "/" + 
								String.valueOf(akGodina + 1);
		String sSemestar = semestarNames[semestar - 1];
		
		
		sveuciliste.appendChild(doc.createTextNode(nazSveuciliste));
		VU.appendChild(doc.createTextNode(nazVU));
		naslovSatnice.appendChild(doc.createTextNode("Akademska godina " + sAkGodina + 
				", " + sSemestar
				+ " semestar"));
		
		parametri.setAttribute("br_dana", String.valueOf(NUMBER_OF_DAYS));
		parametri.setAttribute("poc_sat", String.valueOf(START_HOUR));
		parametri.setAttribute("kraj_sat", String.valueOf(STOP_HOUR));
		parametri.setAttribute("interval", String.valueOf(MINUTES_INTERVAL));
		
		
		// Lists the institution's lesson types with their Croatian names and the foreground and
		// background colours used for display.
		String upitVrsteNastave = "SELECT vrNastVU.oznVrNast, fgColor, bgColor, " +
				"nazVrNast FROM vrNastVU, nazVrNast " +
				"WHERE sifVU = " + sifVU +
				" AND vrNastVU.oznVrNast = nazVrNast.oznVrNast " +
				" AND nazVrNast.oznJezik = 'hr'";
		
		CharField fgColor = new CharField(toolkit);
		CharField bgColor = new CharField(toolkit);
		CharField nazVrNast = new CharField(toolkit);
		DbCursor dbcursor = new DbCursor(toolkit, conn);
		
		try{
			// The shared oznVrNast field is reused as a bind target here, so this header must not
			// be built while a schedule cursor is being read.
			dbcursor.openAndRelease(upitVrsteNastave, 
									new WrapperField[]{	oznVrNast, fgColor, 
																bgColor, nazVrNast});
			
			while(dbcursor.fetchNext()){
				vrstaNastave = doc.createElement("vrstaNastave");
				
				vrstaNastave.setAttribute("ozn", oznVrNast.getFormatted());
				// The stored colour value gets a "#" prefix, so a stored "FF0000" is written as
				// "#FF0000".
				vrstaNastave.setAttribute("fgColor", "#" + fgColor.getFormatted());
				vrstaNastave.setAttribute("bgColor", "#" + bgColor.getFormatted());
				vrstaNastave.setAttribute("naziv", nazVrNast.getFormatted());
				
				vrsteNastave.appendChild(vrstaNastave);
			}		
		} catch(SQLException e){
			
		}

		// The publication date text comes from getDatumObjave, which returns an empty string when
		// no date is recorded.
		datumObjave.appendChild(doc.createTextNode(getDatumObjave(sifVU,akGodina,semestar)));
		
		root.appendChild(sveuciliste);
		root.appendChild(VU);
		root.appendChild(naslovSatnice);
		root.appendChild(parametri);		
		root.appendChild(vrsteNastave);
		root.appendChild(datumObjave);
		
		// The zaObjavu flag element is added only when requested. The single-entity documents pass
		// true; getDocumentForParams passes false.
		if(zaObjavu){
			eZaObjavu = doc.createElement("zaObjavu");
			eZaObjavu.appendChild(doc.createTextNode(String.valueOf(true)));
			
			root.appendChild(eZaObjavu);
		}
		
		return root;
	}
	
	/**
	 * Returns the last publication time formatted as "dd.MM.yyyy HH:mm". It returns an empty
	 * string when the value is null, and a Croatian error text when the query fails.
	 */
	public String getDatumObjave(Integer sifVU,int akGodina, int semestar){		
		String upitDatumObjave = "SELECT datumZadnjeObjave FROM objavaRasporedaSati " +
				"WHERE sifVU = " + sifVU + " AND akGodina = " + akGodina +
				" AND oznElUstNast = 'S' "  +
				" AND rbrElUstNast = " + semestar;
		
		String retVal = "";
		TimestampField datumZadnjeObjave = new TimestampField(toolkit);
		
		try{
			DbStatement.executeSelectIntoAndRelease(
							upitDatumObjave, 
							new WrapperField[]{datumZadnjeObjave}, 
							toolkit, conn);
			
			if(datumZadnjeObjave.isNull()){
				retVal = "";
			} else {
				datumZadnjeObjave.setFormat("dd.MM.yyyy HH:mm");
				retVal = datumZadnjeObjave.getFormatted();
			}
		} catch(SQLException ex){
			retVal = "Pogreška pri čitanju datuma";
		}
		return retVal;
	}
	
	/**
	 * Builds a complete document for one hall: a header, then one turnus. The same pattern is
	 * repeated in the following getDocument* methods for one course component, group or teacher.
	 */
	public Document getDocumentDvorana(int sifDvorana, String trenutniTurnus, int akGodina, int semestar) throws CustomException{
		Element root;
		Element eTurnus;
		
		Document doc = null;
		try{
			DocumentBuilderFactory factory = 
				DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
		
			doc = builder.newDocument();
		} catch(ParserConfigurationException e){
			throw new CustomException("Pogreška prilikom kreiranja XMLa. Tekst " +
												"pogreške: \n\n" + e.getMessage());
		}
		
		// The header uses the institution code stored by the last load, not an argument of this
		// method.
		root = createZaglavlje(doc, sifVU, akGodina, semestar, true);

		eTurnus = getTurnusXMLDvorana(doc, new int[]{sifDvorana}, trenutniTurnus, akGodina, semestar);
		if(eTurnus == null){
			eTurnus = doc.createElement("turnus");
		}
		root.appendChild(eTurnus);
					
		doc.appendChild(root);
		
		return doc;
	}
	
	public Document getDocumentPredmet(int sifPred, int izvPred, int kompIzvPred, String trenutniTurnus, int akGodina, int semestar) throws CustomException{
		Element root;
		Element eTurnus;
		
		Document doc = null;
		try{
			DocumentBuilderFactory factory = 
				DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
		
			doc = builder.newDocument();
		} catch(ParserConfigurationException e){
			throw new CustomException("Pogreška prilikom kreiranja XMLa. Tekst " +
												"pogreške: \n\n" + e.getMessage());
		}
		
		root = createZaglavlje(doc, sifVU, akGodina, semestar, true);

		eTurnus = getTurnusXMLPredmet(doc, new int[]{sifPred}, new int[]{izvPred}, new int[]{kompIzvPred}, trenutniTurnus, akGodina, semestar);
		if(eTurnus == null){
			eTurnus = doc.createElement("turnus");
		}
		root.appendChild(eTurnus);
					
		doc.appendChild(root);
		
		return doc;
	}
	
	public Document getDocumentGrupa(String oznGrupa, String trenutniTurnus, int akGodina, int semestar, int postoStudIzvana) throws CustomException{
		Element root;
		Element eTurnus;
		
		Document doc = null;
		try{
			DocumentBuilderFactory factory = 
				DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
		
			doc = builder.newDocument();
		} catch(ParserConfigurationException e){
			throw new CustomException("Pogreška prilikom kreiranja XMLa. Tekst " +
												"pogreške: \n\n" + e.getMessage());
		}
		
		root = createZaglavlje(doc, sifVU, akGodina, semestar, true);
		
		// The share of students that outside sessions need is passed through to
		// getRasporedXMLGrupa.
		eTurnus = getTurnusXMLGrupa(doc, new String[]{oznGrupa}, trenutniTurnus, akGodina, semestar, postoStudIzvana);
		if(eTurnus == null){
			eTurnus = doc.createElement("turnus");
		}
		root.appendChild(eTurnus);
		
		doc.appendChild(root);
		
		return doc;
	}
	
	
	public Document getDocumentNastavnik(String oznOsoba, String trenutniTurnus, int akGodina, int semestar) throws CustomException{
		Element root;
		Element eTurnus;
		
		Document doc = null;
		try{
			DocumentBuilderFactory factory = 
				DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
		
			doc = builder.newDocument();
		} catch(ParserConfigurationException e){
			throw new CustomException("Pogreška prilikom kreiranja XMLa. Tekst " +
												"pogreške: \n\n" + e.getMessage());
		}

		root = createZaglavlje(doc, sifVU, akGodina, semestar, true);
		
		eTurnus = getTurnusXMLNastavnik(doc, new String[]{oznOsoba}, trenutniTurnus, akGodina, semestar);
		if(eTurnus == null){
			eTurnus = doc.createElement("turnus");
		}
		root.appendChild(eTurnus);	
		
		doc.appendChild(root);
		
		return doc;
	}
	
	
	/**
	 * Builds a student's document with one turnus element for each turnus the student has, in the
	 * order that getTurnusiZaStud returns them. If no turnus is returned, the document holds only
	 * the header.
	 */
	public Document getDocumentJMBAG(String jmbag, int pSifVU, int akGodina, int semestar) throws SQLException, CustomException{
		String trenutniTurnus = STR_NIJEDAN_TJEDAN;
		List turnusi = new ArrayList();
		DbCursor dbc = new DbCursor(toolkit, conn);
		CharField cfTurnus = new CharField(toolkit);
		String tmp = "";
		DbPreparedStatement prepTurnusi = new DbPreparedStatement(toolkit, conn);
		// Unlike the other builders, this statement is prepared outside any try, so its
		// SQLException propagates to the caller untranslated.
		prepTurnusi.prepareStatement("EXECUTE PROCEDURE getTurnusiZaStud (?, ?, ?, ?)");
		prepTurnusi.setValueFromWrapperField(1, IntegerField.createIntegerField(new Integer(pSifVU)));
		prepTurnusi.setValueFromWrapperField(2, CharField.createCharField(jmbag));
		prepTurnusi.setValueFromWrapperField(3, SmallintField.createIntegerField(new Integer(akGodina)));
		prepTurnusi.setValueFromWrapperField(4, SmallintField.createIntegerField(new Integer(semestar)));
		dbc.open(prepTurnusi, new WrapperField[]{cfTurnus});
		while(dbc.fetchNext()){
			tmp = cfTurnus.getFormatted();
			// A turnus that covers every teaching week is replaced by the "Svi tjedni" sentinel.
			// getTjedniIzvodjenja then accepts all of a reservation's weeks without textual
			// matching, and the turnus title stays empty.
			if(getBrojTjedanaUTurnusu(tmp) == brojTjedanaNastave )
				tmp = STR_SVI_TJEDNI;
			turnusi.add(tmp);
			
		}
		
		Element root;
		Element eTurnus;
		
		Document doc = null;
		try{
			DocumentBuilderFactory factory = 
				DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
		
			doc = builder.newDocument();
		} catch(Exception e){
			throw new CustomException("Pogreška prilikom kreiranja dokumenta za prikaz rasporeda.");
		}

		root = createZaglavlje(doc, sifVU, akGodina, semestar, true);
		
		// The header is built from the stored sifVU, while the schedule queries use pSifVU.
		for(int i=0;i<turnusi.size();i++){
			trenutniTurnus = (String)turnusi.get(i);
			eTurnus = getTurnusXMLJMBAG(doc, new String[]{jmbag}, trenutniTurnus, pSifVU, akGodina, semestar);
			if(eTurnus == null)
				eTurnus = doc.createElement("turnus");
			root.appendChild(eTurnus);	
		}
		
		doc.appendChild(root);
		return doc;

	}
	
	/**
	 * Same as the other turnus builders, but for students identified by jmbag, with one raspored
	 * per student.
	 */
	public Element getTurnusXMLJMBAG(Document doc, String[] jmbag, String trenutniTurnus, int pSifVU, int akGodina, int semestar) throws CustomException{
		Element eRaspored;
		Element eTurnus;
		Element eNaslovTurnus;
		
		int brojTjedanaUTurnusu;
		brojTjedanaUTurnusu = getBrojTjedanaUTurnusu(trenutniTurnus);
		
		eTurnus = doc.createElement("turnus");
		eNaslovTurnus = doc.createElement("naslovTurnus");
		
		if(brojTjedanaUTurnusu == brojTjedanaNastave)
			eNaslovTurnus.appendChild(doc.createTextNode(""));
		else
			eNaslovTurnus.appendChild(doc.createTextNode("Tjedni: " + trenutniTurnus));		
		eTurnus.appendChild(eNaslovTurnus);
			
		for(int i=0;i<jmbag.length;i++){
			eRaspored = getRasporedXMLJMBAG(doc,jmbag[i],trenutniTurnus,pSifVU,akGodina,semestar);
			
			if(eRaspored != null){
				eTurnus.appendChild(eRaspored);
			}
		}
			
		return eTurnus;
	}
	
	/**
	 * Uses the student procedure rasporedZaStud, whose result columns must come in the same order
	 * as the eleven shared fields. The title is empty and no column is blanked.
	 */
	public Element getRasporedXMLJMBAG(Document doc, String jmbag, String trenutniTurnus, int pSifVU, int akGodina, int semestar) throws CustomException {
		Element eRaspored = null;
		DbPreparedStatement prep = null;
		try{
			prep = new DbPreparedStatement(toolkit, conn);
			prep.prepareStatement("EXECUTE PROCEDURE rasporedZaStud(?, ?, ?, ?)");
			prep.setValueFromWrapperField(1, CharField.createCharField(toolkit, jmbag));		
			prep.setValueFromWrapperField(2, IntegerField.createIntegerField(toolkit,new Integer(pSifVU)));
			prep.setValueFromWrapperField(3, SmallintField.createIntegerField(toolkit,new Integer(akGodina)));
			prep.setValueFromWrapperField(4, SmallintField.createIntegerField(toolkit, new Integer(semestar)));
			
			List toExclude = new ArrayList();
			
			eRaspored = getRasporedXML(doc, prep, trenutniTurnus,
					"",
					toExclude);
			
		} catch (SQLException sqle1) {
			sqle1.printStackTrace();
			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(
						sqle1, conn, null));
		}
		
		return eRaspored;
	}
	
	
	
	/**
	 * Builds a document for any combination of filters passed to pregRaspored. The title names
	 * each filter used, and the matching columns are blanked.
	 */
	public Document getDocumentForParams(Integer sifDvorana, Integer sifPred,
			Short izvPred, Short kompIzvPred, String oznGrupa,
			String oznOsoba, String oznVrNast, 
			String trenutniTurnus, int akGodina, int semestar) throws CustomException{
		Element root;
		Element eTurnus;
		Element eNaslovTurnus;
		Element eRaspored;
		Element eNaslov;
		
		Document doc = null;
		try{
			DocumentBuilderFactory factory = 
				DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
		
			doc = builder.newDocument();
		} catch(ParserConfigurationException e){
			throw new CustomException("Pogreška prilikom kreiranja XMLa. Tekst " +
												"pogreške: \n\n" + e.getMessage());
		}

		// zaObjavu is false here, so this header carries no zaObjavu flag.
		root = createZaglavlje(doc, sifVU, akGodina, semestar, false);	
		
		// bez ijednog parametra vraća se prazan raspored
		if(	sifDvorana == null && 	
			sifPred == null && 
			izvPred == null && 
			kompIzvPred == null && 
			oznGrupa == null && 
			oznVrNast == null && 
			oznOsoba == null){
			// The placeholder keeps the same structure (turnus, naslovTurnus, raspored, naslov),
			// all with empty text; trenutniTurnus is not used on this path.
			eTurnus = doc.createElement("turnus");
			eNaslovTurnus = doc.createElement("naslovTurnus");
			eNaslovTurnus.appendChild(doc.createTextNode(""));
			eTurnus.appendChild(eNaslovTurnus);
			eRaspored = doc.createElement("raspored");
			eNaslov = doc.createElement("naslov");
			eNaslov.appendChild(doc.createTextNode(""));
			eRaspored.appendChild(eNaslov);
			
			eTurnus.appendChild(eRaspored);
			
			root.appendChild(eTurnus);
			doc.appendChild(root);
			
			return doc;
		}
		
		// Every filter is bound as given, with null for those not set, including oznVrNast, which
		// does not appear in the title.
		DbPreparedStatement prep = null;
		try{
			prep = new DbPreparedStatement(toolkit, conn);
			prep.prepareStatement("EXECUTE PROCEDURE pregRaspored(?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
			prep.setValueFromWrapperField(1, IntegerField.createIntegerField(new Integer(sifVU)));
			prep.setValueFromWrapperField(2, SmallintField.createIntegerField(new Integer(akGodina)));
			prep.setValueFromWrapperField(3, SmallintField.createIntegerField(new Integer(semestar)));
			prep.setValueFromWrapperField(4, IntegerField.createIntegerField(sifDvorana));		
			prep.setValueFromWrapperField(5, CharField.createCharField(oznOsoba));		
			prep.setValueFromWrapperField(6, CharField.createCharField(oznGrupa));		
			prep.setValueFromWrapperField(7, IntegerField.createIntegerField(sifPred));		
			prep.setValueFromWrapperField(8, SmallintField.createSmallintField(izvPred));		
			prep.setValueFromWrapperField(9, SmallintField.createSmallintField(kompIzvPred));		
			prep.setValueFromWrapperField(10, CharField.createCharField(oznVrNast));
		}
		catch(SQLException sqle){
			sqle.printStackTrace();			
			throw new CustomException(toolkit.getSQLExceptionInterpreter().interpret(sqle, conn, null));
		}

		
		int brojTjedanaUTurnusu;
		brojTjedanaUTurnusu = getBrojTjedanaUTurnusu(trenutniTurnus);

		eTurnus = doc.createElement("turnus");
		eNaslovTurnus = doc.createElement("naslovTurnus");
		
		if(brojTjedanaUTurnusu == brojTjedanaNastave)
			eNaslovTurnus.appendChild(doc.createTextNode(""));
		else
			eNaslovTurnus.appendChild(doc.createTextNode("Tjedni: " + trenutniTurnus));
		
		eTurnus.appendChild(eNaslovTurnus);
		
		List toExclude = new ArrayList();

		boolean parameterValuePresent = false;
		
		// Worked example: with sifPred, izvPred and kompIzvPred set and oznGrupa set, the title
		// becomes "Raspored sati - predmet: <course name>, grupa: <group>". parameterValuePresent
		// decides whether a ", " separator comes before the next part.
		String naslovRasporeda = "Raspored sati - ";
		// The course counts for the title and exclusion only when all three course keys are set; a
		// partial set still filters the query but is neither named nor blanked.
		if(	sifPred != null && 
			izvPred != null && 
			kompIzvPred != null){
			toExclude.add(EXCLUDE_PREDMET);
			naslovRasporeda += "predmet: " + (String)mapPredmet.get(sifPred);
			parameterValuePresent = true;
		}
		
		if(oznGrupa != null){
			toExclude.add(EXCLUDE_GRUPA);		
			naslovRasporeda += (parameterValuePresent?", ":"") + "grupa: " + oznGrupa;
			parameterValuePresent = true;
		}		
		
		if(oznOsoba != null){ 
			toExclude.add(EXCLUDE_IZVODJAC);	
			naslovRasporeda += (parameterValuePresent?", ":"") + 
				"izvođač nastave: " + (String)mapOsoba.get(oznOsoba);
			parameterValuePresent = true;
		}
		
		// The hall is the last possible part, so parameterValuePresent is not updated after it.
		if(sifDvorana != null){		
			toExclude.add(EXCLUDE_DVORANA);	
			naslovRasporeda += (parameterValuePresent?", ":"") + 
				"dvorana: " + (String)mapDvorana.get(sifDvorana);
		}	
		
		// A null result, meaning no rows, leaves the turnus with only its title.
		eRaspored = getRasporedXML(doc, prep, trenutniTurnus,
				naslovRasporeda,
				toExclude);
		
		if(eRaspored != null){
			eTurnus.appendChild(eRaspored);
		}

		root.appendChild(eTurnus);
					
		doc.appendChild(root);
		
		return doc;
	}
	
	/**
	 * Creates the eleven shared bind fields with the current toolkit; they must exist before any
	 * schedule cursor is opened.
	 */
	private void postaviAtribute(){
		sifRezervacija = new IntegerField(toolkit);
		sifDvorana = new IntegerField(toolkit);
		vrijemeOd = new SmallintField(toolkit);
		trajanje = new SmallintField(toolkit);
		rbrDan = new SmallintField(toolkit);
		sifPred = new IntegerField(toolkit); 
		rbrIzvedbe = new SmallintField(toolkit);
		rbrKompIzvedbe = new SmallintField(toolkit);
		oznVrNast = new CharField(toolkit);
		oznGrupa = new CharField(toolkit);
		oznOsoba = new CharField(toolkit); 	
	}

	public Connection getConn() {
		return conn;
	}

	public DatabaseToolkit getToolkit() {
		return toolkit;
	}

	/**
	 * The snapshot stores references to this generator's maps rather than copies, so later changes
	 * to these maps also show in the snapshot.
	 */
	public DataForRaspored getDataForRaspored(){
		return new DataForRaspored(
				sifVU,
				brojTjedanaNastave,
				mapDvorana,
				mapPredmet,
				mapOsoba,
				nazSveuciliste,
				nazVU,
				MINUTES_INTERVAL,
				NUMBER_OF_DAYS,
				START_HOUR,
				STOP_HOUR);
	}
	
	
	/**
	 * Value holder for the data that readDataForRaspored loads. It lets the data be handed to
	 * setDataForRaspored without new queries. Being a non-static inner class, it can only be
	 * created through an instance of the generator.
	 */
	protected class DataForRaspored{
		private int sifVU;
		private int brojTjedanaNastave;
		private Map<Integer, String> mapDvorana;
		private Map<Integer, String> mapPredmet;
		private Map<String, String> mapOsoba;
		private String nazSveuciliste;
		private String nazVU;
		private int MINUTES_INTERVAL;
		private int NUMBER_OF_DAYS;
		private int START_HOUR;
		private int STOP_HOUR;
		
		/**
		 * The constructor stores each argument unchanged, including the map references.
		 */
		public DataForRaspored(final int sifVU,
				final int brojTjedanaNastave,
				final Map<Integer, String> mapDvorana,
				final Map<Integer, String> mapPredmet,
				final Map<String, String> mapOsoba,
				final String nazSveuciliste,
				final String nazVU,
				final int MINUTES_INTERVAL,
				final int NUMBER_OF_DAYS,
				final int START_HOUR,
				final int STOP_HOUR){

			this.brojTjedanaNastave = brojTjedanaNastave;
			this.mapDvorana = mapDvorana;
			this.mapOsoba = mapOsoba;
			this.mapPredmet = mapPredmet;
			this.MINUTES_INTERVAL = MINUTES_INTERVAL;
			this.nazSveuciliste = nazSveuciliste;		
			this.nazVU = nazVU;
			this.NUMBER_OF_DAYS = NUMBER_OF_DAYS;		
			this.sifVU = sifVU;			
			this.START_HOUR = START_HOUR;
			this.STOP_HOUR = STOP_HOUR;			
		}
	}
}
