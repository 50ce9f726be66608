-- Institution 61 (under 60) in Zagreb; student ...01 (born in Split) moved in 2023 from enrolment 6101 to 6102 and owes
-- 1506.90 kn; student ...02 (born in Rijeka: no locative name) is in credit. Subjects 61xx.
DELETE FROM orgJed WHERE sifOrgJed IN (60, 61);
DELETE FROM nazOrgJed WHERE sifOrgJed IN (60, 61);
DELETE FROM nazMjesto WHERE oznDrzava = 'HR' AND postOzn IN ('10000', '21000', '51000') AND oznJezik = 'hr';
DELETE FROM nazDrzava WHERE oznDrzava = 'HR' AND oznJezik = 'hr';
DELETE FROM nazNacIzvStudij WHERE oznNacIzvStudij = 'R' AND oznJezik = 'hr';
DELETE FROM nazMjesec WHERE oznJezik = 'hr' AND oznPadez = 'ge';
DELETE FROM elUstNast WHERE oznElUstNast = 'SEM';
DELETE FROM nazElUstNast WHERE oznElUstNast = 'SEM' AND oznJezik = 'hr';
DELETE FROM smjer WHERE sifSmjer IN (6101, 6102);
DELETE FROM nazSmjer WHERE sifSmjer IN (6101, 6102);
DELETE FROM nazTipSmjer WHERE sifTipSmjer = 61;
DELETE FROM stud WHERE JMBAG LIKE '006100000_';
DELETE FROM studVU WHERE sifVU = 61;
DELETE FROM upisGodine WHERE sifVU = 61;
DELETE FROM upisSmjer WHERE sifUpGod BETWEEN 6101 AND 6103;
DELETE FROM pred WHERE sifPred BETWEEN 6101 AND 6106;
DELETE FROM upisPred WHERE sifUpGod BETWEEN 6101 AND 6103;
DELETE FROM ispitStud WHERE sifVU = 61;
DELETE FROM ocjena WHERE sifOcjena IN (4, 5);
DELETE FROM paramRjesenjePrijelazVU WHERE sifVU = 61;
DELETE FROM skolarinaECTSBod WHERE sifVU = 61;
DELETE FROM uplataVU WHERE sifVU = 61;
DELETE FROM evidSkolarinaGlava WHERE sifVU = 61;
INSERT INTO jezik VALUES ('hr', 'hrvatski', 1) ON CONFLICT DO NOTHING;
INSERT INTO padezJezik VALUES ('ge', 'hr') ON CONFLICT DO NOTHING;
INSERT INTO orgJed (sifOrgJed, sifNadOrgJed, oznDrzava, postOzn) VALUES (60, NULL, 'HR', '10000'), (61, 60, 'HR', '10000');
INSERT INTO nazOrgJed VALUES (60, 'hr', 'no', 'Sveučilište u Zagrebu'), (61, 'hr', 'no', 'Fakultet elektrotehnike'),
	(61, 'hr', 'ak', 'Fakultet elektrotehnike');
INSERT INTO nazMjesto VALUES ('hr', 'no', 'HR', '10000', 'Zagreb'), ('hr', 'da', 'HR', '10000', 'Zagrebu'),
	('hr', 'lo', 'HR', '21000', 'Splitu');
INSERT INTO nazDrzava VALUES ('hr', 'HR', 'Hrvatska');
INSERT INTO nazNacIzvStudij VALUES ('hr', 'no', 'R', 'redoviti');
INSERT INTO nazMjesec SELECT m, 'hr', 'ge', n FROM unnest('{siječnja,veljače,ožujka,travnja,svibnja,lipnja,srpnja,kolovoza,rujna,listopada,studenoga,prosinca}'::varchar[]) WITH ORDINALITY AS t(n, m);
INSERT INTO elUstNast VALUES ('SEM', 2);
INSERT INTO nazElUstNast VALUES ('SEM', 'hr', 'no', 'semestar'), ('SEM', 'hr', 'ge', 'semestara');
INSERT INTO smjer (sifSmjer, sifVU, trajeElUstNast, oznElUstNast, sifTipSmjer) VALUES (6101, 61, 6, 'SEM', 61), (6102, 61, 6, 'SEM', 61);
INSERT INTO nazSmjer VALUES (6101, 'hr', 61, 'Elektrotehnika', 'no'), (6102, 'hr', 61, 'Računarstvo', 'no');
INSERT INTO nazTipSmjer VALUES (61, 'hr', 'preddiplomski studij', 'no');
INSERT INTO stud (JMBAG, prezStud, imeStud, spol, datRodj, oznDrzavaRodj, postOznRodj) VALUES
	('0061000001', 'Horvat', 'Ivana', 'Ž', '1999-05-12', 'HR', '21000'), ('0061000002', 'Kovač', 'Marko', 'M', '2000-01-03', 'HR', '51000');
INSERT INTO studVU VALUES ('0061000001', 61), ('0061000002', 61);
INSERT INTO upisGodine VALUES ('0061000001', 61, 'N', 2022, 1, 6101, 'R', NULL, NULL),
	('0061000001', 61, 'N', 2023, 2, 6102, 'R', 6101, '2023-17'), ('0061000002', 61, 'N', 2023, 1, 6103, 'R', NULL, NULL);
INSERT INTO upisSmjer VALUES (6101, 6101, 1, 1), (6102, 6102, 1, 1), (6103, 6102, 1, 1);
INSERT INTO pred VALUES (6101, 'Matematika 1'), (6102, 'Fizika 1'), (6103, 'Programiranje'), (6104, 'Digitalna logika'),
	(6105, 'Tjelesna kultura'), (6106, 'Kemija');
INSERT INTO upisPred VALUES (6101, 6101, 60, 0, 7, 'D', 'N'), (6101, 6102, 0, 60, 6, 'D', 'N'), (6101, 6103, 45, 0, 5, 'D', 'D'),
	(6101, 6105, 30, 30, 1, 'N', 'N'), (6101, 6106, 30, 0, 4, 'D', 'N'),
	(6102, 6101, 60, 0, 7, 'D', 'N'), (6102, 6103, 45, 0, 5, 'D', 'D'), (6102, 6104, 0, 45, 6, 'D', 'D');
INSERT INTO ispitStud VALUES ('0061000001', 61, 'N', 6101, '2023-02-01', 5), ('0061000001', 61, 'N', 6102, '2023-06-20', 4),
	('0061000001', 61, 'N', 6105, '2023-06-01', 5), ('0061000001', 61, 'N', 6103, '2023-02-02', 1),
	('0061000001', 61, 'N', 6106, '2023-10-20', 3);
INSERT INTO ocjena (sifOcjena, kratOcjena, nazOcjena) VALUES (4, 'vdb', 'vrlo dobar'), (5, 'izv', 'izvrstan');
INSERT INTO paramRjesenjePrijelazVU VALUES (61, 'hr', 'Dekan', 'prof. dr. sc. Ivo Ivić', 'N', NULL, NULL, NULL, 'D', 'D', 'N', '602-04/');
INSERT INTO skolarinaECTSBod VALUES (61, 2023, 40);
INSERT INTO uplataVU VALUES (61, 'HR1210010051863000160', 'HR00', 'STDY', 17);
INSERT INTO evidSkolarinaGlava VALUES ('0061000001', 61, 'N', 2023, 2, -1506.90), ('0061000002', 61, 'N', 2023, 1, 100);
