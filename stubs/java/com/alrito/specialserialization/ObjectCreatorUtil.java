// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.specialserialization;

import com.alrito.common.utilities.ObjectCreator;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Makes creators of new instances of a class through its no-argument constructor (public or
 * not). The constructor is looked up once per class.
 */
public class ObjectCreatorUtil {
	private static final Map<Class<?>, Constructor<?>> CONSTRUCTORS = new ConcurrentHashMap<>();

	public static <T> ObjectCreator<T> creator(Class<T> klass) {
		@SuppressWarnings("unchecked")
		Constructor<T> constructor = (Constructor<T>) CONSTRUCTORS.computeIfAbsent(klass, ObjectCreatorUtil::noArgConstructor);
		return () -> {
			try {
				return constructor.newInstance();
			} catch (InvocationTargetException e) {
				if (e.getCause() instanceof RuntimeException runtime)
					throw runtime;
				throw new IllegalStateException("Could not create " + klass.getName(), e.getCause());
			} catch (InstantiationException | IllegalAccessException e) {
				throw new IllegalStateException("Could not create " + klass.getName(), e);
			}
		};
	}

	private static Constructor<?> noArgConstructor(Class<?> klass) {
		try {
			Constructor<?> constructor = klass.getDeclaredConstructor();
			constructor.setAccessible(true);
			return constructor;
		} catch (NoSuchMethodException e) {
			throw new IllegalArgumentException(klass.getName() + " has no constructor without arguments", e);
		}
	}
}
