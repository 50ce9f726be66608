/*
 * Supplies the DiplomskiSvjedodzba data hooks from a ZavrsetakStudijStudWrapper completion record,
 * with the defense data supplied by the caller. createZapisnik stores the record and forwards the
 * caller's defense date, defense number, record number and thesis grade. It takes the overall
 * study grade from the record's ukOcjenaStudij and adds the fixed value 2. Personal and
 * institution getters read the stored record through studStudijVU.studVU. Branch, dates and thesis
 * grade are built fresh as 0 or the current time, and the topic and mentor getters return the text
 * OVO SE DOHVAĆA KASNIJE.
 */
package isvu.util.xml.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;

import isvu.db.wrapper.basic.ZavrsetakStudijStudWrapper;

import java.sql.SQLException;
import java.util.Date;

import org.w3c.dom.Document;

/**
 * Razred koji izlazi dipl svjedodzbu iz podataka o zavrsetku studija; tema i mentori se dohvacaju kasnije.
 */
public class DiplomskiSvjedodzbaZav extends DiplomskiSvjedodzba {
    /**
     * Null until createZapisnik assigns it. Every getter that reads the record depends on that
     * call having happened first.
     */
    private ZavrsetakStudijStudWrapper zavrsetakStudijStud = null;

    public int createZapisnik(ZavrsetakStudijStudWrapper zavrsetakStudijStud, DbCursor dbc, boolean samoJedan, Document[] dokumenti,
                              DateField datumObranaArg, SmallintField rbrObranaArg, CharField brZapisnikArg,
                              SmallintField diplOcjenaUkArg, SmallintField sifSmjerArg, DateField datumDiplRokArg,
                              DateField datumDiplZadatakArg, SmallintField sifOcjenaDiplRadArg, CharField naslovTemaArg,
                              CharField oznOsobaArg, boolean svjedodzba, String prolaz, CharField oznJezik, DateField datumIzdavanja)
            throws Exception, SQLException {
        // Must precede the super call: the argument list reads zavrsetakStudijStud.ukOcjenaStudij,
        // so a null record throws NullPointerException before the superclass runs.
        this.zavrsetakStudijStud = zavrsetakStudijStud;
        // Compared with DiplomskiSvjedodzbaDipl, the overall grade position gets the record's
        // ukOcjenaStudij instead of a caller value, and the fixed integer is 2 instead of 1, the
        // same as in DiplomskiSvjedodzbaBezDiplZav.
        return super.createZapisnik(zavrsetakStudijStud, dbc, samoJedan, dokumenti, datumObranaArg, rbrObranaArg, brZapisnikArg,
                diplOcjenaUkArg, zavrsetakStudijStud.ukOcjenaStudij, svjedodzba, 2, prolaz, oznJezik, datumIzdavanja);
    }

    @Override
    protected CharField getJMBAG() {
        return zavrsetakStudijStud.JMBAG;
    }

    @Override
    protected IntegerField getSifVU() {
        return zavrsetakStudijStud.sifVU;
    }

    @Override
    protected IntegerField getSifNadOrgJed() {
        return zavrsetakStudijStud.studStudijVU.studVU.orgJed.sifNadOrgJed;
    }

    @Override
    protected IntegerField getSifSmjer() {
        // Each call returns a new SmallintField holding 0, accepted as the IntegerField return
        // type, instead of a branch read from the record.
        SmallintField dummy = new SmallintField();
        dummy.setValue(0);
        return dummy;
    }

    @Override
    protected DateField getDatumDiplRok() {
        // This getter and the next two each create a new DateField set to the time of the call, so
        // repeated calls may differ and nothing is taken from the record.
        DateField dummy = new DateField();
        dummy.setValue(new Date());
        return dummy;
    }

    @Override
    protected DateField getDatumDiplZadatak() {
        DateField dummy = new DateField();
        dummy.setValue(new Date());
        return dummy;
    }

    @Override
    protected DateField getDatumPredajaRad() {
        DateField dummy = new DateField();
        dummy.setValue(new Date());
        return dummy;
    }

    @Override
    protected CharField getPostOznVU() {
        return zavrsetakStudijStud.studStudijVU.studVU.orgJed.postOzn;
    }

    @Override
    protected CharField getOznDrzavaVU() {
        return zavrsetakStudijStud.studStudijVU.studVU.orgJed.oznDrzava;
    }

    @Override
    protected CharField getPostOznRodStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.mjesto.postOzn;
    }

    @Override
    protected CharField getOznDrzavaRodStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.mjesto.oznDrzava;
    }

    @Override
    protected CharField getNazDrzavaRodStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.mjesto.drzava.nazDrzava;
    }

    @Override
    protected CharField getNazMjestoRodStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.mjesto.nazMjesto;
    }

    @Override
    protected CharField getImeMajkaStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.imeMajka;
    }

    @Override
    protected CharField getImeOtacStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.imeOtac;
    }

    @Override
    protected SmallintField getSifOcjenaDiplRad() {
        // Thesis grade is always a freshly built field holding 0.
        SmallintField dummy = new SmallintField();
        dummy.setValue(0);
        return dummy;
    }

    @Override
    protected CharField getNazOrgJed() {
        return zavrsetakStudijStud.studStudijVU.studVU.orgJed.nazOrgJed;
    }

    @Override
    protected CharField getNazNadOrgJed() {
        // Same rule as in DiplomskiSvjedodzbaDipl: an uppercased parent name equal to REPUBLIKA
        // HRVATSKA produces a new empty CharField. Any other name is returned as stored.
        // Uppercasing uses the default locale.
        if (!"REPUBLIKA HRVATSKA".equals(zavrsetakStudijStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed.getFormatted().toUpperCase()))
            return zavrsetakStudijStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed;
        else
            return new CharField();
    }

    @Override
    protected CharField getNazMjestoOrgJed() {
        return zavrsetakStudijStud.studStudijVU.studVU.orgJed.mjesto.nazMjesto;
    }

    @Override
    protected CharField getImeStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.imeStud;
    }

    @Override
    protected CharField getPrezimeStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.prezStud;
    }

    @Override
    protected CharField getSpolStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.spol;
    }

    @Override
    protected DateField getDatRodStud() {
        return zavrsetakStudijStud.studStudijVU.studVU.stud.datRodj;
    }

    @Override
    protected CharField getParalelniStudij() {
        return zavrsetakStudijStud.paralelniStudij;
    }

    @Override
    protected CharField getNaslovTema() {
        // The topic getter and the three mentor getters each return a new CharField with the text
        // OVO SE DOHVAĆA KASNIJE and do not read the record.
        CharField dummy = new CharField();
        dummy.setString("OVO SE DOHVAĆA KASNIJE");
        return dummy;
    }

    @Override
    protected CharField getOznOsobaMentor() {
        CharField dummy = new CharField();
        dummy.setString("OVO SE DOHVAĆA KASNIJE");
        return dummy;
    }

    @Override
    protected CharField getOznOsobaMentor2() {
        CharField dummy = new CharField();
        dummy.setString("OVO SE DOHVAĆA KASNIJE");
        return dummy;
    }

    @Override
    protected CharField getUlogaMentor2() {
        CharField dummy = new CharField();
        dummy.setString("OVO SE DOHVAĆA KASNIJE");
        return dummy;
    }

    @Override
    protected CharField getBrDokum() {
        return zavrsetakStudijStud.brDokum;
    }

    @Override
    protected DateField getDatumZavrsetak() {
        // Returns the record's own field object. Here it is only a hook, because the caller's
        // datumObranaArg fills the superclass's date position.
        return zavrsetakStudijStud.datZavrsetakStudij;
    }

}
