package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.tablecells.POSSalesTableFields;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;

import java.math.BigDecimal;
import javafx.collections.ObservableList;
import javafx.scene.control.TableColumn;
import javafx.scene.control.ToolBar;

/**
 * Base for sales screens whose toolbar is both a JavaFX ToolBar and an IPOSToolBar. It keeps the
 * sales table's column widths and, when allowed, its column order in POSScreenSettings.
 */
public abstract class AbsPosSalesScreen<Bar extends ToolBar & IPOSToolBar> implements IHasToolBar {

	protected AbsPOSSales salesDoc;

	protected NamaTableView<AbsPOSSalesLine> salesTable;

	/**
	 * Both flags are unboxed with '!' in the column listener, so setting either to null would
	 * throw a NullPointerException there.
	 */
	protected Boolean mustAddTax1 = true;
	protected Boolean mustAddTax2 = true;

	protected TableColumn<AbsPOSSalesLine, BigDecimal> qtyCol;

	/**
	 * Compares by reference, so it is true only for this screen's qtyCol instance, and only while
	 * the document is a sales return.
	 */
	protected boolean shouldAddFromDocQtyColAfter(TableColumn column) {
		return column == qtyCol && salesDoc instanceof POSSalesReturn;
	}
	
	/**
	 * Applies the resize permission to the columns present at this moment. It then either watches
	 * table width (no reorder permission) or persists column order on every column-list change.
	 * Columns added later do not get the resize setting from here.
	 */
	protected void addReorderListenerToTable() {
		Boolean canReorderColumns = POSSecurityUtil.userCan(POSSecurityCapability.CanReorderSalesColumns).isSucceeded();

		// The permission is re-evaluated once per column, not cached like the reorder flag above.
		salesTable.getColumns().forEach(c -> c.setResizable(POSSecurityUtil.userCan(POSSecurityCapability.CanResizeSalesColumns).isSucceeded()));
		// A null result is treated the same as a denial. In that case no order listener is
		// installed, so stored orders stay as they are.
		if (ObjectChecker.isFalseOrNull(canReorderColumns)) {
			salesTable.widthProperty().addListener((observable, oldValue, newValue) ->
				onTableWidthChanged(canReorderColumns, observable, (Number) oldValue, (Number) newValue));
			return;
		}
		// Saves the current column order to the screen settings whenever the columns change
		salesTable.getColumns().addListener(c -> {
			// This is the whole column list after the change, not only the moved columns. Each
			// position below is therefore recomputed from scratch.
			ObservableList<? extends TableColumn<AbsPOSSalesLine, ?>> list = c.getList();

			// Runs only when a POS config exists. It blanks the saved order key of each optional
			// column whose feature is switched off, so a stale index is not kept for it. Locator,
			// production date and expiry date keys are not blanked here.
			if (ObjectChecker.isNotEmptyOrNull( POSResourcesUtil.fetchPOSConfig())) {
				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemCodeColInSalesGrid())) {
					POSScreenSettings.getProperties().setProperty("itemCodeColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemAltCodeField())) {
					POSScreenSettings.getProperties().setProperty("altCodeColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddColorAndSize())) {
					POSScreenSettings.getProperties().setProperty("sizeColOrder", "");
					POSScreenSettings.getProperties().setProperty("colorColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddBox())) {
					POSScreenSettings.getProperties().setProperty("boxColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddRevision())) {
					POSScreenSettings.getProperties().setProperty("revisionColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSerialNumber())) {
					POSScreenSettings.getProperties().setProperty("serialNumColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSecondSerial())) {
					POSScreenSettings.getProperties().setProperty("secondSerialColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddLotId())) {
					POSScreenSettings.getProperties().setProperty("lotColOrder", "");
				}

				// The tax columns depend on this screen's own flags rather than the UI settings
				// options.
				if(!mustAddTax1) {
					POSScreenSettings.getProperties().setProperty("tax1ColOrder", "");
				}

				if(!mustAddTax2) {
					POSScreenSettings.getProperties().setProperty("tax2ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount1Fields())) {
					POSScreenSettings.getProperties().setProperty("disc1ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount2Fields())) {
					POSScreenSettings.getProperties().setProperty("disc2ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount3Fields())) {
					POSScreenSettings.getProperties().setProperty("disc3ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount4Fields())) {
					POSScreenSettings.getProperties().setProperty("disc4ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount5Fields())) {
					POSScreenSettings.getProperties().setProperty("disc5ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount6Fields())) {
					POSScreenSettings.getProperties().setProperty("disc6ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount7Fields())) {
					POSScreenSettings.getProperties().setProperty("disc7ColOrder", "");
				}

				if (ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount8Fields())) {
					POSScreenSettings.getProperties().setProperty("disc8ColOrder", "");
				}
			}
			// Every column advances i, including unrecognised ones in the final else. So each
			// saved value equals the column's position in getColumns(). For example, with [line
			// no, item, unknown id, qty], the values are lineNoColOrder=0, itemColOrder=1 and
			// qtyColOrder=3.
			int i = 0;
			for (TableColumn tableColumn : list) {
				String columnId = tableColumn.getId();
				// Matching is by column id, so a column whose id is not one of the
				// POSSalesTableFields constants is counted but never saved.
				if (ObjectChecker.areEqual(columnId, POSSalesTableFields.line_No_Col)) {
					POSScreenSettings.getProperties().setProperty("lineNoColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Item_Code_Col)) {
					// When the column is present in the list, the index written on the next line
					// replaces this blank value, whatever the setting says.
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemCodeColInSalesGrid())) {
						POSScreenSettings.getProperties().setProperty("itemCodeColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("itemCodeColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Item_Alt_Code_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddItemAltCodeField())) {
						POSScreenSettings.getProperties().setProperty("altCodeColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("altCodeColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Item_Col)) {
					POSScreenSettings.getProperties().setProperty("itemColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Remarks_Col)) {
					POSScreenSettings.getProperties().setProperty("remarksColOrder", "" + i);
					i++;
				}  else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.WarehouseIssue_Col)) {
					POSScreenSettings.getProperties().setProperty("warehouseIssueColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.UOM_Col)) {
					POSScreenSettings.getProperties().setProperty("uomColOrder", "" + i);
					i++;
				} else if (ObjectChecker.isAnyEqualToFirst(columnId, POSSalesTableFields.Size_Col, POSSalesTableFields.Size_CodeName_Col, POSSalesTableFields.Size_Name_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddColorAndSize())) {
						POSScreenSettings.getProperties().setProperty("sizeColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("sizeColOrder", "" + i);
					i++;
				} else if(ObjectChecker.isAnyEqualToFirst(columnId, POSSalesTableFields.Color_CodeName_Col, POSSalesTableFields.Color_Col, POSSalesTableFields.Color_Name_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddColorAndSize())) {
						POSScreenSettings.getProperties().setProperty("colorColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("colorColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Revision_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddRevision())) {
						POSScreenSettings.getProperties().setProperty("revisionColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("revisionColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Qty_Col)) {
					POSScreenSettings.getProperties().setProperty("qtyColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Unit_Price_Col)) {
					POSScreenSettings.getProperties().setProperty("unitPriceColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Total_Price_Col)) {
					POSScreenSettings.getProperties().setProperty("totalPriceColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc1_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount1Fields())) {
						POSScreenSettings.getProperties().setProperty("disc1ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc1ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc2_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount2Fields())) {
						POSScreenSettings.getProperties().setProperty("disc2ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc2ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc3_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount3Fields())) {
						POSScreenSettings.getProperties().setProperty("disc3ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc3ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc4_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount4Fields())) {
						POSScreenSettings.getProperties().setProperty("disc4ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc4ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc5_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount5Fields())) {
						POSScreenSettings.getProperties().setProperty("disc5ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc5ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc6_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount6Fields())) {
						POSScreenSettings.getProperties().setProperty("disc6ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc6ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc7_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount7Fields())) {
						POSScreenSettings.getProperties().setProperty("disc7ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc7ColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Disc8_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddDiscount8Fields())) {
						POSScreenSettings.getProperties().setProperty("disc8ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("disc8ColOrder", "" + i);
					i++;
				} else if (ObjectChecker.areEqual(columnId, POSSalesTableFields.Tax1_Col)) {
					if(!mustAddTax1) {
						POSScreenSettings.getProperties().setProperty("tax1ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("tax1ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Tax2_Col)) {
					if(!mustAddTax2) {
						POSScreenSettings.getProperties().setProperty("tax2ColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("tax2ColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Net_Price_Col)) {
					POSScreenSettings.getProperties().setProperty("netPriceColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Lot_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddLotId())) {
						POSScreenSettings.getProperties().setProperty("lotColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("lotColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Serial_Num_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSerialNumber())) {
						POSScreenSettings.getProperties().setProperty("serialNumColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("serialNumColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Second_Serial_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddSecondSerial())) {
						POSScreenSettings.getProperties().setProperty("secondSerialColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("secondSerialColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Box_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddBox())) {
						POSScreenSettings.getProperties().setProperty("boxColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("boxColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId,POSSalesTableFields.Locator_Col)) {
					if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig()) && ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddLocatorToLines())) {
						POSScreenSettings.getProperties().setProperty("locatorColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("locatorColOrder", "" + i);
					i++;
				}  else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Unit_Cost_Col)) {
					POSScreenSettings.getProperties().setProperty("unitCostColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Total_Cost_Col)) {
					POSScreenSettings.getProperties().setProperty("totalCostColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Retest_Date_Col)) {
					// The key is written exactly as spelled here. Any code that reads the retest
					// date order must use the same key.
					POSScreenSettings.getProperties().setProperty("resetDateColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Production_Date_Col)) {
					// Unlike the other optional columns, this check does not need a POS config. It
					// is also skipped for stock-taking details screens.
					if(ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddProductionAndExpiryDatesToSales()) && !isStockTakingDetails()) {
						POSScreenSettings.getProperties().setProperty("productionDateColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("productionDateColOrder", "" + i);
					i++;
				} else if(ObjectChecker.areEqual(columnId, POSSalesTableFields.Expiry_Date_Col)) {
					if(ObjectChecker.isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getAddProductionAndExpiryDatesToSales()) && !isStockTakingDetails()) {
						POSScreenSettings.getProperties().setProperty("expiryDateColOrder", "");
					}

					POSScreenSettings.getProperties().setProperty("expiryDateColOrder", "" + i);
					i++;
				} else {
					i++;
				}
			}

			// The whole property set is saved on every change event, including columns being added
			// or removed, not only when a user drags a column.
			POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
		});
	}
}
