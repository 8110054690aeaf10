package top.weldenix.orm.annotation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Read at runtime by TableResolver; an empty name falls back to the field name, and a primary key
 * field is always made not null whatever notNull says.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
@Documented
public @interface Column {

    /**
     * <pre>
     * Get the name to use for this column. By default one will be auto generated
     * according to variable name.
     * </pre>
     *
     * @return name.
     */
    String name() default "";

    /**
     * <pre>
     * Flag to get the constraint to ensure that all values in the index are
     * unique.
     * </pre>
     *
     * @return unique.
     */
    boolean unique() default false;

    /**
     * <pre>
     * Get the constraint to ensure that all values in the index are not null.
     * The default is false;
     * By default all columns allows null values.
     * </pre>
     *
     * @return not_null.
     */
    boolean notNull() default false;

    /**
     * <pre>
     * Flag to get if SimpleJ should keep this field in sync with the database 
     * in an index. Having an index on a column default false.
     * </pre>
     *
     * @return be indexed.
     */
    boolean index() default false;
}
