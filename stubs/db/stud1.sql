-- Stand-in for the product's views and stored procedures that the thesis and diploma documents use
-- (issue 7: DiplomskiZadatak, ZapisnikODiplomskom, DiplomskiPotvrda, DiplomskiSvjedodzba*, EDiploma,
-- EDiplomaPDS). Each computes its result from the tables of schema.sql; the result columns come in
-- the order the callers bind them. Names are looked up by language (oznJezik) and case (oznPadez).

-- Views in the session language (getDefaultJezik()), as the code reads them.
CREATE OR REPLACE VIEW vMjesto AS SELECT m.oznDrzava, m.postOzn, coalesce(n.nazMjesto, m.nazMjesto) AS nazMjesto FROM mjesto m
	LEFT JOIN nazMjesto n ON n.oznDrzava = m.oznDrzava AND n.postOzn = m.postOzn AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no';
CREATE OR REPLACE VIEW yNazMjesto AS SELECT oznDrzava, postOzn, oznPadez, nazMjesto FROM nazMjesto WHERE oznJezik = getDefaultJezik();
CREATE OR REPLACE VIEW yOrgJed AS SELECT o.sifOrgJed, coalesce(n.nazOrgJed, o.nazOrgJed) AS nazOrgJed, u.sifUpisnikVU, u.oib FROM orgJed o
	LEFT JOIN ustanova u ON u.sifOrgJed = o.sifOrgJed
	LEFT JOIN nazOrgJed n ON n.sifOrgJed = o.sifOrgJed AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no';
CREATE OR REPLACE VIEW vOsobaPub AS SELECT oznOsoba, ime, prezime, spol, OIB FROM osoba;
CREATE OR REPLACE VIEW vDuznost AS SELECT sifDuznost, nazDuznostM, nazDuznostZ, kratNazDuznostM, kratNazDuznostZ FROM nazDuznost
	WHERE oznJezik = getDefaultJezik();
CREATE OR REPLACE VIEW vOcjena AS SELECT sifOcjena, oznVrstaOcjena, vrijednost, kratOcjena, nazOcjena, oznProlaz FROM ocjena;
CREATE OR REPLACE VIEW vVrStudij AS SELECT oznVrStudij, nazVrStudij FROM nazVrStudij WHERE oznJezik = getDefaultJezik() AND oznPadez = 'no';
CREATE OR REPLACE VIEW vRazStudij AS SELECT r.sifRazStudij, r.oznVrStudij, n.nazRazStudij FROM razStudij r
	JOIN nazRazStudij n ON n.sifRazStudij = r.sifRazStudij AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no';

-- The academic year of a date: it starts on 1 October.
CREATE OR REPLACE FUNCTION getAktAkGodina(p_datum date) RETURNS integer LANGUAGE sql IMMUTABLE AS $$
	SELECT CASE WHEN month(p_datum) >= 10 THEN year(p_datum) ELSE year(p_datum) - 1 END $$;

-- A person's name with titles: prezimePrvo 1 puts the surname first; oblik 0 gives both titles, 1 none, 2 the title before the name only.
CREATE OR REPLACE FUNCTION getOsobaTitula(p_oznOsoba varchar, p_sifVU integer, p_prezimePrvo integer, p_oblik integer) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT concat_ws(' ', CASE WHEN p_oblik <> 1 THEN titulaIspred END,
			CASE WHEN p_prezimePrvo = 1 THEN prezime || ' ' || ime ELSE ime || ' ' || prezime END)
		|| CASE WHEN p_oblik = 0 AND titulaIza IS NOT NULL THEN ', ' || titulaIza ELSE '' END
	FROM osoba WHERE oznOsoba = p_oznOsoba $$;

-- The duty name that fits the person's sex.
CREATE OR REPLACE FUNCTION nazDuznostOsobe(p_sifDuznost integer, p_oznOsoba varchar, p_jezik varchar, p_kratki boolean) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT CASE WHEN o.spol = 'Ž' THEN CASE WHEN p_kratki THEN n.kratNazDuznostZ ELSE n.nazDuznostZ END
		ELSE CASE WHEN p_kratki THEN n.kratNazDuznostM ELSE n.nazDuznostM END END
	FROM nazDuznost n LEFT JOIN osoba o ON o.oznOsoba = p_oznOsoba WHERE n.sifDuznost = p_sifDuznost AND n.oznJezik = p_jezik $$;

-- The person holding a duty at an institution, or on a course (smjer), on a day.
CREATE OR REPLACE FUNCTION osobaNaDuznosti(p_sifVU integer, p_sifDuznost integer, p_datum date) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT oznOsoba FROM obavljaDuznost WHERE sifVU = p_sifVU AND sifDuznost = p_sifDuznost AND p_datum BETWEEN datumOd AND datumDo
	ORDER BY datumOd DESC LIMIT 1 $$;
CREATE OR REPLACE FUNCTION osobaNaDuznostiSmjer(p_sifVU integer, p_sifSmjer integer, p_sifDuznost integer, p_datum date) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT oznOsoba FROM obavljaDuznostSmjer WHERE sifVU = p_sifVU AND sifSmjer = p_sifSmjer AND sifDuznost = p_sifDuznost
		AND p_datum BETWEEN datumOd AND datumDo ORDER BY datumOd DESC LIMIT 1 $$;

-- Courses (smjer) form a tree (sifNadSmjer); the chain from a course up to its study programme (dubina 0 is the course).
CREATE OR REPLACE FUNCTION smjerLanac(p_sifVU integer, p_sifSmjer integer) RETURNS TABLE(sifSmjer integer, dubina integer)
LANGUAGE sql STABLE AS $$
	WITH RECURSIVE l(sifSmjer, sifNadSmjer, dubina) AS (
		SELECT s.sifSmjer, s.sifNadSmjer, 0 FROM smjer s WHERE s.sifSmjer = p_sifSmjer AND s.sifVU = p_sifVU
		UNION ALL SELECT s.sifSmjer, s.sifNadSmjer, l.dubina + 1 FROM smjer s JOIN l ON s.sifSmjer = l.sifNadSmjer)
	SELECT sifSmjer, dubina FROM l $$;
CREATE OR REPLACE FUNCTION getStudijZaSmjer(p_sifVU integer, p_sifSmjer integer) RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT sifSmjer FROM smjerLanac(p_sifVU, p_sifSmjer) ORDER BY dubina DESC LIMIT 1 $$;
CREATE OR REPLACE FUNCTION getStrucniNaziv(p_sifVU integer, p_sifSmjer integer) RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT s.sifStrucniNaziv FROM smjerLanac(p_sifVU, p_sifSmjer) l JOIN smjer s USING (sifSmjer)
	WHERE s.sifStrucniNaziv IS NOT NULL ORDER BY l.dubina LIMIT 1 $$;
-- The length of a course in years: its teaching units (e.g. semesters) over the units of an academic year.
CREATE OR REPLACE FUNCTION trajeSmjer(p_sifVU integer, p_sifSmjer integer) RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT (s.trajeElUstNast / e.brojElAkGod)::integer FROM smjerLanac(p_sifVU, p_sifSmjer) l JOIN smjer s USING (sifSmjer)
		JOIN elUstNast e ON e.oznElUstNast = s.oznElUstNast
	WHERE s.trajeElUstNast IS NOT NULL ORDER BY l.dubina LIMIT 1 $$;

-- The course and the courses above it, the study programme first (rbrIspis 1), named in the session language.
CREATE OR REPLACE FUNCTION getSviSmjeroviZaZavStudij(p_sifVU integer, p_sifSmjer integer)
RETURNS TABLE(sifSmjer integer, nazSmjer varchar, kratSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspis integer)
LANGUAGE sql STABLE AS $$
	SELECT s.sifSmjer, n.nazSmjer, s.kratSmjer, s.sifTipSmjer, t.nazTipSmjer, (row_number() OVER (ORDER BY l.dubina DESC))::integer
	FROM smjerLanac(p_sifVU, p_sifSmjer) l JOIN smjer s USING (sifSmjer)
		LEFT JOIN nazSmjer n ON n.sifSmjer = s.sifSmjer AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no'
		LEFT JOIN nazTipSmjer t ON t.sifTipSmjer = s.sifTipSmjer AND t.oznJezik = getDefaultJezik() AND t.oznPadez = 'no'
	ORDER BY l.dubina DESC $$;

-- The courses of the student's last enrolled academic year.
CREATE OR REPLACE FUNCTION zadnjiSmjeroviStudStudijVU(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(sifSmjer integer) LANGUAGE sql STABLE AS $$
	SELECT u.sifSmjer FROM upisSmjer u WHERE u.JMBAG = p_JMBAG AND u.sifVU = p_sifVU AND u.paralelniStudij = p_paralelniStudij
		AND u.akGodina = (SELECT max(akGodina) FROM upisSmjer WHERE JMBAG = p_JMBAG AND sifVU = p_sifVU AND paralelniStudij = p_paralelniStudij)
	ORDER BY u.sifSmjer $$;

-- Every course of the given ones with the courses above it: rbrIspis1 numbers the given course, rbrIspis2 the level.
CREATE OR REPLACE FUNCTION smjeroviSLancem(p_sifVU integer, p_smjerovi integer[])
RETURNS TABLE(sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspis1 integer, rbrIspis2 integer)
LANGUAGE sql STABLE AS $$
	SELECT z.sifSmjer, z.nazSmjer, z.sifTipSmjer, z.nazTipSmjer, u.rbr::integer, z.rbrIspis
	FROM unnest(p_smjerovi) WITH ORDINALITY AS u(sifSmjer, rbr), getSviSmjeroviZaZavStudij(p_sifVU, u.sifSmjer) z
	ORDER BY 5, 6 $$;
CREATE OR REPLACE FUNCTION getSviSmjeroviStud(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspis1 integer, rbrIspis2 integer)
LANGUAGE sql STABLE AS $$
	SELECT * FROM smjeroviSLancem(p_sifVU, ARRAY(SELECT * FROM zadnjiSmjeroviStudStudijVU(p_JMBAG, p_sifVU, p_paralelniStudij))) $$;
-- For completion: the courses the study was completed on, where recorded, else the last enrolled ones.
CREATE OR REPLACE FUNCTION getSviSmjeroviStudZaZavrsetak(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspis1 integer, rbrIspis2 integer)
LANGUAGE sql STABLE AS $$
	SELECT * FROM smjeroviSLancem(p_sifVU, coalesce(nullif(ARRAY(SELECT z.sifSmjer FROM zavrsetakStudijStudSmjer z
			WHERE z.JMBAG = p_JMBAG AND z.sifVU = p_sifVU AND z.paralelniStudij = p_paralelniStudij ORDER BY 1), '{}'),
		ARRAY(SELECT * FROM zadnjiSmjeroviStudStudijVU(p_JMBAG, p_sifVU, p_paralelniStudij)))) $$;

-- The thesis assignment's heading for the student's thesis in the given examination period: the institution's wording
-- in the language, the kind and name of the unit that runs the course, the secretary (duty 20) and the committee
-- president (duty 19) of the course on that day.
CREATE OR REPLACE FUNCTION getParamDiplZadatakVU(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_datumDiplRok date, p_jezik varchar)
RETURNS TABLE(tijelo varchar, nazVrOrgJed varchar, nazOrgJed varchar, nazDokument varchar, djelovodja varchar,
	nazDuznostPredsj1 varchar, nazDuznostPredsj2 varchar, predsjednik varchar)
LANGUAGE sql STABLE AS $$
	SELECT p.tijelo, v.nazVrOrgJed, coalesce(n.nazOrgJed, o.nazOrgJed), p.nazDokument,
		getOsobaTitula(osobaNaDuznostiSmjer(p_sifVU, p_sifSmjer, 20, p_datumDiplRok), p_sifVU, 0, 0),
		p.nazDuznostPredsj1, p.nazDuznostPredsj2, getOsobaTitula(osobaNaDuznostiSmjer(p_sifVU, p_sifSmjer, 19, p_datumDiplRok), p_sifVU, 0, 0)
	FROM diplStud d JOIN smjer s ON s.sifSmjer = d.sifSmjer LEFT JOIN orgJed o ON o.sifOrgJed = s.sifOrgJed
		LEFT JOIN nazVrOrgJed v ON v.sifVrOrgJed = o.sifVrOrgJed AND v.oznJezik = p_jezik
		LEFT JOIN nazOrgJed n ON n.sifOrgJed = o.sifOrgJed AND n.oznJezik = p_jezik AND n.oznPadez = 'no'
		LEFT JOIN paramDiplZadatakVU p ON p.sifVU = d.sifVU AND p.oznJezik = p_jezik
	WHERE d.JMBAG = p_JMBAG AND d.sifVU = p_sifVU AND d.sifSmjer = p_sifSmjer AND d.datumDiplRok = p_datumDiplRok $$;

-- The layout of the defence record and the diploma: the institution's parameter.
CREATE OR REPLACE FUNCTION getIzgledZapisnik(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
	SELECT p.izgledDokumenta::integer FROM studStudijVU s JOIN paramVU p ON p.sifVU = s.sifVU
	WHERE s.JMBAG = p_JMBAG AND s.sifVU = p_sifVU AND s.paralelniStudij = p_paralelniStudij $$;

-- A transfer from another institution: the year of study entered, that institution's name and its general unit's name, in the cases given.
CREATE OR REPLACE FUNCTION getPodaciZaPrijelazNaStudijXML(p_sifVU integer, p_JMBAG varchar, p_paralelniStudij varchar,
	p_padezVU varchar, p_padezGenVU varchar, p_jezik varchar)
RETURNS TABLE(nastGodPrelaz integer, nazVUPrelaz varchar, nazVUGenPrelaz varchar) LANGUAGE sql STABLE AS $$
	SELECT p.nastGodina::integer, nv.nazOrgJed, ng.nazOrgJed FROM prelaz p JOIN orgJed o ON o.sifOrgJed = p.sifVUPrelaz
		LEFT JOIN nazOrgJed nv ON nv.sifOrgJed = o.sifOrgJed AND nv.oznJezik = p_jezik AND nv.oznPadez = p_padezVU
		LEFT JOIN nazOrgJed ng ON ng.sifOrgJed = o.sifGenOrgJed AND ng.oznJezik = p_jezik AND ng.oznPadez = p_padezGenVU
	WHERE p.sifVU = p_sifVU AND p.JMBAG = p_JMBAG AND p.paralelniStudij = p_paralelniStudij $$;

-- Parents and secondary school of the student.
CREATE OR REPLACE FUNCTION getPodaciZaZapisnik(p_JMBAG varchar)
RETURNS TABLE(imeOtac varchar, imeMajka varchar, nazSkola varchar, postOznSkola varchar, nazMjestoSkola varchar) LANGUAGE sql STABLE AS $$
	SELECT s.imeOtac, s.imeMajka, k.nazSkola, k.postOzn, m.nazMjesto FROM stud s LEFT JOIN skola k ON k.sifSkola = s.sifSkola
		LEFT JOIN vMjesto m ON m.oznDrzava = k.oznDrzava AND m.postOzn = k.postOzn
	WHERE s.JMBAG = p_JMBAG $$;

-- The name of a study level, in a case; vrsta 'K' gives its short name.
CREATE OR REPLACE FUNCTION getNazRazStudij(p_sifRazStudij integer, p_jezik varchar, p_padez varchar, p_vrsta varchar) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT CASE WHEN p_vrsta = 'K' THEN kratNazRazStudij ELSE nazRazStudij END FROM nazRazStudij
	WHERE sifRazStudij = p_sifRazStudij AND oznJezik = p_jezik AND oznPadez = p_padez $$;
-- Whether the level is printed in the long name of the study: the version's way of making it (1: with the level).
CREATE OR REPLACE FUNCTION getIspisRazStudij(p_nacGenDugiNaz integer) RETURNS varchar LANGUAGE sql IMMUTABLE AS $$
	SELECT CASE WHEN p_nacGenDugiNaz = 1 THEN 'D' ELSE 'N' END::varchar $$;
-- The version of a study level in force on a day.
CREATE OR REPLACE FUNCTION getRazStudijVerzija(p_sifRazStudij integer, p_datum date) RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT rbrVerzija::integer FROM razStudijVerzija WHERE sifRazStudij = p_sifRazStudij AND datumOd <= p_datum ORDER BY datumOd DESC LIMIT 1 $$;

-- The study programme of the course on the day of completion: its length, qualification (by the student's sex),
-- kind and level, the document layout, and the course's secretary and committee president with the president's title.
CREATE OR REPLACE FUNCTION podaciStudijDiplom(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_datum date, p_jezik varchar)
RETURNS TABLE(sifStudij integer, trajeStudij integer, postojiDiplZavIspit varchar, nazStrucniNaziv varchar, kratStrucniNaziv varchar,
	oznVrStudij varchar, sifRazStudij integer, ispisRazStudij varchar, izgledDokumenta integer, kratStrSprema varchar,
	oznOsobaDjelovodja varchar, oznOsobaPredPov varchar, nazDuznostPredsj varchar)
LANGUAGE sql STABLE AS $$
	SELECT st.sifSmjer, trajeSmjer(p_sifVU, st.sifSmjer), st.postojiDiplZavIspit,
		CASE WHEN s.spol = 'Ž' THEN ns.nazStrucniNazivZ ELSE ns.nazStrucniNazivM END, sn.kratStrucniNaziv,
		r.oznVrStudij, r.sifRazStudij, (SELECT getIspisRazStudij(v.nacGenDugiNaz) FROM razStudijVerzija v
			WHERE v.sifRazStudij = r.sifRazStudij AND v.rbrVerzija = getRazStudijVerzija(r.sifRazStudij, p_datum)),
		pv.izgledDokumenta::integer, ss.kratStrSprema, osobaNaDuznostiSmjer(p_sifVU, p_sifSmjer, 20, p_datum),
		osobaNaDuznostiSmjer(p_sifVU, p_sifSmjer, 19, p_datum),
		nazDuznostOsobe(19, osobaNaDuznostiSmjer(p_sifVU, p_sifSmjer, 19, p_datum), p_jezik, false)
	FROM smjer st JOIN stud s ON s.JMBAG = p_JMBAG LEFT JOIN razStudij r ON r.sifRazStudij = st.sifRazStudij
		LEFT JOIN strucniNaziv sn ON sn.sifStrucniNaziv = getStrucniNaziv(p_sifVU, p_sifSmjer)
		LEFT JOIN nazStrucniNaziv ns ON ns.sifStrucniNaziv = sn.sifStrucniNaziv AND ns.oznJezik = p_jezik
		LEFT JOIN strSprema ss ON ss.sifStrSprema = sn.sifStrSprema LEFT JOIN paramVU pv ON pv.sifVU = p_sifVU
	WHERE st.sifSmjer = getStudijZaSmjer(p_sifVU, p_sifSmjer) $$;

-- The student's grades, the averages (plain and ECTS-weighted, of the passing grades that count), ECTS and additional ECTS.
CREATE OR REPLACE FUNCTION prijepisOcjena(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(sifPred integer, nazPred varchar, predavanja integer, vjezbe integer, ECTS numeric, datumIspit date, ocjena varchar,
	nazOcjena varchar, ulaziUProsjek varchar, polazeSe varchar)
LANGUAGE sql STABLE AS $$
	SELECT p.sifPred, p.nazPred, p.satiPredavanja::integer, p.satiVjezbi::integer, p.ECTSBod, o.datumIspit, c.kratOcjena, c.nazOcjena,
		o.ulaziUProsjek, p.polazeSe
	FROM ocjenaPredStud o JOIN pred p ON p.sifPred = o.sifPred JOIN ocjena c ON c.sifOcjena = o.sifOcjena
	WHERE o.JMBAG = p_JMBAG AND o.sifVU = p_sifVU AND o.paralelniStudij = p_paralelniStudij ORDER BY o.datumIspit, p.sifPred $$;
CREATE OR REPLACE FUNCTION prijepisDodECTSBodova(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(rbrECTSBod integer, opis varchar, ECTS numeric, ocjena varchar, nazOcjena varchar, ulaziUProsjek varchar)
LANGUAGE sql STABLE AS $$
	SELECT d.rbrECTSBod::integer, d.opis, d.ECTSBod, c.kratOcjena, c.nazOcjena, d.ulaziUProsjek
	FROM dodECTSBodStud d LEFT JOIN ocjena c ON c.sifOcjena = d.sifOcjena
	WHERE d.JMBAG = p_JMBAG AND d.sifVU = p_sifVU AND d.paralelniStudij = p_paralelniStudij ORDER BY d.rbrECTSBod $$;
CREATE OR REPLACE FUNCTION prosjekOcjenaStudij(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(prosjek numeric, tezinskiProsjek numeric, sumaECTS numeric, sumaECTSOcekivano numeric, ocjenaSkala varchar)
LANGUAGE sql STABLE AS $$
	WITH g AS (SELECT c.vrijednost, p.ECTSBod, o.ulaziUProsjek = 'D' AND c.oznProlaz = 'D' AS uProsjek, c.oznProlaz = 'D' AS polozen
		FROM ocjenaPredStud o JOIN pred p ON p.sifPred = o.sifPred JOIN ocjena c ON c.sifOcjena = o.sifOcjena
		WHERE o.JMBAG = p_JMBAG AND o.sifVU = p_sifVU AND o.paralelniStudij = p_paralelniStudij)
	SELECT (SELECT avg(vrijednost) FROM g WHERE uProsjek),
		(SELECT sum(vrijednost * ECTSBod) / nullif(sum(ECTSBod), 0) FROM g WHERE uProsjek),
		(SELECT coalesce(sum(ECTSBod), 0) FROM g WHERE polozen) + (SELECT coalesce(sum(ECTSBod), 0) FROM dodECTSBodStud
			WHERE JMBAG = p_JMBAG AND sifVU = p_sifVU AND paralelniStudij = p_paralelniStudij),
		(SELECT 60 * max(trajeSmjer(p_sifVU, sifSmjer)) FROM zadnjiSmjeroviStudStudijVU(p_JMBAG, p_sifVU, p_paralelniStudij)),
		(SELECT min(c.vrijednost) || '-' || max(c.vrijednost) FROM ocjena c JOIN paramVU v ON v.oznVrstaOcjena = c.oznVrstaOcjena
			WHERE v.sifVU = p_sifVU)::varchar $$;

-- A grade in the institution's scale, by its value (an average is rounded); and by a grade code, or an average.
CREATE OR REPLACE FUNCTION ocjenaVrijednostiVU(p_vrijednost numeric, p_sifVU integer) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT c.nazOcjena || ' (' || c.kratOcjena || ')' FROM ocjena c JOIN paramVU v ON v.oznVrstaOcjena = c.oznVrstaOcjena AND v.sifVU = p_sifVU
	WHERE c.vrijednost = round(p_vrijednost) $$;
CREATE OR REPLACE FUNCTION vratiLokalnuOcjenu(p_ocjena numeric, p_sifVU integer) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT CASE WHEN p_ocjena <> trunc(p_ocjena) THEN ocjenaVrijednostiVU(p_ocjena, p_sifVU) ELSE
		(SELECT c.nazOcjena || ' (' || c.kratOcjena || ')' FROM ocjena c JOIN paramVU v ON v.oznVrstaOcjena = c.oznVrstaOcjena
			AND v.sifVU = p_sifVU WHERE c.sifOcjena = p_ocjena) END $$;

-- The document kind's settings for the institution in force on a day.
CREATE OR REPLACE FUNCTION vrDokumNaDan(p_sifVU integer, p_sifVrDokum integer, p_datum date)
RETURNS TABLE(predBrojVrDokum varchar, temeljVrDokum varchar, sifDuznost integer) LANGUAGE sql STABLE AS $$
	SELECT predBrojVrDokum, temeljVrDokum, sifDuznost1::integer FROM vrDokumVU
	WHERE sifVU = p_sifVU AND sifVrDokum = p_sifVrDokum AND datumOd <= p_datum ORDER BY datumOd DESC LIMIT 1 $$;
-- Who signs for an institution with a duty on a day, and the duty's short name.
CREATE OR REPLACE FUNCTION getPotpisnikIKratFunkcija(p_sifOrgJed integer, p_sifDuznost integer, p_jezik varchar, p_datum date)
RETURNS TABLE(potpisnik varchar, kratFunkcija varchar) LANGUAGE sql STABLE AS $$
	SELECT getOsobaTitula(x.o, p_sifOrgJed, 0, 0), nazDuznostOsobe(p_sifDuznost, x.o, p_jezik, true)
	FROM (SELECT osobaNaDuznosti(p_sifOrgJed, p_sifDuznost, p_datum) AS o) x WHERE x.o IS NOT NULL $$;
-- Signatory with title, duty name and OIB.
CREATE OR REPLACE FUNCTION getPotpisnikIFunkcijaAll(p_sifVU integer, p_sifDuznost integer, p_jezik varchar, p_datum date)
RETURNS TABLE(potpisnik varchar, funkcija varchar, oib varchar) LANGUAGE sql STABLE AS $$
	SELECT getOsobaTitula(o.oznOsoba, p_sifVU, 0, 0), nazDuznostOsobe(p_sifDuznost, o.oznOsoba, p_jezik, false), o.OIB
	FROM osoba o WHERE o.oznOsoba = osobaNaDuznosti(p_sifVU, p_sifDuznost, p_datum) $$;

-- The qualifications of two courses joined, with their abbreviations.
CREATE OR REPLACE FUNCTION getSpojeniNazivKvalifikacije(p_sifVU integer, p_sifSmjer1 integer, p_sifSmjer2 integer, p_jezik varchar,
	p_spol varchar, p_sifVrDokum integer, p_datum date) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT string_agg(CASE WHEN p_spol = 'Ž' THEN n.nazStrucniNazivZ ELSE n.nazStrucniNazivM END, ' i ' ORDER BY x.r)
		|| ' (' || string_agg(k.kratStrucniNaziv, ', ' ORDER BY x.r) || ')'
	FROM unnest(ARRAY[getStrucniNaziv(p_sifVU, p_sifSmjer1), getStrucniNaziv(p_sifVU, p_sifSmjer2)]) WITH ORDINALITY x(s, r)
		JOIN strucniNaziv k ON k.sifStrucniNaziv = x.s JOIN nazStrucniNaziv n ON n.sifStrucniNaziv = x.s AND n.oznJezik = p_jezik $$;

-- The e-diploma heading: the institution and the institutions above it, the top one first, with register number and OIB.
CREATE OR REPLACE FUNCTION getZaglOrgJedEZavDokum(p_sifVU integer, p_jezik varchar)
RETURNS TABLE(sifOrgJed integer, sifVrOrgJed integer, nazOrgJed varchar, sifUpisnikVU varchar, oib varchar) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE g(sifOrgJed, sifNadOrgJed, dubina) AS (SELECT sifOrgJed, sifNadOrgJed, 0 FROM orgJed WHERE sifOrgJed = p_sifVU
		UNION ALL SELECT o.sifOrgJed, o.sifNadOrgJed, g.dubina + 1 FROM orgJed o JOIN g ON o.sifOrgJed = g.sifNadOrgJed)
	SELECT o.sifOrgJed, o.sifVrOrgJed::integer, n.nazOrgJed, u.sifUpisnikVU, u.oib FROM g JOIN orgJed o ON o.sifOrgJed = g.sifOrgJed
		LEFT JOIN nazOrgJed n ON n.sifOrgJed = o.sifOrgJed AND n.oznJezik = p_jezik AND n.oznPadez = 'no'
		LEFT JOIN ustanova u ON u.sifOrgJed = o.sifOrgJed
	ORDER BY g.dubina DESC $$;

-- The completion of the study for the supplement and e-diploma: first enrolment, completion, cum laude, document,
-- the thesis on the course (mentors, title in the language, defence, grades) and the overall grade.
CREATE OR REPLACE FUNCTION getSuppZavrsetakStudija(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_paralelniStudij varchar, p_jezik varchar)
RETURNS TABLE(datumPocetka date, datumDovrsetka date, nazCumLaude varchar, latNazCumLaude varchar, brojIsprave varchar, nazivIsprave varchar,
	mentor varchar, mentorDrugi varchar, naslov varchar, datumObrane date, kratOcjenaRada varchar, kratOcjenaObrane varchar,
	brojZapisnikaObrane varchar, ukOcjenaStudij numeric, datDokumZavStudij date)
LANGUAGE sql STABLE AS $$
	SELECT (SELECT make_date(min(akGodina), 10, 1) FROM upisGodine u WHERE u.JMBAG = z.JMBAG AND u.sifVU = z.sifVU
			AND u.paralelniStudij = z.paralelniStudij),
		z.datZavrsetakStudij, c.nazCumLaude, c.latNazCumLaude, z.brDokum, v.nazVrDokum, getOsobaTitula(s.oznOsoba, z.sifVU, 0, 0),
		getOsobaTitula(s.oznOsoba2, z.sifVU, 0, 0), t.naslovTema, b.datumObrana, r.kratOcjena, k.kratOcjena, b.brZapisnik,
		z.ukOcjenaStudij, z.datDokum
	FROM zavrsetakStudijStud z
		LEFT JOIN zavrsetakStudijStudSmjer s ON s.JMBAG = z.JMBAG AND s.sifVU = z.sifVU AND s.paralelniStudij = z.paralelniStudij AND s.sifSmjer = p_sifSmjer
		LEFT JOIN diplTemaNaslov t ON t.sifVU = z.sifVU AND t.oznOsoba = s.oznOsoba AND t.rbrTema = s.rbrTema AND t.oznJezik = p_jezik
		LEFT JOIN LATERAL (SELECT * FROM diplStudObrana o WHERE o.JMBAG = z.JMBAG AND o.sifVU = z.sifVU AND o.sifSmjer = s.sifSmjer
			AND o.datumDiplRok = s.datumDiplRok ORDER BY o.rbrObrana DESC LIMIT 1) b ON true
		LEFT JOIN ocjena r ON r.sifOcjena = s.sifOcjenaDiplRad LEFT JOIN ocjena k ON k.sifOcjena = b.sifOcjenaDiplObranaUk
		LEFT JOIN cumLaude c ON c.sifCumLaude = z.sifCumLaude AND c.oznJezik = p_jezik
		LEFT JOIN nazVrDokum v ON v.sifVrDokum = z.sifVrDokum AND v.oznJezik = p_jezik
	WHERE z.JMBAG = p_JMBAG AND z.sifVU = p_sifVU AND z.paralelniStudij = p_paralelniStudij AND z.sifVrDokum IN (14, 15)
	ORDER BY z.sifVrDokum DESC LIMIT 1 $$;

-- The averages with the grade each stands for in the institution's scale, and all ECTS credits.
CREATE OR REPLACE FUNCTION getSuppProsjOcj(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_jezik varchar)
RETURNS TABLE(nazProsjOcj varchar, prosjOcj numeric, ukupnoEcts numeric, nazSredProsjOcj varchar, sredProsjOcj numeric)
LANGUAGE sql STABLE AS $$
	SELECT ocjenaVrijednostiVU(p.prosjek, p_sifVU), p.prosjek, p.sumaECTS, ocjenaVrijednostiVU(p.tezinskiProsjek, p_sifVU),
		p.tezinskiProsjek
	FROM prosjekOcjenaStudij(p_JMBAG, p_sifVU, p_paralelniStudij) p $$;

-- Kind and level of the study programme of the course, named in the language.
CREATE OR REPLACE FUNCTION getSvjPuniNazivVrsteStudijAll(p_sifVU integer, p_sifSmjer integer, p_jezik varchar, p_datum date)
RETURNS TABLE(oznVrstaStudij varchar, nazVrstaStudij varchar, sifRazinaStudij integer, nazRazinaStudij varchar) LANGUAGE sql STABLE AS $$
	SELECT r.oznVrStudij, v.nazVrStudij, r.sifRazina::integer, getNazRazStudij(r.sifRazStudij, p_jezik, 'no', 'D')
	FROM smjer s JOIN razStudij r ON r.sifRazStudij = s.sifRazStudij
		LEFT JOIN nazVrStudij v ON v.oznVrStudij = r.oznVrStudij AND v.oznJezik = p_jezik AND v.oznPadez = 'no'
	WHERE s.sifSmjer = getStudijZaSmjer(p_sifVU, p_sifSmjer) $$;
-- The qualification of the course: code, name by sex, abbreviation.
CREATE OR REPLACE FUNCTION getSuppKvalifikacijaSifra(p_sifVU integer, p_sifSmjer integer, p_jezik varchar, p_spol varchar, p_skraceni varchar,
	p_datum date) RETURNS TABLE(sifra integer, naziv varchar, titula varchar) LANGUAGE sql STABLE AS $$
	SELECT k.sifStrucniNaziv, CASE WHEN p_spol = 'Ž' THEN n.nazStrucniNazivZ ELSE n.nazStrucniNazivM END, k.kratStrucniNaziv
	FROM strucniNaziv k LEFT JOIN nazStrucniNaziv n ON n.sifStrucniNaziv = k.sifStrucniNaziv AND n.oznJezik = p_jezik
	WHERE k.sifStrucniNaziv = getStrucniNaziv(p_sifVU, p_sifSmjer) $$;
-- What the earned title is called for the kind of study (e.g. academic or professional title).
CREATE OR REPLACE FUNCTION getNazivStecenogNaziva(p_sifVU integer, p_sifSmjer integer, p_jezik varchar) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT v.nazSteceniNaziv FROM smjer s JOIN razStudij r ON r.sifRazStudij = s.sifRazStudij
		JOIN nazVrStudij v ON v.oznVrStudij = r.oznVrStudij AND v.oznJezik = p_jezik AND v.oznPadez = 'no'
	WHERE s.sifSmjer = getStudijZaSmjer(p_sifVU, p_sifSmjer) $$;
-- The register codes of the course's study programme in force in an academic year.
CREATE OR REPLACE FUNCTION getStudProgUpisnikZaSmjerUAkGod(p_sifVU integer, p_sifSmjer integer, p_akGodina integer)
RETURNS TABLE(sifStudProgUpisnik integer, akGodinaOdUpisnik integer) LANGUAGE sql STABLE AS $$
	SELECT sifStudProgUpisnik, akGodinaOd::integer FROM studProgUpisnik
	WHERE sifVU = p_sifVU AND sifSmjer = p_sifSmjer AND akGodinaOd = (SELECT max(akGodinaOd) FROM studProgUpisnik
		WHERE sifVU = p_sifVU AND sifSmjer = p_sifSmjer AND akGodinaOd <= p_akGodina)
	ORDER BY 1 $$;

-- Scientific or artistic areas, fields and branches (ppg: razina 1, 2, 3): the one at the level asked for above (or at) a given one.
CREATE OR REPLACE FUNCTION getPPGVrsteZaPPG(p_sifPPG integer, p_razina integer, p_jezik varchar, p_padez varchar)
RETURNS TABLE(sif integer, naz varchar, ozn varchar, vrsta integer) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE g(sifPPG) AS (SELECT p_sifPPG UNION ALL SELECT p.sifNadPPG FROM ppg p JOIN g ON p.sifPPG = g.sifPPG WHERE p.sifNadPPG IS NOT NULL)
	SELECT p.sifPPG, n.nazPPG, p.oznPPG, p.vrstaPPG::integer FROM g JOIN ppg p ON p.sifPPG = g.sifPPG
		LEFT JOIN nazPPG n ON n.sifPPG = p.sifPPG AND n.oznJezik = p_jezik AND n.oznPadez = p_padez
	WHERE p.razinaPPG = p_razina $$;
CREATE OR REPLACE FUNCTION getNazivPPGZaSmjer(p_sifVU integer, p_sifSmjer integer, p_jezik varchar, p_padez varchar, p_akGodina integer,
	p_razina integer) RETURNS TABLE(sif integer, naz varchar, ozn varchar, vrsta integer) LANGUAGE sql STABLE AS $$
	SELECT g.* FROM smjerPPG s, getPPGVrsteZaPPG(s.sifPPG, p_razina, p_jezik, p_padez) g
	WHERE s.sifVU = p_sifVU AND s.sifSmjer = p_sifSmjer AND p_akGodina BETWEEN s.akGodinaOd AND coalesce(s.akGodinaDo, 9999) ORDER BY g.ozn $$;
CREATE OR REPLACE FUNCTION getNazivPPGZaPDSTema(p_JMBAG varchar, p_sifPDSTema integer, p_sifVU integer, p_jezik varchar, p_padez varchar,
	p_razina integer) RETURNS TABLE(sif integer, naz varchar, ozn varchar, vrsta integer) LANGUAGE sql STABLE AS $$
	SELECT g.* FROM pdsTema t JOIN pdsTemaPPG p ON p.sifVU = t.sifVU AND p.sifPDSTema = t.sifPDSTema,
		getPPGVrsteZaPPG(p.sifPPG, p_razina, p_jezik, p_padez) g
	WHERE t.JMBAG = p_JMBAG AND t.sifPDSTema = p_sifPDSTema AND t.sifVU = p_sifVU ORDER BY g.ozn $$;

-- The institutions that run the course, with seat and names (nominative and the case given), and the institution above each.
CREATE OR REPLACE FUNCTION getIzvodjaciESS(p_sifVU integer, p_sifSmjer integer, p_jezik varchar, p_padez varchar)
RETURNS TABLE(sifOrgJed integer, sifVrOrgJed integer, nazMjestoOrgJed varchar, nazOrgJedNominativ varchar, nazOrgJedLokativ varchar,
	sifNadOrgJed integer, nazNadOrgJedNominativ varchar, nazNadOrgJedLokativ varchar)
LANGUAGE sql STABLE AS $$
	SELECT o.sifOrgJed, o.sifVrOrgJed::integer, m.nazMjesto, n.nazOrgJed, l.nazOrgJed, o.sifNadOrgJed, nn.nazOrgJed, nl.nazOrgJed
	FROM izvodjacSmjer i JOIN orgJed o ON o.sifOrgJed = i.sifOrgJed
		LEFT JOIN nazMjesto m ON m.oznDrzava = o.oznDrzava AND m.postOzn = o.postOzn AND m.oznJezik = p_jezik AND m.oznPadez = 'no'
		LEFT JOIN nazOrgJed n ON n.sifOrgJed = o.sifOrgJed AND n.oznJezik = p_jezik AND n.oznPadez = 'no'
		LEFT JOIN nazOrgJed l ON l.sifOrgJed = o.sifOrgJed AND l.oznJezik = p_jezik AND l.oznPadez = p_padez
		LEFT JOIN nazOrgJed nn ON nn.sifOrgJed = o.sifNadOrgJed AND nn.oznJezik = p_jezik AND nn.oznPadez = 'no'
		LEFT JOIN nazOrgJed nl ON nl.sifOrgJed = o.sifNadOrgJed AND nl.oznJezik = p_jezik AND nl.oznPadez = p_padez
	WHERE i.sifVU = p_sifVU AND i.sifSmjer = p_sifSmjer ORDER BY o.sifOrgJed $$;

-- Doctoral completion: as getSuppZavrsetakStudija, with the student's doctoral thesis (titles in the language and in the thesis' own).
CREATE OR REPLACE FUNCTION getZavrsetakStudijaPDS(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_jezik varchar)
RETURNS TABLE(datumPocetka date, datumDovrsetka date, nazCumLaude varchar, latNazCumLaude varchar, brojIsprave varchar, nazivIsprave varchar,
	datDokumZavStudij date, sifPDSTema integer, naslovTema varchar, naslovTemaZaIspis varchar, naslovTemaIzvorniJezik varchar,
	naslovTemaZaIspisIzvorniJezik varchar, oznJezikRad varchar, datumObrane date, kratOcjenaObrane varchar, osvojeniECTSObrana numeric)
LANGUAGE sql STABLE AS $$
	SELECT (SELECT make_date(min(akGodina), 10, 1) FROM upisGodine u WHERE u.JMBAG = z.JMBAG AND u.sifVU = z.sifVU
			AND u.paralelniStudij = z.paralelniStudij),
		z.datZavrsetakStudij, c.nazCumLaude, c.latNazCumLaude, z.brDokum, v.nazVrDokum, z.datDokum, t.sifPDSTema, n.naslovTema,
		n.naslovTemaZaIspis, i.naslovTema, i.naslovTemaZaIspis, t.oznJezikRad, t.datumObrane, k.kratOcjena, t.ECTSObrana
	FROM zavrsetakStudijStud z
		LEFT JOIN pdsTema t ON t.sifVU = z.sifVU AND t.JMBAG = z.JMBAG AND t.paralelniStudij = z.paralelniStudij
		LEFT JOIN pdsTemaNaslov n ON n.sifVU = t.sifVU AND n.sifPDSTema = t.sifPDSTema AND n.oznJezik = p_jezik
		LEFT JOIN pdsTemaNaslov i ON i.sifVU = t.sifVU AND i.sifPDSTema = t.sifPDSTema AND i.oznJezik = t.oznJezikRad
		LEFT JOIN ocjena k ON k.sifOcjena = t.sifOcjenaObrana
		LEFT JOIN cumLaude c ON c.sifCumLaude = z.sifCumLaude AND c.oznJezik = p_jezik
		LEFT JOIN nazVrDokum v ON v.sifVrDokum = z.sifVrDokum AND v.oznJezik = p_jezik
	WHERE z.JMBAG = p_JMBAG AND z.sifVU = p_sifVU AND z.paralelniStudij = p_paralelniStudij AND z.sifVrDokum IN (14, 15)
	ORDER BY z.sifVrDokum DESC, t.datumObrane DESC LIMIT 1 $$;

-- Who signs (vrsta 1) or seals (vrsta 2) a document kind for a course: the holder of the duty at each institution on the day;
-- with nadSmjerovi 1 also the rows given for the courses above it.
CREATE OR REPLACE FUNCTION getOsobaEVrDokumSmjer(p_sifVU integer, p_sifSmjer integer, p_sifVrDokum integer, p_jezik varchar, p_vrsta integer,
	p_datum date, p_nadSmjerovi integer)
RETURNS TABLE(sifOrgJed integer, rbr integer, sifDuznost integer, puniNazivOsoba varchar, funkcijaOsoba varchar, oibOsoba varchar)
LANGUAGE sql STABLE AS $$
	SELECT e.sifOrgJed, e.rbr::integer, e.sifDuznost::integer, getOsobaTitula(o.oznOsoba, e.sifOrgJed, 0, 0),
		nazDuznostOsobe(e.sifDuznost, o.oznOsoba, p_jezik, false), o.OIB
	FROM osobaEVrDokumSmjer e JOIN smjerLanac(p_sifVU, p_sifSmjer) l ON l.sifSmjer = e.sifSmjer AND (l.dubina = 0 OR p_nadSmjerovi = 1)
		LEFT JOIN osoba o ON o.oznOsoba = osobaNaDuznosti(e.sifOrgJed, e.sifDuznost, p_datum)
	WHERE e.sifVU = p_sifVU AND e.sifVrDokum = p_sifVrDokum AND e.vrsta = p_vrsta ORDER BY e.rbr $$;
-- The qualification earned with the doctoral thesis.
CREATE OR REPLACE FUNCTION getKvalifikacijaPDS(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_sifPDSTema integer,
	p_sifSmjer integer, p_jezik varchar, p_spol varchar) RETURNS TABLE(sifra integer, naziv varchar, titula varchar) LANGUAGE sql STABLE AS $$
	SELECT k.sifStrucniNaziv, CASE WHEN p_spol = 'Ž' THEN n.nazStrucniNazivZ ELSE n.nazStrucniNazivM END, k.kratStrucniNaziv
	FROM pdsTema t JOIN strucniNaziv k ON k.sifStrucniNaziv = t.sifStrucniNaziv
		LEFT JOIN nazStrucniNaziv n ON n.sifStrucniNaziv = k.sifStrucniNaziv AND n.oznJezik = p_jezik
	WHERE t.JMBAG = p_JMBAG AND t.sifVU = p_sifVU AND t.paralelniStudij = p_paralelniStudij AND t.sifPDSTema = p_sifPDSTema $$;
-- The mentors of the doctoral thesis with their role.
CREATE OR REPLACE FUNCTION getMentoriPDSTema(p_JMBAG varchar, p_sifVU integer, p_sifPDSTema integer, p_jezik varchar)
RETURNS TABLE(oznOsoba varchar, OIB varchar, puniNaziv varchar, spol varchar, sifDuznost integer, nazDuznost varchar, kratNazDuznost varchar)
LANGUAGE sql STABLE AS $$
	SELECT o.oznOsoba, o.OIB, getOsobaTitula(o.oznOsoba, p_sifVU, 0, 0), o.spol, m.sifDuznost::integer,
		nazDuznostOsobe(m.sifDuznost, o.oznOsoba, p_jezik, false), nazDuznostOsobe(m.sifDuznost, o.oznOsoba, p_jezik, true)
	FROM pdsTema t JOIN pdsTemaMentor m ON m.sifVU = t.sifVU AND m.sifPDSTema = t.sifPDSTema JOIN osoba o ON o.oznOsoba = m.oznOsoba
	WHERE t.JMBAG = p_JMBAG AND t.sifVU = p_sifVU AND t.sifPDSTema = p_sifPDSTema ORDER BY m.rbrMentor $$;
