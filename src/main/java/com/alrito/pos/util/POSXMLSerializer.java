/*
 * Converts objects to and from XML strings with JAXB, always as UTF-8. JAXB contexts are cached
 * per class list in a static map, so repeated conversions of the same type reuse one context.
 * clone marshals with SimpleXMLMarshaller and unmarshals with JAXB, so a type must be handled
 * compatibly by both.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.specialserialization.SimpleXMLMarshaller;

import jakarta.xml.bind.JAXBContext;
import jakarta.xml.bind.JAXBException;
import jakarta.xml.bind.Marshaller;
import jakarta.xml.bind.Unmarshaller;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;

public class POSXMLSerializer {

	public String objectToXml(Object obj) {
		try {
			// The context comes from the runtime class of obj, not a declared type. A null obj
			// therefore fails here with a NullPointerException before any marshalling.
			JAXBContext context = JAXBContextProvider.newInstance(obj.getClass());
			Marshaller m = context.createMarshaller();
			m.setProperty(Marshaller.JAXB_ENCODING, "UTF-8");
			StringWriter xml = new StringWriter();
			m.marshal(obj, xml);
			return xml.toString();
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> T xmlToObject(String xml, Class<T> klass) {
		// Null or empty input returns null instead of trying to parse, so callers must treat a
		// null result as "no document".
		if (ObjectChecker.isEmptyOrNull(xml))
			return null;
		try {
			return unmarshal(klass, new ByteArrayInputStream(xml.getBytes("UTF-8")));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}

	public <T> T unmarshal(Class<T> klass, InputStream xmlReader) {
		try {
			JAXBContext context = JAXBContextProvider.newInstance(klass);
			Unmarshaller u = context.createUnmarshaller();
			@SuppressWarnings("unchecked")
			T returnedObject = (T) u.unmarshal(xmlReader);
			return returnedObject;
		} catch (JAXBException e) {
			throw new RuntimeException(e);
		}
	}

	public static POSXMLSerializer instance() {
		return new POSXMLSerializer();
	}

	private static class JAXBContextProvider {

		/**
		 * Shared by all POSXMLSerializer instances, including those from instance(). A new
		 * instance each call still reuses contexts built earlier.
		 */
		private static HashMap<String, JAXBContext> cashedContexts = new HashMap<>();

		public static JAXBContext newInstance(@SuppressWarnings("rawtypes") Class<?>... classes)
				throws JAXBException {
			if (classes == null)
				return null;
			JAXBContext context = cashedContexts.get(key(classes));
			if (context == null) {
				context = JAXBContext.newInstance(classes);
				cashedContexts.put(key(classes), context);
			}
			return context;
		}

		/**
		 * Joins the class names with a trailing dash. For example, String.class gives
		 * "java.lang.String-". The same classes in a different order produce a different key and
		 * their own context.
		 */
		private static String key(Class<?>[] classes) {
			StringBuilder key = new StringBuilder();
			for (Class<?> clazz : classes)
				key.append(clazz.getName()).append("-");
			return key.toString();
		}

		@SuppressWarnings("unused")
		public static void clearCache() {
			cashedContexts.clear();
		}
	}

	public <T> T clone(T original) {
		String xml = SimpleXMLMarshaller.getInstance().marshal(original);
		// The result is typed as the runtime class of original. A null original fails here.
		return xmlToObject(xml, (Class<T>) original.getClass());
	}
}
