// Stand-in for the framework's cn.cerc.db.core.SqlServer: the database kind an entity lives in.
package cn.cerc.db.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SqlServer {

    SqlServerType type() default SqlServerType.Mysql;
}
