/*
 * Annotation kept at runtime on types, holding one required group name.
 */
package site.obvoro.common.core;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 首页卡片服务的分组，如 "Scm"
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CardGroup {
    String value();
}
