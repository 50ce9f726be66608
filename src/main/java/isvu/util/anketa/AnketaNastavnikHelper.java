/*
 * Builds a teacher survey report as a PDF through a database-driven XSL pipeline. Stored XML
 * structures and stylesheets are read from anketaXsl. The caller's survey XML gets the survey
 * structure appended and is transformed into statistics. The report structure and any VU and Uni
 * supplements from rezultatObradeAnkete are appended to that result, which is returned with the
 * report stylesheet as PdfReportData. createPdf then turns that pair into formatting objects and a
 * PDF on a stream; for a single teacher, tmpAnketaNast is first created and filled on the same
 * connection before Ankete.createReport builds the input XML.
 */
package isvu.util.anketa;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbPreparedStatement;
import hr.fer.zpm.db.wrapper.DbStatement;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.LongvarcharField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;
import hr.fer.zpm.xml.XMLServices;
import hr.fer.zpm.xml.fop.FOPServices;

import isvu.util.xml.anketa.pojedinacninastavnik.Ankete;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;

import javax.xml.transform.TransformerException;

import org.w3c.dom.Document;

/**
 * Uslužna klasa za ispisivanje anketa za nastavnika
 */
public class AnketaNastavnikHelper {
	/**
	 * Shared by every query and field wrapper; the temporary table belongs to this connection, so
	 * all calls for one report must go through the same instance.
	 */
	private DatabaseToolkit toolkit;
	private Connection connection;
	
    public AnketaNastavnikHelper(DatabaseToolkit toolkit, Connection connection) {
		this.toolkit = toolkit;
		this.connection = connection;
	}
    
    /**
     * Kreira privremenu tablicu tmpAnketaNast
     * @throws SQLException
     */
    public void createTmpAnketaNastTable() throws SQLException {
		// Obrisati tablicu ako već postoji na konekciji
    	try {
        	// Dropping first lets this method be called repeatedly on one connection; any error
        	// from the drop is ignored, not only the one for a missing table.
        	DbStatement.executeUpdateAndRelease(
    			"DROP TABLE tmpAnketaNast;",
    			toolkit, connection);
        } catch (SQLException e) {
        	// Ako ona ne postoji, prebaciti dalje
        }
        
        // The temporary table exists only for this connection; its column order is the order the
        // positional INSERT relies on.
        DbStatement.executeUpdateAndRelease(
        	" CREATE TEMP TABLE tmpAnketaNast ("   +
    		" sifAnketa INTEGER NOT NULL,"     +
    		" sifOrgJed INTEGER NOT NULL,"     +
    		" akGodina SMALLINT NOT NULL,"    +
    		" oznElUstNast CHAR(1) NOT NULL,"   +
    		" rbrElUstNast SMALLINT NOT NULL,"  +
    		" oznOsoba NCHAR(5) NOT NULL"     +
            " ) WITH NO LOG;",
    		toolkit, connection);
    }
	
    /**
     * Unese se zapis u tmpAnketaNast
     * @throws SQLException
     */
    public void insertIntoTmpAnketaNastTable(WrapperField sifAnketa,
    		WrapperField sifOrgJed, WrapperField akGodina,
    		WrapperField oznElustNast, WrapperField rbrElUstNast,
    		WrapperField oznOsoba) throws SQLException {
    	// Values bind by position 1 to 6 in the column order of createTmpAnketaNastTable, and the
    	// statement is closed in finally even when the insert fails.
    	DbPreparedStatement dbs = new DbPreparedStatement(toolkit, connection);
    	try {
        	dbs.prepareStatement(
        		"INSERT INTO tmpAnketaNast "    +
        		"VALUES (?, ?, ?, ?, ?, ?)");
        	dbs.setValueFromWrapperField(1, sifAnketa);
        	dbs.setValueFromWrapperField(2, sifOrgJed);
        	dbs.setValueFromWrapperField(3, akGodina);
        	dbs.setValueFromWrapperField(4, oznElustNast);
        	dbs.setValueFromWrapperField(5, rbrElUstNast);
        	dbs.setValueFromWrapperField(6, oznOsoba);
        	dbs.executeUpdate();
    	} finally {
    		dbs.close();
    	}
    }
    
    /**
     * Unese se zapis u tmpAnketaNast iz zadanih vrijednosti
     * @throws SQLException
     */
    public void insertIntoTmpAnketaNastTable(Integer sifAnketa,
    		Integer sifOrgJed, Short akGodina, String oznElustNast,
    		Short rbrElUstNast, String oznOsoba) throws SQLException {
    	// Wraps each plain value in the field type of its column (INTEGER, SMALLINT, CHAR) and
    	// delegates to the wrapper-field overload; createTmpAnketaNastTable must already have run
    	// on this connection.
    	insertIntoTmpAnketaNastTable(
    		IntegerField.createIntegerField(toolkit    , sifAnketa    ),
    		IntegerField.createIntegerField(toolkit    , sifOrgJed    ),
    		SmallintField.createSmallintField(toolkit  , akGodina     ),
    		CharField.createCharField(toolkit          , oznElustNast ),
    		SmallintField.createSmallintField(toolkit  , rbrElUstNast ),
    		CharField.createCharField(toolkit          , oznOsoba     )
    		);
    }
    
    /**
     * Udvostručuje jednostruke navodnike za sigurno umetanje u SQL literal
     */
    private static String escapeSql(String value) {
    	// Example: O'Neil becomes O''Neil, so the quote stays inside the literal that the select
    	// queries build around oznElustNast; null is returned as is, and the concatenation then
    	// puts the text null between the quotes.
    	return value == null ? null : value.replace("'", "''");
    }
    
    /**
     * Iz danih podataka ankete izrađuje PDF izvještaj za nastavnika
     * i zapisuje ga u zadani izlazni tok
     * @throws SQLException
     * @throws CustomException
     */
    public void createPdfFromXml(Integer sifAnketa, Integer sifOrgJed,
    		Short akGodina, String oznElustNast, Short rbrElUstNast,
    		String oznOsoba, Document xmlData, OutputStream os) throws SQLException, CustomException {
		// Builds the statistics and report stylesheet, then renders them; os is closed by
		// createPdf after the PDF is written.
		PdfReportData pdfReportData = createPdfReportData(sifAnketa, sifOrgJed, 
				akGodina, oznElustNast, rbrElUstNast, xmlData); 
		createPdf(pdfReportData.getXmlData(), pdfReportData.getXsl(), os);
    }
    
	/**
	 * Produces the statistics document and report stylesheet for one survey unit, and modifies
	 * xmlData in place by appending the survey structure to it. The four stored documents come
	 * from the anketaXsl row of sifAnketa. The supplements come from rezultatObradeAnkete, matched
	 * on organisational unit, survey, year, oznElustNast and rbrElUstNast.
	 */
	public PdfReportData createPdfReportData(Integer sifAnketa,
			Integer sifOrgJed, Short akGodina, String oznElustNast,
			Short rbrElUstNast, Document xmlData) throws SQLException,
			CustomException {
		LongvarcharField xmlStrukturaAnkete = new LongvarcharField(toolkit);
		LongvarcharField xslProracunNast = new LongvarcharField(toolkit);
		LongvarcharField xmlStrukturaIzvjestajNast = new LongvarcharField(
				toolkit);
		LongvarcharField xslIzvjestajNast = new LongvarcharField(toolkit);
		WrapperField[] wfields = new WrapperField[] { xmlStrukturaAnkete,
				xslProracunNast, xmlStrukturaIzvjestajNast, xslIzvjestajNast };
		// The key is concatenated into the SQL text, so a null sifAnketa puts the text null into
		// the WHERE clause.
		DbStatement
				.executeSelectIntoAndRelease(
						"SELECT xmlStrukturaAnkete "
								+ "    , xslProracunNast "
								+ "    , xmlStrukturaIzvjestajNast "
								+ "    , xslIzvjestajNast "
								+ "FROM anketaXsl "
								+ "WHERE anketaXsl.sifAnketa = " + sifAnketa,
						wfields, toolkit, connection);
		// Only the survey structure is checked; without it no statistics can be computed, so the
		// report is refused with a message.
		if (xmlStrukturaAnkete.isNull())
			throw new CustomException(
					"Nije moguće ispisati izvještaj za nastavnika jer \n"
							+ "nije objavljena struktura izvještaja za nastavnika.");

		// Each stored document is parsed with the cp1250 encoding.
		Document xmlStrukturaAnketeDoc = XMLServices.loadXMLDocument(
				xmlStrukturaAnkete.getString(), "cp1250");
		Document xslProracunNastDoc = XMLServices.loadXMLDocument(xslProracunNast.getString(), "cp1250");
		Document xmlStrukturaIzvjestajNastDoc = XMLServices.loadXMLDocument(xmlStrukturaIzvjestajNast.getString(), "cp1250");
		Document xslIzvjestajNastDoc = XMLServices.loadXMLDocument(xslIzvjestajNast.getString(), "cp1250");

		// The structure must be appended before the transform so that the calculation stylesheet
		// receives it as part of its input.
		AnketaNastavnik.appendReportProracunStruct(xmlData, xmlStrukturaAnketeDoc);
		// Transformirati u temp XML
		Document xmlStatistika = null;
		try {
			// From here on the appends go into the transform result xmlStatistika, not into
			// xmlData.
			xmlStatistika = XMLServices.transform(xmlData, xslProracunNastDoc);
		} catch (TransformerException e) {
			throw new CustomException(
					"Pogreška nastala za vrijeme proračuna statističkih podataka:\n"
							+ e.toString());
		}

		// Priložiti na kraj temp XML strukturu izvještaja
		AnketaNastavnik.appendReportIzvjestajStruct(xmlStatistika, xmlStrukturaIzvjestajNastDoc);
		
		// Dohvatiti podatke za dodatak za nastavnika od strane studenata VU
		LongvarcharField xmlDodatakZaNastVU = new LongvarcharField(toolkit);
		wfields = new WrapperField[] { xmlDodatakZaNastVU };
		// VU supplement: the row for exactly this sifOrgJed with tipObrade 'V'; the isNull check
		// below skips the step when no value was read.
		DbStatement.executeSelectIntoAndRelease(
				"SELECT xmlDodatakZaNast "                  +
				"FROM rezultatObradeAnkete "                +
				"WHERE sifOrgJed = " + sifOrgJed            +
				"   AND sifAnketa = " + sifAnketa           +
				"   AND akGodina = " + akGodina             +
				"   AND oznElustNast = '" + escapeSql(oznElustNast)  + "'" +
				"   AND rbrElUstNast = " + rbrElUstNast     +
				"   AND tipObrade = 'V'",
				wfields, toolkit, connection);

		if (!xmlDodatakZaNastVU.isNull()) {
			// Primijeniti podatke dodatka za nastavnika od strane studenata VU
			Document xmlDodatakZaNastVUDoc = XMLServices.loadXMLDocument(
				xmlDodatakZaNastVU.getString(), "cp1250");
			AnketaNastavnik.appendDodatniPodaciVU(xmlStatistika, xmlDodatakZaNastVUDoc, "dodatakVU");
		}
		
		// Dohvatiti podatke za dodatak za nastavnika od strane studenata Uni
		LongvarcharField xmlDodatakZaNastUni = new LongvarcharField(toolkit);
		wfields = new WrapperField[] { xmlDodatakZaNastUni };
		// Uni supplement, with the unit resolved through orgJed. Example: if unit 100 has
		// sifVrOrgJed 5 and parent 10, the first subquery yields 10 and the second yields nothing,
		// so the results of unit 10 are used. If unit 100 has sifVrOrgJed 27, only the second
		// subquery matches and unit 100's own results are used.
		DbStatement.executeSelectIntoAndRelease(
				"SELECT xmlDodatakZaNast "                  +
				"FROM rezultatObradeAnkete "                +
				"WHERE (rezultatObradeAnkete.sifOrgJed"
				+ " =        (SELECT sifNadOrgJed"
				+ " FROM orgJed           WHERE sifOrgJed = " + sifOrgJed + " AND sifVrOrgJed <> 27)"
				+ "    OR rezultatObradeAnkete.sifOrgJed"
				+ " =        (SELECT sifOrgJed"
				+ " FROM orgJed           WHERE sifOrgJed = " + sifOrgJed + " AND sifVrOrgJed = 27))"
				+ "   AND sifAnketa = " + sifAnketa           +
				"   AND akGodina = " + akGodina             +
				"   AND oznElustNast = '" + escapeSql(oznElustNast)  + "'" +
				"   AND rbrElUstNast = " + rbrElUstNast     +
				"   AND tipObrade = 'U'",
				wfields, toolkit, connection);

		if (!xmlDodatakZaNastUni.isNull()) {
			// Primijeniti podatke dodatka za nastavnika od strane studenata Uni
			Document xmlDodatakZaNastUniDoc = XMLServices.loadXMLDocument(
				xmlDodatakZaNastUni.getString(), "cp1250");
			// The Uni fragment goes through the generic append with tag dodatakUni, and it lands
			// after the VU fragment when both exist, because appendChild adds at the end.
			AnketaNastavnik.appendDodatniPodaciVU(xmlStatistika, xmlDodatakZaNastUniDoc, "dodatakUni");
		}
		// The statistics document already carries the report structure and any supplements; the
		// report stylesheet is paired with it as loaded.
		PdfReportData pdfReportData = new PdfReportData(xmlStatistika, xslIzvjestajNastDoc);
		return pdfReportData;
	}
    
    /**
     * Primijeniti XSL na dani XML i dobivene formatirane objekte proslijediti
     * procesoru koji će napraviti PDF
     * @throws CustomException
     */
    private static void createPdf(Document xmlData, Document xsl,
    		OutputStream pdfOutputStream) throws CustomException {
		// Two stages: the report stylesheet turns the statistics XML into an XSL-FO document,
		// which FOPServices renders into the stream; the stream is closed here, so callers must
		// not write to it afterwards.
		Document foDocument = null;
		try {
			foDocument = XMLServices.transform(xmlData, xsl);
		} catch (TransformerException e) {
			throw new CustomException(
					"Pogreška nastala za vrijeme transformacije XML podataka iz ankete:\n"
							+ e.toString());
		}
		try {
			FOPServices.createPDF(foDocument, pdfOutputStream);
			pdfOutputStream.close();
		} catch (IOException e) {
			throw new CustomException(
					"Ulazno/izlazna pogreška pri zatvaranju PDF datoteke s rezultatom ankete:\n"
							+ e.toString());
		}

    }
    
	/**
	 * Whole pipeline for one teacher: recreates tmpAnketaNast, writes the single row, lets
	 * Ankete.createReport build the input XML on the same connection, then builds the report data.
	 * Because the table is dropped and recreated on each call, only this teacher's row is present
	 * when the XML is built.
	 */
	public PdfReportData createPdfReportDataZaJednogNastavnika(
			Integer sifAnketa, Integer sifOrgJed, Short akGodina,
			String oznElustNast, Short rbrElUstNast, String oznOsoba) throws SQLException, CustomException {
		// Zapisati zapis nastavnika u tmpAnketaNast
		createTmpAnketaNastTable();
		insertIntoTmpAnketaNastTable(sifAnketa,
				sifOrgJed, akGodina, oznElustNast,
				rbrElUstNast, oznOsoba);

		Document xmlData = Ankete.createReport(toolkit, connection);
		PdfReportData pdfReportData = createPdfReportData(sifAnketa, sifOrgJed, akGodina, oznElustNast, rbrElUstNast, xmlData);
		return pdfReportData;
	}
	
	/**
	 * Variant of createPdfReportData: the anketaXsl row is fixed to sifAnketa 1002 instead of the
	 * argument, the survey structure goes under <anketa>, and the Uni supplement query looks only
	 * at the parent unit.
	 */
	public PdfReportData createPdfReportDataAlternative(Integer sifAnketa,
			Integer sifOrgJed, Short akGodina, String oznElustNast,
			Short rbrElUstNast, Document xmlData) throws SQLException,
			CustomException {
		LongvarcharField xmlStrukturaAnkete = new LongvarcharField(toolkit);
		LongvarcharField xslProracunNast = new LongvarcharField(toolkit);
		LongvarcharField xmlStrukturaIzvjestajNast = new LongvarcharField(
				toolkit);
		LongvarcharField xslIzvjestajNast = new LongvarcharField(toolkit);
		WrapperField[] wfields = new WrapperField[] { xmlStrukturaAnkete,
				xslProracunNast, xmlStrukturaIzvjestajNast, xslIzvjestajNast };
		DbStatement
				.executeSelectIntoAndRelease(
						"SELECT xmlStrukturaAnkete "
								+ "    , xslProracunNast "
								+ "    , xmlStrukturaIzvjestajNast "
								+ "    , xslIzvjestajNast "
								+ "FROM anketaXsl "
								+ "WHERE anketaXsl.sifAnketa = " + 1002,
						wfields, toolkit, connection);

		Document xmlStrukturaAnketeDoc = XMLServices.loadXMLDocument(
				xmlStrukturaAnkete.getString(), "cp1250");
		Document xslProracunNastDoc = XMLServices.loadXMLDocument(xslProracunNast.getString(), "cp1250");
		Document xmlStrukturaIzvjestajNastDoc = XMLServices.loadXMLDocument(xmlStrukturaIzvjestajNast.getString(), "cp1250");
		Document xslIzvjestajNastDoc = XMLServices.loadXMLDocument(xslIzvjestajNast.getString(), "cp1250");

		AnketaNastavnik.appendReportProracunStructAlternative(xmlData, xmlStrukturaAnketeDoc);
		// Transformirati u temp XML
		Document xmlStatistika = null;
		try {
			xmlStatistika = XMLServices.transform(xmlData, xslProracunNastDoc);
		} catch (TransformerException e) {
			throw new CustomException(
					"Pogreška nastala za vrijeme proračuna statističkih podataka:\n"
							+ e.toString());
		}

		// Priložiti na kraj temp XML strukturu izvještaja
		AnketaNastavnik.appendReportIzvjestajStruct(xmlStatistika, xmlStrukturaIzvjestajNastDoc);
		
		// Dohvatiti podatke za dodatak za nastavnika od strane studenata VU
		LongvarcharField xmlDodatakZaNastVU = new LongvarcharField(toolkit);
		wfields = new WrapperField[] { xmlDodatakZaNastVU };
		DbStatement.executeSelectIntoAndRelease(
				"SELECT xmlDodatakZaNast "                  +
				"FROM rezultatObradeAnkete "                +
				"WHERE sifOrgJed = " + sifOrgJed            +
				"   AND sifAnketa = " + sifAnketa           +
				"   AND akGodina = " + akGodina             +
				"   AND oznElustNast = '" + escapeSql(oznElustNast)  + "'" +
				"   AND rbrElUstNast = " + rbrElUstNast     +
				"   AND tipObrade = 'V'",
				wfields, toolkit, connection);

		if (!xmlDodatakZaNastVU.isNull()) {
			// Primijeniti podatke dodatka za nastavnika od strane studenata VU
			Document xmlDodatakZaNastVUDoc = XMLServices.loadXMLDocument(
				xmlDodatakZaNastVU.getString(), "cp1250");
			AnketaNastavnik.appendDodatniPodaciVU(xmlStatistika, xmlDodatakZaNastVUDoc, "dodatakVU");
		}
		
		// Dohvatiti podatke za dodatak za nastavnika od strane studenata Uni
		LongvarcharField xmlDodatakZaNastUni = new LongvarcharField(toolkit);
		wfields = new WrapperField[] { xmlDodatakZaNastUni };
		// Only the parent unit is looked up here, without the sifVrOrgJed distinction; if orgJed
		// has no row for the unit, the subquery returns nothing and no Uni supplement is found.
		DbStatement.executeSelectIntoAndRelease(
				"SELECT xmlDodatakZaNast "                  +
				"FROM rezultatObradeAnkete "                +
				"WHERE rezultatObradeAnkete.sifOrgJed =        "
				+ "(SELECT sifNadOrgJed"
                + " FROM orgJed           WHERE sifOrgJed = " + sifOrgJed + ")"
				+ "   AND sifAnketa = " + sifAnketa           +
				"   AND akGodina = " + akGodina             +
				"   AND oznElustNast = '" + escapeSql(oznElustNast)  + "'" +
				"   AND rbrElUstNast = " + rbrElUstNast     +
				"   AND tipObrade = 'U'",
				wfields, toolkit, connection);

		if (!xmlDodatakZaNastUni.isNull()) {
			// Primijeniti podatke dodatka za nastavnika od strane studenata Uni
			Document xmlDodatakZaNastUniDoc = XMLServices.loadXMLDocument(
				xmlDodatakZaNastUni.getString(), "cp1250");
			AnketaNastavnik.appendDodatniPodaciVU(xmlStatistika, xmlDodatakZaNastUniDoc, "dodatakUni");
		}
		PdfReportData pdfReportData = new PdfReportData(xmlStatistika, xslIzvjestajNastDoc);
		return pdfReportData;
	}
	
	/**
	 * Same flow as createPdfFromXml, but through the alternative data and render methods; os is
	 * closed after rendering.
	 */
	public void createPdfFromXmlAlternative(Integer sifAnketa, Integer sifOrgJed,
    		Short akGodina, String oznElustNast, Short rbrElUstNast,
    		String oznOsoba, Document xmlData, OutputStream os) throws SQLException, CustomException {
		PdfReportData pdfReportData = createPdfReportDataAlternative(sifAnketa, sifOrgJed, 
				akGodina, oznElustNast, rbrElUstNast, xmlData); 
		createPdfAlternative(pdfReportData.getXmlData(), pdfReportData.getXsl(), os);
	}
	
/**
 * Same steps as createPdf: transform to XSL-FO, render with FOPServices, then close the stream.
 */
private static void createPdfAlternative(Document xmlData, Document xsl,
    		OutputStream pdfOutputStream) throws CustomException {
		Document foDocument = null;
		try {
			foDocument = XMLServices.transform(xmlData, xsl);
		} catch (TransformerException e) {
			throw new CustomException(
					"Pogreška nastala za vrijeme transformacije XML podataka iz ankete:\n"
							+ e.toString());
		}
		try {
			FOPServices.createPDF(foDocument, pdfOutputStream);
			pdfOutputStream.close();
		} catch (IOException e) {
			throw new CustomException(
					"Ulazno/izlazna pogreška pri zatvaranju PDF datoteke s rezultatom ankete:\n"
							+ e.toString());
		}

    }
	
}
