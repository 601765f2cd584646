/*
 * String constants that name settings in a screen-settings properties file and the file's own
 * name. Most are keys for the sales table's per-column widths and column orders; others cover
 * display modes, font keys, panel hiding flags, search-dialog size and page count, and the numbers
 * pad's position and visibility. Since an interface has no instances, these constants are its only
 * content.
 */
package com.alrito.pos.util;

/**
 * Fields declared in an interface are implicitly public, static and final, so the entries written
 * without modifiers behave exactly like the ones that spell them out.
 */
public interface POSScreenSettingsIDs {

	/**
	 * Name of the properties file these keys belong to, as a bare file name with no directory
	 * part.
	 */
	public static final String SCREEN_SETTINGS_FILE_NAME = "screenProperties.properties";

	/**
	 * Two pairs of mode keys: compact versus traditional layout, and dark versus colorful theme.
	 */
	public static final String COMPACT_MODE = "compactMode";
	public static final String TRADITIONAL_MODE = "traditionalMode";

	public static final String DARK_MODE = "darkMode";
	public static final String COLORFUL_MODE = "colorfulMode";

	/**
	 * Width keys: each value is the key string, ending in ColWidth, under which one table column's
	 * width is stored. The constant names and the literals don't always match word for word
	 * (SERIAL_NUM_COL_W maps to serialColWidth), so go by the literal when matching a stored
	 * entry.
	 */
	String LINE_NUM_COL_W = "lineNumColWidth";
	String Btns_COL_W = "btnsColWidth";
	String Item_COL_W = "itemColWidth";
	String UOM_COL_W = "uomColWidth";
	String ITEM_CODE_COL_W = "itemCodeColWidth";
	String SIZE_COL_W = "sizeColWidth";
	String COLOR_COL_W = "colorColWidth";
	String REVISION_COL_W = "revisionColWidth";
	String QTY_COL_W = "qtyColWidth";
	String UNIT_PRICE_COL_W = "unitPriceColWidth";
	String TOTAL_PRICE_COL_W = "totalPriceColWidth";
	String DISC1_VAL_COL_W = "disc1ValColWidth";
	String DISC1_PERCENT_COL_W = "disc1PercentColWidth";
	String DISC2_VAL_COL_W = "disc2ValColWidth";
	String DISC2_PERCENT_COL_W = "disc2PercentColWidth";
	String Tax1_VAL_COL_W = "tax1ValColWidth";
	String Tax1_PERCENT_COL_W = "tax1PercentColWidth";
	String Tax2_VAL_COL_W = "tax2ValColWidth";
	String Tax2_PERCENT_COL_W = "tax2PercentColWidth";
	String AltCode_Col_W = "altCodeColWidth";
	/**
	 * The after-discount and after-tax columns have width keys but no order keys in this
	 * interface.
	 */
	String AFTER_DISC_1 = "afterDisc1ColWidth";
	String AFTER_DISC_2 = "afterDisc2ColWidth";
	String AFTER_TAX_1 = "afterTax1ColWidth";
	String AFTER_TAX_2 = "afterTax2ColWidth";
	String NET_PRICE_COL_W = "netPriceColWidth";
	String LOT_COL_W = "lotColWidth";
	String SERIAL_NUM_COL_W = "serialColWidth";
	String SECOND_SERIAL_COL_W = "secondSerialColWidth";
	String BOX_COL_W = "boxColWidth";
	/**
	 * Flags for hiding the keypad and favourites panels; HIDE_Numbers further down is a third flag
	 * of the same kind.
	 */
	String HIDE_KEYPAD = "hideKeyPad";
	String HIDE_FAVOURITES = "hideFavourites";
	/**
	 * Order keys, ending in ColOrder, each holding one column's position; most columns that have a
	 * width key also have one of these.
	 */
	String LineNoColOrder = "lineNoColOrder";
	String ItemCodeColOrder = "itemCodeColOrder";
	String ItemColOrder = "itemColOrder";
	String QtyColOrder = "qtyColOrder";
	String UOMColOrder = "uomColOrder";
	String SizeColOrder = "sizeColOrder";
	String ColorColOrder = "colorColOrder";
	String RevisionColOrder = "revisionColOrder";
	String LotColOrder = "lotColOrder";
	String SerialNumColOrder = "serialNumColOrder";
	String SecondSerialColOrder = "secondSerialColOrder";
	String BoxColOrder = "boxColOrder";
	String UnitPriceColOrder = "unitPriceColOrder";
	String TotalPriceColOrder = "totalPriceColOrder";
	String Disc1ColOrder = "disc1ColOrder";
	String Disc2ColOrder = "disc2ColOrder";
	String Tax1ColOrder = "tax1ColOrder";
	String Tax2ColOrder = "tax2ColOrder";
	String NetPriceColOrder = "netPriceColOrder";
	String AltCodeColOrder = "altCodeColOrder";
	String HIDE_Numbers = "hideNumbers";
	String LocatorColOrder = "locatorColOrder";
	String Locator_COL_W = "locatorColWidth";
	/**
	 * Separate font keys for table headers, table cells and text fields; ShortCutHeight stores a
	 * height for shortcuts.
	 */
	String TableHeadersFont = "tableHeadersFont";
	String TableCellsFont = "tableCellsFont";
	String TextFieldsFont = "textFieldsFont";
	String ShortCutHeight = "shortcutHeight";
	String UnitCostColW = "unitCostColWidth";
	String TotalCostColW = "totalCostColWidth";
	String ResetDateColW = "resetDateColWidth";
	String ProductionDateColW = "productionDateColWidth";
	String ExpiryDateColW = "expiryDateColWidth";
	String UnitCostColOrder = "unitCostColOrder";
	String TotalCostColOrder = "totalCostColOrder";
	String ResetDateColOrder = "resetDateColOrder";
	String ProductionDateColOrder = "productionDateColOrder";
	String ExpiryDateColOrder = "expiryDateColOrder";

	/**
	 * Size and page-size keys for the search dialog.
	 */
	public static final String Search_Dialog_Width = "searchDialogW";
	public static final String Search_Dialog_Height = "searchDialogH";
	public static final String Search_Dialog_Records_Count_Per_Page = "searchDialogRecordsCount";

	/**
	 * Discounts 3 to 8 each get the same three width keys as discounts 1 and 2 (value, percent,
	 * after-discount), plus an order key below.
	 */
	String DISC3_VAL_COL_W = "disc3ValColWidth";
	String DISC3_PERCENT_COL_W = "disc3PercentColWidth";
	String AFTER_DISC_3 = "afterDisc3ColWidth";
	String DISC4_VAL_COL_W = "disc4ValColWidth";
	String DISC4_PERCENT_COL_W = "disc4PercentColWidth";
	String AFTER_DISC_4 = "afterDisc4ColWidth";
	String DISC5_VAL_COL_W = "disc5ValColWidth";
	String DISC5_PERCENT_COL_W = "disc5PercentColWidth";
	String AFTER_DISC_5 = "afterDisc5ColWidth";
	String DISC6_VAL_COL_W = "disc6ValColWidth";
	String DISC6_PERCENT_COL_W = "disc6PercentColWidth";
	String AFTER_DISC_6 = "afterDisc6ColWidth";
	String DISC7_VAL_COL_W = "disc7ValColWidth";
	String DISC7_PERCENT_COL_W = "disc7PercentColWidth";
	String AFTER_DISC_7 = "afterDisc7ColWidth";
	String DISC8_VAL_COL_W = "disc8ValColWidth";
	String DISC8_PERCENT_COL_W = "disc8PercentColWidth";
	String AFTER_DISC_8 = "afterDisc8ColWidth";

	String Disc3ColOrder = "disc3ColOrder";
	String Disc4ColOrder = "disc4ColOrder";
	String Disc5ColOrder = "disc5ColOrder";
	String Disc6ColOrder = "disc6ColOrder";
	String Disc7ColOrder = "disc7ColOrder";
	String Disc8ColOrder = "disc8ColOrder";

	String RemarksColOrder = "remarksColOrder";
	String WarehouseIssueColOrder = "warehouseIssueColOrder";
	String REMARKS_COL_W = "remarksColWidth";
	String WarehouseIssue_COL_W = "warehouseIssueColWidth";
	String DepreciationReason_COL_W = "depreciationReasonColWidth";
	String DepreciationReasonColOrder = "depreciationReasonColOrder";

	String Salesman_COL_W = "salesmanColWidth";
	String SalesmanColOrder = "salesmanColOrder";
	String ReturnReason_COL_W = "returnReasonColWidth";
	String ReturnReasonColOrder = "returnReasonColOrder";
	/**
	 * These three literals start with an uppercase letter, unlike the rest. Properties keys are
	 * case-sensitive, so the exact spelling has to be kept.
	 */
	String NumbersPad_XPosition = "NumbersPadXPosition";
	String NumbersPad_YPosition = "NumbersPadYPosition";
	String NumbersPad_Visibility = "NumbersPadVisibility";
	String ItemActualCode_Col_W = "itemActualCodeColWidth";
	String ItemActualCode_Col_Order = "itemActualCodeColOrder";
	String FromDocQty_Col_W = "fromDocQtyColWidth";
}
