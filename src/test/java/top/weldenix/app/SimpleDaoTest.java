/*
 * Drives each SimpleDao operation against a Memo table: insert with key write-back and conflict
 * handling, update, delete, the read methods, counts, raw exec, drop, transactions, write-ahead
 * logging, deleting the database file, and a built config ignoring tables added to its builder
 * afterwards. Most tests start from abc, an in-memory database with three rows, and each opens its
 * dao in try-with-resources so it is closed at the end.
 */
package top.weldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteConstraintException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.weldenix.orm.SimpleConfig;
import top.weldenix.orm.SimpleDao;
import top.weldenix.orm.SimpleDb;
import top.weldenix.orm.WhereClause;
import top.weldenix.orm.annotation.Column;
import top.weldenix.orm.annotation.PrimaryKey;

/**
 * Each job of SimpleDao, called from an app's own package on a non-public entity.
 */
@RunWith(RobolectricTestRunner.class)
public class SimpleDaoTest {
  /**
   * Title is unique, which the conflict test relies on; the key is a boxed Integer, so an unsaved
   * memo has a null id.
   */
  static class Memo {
    @PrimaryKey(autoIncrement = true) Integer id;
    @Column(unique = true) String title;
    int rank;

    Memo() {}

    Memo(String title, int rank) {
      this.title = title;
      this.rank = rank;
    }
  }

  static class Other {
    @PrimaryKey long id;
  }

  private static SimpleDb db(String name) {
    return new SimpleDb(SimpleConfig.builder().setContext(RuntimeEnvironment.getApplication())
        .setName(name).addTable(Memo.class).build());
  }

  /** Opens an in-memory database holding memos a, b and c, ranked 1 to 3. */
  private static SimpleDao abc() {
    SimpleDao dao = db(null).open();
    for(String title : new String[]{"a", "b", "c"}) {
      // Rank comes from the letter: 'a' gives 1, 'b' 2 and 'c' 3, so the rows are a=1, b=2, c=3.
      dao.insert(new Memo(title, title.charAt(0) - 'a' + 1));
    }
    return dao;
  }

  @Test
  public void insertFillsIntKeyAndHonoursConflictStrategy() {
    try(SimpleDao dao = db(null).open()) {
      Memo memo = new Memo("a", 1);
      // The return is the new row id, and insert also writes it back into the Integer key field.
      assertEquals(1, dao.insert(memo));
      assertEquals(Integer.valueOf(1), memo.id);
      assertThrows(SQLiteConstraintException.class, () -> dao.insert(new Memo("a", 2)));
      // With CONFLICT_IGNORE the duplicate title is skipped and -1 comes back instead of an
      // exception; the stored row keeps rank 1.
      assertEquals(-1, dao.insert(new Memo("a", 3), SQLiteDatabase.CONFLICT_IGNORE));
      assertEquals(1, dao.findByKey(Memo.class, 1).rank);
    }
  }

  @Test
  public void updateByKey() {
    try(SimpleDao dao = abc()) {
      Memo b = dao.first(Memo.class, "title=?", "b");
      b.rank = 9;
      assertEquals(1, dao.update(b));
      assertEquals(9, dao.findByKey(Memo.class, b.id).rank);
      // A memo never inserted has a null id, so no row matches its key and 0 rows change.
      assertEquals(0, dao.update(new Memo("z", 0)));
    }
  }

  @Test
  public void deleteReturnsRemovedRows() {
    try(SimpleDao dao = abc()) {
      assertEquals(1, dao.delete(Memo.class, "title=?", "a"));
      assertEquals(1, dao.deleteByKey(Memo.class, 2));
      dao.insert(new Memo("d", 4));
      assertEquals(1, dao.delete(dao.first(Memo.class, "title=?", "c")));
      // Only d is left after the three earlier deletes, so deleting every row removes exactly 1.
      assertEquals(1, dao.delete(Memo.class));
      assertEquals(0, dao.count(Memo.class));
    }
  }

  @Test
  public void readsByKeyFirstFindQueryAndIterator() {
    try(SimpleDao dao = abc()) {
      assertEquals("b", dao.findByKey(Memo.class, 2).title);
      assertNull(dao.findByKey(Memo.class, 7));
      assertNull(dao.findByKey(Memo.class, null));
      assertEquals("c", dao.first(Memo.class, "rank>?", "2").title);
      assertNull(dao.first(Memo.class, "rank>?", "3"));

      // The arguments are selection, its args, group by, having, order by and limit: ranks 2 and 3
      // pass rank>1, descending order puts c first and limit 1 keeps only it.
      List<Memo> found = dao.find(Memo.class, "rank>?", new String[]{"1"}, null, null, "rank DESC", "1");
      assertEquals(1, found.size());
      assertEquals("c", found.get(0).title);
      assertEquals("a", dao.query(Memo.class, "SELECT * FROM Memo WHERE title=?", "a").get(0).title);

      // The test expects a, b, c in the order they were inserted, then no further row.
      SimpleDao.CursorIterator<Memo> it = dao.iterator(Memo.class);
      for(String title : new String[]{"a", "b", "c"}) {
        assertTrue(it.hasNext());
        assertEquals(title, it.next().title);
      }
      assertFalse(it.hasNext());
    }
  }

  @Test
  public void countsAllAndByWhereClause() {
    try(SimpleDao dao = abc()) {
      assertEquals(3, dao.count(Memo.class));
      // eq wraps the column in double quotes and leaves a ? placeholder for the value passed after
      // it.
      assertEquals("\"title\"=?", WhereClause.eq("title"));
      assertEquals(1, dao.count(Memo.class, WhereClause.eq("title"), "b"));
    }
  }

  @Test
  public void execChangesRowsAndDropRemovesTable() {
    try(SimpleDao dao = abc()) {
      dao.exec("UPDATE Memo SET rank = ? WHERE rank < ?", "0", "3");
      // Ranks 1 and 2 are below 3, so a and b become 0 while c keeps 3.
      assertEquals(2, dao.count(Memo.class, "rank=0"));
      dao.drop(Memo.class);
      // After drop the table is gone, so the count query fails in SQLite.
      assertThrows(SQLiteException.class, () -> dao.count(Memo.class));
    }
  }

  @Test
  public void transactionKeepsRowsOnlyWhenCommitted() {
    try(SimpleDao dao = db(null).open()) {
      try(SimpleDao.TransactionScope tx = dao.transactionScope()) {
        dao.insert(new Memo("kept", 1));
        tx.commit();
      }
      try(SimpleDao.TransactionScope tx = dao.transactionScope()) {
        // The scope closes without commit, so this insert is rolled back and only kept remains.
        dao.insert(new Memo("lost", 2));
      }
      assertEquals(1, dao.count(Memo.class));
      assertEquals("kept", dao.first(Memo.class, null).title);
    }
  }

  @Test
  public void writeAheadLogKeepsWritesBesideTheFile() {
    SimpleDb db = db("wal");
    try(SimpleDao dao = db.open().enableWriteAheadLogging()) {
      dao.insert(new Memo("a", 1));
      // The write lands in a -wal file beside the database file while the dao is still open.
      assertTrue(new File(db.getReadableDatabase().getPath() + "-wal").exists());
      assertEquals("a", dao.findByKey(Memo.class, 1).title);
    }
  }

  @Test
  public void deleteRemovesDatabaseFile() {
    SimpleDb db = db("gone");
    try(SimpleDao dao = db.open()) {
      dao.insert(new Memo("a", 1));
    }
    File file = new File(db.getReadableDatabase().getPath());
    // After delete the file must be gone, and opening again starts from an empty Memo table.
    assertTrue(db.delete());
    assertFalse(file.exists());
    try(SimpleDao dao = db.open()) {
      assertEquals(0, dao.count(Memo.class));
    }
  }

  @Test
  public void configKeepsOnlyTablesAddedBeforeBuild() {
    SimpleConfig.Builder builder = SimpleConfig.builder()
        .setContext(RuntimeEnvironment.getApplication()).addTable(Memo.class);
    SimpleConfig first = builder.build();
    // The builder is reused after build; first must still know only Memo, so counting Other fails.
    builder.addTable(Other.class).build();
    try(SimpleDao dao = new SimpleDb(first).open()) {
      assertThrows(RuntimeException.class, () -> dao.count(Other.class));
    }
  }
}
