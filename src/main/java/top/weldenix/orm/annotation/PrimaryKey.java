/*
 * Field marker read by TableResolver: the field carrying it becomes the table's single primary key
 * column, forced not null, with an optional autoIncrement flag.
 */
package top.weldenix.orm.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.FIELD})
@Retention(RetentionPolicy.RUNTIME)
public @interface PrimaryKey {

    /**
     * 主键类型为整型时，是否自增
     * 
     * @return 字段是否自增，此属性主要针对主键为Integer类型 当时设置为true表示根据SQLite规则加上AUTOINCREMENT
     *         主键为String时，此属性无效
     */
    boolean autoIncrement() default false;

}
