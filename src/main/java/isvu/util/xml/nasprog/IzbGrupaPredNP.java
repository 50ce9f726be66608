/*
 * Builds the <predmeti> XML element for an elective group, listing the group's courses in display
 * order. The constructor binds a fixed array of wrapper fields whose order matches the SELECT
 * columns in getPredmetiNode. Each fetched row refills those fields. Each row is then handed to
 * the shared PredmetNP from nasprogXML, which creates the course node and records the course in
 * the catalogue. The extra predajeSe column goes into a standalone CharField and is added to each
 * course node as its own child element.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.IzbGrupaPredWrapper;
import isvu.db.wrapper.basic.KompIzvPredWrapper;
import isvu.db.wrapper.basic.PredWrapper;
import isvu.util.XmlUtils;

import java.sql.Connection;
import java.sql.SQLException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class IzbGrupaPredNP {
	private NasprogXML nasprogXML;

	private DatabaseToolkit toolkit;
	private Connection connection;

	private IzbGrupaPredWrapper izbGrupaPredWrapper;
	private KompIzvPredWrapper kompIzvPredWrapper;

	/**
	 * Positional targets for the query columns: the array order must match the SELECT list
	 * exactly, or values land in the wrong fields.
	 */
	private WrapperField[] izbPredWfields;

	private CharField predajeSeField;
	

	
	public IzbGrupaPredNP(Document doc2bAppended, NasprogXML nasprogXML, DatabaseToolkit toolkit, Connection connection) {
		this.nasprogXML = nasprogXML;
		this.toolkit = toolkit;
		this.connection = connection;


		this.izbGrupaPredWrapper = new IzbGrupaPredWrapper(toolkit, connection);
		this.kompIzvPredWrapper = new KompIzvPredWrapper(toolkit, connection);
		
		this.predajeSeField = new CharField(toolkit); // a dummy field used in 'getPredmetiNode'

		// Column 4 of the query is the literal 1, so rbrKompIzvPred is always 1 for elective group
		// rows.
		izbPredWfields = new WrapperField[] {
				izbGrupaPredWrapper.sifPred,
				((PredWrapper) kompIzvPredWrapper.izvPred.pred).nazPred,
				izbGrupaPredWrapper.rbrIzvedba,
				kompIzvPredWrapper.rbrKompIzvPred,
				predajeSeField, // receives the predajeSe column
				kompIzvPredWrapper.ECTSBod,
				izbGrupaPredWrapper.rbrIspis
				};
	}
	

	/**
	 * Vraca <predmeti> node izborne grupe.
	 * 
	 * @param sifIzbGrupa vrijed. za :sifIzbGrupa
	 * 
	 * @param sifSmjer - sifra nastavnog smjera (ne koristi se u upitu)
	 * @param rbrElUstNastUpis - vrijed. za :rbrElUstNastUpis (rbr elementa ust. do kojeg je popunjen trb)
	 * @param brojElAkGod - vrijed. za :brojElAkGod (broj el. ak. godine nove ak. godine)
	 * 
	 * @return <predmeti> node s predmetima izborne grupe
	 */
	public Element getPredmetiNode(Document doc, WrapperField sifIzbGrupa, WrapperField sifSmjer, WrapperField rbrElUstNastUpis, WrapperField brojElAkGod) throws SQLException 
	{
		DbCursor izbGrupaPredCursor = new DbCursor(toolkit, connection);

		WrapperField akGodina = nasprogXML.getAkGodina();
		

		StringBuffer getIzbPredQuery = new StringBuffer();

		// ECTS points are summed over every component of an execution, so GROUP BY lists all other
		// columns (1 to 5 and 7). For example, two components with 3 and 2 points give a single
		// row with 5.
		getIzbPredQuery.append(
				"SELECT izbGrupaPred.sifPred, vPred.nazPred, izbGrupaPred.rbrIzvedba, 1, " +
				"predajeSe , SUM(kompIzvPred.ECTSBod), izbGrupaPred.rbrIspis FROM " +
				" izbGrupaPred, kompIzvPred, vPred, pocIzvPredAkGod WHERE izbGrupaPred.sifPred = kompIzvPred.sifPred "  +
				"  AND izbGrupaPred.rbrIzvedba = kompIzvPred.rbrIzvedba "  +
				"  AND izbGrupaPred.sifPred = vPred.sifPred " +
				"  AND izbGrupaPred.sifIzbGrupa = " + sifIzbGrupa.getQuotedFormatted() +
				"   AND izbGrupaPred.akGodina = " + akGodina.getQuotedFormatted() + 
				"   AND pocIzvPredAkGod.sifPred = izbGrupaPred.sifPred " +
				"  AND pocIzvPredAkGod.rbrIzvedba = izbGrupaPred.rbrIzvedba " +
				"  AND pocIzvPredAkGod.akGodina = izbGrupaPred.akGodina " +
				"  AND pocIzvPredAkGod.pocRbrElUstNast = getRbrElUAkGod(" + rbrElUstNastUpis.getQuotedFormatted() + "," + brojElAkGod.getQuotedFormatted() + ")" +
				(!nasprogXML.getShouldGenIzbPredNePredajuSe() ? "   AND predajeSe = 'D'" : "") +
		" GROUP BY 1, 2, 3, 4, 5, 7 ORDER BY izbGrupaPred.rbrIspis");
		
		// Binds the result columns to izbPredWfields, so each fetch writes into the wrapper fields
		// read below.
		izbGrupaPredCursor.openAndRelease(getIzbPredQuery.toString(), izbPredWfields);
		
		Element predmetiNode = doc.createElement("predmeti");
		
		// Cursor rows are 1-based; an empty result gives an empty <predmeti> element.
		for (int i = 1; i <= izbGrupaPredCursor.getRowCount(); i++) {
			izbGrupaPredCursor.fetchAbsolute(i);
			
			PredmetNP predmetNP = nasprogXML.getPredmetNP();
		
			// The final true argument marks the course as part of an elective group; NasProgPredNP
			// passes false for program courses.
			Element predNode = predmetNP.getNode(doc, izbGrupaPredWrapper.sifPred, izbGrupaPredWrapper.rbrIzvedba,
					kompIzvPredWrapper.rbrKompIzvPred, kompIzvPredWrapper.ECTSBod, true);
			
			Element predajeSeNode = XmlUtils.getDefaultWrapperFieldNode(doc, predajeSeField, "predajeSe");

			predNode.appendChild(predajeSeNode);
			predmetiNode.appendChild(predNode);
			
			// Runs after the node is built, while the wrapper fields still hold the current row's
			// values.
			predmetNP.insertIntoPredKatalog(izbGrupaPredWrapper.sifPred);
		}
		
		return predmetiNode;
	}

}
