/* Seeds the shop;
   runs once, after the tables are made. */
INSERT INTO Item (name, code)
-- the code is unique
VALUES ('seed', 'S-1');
