// Stand-in for the framework's cn.cerc.mis.core.DataValidate: a head-in field a service method requires (checked before the call).
package cn.cerc.mis.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Repeatable;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
@Repeatable(DataValidates.class)
public @interface DataValidate {

    /** The head-in field that must have a value. */
    String value();

    /** Its display name, or the whole failure message. */
    String name() default "";
}
