/*
 * Maps float and Float to a REAL column: the boxed Float goes into ContentValues, reads use
 * Cursor.getFloat, so a REAL read back is narrowed to float precision, and bind args use toString.
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

final class FloatConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
        return new Class[]{float.class, Float.class};
    }

    @Override
    public String columnType() {
        return ColumnType.REAL;
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, (Float) value);
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        return cursor.getFloat(columnIndex);
    }
}
