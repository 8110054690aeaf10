/*
 * Maps String fields to and from text columns without conversion, writing them straight into
 * ContentValues and reading them back with Cursor.getString.
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;

class StringConverter extends ConverterAdapter {

    @Override
    public Class<?>[] support() {
        return new Class<?>[]{String.class};
    }

    @Override
    protected void toColumnValue(ContentValues cv, String key, Object value) {
        // The cast relies on support() declaring String as the only handled class.
        cv.put(key, (String) value);
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        return cursor.getString(columnIndex);
    }

}
