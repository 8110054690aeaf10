package top.weldenix.orm.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
@Documented
public @interface Table {

    /**
     * @return table name, the default is empty, auto generate table name by
     *         class name.
     */
    String name() default "";

    // Each entry becomes an IndexInfo; a missing name is generated from table and columns.
    Index[] indices() default {};

    // Each entry must list at least one column or resolution throws.
    Unique[] uniques() default {};
}
