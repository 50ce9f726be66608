-- Stand-in for the product's Informix database: its tables, as PostgreSQL tables of the same
-- (unquoted) names and columns. Loaded first by start.sh into a fresh database; the other *.sql
-- files here follow it. Add tables below, one CREATE TABLE each.

-- Informix system catalogue: systables (its row tabid 1 serves as a one-row table),
-- and the product's catalogue of long (user-facing) table and column names.
CREATE TABLE systables (tabid integer PRIMARY KEY, tabname varchar(128));
INSERT INTO systables VALUES (1, 'systables');
CREATE TABLE _systable (tabname varchar(128), syscatalogtabname varchar(128), longTabname varchar(255));
CREATE TABLE _syscolumn (syscatalogtabname varchar(128), colname varchar(128), longColname varchar(255));

-- Languages and grammatical cases.
CREATE TABLE jezik (oznJezik varchar(2) PRIMARY KEY, nazJezik varchar(40), rbr smallint);
CREATE TABLE padez (oznPadez varchar(2) PRIMARY KEY, nazPadez varchar(40));
CREATE TABLE padezJezik (oznPadez varchar(2), oznJezik varchar(2), PRIMARY KEY (oznPadez, oznJezik));
-- The default session language (getDefaultJezik, setDefaultJezikDefault in informix.sql): one row.
CREATE TABLE defaultJezik (oznJezik varchar(2) NOT NULL);
INSERT INTO defaultJezik VALUES ('hr');
