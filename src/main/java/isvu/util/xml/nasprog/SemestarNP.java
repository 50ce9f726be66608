/*
 * Emits one "semestar" element for each semester in a range that starts at pocetniSemestarElementa
 * and spans trajanjeElementa semesters. For each one, it looks up the programme record by course,
 * institution, academic year and semester number. A semester that is found gets a locked or
 * unlocked status, a "predmeti" list from NasProgPredNP and elective groups from PonudaIzbGrupaNP.
 * A semester that is not found gets status NEOPISAN and no children. The constructor only stores
 * inputs; addSubNodes does all querying.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.NasProgSmjerWrapper;
import isvu.db.wrapper.basic.SmjerWrapper;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class SemestarNP {
	
	private Document document;
	private NasProgSmjerWrapper nasProgSmjerWrapper;
	private SmjerWrapper smjerWrapper;	
	private WrapperField pocetniSemestarElementa;
	private WrapperField trajanjeElementa;
	private WrapperField brojElAkGod;
	private NasprogXML nasprogXML;
	private DatabaseToolkit toolkit;
	private Connection connection;
	
	public SemestarNP(Document document, NasprogXML nasprogXML, DatabaseToolkit toolkit, Connection connection, 
					  WrapperField sifSmjer, WrapperField pocetniSemestarElementa, WrapperField trajanjeElementa,
					  WrapperField brojElAkGod) {
		this.document = document;
		this.nasprogXML = nasprogXML;
		this.toolkit = toolkit;
		this.connection = connection;
		
		smjerWrapper = new SmjerWrapper (toolkit, connection);
		nasProgSmjerWrapper = new NasProgSmjerWrapper (toolkit, connection);
		 
		nasProgSmjerWrapper.detachAllBelow (new String [] {"/nasProgSmjer"});
		
		smjerWrapper.sifSmjer.setValue(sifSmjer.getValue());
		this.pocetniSemestarElementa = pocetniSemestarElementa;
		this.trajanjeElementa = trajanjeElementa;
		this.brojElAkGod = brojElAkGod;
	}

	public void addSubNodes (Element parentNode) throws SQLException {
		
		// Both helpers are created once per call and reused for every semester in the loop.
		NasProgPredNP nasProgPredNP = new NasProgPredNP (document, nasprogXML, toolkit, connection);
		PonudaIzbGrupaNP ponudaIzbGrupaNP = new PonudaIzbGrupaNP (document, nasprogXML, toolkit, connection);
		Element semestarNode;
		
		// Dohvat semestara ovisno o trajanju studija
		for (int rbrSemestar = pocetniSemestarElementa.getIntValue();
			 rbrSemestar < pocetniSemestarElementa.getIntValue() + trajanjeElementa.getIntValue();
			 rbrSemestar++) {
			
			// The criteria are set again on each pass because the select below fills the same
			// wrapper, and the semester number changes each time.
			nasProgSmjerWrapper.sifSmjer.setQbeString(smjerWrapper.sifSmjer.getString());
			nasProgSmjerWrapper.sifVU.setQbeString(nasprogXML.getSifVU().getString());
			nasProgSmjerWrapper.akGodina.setQbeString(nasprogXML.getAkGodina().getString());								
			nasProgSmjerWrapper.rbrElUstNastUpis.setQbeString(new Integer(rbrSemestar).toString());
			semestarNode = document.createElement ("semestar");
			semestarNode.setAttribute("rbrSemestar", new Integer(rbrSemestar).toString());
			
			WrapperField[] wfields = RowWrapper.createWrapperFieldArray(new Object[]{nasProgSmjerWrapper});
			boolean found = DbStatement.executeSelectIntoAndRelease(
								this.nasProgSmjerWrapper.getQBEManager().makeQuery(wfields, true),
												   wfields, toolkit, connection);
			
			// Ako postoji NasProgSmjer za zadani AkGodina, SifSmjer i RbrElUstNastUpis
			if (found) {
				
				// Only "D" means locked; every other value gives OTKLJUCAN.
				if (nasProgSmjerWrapper.zakljucan.getString().equals("D")) {
					semestarNode.setAttribute("status", "ZAKLJUCAN");
				} else {
					semestarNode.setAttribute("status", "OTKLJUCAN");
				}
				
				parentNode.appendChild(semestarNode);
				
				Element predmetiNode = document.createElement("predmeti");
				semestarNode.appendChild(predmetiNode);
				// Courses go under the "predmeti" child, while the elective groups are appended
				// directly to the semester element.
				nasProgPredNP.addSubNodes(predmetiNode, nasProgSmjerWrapper);
				
				ponudaIzbGrupaNP.addSubNodes(semestarNode, nasProgSmjerWrapper.sifNasProgSmjer,
											 nasProgSmjerWrapper.sifSmjer,
											 brojElAkGod);
				
			} else {
				
				semestarNode.setAttribute("status", "NEOPISAN");
				
			}
			
			// Appending a node that is already a child of the same parent moves it to the end
			// rather than duplicating it, so each semester appears once.
			parentNode.appendChild(semestarNode);
			
		}
		
	}
	
}
