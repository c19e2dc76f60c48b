// Stand-in for the framework's cn.cerc.db.core.Strict: false marks an entity whose input is read leniently.
package cn.cerc.db.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Strict {

    boolean value() default true;
}
