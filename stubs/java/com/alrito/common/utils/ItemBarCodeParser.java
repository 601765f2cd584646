// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.utils;

import java.math.BigDecimal;
import java.math.MathContext;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Set;

import com.alrito.common.flatobjects.GenericValue;

/** Reads item codes and line values (quantity, price, lot, dates...) out of scanned barcodes. */
public class ItemBarCodeParser {
	/** The line field paths the parsers fill. */
	public static final String ITEM_CODE = "details.item";
	public static final String QTY = "details.quantity.quantity.primeQty.value";
	public static final String LOT = "details.specificDimensions.lotId";
	public static final String SERIAL = "details.specificDimensions.serialNumber";
	public static final String EXPIRY_DATE = "details.expiryDate";
	public static final String PRODUCTION_DATE = "details.productionDate";
	private static final Set<String> ITEM_CODE_PROPERTIES = Set.of(ITEM_CODE, "item", "itemCode", "details.item.code",
			"details.itemCode");
	private static final Set<String> NUMBER_PROPERTIES = Set.of(QTY, "details.price.unitPrice", "details.price.price");

	/** One part of a barcode layout (see CommonItemBarcodeParser). */
	public static class DTOCommonItemBarcodePart {
		private String property;
		private String separator;
		private int length;
		private BigDecimal multiplyBy;
		private BigDecimal divideOn;
		private String format;

		public String getProperty() {
			return property;
		}

		public void setProperty(String property) {
			this.property = property;
		}

		public String getSeparator() {
			return separator;
		}

		public void setSeparator(String separator) {
			this.separator = separator;
		}

		public int getLength() {
			return length;
		}

		public void setLength(int length) {
			this.length = length;
		}

		public BigDecimal getMultiplyBy() {
			return multiplyBy;
		}

		public void setMultiplyBy(BigDecimal multiplyBy) {
			this.multiplyBy = multiplyBy;
		}

		public BigDecimal getDivideOn() {
			return divideOn;
		}

		public void setDivideOn(BigDecimal divideOn) {
			this.divideOn = divideOn;
		}

		public String getFormat() {
			return format;
		}

		public void setFormat(String format) {
			this.format = format;
		}
	}

	/** One barcode layout: when a code fits it, and the parts it is split into. */
	public static class DTOCommonItemBarcodeSpecs {
		private String prefix;
		private String separator;
		private Integer minCodeLength;
		private Integer maxCodeLength;
		private Boolean treatPrefixAsPartOfFirstProperty;
		private List<DTOCommonItemBarcodePart> parts = new ArrayList<>();

		public String getPrefix() {
			return prefix;
		}

		public void setPrefix(String prefix) {
			this.prefix = prefix;
		}

		public String getSeparator() {
			return separator;
		}

		public void setSeparator(String separator) {
			this.separator = separator;
		}

		public Integer getMinCodeLength() {
			return minCodeLength;
		}

		public void setMinCodeLength(Integer minCodeLength) {
			this.minCodeLength = minCodeLength;
		}

		public Integer getMaxCodeLength() {
			return maxCodeLength;
		}

		public void setMaxCodeLength(Integer maxCodeLength) {
			this.maxCodeLength = maxCodeLength;
		}

		public Boolean getTreatPrefixAsPartOfFirstProperty() {
			return treatPrefixAsPartOfFirstProperty;
		}

		public void setTreatPrefixAsPartOfFirstProperty(Boolean treatPrefixAsPartOfFirstProperty) {
			this.treatPrefixAsPartOfFirstProperty = treatPrefixAsPartOfFirstProperty;
		}

		public List<DTOCommonItemBarcodePart> getParts() {
			return parts;
		}

		public void setParts(List<DTOCommonItemBarcodePart> parts) {
			this.parts = parts;
		}
	}

	/**
	 * Turns the code of a reference part (for example a unit code) into the referenced value.
	 * instance is called with the entity type and property before each parse.
	 */
	public abstract static class CommonReferencePropertyValueParser {
		protected String entityType;
		protected String propertyId;

		public abstract CommonReferencePropertyValueParser instance(String entityType, String propertyId);

		public abstract Object parse(String code, DTOCommonItemBarcodePart part);
	}

	/**
	 * Reads a code with the first layout it fits. A code fits a layout when its length is within
	 * the layout's minimum and maximum (when set), it starts with the prefix (when set), and its
	 * text after the prefix (with the prefix when treatPrefixAsPartOfFirstProperty) splits
	 * exactly into the parts: a part with a length takes that many characters (then its own or the
	 * layout's separator when present); a part without one runs to its own separator, else the
	 * layout's separator, else to the end. Each part's text becomes the value of its property
	 * (a field path): "details.item" is the item code; the unit ("...primeQty.uom") goes through
	 * the reference parser as "UOM"; quantity and prices, and any part with multiplyBy or
	 * divideOn, are numbers, multiplied and divided as set; properties ending in "Date" are dates
	 * in the part's format (default yyMMdd); other properties keep the text.
	 */
	public static class CommonItemBarcodeParser {
		private final CommonReferencePropertyValueParser referenceParser;

		public CommonItemBarcodeParser(CommonReferencePropertyValueParser referenceParser) {
			this.referenceParser = referenceParser;
		}

		/**
		 * The item code of the first layout the code fits, its other values added to retValues;
		 * the code unchanged (and retValues untouched) when it fits none.
		 */
		public String parseBarcode(String code, List<GenericValue> retValues, List<DTOCommonItemBarcodeSpecs> specs) {
			if (code == null || specs == null)
				return code;
			for (DTOCommonItemBarcodeSpecs spec : specs) {
				List<GenericValue> values = new ArrayList<>();
				String itemCode = parseWith(code, spec, values);
				if (itemCode != null) {
					retValues.addAll(values);
					return itemCode;
				}
			}
			return code;
		}

		private String parseWith(String code, DTOCommonItemBarcodeSpecs spec, List<GenericValue> values) {
			if (spec == null || spec.getParts() == null || spec.getParts().isEmpty())
				return null;
			if (spec.getMinCodeLength() != null && spec.getMinCodeLength() > 0 && code.length() < spec.getMinCodeLength())
				return null;
			if (spec.getMaxCodeLength() != null && spec.getMaxCodeLength() > 0 && code.length() > spec.getMaxCodeLength())
				return null;
			String prefix = spec.getPrefix() == null ? "" : spec.getPrefix();
			if (!code.startsWith(prefix))
				return null;
			String body = Boolean.TRUE.equals(spec.getTreatPrefixAsPartOfFirstProperty()) ? code
					: code.substring(prefix.length());
			String itemCode = null;
			int pos = 0;
			try {
				for (DTOCommonItemBarcodePart part : spec.getParts()) {
					String separator = notEmpty(part.getSeparator()) ? part.getSeparator() : spec.getSeparator();
					String raw;
					if (part.getLength() > 0) {
						if (pos + part.getLength() > body.length())
							return null;
						raw = body.substring(pos, pos + part.getLength());
						pos += part.getLength();
						if (notEmpty(separator) && body.startsWith(separator, pos))
							pos += separator.length();
					} else if (notEmpty(separator)) {
						int end = body.indexOf(separator, pos);
						raw = end < 0 ? body.substring(pos) : body.substring(pos, end);
						pos = end < 0 ? body.length() : end + separator.length();
					} else {
						raw = body.substring(pos);
						pos = body.length();
					}
					String property = part.getProperty();
					if (property == null)
						continue;
					if (ITEM_CODE_PROPERTIES.contains(property)) {
						itemCode = raw;
						continue;
					}
					Object value = partValue(raw, property, part);
					if (value == null)
						return null;
					values.add(new GenericValue(property, value));
				}
			} catch (RuntimeException e) {
				return null;
			}
			if (pos < body.length() || itemCode == null || itemCode.isEmpty())
				return null;
			return itemCode;
		}

		private Object partValue(String raw, String property, DTOCommonItemBarcodePart part) {
			if (property.endsWith(".uom"))
				return referenceParser.instance("UOM", property).parse(raw, part);
			if (NUMBER_PROPERTIES.contains(property) || part.getMultiplyBy() != null || part.getDivideOn() != null) {
				BigDecimal number = new BigDecimal(raw.trim());
				if (part.getMultiplyBy() != null)
					number = number.multiply(part.getMultiplyBy());
				if (part.getDivideOn() != null && part.getDivideOn().signum() != 0)
					number = number.divide(part.getDivideOn(), MathContext.DECIMAL64);
				return number.stripTrailingZeros().scale() < 0 ? number.setScale(0) : number.stripTrailingZeros();
			}
			if (property.endsWith("Date"))
				return parseDate(raw, notEmpty(part.getFormat()) ? part.getFormat() : "yyMMdd");
			return raw;
		}
	}

	/**
	 * GS1 DataMatrix codes: element strings of application identifiers, with or without the
	 * "]d2" symbology prefix, variable-length fields ended by the group separator (char 29), or
	 * written with the identifiers in brackets, for example "(01)06281234567890(17)261231(10)L5".
	 * Read are: 01/02 GTIN (the item code: a GTIN-14 starting with 0 gives its 13-digit form),
	 * 10 lot, 21 serial number, 11 production date, 17 expiry date, 30 count and 310n net
	 * weight (quantity); other identifiers are skipped.
	 */
	public static class GS1DataMatrixParser {
		private static final char GS = '\u001D';

		/** The outcome: whether a GTIN was found, the item code, and the other values. */
		public static class Result {
			public boolean matched;
			public String gtin;
			public List<GenericValue> values = new ArrayList<>();
		}

		public static boolean looksLikeGS1(String code) {
			if (code == null)
				return false;
			String text = code.trim();
			if (text.startsWith("]d2") || text.startsWith("(01)") || text.startsWith("(02)") || text.indexOf(GS) >= 0)
				return true;
			return text.length() >= 16 && (text.startsWith("01") || text.startsWith("02"))
					&& text.substring(0, 16).chars().allMatch(Character::isDigit) && parse(text).matched;
		}

		public static Result parse(String code) {
			Result result = new Result();
			if (code == null)
				return result;
			String text = code.trim();
			if (text.startsWith("]d2"))
				text = text.substring(3);
			if (text.startsWith("("))
				text = text.replaceAll("\\((\\d{2,4})\\)", GS + "$1");
			int pos = 0;
			try {
				while (pos < text.length()) {
					if (text.charAt(pos) == GS) {
						pos++;
						continue;
					}
					String ai2 = text.substring(pos, pos + 2);
					int fixed = fixedLength(ai2);
					if (ai2.matches("3[1-6]")) {
						String ai = text.substring(pos, pos + 4);
						String digits = text.substring(pos + 4, pos + 10);
						pos += 10;
						if (ai.startsWith("310")) {
							int decimals = ai.charAt(3) - '0';
							result.values.add(new GenericValue(QTY, new BigDecimal(digits).movePointLeft(decimals)));
						}
						continue;
					}
					if (fixed > 0) {
						String value = text.substring(pos + 2, pos + 2 + fixed);
						pos += 2 + fixed;
						switch (ai2) {
						case "01", "02" -> result.gtin = value.startsWith("0") ? value.substring(1) : value;
						case "11" -> result.values.add(new GenericValue(PRODUCTION_DATE, gs1Date(value)));
						case "17" -> result.values.add(new GenericValue(EXPIRY_DATE, gs1Date(value)));
						default -> {
						}
						}
						continue;
					}
					if (ai2.equals("41")) {
						pos += 3 + 13;
						continue;
					}
					int aiLength;
					if (ai2.matches("10|21|22|30|37|9[0-9]"))
						aiLength = 2;
					else if (ai2.matches("2[45]|40|42"))
						aiLength = 3;
					else
						throw new IllegalArgumentException("Unknown application identifier " + ai2);
					int end = text.indexOf(GS, pos + aiLength);
					String value = end < 0 ? text.substring(pos + aiLength) : text.substring(pos + aiLength, end);
					switch (ai2) {
					case "10" -> result.values.add(new GenericValue(LOT, value));
					case "21" -> result.values.add(new GenericValue(SERIAL, value));
					case "30" -> result.values.add(new GenericValue(QTY, new BigDecimal(value)));
					default -> {
					}
					}
					pos = end < 0 ? text.length() : end + 1;
				}
			} catch (RuntimeException e) {
				result.matched = false;
				result.gtin = null;
				result.values.clear();
				return result;
			}
			result.matched = result.gtin != null;
			if (!result.matched)
				result.values.clear();
			return result;
		}

		private static int fixedLength(String ai) {
			return switch (ai) {
			case "00" -> 18;
			case "01", "02" -> 14;
			case "11", "12", "13", "15", "16", "17" -> 6;
			case "20" -> 2;
			default -> 0;
			};
		}

		/** YYMMDD; a day of 00 means the month's last day. */
		private static Date gs1Date(String value) {
			int year = 2000 + Integer.parseInt(value.substring(0, 2));
			int month = Integer.parseInt(value.substring(2, 4));
			int day = Integer.parseInt(value.substring(4, 6));
			Calendar calendar = Calendar.getInstance();
			calendar.clear();
			calendar.set(year, month - 1, 1);
			calendar.setLenient(false);
			calendar.set(Calendar.DAY_OF_MONTH, day == 0 ? calendar.getActualMaximum(Calendar.DAY_OF_MONTH) : day);
			return calendar.getTime();
		}
	}

	private static boolean notEmpty(String s) {
		return s != null && !s.isEmpty();
	}

	private static Date parseDate(String text, String format) {
		SimpleDateFormat parser = new SimpleDateFormat(format);
		parser.setLenient(false);
		ParsePosition position = new ParsePosition(0);
		Date date = parser.parse(text, position);
		if (date == null || position.getIndex() != text.length())
			throw new IllegalArgumentException("Not a date in " + format + ": " + text);
		return date;
	}
}
