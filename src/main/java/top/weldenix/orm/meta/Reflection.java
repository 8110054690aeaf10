package top.weldenix.orm.meta;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nonnull;

import top.weldenix.orm.annotation.Ignore;

/**
 * Reflection helpers for entity classes.
 */
final class Reflection {

    /**
     * The declared fields that become columns, in declaration order; static, synthetic and
     * {@link Ignore} fields are left out.
     */
    @Nonnull
    static List<Field> getTableFields(@Nonnull Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Only this class's own fields are listed; fields of superclasses are not.
        for (Field field : clazz.getDeclaredFields()) {
            // Synthetic fields, such as the outer-instance field of an inner class, never become
            // columns.
            if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                    || field.isAnnotationPresent(Ignore.class)) {
                continue;
            }
            fields.add(field);
        }
        return fields;
    }

    /**
     * Throws so that no instance exists even through reflection.
     */
    private Reflection() {
        throw new IllegalStateException();
    }
}
