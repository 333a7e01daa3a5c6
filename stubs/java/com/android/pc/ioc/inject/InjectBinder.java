// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.inject;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({})
public @interface InjectBinder {
	Class<?>[] listeners();

	String method();
}
