-- Stand-in for the product's stored procedures that the certificates (isvu.util.potvrda, isvu.util.stud
-- Ispisnica and PotvrdaRazlikovni) call: PostgreSQL functions of the same names, arguments in the
-- callers' order, result columns in the order the callers bind them, computed from the tables of the
-- section "potvrda" of schema.sql and the product's own (stud, upisGodine, orgJed, nazOrgJed ...).
-- A study is (JMBAG, sifVU, paralelniStudij); its courses are upisPred (enrolled, the latest year counts),
-- passed or recognised ones polozenPred; grades are ocjena.sifOcjena (numeric scale), ECTS pred.ECTSBod.

-- Informix stored function of the product: the NULL date.
CREATE OR REPLACE FUNCTION getNullDate() RETURNS date LANGUAGE sql IMMUTABLE AS $$ SELECT NULL::date $$;

-- Each course of the study with its latest enrolment, ECTS points and, when passed, the exam.
CREATE OR REPLACE FUNCTION potvrdaPredmeti(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS TABLE (sifPred integer, akGodina smallint, satiUkupno1 smallint, satiUkupno2 smallint, ulaziProsjek varchar,
	polazeSe varchar, ectsBod numeric, datumIspit date, sifOcjena smallint, priznat varchar)
LANGUAGE sql STABLE AS $$
	SELECT DISTINCT ON (u.sifPred) u.sifPred, u.akGodina, u.satiUkupno1, u.satiUkupno2, u.ulaziProsjek, u.polazeSe,
		p.ECTSBod, o.datumIspit, o.sifOcjena, o.priznat
	FROM upisPred u JOIN pred p ON p.sifPred = u.sifPred
	LEFT JOIN polozenPred o ON o.JMBAG = u.JMBAG AND o.sifVU = u.sifVU AND o.paralelniStudij = u.paralelniStudij
		AND o.sifPred = u.sifPred
	WHERE u.JMBAG = p_jmbag AND u.sifVU = p_sifvu AND u.paralelniStudij = p_par
	ORDER BY u.sifPred, u.akGodina DESC
$$;

-- The grading scale, e.g. "1 - 5".
CREATE OR REPLACE FUNCTION potvrdaOcjenaSkala() RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT min(sifOcjena) || ' - ' || max(sifOcjena) FROM ocjena WHERE oznVrstaOcjena = 'B'
$$;

-- Average and ECTS-weighted average of the passed courses that count (-1: a course without ECTS),
-- ECTS earned and ECTS of all courses, of the study or of one academic year of enrolment.
CREATE OR REPLACE FUNCTION potvrdaProsjek(p_jmbag varchar, p_sifvu integer, p_par varchar, p_akgodina integer)
RETURNS TABLE (brojPolozenih integer, brojZaProsjek integer, prosjek numeric, tezinski numeric, ects numeric, ectsOcekivano numeric)
LANGUAGE sql STABLE AS $$
	SELECT count(p.sifOcjena)::integer,
		count(p.sifOcjena) FILTER (WHERE p.ulaziProsjek = 'D')::integer,
		round(avg(p.sifOcjena) FILTER (WHERE p.ulaziProsjek = 'D'), 3),
		CASE WHEN bool_or(p.sifOcjena IS NOT NULL AND p.ulaziProsjek = 'D' AND p.ectsBod IS NULL) THEN -1
			ELSE round(sum(p.sifOcjena * p.ectsBod) FILTER (WHERE p.ulaziProsjek = 'D')
				/ nullif(sum(p.ectsBod) FILTER (WHERE p.ulaziProsjek = 'D' AND p.sifOcjena IS NOT NULL), 0), 3) END,
		coalesce(sum(p.ectsBod) FILTER (WHERE p.sifOcjena IS NOT NULL), 0),
		coalesce(sum(p.ectsBod), 0)
	FROM potvrdaPredmeti(p_jmbag, p_sifvu, p_par) p
	WHERE p_akgodina IS NULL OR p.akGodina = p_akgodina
$$;

-- The latest enrolment of the study (the year before akGodina when that is given).
CREATE OR REPLACE FUNCTION potvrdaUpis(p_jmbag varchar, p_sifvu integer, p_par varchar, p_prije integer)
RETURNS SETOF upisGodine LANGUAGE sql STABLE AS $$
	SELECT * FROM upisGodine g WHERE g.JMBAG = p_jmbag AND g.sifVU = p_sifvu AND g.paralelniStudij = p_par
		AND (p_prije IS NULL OR g.akGodina < p_prije)
	ORDER BY g.akGodina DESC LIMIT 1
$$;

-- The programme (smjer) enrolled in first place in the given year, else in the latest year.
CREATE OR REPLACE FUNCTION potvrdaSmjer(p_jmbag varchar, p_sifvu integer, p_par varchar, p_akgodina integer)
RETURNS SETOF smjer LANGUAGE sql STABLE AS $$
	SELECT s.* FROM upisSmjer u JOIN smjer s ON s.sifSmjer = u.sifSmjer
	WHERE u.JMBAG = p_jmbag AND u.sifVU = p_sifvu AND u.paralelniStudij = p_par
		AND (p_akgodina IS NULL OR u.akGodina <= p_akgodina)
	ORDER BY u.akGodina DESC, u.rbrIspisGrupa, u.rbrIspisSmjer LIMIT 1
$$;

-- Template and XSL-FO stylesheet of a certificate: the institution's own, else the standard one.
CREATE OR REPLACE FUNCTION getPotvrdaTempl(p_sifpotvrda integer, p_jezik varchar, p_sifvu integer)
RETURNS TABLE (templ varchar, xsl varchar) LANGUAGE sql STABLE AS $$
	SELECT t.templ, t.xsl FROM potvrdaTempl t
	WHERE t.sifPotvrda = p_sifpotvrda AND t.oznJezik = p_jezik AND (t.sifVU = p_sifvu OR t.sifVU IS NULL)
	ORDER BY t.sifVU NULLS LAST LIMIT 1
$$;

-- Template and stylesheet of a document type; without one, the text the callers check for.
CREATE OR REPLACE FUNCTION getVrDokumTempl(p_sifvrdokum integer, p_jezik varchar, p_sifvu integer)
RETURNS TABLE (templ varchar, xsl varchar) LANGUAGE sql STABLE AS $$
	SELECT * FROM (SELECT t.templ, t.xsl FROM vrDokumTempl t
		WHERE t.sifVrDokum = p_sifvrdokum AND t.oznJezik = p_jezik AND (t.sifVU = p_sifvu OR t.sifVU IS NULL)
		ORDER BY t.sifVU NULLS LAST LIMIT 1) d
	UNION ALL SELECT NULL, 'Nije definiran standardni izgled dokumenta.'
	WHERE NOT EXISTS (SELECT 1 FROM vrDokumTempl t WHERE t.sifVrDokum = p_sifvrdokum AND t.oznJezik = p_jezik
		AND (t.sifVU = p_sifvu OR t.sifVU IS NULL))
$$;

-- The kind of enrolment sheet of the latest enrolment ('C': the parallel study's).
CREATE OR REPLACE FUNCTION getVrUpisniListZaParalelniStudij(p_sifvu integer, p_jmbag varchar, p_par varchar)
RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT oznVrUpisniList FROM potvrdaUpis(p_jmbag, p_sifvu, p_par, NULL)
$$;

-- Enrolment data of the latest year: mode of study, academic years, year of study, teaching units
-- (semesters) of the year and the number of the first one, with the unit's name in the language.
CREATE OR REPLACE FUNCTION getUpisniPodaciNaJeziku(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (oznNacIzvStudij varchar, akGodinaOd smallint, akGodinaDo smallint, nastGodina smallint,
	ukupnoElUstNast smallint, nazElUstNastUk varchar, upisanElUstNast smallint, nazElUstNastUpisan varchar)
LANGUAGE sql STABLE AS $$
	SELECT g.oznNacIzvStudij, g.akGodina, (g.akGodina + 1)::smallint, g.nastGodina, e.brojElAkGod,
		(SELECT n.nazElUstNast FROM nazElUstNast n WHERE n.oznElUstNast = e.oznElUstNast AND n.oznJezik = p_jezik AND n.oznPadez = 'ge'),
		((g.nastGodina - 1) * e.brojElAkGod + 1)::smallint,
		(SELECT n.nazElUstNast FROM nazElUstNast n WHERE n.oznElUstNast = e.oznElUstNast AND n.oznJezik = p_jezik AND n.oznPadez = 'no')
	FROM potvrdaUpis(p_jmbag, p_sifvu, p_par, NULL) g
	LEFT JOIN potvrdaSmjer(p_jmbag, p_sifvu, p_par, NULL) s ON true
	LEFT JOIN elUstNast e ON e.oznElUstNast = s.oznElUstNast
$$;

CREATE OR REPLACE FUNCTION getAkGodPrviUpisNaStudijVU(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT min(akGodina) FROM upisGodine WHERE JMBAG = p_jmbag AND sifVU = p_sifvu AND paralelniStudij = p_par
$$;

-- Street, postcode and the place's name (nominative) in the language.
CREATE OR REPLACE FUNCTION getAdresaVUNaJeziku(p_sifvu integer, p_jezik varchar)
RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT o.ulicaBr || ', ' || o.postOzn || ' ' || coalesce(n.nazMjesto, m.nazMjesto)
	FROM orgJed o LEFT JOIN mjesto m ON m.oznDrzava = o.oznDrzava AND m.postOzn = o.postOzn
	LEFT JOIN nazMjesto n ON n.oznDrzava = o.oznDrzava AND n.postOzn = o.postOzn AND n.oznJezik = p_jezik AND n.oznPadez = 'no'
	WHERE o.sifOrgJed = p_sifvu
$$;

-- The header: the institution and the units above it (the root, 1, left out), topmost first, names in the nominative.
CREATE OR REPLACE FUNCTION getZaglOrgJedNaJeziku(p_sifvu integer, p_jezik varchar)
RETURNS TABLE (sifOrgJed integer, nazOrgJed varchar) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore (sifOrgJed, sifNadOrgJed, razina) AS (
		SELECT o.sifOrgJed, o.sifNadOrgJed, 0 FROM orgJed o WHERE o.sifOrgJed = p_sifvu
		UNION ALL SELECT o.sifOrgJed, o.sifNadOrgJed, g.razina + 1 FROM orgJed o JOIN gore g ON o.sifOrgJed = g.sifNadOrgJed
			WHERE o.sifOrgJed <> 1)
	SELECT g.sifOrgJed, n.nazOrgJed FROM gore g
	LEFT JOIN nazOrgJed n ON n.sifOrgJed = g.sifOrgJed AND n.oznJezik = p_jezik AND n.oznPadez = 'no'
	ORDER BY g.razina DESC
$$;

-- Parameters of the institution's certificates in the language (else in Croatian) and whether the
-- certificate states its purpose.
CREATE OR REPLACE FUNCTION getParamKPotvrdaStudStudijVU(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar, p_sifpotvrda integer)
RETURNS TABLE (naslovPotpisnika varchar, imePotpisnika varchar, potpisUvijekNaDno varchar, datotekaSaPotpisom varchar,
	datotekaSaLogom varchar, logoHeight integer, ispisPotpisnika varchar, naslovPotpisnika2 varchar, imePotpisnika2 varchar,
	datotekaSaPotpisom2 varchar, ispisSteceniNaziv varchar, ispisNastGodina varchar, ispisECTSbodova varchar,
	ispisNazMjestoUzNazVU varchar, tezinskiProsjekOcjena varchar, prefiksBrojPotvrde varchar, koristiSvrhu varchar)
LANGUAGE sql STABLE AS $$
	SELECT p.naslovPotpisnika, p.imePotpisnika, p.potpisUvijekNaDno, p.datotekaSaPotpisom, p.datotekaSaLogom, p.logoHeight,
		p.ispisPotpisnika, p.naslovPotpisnika2, p.imePotpisnika2, p.datotekaSaPotpisom2, p.ispisSteceniNaziv, p.ispisNastGodina,
		p.ispisECTSbodova, p.ispisNazMjestoUzNazVU, p.tezinskiProsjekOcjena, p.prefiksBrojPotvrde,
		coalesce((SELECT v.koristiSvrhu FROM potvrdaVU v WHERE v.sifPotvrda = p_sifpotvrda AND v.sifVU = p_sifvu), 'N')
	FROM paramPotvrdaVU p WHERE p.sifVU = p_sifvu AND p.oznJezik IN (p_jezik, 'hr')
	ORDER BY p.oznJezik = p_jezik DESC LIMIT 1
$$;

CREATE OR REPLACE FUNCTION getParamEPotvrdaStudStudijVU(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (datotekaSaLogom varchar, logoHeight integer, ispisSteceniNaziv varchar, ispisNastGodina varchar,
	ispisECTSbodova varchar, ispisNazMjestoUzNazVU varchar, tezinskiProsjekOcjena varchar)
LANGUAGE sql STABLE AS $$
	SELECT p.datotekaSaLogom, p.logoHeight, p.ispisSteceniNaziv, p.ispisNastGodina, p.ispisECTSbodova,
		p.ispisNazMjestoUzNazVU, p.tezinskiProsjekOcjena
	FROM getParamKPotvrdaStudStudijVU(p_jmbag, p_sifvu, p_par, p_jezik, NULL) p
$$;

-- The e-certificate's number (the institution's prefix, the year, the request) and its check code.
CREATE OR REPLACE FUNCTION getBrojDokumentaIKontrolniBroj(p_idzahtjev integer)
RETURNS TABLE (brojDokumenta varchar, kontrolniBroj varchar) LANGUAGE sql STABLE AS $$
	SELECT b.broj, upper(regexp_replace(substr(md5(b.broj || z.JMBAG || z.datZahtjev), 1, 16), '(....)(?!$)', '\1-', 'g'))
	FROM zahtjevPotvrda z,
		LATERAL (SELECT coalesce((SELECT p.prefiksBrojPotvrde FROM paramPotvrdaVU p WHERE p.sifVU = z.sifVU AND p.oznJezik = 'hr'), '')
			|| extract(year FROM z.datZahtjev) || '-' || lpad(z.idZahtjev::text, 6, '0') AS broj) b
	WHERE z.idZahtjev = p_idzahtjev
$$;

CREATE OR REPLACE FUNCTION getVrijemeIzdavanja() RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT to_char(LOCALTIMESTAMP, 'DD.MM.YYYY. HH24:MI:SS')
$$;

-- Passed courses, ECTS points and averages of the exams in a period (NULL: open); the four flags are
-- the product's selection switches: the first (1) counts recognised courses as well.
CREATE OR REPLACE FUNCTION getPolozenoUPeriodu(p_jmbag varchar, p_sifvu integer, p_par varchar, p_od date, p_do date,
	p_priznati integer, p_2 integer, p_3 integer, p_4 integer, p_rbrpotvrda integer)
RETURNS TABLE (polozenoPred smallint, osvojenoECTS numeric, brojOcjenaZaProsjek smallint, prosjekOcjena numeric, prosjekTezinski numeric)
LANGUAGE sql STABLE AS $$
	SELECT count(*)::smallint, coalesce(sum(p.ectsBod), 0), (count(*) FILTER (WHERE p.ulaziProsjek = 'D'))::smallint,
		round(avg(p.sifOcjena) FILTER (WHERE p.ulaziProsjek = 'D'), 3),
		round(sum(p.sifOcjena * p.ectsBod) FILTER (WHERE p.ulaziProsjek = 'D') / nullif(sum(p.ectsBod) FILTER (WHERE p.ulaziProsjek = 'D'), 0), 3)
	FROM potvrdaPredmeti(p_jmbag, p_sifvu, p_par) p
	WHERE p.sifOcjena IS NOT NULL AND (p_od IS NULL OR p.datumIspit >= p_od) AND (p_do IS NULL OR p.datumIspit <= p_do)
		AND (p_priznati = 1 OR coalesce(p.priznat, 'N') = 'N')
$$;

-- ECTS points earned so far; a passed course without ECTS points is the product's user error.
CREATE OR REPLACE FUNCTION getBrojECTSdoSadaNaVU(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS numeric LANGUAGE plpgsql STABLE AS $$
BEGIN
	IF EXISTS (SELECT 1 FROM getPredBezECTSNaStudijVUUkupno(p_jmbag, p_sifvu, p_par)) THEN
		RAISE EXCEPTION 'Potvrda - ECTS nisu upisani za predmete';
	END IF;
	RETURN (SELECT ects FROM potvrdaProsjek(p_jmbag, p_sifvu, p_par, NULL));
END $$;

CREATE OR REPLACE FUNCTION getPredBezECTSNaStudijVUUkupno(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS SETOF integer LANGUAGE sql STABLE AS $$
	SELECT sifPred FROM potvrdaPredmeti(p_jmbag, p_sifvu, p_par) WHERE sifOcjena IS NOT NULL AND ectsBod IS NULL ORDER BY sifPred
$$;

-- Recognised ECTS points at a transfer, with the institution transferred from.
CREATE OR REPLACE FUNCTION getPriznatiECTSPriPrijelazu(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS TABLE (sifVUPrijelaz integer, priznatoECTS numeric) LANGUAGE plpgsql STABLE AS $$
BEGIN
	IF EXISTS (SELECT 1 FROM getPredBezECTSNaStudijVUPriPrijelazu(p_jmbag, p_sifvu, p_par)) THEN
		RAISE EXCEPTION 'Potvrda - ECTS nisu upisani za predmete';
	END IF;
	RETURN QUERY SELECT s.sifVUPrijelaz,
		(SELECT coalesce(sum(p.ectsBod), 0) FROM potvrdaPredmeti(p_jmbag, p_sifvu, p_par) p WHERE p.priznat = 'D')
	FROM prijelazStud s WHERE s.JMBAG = p_jmbag AND s.sifVU = p_sifvu AND s.paralelniStudij = p_par;
END $$;

CREATE OR REPLACE FUNCTION getPredBezECTSNaStudijVUPriPrijelazu(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS SETOF integer LANGUAGE sql STABLE AS $$
	SELECT sifPred FROM potvrdaPredmeti(p_jmbag, p_sifvu, p_par) WHERE priznat = 'D' AND ectsBod IS NULL ORDER BY sifPred
$$;

CREATE OR REPLACE FUNCTION prosjekOcjenaStudij(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS TABLE (prosjekOcjena numeric, tezinskiProsjekOcjena numeric, sumaEctsBod numeric, sumaEctsBodOcekivano numeric, ocjenaSkala varchar)
LANGUAGE sql STABLE AS $$
	SELECT p.prosjek, p.tezinski, p.ects, p.ectsOcekivano, potvrdaOcjenaSkala() FROM potvrdaProsjek(p_jmbag, p_sifvu, p_par, NULL) p
$$;

-- The same for the courses of the enrolment before the academic year akGodinaOd.
CREATE OR REPLACE FUNCTION prosjekOcjenaStudijPrethAkGodina(p_jmbag varchar, p_sifvu integer, p_par varchar, p_akgodinaod integer)
RETURNS TABLE (akGodinaPreth smallint, prosjekOcjena numeric, tezinskiProsjekOcjena numeric, osvojioECTS numeric, ocjenaSkala varchar)
LANGUAGE sql STABLE AS $$
	SELECT g.akGodina, p.prosjek, p.tezinski, p.ects, potvrdaOcjenaSkala()
	FROM potvrdaUpis(p_jmbag, p_sifvu, p_par, p_akgodinaod) g, potvrdaProsjek(p_jmbag, p_sifvu, p_par, g.akGodina) p
$$;

CREATE OR REPLACE FUNCTION osvojioECTSUPrethAkGodina(p_sifvu integer, p_jmbag varchar, p_par varchar, p_akgodinaod integer)
RETURNS TABLE (akGodinaPreth smallint, osvojioECTS numeric) LANGUAGE sql STABLE AS $$
	SELECT akGodinaPreth, osvojioECTS FROM prosjekOcjenaStudijPrethAkGodina(p_jmbag, p_sifvu, p_par, p_akgodinaod)
$$;

-- Transcript: the passed courses with names and grades in the language, in the order of the exams.
CREATE OR REPLACE FUNCTION prijepisOcjenaPotvrda(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (sifPred integer, nazPred varchar, satiUkupno1 smallint, satiUkupno2 smallint, ectsBod numeric, datumIspit date,
	kratOcjena varchar, nazOcjena varchar, ulaziProsjek varchar, polazeSe varchar)
LANGUAGE sql STABLE AS $$
	SELECT p.sifPred, n.nazPred, p.satiUkupno1, p.satiUkupno2, p.ectsBod, p.datumIspit, o.kratOcjena, no.nazOcjena, p.ulaziProsjek, p.polazeSe
	FROM potvrdaPredmeti(p_jmbag, p_sifvu, p_par) p
	LEFT JOIN nazPred n ON n.sifPred = p.sifPred AND n.oznJezik = p_jezik
	LEFT JOIN ocjena o ON o.sifOcjena = p.sifOcjena
	LEFT JOIN nazOcjena no ON no.sifOcjena = p.sifOcjena AND no.oznJezik = p_jezik
	WHERE p.sifOcjena IS NOT NULL ORDER BY p.datumIspit, p.sifPred
$$;

-- The enrolled courses not passed yet, numbered.
CREATE OR REPLACE FUNCTION prijepisNepolozPredmetaPotvrda(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (rbrPred smallint, sifPred integer, nazPred varchar, satiUkupno1 smallint, satiUkupno2 smallint, ectsBod numeric,
	ulaziProsjek varchar, polazeSe varchar)
LANGUAGE sql STABLE AS $$
	SELECT (row_number() OVER (ORDER BY p.sifPred))::smallint, p.sifPred, n.nazPred, p.satiUkupno1, p.satiUkupno2, p.ectsBod,
		p.ulaziProsjek, p.polazeSe
	FROM potvrdaPredmeti(p_jmbag, p_sifvu, p_par) p
	LEFT JOIN nazPred n ON n.sifPred = p.sifPred AND n.oznJezik = p_jezik
	WHERE p.sifOcjena IS NULL ORDER BY p.sifPred
$$;

-- Additional ECTS points (vrsta 'D') and extracurricular activities (vrsta 'I'), in the language.
CREATE OR REPLACE FUNCTION potvrdaDodEcts(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar, p_vrsta varchar)
RETURNS TABLE (rbrEcts smallint, naziv varchar, ectsBod numeric, kratOcjena varchar, nazOcjena varchar, ulaziProsjek varchar)
LANGUAGE sql STABLE AS $$
	SELECT d.rbrEcts, d.naziv, d.ectsBod, o.kratOcjena, no.nazOcjena, d.ulaziProsjek
	FROM dodEctsBod d LEFT JOIN ocjena o ON o.sifOcjena = d.sifOcjena
	LEFT JOIN nazOcjena no ON no.sifOcjena = d.sifOcjena AND no.oznJezik = p_jezik
	WHERE d.JMBAG = p_jmbag AND d.sifVU = p_sifvu AND d.paralelniStudij = p_par AND d.vrsta = p_vrsta AND d.oznJezik = p_jezik
	ORDER BY d.rbrEcts
$$;

CREATE OR REPLACE FUNCTION prijepisDodECTSBodovaNaJeziku(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (rbrEcts smallint, naziv varchar, ectsBod numeric, kratOcjena varchar, nazOcjena varchar, ulaziProsjek varchar)
LANGUAGE sql STABLE AS $$ SELECT * FROM potvrdaDodEcts(p_jmbag, p_sifvu, p_par, p_jezik, 'D') $$;

CREATE OR REPLACE FUNCTION prijepisIzvanNastAktiv(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (rbrEcts smallint, naziv varchar, ectsBod numeric, kratOcjena varchar, nazOcjena varchar, ulaziProsjek varchar)
LANGUAGE sql STABLE AS $$ SELECT * FROM potvrdaDodEcts(p_jmbag, p_sifvu, p_par, p_jezik, 'I') $$;

-- Academic years in which the student's rights and obligations (mirujuPrava 'D'), or only the obligations, were suspended.
CREATE OR REPLACE FUNCTION getAkGodinaMirujuPravaIObveze(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS SETOF integer LANGUAGE sql STABLE AS $$
	SELECT akGodina::integer FROM mirovanje
	WHERE JMBAG = p_jmbag AND sifVU = p_sifvu AND paralelniStudij = p_par AND mirujuPrava = 'D' ORDER BY akGodina
$$;

CREATE OR REPLACE FUNCTION getAkGodinaMirujuObveze(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS SETOF integer LANGUAGE sql STABLE AS $$
	SELECT akGodina::integer FROM mirovanje
	WHERE JMBAG = p_jmbag AND sifVU = p_sifvu AND paralelniStudij = p_par AND mirujuPrava = 'N' ORDER BY akGodina
$$;

-- The institution the student transferred from, with the text that goes with it.
CREATE OR REPLACE FUNCTION getSifVUPrijelazSaZaStudij(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (sifVUPrijelaz integer, dodTekstPrelazVU varchar) LANGUAGE sql STABLE AS $$
	SELECT s.sifVUPrijelaz, s.dodTekstPrelaz FROM prijelazStud s
	WHERE s.JMBAG = p_jmbag AND s.sifVU = p_sifvu AND s.paralelniStudij = p_par
$$;

CREATE OR REPLACE FUNCTION getDatZavrsetakStudij(p_jmbag varchar, p_sifvu integer, p_par varchar)
RETURNS date LANGUAGE sql STABLE AS $$
	SELECT max(datZavrsetakStudij) FROM zavrsetakStudijStud WHERE JMBAG = p_jmbag AND sifVU = p_sifvu AND paralelniStudij = p_par
$$;

-- The level of study of the programme enrolled (up to the year of the given end of study), in the case and language.
CREATE OR REPLACE FUNCTION getRazStudijPadezNajeziku(p_jmbag varchar, p_sifvu integer, p_par varchar, p_padez varchar, p_jezik varchar, p_datum date)
RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT n.nazRazStudij FROM potvrdaSmjer(p_jmbag, p_sifvu, p_par, year(p_datum)) s
	JOIN nazRazStudij n ON n.sifRazStudij = s.sifRazStudij AND n.oznJezik = p_jezik AND n.oznPadez = p_padez
$$;

-- Whether the student is a guest, from which partner institution (and the unit above it) and mobility programme.
CREATE OR REPLACE FUNCTION studentGostPartnerProgram(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar,
	p_padezorgjed varchar, p_padeznadorgjed varchar, p_padezprogram varchar)
RETURNS TABLE (gost varchar, sifOrgJedPartner integer, nazOrgJedPartner varchar, sifNadOrgJedPartner integer,
	nazNadOrgJedPartner varchar, sifProgramMobilnosti smallint, nazProgramMobilnosti varchar)
LANGUAGE sql STABLE AS $$
	SELECT CASE WHEN g.JMBAG IS NULL THEN 'N' ELSE 'D' END::varchar, g.sifOrgJedPartner, n.nazOrgJed, o.sifNadOrgJed, nn.nazOrgJed,
		g.sifProgramLL, pl.nazProgramLL
	FROM studStudijVU s
	LEFT JOIN studentGost g ON g.JMBAG = s.JMBAG AND g.sifVU = s.sifVU AND g.paralelniStudij = s.paralelniStudij
	LEFT JOIN orgJed o ON o.sifOrgJed = g.sifOrgJedPartner
	LEFT JOIN nazOrgJed n ON n.sifOrgJed = g.sifOrgJedPartner AND n.oznJezik = p_jezik AND n.oznPadez = p_padezorgjed
	LEFT JOIN nazOrgJed nn ON nn.sifOrgJed = o.sifNadOrgJed AND nn.oznJezik = p_jezik AND nn.oznPadez = p_padeznadorgjed
	LEFT JOIN programLLML pl ON pl.sifProgramLL = g.sifProgramLL AND pl.oznJezik = p_jezik AND pl.oznPadez = p_padezprogram
	WHERE s.JMBAG = p_jmbag AND s.sifVU = p_sifvu AND s.paralelniStudij = p_par
$$;

CREATE OR REPLACE FUNCTION studentGost(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (gost varchar, sifOrgJedPartner integer, nazOrgJedPartner varchar, nazNadOrgJedPartner varchar)
LANGUAGE sql STABLE AS $$
	SELECT g.gost, g.sifOrgJedPartner, g.nazOrgJedPartner, g.nazNadOrgJedPartner
	FROM studentGostPartnerProgram(p_jmbag, p_sifvu, p_par, p_jezik, 'no', 'no', 'no') g
$$;

-- The programmes the student enrolled (part 1 or 2 of the study, or all), names in the cases and language.
CREATE OR REPLACE FUNCTION potvrdaSmjerovi(p_jmbag varchar, p_sifvu integer, p_par varchar, p_padeztip varchar, p_padezsmjer varchar,
	p_jezik varchar, p_dio integer)
RETURNS TABLE (sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspisGrupa smallint, rbrIspisSmjer smallint)
LANGUAGE sql STABLE AS $$
	SELECT u.sifSmjer, n.nazSmjer, s.sifTipSmjer, t.nazTipSmjer, u.rbrIspisGrupa, u.rbrIspisSmjer
	FROM (SELECT DISTINCT ON (x.sifSmjer) x.* FROM upisSmjer x
		WHERE x.JMBAG = p_jmbag AND x.sifVU = p_sifvu AND x.paralelniStudij = p_par AND (p_dio IS NULL OR x.dioStudija = p_dio)
		ORDER BY x.sifSmjer, x.akGodina DESC) u
	JOIN smjer s ON s.sifSmjer = u.sifSmjer
	LEFT JOIN nazSmjer n ON n.sifSmjer = u.sifSmjer AND n.oznJezik = p_jezik AND n.oznPadez = p_padezsmjer
	LEFT JOIN nazTipSmjer t ON t.sifTipSmjer = s.sifTipSmjer AND t.oznJezik = p_jezik AND t.oznPadez = p_padeztip
	ORDER BY u.rbrIspisGrupa, u.rbrIspisSmjer
$$;

CREATE OR REPLACE FUNCTION getSviSmjeroviStudPadezNaJeziku(p_jmbag varchar, p_sifvu integer, p_par varchar, p_padeztip varchar,
	p_padezsmjer varchar, p_jezik varchar)
RETURNS TABLE (sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspisGrupa smallint, rbrIspisSmjer smallint)
LANGUAGE sql STABLE AS $$ SELECT * FROM potvrdaSmjerovi(p_jmbag, p_sifvu, p_par, p_padeztip, p_padezsmjer, p_jezik, NULL) $$;

CREATE OR REPLACE FUNCTION getSviSmjeroviStudPadezPrviDioNajeziku(p_jmbag varchar, p_sifvu integer, p_par varchar, p_padeztip varchar,
	p_padezsmjer varchar, p_jezik varchar)
RETURNS TABLE (sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspisGrupa smallint, rbrIspisSmjer smallint)
LANGUAGE sql STABLE AS $$ SELECT * FROM potvrdaSmjerovi(p_jmbag, p_sifvu, p_par, p_padeztip, p_padezsmjer, p_jezik, 1) $$;

CREATE OR REPLACE FUNCTION getSviSmjeroviStudPadezDrugiDioNaJeziku(p_jmbag varchar, p_sifvu integer, p_par varchar, p_padeztip varchar,
	p_padezsmjer varchar, p_jezik varchar)
RETURNS TABLE (sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspisGrupa smallint, rbrIspisSmjer smallint)
LANGUAGE sql STABLE AS $$ SELECT * FROM potvrdaSmjerovi(p_jmbag, p_sifvu, p_par, p_padeztip, p_padezsmjer, p_jezik, 2) $$;

-- In the session language: that the student repeats the year of study (two enrolments of the same year), else NULL.
CREATE OR REPLACE FUNCTION getTekstPonavlja(p_jmbag varchar, p_sifvu integer, p_par varchar, p_sifpotvrda integer, p_sifsvrha integer)
RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT format(t.tekst, g.nastGodina) FROM potvrdaUpis(p_jmbag, p_sifvu, p_par, NULL) g
	JOIN potvrdaUpis(p_jmbag, p_sifvu, p_par, g.akGodina) h ON h.nastGodina = g.nastGodina
	JOIN tekstPotvrdeJezik t ON t.oznTekst = 'ponavlja' AND t.oznJezik = getDefaultJezik()
$$;

-- The end of study: final exam, its grades (written, oral, overall) in the language, the study's averages,
-- the date, the title earned and the kind of study completed.
CREATE OR REPLACE FUNCTION getPotvrDiplNaJeziku(p_jmbag varchar, p_sifvu integer, p_par varchar, p_jezik varchar)
RETURNS TABLE (nazZavrsIspit varchar, kratOcjenaPism varchar, nazOcjenaPism varchar, kratOcjenaUsm varchar, nazOcjenaUsm varchar,
	kratOcjenaUkup varchar, nazOcjenaUkup varchar, ukupProsjek numeric, ukupTezinskiProsjek numeric, ocjenaSkala varchar,
	datDiplomiranja date, stecenNaslov varchar, tipZavrsStudij varchar)
LANGUAGE sql STABLE AS $$
	SELECT n.nazZavrsIspit, op.kratOcjena, (SELECT nazOcjena FROM nazOcjena WHERE sifOcjena = i.sifOcjenaPism AND oznJezik = p_jezik),
		ou.kratOcjena, (SELECT nazOcjena FROM nazOcjena WHERE sifOcjena = i.sifOcjenaUsm AND oznJezik = p_jezik),
		ok.kratOcjena, (SELECT nazOcjena FROM nazOcjena WHERE sifOcjena = i.sifOcjenaUkup AND oznJezik = p_jezik),
		p.prosjek, p.tezinski, potvrdaOcjenaSkala(), z.datum, n.stecenNaslov, n.tipZavrsStudij
	FROM (SELECT getDatZavrsetakStudij(p_jmbag, p_sifvu, p_par) AS datum) z
	LEFT JOIN zavrsniIspitStud i ON i.JMBAG = p_jmbag AND i.sifVU = p_sifvu AND i.paralelniStudij = p_par
	LEFT JOIN ocjena op ON op.sifOcjena = i.sifOcjenaPism
	LEFT JOIN ocjena ou ON ou.sifOcjena = i.sifOcjenaUsm
	LEFT JOIN ocjena ok ON ok.sifOcjena = i.sifOcjenaUkup
	LEFT JOIN potvrdaSmjer(p_jmbag, p_sifvu, p_par, NULL) s ON true
	LEFT JOIN nazZavrsSmjer n ON n.sifSmjer = s.sifSmjer AND n.oznJezik = p_jezik
	LEFT JOIN potvrdaProsjek(p_jmbag, p_sifvu, p_par, NULL) p ON true
	WHERE z.datum IS NOT NULL
$$;
