package top.weldenix.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Only used inside Table.indices(); an empty value array makes resolution throw.
 */
@Target({ElementType.TYPE_USE})
@Retention(RetentionPolicy.RUNTIME)
public @interface Index {

    /**
     * The value of the index. Specifies the columns to be used for indexing.
     *
     * @return The columns to be indexed.
     */
    String[] value();

    /**
     * Optional name of the index. If not set, a name based on the column names
     * and table name will be created.
     * The default value is empty.
     *
     * @return The name of the index.
     */
    String name() default "";

    /**
     * 创建唯一索引
     *
     * @return 唯一索引
     */
    boolean unique() default false;
}
