/*
 * Parses text typed or scanned at the POS into an item code, an optional typed quantity and any
 * values decoded from the barcode. parse splits "qty*code" input and the constructor decodes the
 * code through AbsPOSSales.parseBarcode, which fills barcodeValues. The other methods then look up
 * the item, pick the quantity to use and copy the decoded field values onto a sales line.
 */
package com.alrito.pos.util;

import com.alrito.common.flatobjects.GenericValue;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ItemBarCodeParser.GS1DataMatrixParser;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSItemCode;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class POSScannedItemCode {

	/**
	 * Field id under which a decoded barcode quantity is stored; it is handled by qtyOr and not
	 * copied onto lines.
	 */
	private static final String QTY_FIELD = "details.quantity.quantity.primeQty.value";
	private static final Set<String> PRICE_AND_QTY_FIELDS = Set.of(QTY_FIELD,
			"details.quantity.quantity.primeQty.uom", "details.price.unitPrice", "details.price.price");

	private final String scannedCode;
	private final String itemCode;
	private final BigDecimal typedQty;
	private final boolean validFormat;
	/**
	 * Initialized before the constructor body runs, so parseBarcode can fill it during
	 * construction.
	 */
	private final List<GenericValue> barcodeValues = new ArrayList<>();

	private POSScannedItemCode(String scannedCode, BigDecimal typedQty, boolean validFormat) {
		this.scannedCode = scannedCode;
		this.typedQty = typedQty;
		this.validFormat = validFormat;
		// Invalid input is never decoded; its raw text is kept as the item code and barcodeValues
		// stays empty.
		this.itemCode = validFormat ? AbsPOSSales.parseBarcode(scannedCode, barcodeValues) : scannedCode;
	}

	/**
	 * "3*ABC" gives quantity 3 and code "ABC", and text without "*" is used whole as the code.
	 * Input such as "3*", "*ABC", "x*ABC" or "1*2*3" is marked invalid: "*ABC" fails because an
	 * empty quantity cannot be parsed.
	 */
	public static POSScannedItemCode parse(String typedText) {
		String text = typedText.trim();
		if (!text.contains("*")) {
			return new POSScannedItemCode(text, null, true);
		}
		String[] parts = text.split("\\*");
		if (parts.length != 2 || ObjectChecker.isEmptyOrNull(parts[1].trim())) {
			return new POSScannedItemCode(text, null, false);
		}
		try {
			return new POSScannedItemCode(parts[1].trim(), new BigDecimal(parts[0].trim()), true);
		} catch (NumberFormatException e) {
			return new POSScannedItemCode(text, null, false);
		}
	}

	public boolean isValidFormat() {
		return validFormat;
	}

	public String getItemCode() {
		return itemCode;
	}

	public boolean hasBarcodeValues() {
		return ObjectChecker.isNotEmptyOrNull(barcodeValues);
	}

	public POSItemCode findPOSItemCode() {
		if (validFormat && !ObjectChecker.isEmptyOrNull(itemCode)) {
			return POSPersister.findByCode(POSItemCode.class, itemCode);
		}
		return null;
	}

	/**
	 * The quantity decoded from the barcode wins over the typed quantity, which wins over the
	 * given default. The decoded value is cast, so it must be a BigDecimal.
	 */
	public BigDecimal qtyOr(BigDecimal defaultQty) {
		BigDecimal qtyInBarcode = (BigDecimal) barcodeValues.stream()
				.filter(v -> ObjectChecker.areEqual(v.getFieldId(), QTY_FIELD))
				.map(GenericValue::fieldValue).findFirst().orElse(null);
		return ObjectChecker.getFirstNotNullObj(qtyInBarcode, typedQty, defaultQty);
	}

	public String lineItemCode() {
		// GS1 codes carry extra data, so only the parsed item code is kept on the line; any other
		// scan keeps the exact scanned text.
		return GS1DataMatrixParser.looksLikeGS1(scannedCode) ? itemCode : scannedCode;
	}

	public boolean applyBarcodeValuesExceptQty(AbsPOSSalesLine line) {
		boolean containsUnitPrice = false;
		for (GenericValue value : barcodeValues) {
			if (ObjectChecker.areEqual(value.getFieldId(), QTY_FIELD)) {
				continue;
			}
			// Each remaining field id must have a setter in namaWithPOSFields, or the lookup
			// yields null and the set call fails.
			AbsPosSalesScreen.namaWithPOSFields().get(value.getFieldId()).set(line, value);
			if (value.getFieldId().contains("unitPrice")) {
				containsUnitPrice = true;
			}
		}
		return containsUnitPrice;
	}

	/**
	 * Copies every decoded value except the quantity, unit of measure, unit price and price
	 * fields.
	 */
	public void applyBarcodeValuesExceptPriceAndQty(AbsPOSSalesLine line) {
		for (GenericValue value : barcodeValues) {
			if (!PRICE_AND_QTY_FIELDS.contains(value.getFieldId())) {
				AbsPosSalesScreen.namaWithPOSFields().get(value.getFieldId()).set(line, value);
			}
		}
	}
}
