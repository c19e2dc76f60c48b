// Stand-in for the framework's cn.cerc.mis.core.LastModified: who changed a class last, and when (documentation only).
package cn.cerc.mis.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface LastModified {

    String name();

    /** yyyy-MM-dd */
    String date();

    String main() default "";
}
