/*
 * Checks schema setup through SimpleDb on Robolectric: a first open builds tables and indices from
 * the entity annotations, a reopen at a higher version extends an existing table and adds new
 * ones, and an in-memory database gets no rows from setup. Each test builds its database with db
 * and inspects it with raw SQL through strings.
 */
package top.weldenix.app;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.weldenix.orm.SimpleConfig;
import top.weldenix.orm.SimpleDao;
import top.weldenix.orm.SimpleDb;
import top.weldenix.orm.annotation.Column;
import top.weldenix.orm.annotation.Index;
import top.weldenix.orm.annotation.PrimaryKey;
import top.weldenix.orm.annotation.Table;
import top.weldenix.orm.annotation.Unique;

@RunWith(RobolectricTestRunner.class)
public class SchemaTest {
  @Table(indices = @Index(value = {"code", "name"}, name = "item_code_name"), uniques = @Unique("code"))
  public static class Item {
    @PrimaryKey(autoIncrement = true) public long id;
    @Column(index = true) public String name;
    public String code;
  }

  /**
   * Maps to the same table name Item, so opening at version 3 finds the version-1 table and has to
   * add note, stock and unit to it rather than create it.
   */
  @Table(name = "Item")
  public static class ItemV3 {
    @PrimaryKey(autoIncrement = true) public long id;
    public String name;
    public String code;
    public String note;
    @Column(notNull = true) public int stock;
    @Column(notNull = true) public String unit;
  }

  public static class Tag {
    @PrimaryKey(autoIncrement = true) public long id;
    public String label;
  }

  static SimpleDb db(String name, int version, Class<?>... tables) {
    return new SimpleDb(SimpleConfig.builder().setContext(RuntimeEnvironment.getApplication())
        .setName(name).setVersion(version).addTable(tables).build());
  }

  /**
   * Collects column 0 of each row as a string; the try block closes the cursor.
   */
  static List<String> strings(SimpleDb db, String sql) {
    List<String> result = new ArrayList<>();
    try(Cursor c = db.getReadableDatabase().rawQuery(sql, null)) {
      while(c.moveToNext()) result.add(c.getString(0));
    }
    return result;
  }

  @Test
  public void firstOpenCreatesTablesAndRunsCreateScript() {
    SimpleDb db = db("shop", 1, Item.class);
    try(SimpleDao dao = db.open()) {
      // The column flag on name gives idx_Item_name, the explicit index keeps item_code_name, and
      // the table-level unique on code shows up as SQLite's own sqlite_autoindex_Item_1.
      assertEquals(Arrays.asList("idx_Item_name", "item_code_name", "sqlite_autoindex_Item_1"),
          strings(db, "SELECT name FROM sqlite_master WHERE type='index' AND tbl_name='Item' ORDER BY name"));
      // The test inserts nothing, so this single row with code S-1 has to come from what the first
      // open of the named database runs.
      List<Item> items = dao.find(Item.class, null);
      assertEquals(1, items.size());
      assertEquals("S-1", items.get(0).code);
    }
  }

  @Test
  public void higherVersionAddsColumnsAndTablesThenRunsNewerScripts() {
    // Opening and closing at version 1 first means the reopen at version 3 meets an existing file
    // and takes the upgrade path.
    db("shop", 1, Item.class).open().close();

    SimpleDb db = db("shop", 3, ItemV3.class, Tag.class);
    try(SimpleDao dao = db.open()) {
      ItemV3 item = dao.first(ItemV3.class, null);
      assertEquals("upgraded", item.note);
      // The added not-null columns must read back as 0 and an empty string on the row that existed
      // before the upgrade.
      assertEquals(0, item.stock);
      assertEquals("", item.unit);
      assertEquals(Arrays.asList("2", "3"), strings(db, "SELECT label FROM Tag ORDER BY id"));
    }
  }

  @Test
  public void inMemoryDatabaseRunsNoScript() {
    // A null name gives a database with no file name, and the count of 0 shows that no script row
    // was added.
    try(SimpleDao dao = db(null, 1, Item.class).open()) {
      assertEquals(0, dao.count(Item.class));
    }
  }
}
