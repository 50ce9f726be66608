-- Timetable of VU 910 (university 980), academic year 2024, semester 1 (going on today), 15 weeks.
DELETE FROM orgJed WHERE sifOrgJed IN (980, 910);
DELETE FROM nazOrgJed WHERE sifOrgJed IN (980, 910);
INSERT INTO orgJed (sifOrgJed, sifNadOrgJed) VALUES (980, NULL), (910, 980);
INSERT INTO nazOrgJed VALUES (980, 'hr', 'no', 'Sveučilište u Zagrebu'), (910, 'hr', 'no', 'Fakultet elektrotehnike i računarstva');
DELETE FROM elUstNast WHERE oznElUstNast = 'S';
INSERT INTO elUstNast (oznElUstNast, brojElAkGod, brojTjedana) VALUES ('S', 2, 15);
DELETE FROM elUstNastVU WHERE sifVU = 910;
INSERT INTO elUstNastVU VALUES (910, 'S');
DELETE FROM elUstNastAkGod WHERE sifVU = 910;
INSERT INTO elUstNastAkGod VALUES (910, 2024, 'S', 1, CURRENT_DATE - 30, CURRENT_DATE + 60);
DELETE FROM raspParamVU WHERE sifVU = 910;
INSERT INTO raspParamVU VALUES (910, 15, 5, 8, 14);
DELETE FROM vrNastVU WHERE sifVU = 910;
INSERT INTO vrNastVU VALUES (910, 'P', '000000', 'FFFFCC'), (910, 'V', '000000', 'CCFFCC');
DELETE FROM nazVrNast WHERE oznVrNast IN ('P', 'V');
INSERT INTO nazVrNast VALUES ('P', 'hr', 'Predavanja'), ('V', 'hr', 'Vježbe');
DELETE FROM objavaRasporedaSati WHERE sifVU = 910;
INSERT INTO objavaRasporedaSati VALUES (910, 2024, 'S', 1, '2024-09-30 14:05');
DELETE FROM dvorana WHERE sifDvorana IN (911, 912);
INSERT INTO dvorana VALUES (911, 'A101', 'Unska 3', 910), (912, 'B2', 'Unska 3', 910);
DELETE FROM pred WHERE sifPred IN (9101, 9102, 9103);
INSERT INTO pred VALUES (9101, 'Matematika 1', 910), (9102, 'Fizika', 910), (9103, 'Programiranje', 910);
DELETE FROM vOsobaPub WHERE oznOsoba IN ('R1', 'R2');
DELETE FROM vOsobaUstPub WHERE oznOsoba IN ('R1', 'R2');
INSERT INTO vOsobaPub VALUES ('R1', 'Ana', 'Horvat', 'Ž', NULL), ('R2', 'Ivo', 'Kovač', 'M', NULL);
INSERT INTO vOsobaUstPub VALUES ('R1', 910, NULL, NULL), ('R2', 910, NULL, NULL);
-- Groups: 1A (S1-S4); IZB, an elective, S1-S3 of 1A; 2B, S4 of 1A and S5.
DELETE FROM studGrupaZaNast WHERE sifVU = 910;
INSERT INTO studGrupaZaNast VALUES (910, 2024, 1, '1A', 'S1'), (910, 2024, 1, '1A', 'S2'), (910, 2024, 1, '1A', 'S3'),
	(910, 2024, 1, '1A', 'S4'), (910, 2024, 1, 'IZB', 'S1'), (910, 2024, 1, 'IZB', 'S2'), (910, 2024, 1, 'IZB', 'S3'),
	(910, 2024, 1, '2B', 'S4'), (910, 2024, 1, '2B', 'S5');
DELETE FROM upisGodine WHERE sifVU = 910;
INSERT INTO upisGodine VALUES ('S1', 910, 'N', 2024, 1);
-- Classes: day, start (minutes), length, room, subject, component, kind, group, teacher; weeks 1-15 but class 3 (1-10).
DELETE FROM rezervacijaNast WHERE sifVU = 910;
INSERT INTO rezervacijaNast VALUES (9001, 910, 2024, 1, 1, 480, 90, 911, 9101, 1, 1, 'P', '1A', 'R1'),
	(9002, 910, 2024, 1, 2, 600, 120, 912, 9102, 1, 1, 'V', '1A', 'R2'),
	(9003, 910, 2024, 1, 1, 600, 90, 912, 9103, 1, 1, 'P', 'IZB', 'R2'),
	(9004, 910, 2024, 1, 3, 480, 90, 911, 9101, 1, 1, 'V', '2B', 'R1');
DELETE FROM rezervacijaNastTjedan WHERE sifRezervacija BETWEEN 9001 AND 9004;
INSERT INTO rezervacijaNastTjedan SELECT r, w FROM unnest(ARRAY[9001, 9002, 9004]) r, generate_series(1, 15) w;
INSERT INTO rezervacijaNastTjedan SELECT 9003, w FROM generate_series(1, 10) w;
