/*
 * Describes the eight discount slots of the POS sales table: each slot gets one DiscountTypeInfo
 * holding its column ids, screen-settings keys, column widths, after-discount title and two
 * functions that read that slot's values from a sales line. A static map keyed by DiscountLocation
 * is shared by all callers and filled on the first call to fetchDiscountTypeInfo. Later calls read
 * straight from the map, so every caller gets the same instances.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.enums.DiscountLocation;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.util.POSScreenSettings;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.function.Function;

import static com.alrito.namacontrols.tablecells.POSSalesTableFields.*;

/**
 * One discount slot's table layout and data access: which columns show its value, percent and
 * after-discount amount, how wide they are, and how to pull the matching numbers out of an
 * AbsPOSSalesLine.
 */
public class DiscountTypeInfo {

	private String columnId;
	private String valueColumnId;
	private String percentColumnId;
	private String afterDiscColumnId;
	/**
	 * Literal keys such as "disc1ValColWidth", kept apart from the width values themselves in the
	 * three fields below.
	 */
	private String valueColumnScreenSettingsId;
	private String percentColumnScreenSettingsId;
	private String afterDiscColumnScreenSettingsId;
	/**
	 * Widths come from POSScreenSettings when the shared map is filled and are stored as they were
	 * at that moment.
	 */
	private String valueColumnWidth;
	private String percentColumnWidth;
	private String afterDiscColumnWidth;
	private String afterDiscColumnTitle;
	/**
	 * Reads the slot's discount object from a line; for slot 1 this is line.getDiscount1().
	 */
	private Function<AbsPOSSalesLine, POSDiscountTax> fetchDiscObj;
	/**
	 * Reads the line amount after this slot's discount; for slot 1 this is line.getAfterDisc1().
	 */
	private Function<AbsPOSSalesLine, BigDecimal> fetchAfterDiscVal;

	/**
	 * Argument order differs from field order: fetchDiscObj comes before afterDiscColumnTitle, so
	 * callers must pass the discount reader eleventh and the title twelfth.
	 */
	public DiscountTypeInfo(String columnId, String valueColumnId, String percentColumnId, String afterDiscColumnId, String valueColumnScreenSettingsId, String percentColumnScreenSettingsId, String afterDiscColumnScreenSettingsId, String valueColumnWidth, String percentColumnWidth,
			String afterDiscColumnWidth, Function<AbsPOSSalesLine, POSDiscountTax> fetchDiscObj, String afterDiscColumnTitle, Function<AbsPOSSalesLine, BigDecimal> fetchAfterDiscVal) {
		this.columnId = columnId;
		this.valueColumnId = valueColumnId;
		this.percentColumnId = percentColumnId;
		this.afterDiscColumnId = afterDiscColumnId;
		this.valueColumnScreenSettingsId = valueColumnScreenSettingsId;
		this.percentColumnScreenSettingsId = percentColumnScreenSettingsId;
		this.afterDiscColumnScreenSettingsId = afterDiscColumnScreenSettingsId;
		this.valueColumnWidth = valueColumnWidth;
		this.percentColumnWidth = percentColumnWidth;
		this.afterDiscColumnWidth = afterDiscColumnWidth;
		this.fetchDiscObj = fetchDiscObj;
		this.afterDiscColumnTitle = afterDiscColumnTitle;
		this.fetchAfterDiscVal = fetchAfterDiscVal;

	}

	/**
	 * Shared cache for all discount slots, empty until fetchDiscountTypeInfo runs once.
	 */
	private static HashMap<DiscountLocation, DiscountTypeInfo> discountIDs = new HashMap<>();

	/**
	 * Returns the stored entry for a location, building all eight entries first if the map is
	 * still empty; a location with no entry yields null.
	 */
	public static DiscountTypeInfo fetchDiscountTypeInfo(DiscountLocation discountLocation) {
		// Once ObjectChecker reports the map as not empty, no entries are rebuilt and the widths
		// read at first fill stay in use.
		if (ObjectChecker.isNotEmptyOrNull(discountIDs)) {
			return discountIDs.get(discountLocation);
		}
		// Slot n uses the Discn_ column constants, keys "discnValColWidth" etc., title
		// "details.afterDiscn", and line.getDiscountn() and line.getAfterDiscn(); e.g. Discount3
		// maps to Disc3_Col and getAfterDisc3().
		discountIDs.put(DiscountLocation.Discount1,
				new DiscountTypeInfo(Disc1_Col, Disc1_Val_Col, Disc1_Percent_Col, After_Disc1_Col, "disc1ValColWidth", "disc1PercentColWidth", "afterDisc1ColWidth", POSScreenSettings.getDisc1ValColWidth(), POSScreenSettings.getDisc1PercentColWidth(),
						POSScreenSettings.getAfterDisc1ColW(), line -> line.getDiscount1(), "details.afterDisc1", line -> line.getAfterDisc1()));
		discountIDs.put(DiscountLocation.Discount2,
				new DiscountTypeInfo(Disc2_Col, Disc2_Val_Col, Disc2_Percent_Col, After_Disc2_Col, "disc2ValColWidth", "disc2PercentColWidth", "afterDisc2ColWidth", POSScreenSettings.getDisc2ValColWidth(), POSScreenSettings.getDisc2PercentColWidth(),
						POSScreenSettings.getAfterDisc2ColW(), line -> line.getDiscount2(), "details.afterDisc2", line -> line.getAfterDisc2()));
		discountIDs.put(DiscountLocation.Discount3,
				new DiscountTypeInfo(Disc3_Col, Disc3_Val_Col, Disc3_Percent_Col, After_Disc3_Col, "disc3ValColWidth", "disc3PercentColWidth", "afterDisc3ColWidth", POSScreenSettings.getDisc3ValColWidth(), POSScreenSettings.getDisc3PercentColWidth(),
						POSScreenSettings.getAfterDisc3ColW(), line -> line.getDiscount3(), "details.afterDisc3", line -> line.getAfterDisc3()));
		discountIDs.put(DiscountLocation.Discount4,
				new DiscountTypeInfo(Disc4_Col, Disc4_Val_Col, Disc4_Percent_Col, After_Disc4_Col, "disc4ValColWidth", "disc4PercentColWidth", "afterDisc4ColWidth", POSScreenSettings.getDisc4ValColWidth(), POSScreenSettings.getDisc4PercentColWidth(),
						POSScreenSettings.getAfterDisc4ColW(), line -> line.getDiscount4(), "details.afterDisc4", line -> line.getAfterDisc4()));
		discountIDs.put(DiscountLocation.Discount5,
				new DiscountTypeInfo(Disc5_Col, Disc5_Val_Col, Disc5_Percent_Col, After_Disc5_Col, "disc5ValColWidth", "disc5PercentColWidth", "afterDisc5ColWidth", POSScreenSettings.getDisc5ValColWidth(), POSScreenSettings.getDisc5PercentColWidth(),
						POSScreenSettings.getAfterDisc5ColW(), line -> line.getDiscount5(), "details.afterDisc5", line -> line.getAfterDisc5()));
		discountIDs.put(DiscountLocation.Discount6,
				new DiscountTypeInfo(Disc6_Col, Disc6_Val_Col, Disc6_Percent_Col, After_Disc6_Col, "disc6ValColWidth", "disc6PercentColWidth", "afterDisc6ColWidth", POSScreenSettings.getDisc6ValColWidth(), POSScreenSettings.getDisc6PercentColWidth(),
						POSScreenSettings.getAfterDisc6ColW(), line -> line.getDiscount6(), "details.afterDisc6", line -> line.getAfterDisc6()));
		discountIDs.put(DiscountLocation.Discount7,
				new DiscountTypeInfo(Disc7_Col, Disc7_Val_Col, Disc7_Percent_Col, After_Disc7_Col, "disc7ValColWidth", "disc7PercentColWidth", "afterDisc7ColWidth", POSScreenSettings.getDisc7ValColWidth(), POSScreenSettings.getDisc7PercentColWidth(),
						POSScreenSettings.getAfterDisc7ColW(), line -> line.getDiscount7(), "details.afterDisc7", line -> line.getAfterDisc7()));
		discountIDs.put(DiscountLocation.Discount8,
				new DiscountTypeInfo(Disc8_Col, Disc8_Val_Col, Disc8_Percent_Col, After_Disc8_Col, "disc8ValColWidth", "disc8PercentColWidth", "afterDisc8ColWidth", POSScreenSettings.getDisc8ValColWidth(), POSScreenSettings.getDisc8PercentColWidth(),
						POSScreenSettings.getAfterDisc8ColW(), line -> line.getDiscount8(), "details.afterDisc8", line -> line.getAfterDisc8()));
		// Looked up only after all eight puts, so any of Discount1 to Discount8 resolves on the
		// very first call.
		return discountIDs.get(discountLocation);
	}

	public Function<AbsPOSSalesLine, BigDecimal> getFetchAfterDiscVal() {
		return fetchAfterDiscVal;
	}

	public String getAfterDiscColumnTitle() {
		return afterDiscColumnTitle;
	}

	public Function<AbsPOSSalesLine, POSDiscountTax> getFetchDiscObj() {
		return fetchDiscObj;
	}

	public String getColumnId() {
		return columnId;
	}

	public String getValueColumnId() {
		return valueColumnId;
	}

	public String getPercentColumnId() {
		return percentColumnId;
	}

	public String getAfterDiscColumnId() {
		return afterDiscColumnId;
	}

	public String getValueColumnScreenSettingsId() {
		return valueColumnScreenSettingsId;
	}

	public String getPercentColumnScreenSettingsId() {
		return percentColumnScreenSettingsId;
	}

	public String getAfterDiscColumnScreenSettingsId() {
		return afterDiscColumnScreenSettingsId;
	}

	/**
	 * Returns the live shared map, not a copy; it stays empty if fetchDiscountTypeInfo has not yet
	 * been called.
	 */
	public static HashMap<DiscountLocation, DiscountTypeInfo> getDiscountIDs() {
		return discountIDs;
	}

	public String getValueColumnWidth() {
		return valueColumnWidth;
	}

	public String getPercentColumnWidth() {
		return percentColumnWidth;
	}

	public String getAfterDiscColumnWidth() {
		return afterDiscColumnWidth;
	}
}
