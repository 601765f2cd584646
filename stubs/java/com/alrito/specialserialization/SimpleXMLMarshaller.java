// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.specialserialization;

import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlTransient;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import java.beans.Introspector;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

/**
 * Writes objects as XML and reads them back. Each field of the object (and its superclasses;
 * static, transient and XmlTransient fields left out) becomes an element named after the field;
 * a collection becomes one element per item, a map a list of entry elements with key and value.
 * Simple values (text, numbers, booleans, dates as xsd:dateTime, enums by name, UUIDs) are the
 * element's text. Where an object's class differs from the declared type of its field, the
 * element carries the class in a "class" attribute, so fields declared as a base type or Object
 * read back as the class that was written. The root element is the class's XmlRootElement name,
 * or its simple name with a lower-case first letter.
 */
public class SimpleXMLMarshaller {
	private static final SimpleXMLMarshaller INSTANCE = new SimpleXMLMarshaller();
	private static final String CLASS_ATTRIBUTE = "class";
	private static final DateTimeFormatter DATE_TIME = DateTimeFormatter.ISO_OFFSET_DATE_TIME;

	public static SimpleXMLMarshaller getInstance() {
		return INSTANCE;
	}

	public String marshal(Object object) {
		try {
			Document document = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element root = document.createElement(rootName(object.getClass()));
			document.appendChild(root);
			writeObject(document, root, object, object.getClass(), new IdentityHashMap<>());
			var transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			StringWriter xml = new StringWriter();
			transformer.transform(new DOMSource(document), new StreamResult(xml));
			return xml.toString();
		} catch (Exception e) {
			throw new IllegalStateException("Could not write " + object.getClass().getName() + " as XML", e);
		}
	}

	public Object unmarshal(Class<?> klass, String xml) {
		if (xml == null || xml.isBlank())
			return null;
		return unmarshal(klass, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
	}

	public Object unmarshal(Class<?> klass, InputStream xml) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			Element root = factory.newDocumentBuilder().parse(xml).getDocumentElement();
			return readValue(root, klass, klass);
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("Could not read " + klass.getName() + " from XML", e);
		}
	}

	private static String rootName(Class<?> klass) {
		XmlRootElement annotation = klass.getAnnotation(XmlRootElement.class);
		if (annotation != null && !"##default".equals(annotation.name()))
			return annotation.name();
		return Introspector.decapitalize(klass.getSimpleName());
	}

	private void writeObject(Document document, Element element, Object object, Type declared,
			IdentityHashMap<Object, Boolean> path) {
		if (!isSimple(object.getClass()) && !(object instanceof Collection) && !(object instanceof Map)
				&& object.getClass() != rawClass(declared))
			element.setAttribute(CLASS_ATTRIBUTE, object.getClass().getName());
		if (isSimple(object.getClass())) {
			element.setTextContent(toText(object));
			return;
		}
		if (path.put(object, Boolean.TRUE) != null)
			return;
		try {
			if (object instanceof Map<?, ?> map) {
				for (Map.Entry<?, ?> entry : map.entrySet()) {
					Element entryElement = document.createElement("entry");
					element.appendChild(entryElement);
					writeChild(document, entryElement, "key", entry.getKey(), typeArgument(declared, 0), path);
					writeChild(document, entryElement, "value", entry.getValue(), typeArgument(declared, 1), path);
				}
				return;
			}
			for (Field field : fields(object.getClass())) {
				Object value = field.get(object);
				if (value instanceof Collection<?> items) {
					for (Object item : items)
						writeChild(document, element, field.getName(), item, typeArgument(field.getGenericType(), 0), path);
				} else {
					writeChild(document, element, field.getName(), value, field.getGenericType(), path);
				}
			}
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		} finally {
			path.remove(object);
		}
	}

	private void writeChild(Document document, Element parent, String name, Object value, Type declared,
			IdentityHashMap<Object, Boolean> path) {
		if (value == null || path.containsKey(value))
			return;
		Element child = document.createElement(name);
		parent.appendChild(child);
		writeObject(document, child, value, declared, path);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private Object readValue(Element element, Type declared, Class<?> fallback) throws Exception {
		Class<?> klass = element.hasAttribute(CLASS_ATTRIBUTE) ? Class.forName(element.getAttribute(CLASS_ATTRIBUTE))
				: rawClass(declared) != Object.class ? rawClass(declared) : fallback;
		if (isSimple(klass))
			return fromText(klass, element.getTextContent());
		if (Map.class.isAssignableFrom(klass)) {
			Map map = klass.isInterface() ? new LinkedHashMap<>() : (Map) ObjectCreatorUtil.creator(klass).create();
			for (Element entry : children(element)) {
				Element key = child(entry, "key");
				Element value = child(entry, "value");
				map.put(key == null ? null : readValue(key, typeArgument(declared, 0), String.class),
						value == null ? null : readValue(value, typeArgument(declared, 1), String.class));
			}
			return map;
		}
		Object object = ObjectCreatorUtil.creator(klass).create();
		Map<String, Field> fields = new LinkedHashMap<>();
		for (Field field : fields(klass))
			fields.putIfAbsent(field.getName(), field);
		Set<String> clearedCollections = new HashSet<>();
		for (Element child : children(element)) {
			Field field = fields.get(child.getTagName());
			if (field == null)
				continue;
			if (Collection.class.isAssignableFrom(field.getType())) {
				Collection items = (Collection) field.get(object);
				// The first element of a collection field replaces what the new object holds.
				if (clearedCollections.add(field.getName()) || items == null) {
					items = Set.class.isAssignableFrom(field.getType()) ? new HashSet<>() : new ArrayList<>();
					if (!field.getType().isInterface())
						items = (Collection) ObjectCreatorUtil.creator(field.getType()).create();
					field.set(object, items);
				}
				items.add(readValue(child, typeArgument(field.getGenericType(), 0), String.class));
			} else {
				field.set(object, readValue(child, field.getGenericType(), field.getType()));
			}
		}
		return object;
	}

	private static List<Field> fields(Class<?> klass) {
		List<Field> fields = new ArrayList<>();
		for (Class<?> c = klass; c != null && c != Object.class; c = c.getSuperclass()) {
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| field.isAnnotationPresent(XmlTransient.class))
					continue;
				field.setAccessible(true);
				fields.add(field);
			}
		}
		return fields;
	}

	private static List<Element> children(Element element) {
		List<Element> children = new ArrayList<>();
		for (Node node = element.getFirstChild(); node != null; node = node.getNextSibling()) {
			if (node instanceof Element child)
				children.add(child);
		}
		return children;
	}

	private static Element child(Element element, String name) {
		return children(element).stream().filter(c -> c.getTagName().equals(name)).findFirst().orElse(null);
	}

	private static Type typeArgument(Type type, int index) {
		if (type instanceof ParameterizedType parameterized && parameterized.getActualTypeArguments().length > index)
			return parameterized.getActualTypeArguments()[index];
		return Object.class;
	}

	private static Class<?> rawClass(Type type) {
		if (type instanceof Class<?> klass)
			return klass.isPrimitive() ? java.lang.invoke.MethodType.methodType(klass).wrap().returnType() : klass;
		if (type instanceof ParameterizedType parameterized)
			return rawClass(parameterized.getRawType());
		return Object.class;
	}

	private static boolean isSimple(Class<?> klass) {
		return klass.isPrimitive() || klass == String.class || Number.class.isAssignableFrom(klass)
				|| klass == Boolean.class || klass == Character.class || klass.isEnum()
				|| (klass.getSuperclass() != null && klass.getSuperclass().isEnum()) || Date.class.isAssignableFrom(klass)
				|| klass == UUID.class;
	}

	private static String toText(Object value) {
		if (value instanceof Date date)
			return OffsetDateTime.ofInstant(date.toInstant(), ZoneId.systemDefault()).format(DATE_TIME);
		if (value instanceof BigDecimal decimal)
			return decimal.toPlainString();
		if (value instanceof Enum<?> constant)
			return constant.name();
		return String.valueOf(value);
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Object fromText(Class<?> klass, String text) {
		if (klass.isPrimitive())
			klass = rawClass(klass);
		if (klass == String.class)
			return text;
		if (text == null || text.isEmpty())
			return null;
		if (klass == Integer.class)
			return Integer.valueOf(text);
		if (klass == Long.class)
			return Long.valueOf(text);
		if (klass == Double.class)
			return Double.valueOf(text);
		if (klass == Float.class)
			return Float.valueOf(text);
		if (klass == Short.class)
			return Short.valueOf(text);
		if (klass == Byte.class)
			return Byte.valueOf(text);
		if (klass == BigDecimal.class)
			return new BigDecimal(text);
		if (klass == BigInteger.class)
			return new BigInteger(text);
		if (klass == Boolean.class)
			return Boolean.valueOf(text);
		if (klass == Character.class)
			return text.charAt(0);
		if (klass == UUID.class)
			return UUID.fromString(text);
		if (Date.class.isAssignableFrom(klass))
			return Date.from(OffsetDateTime.parse(text, DATE_TIME).toInstant());
		if (klass.isEnum() || klass.getSuperclass().isEnum())
			return Enum.valueOf((Class) (klass.isEnum() ? klass : klass.getSuperclass()), text);
		throw new IllegalArgumentException("Not a simple value: " + klass.getName());
	}
}
