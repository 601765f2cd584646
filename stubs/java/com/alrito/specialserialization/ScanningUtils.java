// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.specialserialization;

import org.springframework.beans.factory.annotation.AnnotatedBeanDefinition;
import org.springframework.beans.factory.config.BeanDefinition;
import org.springframework.context.annotation.ClassPathScanningCandidateComponentProvider;
import org.springframework.core.type.filter.AssignableTypeFilter;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Finds the subtypes of a type by scanning the classpath (class files in folders and jars) under
 * the type's package. Class files are read without loading them; only the matches are loaded.
 */
public class ScanningUtils {

	/**
	 * Every class or interface under the package of the given type (and its subpackages) that
	 * extends or implements it, abstract ones included; the type itself is left out.
	 */
	@SuppressWarnings("unchecked")
	public static <T> Set<Class<? extends T>> getSubTypesOf(Class<T> type) {
		ClassPathScanningCandidateComponentProvider scanner = new ClassPathScanningCandidateComponentProvider(false) {
			@Override
			protected boolean isCandidateComponent(AnnotatedBeanDefinition definition) {
				return definition.getMetadata().isIndependent();
			}
		};
		scanner.addIncludeFilter(new AssignableTypeFilter(type));
		ClassLoader loader = type.getClassLoader() != null ? type.getClassLoader() : ClassLoader.getSystemClassLoader();
		scanner.setResourceLoader(new org.springframework.core.io.DefaultResourceLoader(loader));
		Set<Class<? extends T>> found = new LinkedHashSet<>();
		for (BeanDefinition definition : scanner.findCandidateComponents(type.getPackageName())) {
			try {
				Class<?> klass = Class.forName(definition.getBeanClassName(), false, loader);
				if (klass != type)
					found.add((Class<? extends T>) klass);
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(e);
			}
		}
		return found;
	}
}
