package com.alrito.pos.util.plugnplay;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.util.POSLogger;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs a utility by name. A utility is a class implementing {@link Util}, found on the class path
 * or in a jar dropped into the "plugnplay" folder of the working folder; a plain name is looked up
 * in this package. The result "Done" means success, any other text is the error to show.
 */
public class POSPlugNPlayUtils {

	public static final String DONE = "Done";
	private static final File PLUGINS_FOLDER = new File("plugnplay");

	/** What a plugged-in utility does with the parameters the user typed. */
	public interface Util {
		/** Returns null or "Done" when the work succeeded, otherwise the error text. */
		String run(String parameters) throws Exception;
	}

	public static String runUtil(String utilName, String parameters) {
		if (ObjectChecker.isEmptyOrNull(utilName))
			return "Util name is required";
		String className = utilName.contains(".") ? utilName : POSPlugNPlayUtils.class.getPackageName() + "." + utilName;
		try (URLClassLoader loader = new URLClassLoader(pluginJars(), POSPlugNPlayUtils.class.getClassLoader())) {
			Class<?> klass = Class.forName(className, true, loader);
			if (!Util.class.isAssignableFrom(klass))
				return "Not a util: " + utilName;
			String result = ((Util) klass.getDeclaredConstructor().newInstance()).run(parameters);
			return result == null ? DONE : result;
		} catch (ClassNotFoundException e) {
			return "Util not found: " + utilName;
		} catch (Exception e) {
			POSLogger.error(e);
			return ObjectChecker.toStringOrEmpty(ObjectChecker.getFirstNotEmptyObj(e.getMessage(), e.toString()));
		}
	}

	private static URL[] pluginJars() throws MalformedURLException {
		List<URL> urls = new ArrayList<>();
		File[] jars = PLUGINS_FOLDER.listFiles((dir, name) -> name.endsWith(".jar"));
		if (jars != null) {
			for (File jar : jars)
				urls.add(jar.toURI().toURL());
		}
		return urls.toArray(new URL[0]);
	}
}
