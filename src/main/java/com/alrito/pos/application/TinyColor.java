/*
 * Answers whether a color string is dark or valid by calling isDark and isValid functions that the
 * bundled tinycolor.js script is expected to define in a JavaScript engine. The engine is created
 * and the script evaluated once, lazily, on the first uncached query. Each public method then
 * memoizes its answer per color string in its own concurrent map, so repeated queries skip the
 * script.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.reporting.FileUtils;
import com.alrito.pos.util.POSLogger;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.ConcurrentHashMap;

import javax.script.Invocable;
import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

public class TinyColor {

    private static ScriptEngine scriptEngine = null;
    private static ConcurrentHashMap<String, Boolean> isDarkCache = new ConcurrentHashMap<String, Boolean>();
    private static ConcurrentHashMap<String, Boolean> isValidCache = new ConcurrentHashMap<String, Boolean>();

    /**
     * The color must not be null, since ConcurrentHashMap rejects null keys and this lookup sits
     * outside the try. Any failure, including engine creation, is cached as false, so the same
     * color is never retried.
     */
    public static boolean isDark(String color) {
        if (isDarkCache.containsKey(color)) {
            return isDarkCache.get(color);
        }
        try {
            createScriptEngineIfNeeded();
            // The color is passed as an argument, never spliced into script source
            boolean value = (boolean) ((Invocable) scriptEngine).invokeFunction("isDark", color);
            isDarkCache.put(color, value);
            return value;
        } catch (Exception e) {
            isDarkCache.put(color, false);
            return false;
        }
    }

    /**
     * Same caching rules as isDark, kept in a separate map so one method's result never answers
     * the other.
     */
    public static boolean isValid(String color) {
        if (isValidCache.containsKey(color)) {
            return isValidCache.get(color);
        }
        try {
            createScriptEngineIfNeeded();
            boolean value = (boolean) ((Invocable) scriptEngine).invokeFunction("isValid", color);
            isValidCache.put(color, value);
            return value;
        } catch (Exception e) {
            isValidCache.put(color, false);
            return false;
        }
    }

    /**
     * Synchronized so concurrent first calls create and load only one engine; a ScriptException
     * from eval reaches the caller, which caches false.
     */
    private static synchronized void createScriptEngineIfNeeded() throws ScriptException {
        if (scriptEngine != null) return;
        ScriptEngineManager mgr = new ScriptEngineManager();
        scriptEngine = mgr.getEngineByName("JavaScript");
        try (InputStream is = TinyColor.class.getClassLoader().getResourceAsStream("tinycolor.js")) {
            scriptEngine.eval(FileUtils.readStream(is));
        } catch (IOException e) {
            POSLogger.error(e);
        }
    }

    /**
     * Prints sample results; the second green query is answered from the cache.
     */
    public static void main(String[] args) throws ScriptException {
        System.out.println(isDark("green"));
        System.out.println(isDark("green"));
        System.out.println(isDark("red"));
        System.out.println(isDark("black"));
        System.out.println(isDark("white"));
        System.out.println(isValid("white"));
        System.out.println(isValid("mai"));

    }
}
