/*
 * Stores enum constants by name() in a TEXT column, the adapter's default, and restores them
 * through the enum type's static valueOf.
 */
package top.weldenix.orm.type;

import android.content.ContentValues;
import android.database.Cursor;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.annotation.Nonnull;

final class EnumConverter extends ConverterAdapter {
    /**
     * SimpleType.find hands out this single shared instance for every enum type that has no
     * converter of its own.
     */
    static final EnumConverter INSTANCE = new EnumConverter();

    @Override
    public Class<?>[] support() {
        // Empty so register maps no classes to it; it is reached only through the enum fallback in
        // SimpleType.find.
        return new Class[]{};
    }

    @Override
    protected void toColumnValue(ContentValues values, String name, Object value) {
        values.put(name, ((Enum) value).name());
    }

    @Override
    protected Object toFieldValue(Cursor cursor, int columnIndex, Field field) throws ReflectiveOperationException {
        // valueOf is looked up on the field's declared enum type; a stored name with no matching
        // constant makes the call throw, which the adapter wraps in SimpleException.
        Method valueOf = field.getType().getDeclaredMethod("valueOf", String.class);
        valueOf.setAccessible(true);
        return valueOf.invoke(field.getType(), cursor.getString(columnIndex));
    }

    @Override
    protected String toBindArg0(@Nonnull Object value) {
        return ((Enum) value).name();
    }
}
