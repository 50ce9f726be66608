-- Stand-in for the product's views and stored procedures that the thesis and diploma documents use
-- (DiplomskiZadatak, ZapisnikODiplomskom, DiplomskiPotvrda, DiplomskiSvjedodzba*, EDiploma,
-- EDiplomaPDS). Each computes its result from the tables of schema.sql; the result columns come in
-- the order the callers bind them. Names are looked up by language (oznJezik) and case (oznPadez).
-- Shared with other areas and defined there: getOsobaTitula, vrDokumNaDan (raspored.sql), prosjekOcjenaStudij
-- and the courses and grades it reads, potvrdaPredmeti (potvrda.sql), getAktAkGodina, getStudijZaSmjer,
-- zadnjiSmjeroviStudStudijVU, getSviSmjeroviZaZavStudij, getRazStudijVerzija, getIspisRazStudij, getZaglOrgJedEZavDokum,
-- prijepisDodECTSBodova, getSuppZavrsetakStudija, getSuppProsjOcj, getSuppKvalifikacijaSifra, getNazivStecenogNaziva,
-- getSpojeniNazivKvalifikacije, getStudProgUpisnikZaSmjerUAkGod, getPPGVrsteZaPPG, getNazivPPGZaSmjer and yOrgJed (stud2.sql).
-- stud2.sql loads after this file: the bodies that call its functions are checked when they run.
SET check_function_bodies = off;

-- Views in the session language (getDefaultJezik()), as the code reads them.
CREATE VIEW yNazMjesto AS SELECT oznDrzava, postOzn, oznPadez, nazMjesto FROM nazMjesto WHERE oznJezik = getDefaultJezik();
CREATE VIEW vOcjena AS SELECT sifOcjena, oznVrstaOcjena, kratOcjena, nazOcjena, oznProlaz FROM ocjena;
CREATE VIEW vVrStudij AS SELECT oznVrStudij, nazVrStudij FROM nazVrStudij WHERE oznJezik = getDefaultJezik() AND oznPadez = 'no';

-- The duty name that fits the person's sex.
CREATE FUNCTION nazDuznostOsobe(p_sifDuznost integer, p_oznOsoba varchar, p_jezik varchar, p_kratki boolean) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT CASE WHEN o.spol = 'Ž' THEN CASE WHEN p_kratki THEN n.kratNazDuznostZ ELSE n.nazDuznostZ END
		ELSE CASE WHEN p_kratki THEN n.kratNazDuznostM ELSE n.nazDuznostM END END
	FROM nazDuznost n LEFT JOIN osoba o ON o.oznOsoba = p_oznOsoba WHERE n.sifDuznost = p_sifDuznost AND n.oznJezik = p_jezik $$;

-- The person holding a duty at an institution, or on a course (smjer), on a day.
CREATE FUNCTION osobaNaDuznosti(p_sifVU integer, p_sifDuznost integer, p_datum date) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT oznOsoba FROM obavljaDuznost WHERE sifVU = p_sifVU AND sifDuznost = p_sifDuznost AND p_datum BETWEEN datumOd AND datumDo
	ORDER BY datumOd DESC LIMIT 1 $$;
CREATE FUNCTION osobaNaDuznostiSmjer(p_sifVU integer, p_sifSmjer integer, p_sifDuznost integer, p_datum date) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT oznOsoba FROM obavljaDuznostSmjer WHERE sifVU = p_sifVU AND sifSmjer = p_sifSmjer AND sifDuznost = p_sifDuznost
		AND p_datum BETWEEN datumOd AND datumDo ORDER BY datumOd DESC LIMIT 1 $$;

-- Courses (smjer) form a tree (sifNadSmjer); the chain from a course up to its study programme (dubina 0 is the course).
CREATE FUNCTION smjerLanac(p_sifVU integer, p_sifSmjer integer) RETURNS TABLE(sifSmjer integer, dubina integer)
LANGUAGE sql STABLE AS $$
	WITH RECURSIVE l(sifSmjer, sifNadSmjer, dubina) AS (
		SELECT s.sifSmjer, s.sifNadSmjer, 0 FROM smjer s WHERE s.sifSmjer = p_sifSmjer AND s.sifVU = p_sifVU
		UNION ALL SELECT s.sifSmjer, s.sifNadSmjer, l.dubina + 1 FROM smjer s JOIN l ON s.sifSmjer = l.sifNadSmjer)
	SELECT sifSmjer, dubina FROM l $$;
-- The professional title of a course: its own or the nearest one above it.
CREATE FUNCTION getStrucniNaziv(p_sifVU integer, p_sifSmjer integer) RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT s.sifStrucniNaziv FROM smjerLanac(p_sifVU, p_sifSmjer) l JOIN smjer s USING (sifSmjer)
	WHERE s.sifStrucniNaziv IS NOT NULL ORDER BY l.dubina LIMIT 1 $$;
-- The length of a course in years: its teaching units (e.g. semesters) over the units of an academic year.
CREATE FUNCTION trajeSmjer(p_sifVU integer, p_sifSmjer integer) RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT (s.trajeElUstNast / e.brojElAkGod)::integer FROM smjerLanac(p_sifVU, p_sifSmjer) l JOIN smjer s USING (sifSmjer)
		JOIN elUstNast e ON e.oznElUstNast = s.oznElUstNast
	WHERE s.trajeElUstNast IS NOT NULL ORDER BY l.dubina LIMIT 1 $$;

-- Every course of the given ones with the courses above it: rbrIspis1 numbers the given course, rbrIspis2 the level.
CREATE FUNCTION smjeroviSLancem(p_sifVU integer, p_smjerovi integer[])
RETURNS TABLE(sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspis1 integer, rbrIspis2 integer)
LANGUAGE sql STABLE AS $$
	SELECT z.sifSmjer, z.nazSmjer, z.sifTipSmjer::integer, z.nazTipSmjer, u.rbr::integer, z.rbrIspis
	FROM unnest(p_smjerovi) WITH ORDINALITY AS u(sifSmjer, rbr), getSviSmjeroviZaZavStudij(p_sifVU, u.sifSmjer) z
	ORDER BY 5, 6 $$;
CREATE FUNCTION getSviSmjeroviStud(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspis1 integer, rbrIspis2 integer)
LANGUAGE sql STABLE AS $$
	SELECT * FROM smjeroviSLancem(p_sifVU, ARRAY(SELECT * FROM zadnjiSmjeroviStudStudijVU(p_JMBAG, p_sifVU, p_paralelniStudij))) $$;
-- For completion: the courses the study was completed on, where recorded, else the last enrolled ones.
CREATE FUNCTION getSviSmjeroviStudZaZavrsetak(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspis1 integer, rbrIspis2 integer)
LANGUAGE sql STABLE AS $$
	SELECT * FROM smjeroviSLancem(p_sifVU, coalesce(nullif(ARRAY(SELECT z.sifSmjer FROM zavrsetakStudijStudSmjer z
			WHERE z.JMBAG = p_JMBAG AND z.sifVU = p_sifVU AND z.paralelniStudij = p_paralelniStudij ORDER BY 1), '{}'),
		ARRAY(SELECT * FROM zadnjiSmjeroviStudStudijVU(p_JMBAG, p_sifVU, p_paralelniStudij)))) $$;

-- The thesis assignment's heading for the student's thesis in the given examination period: the institution's wording
-- in the language, the kind and name of the unit that runs the course, the secretary (duty 20) and the committee
-- president (duty 19) of the course on that day.
CREATE FUNCTION getParamDiplZadatakVU(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_datumDiplRok date, p_jezik varchar)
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
CREATE FUNCTION getIzgledZapisnik(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar) RETURNS integer
LANGUAGE sql STABLE AS $$
	SELECT p.izgledDokumenta::integer FROM studStudijVU s JOIN paramVU p ON p.sifVU = s.sifVU
	WHERE s.JMBAG = p_JMBAG AND s.sifVU = p_sifVU AND s.paralelniStudij = p_paralelniStudij $$;

-- A transfer from another institution: the year of study entered, that institution's name and its general unit's name, in the cases given.
CREATE FUNCTION getPodaciZaPrijelazNaStudijXML(p_sifVU integer, p_JMBAG varchar, p_paralelniStudij varchar,
	p_padezVU varchar, p_padezGenVU varchar, p_jezik varchar)
RETURNS TABLE(nastGodPrelaz integer, nazVUPrelaz varchar, nazVUGenPrelaz varchar) LANGUAGE sql STABLE AS $$
	SELECT p.nastGodina::integer, nv.nazOrgJed, ng.nazOrgJed FROM prijelazStud p JOIN orgJed o ON o.sifOrgJed = p.sifVUPrijelaz
		LEFT JOIN nazOrgJed nv ON nv.sifOrgJed = o.sifOrgJed AND nv.oznJezik = p_jezik AND nv.oznPadez = p_padezVU
		LEFT JOIN nazOrgJed ng ON ng.sifOrgJed = o.sifGenOrgJed AND ng.oznJezik = p_jezik AND ng.oznPadez = p_padezGenVU
	WHERE p.sifVU = p_sifVU AND p.JMBAG = p_JMBAG AND p.paralelniStudij = p_paralelniStudij $$;

-- Parents and secondary school of the student.
CREATE FUNCTION getPodaciZaZapisnik(p_JMBAG varchar)
RETURNS TABLE(imeOtac varchar, imeMajka varchar, nazSkola varchar, postOznSkola varchar, nazMjestoSkola varchar) LANGUAGE sql STABLE AS $$
	SELECT s.imeOtac, s.imeMajka, k.nazSkola, k.postOzn, m.nazMjesto FROM stud s LEFT JOIN skola k ON k.sifSkola = s.sifSkola
		LEFT JOIN vMjesto m ON m.oznDrzava = k.oznDrzava AND m.postOzn = k.postOzn
	WHERE s.JMBAG = p_JMBAG $$;

-- The name of a study level, in a case; vrsta 'K' gives its short name.
CREATE FUNCTION getNazRazStudij(p_sifRazStudij integer, p_jezik varchar, p_padez varchar, p_vrsta varchar) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT CASE WHEN p_vrsta = 'K' THEN kratNazRazStudij ELSE nazRazStudij END FROM nazRazStudij
	WHERE sifRazStudij = p_sifRazStudij AND oznJezik = p_jezik AND oznPadez = p_padez $$;

-- The study programme of the course on the day of completion: its length, qualification (by the student's sex),
-- kind and level, the document layout, and the course's secretary and committee president with the president's title.
CREATE FUNCTION podaciStudijDiplom(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_datum date, p_jezik varchar)
RETURNS TABLE(sifStudij integer, trajeStudij integer, postojiDiplZavIspit varchar, nazStrucniNaziv varchar, kratStrucniNaziv varchar,
	oznVrStudij varchar, sifRazStudij integer, ispisRazStudij varchar, izgledDokumenta integer, kratStrSprema varchar,
	oznOsobaDjelovodja varchar, oznOsobaPredPov varchar, nazDuznostPredsj varchar)
LANGUAGE sql STABLE AS $$
	SELECT st.sifSmjer, trajeSmjer(p_sifVU, st.sifSmjer), st.postojiDiplZavIspit,
		CASE WHEN s.spol = 'Ž' THEN ns.nazStrucniNazivZ ELSE ns.nazStrucniNazivM END, ns.kratStrucniNaziv,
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

-- The student's passed courses (those of potvrdaPredmeti, which prosjekOcjenaStudij averages), names in the session language.
CREATE FUNCTION prijepisOcjena(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE(sifPred integer, nazPred varchar, predavanja integer, vjezbe integer, ECTS numeric, datumIspit date, ocjena varchar,
	nazOcjena varchar, ulaziUProsjek varchar, polazeSe varchar)
LANGUAGE sql STABLE AS $$
	SELECT p.sifPred, coalesce(n.nazPred, r.nazPred), p.satiUkupno1::integer, p.satiUkupno2::integer, p.ectsBod, p.datumIspit,
		c.kratOcjena, c.nazOcjena, p.ulaziProsjek, p.polazeSe
	FROM potvrdaPredmeti(p_JMBAG, p_sifVU, p_paralelniStudij) p JOIN pred r ON r.sifPred = p.sifPred
		JOIN ocjena c ON c.sifOcjena = p.sifOcjena
		LEFT JOIN nazPred n ON n.sifPred = p.sifPred AND n.oznJezik = getDefaultJezik()
	ORDER BY p.datumIspit, p.sifPred $$;

-- A grade, or an average rounded, in the institution's scale (grades are ocjena.sifOcjena on the numeric scale).
CREATE FUNCTION vratiLokalnuOcjenu(p_ocjena numeric, p_sifVU integer) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT c.nazOcjena || ' (' || c.kratOcjena || ')' FROM ocjena c JOIN paramVU v ON v.oznVrstaOcjena = c.oznVrstaOcjena AND v.sifVU = p_sifVU
	WHERE c.sifOcjena = round(p_ocjena) $$;

-- Who signs for an institution with a duty on a day, and the duty's short name.
CREATE FUNCTION getPotpisnikIKratFunkcija(p_sifOrgJed integer, p_sifDuznost integer, p_jezik varchar, p_datum date)
RETURNS TABLE(potpisnik varchar, kratFunkcija varchar) LANGUAGE sql STABLE AS $$
	SELECT getOsobaTitula(x.o, p_sifOrgJed, 0, 0), nazDuznostOsobe(p_sifDuznost, x.o, p_jezik, true)
	FROM (SELECT osobaNaDuznosti(p_sifOrgJed, p_sifDuznost, p_datum) AS o) x WHERE x.o IS NOT NULL $$;
-- Signatory with title, duty name and OIB: where nobody holds the duty at the institution, the one who holds it at the
-- institution above (ustanova.sifNadOrgJed), and so on up.
CREATE FUNCTION getPotpisnikIFunkcijaAll(p_sifVU integer, p_sifDuznost integer, p_jezik varchar, p_datum date)
RETURNS TABLE(potpisnik varchar, funkcija varchar, oib varchar) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE u(sifVU, dubina) AS (SELECT p_sifVU, 0
		UNION ALL SELECT n.sifNadOrgJed, u.dubina + 1 FROM u JOIN ustanova n ON n.sifOrgJed = u.sifVU WHERE n.sifNadOrgJed IS NOT NULL)
	SELECT getOsobaTitula(o.oznOsoba, u.sifVU, 0, 0), nazDuznostOsobe(p_sifDuznost, o.oznOsoba, p_jezik, false), o.OIB
	FROM u JOIN osoba o ON o.oznOsoba = osobaNaDuznosti(u.sifVU, p_sifDuznost, p_datum) ORDER BY u.dubina LIMIT 1 $$;

-- Kind and level of the study programme of the course, named in the language.
CREATE FUNCTION getSvjPuniNazivVrsteStudijAll(p_sifVU integer, p_sifSmjer integer, p_jezik varchar, p_datum date)
RETURNS TABLE(oznVrstaStudij varchar, nazVrstaStudij varchar, sifRazinaStudij integer, nazRazinaStudij varchar) LANGUAGE sql STABLE AS $$
	SELECT r.oznVrStudij, v.nazVrStudij, r.sifRazina::integer, getNazRazStudij(r.sifRazStudij, p_jezik, 'no', 'D')
	FROM smjer s JOIN razStudij r ON r.sifRazStudij = s.sifRazStudij
		LEFT JOIN nazVrStudij v ON v.oznVrStudij = r.oznVrStudij AND v.oznJezik = p_jezik AND v.oznPadez = 'no'
	WHERE s.sifSmjer = getStudijZaSmjer(p_sifVU, p_sifSmjer) $$;

-- The science areas, fields or branches (by the level) of the doctoral thesis.
CREATE FUNCTION getNazivPPGZaPDSTema(p_JMBAG varchar, p_sifPDSTema integer, p_sifVU integer, p_jezik varchar, p_padez varchar,
	p_razina integer) RETURNS TABLE(sif integer, naz varchar, ozn varchar, vrsta integer) LANGUAGE sql STABLE AS $$
	SELECT g.sifPPG, g.nazPPG, g.oznPPG, g.vrstaPPG::integer FROM pdsTema t JOIN pdsTemaPPG p ON p.sifVU = t.sifVU AND p.sifPDSTema = t.sifPDSTema,
		getPPGVrsteZaPPG(p.sifPPG, p_razina, p_jezik, p_padez) g
	WHERE t.JMBAG = p_JMBAG AND t.sifPDSTema = p_sifPDSTema AND t.sifVU = p_sifVU ORDER BY g.oznPPG $$;

-- The institutions that run the course, with seat and names (nominative and the case given), and the institution above each.
CREATE FUNCTION getIzvodjaciESS(p_sifVU integer, p_sifSmjer integer, p_jezik varchar, p_padez varchar)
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

-- Doctoral completion: first enrolment, completion, honours by the overall grade (as getSuppZavrsetakStudija), the document,
-- and the student's doctoral thesis (titles in the language and in the thesis' own).
CREATE FUNCTION getZavrsetakStudijaPDS(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_jezik varchar)
RETURNS TABLE(datumPocetka date, datumDovrsetka date, nazCumLaude varchar, latNazCumLaude varchar, brojIsprave varchar, nazivIsprave varchar,
	datDokumZavStudij date, sifPDSTema integer, naslovTema varchar, naslovTemaZaIspis varchar, naslovTemaIzvorniJezik varchar,
	naslovTemaZaIspisIzvorniJezik varchar, oznJezikRad varchar, datumObrane date, kratOcjenaObrane varchar, osvojeniECTSObrana numeric)
LANGUAGE sql STABLE AS $$
	SELECT (SELECT make_date(min(akGodina), 10, 1) FROM upisGodine u WHERE u.JMBAG = z.JMBAG AND u.sifVU = z.sifVU
			AND u.paralelniStudij = z.paralelniStudij),
		z.datZavrsetakStudij, c.nazCumLaude, c.latNazCumLaude, z.brDokum, v.nazVrDokum, coalesce(z.datDokum, z.datZavrsetakStudij),
		t.sifPDSTema, n.naslovTema, n.naslovTemaZaIspis, i.naslovTema, i.naslovTemaZaIspis, t.oznJezikRad, t.datumObrane, k.kratOcjena, t.ECTSObrana
	FROM zavrsetakStudijStud z
		LEFT JOIN pdsTema t ON t.sifVU = z.sifVU AND t.JMBAG = z.JMBAG AND t.paralelniStudij = z.paralelniStudij
		LEFT JOIN pdsTemaNaslov n ON n.sifVU = t.sifVU AND n.sifPDSTema = t.sifPDSTema AND n.oznJezik = p_jezik
		LEFT JOIN pdsTemaNaslov i ON i.sifVU = t.sifVU AND i.sifPDSTema = t.sifPDSTema AND i.oznJezik = t.oznJezikRad
		LEFT JOIN ocjena k ON k.sifOcjena = t.sifOcjenaObrana
		LEFT JOIN LATERAL (SELECT * FROM cumLaude l WHERE l.oznJezik = p_jezik AND l.donjaGranica <= z.ukOcjenaStudij
			ORDER BY l.donjaGranica DESC LIMIT 1) c ON true
		LEFT JOIN nazVrDokum v ON v.sifVrDokum = z.sifVrDokum AND v.oznJezik = p_jezik
	WHERE z.JMBAG = p_JMBAG AND z.sifVU = p_sifVU AND z.paralelniStudij = p_paralelniStudij AND z.sifVrDokum IN (14, 15)
	ORDER BY z.sifVrDokum DESC, t.datumObrane DESC LIMIT 1 $$;

-- Who signs (vrsta 1) or seals (vrsta 2) a document kind for a course: the holder of the duty at each institution on the day;
-- with nadSmjerovi 1 also the rows given for the courses above it.
CREATE FUNCTION getOsobaEVrDokumSmjer(p_sifVU integer, p_sifSmjer integer, p_sifVrDokum integer, p_jezik varchar, p_vrsta integer,
	p_datum date, p_nadSmjerovi integer)
RETURNS TABLE(sifOrgJed integer, rbr integer, sifDuznost integer, puniNazivOsoba varchar, funkcijaOsoba varchar, oibOsoba varchar)
LANGUAGE sql STABLE AS $$
	SELECT e.sifOrgJed, e.rbr::integer, e.sifDuznost::integer, getOsobaTitula(o.oznOsoba, e.sifOrgJed, 0, 0),
		nazDuznostOsobe(e.sifDuznost, o.oznOsoba, p_jezik, false), o.OIB
	FROM osobaEVrDokumSmjer e JOIN smjerLanac(p_sifVU, p_sifSmjer) l ON l.sifSmjer = e.sifSmjer AND (l.dubina = 0 OR p_nadSmjerovi = 1)
		LEFT JOIN osoba o ON o.oznOsoba = osobaNaDuznosti(e.sifOrgJed, e.sifDuznost, p_datum)
	WHERE e.sifVU = p_sifVU AND e.sifVrDokum = p_sifVrDokum AND e.vrsta = p_vrsta ORDER BY e.rbr $$;
-- The qualification earned with the doctoral thesis.
CREATE FUNCTION getKvalifikacijaPDS(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_sifPDSTema integer,
	p_sifSmjer integer, p_jezik varchar, p_spol varchar) RETURNS TABLE(sifra integer, naziv varchar, titula varchar) LANGUAGE sql STABLE AS $$
	SELECT k.sifStrucniNaziv, CASE WHEN p_spol = 'Ž' THEN n.nazStrucniNazivZ ELSE n.nazStrucniNazivM END, n.kratStrucniNaziv
	FROM pdsTema t JOIN strucniNaziv k ON k.sifStrucniNaziv = t.sifStrucniNaziv
		LEFT JOIN nazStrucniNaziv n ON n.sifStrucniNaziv = k.sifStrucniNaziv AND n.oznJezik = p_jezik
	WHERE t.JMBAG = p_JMBAG AND t.sifVU = p_sifVU AND t.paralelniStudij = p_paralelniStudij AND t.sifPDSTema = p_sifPDSTema $$;
-- The mentors of the doctoral thesis with their role.
CREATE FUNCTION getMentoriPDSTema(p_JMBAG varchar, p_sifVU integer, p_sifPDSTema integer, p_jezik varchar)
RETURNS TABLE(oznOsoba varchar, OIB varchar, puniNaziv varchar, spol varchar, sifDuznost integer, nazDuznost varchar, kratNazDuznost varchar)
LANGUAGE sql STABLE AS $$
	SELECT o.oznOsoba, o.OIB, getOsobaTitula(o.oznOsoba, p_sifVU, 0, 0), o.spol, m.sifDuznost::integer,
		nazDuznostOsobe(m.sifDuznost, o.oznOsoba, p_jezik, false), nazDuznostOsobe(m.sifDuznost, o.oznOsoba, p_jezik, true)
	FROM pdsTema t JOIN pdsTemaMentor m ON m.sifVU = t.sifVU AND m.sifPDSTema = t.sifPDSTema JOIN osoba o ON o.oznOsoba = m.oznOsoba
	WHERE t.JMBAG = p_JMBAG AND t.sifVU = p_sifVU AND t.sifPDSTema = p_sifPDSTema ORDER BY m.rbrMentor $$;
