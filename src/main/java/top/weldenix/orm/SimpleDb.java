/*
 * Ties a SimpleConfig to Android's SQLiteOpenHelper cycle: onCreate and onUpgrade hand the
 * database to SchemaBuilder, and open wraps the writable database in a new SimpleDao. delete
 * removes the database file along with its journal and WAL side files.
 */
package top.weldenix.orm;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;

public class SimpleDb extends SQLiteOpenHelper {
  private final SimpleConfig config;
  private final SchemaBuilder schemaBuilder;

  public SimpleDb(SimpleConfig config) {
    // A null name makes SQLiteOpenHelper keep the database in memory.
    super(config.applicationContext(), config.name(), null, config.version());
    this.config = config;
    schemaBuilder = new SchemaBuilder(config);
  }

  /**
   * 获取dao对象，可读可写。
   * note: open多次会有多个SimpleDao 实例不能复用，使用之后记得close，最好使用try with resource
   */
  public SimpleDao open() {
    return new SimpleDao(getWritableDatabase(), config);
  }

  /**
   * 删除指定数据库
   */
  public boolean delete() {
    // An in-memory database has no file, so there is nothing to delete.
    if(config.name() == null) return true;

    // The database is opened only to learn its path, and it is closed before its files are
    // deleted.
    SQLiteDatabase db = getReadableDatabase();
    String path = db.getPath();
    db.close();

    // True if any of the four files was removed; each delete runs whatever the earlier ones
    // returned.
    boolean result = false;
    result |= new File(path).delete();
    result |= new File(path + "-journal").delete();
    result |= new File(path + "-shm").delete();
    result |= new File(path + "-wal").delete();
    return result;
  }

  @Override
  public void onCreate(SQLiteDatabase db) {
    schemaBuilder.create(db);
  }

  @Override
  public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    schemaBuilder.upgrade(db, oldVersion, newVersion);
  }
}
