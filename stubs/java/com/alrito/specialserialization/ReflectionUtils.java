// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.specialserialization;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

/**
 * Reads and writes properties by name (dotted paths such as "customer.code" walk through the
 * values), and calls methods by reflection. A property is read through its getter (get/is) or,
 * without one, its field; it is written through its setter or its field.
 */
public class ReflectionUtils {

	/** The value at a dotted path, or null when a value on the way is null. */
	public static Object getFieldValue(String path, Object object) {
		Object value = object;
		for (String name : path.split("\\.")) {
			if (value == null)
				return null;
			value = readProperty(value, name);
		}
		return value;
	}

	/**
	 * Like getFieldValue, but a collection on the way is walked element by element, and the
	 * values found are returned as one list.
	 */
	public static Object getFieldValueConsideringLists(String path, Object object) {
		return valueConsideringLists(object, path.split("\\."), 0);
	}

	private static Object valueConsideringLists(Object value, String[] names, int index) {
		if (value == null || index == names.length)
			return value;
		if (value instanceof Collection<?> collection) {
			List<Object> values = new ArrayList<>();
			for (Object element : collection) {
				Object found = valueConsideringLists(element, names, index);
				if (found instanceof Collection<?> many)
					values.addAll(many);
				else if (found != null)
					values.add(found);
			}
			return values;
		}
		return valueConsideringLists(readProperty(value, names[index]), names, index + 1);
	}

	/** Sets the property at a dotted path of the object (the values on the way must exist). */
	public static void setProperty(Object object, String path, Object value) {
		int lastDot = path.lastIndexOf('.');
		Object owner = lastDot < 0 ? object : getFieldValue(path.substring(0, lastDot), object);
		String name = path.substring(lastDot + 1);
		Method setter = findSetter(owner.getClass(), name, value);
		if (setter != null) {
			callMethod(owner, setter, new Object[] { value });
			return;
		}
		Field field = findField(owner.getClass(), name);
		if (field == null)
			throw new IllegalArgumentException("No property " + name + " in " + owner.getClass().getName());
		try {
			field.setAccessible(true);
			field.set(owner, value);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Calls a method without arguments by its name. */
	public static Object callMethod(Object object, String methodName) {
		Method method = tryGetMethod(object.getClass(), methodName);
		if (method == null || method.getParameterCount() != 0)
			throw new IllegalArgumentException("No method " + methodName + "() in " + object.getClass().getName());
		return callMethod(object, method, new Object[0]);
	}

	public static Object callMethod(Object object, Method method, Object[] args) {
		try {
			method.setAccessible(true);
			return method.invoke(object, args);
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException runtime)
				throw runtime;
			throw new IllegalStateException(e.getCause());
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * A public method of the class (or its supertypes) with that name, preferring one without
	 * arguments; null when there is none.
	 */
	public static Method tryGetMethod(Class<?> klass, String methodName) {
		Method found = null;
		for (Method method : klass.getMethods()) {
			if (!method.getName().equals(methodName) || method.isBridge())
				continue;
			if (method.getParameterCount() == 0)
				return method;
			if (found == null)
				found = method;
		}
		return found;
	}

	/** The class the method returns. */
	public static Class<?> getMethodActualReturnType(Method method) {
		return method.getReturnType();
	}

	/** Removes the abstract classes and the interfaces from the set. */
	public static <T> void removeAbstractClasses(Set<Class<? extends T>> classes) {
		classes.removeIf(klass -> klass.isInterface() || Modifier.isAbstract(klass.getModifiers()));
	}

	private static Object readProperty(Object object, String name) {
		String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (String prefix : new String[] { "get", "is" }) {
			Method getter = tryGetMethod(object.getClass(), prefix + suffix);
			if (getter != null && getter.getParameterCount() == 0)
				return callMethod(object, getter, new Object[0]);
		}
		Field field = findField(object.getClass(), name);
		if (field == null)
			throw new IllegalArgumentException("No property " + name + " in " + object.getClass().getName());
		try {
			field.setAccessible(true);
			return field.get(object);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private static Method findSetter(Class<?> klass, String name, Object value) {
		String setterName = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
		for (Method method : klass.getMethods()) {
			if (method.getName().equals(setterName) && method.getParameterCount() == 1 && !method.isBridge()
					&& (value == null ? !method.getParameterTypes()[0].isPrimitive()
							: wrap(method.getParameterTypes()[0]).isInstance(value)))
				return method;
		}
		return null;
	}

	private static Field findField(Class<?> klass, String name) {
		for (Class<?> c = klass; c != null; c = c.getSuperclass()) {
			try {
				return c.getDeclaredField(name);
			} catch (NoSuchFieldException e) {
				// look in the superclass
			}
		}
		return null;
	}

	private static Class<?> wrap(Class<?> type) {
		if (!type.isPrimitive())
			return type;
		return java.lang.invoke.MethodType.methodType(type).wrap().returnType();
	}
}
