// Stand-in for the framework's cn.cerc.mis.security.Webform: menu data of a form (module, caption, group).
package cn.cerc.mis.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Webform {

    String module();

    /** The caption; AbstractForm.getName() defaults to it. */
    String name();

    MenuGroupEnum group();
}
