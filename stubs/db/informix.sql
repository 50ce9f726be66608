-- Stand-in for what the product's Informix database has built in or as its own stored routines,
-- used by the code's SQL: PostgreSQL functions of the same names. An Informix procedure that is
-- only called (EXECUTE PROCEDURE p(...) with no result) is a PROCEDURE here, so that the toolkit
-- runs it with CALL; one that returns values is a FUNCTION, read as SELECT * FROM p(...).
-- RAISE EXCEPTION 'text' (SQLSTATE P0001) reaches the code as Informix error -746 with that text.

-- Informix YEAR, MONTH, DAY of a date.
CREATE FUNCTION year(d date) RETURNS integer LANGUAGE sql IMMUTABLE AS $$ SELECT extract(year FROM d)::integer $$;
CREATE FUNCTION month(d date) RETURNS integer LANGUAGE sql IMMUTABLE AS $$ SELECT extract(month FROM d)::integer $$;
CREATE FUNCTION day(d date) RETURNS integer LANGUAGE sql IMMUTABLE AS $$ SELECT extract(day FROM d)::integer $$;

-- The session language: a setting of the session (isvu.jezik); where it is not set, the row of defaultJezik.
CREATE FUNCTION getDefaultJezik() RETURNS varchar LANGUAGE sql STABLE AS $$
	SELECT coalesce(nullif(current_setting('isvu.jezik', true), ''), (SELECT oznJezik FROM defaultJezik))
$$;
CREATE PROCEDURE setDefaultJezik(oznJezik varchar) LANGUAGE sql AS $$ SELECT set_config('isvu.jezik', oznJezik, false) $$;
CREATE PROCEDURE setDefaultJezikDefault() LANGUAGE sql AS $$ SELECT set_config('isvu.jezik', '', false) $$;
