// Replacement for the outside library com.android.pc.ioc, written from its callers.
package com.android.pc.ioc.app;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.android.pc.ioc.inject.InjectBinder;
import com.android.pc.ioc.inject.InjectInit;
import com.android.pc.ioc.inject.InjectLayer;
import com.android.pc.ioc.inject.InjectPLayer;
import com.android.pc.ioc.inject.InjectPullRefresh;
import com.android.pc.ioc.inject.InjectView;
import com.android.pc.ioc.view.PullToRefreshManager;
import com.android.pc.ioc.view.listener.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class Ioc {

	private static final Ioc ioc = new Ioc();

	public static Ioc getIoc() {
		return ioc;
	}

	public void init(Application app) {
		app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
			@Override
			public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				inject(activity);
			}

			@Override
			public void onActivityStarted(Activity activity) {
			}

			@Override
			public void onActivityResumed(Activity activity) {
			}

			@Override
			public void onActivityPaused(Activity activity) {
			}

			@Override
			public void onActivityStopped(Activity activity) {
			}

			@Override
			public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
			}

			@Override
			public void onActivityDestroyed(Activity activity) {
			}
		});
	}

	/** Sets the content view, fills the views, binds listeners and pull wrappers, then runs the init methods. */
	private void inject(final Activity activity) {
		List<Class<?>> chain = new ArrayList<Class<?>>();
		for (Class<?> c = activity.getClass(); c != null && c != Activity.class; c = c.getSuperclass()) {
			chain.add(0, c);
		}
		InjectPLayer pLayer = null;
		InjectLayer layer = null;
		Method pullMethod = null;
		for (Class<?> c : chain) {
			if (c.getAnnotation(InjectPLayer.class) != null) pLayer = c.getAnnotation(InjectPLayer.class);
			if (c.getAnnotation(InjectLayer.class) != null) layer = c.getAnnotation(InjectLayer.class);
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(InjectPullRefresh.class)) pullMethod = m;
			}
		}
		if (pLayer == null && layer == null) return;
		if (pLayer != null) activity.setContentView(pLayer.value());
		if (layer != null) {
			View parent = pLayer != null && layer.parent() != -1 ? activity.findViewById(layer.parent()) : null;
			if (parent instanceof ViewGroup) {
				activity.getLayoutInflater().inflate(layer.value(), (ViewGroup) parent, true);
			} else {
				activity.setContentView(layer.value());
			}
		}
		Resources res = activity.getResources();
		String pkg = activity.getPackageName();
		for (Class<?> c : chain) {
			for (Field f : c.getDeclaredFields()) {
				InjectView iv = f.getAnnotation(InjectView.class);
				if (iv == null) continue;
				int id = iv.value() != -1 ? iv.value() : res.getIdentifier(f.getName(), "id", pkg);
				View v = id == 0 ? null : activity.findViewById(id);
				if (v == null) continue;
				if (!f.getType().isInstance(v)) {
					throw new IllegalStateException(c.getName() + "." + f.getName() + " is a " + f.getType().getName()
							+ " but the layout has a " + v.getClass().getName());
				}
				try {
					f.setAccessible(true);
					f.set(activity, v);
				} catch (IllegalAccessException e) {
					throw new RuntimeException(e);
				}
				for (InjectBinder b : iv.binders()) {
					for (Class<?> l : b.listeners()) {
						if (l == OnClick.class) {
							final Method m = findClickMethod(activity.getClass(), b.method());
							v.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									invoke(m, activity, view);
								}
							});
						}
					}
				}
				if ((iv.pull() || iv.down()) && v instanceof ListView && pullMethod != null) {
					PullToRefreshManager.getInstance().attach(activity, (ListView) v, pullMethod);
				}
			}
		}
		for (Class<?> c : chain) {
			for (Method m : c.getDeclaredMethods()) {
				if (m.isAnnotationPresent(InjectInit.class)) invoke(m, activity);
			}
		}
	}

	private static Method findClickMethod(Class<?> cls, String name) {
		for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredMethod(name, View.class);
			} catch (NoSuchMethodException e) {
				// look in the superclass
			}
		}
		throw new IllegalStateException("no method " + name + "(View) in " + cls.getName());
	}

	/** Calls m on target (any visibility) and rethrows what the method throws. */
	public static void invoke(Method m, Object target, Object... args) {
		try {
			m.setAccessible(true);
			m.invoke(target, args);
		} catch (InvocationTargetException e) {
			Throwable t = e.getCause();
			if (t instanceof RuntimeException) throw (RuntimeException) t;
			if (t instanceof Error) throw (Error) t;
			throw new RuntimeException(t);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
