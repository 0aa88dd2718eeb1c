package com.kz.android.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The title bar that KBaseActivity builds in setContentView: centre text, right text, whether the
 * bar shows, and a layout put in the bar in place of the centre text.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Header {
    String cText() default "";

    String rText() default "";

    boolean usable() default true;

    int cLayout() default 0;
}
