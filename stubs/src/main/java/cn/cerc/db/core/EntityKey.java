// Stand-in for the framework's cn.cerc.db.core.EntityKey: key fields of an entity (corpNo = corp_no_ from the handle first).
package cn.cerc.db.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface EntityKey {

    String[] fields();

    boolean corpNo() default false;
}
