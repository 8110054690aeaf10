/*
 * Maps byte[] fields to a BLOB column, passing the array into ContentValues unchanged on write and
 * returning the cursor's blob on read, with no encoding step in either direction.
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

final class BytesConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
        return new Class[]{byte[].class};
    }

    @Override
    public String columnType() {
        return ColumnType.BLOB;
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, (byte[]) value);
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        return cursor.getBlob(columnIndex);
    }
}
