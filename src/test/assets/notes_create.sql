-- The example's first note, written when the database is created.
INSERT INTO Note (text, done)
VALUES ('read the README', 1);
