// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.criteria;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import com.alrito.common.constants.Operator;
import com.alrito.common.flatobjects.BasicObjectPropertyResolver;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.flatobjects.FieldTypesUtils;

/**
 * Evaluates criteria against an object. Each expression reads the value at its field path
 * (getters, map keys, and for references "id", "code", "name1"..., or their further fields) and
 * compares it with the right hand side text read as the value's type: numbers by value, dates
 * ("yyyy-MM-dd[ HH:mm:ss]"), booleans, enums and UUIDs by name/text, references by id or code,
 * anything else as text (Contains, StartsWith and EndsWith ignore case). A path ending in a list
 * matches when any element matches. Expressions are combined from left to right by their
 * relation (AND when missing); criteria without expressions match everything.
 */
public class DTOCriteriaEvaluator {

	public static boolean matches(DTOCriteria criteria, Object object) {
		if (criteria == null || criteria.getExpressions() == null || criteria.getExpressions().isEmpty())
			return true;
		boolean result = true;
		boolean first = true;
		for (DTOExperssion expression : criteria.getExpressions()) {
			boolean value = evaluate(expression, object);
			if (first)
				result = value;
			else if (expression.getRelation() == ExpressionRelationship.OR)
				result = result || value;
			else
				result = result && value;
			first = false;
		}
		return result;
	}

	private static boolean evaluate(DTOExperssion expression, Object object) {
		Object left = resolve(object, expression.getField());
		Operator operator = expression.getOperator() == null ? Operator.Equal : expression.getOperator();
		if (left instanceof Collection<?> items) {
			boolean negative = operator == Operator.NotEqual;
			for (Object item : items) {
				boolean itemMatches = compare(item, operator, expression.getRightHandSide());
				if (!negative && itemMatches)
					return true;
				if (negative && !itemMatches)
					return false;
			}
			return negative;
		}
		return compare(left, operator, expression.getRightHandSide());
	}

	private static Object resolve(Object object, String path) {
		if (path == null || path.isBlank())
			return object;
		Object current = object;
		for (String step : path.split("\\.")) {
			if (current == null)
				return null;
			if (current instanceof EntityReferenceData ref) {
				current = switch (step) {
				case "id" -> ref.getId();
				case "code" -> ref.getCode();
				case "entityType" -> ref.getEntityType();
				case "name1" -> ref.getName1();
				case "name2" -> ref.getName2();
				case "actualCode" -> ref.getActualCode();
				case "altCode" -> ref.getAltCode();
				default -> ref.get(step);
				};
			} else {
				current = new BasicObjectPropertyResolver(current).resolve(step);
			}
		}
		return current;
	}

	private static boolean compare(Object left, Operator operator, String right) {
		if (left == null || right == null) {
			boolean bothEmpty = isEmpty(left) && isEmpty(right);
			return switch (operator) {
			case Equal -> bothEmpty;
			case NotEqual -> !bothEmpty;
			default -> false;
			};
		}
		if (left instanceof EntityReferenceData ref) {
			boolean same = right.equalsIgnoreCase(String.valueOf(ref.getId())) || right.equals(ref.getCode());
			return switch (operator) {
			case Equal -> same;
			case NotEqual -> !same;
			default -> compareText(ref.getCode() == null ? "" : ref.getCode(), operator, right);
			};
		}
		Integer order = null;
		if (left instanceof Number number) {
			BigDecimal value = new BigDecimal(number.toString());
			order = value.compareTo(new BigDecimal(right.trim()));
		} else if (left instanceof Date date) {
			order = date.compareTo(FieldTypesUtils.parseAbsoluteDate(right.trim()));
		} else if (left instanceof Boolean b) {
			order = b.compareTo(Boolean.valueOf(right.trim()));
		} else if (left instanceof Enum<?> e) {
			return compareText(e.name(), operator, right);
		}
		if (order != null) {
			return switch (operator) {
			case Equal -> order == 0;
			case NotEqual -> order != 0;
			case GreaterThan -> order > 0;
			case GreaterThanOrEqual -> order >= 0;
			case LessThan -> order < 0;
			case LessThanOrEqual -> order <= 0;
			case Contains, StartsWith, EndsWith -> compareText(left.toString(), operator, right);
			};
		}
		return compareText(left.toString(), operator, right);
	}

	private static boolean compareText(String left, Operator operator, String right) {
		String l = left.toLowerCase(Locale.ROOT);
		String r = right.toLowerCase(Locale.ROOT);
		return switch (operator) {
		case Equal -> left.equals(right) || isUuidPair(left, right) && l.equals(r);
		case NotEqual -> !(left.equals(right) || isUuidPair(left, right) && l.equals(r));
		case Contains -> l.contains(r);
		case StartsWith -> l.startsWith(r);
		case EndsWith -> l.endsWith(r);
		case GreaterThan -> left.compareTo(right) > 0;
		case GreaterThanOrEqual -> left.compareTo(right) >= 0;
		case LessThan -> left.compareTo(right) < 0;
		case LessThanOrEqual -> left.compareTo(right) <= 0;
		};
	}

	private static boolean isUuidPair(String a, String b) {
		return a.length() == 36 && b.length() == 36 && a.charAt(8) == '-' && b.charAt(8) == '-';
	}

	private static boolean isEmpty(Object o) {
		return o == null || (o instanceof String s && s.isEmpty()) || (o instanceof List<?> l && l.isEmpty());
	}
}
