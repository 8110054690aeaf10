UPDATE Item
SET note = 'upgraded'; -- the new column is there
INSERT INTO Tag (label) VALUES ('2');
