/*
 * Builds "izbornaGrupa" XML elements for the elective groups offered in one semester of a study
 * programme and nests them under a given parent element. addSubNodes puts the programme, academic
 * year and institution keys on a shared wrapper and runs the izbGrupeRekurz procedure, whose rows
 * are read into that wrapper's fields and some local fields. For each row it calls getIzbGrupaNode
 * to build the element, reports missing names to NasprogXML, and hands the same row to
 * NasprogXML's separate group document. Level-0 rows are attached to the parent, and deeper rows
 * are attached to the latest level-0 element.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.NazVrPraviloIzbPWrapper;
import isvu.db.wrapper.basic.PonudaIzbGrupaWrapper;
import isvu.util.XmlUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class PonudaIzbGrupaNP {

	private Document document;
	private NasprogXML nasprogXML;
	private DatabaseToolkit toolkit;
	private Connection connection;
	private PonudaIzbGrupaWrapper ponudaIzbGrupaWrapper;
	
	public PonudaIzbGrupaNP(Document document, NasprogXML nasprogXML, 
			DatabaseToolkit toolkit, Connection connection) {
		this.document = document;
		this.nasprogXML = nasprogXML;
		this.toolkit = toolkit;
		this.connection = connection;
		
		// Created once per instance, so repeated addSubNodes calls reuse it and each fetched row
		// overwrites the previous row's values.
		ponudaIzbGrupaWrapper = new PonudaIzbGrupaWrapper (toolkit, connection);

	}
	
	public void addSubNodes (Element parentNode, WrapperField sifNasProgSmjer, WrapperField sifSmjer,
							 WrapperField brojElAkGod) throws SQLException {

		DbCursor ponudaIzbGrupaCursor = new DbCursor (toolkit, connection);
		
		NazVrPraviloIzbPWrapper nazVrPraviloIzbPWrapper = new NazVrPraviloIzbPWrapper (toolkit, connection);
		
		CharField imaPodredjene = new CharField (toolkit);
		SmallintField nivo = new SmallintField (toolkit);
		CharField tekstPravilo = new CharField (toolkit);
		Element zadnjiZeroNivoElement = null;
		
		SmallintField pigsFileKeySifSmjer = new SmallintField (toolkit);
		// A smallint copy of the course code, used only as an argument to dodajIzbGrupuDocument.
		pigsFileKeySifSmjer.setValue(sifSmjer.getValue());

		// Namjestanje uvjeta za ponudu izbornih grupa
		ponudaIzbGrupaWrapper.sifNasProgSmjer.setValue(sifNasProgSmjer.getValue());
		// These two keys are not in the fetched field list, so the values set here stay on the
		// wrapper for every row passed on below.
		ponudaIzbGrupaWrapper.nasProgSmjer.akGodina.setValue(nasprogXML.getAkGodina().getValue());
		ponudaIzbGrupaWrapper.nasProgSmjer.sifVU.setValue(nasprogXML.getSifVU().getValue());
		
		// Twelve fields, listed in the order of the procedure's result columns; for example, the
		// ninth, tenth and eleventh go to tekstPravilo, imaPodredjene and nivo, so reordering
		// entries mixes up values.
		Object[] wfields = new Object [] {ponudaIzbGrupaWrapper.sifIzbGrupa, ponudaIzbGrupaWrapper.sifNadIzbGrupa,
				ponudaIzbGrupaWrapper.nasProgSmjer.sifNasProgSmjer, ponudaIzbGrupaWrapper.nasProgSmjer.sifSmjer,
				ponudaIzbGrupaWrapper.nasProgSmjer.rbrElUstNastUpis,
				ponudaIzbGrupaWrapper.izbGrupaAkGodina.izbGrupa.nazIzbGrupa,
				ponudaIzbGrupaWrapper.sifVrPravilo, 
				nazVrPraviloIzbPWrapper.opisVrPravilo,
				tekstPravilo,
				imaPodredjene,
				nivo,
				ponudaIzbGrupaWrapper.rbrIspis};
		
		// The call text is built from the quoted programme code and language code.
		ponudaIzbGrupaCursor.openAndRelease("EXECUTE PROCEDURE izbGrupeRekurz(" + 
				  							sifNasProgSmjer.getQuotedFormatted() + ", " + 
				  							nasprogXML.getOznJezik().getQuotedFormatted() + ")", wfields);
		
		// Rows are addressed from 1 up to the row count, one absolute fetch each.
		for (int i = 1; i <= ponudaIzbGrupaCursor.getRowCount(); i++) {
			
			ponudaIzbGrupaCursor.fetchAbsolute(i);
			
			// A null map means no per-semester nodes are collected here.
			Element izbGrupaNode = getIzbGrupaNode (document, null,
										   			ponudaIzbGrupaWrapper, 
										   			nazVrPraviloIzbPWrapper.opisVrPravilo,
										   			imaPodredjene, nivo, tekstPravilo);
			
			// A missing rule description is only reported, keyed by the row's sifVrPravilo; the
			// element is still built with the empty value.
			if (nazVrPraviloIzbPWrapper.opisVrPravilo.isNull()) {
				
				nasprogXML.addNotDescribedName("vrPraviloIzbPred",
						  					   "nazVrPraviloIzbP",
						  					   "opisVrPravilo",
						  					   "", new String[] {"sifVrPravilo"},
						  					   new String[] {ponudaIzbGrupaWrapper.sifVrPravilo.getString()});
				
			}

			if (ponudaIzbGrupaWrapper.izbGrupaAkGodina.izbGrupa.nazIzbGrupa.isNull()) {
				
				this.nasprogXML.addNotDescribedName ("nazIzbGrupa", "nazIzbGrupa", 
													 "nazIzbGrupa", "", 
													 new String[] {"sifIzbGrupa"},
													 new String[] {ponudaIzbGrupaWrapper.sifIzbGrupa.getString()});
				
			}
			
			izbGrupaNode.setAttribute("razina", nivo.getString());
			
			if (imaPodredjene.getString().equals("D")) {
				izbGrupaNode.setAttribute("imaLink", "N");
			} else {
				izbGrupaNode.setAttribute("imaLink", "D");
			}
			
			// Dodavanje izborne grupe u IzbGrupeDocument
			nasprogXML.dodajIzbGrupuDocument (ponudaIzbGrupaWrapper, pigsFileKeySifSmjer, 
											  nazVrPraviloIzbPWrapper.opisVrPravilo,
											  imaPodredjene, nivo, tekstPravilo, brojElAkGod
											 );
			
			// A level-0 row must come before any deeper row, because deeper rows are appended to
			// zadnjiZeroNivoElement. Any level above 0 goes directly under that element, so levels
			// 1 and 2 end up as siblings.
			if (nivo.getIntValue() == 0) {
				zadnjiZeroNivoElement = izbGrupaNode;
				parentNode.appendChild(izbGrupaNode);
			} else {
				zadnjiZeroNivoElement.appendChild(izbGrupaNode);
			}
			
		}
		
	}
	
	/**
	 * Builds one element from the values currently in the passed wrapper and fields. It adds, in
	 * order, the programme code, group code, print order, the semester renamed "semestar", the
	 * group name and tekstPravilo. It also sets the razina and imaLink attributes. When a map is
	 * given, it also records one "semestar" node per semester number.
	 */
	public Element getIzbGrupaNode(Document doc,
								   Map<String, Element> mapaDodanihSemestara,
 								   PonudaIzbGrupaWrapper ponudaIzbGrupaWrapper,
								   WrapperField opisVrPravilo,
								   WrapperField imaPodredjene,
								   WrapperField nivo,
								   WrapperField tekstPravilo) throws SQLException {
		
		Element izbGrupaNode = doc.createElement("izbornaGrupa");
		izbGrupaNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, ponudaIzbGrupaWrapper.sifNasProgSmjer));
		izbGrupaNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, ponudaIzbGrupaWrapper.sifIzbGrupa));
		izbGrupaNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, ponudaIzbGrupaWrapper.rbrIspis));
		izbGrupaNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, ponudaIzbGrupaWrapper.nasProgSmjer.rbrElUstNastUpis, "semestar"));
		
		if (mapaDodanihSemestara != null) {
			// Only the first node per semester key is kept. The stored node is created separately
			// from the one appended above.
			if (mapaDodanihSemestara.get(ponudaIzbGrupaWrapper.nasProgSmjer.rbrElUstNastUpis.getString()) == null) {
				mapaDodanihSemestara.put(ponudaIzbGrupaWrapper.nasProgSmjer.rbrElUstNastUpis.getString(), 
										 XmlUtils.getDefaultWrapperFieldNode(doc, ponudaIzbGrupaWrapper.nasProgSmjer.rbrElUstNastUpis, "semestar"));
			}
		}
		
		izbGrupaNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, ponudaIzbGrupaWrapper.izbGrupaAkGodina.izbGrupa.nazIzbGrupa));					
		izbGrupaNode.setAttribute("razina", nivo.getString());
		
		// The flag is inverted: a group marked "D" for having subordinate groups gets imaLink="N",
		// and any other value gives "D".
		if (imaPodredjene.getString().equals("D")) {
			izbGrupaNode.setAttribute("imaLink", "N");
		} else {
			izbGrupaNode.setAttribute("imaLink", "D");
		}
		
		izbGrupaNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc, tekstPravilo, "tekstPravilo"));
		
		return izbGrupaNode;

	}
	
}
