// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface InjectView {
	int value() default -1;

	boolean pull() default false;

	boolean down() default false;

	InjectBinder[] binders() default {};
}
