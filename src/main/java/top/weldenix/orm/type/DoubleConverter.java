/*
 * Maps double and Double to a REAL column: the boxed Double goes into ContentValues, reads use
 * Cursor.getDouble, and bind args use the adapter's toString default, e.g. 2.5 binds as "2.5".
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

final class DoubleConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
        return new Class[]{double.class, Double.class};
    }

    @Override
    public String columnType() {
        return ColumnType.REAL;
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, (Double) value);
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        return cursor.getDouble(columnIndex);
    }
}
