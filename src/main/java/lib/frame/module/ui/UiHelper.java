/*
 * Fills annotated fields by reflection. Each @BindView field in the target's own classes gets the
 * view with that id found under a root, and can make the target that view's click listener.
 */
package lib.frame.module.ui;

import android.app.Activity;
import android.view.View;

import java.lang.reflect.Field;

/**
 * Fills the @BindView fields of a page, fragment or view.
 */
public class UiHelper {

	/**
	 * An Activity looks its views up in its content, a View in itself.
	 */
	public static void inject(Object target) {
		if (target instanceof Activity) {
			// Using the decor view lets the lookup reach any view in the activity's window.
			inject(target, ((Activity) target).getWindow().getDecorView());
		} else if (target instanceof View) {
			// Any other target, such as a fragment, is left untouched here and needs the
			// two-argument form with its own root.
			inject(target, (View) target);
		}
	}

	/**
	 * Walks the target's class and its superclasses. An id missing from root leaves the field null;
	 * click = true sets the target (a View.OnClickListener) as the view's click listener.
	 */
	public static void inject(Object target, View root) {
		for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
			String name = c.getName();
			// Framework and JDK superclasses end the walk, so only the app's own classes are
			// scanned.
			if (name.startsWith("android.") || name.startsWith("java.")) {
				break;
			}
			for (Field f : c.getDeclaredFields()) {
				BindView bind = f.getAnnotation(BindView.class);
				if (bind == null) {
					continue;
				}
				View view = root.findViewById(bind.id());
				// This is needed so that private fields can be set.
				f.setAccessible(true);
				try {
					f.set(target, view);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				if (view != null && bind.click()) {
					// The cast throws ClassCastException when a click binding is placed on a
					// target that is not a View.OnClickListener.
					view.setOnClickListener((View.OnClickListener) target);
				}
			}
		}
	}
}
