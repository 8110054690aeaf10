/*
 * Wraps one open SQLiteDatabase and maps entity objects to rows, using the TableInfo the config
 * holds for each class. Writes turn bean fields into ContentValues through SimpleType. Reads
 * create each entity through its no-argument constructor by reflection and fill its fields from
 * the cursor through SimpleType. The primary key is read and written by reflection on the key
 * field. List queries read the whole cursor and close it. CursorIterator instead maps one row per
 * next call and closes its cursor on reaching the end, so an iterator left before its end must be
 * closed by the caller.
 */
package top.weldenix.orm;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import java.io.Closeable;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

import javax.annotation.Nonnull;
import javax.annotation.Nullable;

import top.weldenix.orm.meta.TableInfo;
import top.weldenix.orm.type.SimpleType;

/**
 * a simple dao implementation
 */
@SuppressWarnings("WeakerAccess")
public class SimpleDao implements Closeable {
  private final SQLiteDatabase db;
  private final SimpleConfig config;

  SimpleDao(@Nonnull SQLiteDatabase db, @Nonnull SimpleConfig config) {
    this.db = db;
    this.config = config;
  }

  /**
   * Closes the database handle this DAO was given by SimpleDb.open.
   */
  @Override
  public void close() {
    db.close();
  }

  public SimpleDao enableWriteAheadLogging() {
    db.enableWriteAheadLogging();
    return this;
  }

  /**
   * Use it with try-with-resources and call commit at the end of the block; leaving the block
   * without commit, or by an exception, rolls the transaction back in close.
   */
  public TransactionScope transactionScope() {
    return new TransactionScope();
  }

  public class TransactionScope implements Closeable {
    private TransactionScope() {
      db.beginTransaction();
    }

    public void commit() {
      // This only marks the transaction as successful; it is ended in close.
      db.setTransactionSuccessful();
    }

    @Override
    public void close() {
      db.endTransaction();
    }
  }

  /**
   * 删除实体对象
   *
   * @param clazz         entity type
   * @param whereClause   where 条件
   * @param args          where 条件参数
   * @return 影响行数
   */
  public int delete(Class<?> clazz, String whereClause, String ... args) {
    TableInfo table = config.table(clazz);
    return db.delete(table.escapedName, whereClause, args);
  }

  public int delete(Class<?> clazz) {
    // With a null clause Android deletes every row, and args is an empty array.
    return delete(clazz, null);
  }


  private int deleteByKey(@Nonnull TableInfo table, @Nullable Object key) {
    // A bean whose key is still null has no row to match, so nothing is deleted.
    if(key == null) return 0;
    return db.delete(table.escapedName,
        table.pk.escapedName + "=?", new String[]{key.toString()});
  }

  public int deleteByKey(Class<?> clazz, Object key) {
    return deleteByKey(config.table(clazz), key);
  }

  public int delete(Object bean) {
    if(bean == null) return 0;

    TableInfo table = config.table(bean.getClass());
    return deleteByKey(table, getKey(table, bean));
  }

  public long insert(@Nonnull Object bean) {
    return insert(bean, SQLiteDatabase.CONFLICT_ABORT);
  }

  /**
   * 挿入顯示的ID與物件的主鍵ID沒有關係。
   * <strong>insert 走的不一定是insert</strong>
   */
  public long insert(@Nonnull Object bean, int onConflict) {
    TableInfo table = config.table(bean.getClass());

    ContentValues values = new ContentValues(table.columns.size());
    for(TableInfo.ColumnInfo column : table.columns) {
      if(!column.autoIncrement) {
        SimpleType.find(column.field.getType()).toColumnValue(values, bean, column);
      }
    }

    long id = db.insertWithOnConflict(table.escapedName, table.pk.name, values, onConflict);

    // 如果 id 是 AutoIncrement 则尝试回填
    if(id != -1 && table.pk.autoIncrement) {
      Class<?> keyType = table.pk.field.getType();
      // Field.set won't narrow a Long into an int field, so int keys get an int. Example: row id
      // 42L is stored as 42.
      setKey(table, bean, keyType == int.class || keyType == Integer.class ? (Object) (int) id : id);
    }

    return id;
  }

  public long update(@Nonnull Object bean) {
    return update(bean, SQLiteDatabase.CONFLICT_ABORT);
  }

  public long update(@Nonnull Object bean, int onConflict) {
    TableInfo table = config.table(bean.getClass());

    Object key = getKey(table, bean);
    // A bean with a null key updates nothing, and the database is not touched.
    if(key == null) return 0;

    ContentValues values = new ContentValues(table.columns.size());
    for(TableInfo.ColumnInfo column : table.columns) {
      if(!column.primaryKey) {
        SimpleType.find(column.field.getType()).toColumnValue(values, bean, column);
      }
    }

    // Every non-key column is written, so null bean fields overwrite stored values; the key is
    // bound as a string.
    return db.updateWithOnConflict(table.escapedName, values,
        table.pk.escapedName + "=?", new String[]{key.toString()}, onConflict);
  }

  /**
   * 查找对应key的对象，不存在则返回null
   */
  public <T> T findByKey(@Nonnull Class<T> type, Object key) {
    TableInfo table = config.table(type);
    // The table lookup comes first, so an undeclared class throws even when key is null.
    if(key == null) return null;
    return first(type, table.pk.escapedName + "=?", key.toString());
  }

  /**
   * 查找第一个对象。
   */
  public <T> T first(@Nonnull Class<T> type, String whereClause, String ... whereArgs) {
    // Called only for its check, so an undeclared class fails before any query runs.
    config.table(type);
    // Closing the iterator frees the cursor after only the first row has been read.
    try(CursorIterator<T> it = iterator(type, whereClause, whereArgs)) {
      return it.hasNext() ? it.next() : null;
    }
  }

  public <T> List<T> query(Class<T> type, String sql, String ... args) {
    Cursor cursor = db.rawQuery(sql, args);
    // The SQL runs as given, and each row is mapped with the column metadata of type.
    return getEntitiesFromCursor(cursor, type, config.table(type));
  }

  /**
   * 查询所有对象, 返回Iterator
   */
  public <T> CursorIterator<T> iterator(Class<T> type) {
    TableInfo table = config.table(type);
    // The caller owns the returned iterator and should close it unless it is read to the end.
    Cursor cursor = db.query(table.escapedName, null, null, null, null, null, null, null);
    return new CursorIterator<>(type, table, cursor);
  }

  /**
   * 查找对象, 返回 Iterator
   */
  public <T> CursorIterator<T> iterator(Class<T> type, String whereClause, String ... whereArgs) {
    TableInfo table = config.table(type);
    Cursor cursor = db.query(table.escapedName, null, whereClause, whereArgs, null, null, null, null);
    return new CursorIterator<>(type, table, cursor);
  }

  /**
   * 查询所有对象
   *
   * @param type 对象类型
   * @param whereClause where
   * @param args 参数
   * @return 返回列表
   */
  @Nonnull
  public <T> List<T> find(Class<T> type, String whereClause, String ... args) {
    return find(type, whereClause, args, null, null, null, null);
  }

  /**
   * 查询所有对象
   *
   * @see SQLiteDatabase#query(boolean, String, String[], String, String[], String, String, String, String) SQLiteDatabase#query
   */
  @Nonnull
  public <T> List<T> find(Class<T> type, String selection, String[] selectionArgs,
      String groupBy, String having, String orderBy, String limit) {
    TableInfo table = config.table(type);
    Cursor cursor = db.query(table.escapedName, null, selection, selectionArgs,
        groupBy, having, orderBy, limit);
    return getEntitiesFromCursor(cursor, type, table);
  }

  /**
   * The constructor is looked up once and reused for every row. Any reflection or mapping failure
   * is wrapped in SimpleException, and the cursor is closed in every case. An empty result gives
   * an empty list, but a missing no-argument constructor still throws.
   */
  private static <T> List<T> getEntitiesFromCursor(Cursor cursor, Class<T> type, TableInfo table) {
    try {
      List<T> result = new ArrayList<>();

      // 通过无参构造函数反射创建对象
      Constructor<T> constructor = type.getDeclaredConstructor();
      constructor.setAccessible(true);

      while(cursor.moveToNext()) {
        T entity = constructor.newInstance();
        parseEntityFromCursor(cursor, table, entity);
        result.add(entity);
      }

      return result;
    } catch(Exception e) {
      throw new SimpleException(e);
    } finally {
      cursor.close();
    }
  }

  /**
   * 根据列的元数据信息, 从 Cursor 中获取数据, 填充到 entity 对象中去
   */
  private static <T> void parseEntityFromCursor(Cursor cursor, TableInfo table, T instance) {
    // Each column in the metadata is read, including the key.
    for(TableInfo.ColumnInfo column : table.columns) {
      SimpleType.find(column.field.getType()).toFieldValue(cursor, column, instance);
    }
  }

  /**
   * 删除对应的表
   *
   * @param classes 对应的类
   */
  public void drop(Class<?> ... classes) {
    for(Class<?> clazz : classes) {
      TableInfo table = config.table(clazz);
      db.execSQL("DROP TABLE IF EXISTS " + table.escapedName);
    }
  }

  public long count(Class<?> clazz) {
    return count(clazz, null);
  }

  /**
   * 执行查找对象数量，无条件则查找所有对象
   *
   * @param clazz 对象类型
   * @param whereClause where条件
   * @param args 参数
   * @return 返回查找到的对象数量
   */
  public long count(Class<?> clazz, String whereClause, String ... args) {
    TableInfo table = config.table(clazz);
    String sql = "SELECT COUNT(*) FROM " + table.escapedName;
    // The clause is appended verbatim, and args are bound as strings by position. Example:
    // count(c, "age>?", "18") counts rows where age>18. A null or empty clause counts all rows.
    if(!TextUtils.isEmpty(whereClause)) {
      sql += " WHERE " + whereClause;
    }

    try(SQLiteStatement statement = db.compileStatement(sql)) {
      statement.bindAllArgsAsStrings(args);
      return statement.simpleQueryForLong();
    }
  }

  /**
   * 提交一个sql
   */
  public void exec(String sql, String ... args) {
    db.execSQL(sql, args);
  }

  /////////////////////////////////////////////////////////////////////////////

  private static Object getKey(@Nonnull TableInfo table, Object bean) {
    try {
      Field field = table.pk.field;
      field.setAccessible(true);
      return field.get(bean);
    } catch (Exception e) {
      throw new SimpleException(e, "[%s]Cant get key.", table.name);
    }
  }

  /**写 主鍵*/
  private static void setKey(@Nonnull TableInfo table, Object bean, Object key) {
    try {
      Field field = table.pk.field;
      field.setAccessible(true);
      field.set(bean, key);
    } catch (Exception e) {
      throw new SimpleException(e, "[%s]Cant set key.", table.name);
    }
  }

  /////////////////////////////////////////////////////////////////////////////

  /**
   * 查询结果遍历器
   *
   * @see SimpleDao#iterator
   */
  public static class CursorIterator<E> implements Iterator<E>, Closeable {
    private final Class<E> type;
    private final TableInfo table;
    private final Cursor cursor;
    private final int count;

    CursorIterator(@Nonnull Class<E> type, @Nonnull TableInfo table, @Nonnull Cursor cursor) {
      this.type = type;
      this.table = table;
      this.cursor = cursor;
      // The row count is read once here and is used by hasNext to tell an empty result apart.
      this.count = cursor.getCount();
    }

    @Override
    public boolean hasNext() {
      // A new cursor with no rows is before-first rather than after-last, so count > 0 is what
      // keeps an empty result from reporting an element.
      return !cursor.isClosed() && !cursor.isAfterLast() && count > 0;
    }

    @Override
    public E next() {
      if(cursor.isAfterLast()) {
        throw new NoSuchElementException();
      }
      // The first call moves from the before-first position to row 0.
      if(cursor.isBeforeFirst()) {
        cursor.moveToFirst();
      }
      try {
        // 通过无参构造函数反射创建对象
        Constructor<E> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        E entity = constructor.newInstance();
        parseEntityFromCursor(cursor, table, entity);

        return entity;
      } catch(Exception e) {
        throw new SimpleException(e);
      } finally {
        // The cursor advances even when mapping fails, so the next call moves on to the following
        // row; after the last row the cursor is closed.
        cursor.moveToNext();
        if(cursor.isAfterLast()) {
          this.close();
        }
      }
    }

    @Override
    public synchronized void close() {
      // A second close, such as after the automatic one in next, does nothing.
      if(!cursor.isClosed()) {
        cursor.close();
      }
    }
  }
}
