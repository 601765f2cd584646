// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.contracts.common.dtos.DTOLargeData;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowFooterField;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowHeaderField;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSCustomerDisplayWindowTableColumn;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSPaymentReceiptFieldLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsPOSDialogueColumn;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsPOSDialogueFilter;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSUISettingsSearchDialogConfigLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCancelReservationOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSCustomerFieldLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSFavProcedureLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSOrderReservationOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterGridFieldLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterMainPageLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterOtherPageLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReplacementOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReturnGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReturnMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSReturnOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSScrapDocOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSShortfallsDocOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSStockReceiptOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTakingGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTakingMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTakingOtherLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTransferGridLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTransferMainLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSTransferOtherLine;
import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPosUISettingsInfo;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class DTONamaPosUISettings extends MasterFileDTO {
	private Boolean addAddressInCustomerSearchBox;
	private Boolean addAddressInSales;
	private Boolean addAttach1InPayments;
	private Boolean addAttach1InReceipts;
	private Boolean addAttach2InPayments;
	private Boolean addAttach2InReceipts;
	private Boolean addBox;
	private Boolean addColorAndSize;
	private Boolean addCurrencyRateField;
	private Boolean addDiscount1Fields;
	private Boolean addDiscount2Fields;
	private Boolean addDiscount3Fields;
	private Boolean addDiscount4Fields;
	private Boolean addDiscount5Fields;
	private Boolean addDiscount6Fields;
	private Boolean addDiscount7Fields;
	private Boolean addDiscount8Fields;
	private Boolean addDocCategoryToPayReceipt;
	private Boolean addItemAltCodeField;
	private Boolean addItemCodeColInSalesGrid;
	private Boolean addLocatorToLines;
	private Boolean addLotId;
	private Boolean addProductionAndExpiryDatesToSales;
	private Boolean addQtyColInItemSearchDialog;
	private Boolean addRackCodeFields;
	private Boolean addRevision;
	private Boolean addSecondSerial;
	private Boolean addSerialNumber;
	private Boolean addTax1Fields;
	private Boolean addTax2Fields;
	private Boolean addUOMToSalesGrid;
	private Boolean addWarehouseAndLocator;
	private List<DTOPOSCancelReservationGridLine> cancelReservationGridFields = new ArrayList<>();
	private List<DTOPOSCancelReservationMainLine> cancelReservationMainFields = new ArrayList<>();
	private List<DTOPOSCancelReservationOtherLine> cancelReservationOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo cancelReservationUiInfo;
	private List<DTONamaPOSCustomerDisplayWindowFooterField> customerDisplayWindowFooterFields = new ArrayList<>();
	private List<DTONamaPOSCustomerDisplayWindowHeaderField> customerDisplayWindowHeaderFields = new ArrayList<>();
	private DTOLargeData customerDisplayWindowImg;
	private BigDecimal customerDisplayWindowImgWidth;
	private BigDecimal customerDisplayWindowLogoWidth;
	private List<DTONamaPOSCustomerDisplayWindowTableColumn> customerDisplayWindowTableColumns = new ArrayList<>();
	private List<DTOPOSCustomerFieldLine> customerFields = new ArrayList<>();
	private Boolean displayTitleBarVertically;
	private Boolean doNotAddAddressRegionFieldAutomatically;
	private Boolean doNotAddDriverFieldAutomatically;
	private Boolean doNotAddSalesLineDecQtyBtn;
	private Boolean doNotAddSalesLineDepreciateBtn;
	private Boolean doNotAddSalesLineDuplBtn;
	private Boolean doNotAddSalesLineIncQtyBtn;
	private Boolean doNotAddSalesLineRemovelBtn;
	private BigDecimal favouriteDocBtnHeight;
	private BigDecimal favouriteDocBtnWidth;
	private BigDecimal favouriteItemBtnHeight;
	private BigDecimal favouriteItemBtnWidth;
	private Integer favouriteItemsCountPerLine;
	private Boolean fullScreenPaymentDialogs;
	private Boolean fullScreenSearchDialogs;
	private DTONamaPosUISettingsInfo invoiceUiInfo;
	private DTOLargeData jasperFonts;
	private BigDecimal logoImageWidth;
	private String mainColor;
	private List<DTOPOSRegisterMainPageLine> mainPageFields = new ArrayList<>();
	private List<DTOPOSOrderReservationGridLine> orderReservationGridFields = new ArrayList<>();
	private List<DTOPOSOrderReservationMainLine> orderReservationMainFields = new ArrayList<>();
	private List<DTOPOSOrderReservationOtherLine> orderReservationOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo orderReservationUiInfo;
	private List<DTOPOSRegisterOtherPageLine> otherPageFields = new ArrayList<>();
	private List<DTONamaPOSPaymentReceiptFieldLine> paymentReceiptFields = new ArrayList<>();
	private List<DTOPOSFavProcedureLine> posFavProcedures = new ArrayList<>();
	private BigDecimal posTableBtnHeight;
	private BigDecimal posTableBtnWidth;
	private Integer posTablesCountPerLine;
	private List<DTOPOSStockReceiptGridLine> receiptGridFields = new ArrayList<>();
	private List<DTOPOSStockReceiptMainLine> receiptMainFields = new ArrayList<>();
	private List<DTOPOSStockReceiptOtherLine> receiptOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo receiptUiInfo;
	private List<DTOPOSReplacementGridLine> replacementGridFields = new ArrayList<>();
	private List<DTOPOSReplacementMainLine> replacementMainFields = new ArrayList<>();
	private List<DTOPOSReplacementOtherLine> replacementOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo replacementUiInfo;
	private List<DTOPOSReturnGridLine> returnGridFields = new ArrayList<>();
	private List<DTOPOSReturnMainLine> returnMainFields = new ArrayList<>();
	private List<DTOPOSReturnOtherLine> returnOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo returnUiInfo;
	private List<DTOPOSRegisterGridFieldLine> salesGridFields = new ArrayList<>();
	private String salesReplacementColor;
	private String salesReturnColor;
	private List<DTOPOSScrapDocGridLine> scrapDocGridFields = new ArrayList<>();
	private List<DTOPOSScrapDocMainLine> scrapDocMainFields = new ArrayList<>();
	private List<DTOPOSScrapDocOtherLine> scrapDocOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo scrapDocUiInfo;
	private BigDecimal screensTitleLabelSize;
	private Integer searchDialogRecordsCountPerPage;
	private List<DTONamaPOSUISettingsPOSDialogueColumn> searchDialogueColumns = new ArrayList<>();
	private List<DTONamaPOSUISettingsSearchDialogConfigLine> searchDialogueConfigLines = new ArrayList<>();
	private List<DTONamaPOSUISettingsPOSDialogueFilter> searchDialogueFilters = new ArrayList<>();
	private Boolean shortcutImgBtnsToTextBtns;
	private List<DTOPOSShortfallsDocGridLine> shortfallsDocGridFields = new ArrayList<>();
	private List<DTOPOSShortfallsDocMainLine> shortfallsDocMainFields = new ArrayList<>();
	private List<DTOPOSShortfallsDocOtherLine> shortfallsDocOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo shortfallsDocUiInfo;
	private List<DTOPOSTakingGridLine> takingGridFields = new ArrayList<>();
	private List<DTOPOSTakingMainLine> takingMainFields = new ArrayList<>();
	private List<DTOPOSTakingOtherLine> takingOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo takingUiInfo;
	private String totalsPaneColor;
	private String totalsPaneFontColor;
	private List<DTOPOSTransferGridLine> transferGridFields = new ArrayList<>();
	private List<DTOPOSTransferMainLine> transferMainFields = new ArrayList<>();
	private List<DTOPOSTransferOtherLine> transferOtherFields = new ArrayList<>();
	private DTONamaPosUISettingsInfo transferUiInfo;
	private Boolean useMultiTableAsDefault;

	public Boolean getAddAddressInCustomerSearchBox() {
		return addAddressInCustomerSearchBox;
	}

	public Boolean getAddAddressInSales() {
		return addAddressInSales;
	}

	public Boolean getAddAttach1InPayments() {
		return addAttach1InPayments;
	}

	public Boolean getAddAttach1InReceipts() {
		return addAttach1InReceipts;
	}

	public Boolean getAddAttach2InPayments() {
		return addAttach2InPayments;
	}

	public Boolean getAddAttach2InReceipts() {
		return addAttach2InReceipts;
	}

	public Boolean getAddBox() {
		return addBox;
	}

	public Boolean getAddColorAndSize() {
		return addColorAndSize;
	}

	public Boolean getAddCurrencyRateField() {
		return addCurrencyRateField;
	}

	public Boolean getAddDiscount1Fields() {
		return addDiscount1Fields;
	}

	public Boolean getAddDiscount2Fields() {
		return addDiscount2Fields;
	}

	public Boolean getAddDiscount3Fields() {
		return addDiscount3Fields;
	}

	public Boolean getAddDiscount4Fields() {
		return addDiscount4Fields;
	}

	public Boolean getAddDiscount5Fields() {
		return addDiscount5Fields;
	}

	public Boolean getAddDiscount6Fields() {
		return addDiscount6Fields;
	}

	public Boolean getAddDiscount7Fields() {
		return addDiscount7Fields;
	}

	public Boolean getAddDiscount8Fields() {
		return addDiscount8Fields;
	}

	public Boolean getAddDocCategoryToPayReceipt() {
		return addDocCategoryToPayReceipt;
	}

	public Boolean getAddItemAltCodeField() {
		return addItemAltCodeField;
	}

	public Boolean getAddItemCodeColInSalesGrid() {
		return addItemCodeColInSalesGrid;
	}

	public Boolean getAddLocatorToLines() {
		return addLocatorToLines;
	}

	public Boolean getAddLotId() {
		return addLotId;
	}

	public Boolean getAddProductionAndExpiryDatesToSales() {
		return addProductionAndExpiryDatesToSales;
	}

	public Boolean getAddQtyColInItemSearchDialog() {
		return addQtyColInItemSearchDialog;
	}

	public Boolean getAddRackCodeFields() {
		return addRackCodeFields;
	}

	public Boolean getAddRevision() {
		return addRevision;
	}

	public Boolean getAddSecondSerial() {
		return addSecondSerial;
	}

	public Boolean getAddSerialNumber() {
		return addSerialNumber;
	}

	public Boolean getAddTax1Fields() {
		return addTax1Fields;
	}

	public Boolean getAddTax2Fields() {
		return addTax2Fields;
	}

	public Boolean getAddUOMToSalesGrid() {
		return addUOMToSalesGrid;
	}

	public Boolean getAddWarehouseAndLocator() {
		return addWarehouseAndLocator;
	}

	public List<DTOPOSCancelReservationGridLine> getCancelReservationGridFields() {
		return cancelReservationGridFields;
	}

	public List<DTOPOSCancelReservationMainLine> getCancelReservationMainFields() {
		return cancelReservationMainFields;
	}

	public List<DTOPOSCancelReservationOtherLine> getCancelReservationOtherFields() {
		return cancelReservationOtherFields;
	}

	public DTONamaPosUISettingsInfo getCancelReservationUiInfo() {
		return cancelReservationUiInfo;
	}

	public List<DTONamaPOSCustomerDisplayWindowFooterField> getCustomerDisplayWindowFooterFields() {
		return customerDisplayWindowFooterFields;
	}

	public List<DTONamaPOSCustomerDisplayWindowHeaderField> getCustomerDisplayWindowHeaderFields() {
		return customerDisplayWindowHeaderFields;
	}

	public DTOLargeData getCustomerDisplayWindowImg() {
		return customerDisplayWindowImg;
	}

	public BigDecimal getCustomerDisplayWindowImgWidth() {
		return customerDisplayWindowImgWidth;
	}

	public BigDecimal getCustomerDisplayWindowLogoWidth() {
		return customerDisplayWindowLogoWidth;
	}

	public List<DTONamaPOSCustomerDisplayWindowTableColumn> getCustomerDisplayWindowTableColumns() {
		return customerDisplayWindowTableColumns;
	}

	public List<DTOPOSCustomerFieldLine> getCustomerFields() {
		return customerFields;
	}

	public Boolean getDisplayTitleBarVertically() {
		return displayTitleBarVertically;
	}

	public Boolean getDoNotAddAddressRegionFieldAutomatically() {
		return doNotAddAddressRegionFieldAutomatically;
	}

	public Boolean getDoNotAddDriverFieldAutomatically() {
		return doNotAddDriverFieldAutomatically;
	}

	public Boolean getDoNotAddSalesLineDecQtyBtn() {
		return doNotAddSalesLineDecQtyBtn;
	}

	public Boolean getDoNotAddSalesLineDepreciateBtn() {
		return doNotAddSalesLineDepreciateBtn;
	}

	public Boolean getDoNotAddSalesLineDuplBtn() {
		return doNotAddSalesLineDuplBtn;
	}

	public Boolean getDoNotAddSalesLineIncQtyBtn() {
		return doNotAddSalesLineIncQtyBtn;
	}

	public Boolean getDoNotAddSalesLineRemovelBtn() {
		return doNotAddSalesLineRemovelBtn;
	}

	public BigDecimal getFavouriteDocBtnHeight() {
		return favouriteDocBtnHeight;
	}

	public BigDecimal getFavouriteDocBtnWidth() {
		return favouriteDocBtnWidth;
	}

	public BigDecimal getFavouriteItemBtnHeight() {
		return favouriteItemBtnHeight;
	}

	public BigDecimal getFavouriteItemBtnWidth() {
		return favouriteItemBtnWidth;
	}

	public Integer getFavouriteItemsCountPerLine() {
		return favouriteItemsCountPerLine;
	}

	public Boolean getFullScreenPaymentDialogs() {
		return fullScreenPaymentDialogs;
	}

	public Boolean getFullScreenSearchDialogs() {
		return fullScreenSearchDialogs;
	}

	public DTONamaPosUISettingsInfo getInvoiceUiInfo() {
		return invoiceUiInfo;
	}

	public DTOLargeData getJasperFonts() {
		return jasperFonts;
	}

	public BigDecimal getLogoImageWidth() {
		return logoImageWidth;
	}

	public String getMainColor() {
		return mainColor;
	}

	public List<DTOPOSRegisterMainPageLine> getMainPageFields() {
		return mainPageFields;
	}

	public List<DTOPOSOrderReservationGridLine> getOrderReservationGridFields() {
		return orderReservationGridFields;
	}

	public List<DTOPOSOrderReservationMainLine> getOrderReservationMainFields() {
		return orderReservationMainFields;
	}

	public List<DTOPOSOrderReservationOtherLine> getOrderReservationOtherFields() {
		return orderReservationOtherFields;
	}

	public DTONamaPosUISettingsInfo getOrderReservationUiInfo() {
		return orderReservationUiInfo;
	}

	public List<DTOPOSRegisterOtherPageLine> getOtherPageFields() {
		return otherPageFields;
	}

	public List<DTONamaPOSPaymentReceiptFieldLine> getPaymentReceiptFields() {
		return paymentReceiptFields;
	}

	public List<DTOPOSFavProcedureLine> getPosFavProcedures() {
		return posFavProcedures;
	}

	public BigDecimal getPosTableBtnHeight() {
		return posTableBtnHeight;
	}

	public BigDecimal getPosTableBtnWidth() {
		return posTableBtnWidth;
	}

	public Integer getPosTablesCountPerLine() {
		return posTablesCountPerLine;
	}

	public List<DTOPOSStockReceiptGridLine> getReceiptGridFields() {
		return receiptGridFields;
	}

	public List<DTOPOSStockReceiptMainLine> getReceiptMainFields() {
		return receiptMainFields;
	}

	public List<DTOPOSStockReceiptOtherLine> getReceiptOtherFields() {
		return receiptOtherFields;
	}

	public DTONamaPosUISettingsInfo getReceiptUiInfo() {
		return receiptUiInfo;
	}

	public List<DTOPOSReplacementGridLine> getReplacementGridFields() {
		return replacementGridFields;
	}

	public List<DTOPOSReplacementMainLine> getReplacementMainFields() {
		return replacementMainFields;
	}

	public List<DTOPOSReplacementOtherLine> getReplacementOtherFields() {
		return replacementOtherFields;
	}

	public DTONamaPosUISettingsInfo getReplacementUiInfo() {
		return replacementUiInfo;
	}

	public List<DTOPOSReturnGridLine> getReturnGridFields() {
		return returnGridFields;
	}

	public List<DTOPOSReturnMainLine> getReturnMainFields() {
		return returnMainFields;
	}

	public List<DTOPOSReturnOtherLine> getReturnOtherFields() {
		return returnOtherFields;
	}

	public DTONamaPosUISettingsInfo getReturnUiInfo() {
		return returnUiInfo;
	}

	public List<DTOPOSRegisterGridFieldLine> getSalesGridFields() {
		return salesGridFields;
	}

	public String getSalesReplacementColor() {
		return salesReplacementColor;
	}

	public String getSalesReturnColor() {
		return salesReturnColor;
	}

	public List<DTOPOSScrapDocGridLine> getScrapDocGridFields() {
		return scrapDocGridFields;
	}

	public List<DTOPOSScrapDocMainLine> getScrapDocMainFields() {
		return scrapDocMainFields;
	}

	public List<DTOPOSScrapDocOtherLine> getScrapDocOtherFields() {
		return scrapDocOtherFields;
	}

	public DTONamaPosUISettingsInfo getScrapDocUiInfo() {
		return scrapDocUiInfo;
	}

	public BigDecimal getScreensTitleLabelSize() {
		return screensTitleLabelSize;
	}

	public Integer getSearchDialogRecordsCountPerPage() {
		return searchDialogRecordsCountPerPage;
	}

	public List<DTONamaPOSUISettingsPOSDialogueColumn> getSearchDialogueColumns() {
		return searchDialogueColumns;
	}

	public List<DTONamaPOSUISettingsSearchDialogConfigLine> getSearchDialogueConfigLines() {
		return searchDialogueConfigLines;
	}

	public List<DTONamaPOSUISettingsPOSDialogueFilter> getSearchDialogueFilters() {
		return searchDialogueFilters;
	}

	public Boolean getShortcutImgBtnsToTextBtns() {
		return shortcutImgBtnsToTextBtns;
	}

	public List<DTOPOSShortfallsDocGridLine> getShortfallsDocGridFields() {
		return shortfallsDocGridFields;
	}

	public List<DTOPOSShortfallsDocMainLine> getShortfallsDocMainFields() {
		return shortfallsDocMainFields;
	}

	public List<DTOPOSShortfallsDocOtherLine> getShortfallsDocOtherFields() {
		return shortfallsDocOtherFields;
	}

	public DTONamaPosUISettingsInfo getShortfallsDocUiInfo() {
		return shortfallsDocUiInfo;
	}

	public List<DTOPOSTakingGridLine> getTakingGridFields() {
		return takingGridFields;
	}

	public List<DTOPOSTakingMainLine> getTakingMainFields() {
		return takingMainFields;
	}

	public List<DTOPOSTakingOtherLine> getTakingOtherFields() {
		return takingOtherFields;
	}

	public DTONamaPosUISettingsInfo getTakingUiInfo() {
		return takingUiInfo;
	}

	public String getTotalsPaneColor() {
		return totalsPaneColor;
	}

	public String getTotalsPaneFontColor() {
		return totalsPaneFontColor;
	}

	public List<DTOPOSTransferGridLine> getTransferGridFields() {
		return transferGridFields;
	}

	public List<DTOPOSTransferMainLine> getTransferMainFields() {
		return transferMainFields;
	}

	public List<DTOPOSTransferOtherLine> getTransferOtherFields() {
		return transferOtherFields;
	}

	public DTONamaPosUISettingsInfo getTransferUiInfo() {
		return transferUiInfo;
	}

	public Boolean getUseMultiTableAsDefault() {
		return useMultiTableAsDefault;
	}
}
