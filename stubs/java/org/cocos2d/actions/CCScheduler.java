// Stand-in for cocos2d-android (not the real engine): calls scheduled selectors by name, ticked by CCDirector.
package org.cocos2d.actions;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.cocos2d.nodes.CCNode;

import android.util.Log;

public class CCScheduler {
	private static CCScheduler shared;
	private static final Map<String, Method> methods = new HashMap<String, Method>();
	/** target -> selector -> {interval, time since last call} */
	private final Map<Object, Map<String, float[]>> timers = new LinkedHashMap<Object, Map<String, float[]>>();

	public static CCScheduler sharedScheduler() {
		if (shared == null) {
			shared = new CCScheduler();
		}
		return shared;
	}

	public static void purgeSharedScheduler() {
		shared = null;
	}

	/** Scheduling a selector again only changes its interval. */
	public void schedule(String selector, Object target, float interval) {
		Map<String, float[]> m = timers.get(target);
		if (m == null) {
			timers.put(target, m = new LinkedHashMap<String, float[]>());
		}
		float[] t = m.get(selector);
		if (t == null) {
			m.put(selector, new float[] { interval, 0 });
		} else {
			t[0] = interval;
		}
	}

	public void unschedule(String selector, Object target) {
		Map<String, float[]> m = timers.get(target);
		if (m != null) {
			m.remove(selector);
		}
	}

	public void unscheduleAllSelectors(Object target) {
		timers.remove(target);
	}

	public void unscheduleAllSelectors() {
		timers.clear();
	}

	/** Calls each due selector with the time since its last call; nodes outside the running scene wait. */
	public void tick(float dt) {
		for (Map.Entry<Object, Map<String, float[]>> e : new ArrayList<Map.Entry<Object, Map<String, float[]>>>(timers.entrySet())) {
			Object target = e.getKey();
			if (target instanceof CCNode && !((CCNode) target).isRunning()) {
				continue;
			}
			for (Map.Entry<String, float[]> s : new ArrayList<Map.Entry<String, float[]>>(e.getValue().entrySet())) {
				float[] t = s.getValue();
				Map<String, float[]> now = timers.get(target);
				if (now == null || now.get(s.getKey()) != t || (t[1] += dt) < t[0]) {
					continue;
				}
				float elapsed = t[1];
				t[1] = 0;
				perform(target, s.getKey(), elapsed);
			}
		}
	}

	/** Calls target.selector(args) by name (any visibility); a missing method is logged and skipped. */
	public static void perform(Object target, String selector, Object... args) {
		if (target == null || selector == null) {
			return;
		}
		String key = target.getClass().getName() + "#" + selector + "/" + args.length;
		Method method = methods.get(key);
		if (method == null && !methods.containsKey(key)) {
			for (Class<?> c = target.getClass(); c != null && method == null; c = c.getSuperclass()) {
				for (Method m : c.getDeclaredMethods()) {
					if (m.getName().equals(selector) && m.getParameterTypes().length == args.length) {
						method = m;
						m.setAccessible(true);
						break;
					}
				}
			}
			methods.put(key, method);
			if (method == null) {
				Log.w("cocos2d", "no selector " + selector + " on " + target.getClass().getName());
			}
		}
		if (method == null) {
			return;
		}
		try {
			method.invoke(target, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException) {
				throw (RuntimeException) e.getCause();
			}
			if (e.getCause() instanceof Error) {
				throw (Error) e.getCause();
			}
			throw new RuntimeException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}
}
