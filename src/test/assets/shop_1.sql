INSERT INTO Tag (label) VALUES ('1');
