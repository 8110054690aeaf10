/*
 * Static registry mapping Java classes to TypeConverter instances, filled with the built-in
 * converters when the class loads. TableResolver calls find on each field type to get that
 * column's SQL type. register can add converters for new classes or replace built-ins, and find
 * falls back to a shared enum converter before failing.
 */
package top.weldenix.orm.type;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nonnull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import top.weldenix.orm.SimpleException;

public final class SimpleType {

    private final static Logger LOG = LoggerFactory.getLogger(SimpleType.class);

    /**
     * Keyed by exact class: primitives and wrappers are separate keys, and java.sql.Timestamp
     * needs its own entry even though it extends Date.
     */
    private static final Map<Class<?>, TypeConverter> TYPE_CONVERTER_MAP = new HashMap<>();

    static {
        register(new BoolConverter());      // boolean/Boolean
        register(new ShortConverter());     // short/Short
        register(new IntConverter());       // int/Integer
        register(new LongConverter());      // long/Long
        register(new FloatConverter());     // float/Float
        register(new DoubleConverter());    // double/Double

        register(new StringConverter());    // String
        register(new BigDecimalConverter()); // BigDecimal

        register(new DateConverter());      // java.util.Date
        register(new TimestampConverter()); // java.sql.Timestamp
        register(new CalendarConverter()); // java.util.Calendar

        register(new BytesConverter());     // byte[]
    }

    public static void register(@Nonnull TypeConverter... converters) {
        for (TypeConverter converter : converters) {
            register(converter);
        }
    }

    public static void register(@Nonnull TypeConverter converter) {
        for (Class<?> type : converter.support()) {
            // A converter is stored under every class its support() lists; registering another
            // converter for the same class overwrites the earlier entry, so a custom int converter
            // would replace IntConverter.
            TYPE_CONVERTER_MAP.put(type, converter);
        }
    }

    @Nonnull
    public static TypeConverter find(@Nonnull Class<?> type) {
        TypeConverter converter = TYPE_CONVERTER_MAP.get(type);
        if (converter != null) return converter;
        // The exact-match lookup runs first, so a converter registered for one specific enum class
        // wins over the generic EnumConverter.
        if (type.isEnum()) return EnumConverter.INSTANCE;

        // raise error for unsupported type.
        throw new SimpleException("TypeConverter[%s] is not registered.", type.getName());
    }

    /**
     * Static-only registry; the constructor throws even if reached through reflection.
     */
    private SimpleType() {
        throw new IllegalStateException();
    }
}
