/*
 * Builds XML DOM documents describing a study programme for one institution, academic year and
 * language from database queries. createDOM is the entry point: it resets the shared maps, builds
 * the main programme document and a subject-list document, and loops over root studies, delegating
 * subtrees to helper builder objects that receive this instance. Those helpers call back into
 * dodajIzbGrupuDocument and addNotDescribedName, which record elective-group documents and names
 * lacking a description in the maps held here. At the end createDOM either hands out the finished
 * documents or, if any undescribed name was recorded, a document listing those names.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.TimestampField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.NasProgSmjerWrapper;
import isvu.db.wrapper.basic.PonudaIzbGrupaWrapper;
import isvu.util.MultiLangXMLServices;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One instance holds the state of a build; the maps and documents are only valid after createDOM
 * has initialised them, and a second createDOM call replaces them.
 */
public class NasprogXML {

    private WrapperField sifVU;
    private WrapperField akGodina;
    private WrapperField oznJezik;
    private WrapperField shouldShowIzvodjac;

    /**
     * Returned through getShouldGenIzbPredNePredajuSe; this class itself does not branch on it.
     */
    private boolean shouldGenIzbPredNePredajuSe;

    /**
     * Collects names found without a description; any entry makes createDOM return false instead
     * of the normal documents.
     */
    private Map<String, String> undefinedNamesMap;

    private Set<String> predSifre;
    /**
     * Elective-group documents keyed by the sifVU_sifSmjer_akGodina key built in
     * dodajIzbGrupuDocument.
     */
    private Map<String, Document> PIGDocuments;
    /**
     * Per elective-group document key, the semester elements gathered while groups are built;
     * createDOM moves them into that document's popisSemestara at the end.
     */
    private Map<String, Map<String, Element>> PIGHashMape;

    private Document predmetDocument;
    private Document document;
    private DocumentBuilder builder;
    private DocumentBuilderFactory factory;    
    private EssNP essNP;
    private PredmetNP predmetNP;

    private DatabaseToolkit toolkit;
    private Connection connection;
    
    public NasprogXML(
        WrapperField sifVU, 
        WrapperField akGodina, 
        WrapperField oznJezik, 
        WrapperField shouldShowIzvodjac,
        String nacinPrikazaVrsteNastave,
        boolean shouldGenIzbPredNePredajuSe,
        DatabaseToolkit toolkit, 
        Connection connection
    ){
        this.sifVU = sifVU;
        this.akGodina = akGodina;
        this.oznJezik = oznJezik;
        this.shouldShowIzvodjac = shouldShowIzvodjac;
        
        this.shouldGenIzbPredNePredajuSe = shouldGenIzbPredNePredajuSe;
        
        this.toolkit = toolkit;
        this.connection = connection;
    }
    
    /**
     * Dohvaca podatke o nastavnom programu i prenosi ih u dokumente.
     * documents[0] dobiva dokument nastavnog programa, documents[1] popis svih predmeta,
     * a dokumenti izbornih grupa dodaju se u pigsDocumentsList.
     * 
     * return true ako nema nepoznatih imena. inace return false i documents[0] sadrzi
     * dokument s imenima koja u bazi podataka nisu opisana.
     */
    public boolean createDOM(Document[] documents, List<Document> pigsDocumentsList, List<Short> sifStudijiZaObjavu) throws SQLException, CustomException {
       	
        // Switches the shared connection to dirty-read isolation; nothing here restores it, so it
        // stays in effect for later work on this connection.
        toolkit.getDatabaseProvider().setIsolationToDirtyRead(connection);
        
        // Fresh maps per call, so names and group documents from an earlier build do not leak into
        // this one; addNotDescribedName and dodajIzbGrupuDocument depend on these being non-null.
        undefinedNamesMap = new HashMap<String, String>();
        PIGDocuments = new HashMap<String, Document>(300);
        PIGHashMape = new HashMap<String, Map<String, Element>>(300);
        
        document = getNewDocument();
        predmetDocument = getNewDocument();
        
        Element nastPlan = document.createElement("nastavniProgram");
        document.appendChild(nastPlan);
        Element predmeti = predmetDocument.createElement("popisSvihPredmeta");
        predmetDocument.appendChild(predmeti);
        
        // PredmetNP gets the popisSvihPredmeta root and gathers subjects into it while the studies
        // are processed; its maps are reset before any study is visited.
        predmetNP = new PredmetNP(this, predmeti, toolkit, connection);
        predmetNP.resetMaps();
        
        try {

            Element jezikNode = document.createElement("jezik");
            jezikNode.appendChild(document.createTextNode(oznJezik.getString()));
            nastPlan.appendChild(jezikNode);
            Element jezikNode2 = predmetDocument.createElement("jezik");
            jezikNode2.appendChild(predmetDocument.createTextNode(oznJezik.getString()));
            predmeti.appendChild(jezikNode2);

            Element akGodinaNode = document.createElement("akGodina");
    		akGodinaNode.appendChild(document.createTextNode(akGodina.getString().trim()));
    		nastPlan.appendChild(akGodinaNode);

           	/* dohvat nasProg */
    		VuNP vuNP = new VuNP(document, this, toolkit, connection);
    		vuNP.addSubNodes(nastPlan, sifVU, oznJezik);

    		// Both documents get both the code list and the label list of teaching types.
    		dodajVrsteNastave(document, nastPlan, false);
    		dodajVrsteNastave(document, nastPlan, true);
    		dodajVrsteNastave(predmetDocument, predmeti, false);
    		dodajVrsteNastave(predmetDocument, predmeti, true);
    
           	// Study levels are added only to the programme document, not to the subject list.
           	dodajRazStudij(document, nastPlan);

           	NasProgSmjerWrapper nasProgSmjerWrapper = new NasProgSmjerWrapper(toolkit, connection);
           	// Returns each distinct root study of the programme's directions for this institution
           	// and year; the value is bound into nasProgSmjerWrapper.sifSmjer.
           	String selectStatement =
				"SELECT UNIQUE getKorijenStudijZaSmjer (nasProgSmjer.sifVU, nasProgSmjer.sifSmjer) "
				+ "  FROM nasProgSmjer "
				+ " WHERE nasProgSmjer.sifVU = " + sifVU.getQuotedFormatted()
				+ "    AND nasProgSmjer.akGodina = " + akGodina.getQuotedFormatted();
            Object[] wfields = new Object[] {
                    nasProgSmjerWrapper.sifSmjer
            };

            DbCursor studijiCursor = new DbCursor(
                    toolkit,
                    connection
            );
            // Each later fetchAbsolute(i) overwrites nasProgSmjerWrapper.sifSmjer with row i,
            // which the per-study query below reads.
            studijiCursor.openAndRelease(selectStatement, wfields);

			// Created before the loop and kept in a field, because dodajIzbGrupuDocument calls
			// essNP.getEssElement and would fail while essNP is still null.
			essNP = new EssNP(document, sifStudijiZaObjavu, nastPlan, this, toolkit, connection);
           for (int i = 1; i <= studijiCursor.getRowCount(); i++) {
            	studijiCursor.fetchAbsolute(i);
            	
            	/* dohvat semestara */
		        WrapperField trajanjeOsnovnogKorijena; 
		        selectStatement =
					"SELECT smjer.trajeElUstNast, smjer.brElUpisPod "
					+ " FROM smjer "
					+ " WHERE smjer.sifSmjer = " + nasProgSmjerWrapper.sifSmjer.getQuotedFormatted()
					+ "  AND smjer.sifVU = " + sifVU.getQuotedFormatted();
		        // Fills the smjer fields of the wrapper for the current root study; both values
		        // are replaced on every iteration.
		        DbStatement.executeSelectIntoAndRelease(
		            selectStatement, 
					new WrapperField[] {
						nasProgSmjerWrapper.smjer.trajeElUstNast,
						nasProgSmjerWrapper.smjer.brElUpisPod
					},
					toolkit,
					connection
		        );
				// A set brElUpisPod wins over trajeElUstNast: with brElUpisPod null and
				// trajeElUstNast 6 the duration is 6, with brElUpisPod 4 it is 4.
				if(nasProgSmjerWrapper.smjer.brElUpisPod.isNull()){
					trajanjeOsnovnogKorijena = nasProgSmjerWrapper.smjer.trajeElUstNast;
				}else{
					trajanjeOsnovnogKorijena = nasProgSmjerWrapper.smjer.brElUpisPod;
				}
		
				/*  inicijalizacija uz studij, semestar***/
				SmallintField pocetniSemestar = new SmallintField(toolkit);
				SmallintField pocetniRbrUkupno = new SmallintField(toolkit);
				SmallintField pocetniRbrNaRazini = new SmallintField(toolkit);
				SmallintField pocetniRbrRazine = new SmallintField(toolkit);
				pocetniSemestar.setValue(1);
				pocetniRbrUkupno.setValue(1);
				pocetniRbrNaRazini.setValue(1);
				pocetniRbrRazine.setValue(1);
				
				essNP.addSubNodes(nasProgSmjerWrapper.sifSmjer, oznJezik, sifVU, akGodina, pocetniSemestar, trajanjeOsnovnogKorijena, pocetniRbrUkupno, pocetniRbrNaRazini, pocetniRbrRazine);

            }// end loop

            // Only a value equal to the string "true" enables showing lecturers; any other value,
            // including null, gives false.
            predmetNP.useMaps("true".equals(shouldShowIzvodjac.getValue()));
           	// Subject codes collected during the loop, exposed through getPredSifre; stays null if
           	// createDOM fails before this point.
           	predSifre = predmetNP.getPredMap().keySet();
            
            // Checked only after all studies are built, because undescribed names are reported by
            // the helper builders during the loop.
            if (undefinedNamesMap.isEmpty()){ // provjera da li dje bilo nepoznatih imena

            	documents[0] = document;
            	documents[1] = predmetDocument;

            	// Metadata with server date, time and current user goes only into the programme
            	// document.
            	addDateUser(document);
            	
            	// semestre iz mapa dodaj u popisSemestara dokumenata izbornih grupa
            	for(Iterator iterator = PIGDocuments.values().iterator(); iterator.hasNext();){
            		Document doc = (Document) iterator.next();
		            pigsDocumentsList.add(doc);
            		
            		Element popisSemestara = (Element)doc.getElementsByTagName("popisSemestara").item(0);
            		Element docElement0 = (Element) doc.getDocumentElement();
            		// The root attribute set in dodajIzbGrupuDocument is the same key under which
            		// the semester map was stored, so it finds the matching map.
            		String documentKey = docElement0.getAttribute("documentKey");
            		
            		for(Iterator iterator2 = PIGHashMape.get(documentKey).values().iterator(); iterator2.hasNext(); ){
            			Element element = (Element) iterator2.next();
            			popisSemestara.appendChild(element);
            		}
            		
            	}
            	
            	return true;
            }else{
            	// On failure documents[0] becomes the list of undescribed names, documents[1] is
            	// left as passed in and pigsDocumentsList gets nothing.
            	Document errorDocument = MultiLangXMLServices.createXMLWithUndefinedNames(
	                undefinedNamesMap,
	                oznJezik.getString(),
	                toolkit,
	                connection
	            );

            	documents[0] = errorDocument;
            	
            	return false;
            }
            
        } finally {
            // Runs on success, on failure and on exceptions, so PredmetNP's statement is closed
            // whatever way the method exits.
            predmetNP.closeAddTmpPredMapStatement();
        }
        
    }

    
    /**
     * Returns the subject-list document of the last createDOM call, even when that call returned
     * false.
     */
    public Document getPredmetDocument(){
        return predmetDocument;
    }
    
    /**
     * Builds a validating, namespace-aware DocumentBuilder and returns a new empty Document from
     * it; a configuration failure is printed and rethrown as SQLException with code -746, so
     * callers only handle SQL exceptions.
     */
    public Document getNewDocument() throws SQLException{
        Document newDocument = null;
        try {
            /* stvaranje novog xml dokumenta*/
            if (factory == null) {
                DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                factory.setValidating(true);
                factory.setNamespaceAware(true);
                builder = factory.newDocumentBuilder();
            }
            newDocument = builder.newDocument();
        } catch (ParserConfigurationException pce) {
            pce.printStackTrace();
            throw new SQLException(
                "Dogodila se pogreška koja se ne bi trebala dogoditi.\n(XML document definition)\n" + pce.getMessage(),null,-746
            );
        }
        return newDocument;
    }

    /**
     * Adds one elective group and its subjects to the document of its direction and year, creating
     * that document on first use; it uses the maps and essNP set up by createDOM, so it only works
     * during or after that call.
     */
    public void dodajIzbGrupuDocument(
        PonudaIzbGrupaWrapper ponudaIzbGrupaWrapper,
        WrapperField sifSmjer, 
        WrapperField opisVrPravilo, 
        WrapperField imaPodredjene,
        WrapperField nivo,
        WrapperField tekstPravilo,
    	WrapperField brojElAkGod
    )
		throws SQLException
		{
        // Key joins institution, direction and year with underscores, e.g. sifVU 7, sifSmjer 12,
        // akGodina 9 gives "7_12_9"; groups sharing the key go into one document.
        String documentKey = ponudaIzbGrupaWrapper.nasProgSmjer.sifVU.getString() + "_" + sifSmjer.getString() + "_" + ponudaIzbGrupaWrapper.nasProgSmjer.akGodina.getString();
		Document doc = (Document) PIGDocuments.get(documentKey);
		Element izborneGrupe;
		Map<String, Element> mapaDodanihSemestara;
		// First group for this key: create the document, its semester map and the fixed header of
		// jezik, both teaching-type lists, an empty popisSemestara and the ess element, in that
		// order, before any group is appended.
		if(doc == null){
			doc = getNewDocument();
			PIGDocuments.put(documentKey,doc);
			mapaDodanihSemestara = new HashMap<String, Element>(10);
			PIGHashMape.put(documentKey,mapaDodanihSemestara);
			izborneGrupe = doc.createElement("izborneGrupe");
			izborneGrupe.setAttribute("documentKey", documentKey);
			izborneGrupe.setAttribute("sifVU",      ponudaIzbGrupaWrapper.nasProgSmjer.sifVU.getString());
			izborneGrupe.setAttribute("sifSmjer",   ponudaIzbGrupaWrapper.nasProgSmjer.sifSmjer.getString());
			izborneGrupe.setAttribute("akGodina",   ponudaIzbGrupaWrapper.nasProgSmjer.akGodina.getString());
			doc.appendChild(izborneGrupe);

			Element jezikNode = doc.createElement("jezik");
			jezikNode.appendChild(doc.createTextNode(oznJezik.getString()));
			izborneGrupe.appendChild(jezikNode);

			/* vrsteNastave za buduci <izborniPredmeti> */
			dodajVrsteNastave(doc, izborneGrupe, false);
			dodajVrsteNastave(doc, izborneGrupe, true);
			Element popisSemestara = doc.createElement("popisSemestara");
			izborneGrupe.appendChild(popisSemestara);
			izborneGrupe.appendChild(
					essNP.getEssElement(
							doc, 
							ponudaIzbGrupaWrapper.nasProgSmjer.sifSmjer,
							oznJezik,
							sifVU
					));
		}else{
			// Later groups reuse the existing root and semester map, so the header is written only
			// once per key.
			izborneGrupe = (Element) doc.getDocumentElement();	
			mapaDodanihSemestara = (Map<String, Element>) PIGHashMape.get(documentKey);
		}

		/* ispis izborne grupe */
		PonudaIzbGrupaNP ponudaIzbGrupaNP = new PonudaIzbGrupaNP(doc, this, toolkit, connection);
        // The semester map is passed to the group builder; whatever semester elements end up in it
        // are moved into popisSemestara by createDOM.
        Element izbGrupaNode = ponudaIzbGrupaNP.getIzbGrupaNode(
            doc,
            mapaDodanihSemestara, ponudaIzbGrupaWrapper,
            opisVrPravilo, imaPodredjene, nivo, tekstPravilo		
        );
        izborneGrupe.appendChild(izbGrupaNode);

		/* ispis izbornih predmeta */
		
		IzbGrupaPredNP izbGrupaPredNP = new IzbGrupaPredNP(doc, this, toolkit, connection);
        // Subjects of the group are built separately and nested under the group element, not under
        // the document root.
        Element izborniPredmeti = izbGrupaPredNP.getPredmetiNode(
			doc, 
			ponudaIzbGrupaWrapper.sifIzbGrupa, 
			ponudaIzbGrupaWrapper.nasProgSmjer.sifSmjer, 
			ponudaIzbGrupaWrapper.nasProgSmjer.rbrElUstNastUpis,
			brojElAkGod
		);
        izbGrupaNode.appendChild(izborniPredmeti);
	}
    /**
     * @param labele if true "labeleVrNastave" inace "oznakeVrNastave". Dodaje to kao element uz
     * parentNode i dodaje sve vrste nastave vezane uz nastavni program cija je to instanca
     * @param document document u koji se to dodaje
     * @param parentNode Element gdje ce biti dodani vrNastave
     * @throws SQLException
     */
    private void dodajVrsteNastave(Document document, Element parentNode, boolean labele)
    throws SQLException
    {
        String tag;
        if(labele){
            tag = "labeleVrNastave";
        }else{
            tag = "oznakeVrNastave";
        }
        Element vrsteNastaveNode = document.createElement(tag);
        parentNode.appendChild(vrsteNastaveNode);
        // The three fields receive the procedure's columns in the order given in the array: code,
        // ordinal, name.
        DbCursor dbc = new DbCursor(toolkit, connection);
        CharField oznLabVrNastVU = new CharField(toolkit);
        CharField nazivVrNastVU = new CharField(toolkit);
        IntegerField rbrLabVrNastVU = new IntegerField(toolkit);
        if(labele){
	        dbc.openAndRelease(
	            "EXECUTE PROCEDURE getLabVrNastVUAkGodina ( " 
	                + sifVU.getQuotedFormatted() +", " 
	                + akGodina.getQuotedFormatted() + ")",
	            new WrapperField[] {oznLabVrNastVU, rbrLabVrNastVU, nazivVrNastVU}
	        );
	        for(int i = 1; i <= dbc.getRowCount(); i++){
	            dbc.fetchAbsolute(i);
	            Element vrstaN = document.createElement("vrstaNastave");
	            // rbrIspis is the 1-based position in the procedure result, not the ordinal
	            // column, so the order follows the procedure's output; an empty result leaves an
	            // empty container element.
	            vrstaN.setAttribute("rbrIspis", new Integer(i).toString());
	            vrstaN.setAttribute("kratica", oznLabVrNastVU.getString());
	            vrstaN.setAttribute("naziv", nazivVrNastVU.getString());
	            vrsteNastaveNode.appendChild(vrstaN);
	        }
        }else{
	        dbc.openAndRelease(
		            "EXECUTE PROCEDURE getVrNastVUAkGodina ( " 
		                + sifVU.getQuotedFormatted() +", " 
		                + akGodina.getQuotedFormatted() + ")",
		            new WrapperField[] {oznLabVrNastVU, rbrLabVrNastVU, nazivVrNastVU}
		        );
		        for(int i = 1; i <= dbc.getRowCount(); i++){
		            dbc.fetchAbsolute(i);
		            Element vrstaN = document.createElement("vrstaNastave");
		            vrstaN.setAttribute("rbrIspis", new Integer(i).toString());
		            vrstaN.setAttribute("kratica", oznLabVrNastVU.getString());
		            vrstaN.setAttribute("naziv", nazivVrNastVU.getString());
		            vrsteNastaveNode.appendChild(vrstaN);
		        }
        }
    }
    /**
     * Adds a razinaStudij element listing every study level from vRazStudij with its code and
     * display name.
     */
    private void dodajRazStudij(Document document, Element parentNode)
        	throws SQLException
        	{
    	Element razStudijNode = document.createElement("razinaStudij");
        parentNode.appendChild(razStudijNode);
        DbCursor dbc = new DbCursor(toolkit, connection);
        SmallintField sifRazStudij = new SmallintField(toolkit);
        CharField nazRazStudij = new CharField(toolkit);
        
    	// The name is trimmed and its first letter upper-cased, e.g. "  abc def" becomes "Abc
    	// def"; the untrimmed length used in the second SUBSTR is never shorter than the rest, so
    	// nothing is cut off.
    	dbc.openAndRelease(
	            "SELECT sifRazStudij, UPPER(SUBSTR(TRIM(dugiNazRazStudij), 1, 1)) || SUBSTR(TRIM(dugiNazRazStudij), 2, LENGTH(dugiNazRazStudij)) " +
	            " FROM vRazStudij",
	            new WrapperField[] {sifRazStudij, nazRazStudij}
	        );
	        for(int i = 1; i <= dbc.getRowCount(); i++){
	            dbc.fetchAbsolute(i);
	            
	            
	            	Element razStudij = document.createElement("razStudij");
		            razStudij.setAttribute("sifRazStudij", sifRazStudij.getString());
		            razStudij.setAttribute("nazRazStudij", nazRazStudij.getString());
		            razStudijNode.appendChild(razStudij);
		    
	        }	
        
    }
    /**
     * Called by the helper builders; each recorded name makes createDOM return the undefined-names
     * document, and it needs createDOM to have created the map first.
     */
    public void addNotDescribedName(
        String tableName, String nazTableName, String nazColumnName, String oznPadez,
        String[] keyColumnNames, String[] keyColumnValues
    ) throws SQLException {

        MultiLangXMLServices.appendNotDescribedNamesMap(
            undefinedNamesMap,
            tableName, nazTableName, nazColumnName, oznPadez, keyColumnNames, keyColumnValues
        );
    }
    /**
     * Appends a meta element with the server's current date and time and the current user's data
     * to the root of the given document.
     */
    public void addDateUser(Document doc) throws SQLException{
    	CharField login_name = new CharField(toolkit);
    	CharField description = new CharField(toolkit);
    	CharField oznOsoba = new CharField(toolkit);
    	CharField imeOsoba = new CharField(toolkit);
    	CharField prezOsoba = new CharField(toolkit);
    	
    	DateField datum = new DateField(toolkit);
    	datum.setFormat("dd.MM.yyyy");
    	TimestampField vrijeme = new TimestampField(3, 5, toolkit);
    	vrijeme.setFormat("HH:mm:ss");
    	
    	WrapperField[] wfields = new WrapperField[]{datum, vrijeme};
    	// The systables row with tabid 1 serves as a single-row source, so the server's date and
    	// time are read once.
    	String sel = "SELECT TODAY, CURRENT HOUR TO SECOND FROM systables WHERE tabid = 1";
    	DbStatement.executeSelectIntoAndRelease(sel, wfields, toolkit, connection);
    	
    	wfields = new WrapperField[]{login_name, description, oznOsoba, imeOsoba, prezOsoba};
    	// The procedure's five columns map in the order login name, description, person code,
    	// first name, surname, which differs from the order of the user child elements built
    	// below.
    	sel = "EXECUTE PROCEDURE getOsobaSysUserData()";
    	DbStatement.executeSelectIntoAndRelease(sel, wfields, toolkit, connection);
    	
    	/* stvaranje cvora i elemenata */
    	Element rootNode = (Element) doc.getDocumentElement();
    	Element metaNode = doc.createElement("meta");
    	Element dateNode = doc.createElement("date");
    	Element datumNode = doc.createElement("datum");
    	Element vrijemeNode = doc.createElement("vrijeme");
    	datumNode.appendChild(doc.createTextNode(datum.getFormatted()));
    	vrijemeNode.appendChild(doc.createTextNode(vrijeme.getFormatted()));
    	dateNode.appendChild(datumNode);dateNode.appendChild(vrijemeNode);
    	
    	Element userNode = doc.createElement("user");
    	Element login_nameNode = doc.createElement("login_name");
    	Element oznOsobaNode = doc.createElement("oznOsoba");
    	Element imeOsobaNode = doc.createElement("imeOsoba");
    	Element prezOsobaNode = doc.createElement("prezOsoba");
    	Element descriptionNode = doc.createElement("description");
    	login_nameNode.appendChild(doc.createTextNode(login_name.getString()));
    	oznOsobaNode.appendChild(doc.createTextNode(oznOsoba.getString()));
    	imeOsobaNode.appendChild(doc.createTextNode(imeOsoba.getString()));
    	prezOsobaNode.appendChild(doc.createTextNode(prezOsoba.getString()));
    	descriptionNode.appendChild(doc.createTextNode(description.getString()));
    	userNode.appendChild(login_nameNode);
    	userNode.appendChild(oznOsobaNode);
    	userNode.appendChild(imeOsobaNode);
    	userNode.appendChild(prezOsobaNode);
    	userNode.appendChild(descriptionNode);
    	
    	metaNode.appendChild(dateNode);
    	metaNode.appendChild(userNode);
    	
    	rootNode.appendChild(metaNode);
    }
    
    
    public PredmetNP getPredmetNP(){
    	return predmetNP;
    }
    
    /**
     * Null until createDOM has run up to the point where the subject map is read.
     */
    public Set getPredSifre(){
    	return predSifre;
    }
    public WrapperField getOznJezik() {return oznJezik;}
	public WrapperField getAkGodina() {return akGodina;}
    public WrapperField getSifVU() {return sifVU;}
    public boolean getShouldGenIzbPredNePredajuSe(){return shouldGenIzbPredNePredajuSe;}
    
    
}//kraj klase
