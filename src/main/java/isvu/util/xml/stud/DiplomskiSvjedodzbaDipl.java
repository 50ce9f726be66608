/*
 * Supplies the DiplomskiSvjedodzba data hooks from a DiplStudWrapper record that carries the
 * thesis data itself. createZapisnik saves the record in a field and forwards the caller's defense
 * date, defense number, record number and both grades unchanged to the superclass, together with
 * the fixed value 1. The getters then read straight from the saved record, following
 * studStudijVU.studVU to the institution (orgJed) or to the student (stud). Unlike the two
 * completion-based classes, branch, dates, thesis grade, topic and mentors all come from the
 * record. The field must be set by createZapisnik before any getter is used.
 */
package isvu.util.xml.stud;

import hr.fer.zpm.db.wrapper.CharField;
import hr.fer.zpm.db.wrapper.DateField;
import hr.fer.zpm.db.wrapper.DbCursor;
import hr.fer.zpm.db.wrapper.DecimalField;
import hr.fer.zpm.db.wrapper.IntegerField;
import hr.fer.zpm.db.wrapper.SmallintField;

import isvu.db.wrapper.basic.DiplStudWrapper;

import java.sql.SQLException;

import org.w3c.dom.Document;

/**
 * Razred izlazi dipl. svjedodzbu iz podataka o diplomskom radu studenta.
 */
public class DiplomskiSvjedodzbaDipl extends DiplomskiSvjedodzba {

    /**
     * Assigned only by createZapisnik. Every getter dereferences it, so calling one earlier throws
     * NullPointerException.
     */
    private DiplStudWrapper diplStud = null;

    /**
     * Defense data and grades come from the caller, not from the record. The record is stored
     * first, so any getter the superclass reaches during the call sees this record.
     */
    public int createZapisnik(DiplStudWrapper diplStud, DbCursor dbc, boolean samoJedan, Document[] dokumenti,
                              DateField datumObranaArg, SmallintField rbrObranaArg, CharField brZapisnikArg,
                              SmallintField diplOcjenaUkArg, DecimalField studijOcjenaUkArg,
                              boolean svjedodzba, String prolaz, CharField oznJezik, DateField datumIzdavanja)
            throws Exception, SQLException {
        this.diplStud = diplStud;
        return super.createZapisnik(diplStud, dbc, samoJedan, dokumenti, datumObranaArg, rbrObranaArg, brZapisnikArg,
                diplOcjenaUkArg, studijOcjenaUkArg, svjedodzba, 1, prolaz, oznJezik, datumIzdavanja);
    }

    @Override
    protected CharField getJMBAG() {
        return diplStud.JMBAG;
    }

    @Override
    protected IntegerField getSifVU() {
        return diplStud.sifVU;
    }

    @Override
    protected IntegerField getSifNadOrgJed() {
        return diplStud.studStudijVU.studVU.orgJed.sifNadOrgJed;
    }

    @Override
    protected IntegerField getSifSmjer() {
        // Branch code is read from the record here, not built as a fixed 0 as in the
        // completion-based classes.
        return diplStud.sifSmjer;
    }

    @Override
    protected DateField getDatumDiplRok() {
        return diplStud.datumDiplRok;
    }

    @Override
    protected DateField getDatumDiplZadatak() {
        return diplStud.datumDiplZadatak;
    }

    @Override
    protected CharField getPostOznVU() {
        return diplStud.studStudijVU.studVU.orgJed.postOzn;
    }

    @Override
    protected CharField getOznDrzavaVU() {
        return diplStud.studStudijVU.studVU.orgJed.oznDrzava;
    }

    @Override
    protected CharField getPostOznRodStud() {
        return diplStud.studStudijVU.studVU.stud.mjesto.postOzn;
    }

    @Override
    protected CharField getOznDrzavaRodStud() {
        return diplStud.studStudijVU.studVU.stud.mjesto.oznDrzava;
    }

    @Override
    protected CharField getNazDrzavaRodStud() {
        return diplStud.studStudijVU.studVU.stud.mjesto.drzava.nazDrzava;
    }

    @Override
    protected CharField getNazMjestoRodStud() {
        return diplStud.studStudijVU.studVU.stud.mjesto.nazMjesto;
    }

    @Override
    protected CharField getImeMajkaStud() {
        return diplStud.studStudijVU.studVU.stud.imeMajka;
    }

    @Override
    protected CharField getImeOtacStud() {
        return diplStud.studStudijVU.studVU.stud.imeOtac;
    }

    @Override
    protected SmallintField getSifOcjenaDiplRad() {
        return diplStud.sifOcjenaDiplRad;
    }

    @Override
    protected DateField getDatumPredajaRad() {
        return diplStud.datumPredajaRad;
    }

    @Override
    protected CharField getNazOrgJed() {
        return diplStud.studStudijVU.studVU.orgJed.nazOrgJed;
    }

    @Override
    protected CharField getNazNadOrgJed() {
        // The formatted parent name is uppercased and compared with REPUBLIKA HRVATSKA. For
        // example, Republika Hrvatska matches and yields a new empty CharField. Any other name is
        // returned as the record's own field. Uppercasing uses the default locale.
        if (!"REPUBLIKA HRVATSKA".equals(diplStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed.getFormatted().toUpperCase()))
            return diplStud.studStudijVU.studVU.orgJed.nadOrgJed.nazOrgJed;
        else
            return new CharField();
    }

    @Override
    protected CharField getNazMjestoOrgJed() {
        return diplStud.studStudijVU.studVU.orgJed.mjesto.nazMjesto;
    }

    @Override
    protected CharField getImeStud() {
        return diplStud.studStudijVU.studVU.stud.imeStud;
    }

    @Override
    protected CharField getPrezimeStud() {
        return diplStud.studStudijVU.studVU.stud.prezStud;
    }

    @Override
    protected CharField getSpolStud() {
        return diplStud.studStudijVU.studVU.stud.spol;
    }

    @Override
    protected DateField getDatRodStud() {
        return diplStud.studStudijVU.studVU.stud.datRodj;
    }

    @Override
    protected CharField getParalelniStudij() {
        return diplStud.paralelniStudij;
    }

    @Override
    protected CharField getNaslovTema() {
        // The topic is reached through diplTemaPrijedlogSmjer and then diplTema, and each link in
        // that chain must be non-null or this throws NullPointerException.
        return diplStud.diplTemaPrijedlogSmjer.diplTema.naslovTema;
    }

    @Override
    protected CharField getOznOsobaMentor() {
        // The first mentor's code comes from oznOsoba. The second mentor's code and role come from
        // oznOsoba2 and ulogaOsoba2, which the next two getters return.
        return diplStud.oznOsoba;
    }

    @Override
    protected CharField getOznOsobaMentor2() {
        return diplStud.oznOsoba2;
    }

    @Override
    protected CharField getUlogaMentor2() {
        return diplStud.ulogaOsoba2;
    }

    @Override
    protected CharField getBrDokum() {
        return diplStud.brDokum;
    }

    @Override
    protected DateField getDatumZavrsetak() {
        return diplStud.datZavrsetakStudij;
    }
}
