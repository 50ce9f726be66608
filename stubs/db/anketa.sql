-- Stand-in for the product's stored functions of the surveys, called inline in the SELECT
-- lists of the survey loaders (pojedinacninastavnik.Predmet, anketavu.Predmet). Arguments, in the
-- callers' order: sifVU, sifAnketa, akGodina, oznElUstNast, rbrElUstNast, sifPred, rbrIzvedba,
-- rbrKompIzvPred: a course component (KIP) of a survey's calendar at a unit, year and semester.

-- The number of students enrolled in the course component in that year and semester (upisKompIzvPred),
-- where the component is in the survey's calendar (predKalendarAnketa); else 0.
CREATE FUNCTION ukupnoUpisaloKIPZaAnketa(sifVU integer, sifAnketa integer, akGodina integer, oznElUstNast varchar,
		rbrElUstNast integer, sifPred integer, rbrIzvedba integer, rbrKompIzvPred integer)
RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT count(*)::integer FROM upisKompIzvPred u
	WHERE u.sifVU = $1 AND u.akGodina = $3 AND u.oznElUstNast = $4 AND u.rbrElUstNast = $5
		AND u.sifPred = $6 AND u.rbrIzvedba = $7 AND u.rbrKompIzvPred = $8
		AND EXISTS (SELECT 1 FROM predKalendarAnketa p WHERE p.sifAnketa = $2 AND p.sifVU = $1 AND p.akGodina = $3
			AND p.oznElUstNast = $4 AND p.rbrElUstNast = $5 AND p.sifPred = $6 AND p.rbrIzvedba = $7
			AND p.rbrKompIzvPred = $8)
$$;

-- The number of those students who may take the survey: the enrolled ones who have not withdrawn
-- from the course (ispisan = 'D').
CREATE FUNCTION brStudMozePristupitiAnketa(sifVU integer, sifAnketa integer, akGodina integer, oznElUstNast varchar,
		rbrElUstNast integer, sifPred integer, rbrIzvedba integer, rbrKompIzvPred integer)
RETURNS integer LANGUAGE sql STABLE AS $$
	SELECT count(*)::integer FROM upisKompIzvPred u
	WHERE u.sifVU = $1 AND u.akGodina = $3 AND u.oznElUstNast = $4 AND u.rbrElUstNast = $5
		AND u.sifPred = $6 AND u.rbrIzvedba = $7 AND u.rbrKompIzvPred = $8 AND u.ispisan IS DISTINCT FROM 'D'
		AND EXISTS (SELECT 1 FROM predKalendarAnketa p WHERE p.sifAnketa = $2 AND p.sifVU = $1 AND p.akGodina = $3
			AND p.oznElUstNast = $4 AND p.rbrElUstNast = $5 AND p.sifPred = $6 AND p.rbrIzvedba = $7
			AND p.rbrKompIzvPred = $8)
$$;
