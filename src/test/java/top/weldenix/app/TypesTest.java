/*
 * Round-trips entity field types through SimpleDao: one row with every field set and one with
 * every field left at its default must read back equal field by field. A Date column is queried
 * through SimpleType's bind form, and a ConverterAdapter registered with SimpleType adds URI,
 * stored as text.
 */
package top.weldenix.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.net.URI;
import java.sql.Timestamp;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import top.weldenix.orm.SimpleConfig;
import top.weldenix.orm.SimpleDao;
import top.weldenix.orm.SimpleDb;
import top.weldenix.orm.WhereClause;
import top.weldenix.orm.annotation.PrimaryKey;
import top.weldenix.orm.type.ConverterAdapter;
import top.weldenix.orm.type.SimpleType;

@RunWith(RobolectricTestRunner.class)
public class TypesTest {
  enum Mood { CALM, BUSY }

  static class Everything {
    @PrimaryKey(autoIncrement = true) long id;
    boolean b; Boolean bb; short s; Short ss; int i; Integer ii; long l; Long ll;
    float f; Float ff; double d; Double dd;
    String text; BigDecimal decimal; Date date; Timestamp timestamp; Calendar calendar; byte[] bytes;
    Mood mood;
  }

  static class Link {
    @PrimaryKey long id;
    URI uri;
  }

  /**
   * Stores a URI as its string and rebuilds it with URI.create when a row is read, for the types
   * listed by support.
   */
  static class UriConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
      return new Class<?>[]{URI.class};
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
      values.put(name, value.toString());
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
      return URI.create(cursor.getString(columnIndex));
    }
  }

  private static SimpleDao open(Class<?> table) {
    return new SimpleDb(SimpleConfig.builder().setContext(RuntimeEnvironment.getApplication())
        .addTable(table).build()).open();
  }

  @Test
  public void everyRegisteredTypeReadsBackEqual() throws Exception {
    Everything full = new Everything();
    full.b = true; full.bb = false; full.s = 3; full.ss = -3; full.i = 1 << 20; full.ii = -7;
    full.l = 1L << 40; full.ll = -9L; full.f = 1.5f; full.ff = -0.25f; full.d = Math.PI; full.dd = 1e-9;
    full.text = "héllo"; full.decimal = new BigDecimal("12.300"); full.date = new Date(1234567890123L);
    full.timestamp = new Timestamp(987654321L); full.calendar = Calendar.getInstance();
    full.bytes = new byte[]{0, 1, -1}; full.mood = Mood.BUSY;
    // Every field of this row stays at its default, so nulls in the boxed and reference fields
    // must survive too.
    Everything empty = new Everything();

    try(SimpleDao dao = open(Everything.class)) {
      dao.insert(full);
      dao.insert(empty);
      for(Everything expected : new Everything[]{full, empty}) {
        // Insert wrote each generated id back into the object, and this lookup depends on it.
        Everything actual = dao.findByKey(Everything.class, expected.id);
        for(Field field : Everything.class.getDeclaredFields()) {
          if(field.isSynthetic()) continue;
          // deepEquals compares the byte arrays by content; BigDecimal equality also needs the
          // scale of 12.300 kept.
          assertTrue(field.getName(), Objects.deepEquals(field.get(expected), field.get(actual)));
        }
      }
      List<Everything> byDate = dao.find(Everything.class, WhereClause.eq("date"),
          SimpleType.find(Date.class).toBindArg(full.date));
      assertEquals(1, byDate.size());
      assertEquals(full.id, byDate.get(0).id);
    }
  }

  @Test
  public void registeredConverterMapsNewType() {
    // Registered on SimpleType itself, before the database is opened, so Link's URI field can be
    // mapped to a column.
    SimpleType.register(new UriConverter());
    try(SimpleDao dao = open(Link.class)) {
      Link link = new Link();
      link.id = 5;
      link.uri = URI.create("https://example.org/a?b=c");
      dao.insert(link);
      assertEquals(link.uri, dao.findByKey(Link.class, 5).uri);
    }
  }
}
