// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.flatobjects.tempo;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import com.alrito.common.flatobjects.BasicObjectPropertyResolver;

/**
 * Renders a text template against an object. Template syntax: literal text with placeholders
 * "{property.path}", each replaced by the value the resolver finds for the path (empty when there
 * is none; numbers in plain notation). "{{" and "}}" stand for literal braces. Anything else,
 * "@CLEARLINE@" for instance, is kept as written.
 */
public class ComplexRenderer {
	private final String template;
	private final List<Object> parts = new ArrayList<>();

	/** A property path found in the template. */
	private record Placeholder(String path) {
	}

	public ComplexRenderer(String template) {
		this.template = template;
	}

	/** Splits the template into literal text and placeholders; returns this renderer. */
	public ComplexRenderer parse() {
		parts.clear();
		if (template == null)
			return this;
		StringBuilder literal = new StringBuilder();
		int i = 0;
		while (i < template.length()) {
			char c = template.charAt(i);
			if ((c == '{' || c == '}') && i + 1 < template.length() && template.charAt(i + 1) == c) {
				literal.append(c);
				i += 2;
				continue;
			}
			if (c == '{') {
				int end = template.indexOf('}', i + 1);
				if (end > i) {
					if (literal.length() > 0) {
						parts.add(literal.toString());
						literal.setLength(0);
					}
					parts.add(new Placeholder(template.substring(i + 1, end).trim()));
					i = end + 1;
					continue;
				}
			}
			literal.append(c);
			i++;
		}
		if (literal.length() > 0)
			parts.add(literal.toString());
		return this;
	}

	/** The template with every placeholder replaced by its value. */
	public String render(BasicObjectPropertyResolver resolver) {
		StringBuilder out = new StringBuilder();
		for (Object part : parts) {
			if (part instanceof Placeholder placeholder) {
				Object value = resolver.resolve(placeholder.path());
				if (value instanceof BigDecimal decimal)
					out.append(decimal.toPlainString());
				else if (value != null)
					out.append(value);
			} else {
				out.append(part);
			}
		}
		return out.toString();
	}
}
