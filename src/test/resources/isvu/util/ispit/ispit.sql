-- Exams of subject 9201 of VU 920 (in Zagreb), term of 20.06.2024; board exam term 921 (922 unpublished).
DELETE FROM orgJed WHERE sifOrgJed = 920;
INSERT INTO orgJed (sifOrgJed, oznDrzava, postOzn) VALUES (920, 'HR', '10000');
DELETE FROM mjesto WHERE oznDrzava = 'HR' AND postOzn = '10000';
INSERT INTO mjesto VALUES ('HR', '10000', 'Zagreb');
DELETE FROM pred WHERE sifPred = 9201;
INSERT INTO pred VALUES (9201, 'Matematika 1', 920);
DELETE FROM vOsobaPub WHERE oznOsoba IN ('I1', 'I2', 'I3', 'I4');
DELETE FROM vOsobaUstPub WHERE oznOsoba IN ('I1', 'I2', 'I3', 'I4');
DELETE FROM akStup WHERE sifAkStup = 1;
DELETE FROM vZvanje WHERE sifZvanje IN (1, 2);
INSERT INTO vOsobaPub VALUES ('I1', 'Ana', 'Horvat', 'Ž', 1), ('I2', 'Marko', 'Marić', 'M', 1), ('I3', 'Iva', 'Babić', 'Ž', NULL),
	('I4', 'Vesna', 'Perić', 'Ž', NULL);
INSERT INTO akStup VALUES (1, 'dr. sc.');
INSERT INTO vZvanje VALUES (1, 'izv. prof.'), (2, 'prof.');
INSERT INTO vOsobaUstPub VALUES ('I1', 920, 1, NULL), ('I2', 920, 2, NULL), ('I3', 920, NULL, NULL), ('I4', 920, 2, NULL);
DELETE FROM stud WHERE JMBAG IN ('0036000001', '0036000002', '0036000003');
INSERT INTO stud (JMBAG, prezStud, imeStud, spol) VALUES ('0036000001', 'Šimić', 'Željka', 'Ž'),
	('0036000002', 'Kovačević', 'Luka', 'M'), ('0036000003', 'Babić', 'Ivan', 'M');
DELETE FROM studVU WHERE sifVU = 920;
INSERT INTO studVU (JMBAG, sifVU, mbrStudStari) VALUES ('0036000001', 920, 'R-101'), ('0036000002', 920, NULL), ('0036000003', 920, 'R-103');
-- Grades of scale '5' (the VU's); 13, of another scale, counts as 3.
DELETE FROM ocjena WHERE sifOcjena IN (1, 2, 3, 4, 5, 13);
DELETE FROM ocjenaUOcjena WHERE sifOcjenaU IN (1, 2, 3, 4, 5);
DELETE FROM paramVU WHERE sifVU = 920;
INSERT INTO ocjena VALUES (1, '5', 'ned'), (2, '5', 'dov'), (3, '5', 'dob'), (4, '5', 'vrd'), (5, '5', 'izv'), (13, 'E', 'C');
INSERT INTO ocjenaUOcjena VALUES (1, 1), (2, 2), (3, 3), (4, 4), (5, 5), (3, 13);
INSERT INTO paramVU VALUES (920, '5');
-- JMBAG, subject, term, kind, VU, attempt, oral exam date, written grade and corrector, oral grade and examiner.
DELETE FROM ispit WHERE sifPred = 9201;
INSERT INTO ispit VALUES ('0036000001', 9201, '2024-06-20', 'R', 920, 3, '2024-06-25', 4, 'I1', 13, 'I2'),
	('0036000002', 9201, '2024-06-20', 'R', 920, 1, NULL, 2, 'I1', NULL, NULL),
	('0036000003', 9201, '2024-06-20', 'R', 920, 2, '2024-06-26', NULL, NULL, 5, 'I2'),
	('0036000002', 9201, '2024-07-05', 'R', 920, 2, NULL, 1, 'I1', NULL, NULL);
DELETE FROM oslobDioIspit WHERE sifPred = 9201;
INSERT INTO oslobDioIspit VALUES ('0036000003', 9201, '2024-06-01', '2024-09-30', 'P', 4);
-- The board exam: decision kind 11 of VU 920 signed by the dean, its board, its students.
DELETE FROM vDuznost WHERE sifDuznost = 1;
INSERT INTO vDuznost VALUES (1, 'dekan', 'dekanica');
DELETE FROM ispitGrupa WHERE sifIspitGrupa = 92;
INSERT INTO ispitGrupa VALUES (92, 920);
DELETE FROM vrDokumVU WHERE sifVU = 920;
INSERT INTO vrDokumVU VALUES (920, 11, '2024-01-01', NULL, '602-04/24-01', 'članka 35. Statuta Fakulteta', 1);
DELETE FROM dvorana WHERE sifDvorana = 921;
INSERT INTO dvorana VALUES (921, 'D1', 'Unska 3', 920);
DELETE FROM terminIspitPov WHERE sifTerminIspitPov IN (921, 922);
INSERT INTO terminIspitPov VALUES (921, 'D', '2024-06-21', 92, 'I4', '2024-06-28', '10:00', NULL, 921),
	(922, 'N', '2024-06-21', 92, 'I4', '2024-07-10', '12:00', 'Knjižnica', NULL);
DELETE FROM djelIspitPov WHERE sifTerminIspitPov IN (921, 922);
INSERT INTO djelIspitPov VALUES (921, 1, 'I1'), (921, 2, 'I2'), (921, 3, 'I3'), (922, 1, 'I2');
DELETE FROM studIspitPov WHERE sifPred = 9201;
INSERT INTO studIspitPov VALUES ('0036000001', 9201, '2024-06-20', 921, NULL, 17), ('0036000003', 9201, '2024-06-20', 921, '5/2024', 18),
	('0036000002', 9201, '2024-07-05', 922, NULL, 19);
DELETE FROM rjesStudIspitPov WHERE sifPred = 9201;
INSERT INTO rjesStudIspitPov VALUES ('0036000003', 9201, '2024-06-20', 'zahtjeva studenta od 10.06.2024.');
