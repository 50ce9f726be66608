-- Stand-in for the product's Informix stored procedures that the timetable jobs (RasporedXMLGenerator,
-- RasporedStudomat) and the exam jobs (OdlukaIspitPovXML, IspitnaListaFiksnaReport) call: PostgreSQL
-- functions of the same names, arguments in the callers' order, result columns in the order they bind
-- them, computed from the tables of schema.sql (section "raspored").

-- ---------------------------------------------------------------- timetable

-- The rooms, subjects and teachers (staff of the VU) of a VU, for the names in the timetable.
CREATE FUNCTION getDvoranaZaVU(p_sifVU integer) RETURNS TABLE (sifDvorana integer, oznDvorana varchar)
LANGUAGE sql STABLE AS $$
	SELECT d.sifDvorana, d.oznDvorana FROM dvorana d WHERE d.sifVU = p_sifVU ORDER BY d.oznDvorana
$$;

CREATE FUNCTION getPredZaVU(p_sifVU integer) RETURNS TABLE (sifPred integer, nazPred varchar)
LANGUAGE sql STABLE AS $$
	SELECT p.sifPred, p.nazPred FROM pred p WHERE p.sifVU = p_sifVU ORDER BY p.nazPred
$$;

CREATE FUNCTION getIzvodjacZaVU(p_sifVU integer) RETURNS TABLE (oznOsoba varchar, imeOsoba varchar, prezOsoba varchar)
LANGUAGE sql STABLE AS $$
	SELECT o.oznOsoba, o.imeOsoba, o.prezOsoba FROM vOsobaPub o
	WHERE EXISTS (SELECT 1 FROM vOsobaUstPub u WHERE u.oznOsoba = o.oznOsoba AND u.sifUstanova = p_sifVU)
	ORDER BY o.prezOsoba, o.imeOsoba
$$;

-- The classes of a VU's semester that match every filter given (NULL: no filter), by day and start.
CREATE FUNCTION pregRaspored(p_sifVU integer, p_akGodina integer, p_semestar integer, p_sifDvorana integer,
	p_oznOsoba varchar, p_oznGrupa varchar, p_sifPred integer, p_rbrIzvedba integer, p_rbrKompIzvPred integer,
	p_oznVrNast varchar)
RETURNS TABLE (sifRezervacija integer, sifDvorana integer, vrijemeOd smallint, trajanje smallint, rbrDan smallint,
	sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, oznVrNast varchar, oznGrupa varchar, oznOsoba varchar)
LANGUAGE sql STABLE AS $$
	SELECT r.sifRezervacija, r.sifDvorana, r.vrijemeOd, r.trajanje, r.rbrDan, r.sifPred, r.rbrIzvedba,
		r.rbrKompIzvPred, r.oznVrNast, r.oznGrupa, r.oznOsoba
	FROM rezervacijaNast r
	WHERE r.sifVU = p_sifVU AND r.akGodina = p_akGodina AND r.rbrElUstNast = p_semestar
		AND (p_sifDvorana IS NULL OR r.sifDvorana = p_sifDvorana)
		AND (p_oznOsoba IS NULL OR r.oznOsoba = p_oznOsoba)
		AND (p_oznGrupa IS NULL OR r.oznGrupa = p_oznGrupa)
		AND (p_sifPred IS NULL OR r.sifPred = p_sifPred)
		AND (p_rbrIzvedba IS NULL OR r.rbrIzvedba = p_rbrIzvedba)
		AND (p_rbrKompIzvPred IS NULL OR r.rbrKompIzvPred = p_rbrKompIzvPred)
		AND (p_oznVrNast IS NULL OR r.oznVrNast = p_oznVrNast)
	ORDER BY r.rbrDan, r.vrijemeOd, r.sifRezervacija
$$;

-- The classes of other groups that students of the group attend (being in that group too), with
-- brStud, how many of the group's students do.
CREATE FUNCTION pregPredIzvanGrupeZaStud(p_sifVU integer, p_akGodina integer, p_semestar integer, p_oznGrupa varchar)
RETURNS TABLE (sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, oznVrNast varchar, oznGrupa varchar,
	oznOsoba varchar, sifRezervacija integer, sifDvorana integer, vrijemeOd smallint, trajanje smallint,
	rbrDan smallint, brStud integer)
LANGUAGE sql STABLE AS $$
	SELECT r.sifPred, r.rbrIzvedba, r.rbrKompIzvPred, r.oznVrNast, r.oznGrupa, r.oznOsoba, r.sifRezervacija,
		r.sifDvorana, r.vrijemeOd, r.trajanje, r.rbrDan, count(DISTINCT g.JMBAG)::integer
	FROM rezervacijaNast r
	JOIN studGrupaZaNast o ON o.sifVU = r.sifVU AND o.akGodina = r.akGodina AND o.rbrElUstNast = r.rbrElUstNast
		AND o.oznGrupa = r.oznGrupa
	JOIN studGrupaZaNast g ON g.sifVU = o.sifVU AND g.akGodina = o.akGodina AND g.rbrElUstNast = o.rbrElUstNast
		AND g.JMBAG = o.JMBAG AND g.oznGrupa = p_oznGrupa
	WHERE r.sifVU = p_sifVU AND r.akGodina = p_akGodina AND r.rbrElUstNast = p_semestar AND r.oznGrupa <> p_oznGrupa
	GROUP BY r.sifRezervacija
	ORDER BY r.rbrDan, r.vrijemeOd
$$;

-- A student's classes: those of every group the student attends in the semester.
CREATE FUNCTION rasporedZaStud(p_jmbag varchar, p_sifVU integer, p_akGodina integer, p_semestar integer)
RETURNS TABLE (sifRezervacija integer, sifDvorana integer, vrijemeOd smallint, trajanje smallint, rbrDan smallint,
	sifPred integer, rbrIzvedba smallint, rbrKompIzvPred smallint, oznVrNast varchar, oznGrupa varchar, oznOsoba varchar)
LANGUAGE sql STABLE AS $$
	SELECT r.sifRezervacija, r.sifDvorana, r.vrijemeOd, r.trajanje, r.rbrDan, r.sifPred, r.rbrIzvedba,
		r.rbrKompIzvPred, r.oznVrNast, r.oznGrupa, r.oznOsoba
	FROM rezervacijaNast r
	WHERE r.sifVU = p_sifVU AND r.akGodina = p_akGodina AND r.rbrElUstNast = p_semestar
		AND r.oznGrupa IN (SELECT g.oznGrupa FROM studGrupaZaNast g WHERE g.JMBAG = p_jmbag AND g.sifVU = r.sifVU
			AND g.akGodina = r.akGodina AND g.rbrElUstNast = r.rbrElUstNast)
	ORDER BY r.rbrDan, r.vrijemeOd, r.sifRezervacija
$$;

-- A student's turnuses: the weeks in which the student has the same classes, one comma list of weeks
-- for each set of classes, in the order of their first week.
CREATE FUNCTION getTurnusiZaStud(p_sifVU integer, p_jmbag varchar, p_akGodina integer, p_semestar integer)
RETURNS TABLE (turnus varchar)
LANGUAGE sql STABLE AS $$
	WITH tjedan AS (
		SELECT t.rbrTjedan, array_agg(r.sifRezervacija ORDER BY r.sifRezervacija) AS sati
		FROM rasporedZaStud(p_jmbag, p_sifVU, p_akGodina, p_semestar) r
		JOIN rezervacijaNastTjedan t ON t.sifRezervacija = r.sifRezervacija
		GROUP BY t.rbrTjedan)
	SELECT string_agg(rbrTjedan::varchar, ',' ORDER BY rbrTjedan)::varchar FROM tjedan GROUP BY sati ORDER BY min(rbrTjedan)
$$;

-- The academic year and the number of the teaching element (oznElUstNast 'S': the semester) that is
-- going on today, or else the next one.
CREATE FUNCTION getAktIliSljedElUstNastIAkGod(p_sifVU integer, p_oznElUstNast varchar)
RETURNS TABLE (akGodina smallint, rbrElUstNast smallint)
LANGUAGE sql STABLE AS $$
	SELECT e.akGodina, e.rbrElUstNast FROM elUstNastAkGod e
	WHERE e.sifVU = p_sifVU AND e.oznElUstNast = p_oznElUstNast AND e.datumDo >= CURRENT_DATE
	ORDER BY e.datumOd LIMIT 1
$$;

-- 1 where the VU has published a timetable, else 0.
CREATE FUNCTION mozePrikazRasporedaSati(p_sifVU integer) RETURNS integer
LANGUAGE sql STABLE AS $$
	SELECT CASE WHEN EXISTS (SELECT 1 FROM objavaRasporedaSati o WHERE o.sifVU = p_sifVU) THEN 1 ELSE 0 END
$$;

-- Whether the student may see the semester's timetable: enrolled in the VU for that year, and the
-- timetable of that semester published; otherwise an exception says why.
CREATE PROCEDURE mozeRasporedZaStud(p_jmbag varchar, p_sifVU integer, p_akGodina integer, p_rbrElUstNast integer)
LANGUAGE plpgsql AS $$
BEGIN
	IF NOT EXISTS (SELECT 1 FROM upisGodine u WHERE u.JMBAG = p_jmbag AND u.sifVU = p_sifVU AND u.akGodina = p_akGodina) THEN
		RAISE EXCEPTION 'Student nije upisan u akademsku godinu %/%.', p_akGodina, p_akGodina + 1;
	END IF;
	IF NOT EXISTS (SELECT 1 FROM objavaRasporedaSati o WHERE o.sifVU = p_sifVU AND o.akGodina = p_akGodina
			AND o.oznElUstNast = 'S' AND o.rbrElUstNast = p_rbrElUstNast) THEN
		RAISE EXCEPTION 'Raspored sati za ovaj semestar nije objavljen.';
	END IF;
END
$$;

-- ---------------------------------------------------------------- exams

-- A person's name with the title at the institution, the academic degree and the titles before it
-- ("izv. prof. dr. sc. Ana Horvat") unless p_bezIspred is 1, and the titles after it unless p_bezIza is 1.
CREATE FUNCTION getOsobaTitula(p_oznOsoba varchar, p_sifUstanova integer, p_bezIspred integer, p_bezIza integer) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT (concat_ws(' ', CASE WHEN p_bezIspred <> 1 THEN NULLIF(concat_ws(' ', z.kratTitula, a.kratAkStup, o.titulaIspred), '') END,
			o.imeOsoba, o.prezOsoba)
		|| CASE WHEN p_bezIza <> 1 AND o.titulaIza IS NOT NULL THEN ', ' || o.titulaIza ELSE '' END)::varchar
	FROM osoba o
	LEFT JOIN akStup a ON a.sifAkStup = o.sifAkStup
	LEFT JOIN vOsobaUstPub u ON u.oznOsoba = o.oznOsoba AND u.sifUstanova = p_sifUstanova
	LEFT JOIN vZvanje z ON z.sifZvanje = u.sifZvanje
	WHERE o.oznOsoba = p_oznOsoba
$$;

-- The VU that an exam group belongs to.
CREATE FUNCTION VUIspitGrupa(p_sifIspitGrupa integer) RETURNS integer
LANGUAGE sql STABLE AS $$
	SELECT g.sifVU FROM ispitGrupa g WHERE g.sifIspitGrupa = p_sifIspitGrupa
$$;

-- The VU's document kind in force on the day: number prefix, legal basis and the signer's duty.
CREATE FUNCTION vrDokumNaDan(p_sifVU integer, p_sifVrDokum integer, p_datum date)
RETURNS TABLE (predBrojVrDokum varchar, temeljVrDokum varchar, sifDuznost integer)
LANGUAGE sql STABLE AS $$
	SELECT v.predBrojVrDokum, v.temeljVrDokum, v.sifDuznost FROM vrDokumVU v
	WHERE v.sifVU = p_sifVU AND v.sifVrDokum = p_sifVrDokum AND v.datumOd <= p_datum
		AND (v.datumDo IS NULL OR p_datum <= v.datumDo)
	ORDER BY v.datumOd DESC LIMIT 1
$$;

-- The part of the exam ('P' written, 'U' oral) the student is exempted from in the term of that date,
-- and the grade of that part.
CREATE FUNCTION getOslobDioIspit(p_sifPred integer, p_jmbag varchar, p_datumRok date) RETURNS varchar
LANGUAGE sql STABLE AS $$
	SELECT o.oznDioIspit FROM oslobDioIspit o
	WHERE o.sifPred = p_sifPred AND o.JMBAG = p_jmbag AND p_datumRok BETWEEN o.datumOd AND o.datumDo
	ORDER BY o.datumOd DESC LIMIT 1
$$;

CREATE FUNCTION getOcjenaOslobDioIspit(p_sifPred integer, p_jmbag varchar, p_datumRok date) RETURNS smallint
LANGUAGE sql STABLE AS $$
	SELECT o.sifOcjena FROM oslobDioIspit o
	WHERE o.sifPred = p_sifPred AND o.JMBAG = p_jmbag AND p_datumRok BETWEEN o.datumOd AND o.datumDo
	ORDER BY o.datumOd DESC LIMIT 1
$$;
