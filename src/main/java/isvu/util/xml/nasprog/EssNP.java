/*
 * Builds the elementStruktureStudija elements of an XML document as a tree that mirrors the
 * sub-levels stored in the database. addSubNodes first checks whether an element may be published.
 * zapisiPodatkeOESS then reads the element's data with one query, appends a numbered element under
 * parentNode and lets SemestarNP add its semester nodes. Next, the stored procedure
 * podrSmjeroviPrviN returns the sub-levels, and a new EssNP is made for each one with the fresh
 * element as its parent. The field holding the overall order is passed down the recursion and
 * incremented in place, so it numbers elements across the whole tree. getEssElement builds a
 * reduced, unattached variant of the same element.
 */
package isvu.util.xml.nasprog;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.RowWrapper;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.db.wrapper.basic.NasProgSmjerWrapper;
import isvu.db.wrapper.basic.NazSmjerWrapper;
import isvu.db.wrapper.basic.NazTipSmjerWrapper;
import isvu.db.wrapper.basic.SmjerWrapper;
import isvu.util.XmlUtils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class EssNP
{
	/**
	 * Target document in which every element built by addSubNodes is created.
	 */
	private Document document;

	/**
	 * Element under which zapisiPodatkeOESS appends this instance's element; for a sub-level it is
	 * the element of the level above.
	 */
	private Element parentNode;

	private List<Short> sifStudijiZaObjavu; // Ovisno o sifri studija ovisi i
	// jel se trenutno obradjivani element objavljuje ili ne
	// (null - objavljuju se svi studiji)

	private NasprogXML nasprogXML;

	/**
	 * Toolkit and connection are used by every wrapper, cursor and query here and are handed
	 * unchanged to each child EssNP and to SemestarNP.
	 */
	private DatabaseToolkit toolkit;
	private Connection connection;

	/**
	 * Passes null as the list of study codes, so isSmjerZaObjavu lets every element through.
	 */
	public EssNP(Document document, Element parentNode, NasprogXML nasprogXML,
			DatabaseToolkit toolkit, Connection connection)
	{
		this(document, null, parentNode, nasprogXML, toolkit, connection);
 	}

	/**
	 * The list is kept by reference and passed to each child instance made in addSubNodes, so one
	 * filter applies to the whole tree.
	 */
	public EssNP(Document document, List<Short> sifStudijiZaObjavu,
			Element parentNode, NasprogXML nasprogXML, DatabaseToolkit toolkit,
			Connection connection)
	{
		this.document = document;
		this.sifStudijiZaObjavu = sifStudijiZaObjavu;
		this.parentNode = parentNode;
		this.nasprogXML = nasprogXML;
		this.toolkit = toolkit;
		this.connection = connection;
	}

	// Ako je sifStudijiZaObjavu null, znaci da ne postoji ogranicenje za odabir
	// podatka prije i poslije (za svaki studij ce se podaci
	// objaviti). U suprotnom, restrikcija postoji (lista sifri studija se
	// proslijedi kao referentni parametar).

	// Svim parametrima funkcije addSubNodes se javlja istoimeno polje u vezi,
	// osim rbrIspisUkupno, rbrIspisNaRazini i rbrRazine.
	// Posljednja tri se odnose na redne brojeve koji se ispisuju kao atributi u
	// elementima strukture studija. Njihove vrijednosti su 1, a svaka iduca
	// razina
	// dobiva takva dva broja koji se vecaju za 1.
	public void addSubNodes(WrapperField sifSmjer, WrapperField oznJezik,
			WrapperField sifVU, WrapperField akGodina,
			WrapperField pocetniSemestarElementa,
			WrapperField trajanjeElementaPrijeNovogUpisa,
			WrapperField rbrIspisUkupno, WrapperField rbrIspisNaRazini,
			WrapperField rbrRazine) throws SQLException
	{
		// An element that fails the check is skipped together with its entire subtree, because the
		// procedure for its sub-levels is never called.
		if (!isSmjerZaObjavu(sifSmjer, sifVU))
			return;

		// The element is appended to parentNode before its sub-levels are fetched, so a parent
		// always comes before its children in document order.
		Element noviElement = zapisiPodatkeOESS(sifSmjer, oznJezik, sifVU,
					pocetniSemestarElementa, trajanjeElementaPrijeNovogUpisa,
					rbrIspisUkupno, rbrIspisNaRazini, rbrRazine);

		// Last semester the current element covers: with start semester 3 and duration 2 this is 3
		// + 2 - 1 = 4, and that value is passed to the procedure.
		SmallintField doKamoSmoStigliUSemestrima = new SmallintField(toolkit);
		doKamoSmoStigliUSemestrima
				.setValue(pocetniSemestarElementa.getShortValue()
						+ trajanjeElementaPrijeNovogUpisa.getShortValue() - 1);
		// autoriziraj dohvat za sve podrazine nastavnog programa
		DbCursor podrSmjeroviCursor = new DbCursor(toolkit, connection);
		SmallintField podrRbr = new SmallintField(toolkit); // vanjski kljuc u
		// privremenoj
		// tablici
		// podrSmjeroviPrviN
		// mora se
		// definirati,
		// ali se ne
		// koristi
		SmallintField podrPocetniSemestar = new SmallintField(toolkit);
		SmallintField podrTrajanjeSemestaraPrijeNovogUpisa = new SmallintField(
				toolkit);
		IntegerField podrSifSmjer = new IntegerField(toolkit);
		// These four fields receive each fetched row and are passed straight to the child call, so
		// the child reads them before the next fetchAbsolute overwrites them.
		Object[] wfields2 =
		{ podrSifSmjer, podrRbr, podrPocetniSemestar,
				podrTrajanjeSemestaraPrijeNovogUpisa };
		// The arguments are formatted into the SQL text, and the row count read afterwards bounds
		// the loop below.
		podrSmjeroviCursor.openAndRelease("EXECUTE PROCEDURE podrSmjeroviPrviN("
				+ sifSmjer.getQuotedFormatted()
				+ ", "
				+ sifVU.getQuotedFormatted()
				+ ", "
				+ akGodina.getQuotedFormatted()
				+ ", "
				+ doKamoSmoStigliUSemestrima.getQuotedFormatted() + ")",
				wfields2);

		SmallintField rbrIspisNaRaziniPodr = new SmallintField(toolkit);
		SmallintField rbrPodrRazine = new SmallintField(toolkit);

		// Every sub-level sits one level deeper: an element with rbrRazine 1 gives its children 2.
		rbrPodrRazine.setValue(rbrRazine.getShortValue() + 1);
		// Rows are numbered from 1; an empty result leaves the loop at once, so the element gets
		// no children.
		for (int j = 1; j <= podrSmjeroviCursor.getRowCount(); j++)
		{
			podrSmjeroviCursor.fetchAbsolute(j);
			// Position among siblings: the j-th row gets rbrIspisNaRazini j.
			rbrIspisNaRaziniPodr.setValue(j);
			// Incremented before the child is written, so the numbering is pre-order: root 1,
			// first child 2, that child's own child 3, then the root's second child 4 if no other
			// descendants lie between. The caller sees the final total afterwards.
			rbrIspisUkupno.setValue(rbrIspisUkupno.getShortValue() + 1);
						
			EssNP essNP = new EssNP(document, sifStudijiZaObjavu, noviElement,
					nasprogXML, toolkit, connection);
			essNP.addSubNodes(podrSifSmjer, oznJezik, sifVU, akGodina,
					podrPocetniSemestar,
					podrTrajanjeSemestaraPrijeNovogUpisa, rbrIspisUkupno,
					rbrIspisNaRaziniPodr, rbrPodrRazine);
		}
	}

	/**
	 * Filters only elements that are a study or a "C" programme; any other kind of element passes
	 * even when a list is given. The second query runs only when the first check is false.
	 */
	private boolean isSmjerZaObjavu(WrapperField sifSmjer, WrapperField sifVu)
			throws SQLException
	{
		if (isObjavaSvihStudija())
		{
			return true;
		}
		else if ((isStudij(sifSmjer, sifVu)
				|| isObrazovniProgramCZU(sifSmjer, sifVu))
				&& !sifStudijiZaObjavu.contains(sifSmjer.getShort()))
		{
			// Rejected only when the element is one of the filtered kinds and its code is not in
			// the list.
			return false;
		}

		return true;
	}

	/**
	 * Only null lifts the restriction; an empty list instead rejects every study and every "C"
	 * programme.
	 */
	private boolean isObjavaSvihStudija()
	{
		// Ako je sifStudijiZaObjavu null, onda je objava svih studija aktivna
		if (sifStudijiZaObjavu == null)
		{
			return true;
		}

		return false;
	}

	/**
	 * Reads the type code of the element from smjer by code and institution; type code 1 counts as
	 * a study.
	 */
	private boolean isStudij(WrapperField sifSmjer, WrapperField sifVu)
			throws SQLException
	{
		IntegerField sifTipSmjer = new IntegerField(toolkit);

		// Provjera je li trenutno obradjivani element stvarno studij preko
		// sifTipa smjera
		String selectStatement = "SELECT sifTipSmjer "
				+ "FROM smjer "
				+ "   WHERE sifSmjer = " + sifSmjer.getQuotedFormatted()
				+ "   AND sifVu = " + sifVu.getQuotedFormatted();

		DbStatement.executeSelectIntoAndRelease(selectStatement,
				new WrapperField[]
				{ sifTipSmjer }, toolkit, connection);

		return sifTipSmjer.getIntValue() == 1;
	}

	/**
	 * Same lookup on nacinIzvedbe; only the exact value "C" counts.
	 */
	private boolean isObrazovniProgramCZU(WrapperField sifSmjer,
			WrapperField sifVu) throws SQLException
	{
		CharField nacinIzvedbe = new CharField(toolkit);

		// Provjera je li trenutno obradjivani element stvarno obrazovni program
		// cjelozivotnog usavrsavanja (oprema se u elementu strukture studija
		// svim vanjskim podrazinama)
		String selectStatement = "SELECT nacinIzvedbe "
				+ "FROM smjer "
				+ "   WHERE sifSmjer = " + sifSmjer.getQuotedFormatted()
				+ "   AND sifVu = " + sifVu.getQuotedFormatted();

		DbStatement.executeSelectIntoAndRelease(selectStatement,
				new WrapperField[]
				{ nacinIzvedbe }, toolkit, connection);

		return nacinIzvedbe.getString().equals("C");
	}

	private Element zapisiPodatkeOESS(WrapperField sifSmjer,
			WrapperField oznJezik, WrapperField sifVU,
			WrapperField pocetniSemestarElementa,
			WrapperField trajanjeElementaPrijeNovogUpisa,
			WrapperField rbrIspisUkupno, WrapperField rbrIspisNaRazini,
			WrapperField rbrRazine) throws SQLException
	{
		NasProgSmjerWrapper nasProgSmjerWrapper = new NasProgSmjerWrapper(
				toolkit, connection);
		SmjerWrapper smjerWrapper = new SmjerWrapper(toolkit, connection);
		NazSmjerWrapper nazSmjerWrapper = new NazSmjerWrapper(toolkit,
				connection);
		NazTipSmjerWrapper nazTipSmjerWrapper = new NazTipSmjerWrapper(toolkit,
				connection);

		// elUstNast is an inner join and supplies brojElAkGod for SemestarNP; the two name tables
		// are joined with OUTER, and the checks after the fetch expect their names may come back
		// null.
		String selectStatement = "SELECT smjer.sifSmjer, "
				+ "nazSmjer.nazSmjer, "
				+ "nazTipSmjer.sifTipSmjer, "
				+ "nazTipSmjer.nazTipSmjer, "
				+ "smjer.sifRazStudij, "
				+ "smjer.nacinIzvedbe, "
				+ "smjer.trajeElUstNast, "
				+ "smjer.brElUpisPod, "
				+ "elUstNast.brojElAkGod "
				+ " FROM smjer, elUstNast, OUTER nazSmjer, OUTER nazTipSmjer "
				+ " WHERE smjer.sifSmjer = nazSmjer.sifSmjer    AND smjer.sifVU = nazSmjer.sifVU    "
				+ "AND smjer.oznElUstNast = elUstNast.oznElUstNast    AND smjer.sifTipSmjer = nazTipSmjer.sifTipSmjer    "
				+ "AND smjer.sifSmjer = "
				+ sifSmjer.getQuotedFormatted()
				+ "    AND nazSmjer.oznJezik = "
				+ oznJezik.getQuotedFormatted()
				+ "    AND nazSmjer.oznPadez = 'no'    AND nazTipSmjer.oznJezik = "
				+ oznJezik.getQuotedFormatted()
				+ "    AND nazTipSmjer.oznPadez = 'no'    AND smjer.sifVU = "
				+ sifVU.getQuotedFormatted();

		// The nine fields line up with the nine columns of the SELECT above, so both lists must
		// change together.
		WrapperField[] wfields = RowWrapper.createWrapperFieldArray(
				new WrapperField[]
				{ nasProgSmjerWrapper.sifSmjer, nazSmjerWrapper.nazSmjer,
						nazTipSmjerWrapper.sifTipSmjer,
						nazTipSmjerWrapper.nazTipSmjer,
						smjerWrapper.sifRazStudij, smjerWrapper.nacinIzvedbe,
						smjerWrapper.trajeElUstNast, smjerWrapper.brElUpisPod,
						smjerWrapper.elUstNast.brojElAkGod });

		DbStatement.executeSelectIntoAndRelease(selectStatement, wfields,
				toolkit, connection);

		// A missing name is reported to nasprogXML together with the key values that identify the
		// row, and writing continues.
		if (!sifSmjer.isNull() && !sifVU.isNull()
				&& nazSmjerWrapper.nazSmjer.isNull())
			this.nasprogXML.addNotDescribedName("smjer", "nazSmjer",
					"nazSmjer", "", new String[]
					{ "sifSmjer", "sifVU" }, new String[]
					{ sifSmjer.getString(), sifVU.getString() });
		if (!nazTipSmjerWrapper.sifTipSmjer.isNull()
				&& nazTipSmjerWrapper.nazTipSmjer.isNull())
			this.nasprogXML.addNotDescribedName("tipSmjer", "nazTipSmjer",
					"nazTipSmjer", "", new String[]
					{ "sifTipSmjer" }, new String[]
					{ nazTipSmjerWrapper.sifTipSmjer.getString() });

		// The three numbering attributes take the counter values as they are at this moment; the
		// shared total counter keeps growing through later siblings and children.
		Element essNode = document.createElement("elementStruktureStudija");
		essNode.setAttribute("rbrIspisUkupno", rbrIspisUkupno.getString());
		essNode.setAttribute("rbrIspisNaRazini", rbrIspisNaRazini.getString());
		essNode.setAttribute("rbrRazine", rbrRazine.getString());

		parentNode.appendChild(essNode);

		// isInicijativa2had
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(document,
				nazTipSmjerWrapper.sifTipSmjer));
		// nazInicijativa2had
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(document,
				nazTipSmjerWrapper.nazTipSmjer));
		// sifEssHad
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(document,
				nasProgSmjerWrapper.sifSmjer));
		// nazEssHad
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(document,
				nazSmjerWrapper.nazSmjer));
		// sifRAZSTUDIJ
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(document,
				smjerWrapper.sifRazStudij));

		// Order of the appended data nodes follows the calls here, and the semester nodes come
		// after them.
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(document,
				smjerWrapper.nacinIzvedbe));
		// smjerWrapper.trajeElUstNast
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(document,
				smjerWrapper.trajeElUstNast));

		// SemestarNP gets this element's code, start semester, duration and brojElAkGod and
		// appends the semester nodes to essNode.
		SemestarNP semestarNP = new SemestarNP(document, this.nasprogXML,
				toolkit, connection, nasProgSmjerWrapper.sifSmjer,
				pocetniSemestarElementa, trajanjeElementaPrijeNovogUpisa,
				smjerWrapper.elUstNast.brojElAkGod);

		semestarNP.addSubNodes(essNode);
		
		// The returned element becomes parentNode for every sub-level in addSubNodes.
		return essNode;
	}

	/**
	 * Builds a reduced variant without elUstNast, numbering attributes, type code, element code or
	 * semester nodes, and it uses doc rather than the document field. The element is not attached
	 * to any parent, so the caller must append it; missing names are still reported to nasprogXML.
	 */
	public Element getEssElement(Document doc, WrapperField sifSmjer,
			WrapperField oznJezik, WrapperField sifVU) throws SQLException
	{
		NasProgSmjerWrapper nasProgSmjerWrapper = new NasProgSmjerWrapper(
				toolkit, connection);
		SmjerWrapper smjerWrapper = new SmjerWrapper(toolkit, connection);
		NazSmjerWrapper nazSmjerWrapper = new NazSmjerWrapper(toolkit,
				connection);
		NazTipSmjerWrapper nazTipSmjerWrapper = new NazTipSmjerWrapper(toolkit,
				connection);

		String selectStatement = "SELECT smjer.sifSmjer, "
				+ "nazSmjer.nazSmjer, "
				+ "nazTipSmjer.sifTipSmjer, "
				+ "nazTipSmjer.nazTipSmjer, "
				+ "smjer.sifRazStudij, "
				+ "smjer.nacinIzvedbe, "
				+ "smjer.trajeElUstNast, "
				+ "smjer.brElUpisPod "
				+ " FROM smjer, OUTER nazSmjer, OUTER nazTipSmjer "
				+ " WHERE smjer.sifSmjer = nazSmjer.sifSmjer    AND smjer.sifVU = nazSmjer.sifVU    "
				+ "AND smjer.sifTipSmjer = nazTipSmjer.sifTipSmjer    "
				+ "AND smjer.sifSmjer = "
				+ sifSmjer.getQuotedFormatted()
				+ "    AND nazSmjer.oznJezik = "
				+ oznJezik.getQuotedFormatted()
				+ "    AND nazSmjer.oznPadez = 'no'    AND nazTipSmjer.oznJezik = "
				+ oznJezik.getQuotedFormatted()
				+ "    AND nazTipSmjer.oznPadez = 'no'    AND smjer.sifVU = "
				+ sifVU.getQuotedFormatted();

		// Eight fields for the eight SELECT columns, in the same order.
		WrapperField[] wfields = RowWrapper.createWrapperFieldArray(
				new WrapperField[]
				{ nasProgSmjerWrapper.sifSmjer, nazSmjerWrapper.nazSmjer,
						nazTipSmjerWrapper.sifTipSmjer,
						nazTipSmjerWrapper.nazTipSmjer,
						smjerWrapper.sifRazStudij, smjerWrapper.nacinIzvedbe,
						smjerWrapper.trajeElUstNast, smjerWrapper.brElUpisPod });

		DbStatement.executeSelectIntoAndRelease(selectStatement, wfields,
				toolkit, connection);

		if (!sifSmjer.isNull() && !sifVU.isNull()
				&& nazSmjerWrapper.nazSmjer.isNull())
			this.nasprogXML.addNotDescribedName("smjer", "nazSmjer",
					"nazSmjer", "", new String[]
					{ "sifSmjer", "sifVU" }, new String[]
					{ sifSmjer.getString(), sifVU.getString() });
		if (!nazTipSmjerWrapper.sifTipSmjer.isNull()
				&& nazTipSmjerWrapper.nazTipSmjer.isNull())
			this.nasprogXML.addNotDescribedName("tipSmjer", "nazTipSmjer",
					"nazTipSmjer", "", new String[]
					{ "sifTipSmjer" }, new String[]
					{ nazTipSmjerWrapper.sifTipSmjer.getString() });

		Element essNode = doc.createElement("elementStruktureStudija");

		// nazInicijativa2had
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc,
				nazTipSmjerWrapper.nazTipSmjer));
		// nazEssHad
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc,
				nazSmjerWrapper.nazSmjer));
		// sifRAZSTUDIJ
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc,
				smjerWrapper.sifRazStudij));

		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc,
				smjerWrapper.nacinIzvedbe));
		// smjerWrapper.trajeElUstNast
		essNode.appendChild(XmlUtils.getDefaultWrapperFieldNode(doc,
				smjerWrapper.trajeElUstNast));

		// Unlike zapisiPodatkeOESS, nothing is appended to parentNode here.
		return essNode;
	}
}
