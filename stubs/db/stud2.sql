-- Stand-in for the product's stored procedures and views that the diploma supplements and the Bologna
-- certificates read (isvu.util.xml.stud: Supplement, SupplementVerzija, ESupplement, SvjedodzbaBolonja,
-- SvjedodzbaBolonjaVerzija, SvjedodzbaCZU). Each computes its result from the tables of
-- schema.sql; names are read in the language given or, where the caller gives none, in the session
-- language (getDefaultJezik). Result columns are in the order the callers bind them.

-- The organisational units with their names in the session language (Informix view yOrgJed).
CREATE VIEW yOrgJed AS
	SELECT o.sifOrgJed, n.nazOrgJed, o.sifVrOrgJed, o.sifNadOrgJed, o.sifUpisnikVU, o.oib
	FROM orgJed o LEFT JOIN nazOrgJed n ON n.sifOrgJed = o.sifOrgJed AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no';

-- ---------------------------------------------------------------- study structure

-- The academic year of a date (it starts on 1 October).
CREATE FUNCTION getAktAkGodina(p_datum date) RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT (extract(year FROM p_datum) - CASE WHEN extract(month FROM p_datum) < 10 THEN 1 ELSE 0 END)::integer
$$;

-- The study (element of type 1) that the element belongs to: itself or its nearest ancestor of that type.
CREATE FUNCTION getStudijZaSmjer(p_sifVU integer, p_sifSmjer integer) RETURNS integer LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore AS (
		SELECT s.sifSmjer, s.sifNadSmjer, s.sifTipSmjer, 0 AS n FROM smjer s WHERE s.sifVU = p_sifVU AND s.sifSmjer = p_sifSmjer
		UNION ALL
		SELECT s.sifSmjer, s.sifNadSmjer, s.sifTipSmjer, g.n + 1 FROM smjer s JOIN gore g ON s.sifSmjer = g.sifNadSmjer)
	SELECT g.sifSmjer FROM gore g WHERE g.sifTipSmjer = 1 ORDER BY g.n LIMIT 1
$$;

-- The elements the student was enrolled in in his last academic year at the institution, first element first.
CREATE FUNCTION zadnjiSmjeroviStudStudijVU(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE (sifSmjer integer) LANGUAGE sql STABLE AS $$
	SELECT s.sifSmjer FROM studSmjer s
	WHERE s.JMBAG = p_JMBAG AND s.sifVU = p_sifVU AND s.paralelniStudij = p_paralelniStudij
	  AND s.akGodina = (SELECT max(z.akGodina) FROM studSmjer z
	                    WHERE z.JMBAG = p_JMBAG AND z.sifVU = p_sifVU AND z.paralelniStudij = p_paralelniStudij)
	ORDER BY s.rbrSmjer
$$;

-- The path from the element's study down to the element: the study has rbrIspis 1. Names in the session language.
CREATE FUNCTION getSviSmjeroviZaZavStudij(p_sifVU integer, p_sifSmjer integer)
RETURNS TABLE (sifSmjer integer, nazSmjer varchar, kratSmjer varchar, sifTipSmjer smallint, nazTipSmjer varchar, rbrIspis integer)
LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore AS (
		SELECT s.sifSmjer, s.sifNadSmjer, s.sifTipSmjer, 0 AS n FROM smjer s WHERE s.sifVU = p_sifVU AND s.sifSmjer = p_sifSmjer
		UNION ALL
		SELECT s.sifSmjer, s.sifNadSmjer, s.sifTipSmjer, g.n + 1 FROM smjer s JOIN gore g ON s.sifSmjer = g.sifNadSmjer
		WHERE g.sifTipSmjer IS DISTINCT FROM 1)
	SELECT g.sifSmjer, ns.nazSmjer, s.kratSmjer, g.sifTipSmjer, nt.nazTipSmjer, (max(g.n) OVER () - g.n + 1)::integer
	FROM gore g JOIN smjer s ON s.sifSmjer = g.sifSmjer
	LEFT JOIN nazSmjer ns ON ns.sifSmjer = g.sifSmjer AND ns.oznJezik = getDefaultJezik() AND ns.oznPadez = 'no'
	LEFT JOIN nazTipSmjer nt ON nt.sifTipSmjer = g.sifTipSmjer AND nt.oznJezik = getDefaultJezik() AND nt.oznPadez = 'no'
	ORDER BY g.n DESC
$$;

-- The name of the element's study (or of the element, where it has no study) in the language and case.
CREATE FUNCTION getSvjNazivStudij(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar, p_oznPadez varchar)
RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT n.nazSmjer FROM nazSmjer n
	WHERE n.sifSmjer = coalesce(getStudijZaSmjer(p_sifVU, p_sifSmjer), p_sifSmjer) AND n.oznJezik = p_oznJezik AND n.oznPadez = p_oznPadez
$$;

-- The kind and the level of the element's study, by its study level.
CREATE FUNCTION getSvjPuniNazivVrsteStudij(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar)
RETURNS TABLE (nazVrsteStudij varchar, nazRazineStudij varchar) LANGUAGE sql STABLE AS $$
	SELECT n.nazVrsteStudij, n.nazRazineStudij FROM smjer s JOIN nazRazStudij n ON n.sifRazStudij = s.sifRazStudij
	WHERE s.sifVU = p_sifVU AND s.sifSmjer = p_sifSmjer AND n.oznJezik = p_oznJezik
$$;

-- The same for the data valid on a date: the study level of the element has no versions of its names.
CREATE FUNCTION getSvjPuniNazivVrsteStudij(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar, p_datum date)
RETURNS TABLE (nazVrsteStudij varchar, nazRazineStudij varchar) LANGUAGE sql STABLE AS $$
	SELECT * FROM getSvjPuniNazivVrsteStudij(p_sifVU, p_sifSmjer, p_oznJezik)
$$;

-- The name of the kind of title the study level awards (academic or professional).
CREATE FUNCTION getNazivStecenogNaziva(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT n.nazStecenogNaziva FROM smjer s JOIN nazRazStudij n ON n.sifRazStudij = s.sifRazStudij
	WHERE s.sifVU = p_sifVU AND s.sifSmjer = p_sifSmjer AND n.oznJezik = p_oznJezik
$$;

-- The version of the study level valid on the date.
CREATE FUNCTION getRazStudijVerzija(p_sifRazStudij integer, p_datum date) RETURNS smallint LANGUAGE sql STABLE AS $$
	SELECT v.rbrVerzija FROM razStudijVerzija v WHERE v.sifRazStudij = p_sifRazStudij AND v.datumOd <= p_datum
	ORDER BY v.datumOd DESC LIMIT 1
$$;

-- Whether the level of study is printed ('D'/'N'), from the way the study's long name is made: 'R' names the level.
CREATE FUNCTION getIspisRazStudij(p_nacGenDugiNaz varchar) RETURNS varchar LANGUAGE sql IMMUTABLE AS $$
	SELECT CASE WHEN p_nacGenDugiNaz = 'R' THEN 'D' ELSE 'N' END::varchar
$$;

-- ---------------------------------------------------------------- header, persons, signatories

-- The institution and the units above it, the topmost first: the kind of unit, its name in the language, its code
-- in the register of institutions and its OIB.
CREATE FUNCTION getZaglOrgJedEZavDokum(p_sifVU integer, p_oznJezik varchar)
RETURNS TABLE (sifOrgJed integer, sifVrOrgJed smallint, nazOrgJed varchar, sifUpisnikVU varchar, oib varchar) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore AS (
		SELECT o.sifOrgJed, o.sifNadOrgJed, 0 AS n FROM orgJed o WHERE o.sifOrgJed = p_sifVU
		UNION ALL
		SELECT o.sifOrgJed, o.sifNadOrgJed, g.n + 1 FROM orgJed o JOIN gore g ON o.sifOrgJed = g.sifNadOrgJed)
	SELECT o.sifOrgJed, o.sifVrOrgJed, n.nazOrgJed, o.sifUpisnikVU, o.oib
	FROM gore g JOIN orgJed o ON o.sifOrgJed = g.sifOrgJed
	LEFT JOIN nazOrgJed n ON n.sifOrgJed = o.sifOrgJed AND n.oznJezik = p_oznJezik AND n.oznPadez = 'no'
	ORDER BY g.n DESC
$$;

-- Who holds the duty at the institution on the date, and the duty's name in the language.
CREATE FUNCTION getPotpisnikIFunkcija(p_sifVU integer, p_sifDuznost integer, p_oznJezik varchar, p_datum date)
RETURNS TABLE (potpisnik varchar, funkcijaPotpisnika varchar) LANGUAGE sql STABLE AS $$
	SELECT getOsobaTitula(d.oznOsoba, d.sifVU, 0, 0), n.nazDuznost
	FROM obavljaDuznost d LEFT JOIN nazDuznost n ON n.sifDuznost = d.sifDuznost AND n.oznJezik = p_oznJezik
	WHERE d.sifVU = p_sifVU AND d.sifDuznost = p_sifDuznost AND p_datum BETWEEN d.datumOd AND coalesce(d.datumDo, p_datum)
	ORDER BY d.datumOd DESC LIMIT 1
$$;

-- The certification of the supplement: the issue date (today where none is given), the institution's town
-- and the signatory: the holder of the first duty that signs the document kind there, the dean (duty 1) by default.
CREATE FUNCTION getSuppOvjeraAll(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_oznJezik varchar, p_datum date, p_sifVrDokum integer)
RETURNS TABLE (datumIzdavanja date, mjestoIzdavanja varchar, jedIdNaseljeMjestoIzdavanja varchar, funkcijaPotpisnika varchar,
	imePotpisnika varchar, oibPotpisnika varchar) LANGUAGE sql STABLE AS $$
	WITH d AS (SELECT coalesce(p_datum, current_date) AS datum),
	duznost AS (SELECT coalesce((SELECT v.sifDuznost1 FROM vrDokumVU v, d WHERE v.sifVrDokum = p_sifVrDokum AND v.sifVU = p_sifVU
		AND v.datumOd <= d.datum ORDER BY v.datumOd DESC LIMIT 1), 1) AS sif)
	SELECT d.datum, nm.nazMjesto, m.jedIdNaselje, p.funkcijaPotpisnika, p.potpisnik,
		(SELECT os.OIB FROM obavljaDuznost od JOIN osoba os ON os.oznOsoba = od.oznOsoba, duznost
		 WHERE od.sifVU = p_sifVU AND od.sifDuznost = duznost.sif AND d.datum BETWEEN od.datumOd AND coalesce(od.datumDo, d.datum)
		 ORDER BY od.datumOd DESC LIMIT 1)
	FROM d CROSS JOIN duznost
	LEFT JOIN orgJed o ON o.sifOrgJed = p_sifVU
	LEFT JOIN mjesto m ON m.oznDrzava = o.oznDrzava AND m.postOzn = o.postOzn
	LEFT JOIN nazMjesto nm ON nm.oznDrzava = o.oznDrzava AND nm.postOzn = o.postOzn AND nm.oznJezik = p_oznJezik AND nm.oznPadez = 'no'
	LEFT JOIN LATERAL getPotpisnikIFunkcija(p_sifVU, duznost.sif, p_oznJezik, d.datum) p ON true
$$;

CREATE FUNCTION getSuppOvjera(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_oznJezik varchar, p_datum date)
RETURNS TABLE (datumIzdavanja date, mjestoIzdavanja varchar, funkcijaPotpisnika varchar, imePotpisnika varchar) LANGUAGE sql STABLE AS $$
	SELECT o.datumIzdavanja, o.mjestoIzdavanja, o.funkcijaPotpisnika, o.imePotpisnika
	FROM getSuppOvjeraAll(p_JMBAG, p_sifVU, p_paralelniStudij, p_oznJezik, p_datum, 0) o
$$;

-- ---------------------------------------------------------------- versions of the study descriptions

-- The version of the supplement description of the element valid on the date.
CREATE FUNCTION suppVerzija(p_sifVU integer, p_sifSmjer integer, p_datum date) RETURNS smallint LANGUAGE sql STABLE AS $$
	SELECT v.rbrVerzija FROM supplementSmjerVerzija v WHERE v.sifVU = p_sifVU AND v.sifSmjer = p_sifSmjer AND v.datumOd <= p_datum
	ORDER BY v.datumOd DESC LIMIT 1
$$;

-- For the student's last elements (one, or two for a two-subject study): the element, the element whose supplement
-- description applies (the element's own or its study's) and the version of it valid on the date.
CREATE FUNCTION getSupplementSmjerZaXML(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_oznJezik varchar, p_datum date)
RETURNS TABLE (sifSmjerZadnji integer, sifStudijSupp integer, rbrVerzija smallint, sifSmjerZadnji2 integer, sifStudijSupp2 integer,
	rbrVerzija2 smallint) LANGUAGE plpgsql STABLE AS $$
DECLARE
	smjerovi integer[] := ARRAY(SELECT z.sifSmjer FROM zadnjiSmjeroviStudStudijVU(p_JMBAG, p_sifVU, p_paralelniStudij) z);
	studij integer;
	verzija smallint;
BEGIN
	IF cardinality(smjerovi) = 0 THEN
		RAISE EXCEPTION 'Nije moguće odrediti smjer za studenta %', p_JMBAG;
	END IF;
	FOR i IN 1 .. least(cardinality(smjerovi), 2) LOOP
		studij := CASE WHEN suppVerzija(p_sifVU, smjerovi[i], p_datum) IS NOT NULL THEN smjerovi[i]
			ELSE getStudijZaSmjer(p_sifVU, smjerovi[i]) END;
		verzija := suppVerzija(p_sifVU, studij, p_datum);
		IF verzija IS NULL OR NOT EXISTS (SELECT 1 FROM supplementSmjerVerzijaML m WHERE m.sifVU = p_sifVU AND m.sifSmjer = studij
				AND m.rbrVerzija = verzija AND m.oznJezik = p_oznJezik) THEN
			RAISE EXCEPTION 'XML sadržaj dopunske isprave o studiju za zadani studij i jezik nije opisan u bazi podataka. Šifra studija: %', smjerovi[i];
		END IF;
		IF i = 1 THEN
			sifSmjerZadnji := smjerovi[i]; sifStudijSupp := studij; rbrVerzija := verzija;
		ELSE
			sifSmjerZadnji2 := smjerovi[i]; sifStudijSupp2 := studij; rbrVerzija2 := verzija;
		END IF;
	END LOOP;
	RETURN NEXT;
END
$$;

-- The second study of a two-subject study (its own texts), and the texts of the two-subject study above it
-- in their version valid on the date; the *All form adds both studies' other information.
CREATE FUNCTION getSupplementDvopredmetniStudijZaXMLAll(p_sifVU integer, p_sifSmjer2 integer, p_sifStudij2 integer, p_rbrVerzija2 integer,
	p_oznJezik varchar, p_datum date)
RETURNS TABLE (predvidjenoTrajanje2 varchar, pristupDaljnjemStudiju2 varchar, pristupReguliranojProfesiji2 varchar, profesionalniStatus2 varchar,
	zahtjeviStudija2 varchar, jeziciStudija2 varchar, izdajeInstPravniStatusStud2 varchar, izvodiInstPravniStatusStud2 varchar, ostaleInfo2 varchar,
	izdajeInstNazivNad varchar, izdajeInstPravniStatusInstNad varchar, izvodiInstNazivNad varchar, izvodiInstPravniStatusInstNad varchar,
	razinaKvalifikacijeNad varchar, predvidjenoTrajanjeStudijaNad varchar, potrebnaObrazovnaRazinaNad varchar, nacinIzvodjenjaStudijaNad varchar,
	sustavOcjenjivanjaNad varchar, ostaliIzvoriNad varchar, ostaleInfoNad varchar) LANGUAGE sql STABLE AS $$
	SELECT d.predvidjenoTrajanjeStudija, d.pristupDaljnjemStudiju, d.pristupReguliranojProfesiji, d.profesionalniStatus, d.zahtjeviStudija,
		d.jeziciStudija, d.izdajeInstPravniStatusStud, d.izvodiInstPravniStatusStud, d.ostaleInfo,
		n.izdajeInstNaziv, n.izdajeInstPravniStatusInst, n.izvodiInstNaziv, n.izvodiInstPravniStatusInst, n.razinaKvalifikacije,
		n.predvidjenoTrajanjeStudija, n.potrebnaObrazovnaRazina, n.nacinIzvodjenjaStudija, n.sustavOcjenjivanja, n.ostaliIzvori, n.ostaleInfo
	FROM supplementSmjerVerzijaML d
	LEFT JOIN smjer s ON s.sifSmjer = d.sifSmjer
	LEFT JOIN supplementSmjerVerzijaML n ON n.sifVU = d.sifVU AND n.sifSmjer = s.sifNadSmjer AND n.oznJezik = d.oznJezik
		AND n.rbrVerzija = suppVerzija(d.sifVU, s.sifNadSmjer, p_datum)
	WHERE d.sifVU = p_sifVU AND d.sifSmjer = p_sifStudij2 AND d.rbrVerzija = p_rbrVerzija2 AND d.oznJezik = p_oznJezik
$$;

CREATE FUNCTION getSupplementDvopredmetniStudijZaXML(p_sifVU integer, p_sifSmjer2 integer, p_sifStudij2 integer, p_rbrVerzija2 integer,
	p_oznJezik varchar, p_datum date)
RETURNS TABLE (predvidjenoTrajanje2 varchar, pristupDaljnjemStudiju2 varchar, pristupReguliranojProfesiji2 varchar, profesionalniStatus2 varchar,
	zahtjeviStudija2 varchar, jeziciStudija2 varchar, izdajeInstPravniStatusStud2 varchar, izvodiInstPravniStatusStud2 varchar,
	izdajeInstNazivNad varchar, izdajeInstPravniStatusInstNad varchar, izvodiInstNazivNad varchar, izvodiInstPravniStatusInstNad varchar,
	razinaKvalifikacijeNad varchar, predvidjenoTrajanjeStudijaNad varchar, potrebnaObrazovnaRazinaNad varchar, nacinIzvodjenjaStudijaNad varchar,
	sustavOcjenjivanjaNad varchar, ostaliIzvoriNad varchar) LANGUAGE sql STABLE AS $$
	SELECT a.predvidjenoTrajanje2, a.pristupDaljnjemStudiju2, a.pristupReguliranojProfesiji2, a.profesionalniStatus2, a.zahtjeviStudija2,
		a.jeziciStudija2, a.izdajeInstPravniStatusStud2, a.izvodiInstPravniStatusStud2, a.izdajeInstNazivNad, a.izdajeInstPravniStatusInstNad,
		a.izvodiInstNazivNad, a.izvodiInstPravniStatusInstNad, a.razinaKvalifikacijeNad, a.predvidjenoTrajanjeStudijaNad,
		a.potrebnaObrazovnaRazinaNad, a.nacinIzvodjenjaStudijaNad, a.sustavOcjenjivanjaNad, a.ostaliIzvoriNad
	FROM getSupplementDvopredmetniStudijZaXMLAll(p_sifVU, p_sifSmjer2, p_sifStudij2, p_rbrVerzija2, p_oznJezik, p_datum) a
$$;

-- ---------------------------------------------------------------- transcript

-- boravakTemp and periodTemp: the other institutions at which the student passed subjects, and the periods
-- (semesters) of it, made empty here and filled as the transcript finds such subjects (upisBoravak).
CREATE PROCEDURE createOrgJedIzvTemp() LANGUAGE plpgsql AS $$
BEGIN
	DROP TABLE IF EXISTS pg_temp.boravakTemp;
	DROP TABLE IF EXISTS pg_temp.periodTemp;
	CREATE TEMP TABLE boravakTemp (rbrOrgJedIzv smallint, sifOrgJedIzv integer, nazOrgJedIzv varchar, nazMjesto varchar, nazDrzava varchar,
		sifProgramLL smallint, nazProgramLL varchar);
	CREATE TEMP TABLE periodTemp (akGodina smallint, oznElUstNast varchar, rbrElUstNast smallint, izvanSemestra varchar, datumOd date,
		datumDo date, rbrOrgJedIzv smallint);
END
$$;

-- The number of the other institution in boravakTemp (added where it is not there yet), with the semester
-- (odd: 1 October to the end of February, even: 1 March to 30 September) added to its periods.
CREATE FUNCTION upisBoravak(p_sifOrgJed integer, p_oznJezik varchar, p_akGodina smallint, p_rbrElUstNast smallint)
RETURNS smallint LANGUAGE plpgsql AS $$
DECLARE
	rbr smallint;
	zimski boolean := p_rbrElUstNast % 2 = 1;
BEGIN
	SELECT b.rbrOrgJedIzv INTO rbr FROM boravakTemp b WHERE b.sifOrgJedIzv = p_sifOrgJed;
	IF rbr IS NULL THEN
		SELECT coalesce(max(b.rbrOrgJedIzv), 0) + 1 INTO rbr FROM boravakTemp b;
		INSERT INTO boravakTemp
		SELECT rbr, o.sifOrgJed, n.nazOrgJed, nm.nazMjesto, nd.nazDrzava, NULL, NULL FROM orgJed o
		LEFT JOIN nazOrgJed n ON n.sifOrgJed = o.sifOrgJed AND n.oznJezik = p_oznJezik AND n.oznPadez = 'no'
		LEFT JOIN nazMjesto nm ON nm.oznDrzava = o.oznDrzava AND nm.postOzn = o.postOzn AND nm.oznJezik = p_oznJezik AND nm.oznPadez = 'no'
		LEFT JOIN nazDrzava nd ON nd.oznDrzava = o.oznDrzava AND nd.oznJezik = p_oznJezik
		WHERE o.sifOrgJed = p_sifOrgJed;
	END IF;
	INSERT INTO periodTemp
	SELECT p_akGodina, 'S', p_rbrElUstNast, 'N',
		CASE WHEN zimski THEN make_date(p_akGodina, 10, 1) ELSE make_date(p_akGodina + 1, 3, 1) END,
		CASE WHEN zimski THEN make_date(p_akGodina + 1, 3, 1) - 1 ELSE make_date(p_akGodina + 1, 9, 30) END, rbr
	WHERE NOT EXISTS (SELECT 1 FROM periodTemp p WHERE p.rbrOrgJedIzv = rbr AND p.akGodina = p_akGodina AND p.rbrElUstNast = p_rbrElUstNast);
	RETURN rbr;
END
$$;

-- The student's grades of subjects that count ('D') or do not count ('N') towards the qualification, with the
-- hours of lectures (satiUkupno1) and of the other kinds of teaching (satiUkupno2); names in the session language.
CREATE FUNCTION prijepisOcjenaSupp(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_ulaziUNaziv varchar)
RETURNS TABLE (sifPred integer, nazPred varchar, kratPred varchar, satiUkupno1 integer, satiUkupno2 integer, ectsBod numeric, datumIspit date,
	kratOcjena varchar, nazOcjena varchar, ulaziProsjek varchar, polazeSe varchar, sifOrgJedIzv integer, rbrElUstNastSlusa smallint)
LANGUAGE sql STABLE AS $$
	SELECT o.sifPred, n.nazPred, p.kratPred,
		(SELECT coalesce(sum(v.sati), 0) FROM predVrNast v WHERE v.sifPred = o.sifPred AND v.oznVrNast = 'P')::integer,
		(SELECT coalesce(sum(v.sati), 0) FROM predVrNast v WHERE v.sifPred = o.sifPred AND v.oznVrNast <> 'P')::integer,
		o.ectsBod, o.datumIspit, o.kratOcjena, nc.nazOcjena, o.ulaziProsjek, o.polazeSe, coalesce(o.sifOrgJedIzv, o.sifVU), o.rbrElUstNast
	FROM ocjenaStud o JOIN pred p ON p.sifPred = o.sifPred
	LEFT JOIN nazPred n ON n.sifPred = o.sifPred AND n.oznJezik = getDefaultJezik()
	LEFT JOIN nazOcjena nc ON nc.kratOcjena = o.kratOcjena AND nc.oznJezik = getDefaultJezik()
	WHERE o.JMBAG = p_JMBAG AND o.sifVU = p_sifVU AND o.paralelniStudij = p_paralelniStudij AND o.ulaziUNaziv = p_ulaziUNaziv
	ORDER BY o.akGodina, o.rbrElUstNast, o.sifPred
$$;

-- The hours of each kind of teaching of the subject, with the kind's mark and name in the session language.
CREATE FUNCTION getOptPredVrNastSupp(p_sifPred integer, p_sifVU integer)
RETURNS TABLE (sifPred integer, oznVrNast varchar, oznVrNastJezik varchar, nazVrNastJezik varchar, satiVrNast integer) LANGUAGE sql STABLE AS $$
	SELECT v.sifPred, v.oznVrNast, n.oznVrNastML, n.nazVrNast, v.sati::integer
	FROM predVrNast v LEFT JOIN nazVrNast n ON n.oznVrNast = v.oznVrNast AND n.oznJezik = getDefaultJezik()
	WHERE v.sifPred = p_sifPred ORDER BY v.oznVrNast
$$;

-- A subject passed at another institution: that institution's number among the student's stays, and its name as the comment.
CREATE FUNCTION izvanMatVUSupplement(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_sifPred integer, p_oznJezik varchar)
RETURNS TABLE (rbrOrgJedIzv smallint, komentarPred varchar) LANGUAGE sql AS $$
	SELECT upisBoravak(o.sifOrgJedIzv, p_oznJezik, o.akGodina, o.rbrElUstNast), n.nazOrgJed
	FROM ocjenaStud o LEFT JOIN nazOrgJed n ON n.sifOrgJed = o.sifOrgJedIzv AND n.oznJezik = p_oznJezik AND n.oznPadez = 'no'
	WHERE o.JMBAG = p_JMBAG AND o.sifVU = p_sifVU AND o.paralelniStudij = p_paralelniStudij AND o.sifPred = p_sifPred
$$;

-- The student's additional ECTS credits.
CREATE FUNCTION prijepisDodECTSBodova(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar)
RETURNS TABLE (rbrEcts integer, naziv varchar, ectsBod numeric, kratOcjena varchar, nazOcjena varchar, ulaziProsjek varchar) LANGUAGE sql STABLE AS $$
	SELECT d.rbrEcts::integer, d.naziv, d.ectsBod, d.kratOcjena, nc.nazOcjena, d.ulaziProsjek
	FROM dodEctsBodStud d LEFT JOIN nazOcjena nc ON nc.kratOcjena = d.kratOcjena AND nc.oznJezik = getDefaultJezik()
	WHERE d.JMBAG = p_JMBAG AND d.sifVU = p_sifVU AND d.paralelniStudij = p_paralelniStudij
	ORDER BY d.rbrEcts
$$;

-- The student's extracurricular activities, numbered on after the additional ECTS credits; they never count
-- towards the average and take place at the institution itself (rbrOrgJedIzv 0).
CREATE FUNCTION prijepisIzvanNastAktivSupp(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_oznJezik varchar)
RETURNS TABLE (rbrEcts integer, sifPred integer, naziv varchar, ectsBod numeric, kratOcjena varchar, nazOcjena varchar, ulaziProsjek varchar,
	rbrOrgJedIzv integer, komentarPred varchar) LANGUAGE sql STABLE AS $$
	SELECT ((SELECT count(*) FROM dodEctsBodStud d WHERE d.JMBAG = a.JMBAG AND d.sifVU = a.sifVU AND d.paralelniStudij = a.paralelniStudij)
			+ row_number() OVER (ORDER BY a.sifPred))::integer,
		a.sifPred, n.nazPred, a.ectsBod, a.kratOcjena, nc.nazOcjena, 'N'::varchar, 0, NULL::varchar
	FROM izvanNastAktivStud a
	LEFT JOIN nazPred n ON n.sifPred = a.sifPred AND n.oznJezik = p_oznJezik
	LEFT JOIN nazOcjena nc ON nc.kratOcjena = a.kratOcjena AND nc.oznJezik = p_oznJezik
	WHERE a.JMBAG = p_JMBAG AND a.sifVU = p_sifVU AND a.paralelniStudij = p_paralelniStudij
	ORDER BY a.sifPred
$$;

-- ---------------------------------------------------------------- completion, theses, qualifications

-- The completion of the study on the element: start (1 October of the first year of enrolment), completion
-- and its document (the one of the element's study level first), honours by the overall grade, and the
-- thesis (the latest defended on the element): mentors, title, defence date, grades of the thesis and of its subject;
-- the document's date (datDokum), where recorded, else the date of completion.
CREATE FUNCTION getSuppZavrsetakStudijaAll(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_paralelniStudij varchar, p_oznJezik varchar,
	p_vrsta varchar)
RETURNS TABLE (datumPocetkaStudija date, datumDovrsetkaStudija date, nazCumLaude varchar, latNazCumLaude varchar,
	brojIspraveZavrsetkaStudija varchar, nazivIspraveZavrsetkaStudija varchar, OIBmentor varchar, mentor varchar, OIBmentorDrugi varchar,
	mentorDrugi varchar, ulogaMentorDrugi varchar, naslov varchar, datumObrane date, kratOcjenaRada varchar, kratOcjenaObrane varchar,
	brojZapisnikaObrane varchar, ukOcjenaStudij numeric, datDokumZavStudij date) LANGUAGE sql STABLE AS $$
	SELECT make_date((SELECT min(s.akGodina) FROM studSmjer s WHERE s.JMBAG = z.JMBAG AND s.sifVU = z.sifVU
			AND s.paralelniStudij = z.paralelniStudij)::integer, 10, 1),
		z.datZavrsetakStudij, cl.nazCumLaude, cl.latNazCumLaude, z.brDokum, vd.nazVrDokum,
		m.OIB, getOsobaTitula(d.oznOsoba, z.sifVU, 0, 0), m2.OIB, getOsobaTitula(d.oznOsoba2, z.sifVU, 0, 0), d.ulogaOsoba2,
		t.naslovTema, d.datumDiplRok, d.sifOcjenaDiplRad::varchar, o.kratOcjena, d.brDokum, z.ukOcjenaStudij, coalesce(z.datDokum, z.datZavrsetakStudij)
	FROM zavrsetakStudijStud z
	LEFT JOIN LATERAL (SELECT * FROM diplStud x WHERE x.JMBAG = z.JMBAG AND x.sifVU = z.sifVU AND x.paralelniStudij = z.paralelniStudij
		AND x.sifSmjer = p_sifSmjer ORDER BY x.datumDiplRok DESC LIMIT 1) d ON true
	LEFT JOIN diplTema t ON t.sifVU = d.sifVU AND t.oznOsoba = d.oznOsobaTema AND t.rbrTema = d.rbrTema
	LEFT JOIN osoba m ON m.oznOsoba = d.oznOsoba
	LEFT JOIN osoba m2 ON m2.oznOsoba = d.oznOsoba2
	LEFT JOIN ocjenaStud o ON o.JMBAG = z.JMBAG AND o.sifVU = z.sifVU AND o.paralelniStudij = z.paralelniStudij AND o.sifPred = d.sifPred
	LEFT JOIN nazVrDokum vd ON vd.sifVrDokum = z.sifVrDokum AND vd.oznJezik = p_oznJezik
	LEFT JOIN LATERAL (SELECT * FROM cumLaude c WHERE c.oznJezik = p_oznJezik AND c.donjaGranica <= z.ukOcjenaStudij
		ORDER BY c.donjaGranica DESC LIMIT 1) cl ON true
	WHERE z.JMBAG = p_JMBAG AND z.sifVU = p_sifVU AND z.paralelniStudij = p_paralelniStudij
	ORDER BY z.sifVrDokum = (SELECT r.sifVrDokum FROM smjer s JOIN razStudij r ON r.sifRazStudij = s.sifRazStudij WHERE s.sifSmjer = p_sifSmjer) DESC,
		z.sifVrDokum
	LIMIT 1
$$;

CREATE FUNCTION getSuppZavrsetakStudija(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_paralelniStudij varchar, p_oznJezik varchar)
RETURNS TABLE (datumPocetkaStudija date, datumDovrsetkaStudija date, nazCumLaude varchar, latNazCumLaude varchar,
	brojIspraveZavrsetkaStudija varchar, nazivIspraveZavrsetkaStudija varchar, mentor varchar, mentorDrugi varchar, naslov varchar,
	datumObrane date, kratOcjenaRada varchar, kratOcjenaObrane varchar, brojZapisnikaObrane varchar, ukOcjenaStudij numeric,
	datDokumZavStudij date) LANGUAGE sql STABLE AS $$
	SELECT z.datumPocetkaStudija, z.datumDovrsetkaStudija, z.nazCumLaude, z.latNazCumLaude, z.brojIspraveZavrsetkaStudija,
		z.nazivIspraveZavrsetkaStudija, z.mentor, z.mentorDrugi, z.naslov, z.datumObrane, z.kratOcjenaRada, z.kratOcjenaObrane,
		z.brojZapisnikaObrane, z.ukOcjenaStudij, z.datDokumZavStudij
	FROM getSuppZavrsetakStudijaAll(p_JMBAG, p_sifVU, p_sifSmjer, p_paralelniStudij, p_oznJezik, 'I') z
$$;

-- The student's other theses on the element (all but the latest), oldest first.
CREATE FUNCTION getOstaliZavRadoviAll(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_paralelniStudij varchar, p_oznJezik varchar)
RETURNS TABLE (OIBmentor varchar, mentor varchar, OIBmentorDrugi varchar, mentorDrugi varchar, ulogaMentorDrugi varchar, naslov varchar,
	datumObrane date, kratOcjenaRada varchar, kratOcjenaObrane varchar, brojZapisnikaObrane varchar) LANGUAGE sql STABLE AS $$
	SELECT m.OIB, getOsobaTitula(d.oznOsoba, d.sifVU, 0, 0), m2.OIB, getOsobaTitula(d.oznOsoba2, d.sifVU, 0, 0), d.ulogaOsoba2,
		t.naslovTema, d.datumDiplRok, d.sifOcjenaDiplRad::varchar, o.kratOcjena, d.brDokum
	FROM diplStud d
	LEFT JOIN diplTema t ON t.sifVU = d.sifVU AND t.oznOsoba = d.oznOsobaTema AND t.rbrTema = d.rbrTema
	LEFT JOIN osoba m ON m.oznOsoba = d.oznOsoba
	LEFT JOIN osoba m2 ON m2.oznOsoba = d.oznOsoba2
	LEFT JOIN ocjenaStud o ON o.JMBAG = d.JMBAG AND o.sifVU = d.sifVU AND o.paralelniStudij = d.paralelniStudij AND o.sifPred = d.sifPred
	WHERE d.JMBAG = p_JMBAG AND d.sifVU = p_sifVU AND d.sifSmjer = p_sifSmjer AND d.paralelniStudij = p_paralelniStudij
	  AND d.datumDiplRok < (SELECT max(x.datumDiplRok) FROM diplStud x WHERE x.JMBAG = d.JMBAG AND x.sifVU = d.sifVU
	                        AND x.sifSmjer = d.sifSmjer AND x.paralelniStudij = d.paralelniStudij)
	ORDER BY d.datumDiplRok
$$;

CREATE FUNCTION getOstaliZavRadovi(p_JMBAG varchar, p_sifVU integer, p_sifSmjer integer, p_paralelniStudij varchar, p_oznJezik varchar)
RETURNS TABLE (mentor varchar, mentorDrugi varchar, naslov varchar, datumObrane date, kratOcjenaRada varchar, kratOcjenaObrane varchar,
	brojZapisnikaObrane varchar) LANGUAGE sql STABLE AS $$
	SELECT r.mentor, r.mentorDrugi, r.naslov, r.datumObrane, r.kratOcjenaRada, r.kratOcjenaObrane, r.brojZapisnikaObrane
	FROM getOstaliZavRadoviAll(p_JMBAG, p_sifVU, p_sifSmjer, p_paralelniStudij, p_oznJezik) r
$$;

-- The qualification of the element (or of its study) valid on the date, for the gender: its code, its name
-- (with the title's abbreviation in parentheses where p_sKraticom is 'D') and the abbreviation.
CREATE FUNCTION getSuppKvalifikacijaSifra(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar, p_spol varchar, p_sKraticom varchar,
	p_datum date) RETURNS TABLE (sifraKvalifikacije integer, nazivKvalifikacije varchar, nazivTitule varchar) LANGUAGE sql STABLE AS $$
	SELECT k.sifKvalifikacija,
		CASE WHEN p_sKraticom = 'D' AND n.nazivTitule IS NOT NULL THEN n.nazivKvalifikacije || ' (' || n.nazivTitule || ')'
			ELSE n.nazivKvalifikacije END::varchar,
		n.nazivTitule
	FROM kvalifikacija k
	LEFT JOIN nazKvalifikacija n ON n.sifKvalifikacija = k.sifKvalifikacija AND n.oznJezik = p_oznJezik AND n.spol = p_spol
	WHERE k.sifVU = p_sifVU AND k.sifSmjer IN (p_sifSmjer, getStudijZaSmjer(p_sifVU, p_sifSmjer)) AND k.datumOd <= p_datum
	ORDER BY k.sifSmjer = p_sifSmjer DESC, k.datumOd DESC LIMIT 1
$$;

CREATE FUNCTION getSuppKvalifikacija(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar, p_spol varchar, p_sKraticom varchar, p_datum date)
RETURNS TABLE (nazivKvalifikacije varchar, nazivTitule varchar) LANGUAGE sql STABLE AS $$
	SELECT k.nazivKvalifikacije, k.nazivTitule FROM getSuppKvalifikacijaSifra(p_sifVU, p_sifSmjer, p_oznJezik, p_spol, p_sKraticom, p_datum) k
$$;

-- The qualification valid today.
CREATE FUNCTION getSuppKvalifikacija(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar, p_spol varchar, p_sKraticom varchar)
RETURNS TABLE (nazivKvalifikacije varchar, nazivTitule varchar) LANGUAGE sql STABLE AS $$
	SELECT * FROM getSuppKvalifikacija(p_sifVU, p_sifSmjer, p_oznJezik, p_spol, p_sKraticom, current_date)
$$;

-- The joint name of the qualifications of a two-subject study on the date, for the document kind
-- (16 the diploma, with the titles' abbreviations; 33 the supplement, the names alone).
CREATE FUNCTION getSpojeniNazivKvalifikacije(p_sifVU integer, p_sifSmjer1 integer, p_sifSmjer2 integer, p_oznJezik varchar, p_spol varchar,
	p_sifVrDokum integer, p_datum date) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT k1.nazivKvalifikacije || CASE WHEN p_oznJezik = 'hr' THEN ' i ' ELSE ' and ' END || k2.nazivKvalifikacije
	FROM getSuppKvalifikacija(p_sifVU, p_sifSmjer1, p_oznJezik, p_spol, CASE WHEN p_sifVrDokum = 16 THEN 'D' ELSE 'N' END, p_datum) k1,
		getSuppKvalifikacija(p_sifVU, p_sifSmjer2, p_oznJezik, p_spol, CASE WHEN p_sifVrDokum = 16 THEN 'D' ELSE 'N' END, p_datum) k2
$$;

CREATE FUNCTION getSpojeniNazivKvalifikacije(p_sifVU integer, p_sifSmjer1 integer, p_sifSmjer2 integer, p_oznJezik varchar, p_spol varchar,
	p_sifVrDokum integer) RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT getSpojeniNazivKvalifikacije(p_sifVU, p_sifSmjer1, p_sifSmjer2, p_oznJezik, p_spol, p_sifVrDokum, current_date)
$$;

-- ---------------------------------------------------------------- science areas, register, learning outcomes

-- The element itself or its nearest ancestor that has science fields in the academic year.
CREATE FUNCTION smjerSaPPG(p_sifVU integer, p_sifSmjer integer, p_akGodina integer) RETURNS integer LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore AS (
		SELECT s.sifSmjer, s.sifNadSmjer, 0 AS n FROM smjer s WHERE s.sifVU = p_sifVU AND s.sifSmjer = p_sifSmjer
		UNION ALL
		SELECT s.sifSmjer, s.sifNadSmjer, g.n + 1 FROM smjer s JOIN gore g ON s.sifSmjer = g.sifNadSmjer)
	SELECT g.sifSmjer FROM gore g
	WHERE EXISTS (SELECT 1 FROM smjerPPG sp WHERE sp.sifVU = p_sifVU AND sp.sifSmjer = g.sifSmjer AND sp.akGodinaOd <= p_akGodina
		AND (sp.akGodinaDo IS NULL OR sp.akGodinaDo >= p_akGodina))
	ORDER BY g.n LIMIT 1
$$;

-- The entry of the given level (1 area, 2 field, 3 branch) above or at the entry, with its name in the language and case.
CREATE FUNCTION getPPGVrsteZaPPG(p_sifPPG integer, p_razina integer, p_oznJezik varchar, p_oznPadez varchar)
RETURNS TABLE (sifPPG integer, nazPPG varchar, oznPPG varchar, vrstaPPG smallint) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore AS (
		SELECT p.sifPPG, p.sifNadPPG FROM ppg p WHERE p.sifPPG = p_sifPPG
		UNION ALL
		SELECT p.sifPPG, p.sifNadPPG FROM ppg p JOIN gore g ON p.sifPPG = g.sifNadPPG)
	SELECT p.sifPPG, n.nazPPG, p.oznPPG, p.vrstaPPG FROM gore g JOIN ppg p ON p.sifPPG = g.sifPPG
	LEFT JOIN nazPPG n ON n.sifPPG = p.sifPPG AND n.oznJezik = p_oznJezik AND n.oznPadez = p_oznPadez
	WHERE p.razinaPPG = p_razina
$$;

-- The element's science areas or fields (by the level) in the academic year, from the element or the nearest ancestor that has them.
CREATE FUNCTION getNazivPPGZaSmjer(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar, p_oznPadez varchar, p_akGodina integer,
	p_razina integer) RETURNS TABLE (sifPPG integer, nazPPG varchar, oznPPG varchar, vrstaPPG smallint) LANGUAGE sql STABLE AS $$
	SELECT DISTINCT v.sifPPG, v.nazPPG, v.oznPPG, v.vrstaPPG
	FROM smjerPPG sp, getPPGVrsteZaPPG(sp.sifPPG, p_razina, p_oznJezik, p_oznPadez) v
	WHERE sp.sifVU = p_sifVU AND sp.sifSmjer = smjerSaPPG(p_sifVU, p_sifSmjer, p_akGodina) AND sp.akGodinaOd <= p_akGodina
	  AND (sp.akGodinaDo IS NULL OR sp.akGodinaDo >= p_akGodina)
	ORDER BY v.oznPPG
$$;

-- The science areas of the element's study in the current academic year.
CREATE FUNCTION getNazivZnanstvenoPodrucjeKorijenSmjer(p_sifVU integer, p_sifSmjer integer, p_oznJezik varchar, p_oznPadez varchar)
RETURNS TABLE (znanstvenoPodrucje varchar, vrstaPodrucja smallint) LANGUAGE sql STABLE AS $$
	SELECT p.nazPPG, p.vrstaPPG FROM getNazivPPGZaSmjer(p_sifVU, coalesce(getStudijZaSmjer(p_sifVU, p_sifSmjer), p_sifSmjer), p_oznJezik,
		p_oznPadez, getAktAkGodina(current_date), 1) p
$$;

-- The element's (or its nearest ancestor's) codes in the register of study programmes, as valid in the academic year.
CREATE FUNCTION getStudProgUpisnikZaSmjerUAkGod(p_sifVU integer, p_sifSmjer integer, p_akGodina integer)
RETURNS TABLE (sifStudProgUpisnik integer, akGodinaOdUpisnik integer) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore AS (
		SELECT s.sifSmjer, s.sifNadSmjer, 0 AS n FROM smjer s WHERE s.sifVU = p_sifVU AND s.sifSmjer = p_sifSmjer
		UNION ALL
		SELECT s.sifSmjer, s.sifNadSmjer, g.n + 1 FROM smjer s JOIN gore g ON s.sifSmjer = g.sifNadSmjer),
	najblizi AS (SELECT g.sifSmjer FROM gore g WHERE EXISTS (SELECT 1 FROM smjerUpisnik u WHERE u.sifVU = p_sifVU
		AND u.sifSmjer = g.sifSmjer AND u.akGodinaOd <= p_akGodina) ORDER BY g.n LIMIT 1)
	SELECT u.sifStudProgUpisnik, u.akGodinaOd::integer FROM smjerUpisnik u, najblizi
	WHERE u.sifVU = p_sifVU AND u.sifSmjer = najblizi.sifSmjer
	  AND u.akGodinaOd = (SELECT max(x.akGodinaOd) FROM smjerUpisnik x WHERE x.sifVU = p_sifVU AND x.sifSmjer = najblizi.sifSmjer
	                      AND x.akGodinaOd <= p_akGodina)
$$;

-- The learning outcomes of the registered programme valid in the academic year: every label, with its text in the language (NULL where missing).
CREATE FUNCTION getStudProgUpisnikIshodUcenjaAkGodVU(p_sifVU integer, p_sifStudProgUpisnik integer, p_akGodina integer, p_oznJezik varchar)
RETURNS TABLE (opisIshodUcenja varchar, labela varchar) LANGUAGE sql STABLE AS $$
	WITH god AS (SELECT max(i.akGodinaOd) AS akGodinaOd FROM ishodUcenjaUpisnik i
		WHERE i.sifStudProgUpisnik = p_sifStudProgUpisnik AND i.akGodinaOd <= p_akGodina),
	labele AS (SELECT DISTINCT i.labela FROM ishodUcenjaUpisnik i, god
		WHERE i.sifStudProgUpisnik = p_sifStudProgUpisnik AND i.akGodinaOd = god.akGodinaOd)
	SELECT i.opisIshodUcenja, l.labela FROM labele l CROSS JOIN god
	LEFT JOIN ishodUcenjaUpisnik i ON i.sifStudProgUpisnik = p_sifStudProgUpisnik AND i.akGodinaOd = god.akGodinaOd
		AND i.labela = l.labela AND i.oznJezik = p_oznJezik
	ORDER BY l.labela
$$;

-- ---------------------------------------------------------------- averages, awards, additional information

-- The ECTS-weighted and the plain average of the numeric grades that count towards the average, and the ECTS
-- credits of the subjects that count towards the qualification plus the additional ones; names in the language.
CREATE FUNCTION getSuppProsjOcj(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_oznJezik varchar)
RETURNS TABLE (nazProsjOcj varchar, prosjOcj numeric, ukupnoEcts numeric, nazSredProsjOcj varchar, sredProsjOcj numeric)
LANGUAGE sql STABLE AS $$
	WITH o AS (SELECT * FROM ocjenaStud o WHERE o.JMBAG = p_JMBAG AND o.sifVU = p_sifVU AND o.paralelniStudij = p_paralelniStudij),
	p AS (SELECT o.kratOcjena::numeric AS ocjena, o.ectsBod FROM o WHERE o.ulaziProsjek = 'D' AND o.kratOcjena ~ '^[1-5]$')
	SELECT n.nazProsjOcj,
		round((SELECT sum(p.ocjena * p.ectsBod) / nullif(sum(p.ectsBod), 0) FROM p), 3),
		coalesce((SELECT sum(o.ectsBod) FROM o WHERE o.ulaziUNaziv = 'D'), 0)
			+ coalesce((SELECT sum(d.ectsBod) FROM dodEctsBodStud d WHERE d.JMBAG = p_JMBAG AND d.sifVU = p_sifVU
				AND d.paralelniStudij = p_paralelniStudij), 0),
		n.nazSredProsjOcj,
		round((SELECT avg(p.ocjena) FROM p), 3)
	FROM (SELECT 1) x LEFT JOIN nazProsjOcj n ON n.oznJezik = p_oznJezik
$$;

-- The student's awards (for the element, or for the whole study), names of their kinds in the language.
CREATE FUNCTION getSuppNagrade(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_sifSmjer integer, p_oznJezik varchar)
RETURNS TABLE (rbr integer, godina integer, nazVrNagrada varchar, naslovRada varchar) LANGUAGE sql STABLE AS $$
	SELECT a.rbr::integer, a.godina::integer, n.nazVrNagrada, a.naslovRada
	FROM nagradaStud a LEFT JOIN nazVrNagrada n ON n.sifVrNagrada = a.sifVrNagrada AND n.oznJezik = p_oznJezik
	WHERE a.JMBAG = p_JMBAG AND a.sifVU = p_sifVU AND a.paralelniStudij = p_paralelniStudij AND (a.sifSmjer IS NULL OR a.sifSmjer = p_sifSmjer)
	ORDER BY a.rbr
$$;

-- The student's additional information on the supplement in the language.
CREATE FUNCTION getDodInfoSupp(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_oznJezik varchar)
RETURNS TABLE (rbr integer, dodInf varchar) LANGUAGE sql STABLE AS $$
	SELECT d.rbr::integer, d.dodInf FROM dodInfoSupp d
	WHERE d.JMBAG = p_JMBAG AND d.sifVU = p_sifVU AND d.paralelniStudij = p_paralelniStudij AND d.oznJezik = p_oznJezik
	ORDER BY d.rbr
$$;

-- The number that the next item of additional information takes.
CREATE FUNCTION getRbrDodInfoSupp(p_JMBAG varchar, p_sifVU integer, p_paralelniStudij varchar, p_oznJezik varchar)
RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT coalesce(max(d.rbr), 0)::integer + 1 FROM dodInfoSupp d
	WHERE d.JMBAG = p_JMBAG AND d.sifVU = p_sifVU AND d.paralelniStudij = p_paralelniStudij AND d.oznJezik = p_oznJezik
$$;
