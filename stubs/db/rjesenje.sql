-- Stand-in for the product's stored procedures that the decisions (isvu.util.rjesenje: RjesenjePrelaz,
-- RjesenjeZaduzenja) call: PostgreSQL functions of the same names, arguments in the callers' order, result
-- columns in the order the callers bind them, computed from the tables of schema.sql. Names come in the
-- session language (getDefaultJezik()). An enrolment (upisGodine) is known by sifUpGod; an enrolment made
-- by a transfer names the old one in sifUpGodStari. A grade of 2 or more is a pass.

-- The data of one enrolment: way of study, academic years, year of study, the programme's length in teaching
-- units (smjer.trajeElUstNast of its first programme) and the units enrolled up to this year, with the unit's
-- name in the genitive (after "of all") and in the nominative.
CREATE FUNCTION upisniPodaciUpisGodine(sifUpGod integer) RETURNS TABLE (oznNacIzvStudij varchar, akGodinaOd smallint,
	akGodinaDo smallint, nastGodina smallint, ukupnoElUstNast smallint, nazElUstNastUk varchar, upisanElUstNast smallint,
	nazElUstNastUpisan varchar) LANGUAGE sql STABLE AS $$
	SELECT u.oznNacIzvStudij, u.akGodina, (u.akGodina + 1)::smallint, u.nastGodina, s.trajeElUstNast,
		(SELECT n.nazElUstNast FROM nazElUstNast n WHERE n.oznElUstNast = s.oznElUstNast AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'ge'),
		(u.nastGodina * e.brojElAkGod)::smallint,
		(SELECT n.nazElUstNast FROM nazElUstNast n WHERE n.oznElUstNast = s.oznElUstNast AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no')
	FROM upisGodine u
	LEFT JOIN LATERAL (SELECT sm.* FROM upisSmjer us JOIN smjer sm ON sm.sifSmjer = us.sifSmjer
		WHERE us.sifUpGod = u.sifUpGod ORDER BY us.rbrIspisGrupa, us.rbrIspisSmjer LIMIT 1) s ON TRUE
	LEFT JOIN elUstNast e ON e.oznElUstNast = s.oznElUstNast
	WHERE u.sifUpGod = $1
$$;

-- The programmes of one enrolment in print order, their names and their types' names in the cases given.
CREATE FUNCTION smjeroviUpisGodine(sifUpGod integer, padezNazTipSmjer varchar, padezNazSmjer varchar) RETURNS TABLE (
	sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar, rbrIspisGrupa smallint, rbrIspisSmjer smallint)
	LANGUAGE sql STABLE AS $$
	SELECT s.sifSmjer, n.nazSmjer, s.sifTipSmjer, t.nazTipSmjer, us.rbrIspisGrupa, us.rbrIspisSmjer
	FROM upisSmjer us JOIN smjer s ON s.sifSmjer = us.sifSmjer
	LEFT JOIN nazSmjer n ON n.sifSmjer = s.sifSmjer AND n.oznJezik = getDefaultJezik() AND n.oznPadez = $3
	LEFT JOIN nazTipSmjer t ON t.sifTipSmjer = s.sifTipSmjer AND t.oznJezik = getDefaultJezik() AND t.oznPadez = $2
	WHERE us.sifUpGod = $1
	ORDER BY us.rbrIspisGrupa, us.rbrIspisSmjer, s.sifSmjer
$$;

-- The student's latest enrolment at the institution.
CREATE FUNCTION zadnjiUpisGodine(JMBAG varchar, sifVU integer, paralelniStudij varchar) RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT u.sifUpGod FROM upisGodine u WHERE u.JMBAG = $1 AND u.sifVU = $2 AND u.paralelniStudij = $3 ORDER BY u.akGodina DESC LIMIT 1
$$;

-- The enrolment that the transfer from the old enrolment sifUpGodStari made.
CREATE FUNCTION upisGodinePrijelaz(sifUpGodStari integer, JMBAG varchar, sifVU integer, paralelniStudij varchar) RETURNS integer
	LANGUAGE sql STABLE AS $$
	SELECT u.sifUpGod FROM upisGodine u WHERE u.sifUpGodStari = $1 AND u.JMBAG = $2 AND u.sifVU = $3 AND u.paralelniStudij = $4
	ORDER BY u.akGodina LIMIT 1
$$;

-- Passed subjects of the old enrolment (of this student) recognised at the transfer: the best grade won before
-- the academic year akGodina began (1 October).
CREATE FUNCTION priznatiPredmeti(sifUpGodStari integer, JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina integer)
	RETURNS TABLE (sifPred integer, nazPred varchar, satiUkupno1 smallint, satiUkupno2 smallint, ectsBod numeric, datumIspit date,
	ocjena smallint, ulaziProsjek varchar, polazeSe varchar) LANGUAGE sql STABLE AS $$
	SELECT DISTINCT ON (up.sifPred) up.sifPred, p.nazPred, up.satiUkupno1, up.satiUkupno2, up.ectsBod, i.datumIspit, i.ocjena,
		up.ulaziProsjek, up.polazeSe
	FROM upisGodine u JOIN upisPred up ON up.sifUpGod = u.sifUpGod
	JOIN ispitStud i ON i.JMBAG = u.JMBAG AND i.sifVU = u.sifVU AND i.paralelniStudij = u.paralelniStudij AND i.sifPred = up.sifPred
	LEFT JOIN pred p ON p.sifPred = up.sifPred
	WHERE u.sifUpGod = $1 AND u.JMBAG = $2 AND u.sifVU = $3 AND u.paralelniStudij = $4
		AND i.ocjena >= 2 AND i.datumIspit < make_date($5, 10, 1)
	ORDER BY up.sifPred, i.ocjena DESC, i.datumIspit DESC
$$;

-- Subjects of the enrolment in akGodina that the student has not passed, numbered by name.
CREATE FUNCTION nepolozeniPredmeti(JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina integer) RETURNS TABLE (
	rbrPred smallint, sifPred integer, nazPred varchar, satiUkupno1 smallint, satiUkupno2 smallint, ectsBod numeric,
	ulaziProsjek varchar, polazeSe varchar) LANGUAGE sql STABLE AS $$
	SELECT (row_number() OVER (ORDER BY p.nazPred, up.sifPred))::smallint, up.sifPred, p.nazPred, up.satiUkupno1, up.satiUkupno2,
		up.ectsBod, up.ulaziProsjek, up.polazeSe
	FROM upisGodine u JOIN upisPred up ON up.sifUpGod = u.sifUpGod
	LEFT JOIN pred p ON p.sifPred = up.sifPred
	WHERE u.JMBAG = $1 AND u.sifVU = $2 AND u.paralelniStudij = $3 AND u.akGodina = $4
		AND NOT EXISTS (SELECT 1 FROM ispitStud i WHERE i.JMBAG = u.JMBAG AND i.sifVU = u.sifVU
			AND i.paralelniStudij = u.paralelniStudij AND i.sifPred = up.sifPred AND i.ocjena >= 2)
	ORDER BY 1
$$;

-- ---------------------------------------------------------------- called by isvu.util.rjesenje

-- The header: the institution and the units above it, topmost first, named in the nominative.
CREATE FUNCTION getZaglOrgJed(sifVU integer) RETURNS TABLE (sifOrgJed integer, nazOrgJed varchar) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore(sifOrgJed, sifNadOrgJed, razina) AS (
		SELECT o.sifOrgJed, o.sifNadOrgJed, 0 FROM orgJed o WHERE o.sifOrgJed = $1
		UNION ALL
		SELECT o.sifOrgJed, o.sifNadOrgJed, g.razina + 1 FROM gore g JOIN orgJed o ON o.sifOrgJed = g.sifNadOrgJed)
	SELECT g.sifOrgJed, n.nazOrgJed FROM gore g
	LEFT JOIN nazOrgJed n ON n.sifOrgJed = g.sifOrgJed AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no'
	ORDER BY g.razina DESC
$$;

CREATE FUNCTION getParamRjesenjePrijelazVU(sifVU integer, oznJezik varchar) RETURNS TABLE (naslovPotpisnika varchar,
	imePotpisnika varchar, potpisUvijekNaDno varchar, datotekaSaPotpisom varchar, datotekaSaLogom varchar, logoHeight integer,
	ispisECTSbodova varchar, ispisNazMjestoUzNazVU varchar, tezinskiProsjekOcjena varchar, prefiksBrojPotvrde varchar)
	LANGUAGE sql STABLE AS $$
	SELECT p.naslovPotpisnika, p.imePotpisnika, p.potpisUvijekNaDno, p.datotekaSaPotpisom, p.datotekaSaLogom, p.logoHeight,
		p.ispisECTSbodova, p.ispisNazMjestoUzNazVU, p.tezinskiProsjekOcjena, p.prefiksBrojPotvrde
	FROM paramRjesenjePrijelazVU p WHERE p.sifVU = $1 AND p.oznJezik = $2
$$;

-- Enrolment data of the student's latest enrolment.
CREATE FUNCTION getUpisniPodaci(JMBAG varchar, sifVU integer, paralelniStudij varchar) RETURNS TABLE (oznNacIzvStudij varchar,
	akGodinaOd smallint, akGodinaDo smallint, nastGodina smallint, ukupnoElUstNast smallint, nazElUstNastUk varchar,
	upisanElUstNast smallint, nazElUstNastUpisan varchar) LANGUAGE sql STABLE AS $$
	SELECT * FROM upisniPodaciUpisGodine(zadnjiUpisGodine($1, $2, $3))
$$;

-- Enrolment data of the enrolment in akGodina that the transfer from sifUpGodStari made, and its decision's number.
CREATE FUNCTION getUpisniPodaciRjesenjePrijelaz(sifUpGodStari integer, JMBAG varchar, sifVU integer, paralelniStudij varchar,
	akGodina integer) RETURNS TABLE (oznNacIzvStudij varchar, akGodinaOd smallint, akGodinaDo smallint, nastGodina smallint,
	ukupnoElUstNast smallint, nazElUstNastUk varchar, upisanElUstNast smallint, nazElUstNastUpisan varchar, brojRjesenje varchar)
	LANGUAGE sql STABLE AS $$
	SELECT d.*, u.brojRjesenje FROM upisGodine u, upisniPodaciUpisGodine(u.sifUpGod) d
	WHERE u.sifUpGodStari = $1 AND u.JMBAG = $2 AND u.sifVU = $3 AND u.paralelniStudij = $4 AND u.akGodina = $5
$$;

CREATE FUNCTION getSviSmjeroviStudPadez(JMBAG varchar, sifVU integer, paralelniStudij varchar, padezNazTipSmjer varchar,
	padezNazSmjer varchar) RETURNS TABLE (sifSmjer integer, nazSmjer varchar, sifTipSmjer integer, nazTipSmjer varchar,
	rbrIspisGrupa smallint, rbrIspisSmjer smallint) LANGUAGE sql STABLE AS $$
	SELECT * FROM smjeroviUpisGodine(zadnjiUpisGodine($1, $2, $3), $4, $5)
$$;

CREATE FUNCTION getSviSmjeroviStudPadezRjesPrelaz(sifUpGodStari integer, JMBAG varchar, sifVU integer, paralelniStudij varchar,
	padezNazTipSmjer varchar, padezNazSmjer varchar) RETURNS TABLE (sifSmjer integer, nazSmjer varchar, sifTipSmjer integer,
	nazTipSmjer varchar, rbrIspisGrupa smallint, rbrIspisSmjer smallint) LANGUAGE sql STABLE AS $$
	SELECT * FROM smjeroviUpisGodine(upisGodinePrijelaz($1, $2, $3, $4), $5, $6)
$$;

-- The recognised grades, by subject name.
CREATE FUNCTION prijepisOcjenaRjesenjePrijelaz(sifUpGodStari integer, JMBAG varchar, sifVU integer, paralelniStudij varchar,
	akGodina integer) RETURNS TABLE (sifPred integer, nazPred varchar, satiUkupno1 smallint, satiUkupno2 smallint, ectsBod numeric,
	datumIspit date, kratOcjena varchar, nazOcjena varchar, ulaziProsjek varchar, polazeSe varchar) LANGUAGE sql STABLE AS $$
	SELECT r.sifPred, r.nazPred, r.satiUkupno1, r.satiUkupno2, r.ectsBod, r.datumIspit, o.kratOcjena, o.nazOcjena, r.ulaziProsjek,
		r.polazeSe
	FROM priznatiPredmeti($1, $2, $3, $4, $5) r LEFT JOIN ocjena o ON o.sifOcjena = r.ocjena
	ORDER BY r.nazPred, r.sifPred
$$;

CREATE FUNCTION prijepisNepolozPredmetaRjesenjePrijelaz(JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina integer)
	RETURNS TABLE (rbrPred smallint, sifPred integer, nazPred varchar, satiUkupno1 smallint, satiUkupno2 smallint, ectsBod numeric,
	ulaziProsjek varchar, polazeSe varchar) LANGUAGE sql STABLE AS $$
	SELECT * FROM nepolozeniPredmeti($1, $2, $3, $4)
$$;

-- Average of the recognised grades that count towards it (ulaziProsjek 'D'), the ECTS credits recognised, and the
-- credits of all subjects of the old enrolment.
CREATE FUNCTION prosjekOcjenaStudijRjesenjePrijelaz(sifUpGodStari integer, JMBAG varchar, sifVU integer, paralelniStudij varchar,
	akGodina integer) RETURNS TABLE (prosjekOcjena numeric, sumaEctsBod numeric, sumaEctsBodOcekivano numeric) LANGUAGE sql STABLE AS $$
	SELECT round(avg(r.ocjena) FILTER (WHERE r.ulaziProsjek = 'D'), 3), coalesce(sum(r.ectsBod), 0),
		(SELECT coalesce(sum(up.ectsBod), 0) FROM upisGodine u JOIN upisPred up ON up.sifUpGod = u.sifUpGod
			WHERE u.sifUpGod = $1 AND u.JMBAG = $2 AND u.sifVU = $3 AND u.paralelniStudij = $4)
	FROM priznatiPredmeti($1, $2, $3, $4, $5) r
$$;

-- Tuition for the credits of the unpassed subjects of the enrolment in akGodina taught in teaching unit rbrElUstNast
-- (1: hours in the first unit, 2: in the second), at the institution's price per credit for that year.
CREATE FUNCTION skolarinaZaUpisaneECTSBodove(JMBAG varchar, sifVU integer, paralelniStudij varchar, akGodina integer,
	rbrElUstNast integer) RETURNS TABLE (tekstSkolarina varchar) LANGUAGE sql STABLE AS $$
	SELECT format('Školarina za %s upisanih ECTS bodova iznosi %s EUR (%s EUR po ECTS bodu).',
		replace(trim_scale(b.ects)::text, '.', ','), replace(round(b.ects * c.iznosECTSBod, 2)::text, '.', ','),
		replace(c.iznosECTSBod::text, '.', ','))::varchar
	FROM (SELECT coalesce(sum(n.ectsBod), 0) AS ects FROM nepolozeniPredmeti($1, $2, $3, $4) n
		WHERE CASE $5 WHEN 1 THEN n.satiUkupno1 WHEN 2 THEN n.satiUkupno2 END > 0) b
	JOIN skolarinaECTSBod c ON c.sifVU = $2 AND c.akGodina = $4
$$;

-- Payment data for the student's tuition debt: the institution's account, a reference of JMBAG and years, the debt
-- (the negative balance, in kuna) and its value in euro at the fixed conversion rate 7.53450.
CREATE FUNCTION getPodaciIspisZaduzenjaIZU(JMBAG varchar, sifVU integer, akGodina integer, nastGodina integer,
	paralelniStudij varchar) RETURNS TABLE (ziroRacun varchar, model varchar, pozivNaBroj varchar, sifNamjena varchar,
	svrhaUplate varchar, iznosKN numeric, iznosEUR numeric, sifTran integer) LANGUAGE sql STABLE AS $$
	SELECT v.ziroRacun, v.model, (e.JMBAG || '-' || e.akGodina || '-' || e.nastGodina)::varchar, v.sifNamjena,
		format('Školarina %s./%s., %s. godina', e.akGodina, e.akGodina + 1, e.nastGodina)::varchar,
		greatest(-e.saldoNaDanKN, 0), round(greatest(-e.saldoNaDanKN, 0) / 7.53450, 2), v.sifTran
	FROM evidSkolarinaGlava e LEFT JOIN uplataVU v ON v.sifVU = e.sifVU
	WHERE e.JMBAG = $1 AND e.sifVU = $2 AND e.akGodina = $3 AND e.nastGodina = $4 AND e.paralelniStudij = $5
$$;
