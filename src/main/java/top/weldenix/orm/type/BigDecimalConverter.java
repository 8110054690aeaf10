/*
 * Stores BigDecimal values as TEXT, the adapter's default column type, via toString, and rebuilds
 * them with new BigDecimal from the column string, so the value and scale survive the round trip.
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.math.BigDecimal;

final class BigDecimalConverter extends ConverterAdapter {
    @Override
    public Class<?>[] support() {
        return new Class[]{BigDecimal.class};
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, value.toString());
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) {
        return new BigDecimal(cursor.getString(columnIndex));
    }
}
