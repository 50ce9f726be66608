/*
 * JAXB maps one survey question: tip, sifPitanje, ignoriraj, tekst and pitanja become XML
 * attributes. The two unannotated fields become child elements because access is by field. Each
 * getter and setter reads or replaces its field directly, with no checks.
 */
package isvu.util.xml.anketa.izvjestajnastavnik.strukturaankete.model;

import java.util.List;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlAttribute;

@XmlAccessorType(XmlAccessType.FIELD)
public class Pitanje {

	@XmlAttribute
	protected String tip;
	@XmlAttribute
	protected Integer sifPitanje;
	@XmlAttribute
	protected Short ignoriraj;
	@XmlAttribute
	protected String tekst;
	@XmlAttribute
	protected String pitanja;
	/**
	 * No annotation, so with FIELD access this becomes a child element named after the field. It
	 * is written only when the field is not null.
	 */
	protected Odgovori odgovori;
	/**
	 * Also written as child elements. Each list entry gives one element named odgovor, alongside
	 * any odgovori element above.
	 */
	protected List<Odgovor> odgovor;

	public String getPitanja() {
		return pitanja;
	}

	public void setPitanja(String pitanja) {
		this.pitanja = pitanja;
	}

	public List<Odgovor> getOdgovor() {
		return odgovor;
	}

	public void setOdgovor(List<Odgovor> odgovor) {
		this.odgovor = odgovor;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public Integer getSifPitanje() {
		return sifPitanje;
	}

	public void setSifPitanje(Integer sifPitanje) {
		this.sifPitanje = sifPitanje;
	}

	public Short getIgnoriraj() {
		return ignoriraj;
	}

	public void setIgnoriraj(Short ignoriraj) {
		this.ignoriraj = ignoriraj;
	}

	public String getTekst() {
		return tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	public Odgovori getOdgovori() {
		return odgovori;
	}

	public void setOdgovori(Odgovori odgovori) {
		this.odgovori = odgovori;
	}
}
