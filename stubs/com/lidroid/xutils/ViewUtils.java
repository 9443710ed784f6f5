// Stands in for xUtils 2 (com.lidroid.xutils), which no registry here serves: view and click injection.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

	/**
	 * Sets every @ViewInject field declared by the activity's class to findViewById(id), and makes
	 * a click on each id of an @OnClick method call that method with the view. Call it after
	 * setContentView.
	 */
	public static void inject(final Activity activity) {
		Class<?> c = activity.getClass();
		try {
			for (Field f : c.getDeclaredFields()) {
				ViewInject vi = f.getAnnotation(ViewInject.class);
				if (vi != null) {
					f.setAccessible(true);
					f.set(activity, activity.findViewById(vi.value()));
				}
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
		for (final Method m : c.getDeclaredMethods()) {
			OnClick oc = m.getAnnotation(OnClick.class);
			if (oc == null) {
				continue;
			}
			m.setAccessible(true);
			View.OnClickListener listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try {
						m.invoke(activity, v);
					} catch (InvocationTargetException e) {
						Throwable t = e.getCause();
						throw t instanceof RuntimeException ? (RuntimeException) t : new RuntimeException(t);
					} catch (IllegalAccessException e) {
						throw new RuntimeException(e);
					}
				}
			};
			for (int id : oc.value()) {
				View v = activity.findViewById(id);
				if (v != null) {
					v.setOnClickListener(listener);
				}
			}
		}
	}
}
