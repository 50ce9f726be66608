-- Institution 900 of university 901 with unit 902; study 910 (semesters 1-2) with module 911 (3-4) in 2024.
INSERT INTO jezik VALUES ('hr', 'hrvatski', 1), ('en', 'engleski', 2) ON CONFLICT DO NOTHING;
INSERT INTO padez VALUES ('no', 'nominativ') ON CONFLICT DO NOTHING;
INSERT INTO elUstNast VALUES ('S', 2) ON CONFLICT DO NOTHING;
DELETE FROM orgJed WHERE sifOrgJed BETWEEN 900 AND 909;
DELETE FROM nazOrgJed WHERE sifOrgJed BETWEEN 900 AND 909;
DELETE FROM mjesto WHERE postOzn = '10000';
INSERT INTO orgJed VALUES (900, 901, 901, 1, 'FER', 'HR', '10000', 'Unska 3', '01 6129 999', '01 6170 007', 'fer@fer.hr', 'http://www.fer.hr'),
	(901, NULL, NULL, 1, 'SuZg', 'HR', '10000', 'Trg RH 14', NULL, NULL, NULL, NULL),
	(902, 900, 901, 2, 'ZPM', 'HR', '10000', 'Unska 3', NULL, NULL, NULL, 'http://zpm.fer.hr');
INSERT INTO mjesto VALUES ('HR', '10000', 'Zagreb');
INSERT INTO nazOrgJed VALUES (900, 'hr', 'no', 'Fakultet elektrotehnike i računarstva'), (900, 'en', 'no', 'Faculty of EE and Computing'),
	(901, 'hr', 'no', 'Sveučilište u Zagrebu'), (901, 'en', 'no', 'University of Zagreb'), (902, 'hr', 'no', 'Zavod za primijenjenu matematiku');
DELETE FROM smjer WHERE sifSmjer IN (910, 911);
DELETE FROM nazSmjer WHERE sifSmjer IN (910, 911);
DELETE FROM nazTipSmjer WHERE sifTipSmjer IN (1, 2);
DELETE FROM vRazStudij WHERE sifRazStudij = 1;
DELETE FROM nasProgSmjer WHERE sifVU = 900;
DELETE FROM nasProgPred WHERE sifNasProgSmjer BETWEEN 920 AND 929;
INSERT INTO smjer (sifSmjer, sifVU, sifRazStudij, nacinIzvedbe, trajeElUstNast, brElUpisPod, oznElUstNast, sifTipSmjer, sifNadSmjer)
	VALUES (910, 900, 1, 'R', 4, 2, 'S', 1, NULL), (911, 900, 1, 'R', 4, NULL, 'S', 2, 910);
INSERT INTO nazSmjer (sifSmjer, oznJezik, sifVU, nazSmjer, oznPadez) VALUES (910, 'hr', 900, 'Računarstvo', 'no'), (911, 'hr', 900, 'Programsko inženjerstvo', 'no'), (910, 'en', 900, 'Computing', 'no');
INSERT INTO nazTipSmjer (sifTipSmjer, oznJezik, nazTipSmjer, oznPadez) VALUES (1, 'hr', 'Studij', 'no'), (2, 'hr', 'Smjer', 'no'), (1, 'en', 'Study', 'no'), (2, 'en', 'Module', 'no');
INSERT INTO vRazStudij (sifRazStudij, dugiNazRazStudij) VALUES (1, ' preddiplomski studij');
-- 9003, elective in semester 3 of 911, is compulsory (its component 1) in semester 4
INSERT INTO nasProgSmjer VALUES (920, 910, 900, 2024, 1, 'D'), (921, 911, 900, 2024, 3, 'N'), (922, 910, 900, 2024, 3, 'N'), (923, 911, 900, 2024, 4, 'N');
INSERT INTO nasProgPred VALUES (920, 9001, 1, 1, 1), (920, 9002, 1, 1, 2), (921, 9004, 1, 1, 1), (922, 9005, 1, 1, 1), (923, 9003, 1, 1, 1);
DELETE FROM vrNastVUAkGodina WHERE sifVU = 900;
DELETE FROM nazVrNast WHERE oznVrNast IN ('PR', 'AV', 'LV');
INSERT INTO vrNastVUAkGodina VALUES (900, 2024, 'PR', 1, 'N'), (900, 2024, 'AV', 2, 'N'), (900, 2024, 'LV', 3, 'D');
INSERT INTO nazVrNast (oznVrNast, oznJezik, nazVrNast) VALUES ('PR', 'hr', 'Predavanja'), ('AV', 'hr', 'Auditorne vježbe'), ('LV', 'hr', 'Laboratorijske vježbe');
-- Subjects 9001-9006; 9003 and 9006 (not taught) are electives of group 930 (with subgroup 931) in semester 3 of 911.
DELETE FROM pred WHERE sifPred BETWEEN 9001 AND 9009;
DELETE FROM kompIzvPred WHERE sifPred BETWEEN 9001 AND 9009;
DELETE FROM optKompIzvPred WHERE sifPred BETWEEN 9001 AND 9009;
DELETE FROM nazPred WHERE sifPred BETWEEN 9001 AND 9009;
DELETE FROM predAkGod WHERE sifPred BETWEEN 9001 AND 9009;
DELETE FROM opisPredAkGod WHERE sifPred BETWEEN 9001 AND 9009;
DELETE FROM literat WHERE sifPred BETWEEN 9001 AND 9009;
DELETE FROM uvjetPred WHERE sifPredAkc BETWEEN 9001 AND 9009;
DELETE FROM predmetAkGodJezik WHERE sifPred BETWEEN 9001 AND 9009;
DELETE FROM izvodjac WHERE sifPred BETWEEN 9001 AND 9009;
INSERT INTO pred (sifPred, nazPred, kratPred, polazeSe, urlPred, sifVU) VALUES (9001, 'Matematika 1', 'MAT1', 'D', 'http://mat1', 900), (9002, 'Programiranje', 'PROG', 'D', NULL, 900),
	(9003, 'Baze podataka', 'BP', 'D', NULL, 900), (9004, 'Oblikovanje programske potpore', 'OPP', 'D', NULL, 900), (9005, 'Vjerojatnost', 'VJER', 'D', NULL, 900),
	(9006, 'Kriptografija', 'KRIP', 'D', NULL, 900);
INSERT INTO kompIzvPred VALUES (9001, 1, 1, 4), (9001, 1, 2, 3), (9002, 1, 1, 6), (9003, 1, 1, 3), (9003, 1, 2, 2), (9004, 1, 1, 5), (9005, 1, 1, 4), (9006, 1, 1, 5);
INSERT INTO optKompIzvPred VALUES (9001, 1, 1, 'PR', 45), (9001, 1, 1, 'AV', 30), (9001, 1, 2, 'LV', 15), (9003, 1, 1, 'PR', 30), (9003, 1, 2, 'LV', 20);
INSERT INTO nazPred (sifPred, oznJezik, nazPred) SELECT sifPred, 'hr', nazPred FROM pred WHERE sifPred BETWEEN 9001 AND 9009;
INSERT INTO predAkGod VALUES (9001, 2023), (9001, 2024);
INSERT INTO opisPredAkGod VALUES (9001, 2023, 'hr', 'Staro.'), (9001, 2024, 'hr', E'Limesi.\nDerivacije.');
INSERT INTO literat VALUES (9001, 2024, 1, 'Elezović: Linearna algebra', 'D');
INSERT INTO uvjetPred VALUES (9004, 9002, 'U', 'P');
INSERT INTO predmetAkGodJezik VALUES (9001, 2024, 'hr'), (9001, 2024, 'en');
INSERT INTO izvodjac (sifPred, akGodinaIzvKom, oznOsoba, oznVrNast, rbrNositelj) VALUES (9001, 2024, 'N1', NULL, 1), (9001, 2024, 'N1', 'PR', NULL), (9001, 2024, 'N2', 'AV', NULL), (9001, 2024, 'N2', 'LV', NULL),
	(9002, 2024, 'N2', NULL, 1);
DELETE FROM ponudaIzbGrupa WHERE sifNasProgSmjer BETWEEN 920 AND 929;
DELETE FROM nazIzbGrupa WHERE sifIzbGrupa IN (930, 931);
DELETE FROM nazVrPraviloIzbP WHERE sifVrPravilo = 1;
DELETE FROM izbGrupaPred WHERE sifIzbGrupa IN (930, 931);
DELETE FROM pocIzvPredAkGod WHERE sifPred BETWEEN 9001 AND 9009;
INSERT INTO ponudaIzbGrupa (sifIzbGrupa, sifNadIzbGrupa, sifNasProgSmjer, sifVrPravilo, rbrIspis, akGodina, brPravilo) VALUES (930, NULL, 921, 1, 1, 2024, 5), (931, 930, 921, 1, 2, 2024, NULL);
INSERT INTO nazIzbGrupa VALUES (930, 'hr', 'Izborni predmeti'), (931, 'hr', 'Podgrupa');
INSERT INTO nazVrPraviloIzbP VALUES (1, 'hr', 'Najmanje ECTS bodova:');
INSERT INTO izbGrupaPred (sifIzbGrupa, sifPred, rbrIzvedba, rbrIspis, akGodina) VALUES (930, 9003, 1, 1, 2024), (930, 9006, 1, 2, 2024);
INSERT INTO pocIzvPredAkGod VALUES (9003, 1, 2024, 1, 'D'), (9006, 1, 2024, 1, 'N');
-- Persons: N1 holds 9001 and gives its lectures, N2 (no titles) gives its exercises and holds 9002; N1 is the database user.
DELETE FROM vOsobaPub WHERE oznOsoba IN ('N1', 'N2');
DELETE FROM vOsobaUstPub WHERE oznOsoba IN ('N1', 'N2');
DELETE FROM vZvanje WHERE sifZvanje = 1;
DELETE FROM akStup WHERE sifAkStup = 1;
DELETE FROM nazStrucniNaziv WHERE sifStrucniNaziv = 1;
DELETE FROM strucniNaziv WHERE sifStrucniNaziv = 1;
DELETE FROM sysUserOsoba;
INSERT INTO vOsobaPub (oznOsoba, imeOsoba, prezOsoba, sifAkStup, sifStrucniNaziv) VALUES ('N1', 'Ivo', 'Ivić', 1, 1), ('N2', 'Ana', 'Anić', NULL, NULL);
INSERT INTO vOsobaUstPub (oznOsoba, sifUstanova, urlOsobaUst, sifZvanje) VALUES ('N1', 900, 'http://fer.hr/ivo', 1), ('N2', 900, NULL, NULL);
INSERT INTO vZvanje VALUES (1, 'prof.');
INSERT INTO akStup VALUES (1, 'dr. sc.');
INSERT INTO strucniNaziv (sifStrucniNaziv) VALUES (1);
INSERT INTO nazStrucniNaziv (sifStrucniNaziv, oznJezik, kratStrucniNaziv) VALUES (1, 'hr', 'dipl. ing.');
INSERT INTO sysUserOsoba VALUES ('isvu', 'Administrator', 'N1');
-- Published documents: status 1 only.
DELETE FROM extNasProgCurr WHERE sifVU = 900;
DELETE FROM extKalendarCurr WHERE sifVU = 900;
DELETE FROM extOrgJedCurr WHERE sifVU = 900;
INSERT INTO extNasProgCurr VALUES (900, 2023, 'hr', 1), (900, 2024, 'hr', 1), (900, 2024, 'en', 1), (900, 2023, 'en', 0);
INSERT INTO extKalendarCurr VALUES (900, 2024, 'en', 1), (900, 2024, 'hr', 0);
INSERT INTO extOrgJedCurr VALUES (900, 'hr', 1), (900, 'en', 0);
-- Calendar of 900: 1.11.2024 is a holiday; other days take the default type of a working day or a day off.
DELETE FROM vrDan;
DELETE FROM kalendarDan WHERE sifOrgJed = 900;
DELETE FROM elUstNastAkGodVU WHERE sifVU = 900;
DELETE FROM nazMjesec WHERE oznJezik = 'hr' AND oznPadez = 'no';
INSERT INTO vrDan VALUES (1, 1, 'D', 'Nastava', 'Arial', 'normal', '#000000', '#ffffff'), (2, 2, 'N', 'Neradni dan', 'Arial', 'italic', '#ff0000', '#ffffff'),
	(3, 3, 'N', 'Praznik', 'Arial', 'normal', '#ffffff', '#ff0000');
INSERT INTO kalendarDan VALUES (900, '2024-11-01', 3);
INSERT INTO elUstNastAkGodVU VALUES (900, 2024, 'S', 1, '2024-09-30', '2025-01-24');
INSERT INTO nazMjesec (rbrMjesec, oznJezik, oznPadez, nazMjesec) VALUES (10, 'hr', 'no', 'listopad'), (11, 'hr', 'no', 'studeni');
