package com.mm.common.inject;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * The method, taking the clicked View, becomes the click listener of the views value and id2 to
 * id6 (0 = unused), set by BaseFragment.onCreateView.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface InjectClickListener {
	int value();

	int id2() default 0;

	int id3() default 0;

	int id4() default 0;

	int id5() default 0;

	int id6() default 0;
}
