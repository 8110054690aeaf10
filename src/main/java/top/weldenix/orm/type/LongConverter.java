/*
 * Maps long and Long to an INTEGER column: the boxed Long goes into ContentValues, reads use
 * Cursor.getLong, and bind args use the adapter's toString default, e.g. 10L binds as "10".
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

final class LongConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
        return new Class[]{long.class, Long.class};
    }

    @Override
    public String columnType() {
        return ColumnType.INTEGER;
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, (Long) value);
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        return cursor.getLong(columnIndex);
    }
}
