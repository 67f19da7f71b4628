/*
 * Marks a field for UiHelper.inject, which reads id and click at runtime; RUNTIME retention is
 * what lets that reflection see the annotation.
 */
package lib.frame.module.ui;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Binds a field to the view with this id (see UiHelper.inject). With click = true the target
 * becomes the view's click listener.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface BindView {
	int id();

	boolean click() default false;
}
