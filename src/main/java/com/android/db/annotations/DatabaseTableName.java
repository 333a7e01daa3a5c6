/*
 * Type-level annotation carrying one required string, retained at runtime so reflection can read
 * it.
 */
package com.android.db.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface DatabaseTableName {
    String value();
}
