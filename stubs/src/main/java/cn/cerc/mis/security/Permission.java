// Stand-in for the framework's cn.cerc.mis.security.Permission: the permission code a form or service needs ("execute" right).
package cn.cerc.mis.security;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
@Inherited
public @interface Permission {
    /** Any signed-in user. */
    String USERS = "users";

    String value();
}
