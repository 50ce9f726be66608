-- Stand-in for the product's stored procedures that the study programme (NasprogXML), the calendar
-- (KalendarXmlReport) and the unit reports call: PostgreSQL functions of the same names,
-- computing their results from the tables in schema.sql. Those that fill session temp tables are
-- PROCEDUREs (run with CALL); the others are read as SELECT * FROM p(...).

-- The teaching types of an institution in a year, in print order and named in the session language:
-- the laboratory ones (vrNastVUAkGodina.labVrNast = 'D') and all the others.
CREATE FUNCTION vrNastVUPoVrsti(p_sifVU integer, p_akGodina integer, p_lab varchar)
RETURNS TABLE (oznVrNast varchar, rbrVrNastVU integer, nazVrNast varchar) LANGUAGE sql STABLE AS $$
	SELECT v.oznVrNast, v.rbrVrNastVU::integer, n.nazVrNast
	  FROM vrNastVUAkGodina v LEFT JOIN nazVrNast n ON n.oznVrNast = v.oznVrNast AND n.oznJezik = getDefaultJezik()
	 WHERE v.sifVU = p_sifVU AND v.akGodina = p_akGodina AND coalesce(v.labVrNast, 'N') = p_lab
	 ORDER BY v.rbrVrNastVU, v.oznVrNast
$$;
CREATE FUNCTION getLabVrNastVUAkGodina(p_sifVU integer, p_akGodina integer)
RETURNS TABLE (oznLabVrNastVU varchar, rbrLabVrNastVU integer, nazVrNastVU varchar) LANGUAGE sql STABLE AS $$
	SELECT * FROM vrNastVUPoVrsti(p_sifVU, p_akGodina, 'D')
$$;
CREATE FUNCTION getVrNastVUAkGodina(p_sifVU integer, p_akGodina integer)
RETURNS TABLE (oznVrNastVU varchar, rbrVrNastVU integer, nazVrNastVU varchar) LANGUAGE sql STABLE AS $$
	SELECT * FROM vrNastVUPoVrsti(p_sifVU, p_akGodina, 'N')
$$;

-- The root of the study structure that the element belongs to: its topmost ancestor (smjer.sifNadSmjer).
CREATE FUNCTION getKorijenStudijZaSmjer(p_sifVU integer, p_sifSmjer integer) RETURNS integer LANGUAGE sql STABLE AS $$
	WITH RECURSIVE gore (sifSmjer, sifNadSmjer, razina) AS (
		SELECT s.sifSmjer, s.sifNadSmjer, 0 FROM smjer s WHERE s.sifVU = p_sifVU AND s.sifSmjer = p_sifSmjer
		UNION ALL
		SELECT s.sifSmjer, s.sifNadSmjer, g.razina + 1 FROM smjer s JOIN gore g ON s.sifSmjer = g.sifNadSmjer
		 WHERE s.sifVU = p_sifVU AND g.razina < 100)
	SELECT sifSmjer FROM gore ORDER BY razina DESC LIMIT 1
$$;

-- The direct sub-elements of a study element that have a programme in the year. Semesters count from
-- the start of the study: a sub-element starts after the semesters reached so far (p_doKamo) and lasts
-- until its own sub-elements are chosen (brElUpisPod) or, having none, until its end (trajeElUstNast).
CREATE FUNCTION podrSmjeroviPrviN(p_sifSmjer integer, p_sifVU integer, p_akGodina integer, p_doKamo integer)
RETURNS TABLE (podrSifSmjer integer, podrRbr smallint, podrPocetniSemestar smallint, podrTrajanjeSemestaraPrijeNovogUpisa smallint)
LANGUAGE sql STABLE AS $$
	SELECT s.sifSmjer, (row_number() OVER (ORDER BY s.sifSmjer))::smallint, (p_doKamo + 1)::smallint,
	       (coalesce(s.brElUpisPod, s.trajeElUstNast) - p_doKamo)::smallint
	  FROM smjer s
	 WHERE s.sifNadSmjer = p_sifSmjer AND s.sifVU = p_sifVU
	   AND EXISTS (SELECT 1 FROM nasProgSmjer n WHERE n.sifSmjer = s.sifSmjer AND n.sifVU = p_sifVU AND n.akGodina = p_akGodina)
	 ORDER BY s.sifSmjer
$$;

-- The programmes of the same semester and year of the element's ancestors, the nearest first
-- (their subjects belong to the element's semester too).
CREATE FUNCTION nadrNasProgSmjer(p_sifNasProgSmjer integer) RETURNS SETOF integer LANGUAGE sql STABLE AS $$
	WITH RECURSIVE np AS (SELECT * FROM nasProgSmjer WHERE sifNasProgSmjer = p_sifNasProgSmjer),
	gore (sifSmjer, razina) AS (
		SELECT s.sifNadSmjer, 1 FROM smjer s, np WHERE s.sifSmjer = np.sifSmjer AND s.sifNadSmjer IS NOT NULL
		UNION ALL
		SELECT s.sifNadSmjer, g.razina + 1 FROM smjer s JOIN gore g ON s.sifSmjer = g.sifSmjer
		 WHERE s.sifNadSmjer IS NOT NULL AND g.razina < 100)
	SELECT n.sifNasProgSmjer FROM nasProgSmjer n, gore g, np
	 WHERE n.sifSmjer = g.sifSmjer AND n.sifVU = np.sifVU AND n.akGodina = np.akGodina
	   AND n.rbrElUstNastUpis = np.rbrElUstNastUpis
	 ORDER BY g.razina
$$;

-- The elective groups offered in a programme, each top group (nivo 0) followed by its subgroups, in print
-- order; names and rule texts in the given language (NULL where the translation is missing).
CREATE FUNCTION izbGrupeRekurz(p_sifNasProgSmjer integer, p_oznJezik varchar)
RETURNS TABLE (sifIzbGrupa integer, sifNadIzbGrupa integer, sifNasProgSmjer integer, sifSmjer integer,
	rbrElUstNastUpis smallint, nazIzbGrupa varchar, sifVrPravilo integer, opisVrPravilo varchar, tekstPravilo varchar,
	imaPodredjene varchar, nivo smallint, rbrIspis smallint) LANGUAGE sql STABLE AS $$
	WITH RECURSIVE g AS (
		SELECT p.*, 0 AS nivo, ARRAY[coalesce(p.rbrIspis, 0), p.sifIzbGrupa] AS put
		  FROM ponudaIzbGrupa p WHERE p.sifNasProgSmjer = p_sifNasProgSmjer AND p.sifNadIzbGrupa IS NULL
		UNION ALL
		SELECT p.*, g.nivo + 1, g.put || ARRAY[coalesce(p.rbrIspis, 0), p.sifIzbGrupa]
		  FROM ponudaIzbGrupa p JOIN g ON p.sifNadIzbGrupa = g.sifIzbGrupa AND p.sifNasProgSmjer = g.sifNasProgSmjer
		 WHERE g.nivo < 100)
	SELECT g.sifIzbGrupa, g.sifNadIzbGrupa, g.sifNasProgSmjer, n.sifSmjer, n.rbrElUstNastUpis, ng.nazIzbGrupa,
	       g.sifVrPravilo, vp.opisVrPravilo, (vp.opisVrPravilo || coalesce(' ' || g.brPravilo, ''))::varchar,
	       CASE WHEN EXISTS (SELECT 1 FROM ponudaIzbGrupa d WHERE d.sifNadIzbGrupa = g.sifIzbGrupa
	                            AND d.sifNasProgSmjer = g.sifNasProgSmjer) THEN 'D' ELSE 'N' END::varchar,
	       g.nivo::smallint, g.rbrIspis
	  FROM g JOIN nasProgSmjer n ON n.sifNasProgSmjer = g.sifNasProgSmjer
	  LEFT JOIN nazIzbGrupa ng ON ng.sifIzbGrupa = g.sifIzbGrupa AND ng.oznJezik = p_oznJezik
	  LEFT JOIN nazVrPraviloIzbP vp ON vp.sifVrPravilo = g.sifVrPravilo AND vp.oznJezik = p_oznJezik
	 ORDER BY g.put
$$;

-- The element of the academic year (1 winter, 2 summer ...) that a semester of the study falls on.
CREATE FUNCTION getRbrElUAkGod(p_rbrElUstNast integer, p_brojElAkGod integer) RETURNS integer LANGUAGE sql IMMUTABLE AS $$
	SELECT (p_rbrElUstNast - 1) % nullif(p_brojElAkGod, 0) + 1
$$;

-- The session's maps of the subjects in the programme being written: tmpKompPredMap (one row per
-- component) and tmpPredMap (one row per subject), made empty.
CREATE PROCEDURE resetTmpPredMap() LANGUAGE plpgsql AS $$
BEGIN
	CREATE TEMP TABLE IF NOT EXISTS tmpKompPredMap (sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint,
		optKIPLabVN varchar, optKIPSveVN varchar);
	CREATE TEMP TABLE IF NOT EXISTS tmpPredMap (sifPred integer, brojKIPova integer, optPredLabVN varchar, optPredSveVN varchar);
	DELETE FROM tmpKompPredMap;
	DELETE FROM tmpPredMap;
END $$;

-- The hours of a component of a subject's execution (of all its components where p_rbrKompIzvPred is NULL):
-- one number per laboratory teaching type (p_lab 'D') or per other type ('N'), space-separated, in the
-- print order of the subject's institution (the lists of its latest year).
CREATE FUNCTION optPoVrNast(p_sifPred integer, p_rbrIzvedba integer, p_rbrKompIzvPred integer, p_lab varchar)
RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT string_agg(coalesce((SELECT sum(o.brSati) FROM optKompIzvPred o
		 WHERE o.sifPred = p_sifPred AND o.rbrIzvedba = p_rbrIzvedba AND o.oznVrNast = v.oznVrNast
		   AND (p_rbrKompIzvPred IS NULL OR o.rbrKompIzvPred = p_rbrKompIzvPred)), 0)::text, ' '
		ORDER BY v.rbrVrNastVU, v.oznVrNast)::varchar
	  FROM pred p, vrNastVUPoVrsti(p.sifVU, (SELECT max(a.akGodina) FROM vrNastVUAkGodina a WHERE a.sifVU = p.sifVU), p_lab) v
	 WHERE p.sifPred = p_sifPred
$$;

-- Puts a subject's component into the session's maps (each component and each subject once), with
-- its workload, the workload of the whole execution and its number of components.
CREATE PROCEDURE addTmpPredMap(p_sifPred integer, p_rbrIzvedba integer, p_rbrKompIzvPred integer) LANGUAGE plpgsql AS $$
BEGIN
	IF NOT EXISTS (SELECT 1 FROM tmpKompPredMap t WHERE t.sifPred = p_sifPred AND t.rbrIzvedba = p_rbrIzvedba
	                  AND t.rbrKompIzvPred = p_rbrKompIzvPred) THEN
		INSERT INTO tmpKompPredMap VALUES (p_sifPred, p_rbrIzvedba, p_rbrKompIzvPred,
			optPoVrNast(p_sifPred, p_rbrIzvedba, p_rbrKompIzvPred, 'D'), optPoVrNast(p_sifPred, p_rbrIzvedba, p_rbrKompIzvPred, 'N'));
	END IF;
	IF NOT EXISTS (SELECT 1 FROM tmpPredMap t WHERE t.sifPred = p_sifPred) THEN
		INSERT INTO tmpPredMap VALUES (p_sifPred,
			(SELECT count(*) FROM kompIzvPred k WHERE k.sifPred = p_sifPred AND k.rbrIzvedba = p_rbrIzvedba),
			optPoVrNast(p_sifPred, p_rbrIzvedba, NULL, 'D'), optPoVrNast(p_sifPred, p_rbrIzvedba, NULL, 'N'));
	END IF;
END $$;

-- The teachers of the subjects in tmpPredMap in the year who are not their holders, each with the
-- teaching types they give, grouped by subject and person (titles in the session language).
CREATE FUNCTION getIzvodjacNeNositeljVrNast(p_sifVU integer, p_akGodina integer)
RETURNS TABLE (sifPred integer, oznOsoba varchar, oznVrNast varchar, kratTitula varchar, kratAkStup varchar,
	kratStrucniNaziv varchar, imeOsoba varchar, prezOsoba varchar, urlOsobaUst varchar) LANGUAGE plpgsql STABLE AS $$
BEGIN
	RETURN QUERY
	SELECT DISTINCT i.sifPred, i.oznOsoba, i.oznVrNast, z.kratTitula, a.kratAkStup, ns.kratStrucniNaziv,
	       o.imeOsoba, o.prezOsoba, u.urlOsobaUst
	  FROM izvodjac i
	  JOIN vOsobaPub o ON o.oznOsoba = i.oznOsoba
	  LEFT JOIN vOsobaUstPub u ON u.oznOsoba = i.oznOsoba AND u.sifUstanova = p_sifVU
	  LEFT JOIN vZvanje z ON z.sifZvanje = u.sifZvanje
	  LEFT JOIN akStup a ON a.sifAkStup = o.sifAkStup
	  LEFT JOIN nazStrucniNaziv ns ON ns.sifStrucniNaziv = o.sifStrucniNaziv AND ns.oznJezik = getDefaultJezik()
	 WHERE i.akGodinaIzvKom = p_akGodina AND i.rbrNositelj IS NULL AND i.oznVrNast IS NOT NULL
	   AND i.sifPred IN (SELECT t.sifPred FROM tmpPredMap t)
	   AND NOT EXISTS (SELECT 1 FROM izvodjac n WHERE n.sifPred = i.sifPred AND n.oznOsoba = i.oznOsoba
	                      AND n.akGodinaIzvKom = p_akGodina AND n.rbrNositelj IS NOT NULL)
	 ORDER BY i.sifPred, o.prezOsoba, o.imeOsoba, i.oznOsoba, i.oznVrNast;
END $$;

-- The user of the session (the database login) and the person it belongs to.
CREATE FUNCTION getOsobaSysUserData()
RETURNS TABLE (login_name varchar, description varchar, oznOsoba varchar, imeOsoba varchar, prezOsoba varchar)
LANGUAGE sql STABLE AS $$
	SELECT current_user::varchar, s.description, s.oznOsoba, o.imeOsoba, o.prezOsoba
	  FROM (SELECT 1) x LEFT JOIN sysUserOsoba s ON s.login_name = current_user
	  LEFT JOIN vOsobaPub o ON o.oznOsoba = s.oznOsoba
$$;

-- The session's table tmpDan: one row per day from p_datumOd to p_datumDo and per type of that day in the
-- unit's calendar (kalendarDan); a day that the calendar leaves out has the first type (by display
-- priority) of a working day, or of a day off on Saturdays and Sundays. Names in the session language;
-- the element of the teaching year (semester) that the day falls in, if any.
CREATE PROCEDURE crTmpDan(p_sifOrgJed integer, p_datumOd date, p_datumDo date) LANGUAGE plpgsql AS $$
BEGIN
	CREATE TEMP TABLE IF NOT EXISTS tmpDan (LIKE public.tmpDan);
	DELETE FROM tmpDan;
	INSERT INTO tmpDan (datum, sifVrDan, rbrGodina, rbrMjesec, rbrDanMjesec, sifOrgJed, nazOrgJed, nazGenOrgJed,
		nazMjesec, rbrDanTjedan, akGodina, oznElUstNast, rbrElUstNast)
	SELECT d.datum, coalesce(k.sifVrDan, (SELECT v.sifVrDan FROM vrDan v
	                                       WHERE v.oznRadni = CASE WHEN extract(isodow FROM d.datum) > 5 THEN 'N' ELSE 'D' END
	                                       ORDER BY v.prioritetPrikaza, v.sifVrDan LIMIT 1)),
	       extract(year FROM d.datum), extract(month FROM d.datum), extract(day FROM d.datum), o.sifOrgJed,
	       (SELECT n.nazOrgJed FROM nazOrgJed n WHERE n.sifOrgJed = o.sifOrgJed AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no'),
	       (SELECT n.nazOrgJed FROM nazOrgJed n WHERE n.sifOrgJed = o.sifGenOrgJed AND n.oznJezik = getDefaultJezik() AND n.oznPadez = 'no'),
	       (SELECT m.nazMjesec FROM nazMjesec m WHERE m.rbrMjesec = extract(month FROM d.datum) AND m.oznJezik = getDefaultJezik() AND m.oznPadez = 'no'),
	       extract(isodow FROM d.datum), e.akGodina, e.oznElUstNast, e.rbrElUstNast
	  FROM orgJed o
	 CROSS JOIN (SELECT g::date AS datum FROM generate_series(p_datumOd, p_datumDo, interval '1 day') g) d
	  LEFT JOIN kalendarDan k ON k.sifOrgJed = o.sifOrgJed AND k.datum = d.datum
	  LEFT JOIN elUstNastAkGodVU e ON e.sifVU = o.sifOrgJed AND d.datum BETWEEN e.datumOd AND e.datumDo
	 WHERE o.sifOrgJed = p_sifOrgJed;
END $$;
