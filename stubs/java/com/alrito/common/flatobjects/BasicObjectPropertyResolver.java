// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.flatobjects;

import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;

/**
 * Reads values from an object by property path, for example "lastModifiedLine.item.code": each
 * step is a map key, a list index, or a bean property read through getX(), isX() or x(). A
 * missing step gives null.
 */
public class BasicObjectPropertyResolver {
	private final Object root;

	public BasicObjectPropertyResolver(Object root) {
		this.root = root;
	}

	public Object resolve(String path) {
		Object current = root;
		if (path == null || path.isBlank())
			return current;
		for (String step : path.trim().split("\\.")) {
			if (current == null)
				return null;
			current = step(current, step.trim());
		}
		return current;
	}

	private static Object step(Object object, String name) {
		if (object instanceof Map<?, ?> map)
			return map.get(name);
		if (object instanceof List<?> list && name.chars().allMatch(Character::isDigit) && !name.isEmpty()) {
			int index = Integer.parseInt(name);
			return index < list.size() ? list.get(index) : null;
		}
		String suffix = name.isEmpty() ? name : Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String methodName : new String[] { "get" + suffix, "is" + suffix, name }) {
			Method method = findNoArgMethod(object.getClass(), methodName);
			if (method != null) {
				try {
					method.setAccessible(true);
					return method.invoke(object);
				} catch (ReflectiveOperationException | RuntimeException e) {
					return null;
				}
			}
		}
		return null;
	}

	private static Method findNoArgMethod(Class<?> klass, String name) {
		try {
			return klass.getMethod(name);
		} catch (NoSuchMethodException e) {
			for (Class<?> c = klass; c != null; c = c.getSuperclass()) {
				try {
					return c.getDeclaredMethod(name);
				} catch (NoSuchMethodException ignored) {
					// look further up
				}
			}
			return null;
		}
	}
}
