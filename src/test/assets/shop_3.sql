INSERT INTO Tag (label) VALUES ('3');
