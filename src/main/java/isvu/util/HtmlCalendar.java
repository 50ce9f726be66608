package isvu.util;

import hr.fer.zpm.common.CustomException;
import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.xml.XML2HTMLConverter;

import isvu.util.xml.nasplan.KalendarXmlReport;

import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**Klasa za instanciranje HTML kalendara.
 * Generira XML sa sadržajem za ispis kalendara te kalendar
 * u jednom mjesecu pretvara u HTML.
 */
public class HtmlCalendar {
    /**
     * DOM stablo u kojemu je sadržaj kalendara.
     */
    private Document calendar = null;
    /**
     * DOM stablo u kojemu je XSL transformacija sadržaja za ispis kalendara.
     */
    private Document xslCalendar = null;
    /**
     * DOM stablo u kojemu je XSL transformacija sadržaja za ispis rasporeda za dan.
     */
    private Document xslDay = null;
    /**
     * DOM stablo u kojemu je XSL transformacija za generiranje pripadajućeg CSS-a.
     */
    private Document xslCss = null;
    /**
     * Šifra ustrojstvene jedinice za koju kalendar želimo generirati.
     */
    private String sifOrgJed = null;
    /**
     * Datum od kojeg je kalendar kreiran.
     */
    private String datumOd = null;
    /**
     * Datum do kojeg je kalendar kreiran.
     */
    private String datumDo = null;
    /**
     * Mapa u kojoj su odabrane vrste datuma koje zelimo ispisati u kalendaru.
     */
    private HashMap odabraneVrDan = null;

    /**Konstanta koja predstavlja stringove po kojima se zamijenjuju uvjeti u xsl-u.
     */
    private static final String UVJET = "UVJET";

    /** Instance of <code>ClassLoader</code> for loading resources.
     */
    private ClassLoader loader = null;

    /** Toolkit used for accessing the database.
     */
    private DatabaseToolkit toolkit;

    /** Connection used for accessing the database.
     */
    private Connection connection;

    /**Konstruktor klase.
     * @param sifOrgJed šifra ustrojstvene jedinice za koju se dohvaćaju podaci
     * @param datumOd datum od kojeg je kalendar kreiran.
     * @param datumDo datum do kojeg je kalendar kreiran.
     * @throws IOException
     */
    public HtmlCalendar(String sifOrgJed, String datumOd, String datumDo) throws IOException {
        // A null loader makes fetchXml use ResourceManager's default lookup for the XSL resources.
        this(sifOrgJed, datumOd, datumDo, null, DbManager.getDefaultToolkit(), DbManager.getDefaultConnection());
    }

    /**
     * Constructor for the calendar.
     * @param sifOrgJed šifra ustrojstvene jedinice za koju se dohvaćaju podaci
     * @param datumOd datum od kojeg je kalendar kreiran.
     * @param datumDo datum do kojeg je kalendar kreiran.
     * @throws IOException
     */
    public HtmlCalendar(String sifOrgJed, String datumOd, String datumDo,
                        ClassLoader loader, DatabaseToolkit toolkit, Connection connection) throws IOException {
        this.loader = loader;
        this.toolkit = toolkit;
        this.connection = connection;
        setSifOrgJed(sifOrgJed);
        setDatumOd(datumOd);
        setDatumDo(datumDo);
    }

    /**Postavljanje šifre ustrojstvene jedinice.
     * @param sifOrgJed šifra ustrojstvene jedinice za koju se dohvatilo.
     */
    public void setSifOrgJed(String sifOrgJed) {
        this.sifOrgJed = sifOrgJed;
    }

    /**Postavljanje datuma od.
     * @param datumOd
     */
    public void setDatumOd(String datumOd) {
        this.datumOd = datumOd;
    }

    /**Postavljanje datuma do.
     * @param datumDo
     */
    public void setDatumDo(String datumDo) {
        this.datumDo = datumDo;
    }

    /**Postavlja mapu s odabranim vrstama dana.
     * @param odabraneVrDan
     */
    public void setOdabraneVrDan(Map odabraneVrDan) {
        // Copies the caller's map, so later changes to the argument are not seen; null throws
        // NullPointerException.
        this.odabraneVrDan = new HashMap(odabraneVrDan);
    }

    /**Dohvaća šifru ustrojstvene jedinice za koju su dohvaćeni podaci.
     * @return šifra ustrojstvene jedinice za koju se dohvatilo.
     */
    public String getSifOrgJed() {
        return sifOrgJed;
    }

    /**Dohvaća datum od kojeg je kalendar kreiran.
     * @return
     */
    public String getDatumOd() {
        return datumOd;
    }

    /**Dohvaća datum do kojeg je kalendar kreiran.
     * @return
     */
    public String getDatumDo() {
        return datumDo;
    }

    /**Dohvaća mapu s odabranim vrstama dana.
     * @return
     */
    public Map getOdabraneVrDan() {
        // Returns the internal map, not a copy, so changes made through it affect the next
        // generated condition.
        return odabraneVrDan;
    }

    /**Dohvaća vrste dana koje su dozvoljene u kalendaru.
     * @return
     */
    public Map getAllVrDan() {
        HashMap vrDanMap = new HashMap();
        if (calendar != null) {
            Node dozvoljeneVrsteDana = null;
            // getElementsByTagName already filters by name, so the first item matches. If no such
            // element exists, dozvoljeneVrsteDana stays null and the next step throws
            // NullPointerException.
            NodeList lista = calendar.getElementsByTagName("dozvoljeneVrsteDana");
            boolean nasao = false;
            int pozicija = 0;
            //Dohvaćamo element s vrstama dana
            while (!nasao && pozicija < lista.getLength()) {
                dozvoljeneVrsteDana = lista.item(pozicija);
                if (dozvoljeneVrsteDana.getNodeName().equals("dozvoljeneVrsteDana")) {
                    nasao = true;
                }
                pozicija++;
            }
            //Dohvatimo sve vrste dana u ovom kalendaru i stavimo u mapu
            lista = dozvoljeneVrsteDana.getChildNodes();
            Node vrDan = null;
            for (pozicija = 0; pozicija < lista.getLength(); pozicija++) {
                Short sifVrDan = null;
                vrDan = lista.item(pozicija);
                if (vrDan.getNodeName().equals("vrDan")) {
                    String opisVrDan = null;
                    NamedNodeMap atributi = vrDan.getAttributes();
                    //Dohvatimo sifru vrste dana
                    Attr sif = (Attr) atributi.getNamedItem("sifVrDan");
                    // A missing sifVrDan attribute throws NullPointerException, and a non-numeric
                    // value throws NumberFormatException. Keys are Short to match the cast in
                    // createCondition.
                    sifVrDan = new Short(sif.getNodeValue());
                    NodeList djeca = vrDan.getChildNodes();
                    Node pomocni = null;
                    //Dohvatimo opis vrste dana
                    for (int pozicija2 = 0; pozicija2 < djeca.getLength(); pozicija2++) {
                        pomocni = djeca.item(pozicija2);
                        if (pomocni.getNodeName().equals("opisVrDan")) {
                            pomocni = pomocni.getFirstChild();
                            // If several opisVrDan children exist, the last one wins. With none,
                            // the description stays null.
                            opisVrDan = pomocni.getNodeValue();
                        }
                    }
                    // A duplicate code overwrites the earlier entry.
                    vrDanMap.put(sifVrDan, opisVrDan);
                }
            }
            return vrDanMap;
        } else {
            throw new RuntimeException("Nisu dohvaćeni podaci.\nPotrebno je prvo generirati XML s podacima i\nučitati XSL-ove za transformiranje.");
        }
    }

    /**Generira XML sa sadržajem za ispis kalendara u zadanom razdoblju i učitava XSL-ove.
     * @throws SQLException
     * @throws SAXException
     * @throws ParserConfigurationException
     * @throws IOException
     */
    public void fetchXml() throws SQLException, SAXException, ParserConfigurationException, IOException, CustomException {
        //Uklanjanje točke kojom mogu završiti datumi
        if (datumOd.charAt(datumOd.length() - 1) == '.') {
            datumOd = datumOd.substring(0, datumOd.length() - 1);
        }
        if (datumDo.charAt(datumDo.length() - 1) == '.') {
            datumDo = datumDo.substring(0, datumDo.length() - 1);
        }

        // Dates are passed after dot removal, so the stored datumOd and datumDo change as a side
        // effect.
        calendar = KalendarXmlReport.getKalendarXml(sifOrgJed, datumOd, datumDo, toolkit, connection);
        //Generiranje xsl dokumenata
        DocumentBuilderFactory domFactory = DocumentBuilderFactory.newInstance();
        // Must stay namespace-aware because setConditionInDan and setConditionInKalendar find XSL
        // elements with getElementsByTagNameNS. Without namespaces those lookups return no nodes,
        // and the conditions are silently never applied.
        domFactory.setNamespaceAware(true);
        DocumentBuilder builder = domFactory.newDocumentBuilder();
        //kalendar s CSS-om
        if (loader == null) {
            xslCss = builder.parse(ResourceManager.getDefaultXSLTStream("nasplan/kalendarCss.xsl"));
        } else {
            xslCss = builder.parse(ResourceManager.getDefaultXSLTStream("nasplan/kalendarCss.xsl", loader));
        }
        //kalendar
        if (loader == null) {
            xslCalendar = builder.parse(ResourceManager.getDefaultXSLTStream("nasplan/kalendar.xsl"));
        } else {
            xslCalendar = builder.parse(ResourceManager.getDefaultXSLTStream("nasplan/kalendar.xsl", loader));
        }
        //dan
        if (loader == null) {
            xslDay = builder.parse(ResourceManager.getDefaultXSLTStream("nasplan/dan.xsl"));
        } else {
            xslDay = builder.parse(ResourceManager.getDefaultXSLTStream("nasplan/dan.xsl", loader));
        }
    }

    /**Generira ispisivi kalendar u zadanom razdoblju.
     * @param output
     * @throws TransformerException
     * @throws TransformerConfigurationException
     * @throws IOException
     */
    public void generateCalendar(OutputStream output)
            throws TransformerException, TransformerConfigurationException, IOException {
        if (calendar != null && xslCalendar != null && odabraneVrDan != null) {
            //Generiramo uvjete po odabranim vrstama dana
            setConditionInKalendar(createCondition());
            XML2HTMLConverter.transform(calendar, xslCalendar, output);
        } else {
            throw new RuntimeException("Nisu dohvaćeni podaci.\nPotrebno je prvo generirati XML s podacima i\nučitati XSL-ove za transformiranje.");
        }
    }

    /**Generira ispisivi kalendar u zadanom razdoblju za web.
     * @param output
     * @throws TransformerException
     * @throws TransformerConfigurationException
     * @throws IOException
     */
    public void generateCalendarForWeb(OutputStream output)
            throws TransformerException, TransformerConfigurationException, IOException {
        if (calendar != null && xslCalendar != null) {
            // Null removes any filter left on the shared XSL by generateCalendar, so the web view
            // shows all day types.
            setConditionInKalendar(null);
            Hashtable ht = new Hashtable();
            ht.put("web", "true");
            XML2HTMLConverter.transform(calendar, xslCalendar, output, ht);
        } else {
            throw new RuntimeException("Nisu dohvaćeni podaci.\nPotrebno je prvo generirati XML s podacima i\nučitati XSL-ove za transformiranje.");
        }
    }

    /**Generira ispisivi raspored za zadani dan.
     * @param datum datum u obliku yyyyMMdd
     * @param output
     * @throws TransformerException
     * @throws TransformerConfigurationException
     * @throws IOException
     */
    public void generateDay(String datum, OutputStream output)
            throws TransformerException, TransformerConfigurationException, IOException {
        if (calendar != null && xslDay != null && odabraneVrDan != null) {
            //Dohvatimo odabrani datum
            String dan = datum.substring(6, 8);
            //Dan i mjesec se predaju bez vodeće nule
            if (dan.charAt(0) == '0') {
                dan = dan.substring(1, 2);
            }
            String mjesec = datum.substring(4, 6);
            if (mjesec.charAt(0) == '0') {
                mjesec = mjesec.substring(1, 2);
            }
            Hashtable table = new Hashtable();
            table.put("mjesec", mjesec);
            table.put("dan", dan);
            // Rewrites the shared xslDay document in place, so the filter persists until the next
            // set call.
            setConditionInDan(createCondition());
            //Zapravo generiramo dan
            XML2HTMLConverter.transform(calendar, xslDay, output, table);
        } else {
            throw new RuntimeException("Nisu dohvaćeni podaci.\nPotrebno je prvo generirati XML s podacima i\nučitati XSL-ove za transformiranje.");
        }
    }

    /**Generira ispisivi raspored za zadani dan u web klijentu.
     * @param datum datum u obliku yyyyMMdd
     * @param output
     * @throws TransformerException
     * @throws TransformerConfigurationException
     * @throws IOException
     */
    public void generateDayForWeb(String datum, OutputStream output)
            throws TransformerException, TransformerConfigurationException, IOException {
        if (calendar != null && xslDay != null) {
            //Dohvatimo odabrani datum
            String dan = datum.substring(6, 8);
            //Dan i mjesec se predaju bez vodeće nule
            if (dan.charAt(0) == '0') {
                dan = dan.substring(1, 2);
            }
            String mjesec = datum.substring(4, 6);
            if (mjesec.charAt(0) == '0') {
                mjesec = mjesec.substring(1, 2);
            }
            Hashtable table = new Hashtable();
            table.put("mjesec", mjesec);
            table.put("dan", dan);
            // "@sifVrDan" keeps only vrDan elements that have that attribute, ignoring the user's
            // selection. That is why odabraneVrDan is not required here.
            setConditionInDan("@sifVrDan");
            //Zapravo generiramo dan
            XML2HTMLConverter.transform(calendar, xslDay, output, table);
        } else {
            throw new RuntimeException("Nisu dohvaćeni podaci.\nPotrebno je prvo generirati XML s podacima i\nučitati XSL-ove za transformiranje.");
        }
    }

    /**Generira CSS za kalendar.
     * @param output
     * @throws TransformerException
     * @throws TransformerConfigurationException
     * @throws IOException
     */
    public void generateCss(OutputStream output)
            throws TransformerException, TransformerConfigurationException, IOException {
        //Zapravo generiramo css
        XML2HTMLConverter.transform(calendar, xslCss, output);
    }

    /**Metoda koja u XSL-u za dan postavlja uvjet po kojemu ispisuje činjenice u xmlu.
     * @param condition
     */
    private void setConditionInDan(String condition) {
        String uvjeti = "vrDan";
        NodeList nl = xslDay.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", "variable");
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            NamedNodeMap atributi = node.getAttributes();
            Attr select = (Attr) atributi.getNamedItem("select");
            // Same matching rule as in setConditionInKalendar. The marker keeps the rewritten
            // select findable after its "UVJET" text is gone.
            if (select != null && (select.getUserData(UVJET) != null || select.getValue().trim().equals(UVJET))) {
                select.setUserData(UVJET, Boolean.TRUE, null);
                if (condition != null) {
                    // The result is an XPath predicate such as vrDan[@sifVrDan = '1']. A null
                    // condition leaves plain vrDan, which selects every vrDan element.
                    select.setNodeValue(uvjeti + "[" + condition + "]");
                } else {
                    select.setNodeValue(uvjeti);
                }
            }
        }
    }

    /**Metoda koja u XSL-u za kalendar postavlja uvjet po kojemu ispisuje činjenice u xmlu.
     * @param condition
     */
    private void setConditionInKalendar(String condition) {
        String uvjeti = "vrDan";
        NodeList nl = xslCalendar.getElementsByTagNameNS("http://www.w3.org/1999/XSL/Transform", "for-each");
        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            NamedNodeMap atributi = node.getAttributes();
            Attr select = (Attr) atributi.getNamedItem("select");
            // An attribute is matched either by its original placeholder text "UVJET" or by the
            // user-data marker set on an earlier call. Once the value has been replaced, only the
            // marker identifies it, so reusing the same XSL for another call still finds and
            // overwrites the filter.
            if (select != null && (select.getUserData(UVJET) != null || select.getValue().trim().equals(UVJET))) {
                select.setUserData(UVJET, Boolean.TRUE, null);
                if (condition != null) {
                    select.setNodeValue(uvjeti + "[" + condition + "]");
                } else {
                    select.setNodeValue(uvjeti);
                }
            }
        }
    }

    /**Metoda koja po odabranim vrstama dana konstruira uvjet za prikazivanje dana.
     * @return uvjet
     */
    private String createCondition() {
        // Builds an XPath "or" chain from the keys mapped to true. For example, {1=true, 3=false,
        // 5=true} gives "@sifVrDan = '1' or @sifVrDan = '5'" in HashMap iteration order, which
        // does not affect the result.
        boolean prvi = true;
        String rez = "";
        Iterator keys = odabraneVrDan.keySet().iterator();
        while (keys.hasNext()) {
            // Keys must be Short and values Boolean, as produced by getAllVrDan. Any other type
            // throws ClassCastException, and a null value throws NullPointerException.
            Short kljuc = (Short) keys.next();
            boolean staviti = ((Boolean) odabraneVrDan.get(kljuc)).booleanValue();
            if (staviti) {
                if (prvi) {
                    prvi = false;
                    rez += "@sifVrDan = '" + kljuc + "'";
                } else {
                    rez += " or @sifVrDan = '" + kljuc + "'";
                }
            }
        }
        if (prvi) {
            // When nothing is selected, including an empty map, the predicate false() makes the
            // XSL show no days rather than leaving an empty predicate.
            rez = "false()";
        }
        return rez;
    }

    public Document getCalendarDocument() {
        return calendar;
    }
}
