/*
 * Method annotation kept at runtime so AnnotatedMethodInvoker can match its integer code, which
 * defaults to 0.
 */
package com.vallania.ordersystem.util;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface MethodTag {
    int value() default 0;
}
