-- Languages, cases and the catalogue's long names for the multi-language error documents.
DELETE FROM jezik;
DELETE FROM padez;
DELETE FROM _systable;
DELETE FROM _syscolumn;
INSERT INTO jezik VALUES ('hr', 'hrvatski', 1), ('en', 'engleski', 2);
INSERT INTO padez VALUES ('no', 'nominativ'), ('ge', 'genitiv');
INSERT INTO _systable VALUES ('pred', 'pred', 'Predmet'), ('nazPred', 'nazpred', 'Naziv predmeta');
INSERT INTO _syscolumn VALUES ('pred', 'sifPred', 'Šifra predmeta'), ('pred', 'kratPred', 'Kratica predmeta'),
	('nazpred', 'nazPred', 'Naziv');
