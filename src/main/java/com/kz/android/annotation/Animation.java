package com.kz.android.annotation;

import com.kz.android.base.KBaseActivity;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The transition KBaseActivity plays when the activity opens and when it finishes.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Animation {
    KBaseActivity.AnimType value() default KBaseActivity.AnimType.RIGHT;
}
