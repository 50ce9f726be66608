/*
 * Reads the report layout of one survey from the database and returns it as indented XML text in
 * the windows-1250 encoding. An outer cursor walks the survey's layout rows in rbrElement order,
 * and each row becomes one ElementIzvjestaja. What goes inside depends on the numeric element
 * type: types 2, 3, 4 and 6 load their questions through a second cursor, types 4 and 5 get fixed
 * legend and column lists, and type 5 gets one computed row. The finished StrukturaIzvjestaja tree
 * is then marshalled with JAXB.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja;

import hr.fer.zpm.db.util.DatabaseToolkit;
import hr.fer.zpm.db.util.DbManager;
import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;
import hr.fer.zpm.db.wrapper.WrapperField;

import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.ElementIzvjestaja;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.Legenda;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.LegendaTablice;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.Pitanje;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.Retci;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.SadrzajElementa;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.StrukturaIzvjestaja;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.Stupac;
import isvu.util.xml.anketa.izvjestajnastavnik.strukturaizvjestaja.model.Stupci;

import java.io.ByteArrayOutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * Helper klasa koja generira u String zapakiran <code>XML</code> za
 * <code>fo</code> s podacima o strukturi ankete
 *
 */
public class StrukturaIzvjestajaXMLHelper {

	/**
	 * Generira zapakirani <code>XML</code> za <code>fo</code>, koristi
	 * defaultni konekcijski prikljucak.
	 * 
	 * @param sifAnketa
	 *            Sifra ankete za koju se trazi struktura izvjestaja
	 * @return <code>String</code> vrijednost koje satrzi <code>XML</code>
	 * @throws JAXBException
	 * @throws SQLException
	 */

	public static String getStrukturaIzvjestaja(Integer sifAnketa)
			throws JAXBException, SQLException {
		// Only picks the default toolkit and connection from DbManager; all the work is in the
		// three-argument overload.
		return getStrukturaIzvjestaja(sifAnketa, DbManager
				.getDefaultToolkit(), DbManager.getDefaultConnection());
	}

	/**
	 * Generira zapakirani <code>XML</code>
	 * 
	 * @param sifAnketa
	 *            Sifra ankete za koju se trazi struktura izvjestaja
	 * @param toolkit
	 *            Driver za konkretnu bazu podataka
	 * @param connection
	 *            Konekcijski prikljucak koji se koristi za upite prema bazi
	 * @return <code>String</code> vrijednost koje satrzi <code>XML</code>
	 * @throws JAXBException
	 * @throws SQLException
	 */

	public static String getStrukturaIzvjestaja(Integer sifAnketa,
			DatabaseToolkit toolkit, Connection connection)
			throws JAXBException, SQLException {
		// The whole tree is built in memory first and marshalled only after the outer cursor is
		// exhausted.
		StrukturaIzvjestaja strukturaIzvjestaja = new StrukturaIzvjestaja();
		List<ElementIzvjestaja> elementIzvjestajaList = new ArrayList<ElementIzvjestaja>();

		// WrapperFieldovi
		IntegerField sifStrukturaIzvjestajaAnkete = new IntegerField(toolkit);
		// Each WrapperField is bound to a cursor column and refilled on every fetchNext. The same
		// objects are therefore reused for every row, and they hold only the current row's values.
		SmallintField sifTipElementIzvjestaja = new SmallintField(toolkit);
		CharField nazTipElementIzvjestaja = new CharField(toolkit);
		CharField naslovElementa = new CharField(toolkit);
		DecimalField gornjaMargina = new DecimalField(toolkit);
		// One decimal place is forced, so a stored margin of 12 becomes "12.0" and later "12.0pt".
		gornjaMargina.setFormat("##0.0");
		DecimalField donjaMargina = new DecimalField(toolkit);
		donjaMargina.setFormat("##0.0");
		CharField novaStranica = new CharField(toolkit);
		IntegerField sifGrupa = new IntegerField(toolkit);
		IntegerField sifPitanje = new IntegerField(toolkit);
		SmallintField rbrElement = new SmallintField(toolkit);
		SmallintField rbrPitanje = new SmallintField(toolkit);
		CharField crtaIznad = new CharField(toolkit);
		CharField crtaIspod = new CharField(toolkit);
		CharField tekst = new CharField(toolkit);

		// Kursori za dohvat iz baze
		DbCursor dbcSIA = new DbCursor(toolkit, connection);
		// Columns are bound by position to the array below. The sadrzajElementa column fills
		// naslovElementa, and the sifElement column fills sifGrupa. The survey code is pasted into
		// the SQL as text.
		dbcSIA
				.openAndRelease(
						"SELECT strukturaIzvjestajaAnkete.sifStrukturaIzvjestajaAnkete, strukturaIzvjestajaAnkete.sifTipElementIzvjestaja, "
								+ " strukturaIzvjestajaAnkete.rbrElement, tipElementIzvjestajaAnkete.nazTipElementIzvjestaja, "
								+ " strukturaIzvjestajaAnkete.sadrzajElementa, strukturaIzvjestajaAnkete.gornjaMargina, strukturaIzvjestajaAnkete.donjaMargina, "
								+ " strukturaIzvjestajaAnkete.novaStranica, strukturaIzvjestajaAnkete.sifElement "
								+ " FROM strukturaIzvjestajaAnkete, tipElementIzvjestajaAnkete "
								+ " WHERE strukturaIzvjestajaAnkete.sifTipElementIzvjestaja = tipElementIzvjestajaAnkete.sifTipElementIzvjestaja "
								+ " AND sifAnketa = " + sifAnketa
								+ " ORDER BY rbrElement",
						new WrapperField[] { sifStrukturaIzvjestajaAnkete,
								sifTipElementIzvjestaja, rbrElement,
								nazTipElementIzvjestaja, naslovElementa,
								gornjaMargina, donjaMargina, novaStranica,
								sifGrupa });
		// One report element is created per layout row, in rbrElement order.
		while (dbcSIA.fetchNext()) {
			ElementIzvjestaja ei = new ElementIzvjestaja();
			// Postavljanje velicine margina i novostranice
			if (novaStranica.getFormatted().equals("D")) {
				ei.setNovaStranica(novaStranica.getFormatted());
			}

			// Each margin is set only when the column is not null. For example, 5 becomes "5.0pt".
			if (!gornjaMargina.isNull()) {
				ei.setPaddingTop(gornjaMargina.getFormatted() + "pt");
			}
			if (!donjaMargina.isNull()) {
				ei.setPaddingBottom(donjaMargina.getFormatted() + "pt");
			}
			// Stavljanje naslova ako postoji
			if (!naslovElementa.isNull()) {
				ei.setNaslovElementa(naslovElementa.getFormatted());
			}

			SadrzajElementa sadrzajElementa = new SadrzajElementa();
			// The element type's name from the joined type table is written on every element,
			// whatever its type.
			sadrzajElementa.setTipElementa(nazTipElementIzvjestaja
					.getFormatted());
			// Ako je elementi pitanja,legenda pitanja i grafikon pitanja ...
			if ((sifTipElementIzvjestaja.getIntValue() == 2)
					|| (sifTipElementIzvjestaja.getIntValue() == 3)
					|| (sifTipElementIzvjestaja.getIntValue() == 4)) {
				// The inner cursor has its own question fields, so the outer row values it
				// overwrites nothing of; sifTipElementIzvjestaja, sifGrupa and rbrElement stay
				// valid for the blocks below.
				DbCursor dbcPitanja = new DbCursor(toolkit, connection);
				dbcPitanja
						.openAndRelease(
								"SELECT sifPitanje, rbrPitanje, crtaIznad, crtaIspod, tekst FROM pitanjeElementaIzvjestajaAnkete "
										+ " WHERE pitanjeElementaIzvjestajaAnkete.sifStrukturaIzvjestajaAnkete = "
										+ sifStrukturaIzvjestajaAnkete
												.getQuotedFormatted()
										+ " ORDER BY rbrPitanje",
								new WrapperField[] { sifPitanje, rbrPitanje,
										crtaIznad, crtaIspod, tekst });
				Retci retci = new Retci();
				List<Pitanje> pitanja = new ArrayList<Pitanje>();

				// Questions come in rbrPitanje order. With no matching rows, Retci still gets an
				// empty list.
				while (dbcPitanja.fetchNext()) {
					Pitanje pitanje = new Pitanje();
					pitanje.setSifPitanje(sifPitanje.getInteger());
					pitanje.setRbr(rbrPitanje.getShort());
					// The short text and the line markers are copied only when not null, so absent
					// values produce no XML attribute.
					if (!tekst.isNull())
						pitanje.setKratkiTekst(tekst.getFormatted());
					if (!crtaIznad.isNull())
						pitanje.setCrtaIznad(crtaIznad.getFormatted());
					if (!crtaIspod.isNull())
						pitanje.setCrtaIspod(crtaIspod.getFormatted());
					pitanja.add(pitanje);
				}
				retci.setPitanje(pitanja);
				sadrzajElementa.setRetci(retci);
			}
			// ako je elment nastavnik
			if (sifTipElementIzvjestaja.getIntValue() == 6) {
				DbCursor dbcPitanja = new DbCursor(toolkit, connection);
				dbcPitanja
						.openAndRelease(
								"SELECT sifPitanje, rbrPitanje, crtaIznad, crtaIspod, tekst FROM pitanjeElementaIzvjestajaAnkete "
										+ " WHERE pitanjeElementaIzvjestajaAnkete.sifStrukturaIzvjestajaAnkete = "
										+ sifStrukturaIzvjestajaAnkete
												.getQuotedFormatted()
										+ " ORDER BY rbrPitanje",
								new WrapperField[] { sifPitanje, rbrPitanje,
										crtaIznad, crtaIspod, tekst });
				// This first Pitanje is replaced on every loop pass and never added itself; with
				// no rows the list stays empty.
				Pitanje pitanje = new Pitanje();
				List<Pitanje> pitanja = new ArrayList<Pitanje>();
				while (dbcPitanja.fetchNext()) {
					pitanje = new Pitanje();
					pitanje.setSifPitanje(sifPitanje.getInteger());
					pitanje.setRbr(rbrPitanje.getShort());
					if (!tekst.isNull())
						pitanje.setKratkiTekst(tekst.getFormatted());
					if (!crtaIznad.isNull())
						pitanje.setCrtaIznad(crtaIznad.getFormatted());
					if (!crtaIspod.isNull())
						pitanje.setCrtaIspod(crtaIspod.getFormatted());
					pitanja.add(pitanje);
				}
				sadrzajElementa.setPitanje(pitanja);
			}
			// ako je element legenda tablice
			if (sifTipElementIzvjestaja.getIntValue() == 4) {
				List<Legenda> listaLegendi = new ArrayList<Legenda>();
				Legenda l = new Legenda();
				l.setOpis("M - aritmetička sredina");
				listaLegendi.add(l);
				l = new Legenda();
				l.setOpis("sd - standardna devijacija");
				listaLegendi.add(l);
				l = new Legenda();
				l.setOpis("D - dominantna (najčešća) vrijednost");
				listaLegendi.add(l);
				l = new Legenda();
				l.setOpis("N - broj procjena");
				listaLegendi.add(l);
				LegendaTablice legendaTablice = new LegendaTablice();
				legendaTablice.setLegenda(listaLegendi);
				sadrzajElementa.setLegendaTablice(legendaTablice);
				// Postavljanje Stupaca tablice
				List<Stupac> stupciLista = new ArrayList<Stupac>();
				Stupac s = new Stupac();
				s.setNaslov("M");
				s.setTip("avg");
				stupciLista.add(s);
				s = new Stupac();
				s.setNaslov("sd");
				s.setTip("sd");
				stupciLista.add(s);
				s = new Stupac();
				s.setNaslov("D");
				s.setTip("mod");
				stupciLista.add(s);
				s = new Stupac();
				s.setNaslov("N");
				s.setTip("n");
				stupciLista.add(s);
				Stupci stupci = new Stupci();
				stupci.setStupac(stupciLista);
				sadrzajElementa.setStupci(stupci);
			}
			// ako je element srednje ocjene
			if (sifTipElementIzvjestaja.getIntValue() == 5) {
				List<Legenda> listaLegendi = new ArrayList<Legenda>();
				Legenda l = new Legenda();
				l.setOpis("M - aritmetička sredina");
				listaLegendi.add(l);
				l = new Legenda();
				l.setOpis("sd - standardna devijacija");
				listaLegendi.add(l);
				l = new Legenda();
				l.setOpis("N - broj procjena");
				listaLegendi.add(l);
				LegendaTablice legendaTablice = new LegendaTablice();
				legendaTablice.setLegenda(listaLegendi);
				sadrzajElementa.setLegendaTablice(legendaTablice);
				// Postavljanje Stupaca tablice
				List<Stupac> stupciLista = new ArrayList<Stupac>();
				Stupac s = new Stupac();
				s.setNaslov("M");
				s.setTip("avg");
				stupciLista.add(s);
				s = new Stupac();
				s.setNaslov("sd");
				s.setTip("sd");
				stupciLista.add(s);
				s = new Stupac();
				s.setNaslov("N");
				s.setTip("n");
				stupciLista.add(s);
				Stupci stupci = new Stupci();
				stupci.setStupac(stupciLista);
				sadrzajElementa.setStupci(stupci);
				// Postavljanje izvornog elementa (koristi se samo za tipove
				// elementa srednje ocjene)
				Retci retci = new Retci();
				// The Pitanje created here is replaced two lines below; only the second one is
				// used.
				Pitanje pitanje = new Pitanje();
				List<Pitanje> pitanja = new ArrayList<Pitanje>();
				pitanje = new Pitanje();
				// A code is derived from the outer row: -(sifGrupa*10 - rbrElement), that is
				// rbrElement - sifGrupa*10. For example, sifGrupa 3 and rbrElement 2 give -(30 -
				// 2) = -28. The result is negative whenever sifGrupa*10 exceeds rbrElement.
				pitanje.setSifPitanje(-(sifGrupa.getIntValue() * 10
						- rbrElement.getIntValue()));
				// This single row always gets lines both above and below it.
				pitanje.setCrtaIznad("D");
				pitanje.setCrtaIspod("D");
				pitanja.add(pitanje);
				retci.setPitanje(pitanja);
				sadrzajElementa.setRetci(retci);
			}
			ei.setSadrzajElementa(sadrzajElementa);
			elementIzvjestajaList.add(ei);
		}
		// An empty result set still yields a root element, with an empty element list.
		strukturaIzvjestaja.setElementIzvjestaja(elementIzvjestajaList);

		// Serijalizacija u XML
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		// A new JAXBContext is built on every call from the root class, and it reaches the nested
		// model classes through it.
		JAXBContext jc = JAXBContext.newInstance(StrukturaIzvjestaja.class);
		Marshaller m = jc.createMarshaller();
		// The bytes are written in windows-1250, and the XML declaration names that encoding.
		m.setProperty(Marshaller.JAXB_ENCODING, "windows-1250");
		m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
		m.marshal(strukturaIzvjestaja, output);
		// Decoding with the same charset the marshaller used keeps characters such as "č" in the
		// legend texts intact in the returned String.
		return output.toString(java.nio.charset.Charset.forName("windows-1250"));
	}
}
