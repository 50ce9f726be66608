/*
 * Adds a "visokoUčilište" element describing one higher-education institution to the parent
 * element. It includes the institution code, its name in the given language, the name of its
 * parent university, an address block, email and URL. The name and the related unit data are
 * loaded through NazOrgJedWrapper. The university name is fetched with a separate query on
 * sifGenOrgJed. Any missing name is reported to nasprogXML, but the element is still built.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.NazOrgJedWrapper;
import isvu.util.XmlUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class VuNP {

	private Document document;
	private NazOrgJedWrapper nazOrgJedWrapper;
	private NasprogXML nasprogXML;
	private DatabaseToolkit toolkit;
	private Connection connection;

	public VuNP(Document document, NasprogXML nasprogXML, DatabaseToolkit toolkit, Connection connection) {

		this.document = document;
		this.nasprogXML = nasprogXML;
		this.toolkit = toolkit;
		this.connection = connection;

		nazOrgJedWrapper = new NazOrgJedWrapper(toolkit, connection);
		nazOrgJedWrapper.detach(new String[]{"/nazOrgJed/orgJed/genOrgJed",
											 "/nazOrgJed/orgJed/nadOrgJed",
											 "/nazOrgJed/orgJed/matOrgJed"});
		
	}
	
	public void addSubNodes (Element parentNode, WrapperField sifVU, WrapperField oznJezik) throws SQLException {

		// Key values for fetchRest: the unit code, the language and the "no" case code, which the
		// university query below also uses.
		nazOrgJedWrapper.sifOrgJed.setValue(sifVU.getValue());
		nazOrgJedWrapper.oznJezik.setValue(oznJezik.getValue());
		nazOrgJedWrapper.oznPadez.setString("no");

		// When no row is found, the failure is only reported, and the element below is built from
		// whatever the wrapper holds.
		boolean found = nazOrgJedWrapper.fetchRest();
		
		if (!found) {
			
			nasprogXML.addNotDescribedName ("orgJed", "nazOrgJed", "nazOrgJed", "", new String[] {"sifOrgJed"},
											new String[] {nasprogXML.getSifVU().getString()});
			
		}
		
		CharField nazSveuc = new CharField (toolkit);
		
		// Without a parent university code, the university name is left empty, and nothing is
		// queried or reported.
		if (nazOrgJedWrapper.orgJed.sifGenOrgJed.isNull()) {
			
			nazSveuc.setValue("");
			
		} else {
			
			// Looks up the university name in the same language and case as the institution name.
			found = DbStatement.executeSelectIntoAndRelease("SELECT nazOrgJed " + 
		                							  	    "FROM nazOrgJed " +        
		                							 	    " WHERE nazOrgJed.sifOrgJed = " + nazOrgJedWrapper.orgJed.sifGenOrgJed.getQuotedFormatted() + 
		                							 	    "  AND nazOrgJed.oznJezik = " + nazOrgJedWrapper.oznJezik.getQuotedFormatted() + 
		                							 	    "  AND nazOrgJed.oznPadez = 'no'", new WrapperField [] {nazSveuc}, toolkit, connection);
			
			// A missing university name is reported under the parent code, not the institution
			// code.
			if (!found) {
				
				nasprogXML.addNotDescribedName ("orgJed", "nazOrgJed", "nazOrgJed", "", new String[] {"sifOrgJed"},
						new String[] {nazOrgJedWrapper.orgJed.sifGenOrgJed.getString()});
				
			}
			
		}
		
		// The element names contain non-ASCII letters, so the output encoding must support them.
		Element vu = document.createElement("visokoUčilište");
		parentNode.appendChild(vu);
		
		vu.appendChild(XmlUtils.getDefaultWrapperFieldNode(document, nazOrgJedWrapper.sifOrgJed, "sifVU"));
		vu.appendChild(XmlUtils.getDefaultWrapperFieldNode(document, nazOrgJedWrapper.nazOrgJed));

		Element sveuc = document.createElement("nazivSveučilišta");
		sveuc.appendChild(document.createTextNode(nazSveuc.getString()));
		vu.appendChild(sveuc);

		// vu is already a child here, so this call only moves it to the end of the parent.
		parentNode.appendChild(vu);
				
		// The address children are written in order: country, postal code, place name, then street
		// and number.
		Element adresaVisokogUcilista = document.createElement("adresa");
		vu.appendChild(adresaVisokogUcilista);
		
		adresaVisokogUcilista.appendChild (XmlUtils.getDefaultWrapperFieldNode(document, nazOrgJedWrapper.orgJed.oznDrzava));
		adresaVisokogUcilista.appendChild (XmlUtils.getDefaultWrapperFieldNode(document, nazOrgJedWrapper.orgJed.postOzn));
		adresaVisokogUcilista.appendChild (XmlUtils.getDefaultWrapperFieldNode(document, nazOrgJedWrapper.orgJed.mjesto.nazMjesto));
		adresaVisokogUcilista.appendChild (XmlUtils.getDefaultWrapperFieldNode(document, nazOrgJedWrapper.orgJed.ulicaBr));
		
		vu.appendChild(XmlUtils.getDefaultWrapperFieldNode(document, nazOrgJedWrapper.orgJed.emailOrgJed));
		vu.appendChild(XmlUtils.getDefaultWrapperFieldNode(document, nazOrgJedWrapper.orgJed.urlOrgJed));

	}

	
}
