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

	public void setAddAddressInCustomerSearchBox(Boolean addAddressInCustomerSearchBox) {
		this.addAddressInCustomerSearchBox = addAddressInCustomerSearchBox;
	}

	public Boolean getAddAddressInSales() {
		return addAddressInSales;
	}

	public void setAddAddressInSales(Boolean addAddressInSales) {
		this.addAddressInSales = addAddressInSales;
	}

	public Boolean getAddAttach1InPayments() {
		return addAttach1InPayments;
	}

	public void setAddAttach1InPayments(Boolean addAttach1InPayments) {
		this.addAttach1InPayments = addAttach1InPayments;
	}

	public Boolean getAddAttach1InReceipts() {
		return addAttach1InReceipts;
	}

	public void setAddAttach1InReceipts(Boolean addAttach1InReceipts) {
		this.addAttach1InReceipts = addAttach1InReceipts;
	}

	public Boolean getAddAttach2InPayments() {
		return addAttach2InPayments;
	}

	public void setAddAttach2InPayments(Boolean addAttach2InPayments) {
		this.addAttach2InPayments = addAttach2InPayments;
	}

	public Boolean getAddAttach2InReceipts() {
		return addAttach2InReceipts;
	}

	public void setAddAttach2InReceipts(Boolean addAttach2InReceipts) {
		this.addAttach2InReceipts = addAttach2InReceipts;
	}

	public Boolean getAddBox() {
		return addBox;
	}

	public void setAddBox(Boolean addBox) {
		this.addBox = addBox;
	}

	public Boolean getAddColorAndSize() {
		return addColorAndSize;
	}

	public void setAddColorAndSize(Boolean addColorAndSize) {
		this.addColorAndSize = addColorAndSize;
	}

	public Boolean getAddCurrencyRateField() {
		return addCurrencyRateField;
	}

	public void setAddCurrencyRateField(Boolean addCurrencyRateField) {
		this.addCurrencyRateField = addCurrencyRateField;
	}

	public Boolean getAddDiscount1Fields() {
		return addDiscount1Fields;
	}

	public void setAddDiscount1Fields(Boolean addDiscount1Fields) {
		this.addDiscount1Fields = addDiscount1Fields;
	}

	public Boolean getAddDiscount2Fields() {
		return addDiscount2Fields;
	}

	public void setAddDiscount2Fields(Boolean addDiscount2Fields) {
		this.addDiscount2Fields = addDiscount2Fields;
	}

	public Boolean getAddDiscount3Fields() {
		return addDiscount3Fields;
	}

	public void setAddDiscount3Fields(Boolean addDiscount3Fields) {
		this.addDiscount3Fields = addDiscount3Fields;
	}

	public Boolean getAddDiscount4Fields() {
		return addDiscount4Fields;
	}

	public void setAddDiscount4Fields(Boolean addDiscount4Fields) {
		this.addDiscount4Fields = addDiscount4Fields;
	}

	public Boolean getAddDiscount5Fields() {
		return addDiscount5Fields;
	}

	public void setAddDiscount5Fields(Boolean addDiscount5Fields) {
		this.addDiscount5Fields = addDiscount5Fields;
	}

	public Boolean getAddDiscount6Fields() {
		return addDiscount6Fields;
	}

	public void setAddDiscount6Fields(Boolean addDiscount6Fields) {
		this.addDiscount6Fields = addDiscount6Fields;
	}

	public Boolean getAddDiscount7Fields() {
		return addDiscount7Fields;
	}

	public void setAddDiscount7Fields(Boolean addDiscount7Fields) {
		this.addDiscount7Fields = addDiscount7Fields;
	}

	public Boolean getAddDiscount8Fields() {
		return addDiscount8Fields;
	}

	public void setAddDiscount8Fields(Boolean addDiscount8Fields) {
		this.addDiscount8Fields = addDiscount8Fields;
	}

	public Boolean getAddDocCategoryToPayReceipt() {
		return addDocCategoryToPayReceipt;
	}

	public void setAddDocCategoryToPayReceipt(Boolean addDocCategoryToPayReceipt) {
		this.addDocCategoryToPayReceipt = addDocCategoryToPayReceipt;
	}

	public Boolean getAddItemAltCodeField() {
		return addItemAltCodeField;
	}

	public void setAddItemAltCodeField(Boolean addItemAltCodeField) {
		this.addItemAltCodeField = addItemAltCodeField;
	}

	public Boolean getAddItemCodeColInSalesGrid() {
		return addItemCodeColInSalesGrid;
	}

	public void setAddItemCodeColInSalesGrid(Boolean addItemCodeColInSalesGrid) {
		this.addItemCodeColInSalesGrid = addItemCodeColInSalesGrid;
	}

	public Boolean getAddLocatorToLines() {
		return addLocatorToLines;
	}

	public void setAddLocatorToLines(Boolean addLocatorToLines) {
		this.addLocatorToLines = addLocatorToLines;
	}

	public Boolean getAddLotId() {
		return addLotId;
	}

	public void setAddLotId(Boolean addLotId) {
		this.addLotId = addLotId;
	}

	public Boolean getAddProductionAndExpiryDatesToSales() {
		return addProductionAndExpiryDatesToSales;
	}

	public void setAddProductionAndExpiryDatesToSales(Boolean addProductionAndExpiryDatesToSales) {
		this.addProductionAndExpiryDatesToSales = addProductionAndExpiryDatesToSales;
	}

	public Boolean getAddQtyColInItemSearchDialog() {
		return addQtyColInItemSearchDialog;
	}

	public void setAddQtyColInItemSearchDialog(Boolean addQtyColInItemSearchDialog) {
		this.addQtyColInItemSearchDialog = addQtyColInItemSearchDialog;
	}

	public Boolean getAddRackCodeFields() {
		return addRackCodeFields;
	}

	public void setAddRackCodeFields(Boolean addRackCodeFields) {
		this.addRackCodeFields = addRackCodeFields;
	}

	public Boolean getAddRevision() {
		return addRevision;
	}

	public void setAddRevision(Boolean addRevision) {
		this.addRevision = addRevision;
	}

	public Boolean getAddSecondSerial() {
		return addSecondSerial;
	}

	public void setAddSecondSerial(Boolean addSecondSerial) {
		this.addSecondSerial = addSecondSerial;
	}

	public Boolean getAddSerialNumber() {
		return addSerialNumber;
	}

	public void setAddSerialNumber(Boolean addSerialNumber) {
		this.addSerialNumber = addSerialNumber;
	}

	public Boolean getAddTax1Fields() {
		return addTax1Fields;
	}

	public void setAddTax1Fields(Boolean addTax1Fields) {
		this.addTax1Fields = addTax1Fields;
	}

	public Boolean getAddTax2Fields() {
		return addTax2Fields;
	}

	public void setAddTax2Fields(Boolean addTax2Fields) {
		this.addTax2Fields = addTax2Fields;
	}

	public Boolean getAddUOMToSalesGrid() {
		return addUOMToSalesGrid;
	}

	public void setAddUOMToSalesGrid(Boolean addUOMToSalesGrid) {
		this.addUOMToSalesGrid = addUOMToSalesGrid;
	}

	public Boolean getAddWarehouseAndLocator() {
		return addWarehouseAndLocator;
	}

	public void setAddWarehouseAndLocator(Boolean addWarehouseAndLocator) {
		this.addWarehouseAndLocator = addWarehouseAndLocator;
	}

	public List<DTOPOSCancelReservationGridLine> getCancelReservationGridFields() {
		return cancelReservationGridFields;
	}

	public void setCancelReservationGridFields(List<DTOPOSCancelReservationGridLine> cancelReservationGridFields) {
		this.cancelReservationGridFields = cancelReservationGridFields;
	}

	public List<DTOPOSCancelReservationMainLine> getCancelReservationMainFields() {
		return cancelReservationMainFields;
	}

	public void setCancelReservationMainFields(List<DTOPOSCancelReservationMainLine> cancelReservationMainFields) {
		this.cancelReservationMainFields = cancelReservationMainFields;
	}

	public List<DTOPOSCancelReservationOtherLine> getCancelReservationOtherFields() {
		return cancelReservationOtherFields;
	}

	public void setCancelReservationOtherFields(List<DTOPOSCancelReservationOtherLine> cancelReservationOtherFields) {
		this.cancelReservationOtherFields = cancelReservationOtherFields;
	}

	public DTONamaPosUISettingsInfo getCancelReservationUiInfo() {
		return cancelReservationUiInfo;
	}

	public void setCancelReservationUiInfo(DTONamaPosUISettingsInfo cancelReservationUiInfo) {
		this.cancelReservationUiInfo = cancelReservationUiInfo;
	}

	public List<DTONamaPOSCustomerDisplayWindowFooterField> getCustomerDisplayWindowFooterFields() {
		return customerDisplayWindowFooterFields;
	}

	public void setCustomerDisplayWindowFooterFields(List<DTONamaPOSCustomerDisplayWindowFooterField> customerDisplayWindowFooterFields) {
		this.customerDisplayWindowFooterFields = customerDisplayWindowFooterFields;
	}

	public List<DTONamaPOSCustomerDisplayWindowHeaderField> getCustomerDisplayWindowHeaderFields() {
		return customerDisplayWindowHeaderFields;
	}

	public void setCustomerDisplayWindowHeaderFields(List<DTONamaPOSCustomerDisplayWindowHeaderField> customerDisplayWindowHeaderFields) {
		this.customerDisplayWindowHeaderFields = customerDisplayWindowHeaderFields;
	}

	public DTOLargeData getCustomerDisplayWindowImg() {
		return customerDisplayWindowImg;
	}

	public void setCustomerDisplayWindowImg(DTOLargeData customerDisplayWindowImg) {
		this.customerDisplayWindowImg = customerDisplayWindowImg;
	}

	public BigDecimal getCustomerDisplayWindowImgWidth() {
		return customerDisplayWindowImgWidth;
	}

	public void setCustomerDisplayWindowImgWidth(BigDecimal customerDisplayWindowImgWidth) {
		this.customerDisplayWindowImgWidth = customerDisplayWindowImgWidth;
	}

	public BigDecimal getCustomerDisplayWindowLogoWidth() {
		return customerDisplayWindowLogoWidth;
	}

	public void setCustomerDisplayWindowLogoWidth(BigDecimal customerDisplayWindowLogoWidth) {
		this.customerDisplayWindowLogoWidth = customerDisplayWindowLogoWidth;
	}

	public List<DTONamaPOSCustomerDisplayWindowTableColumn> getCustomerDisplayWindowTableColumns() {
		return customerDisplayWindowTableColumns;
	}

	public void setCustomerDisplayWindowTableColumns(List<DTONamaPOSCustomerDisplayWindowTableColumn> customerDisplayWindowTableColumns) {
		this.customerDisplayWindowTableColumns = customerDisplayWindowTableColumns;
	}

	public List<DTOPOSCustomerFieldLine> getCustomerFields() {
		return customerFields;
	}

	public void setCustomerFields(List<DTOPOSCustomerFieldLine> customerFields) {
		this.customerFields = customerFields;
	}

	public Boolean getDisplayTitleBarVertically() {
		return displayTitleBarVertically;
	}

	public void setDisplayTitleBarVertically(Boolean displayTitleBarVertically) {
		this.displayTitleBarVertically = displayTitleBarVertically;
	}

	public Boolean getDoNotAddAddressRegionFieldAutomatically() {
		return doNotAddAddressRegionFieldAutomatically;
	}

	public void setDoNotAddAddressRegionFieldAutomatically(Boolean doNotAddAddressRegionFieldAutomatically) {
		this.doNotAddAddressRegionFieldAutomatically = doNotAddAddressRegionFieldAutomatically;
	}

	public Boolean getDoNotAddDriverFieldAutomatically() {
		return doNotAddDriverFieldAutomatically;
	}

	public void setDoNotAddDriverFieldAutomatically(Boolean doNotAddDriverFieldAutomatically) {
		this.doNotAddDriverFieldAutomatically = doNotAddDriverFieldAutomatically;
	}

	public Boolean getDoNotAddSalesLineDecQtyBtn() {
		return doNotAddSalesLineDecQtyBtn;
	}

	public void setDoNotAddSalesLineDecQtyBtn(Boolean doNotAddSalesLineDecQtyBtn) {
		this.doNotAddSalesLineDecQtyBtn = doNotAddSalesLineDecQtyBtn;
	}

	public Boolean getDoNotAddSalesLineDepreciateBtn() {
		return doNotAddSalesLineDepreciateBtn;
	}

	public void setDoNotAddSalesLineDepreciateBtn(Boolean doNotAddSalesLineDepreciateBtn) {
		this.doNotAddSalesLineDepreciateBtn = doNotAddSalesLineDepreciateBtn;
	}

	public Boolean getDoNotAddSalesLineDuplBtn() {
		return doNotAddSalesLineDuplBtn;
	}

	public void setDoNotAddSalesLineDuplBtn(Boolean doNotAddSalesLineDuplBtn) {
		this.doNotAddSalesLineDuplBtn = doNotAddSalesLineDuplBtn;
	}

	public Boolean getDoNotAddSalesLineIncQtyBtn() {
		return doNotAddSalesLineIncQtyBtn;
	}

	public void setDoNotAddSalesLineIncQtyBtn(Boolean doNotAddSalesLineIncQtyBtn) {
		this.doNotAddSalesLineIncQtyBtn = doNotAddSalesLineIncQtyBtn;
	}

	public Boolean getDoNotAddSalesLineRemovelBtn() {
		return doNotAddSalesLineRemovelBtn;
	}

	public void setDoNotAddSalesLineRemovelBtn(Boolean doNotAddSalesLineRemovelBtn) {
		this.doNotAddSalesLineRemovelBtn = doNotAddSalesLineRemovelBtn;
	}

	public BigDecimal getFavouriteDocBtnHeight() {
		return favouriteDocBtnHeight;
	}

	public void setFavouriteDocBtnHeight(BigDecimal favouriteDocBtnHeight) {
		this.favouriteDocBtnHeight = favouriteDocBtnHeight;
	}

	public BigDecimal getFavouriteDocBtnWidth() {
		return favouriteDocBtnWidth;
	}

	public void setFavouriteDocBtnWidth(BigDecimal favouriteDocBtnWidth) {
		this.favouriteDocBtnWidth = favouriteDocBtnWidth;
	}

	public BigDecimal getFavouriteItemBtnHeight() {
		return favouriteItemBtnHeight;
	}

	public void setFavouriteItemBtnHeight(BigDecimal favouriteItemBtnHeight) {
		this.favouriteItemBtnHeight = favouriteItemBtnHeight;
	}

	public BigDecimal getFavouriteItemBtnWidth() {
		return favouriteItemBtnWidth;
	}

	public void setFavouriteItemBtnWidth(BigDecimal favouriteItemBtnWidth) {
		this.favouriteItemBtnWidth = favouriteItemBtnWidth;
	}

	public Integer getFavouriteItemsCountPerLine() {
		return favouriteItemsCountPerLine;
	}

	public void setFavouriteItemsCountPerLine(Integer favouriteItemsCountPerLine) {
		this.favouriteItemsCountPerLine = favouriteItemsCountPerLine;
	}

	public Boolean getFullScreenPaymentDialogs() {
		return fullScreenPaymentDialogs;
	}

	public void setFullScreenPaymentDialogs(Boolean fullScreenPaymentDialogs) {
		this.fullScreenPaymentDialogs = fullScreenPaymentDialogs;
	}

	public Boolean getFullScreenSearchDialogs() {
		return fullScreenSearchDialogs;
	}

	public void setFullScreenSearchDialogs(Boolean fullScreenSearchDialogs) {
		this.fullScreenSearchDialogs = fullScreenSearchDialogs;
	}

	public DTONamaPosUISettingsInfo getInvoiceUiInfo() {
		return invoiceUiInfo;
	}

	public void setInvoiceUiInfo(DTONamaPosUISettingsInfo invoiceUiInfo) {
		this.invoiceUiInfo = invoiceUiInfo;
	}

	public DTOLargeData getJasperFonts() {
		return jasperFonts;
	}

	public void setJasperFonts(DTOLargeData jasperFonts) {
		this.jasperFonts = jasperFonts;
	}

	public BigDecimal getLogoImageWidth() {
		return logoImageWidth;
	}

	public void setLogoImageWidth(BigDecimal logoImageWidth) {
		this.logoImageWidth = logoImageWidth;
	}

	public String getMainColor() {
		return mainColor;
	}

	public void setMainColor(String mainColor) {
		this.mainColor = mainColor;
	}

	public List<DTOPOSRegisterMainPageLine> getMainPageFields() {
		return mainPageFields;
	}

	public void setMainPageFields(List<DTOPOSRegisterMainPageLine> mainPageFields) {
		this.mainPageFields = mainPageFields;
	}

	public List<DTOPOSOrderReservationGridLine> getOrderReservationGridFields() {
		return orderReservationGridFields;
	}

	public void setOrderReservationGridFields(List<DTOPOSOrderReservationGridLine> orderReservationGridFields) {
		this.orderReservationGridFields = orderReservationGridFields;
	}

	public List<DTOPOSOrderReservationMainLine> getOrderReservationMainFields() {
		return orderReservationMainFields;
	}

	public void setOrderReservationMainFields(List<DTOPOSOrderReservationMainLine> orderReservationMainFields) {
		this.orderReservationMainFields = orderReservationMainFields;
	}

	public List<DTOPOSOrderReservationOtherLine> getOrderReservationOtherFields() {
		return orderReservationOtherFields;
	}

	public void setOrderReservationOtherFields(List<DTOPOSOrderReservationOtherLine> orderReservationOtherFields) {
		this.orderReservationOtherFields = orderReservationOtherFields;
	}

	public DTONamaPosUISettingsInfo getOrderReservationUiInfo() {
		return orderReservationUiInfo;
	}

	public void setOrderReservationUiInfo(DTONamaPosUISettingsInfo orderReservationUiInfo) {
		this.orderReservationUiInfo = orderReservationUiInfo;
	}

	public List<DTOPOSRegisterOtherPageLine> getOtherPageFields() {
		return otherPageFields;
	}

	public void setOtherPageFields(List<DTOPOSRegisterOtherPageLine> otherPageFields) {
		this.otherPageFields = otherPageFields;
	}

	public List<DTONamaPOSPaymentReceiptFieldLine> getPaymentReceiptFields() {
		return paymentReceiptFields;
	}

	public void setPaymentReceiptFields(List<DTONamaPOSPaymentReceiptFieldLine> paymentReceiptFields) {
		this.paymentReceiptFields = paymentReceiptFields;
	}

	public List<DTOPOSFavProcedureLine> getPosFavProcedures() {
		return posFavProcedures;
	}

	public void setPosFavProcedures(List<DTOPOSFavProcedureLine> posFavProcedures) {
		this.posFavProcedures = posFavProcedures;
	}

	public BigDecimal getPosTableBtnHeight() {
		return posTableBtnHeight;
	}

	public void setPosTableBtnHeight(BigDecimal posTableBtnHeight) {
		this.posTableBtnHeight = posTableBtnHeight;
	}

	public BigDecimal getPosTableBtnWidth() {
		return posTableBtnWidth;
	}

	public void setPosTableBtnWidth(BigDecimal posTableBtnWidth) {
		this.posTableBtnWidth = posTableBtnWidth;
	}

	public Integer getPosTablesCountPerLine() {
		return posTablesCountPerLine;
	}

	public void setPosTablesCountPerLine(Integer posTablesCountPerLine) {
		this.posTablesCountPerLine = posTablesCountPerLine;
	}

	public List<DTOPOSStockReceiptGridLine> getReceiptGridFields() {
		return receiptGridFields;
	}

	public void setReceiptGridFields(List<DTOPOSStockReceiptGridLine> receiptGridFields) {
		this.receiptGridFields = receiptGridFields;
	}

	public List<DTOPOSStockReceiptMainLine> getReceiptMainFields() {
		return receiptMainFields;
	}

	public void setReceiptMainFields(List<DTOPOSStockReceiptMainLine> receiptMainFields) {
		this.receiptMainFields = receiptMainFields;
	}

	public List<DTOPOSStockReceiptOtherLine> getReceiptOtherFields() {
		return receiptOtherFields;
	}

	public void setReceiptOtherFields(List<DTOPOSStockReceiptOtherLine> receiptOtherFields) {
		this.receiptOtherFields = receiptOtherFields;
	}

	public DTONamaPosUISettingsInfo getReceiptUiInfo() {
		return receiptUiInfo;
	}

	public void setReceiptUiInfo(DTONamaPosUISettingsInfo receiptUiInfo) {
		this.receiptUiInfo = receiptUiInfo;
	}

	public List<DTOPOSReplacementGridLine> getReplacementGridFields() {
		return replacementGridFields;
	}

	public void setReplacementGridFields(List<DTOPOSReplacementGridLine> replacementGridFields) {
		this.replacementGridFields = replacementGridFields;
	}

	public List<DTOPOSReplacementMainLine> getReplacementMainFields() {
		return replacementMainFields;
	}

	public void setReplacementMainFields(List<DTOPOSReplacementMainLine> replacementMainFields) {
		this.replacementMainFields = replacementMainFields;
	}

	public List<DTOPOSReplacementOtherLine> getReplacementOtherFields() {
		return replacementOtherFields;
	}

	public void setReplacementOtherFields(List<DTOPOSReplacementOtherLine> replacementOtherFields) {
		this.replacementOtherFields = replacementOtherFields;
	}

	public DTONamaPosUISettingsInfo getReplacementUiInfo() {
		return replacementUiInfo;
	}

	public void setReplacementUiInfo(DTONamaPosUISettingsInfo replacementUiInfo) {
		this.replacementUiInfo = replacementUiInfo;
	}

	public List<DTOPOSReturnGridLine> getReturnGridFields() {
		return returnGridFields;
	}

	public void setReturnGridFields(List<DTOPOSReturnGridLine> returnGridFields) {
		this.returnGridFields = returnGridFields;
	}

	public List<DTOPOSReturnMainLine> getReturnMainFields() {
		return returnMainFields;
	}

	public void setReturnMainFields(List<DTOPOSReturnMainLine> returnMainFields) {
		this.returnMainFields = returnMainFields;
	}

	public List<DTOPOSReturnOtherLine> getReturnOtherFields() {
		return returnOtherFields;
	}

	public void setReturnOtherFields(List<DTOPOSReturnOtherLine> returnOtherFields) {
		this.returnOtherFields = returnOtherFields;
	}

	public DTONamaPosUISettingsInfo getReturnUiInfo() {
		return returnUiInfo;
	}

	public void setReturnUiInfo(DTONamaPosUISettingsInfo returnUiInfo) {
		this.returnUiInfo = returnUiInfo;
	}

	public List<DTOPOSRegisterGridFieldLine> getSalesGridFields() {
		return salesGridFields;
	}

	public void setSalesGridFields(List<DTOPOSRegisterGridFieldLine> salesGridFields) {
		this.salesGridFields = salesGridFields;
	}

	public String getSalesReplacementColor() {
		return salesReplacementColor;
	}

	public void setSalesReplacementColor(String salesReplacementColor) {
		this.salesReplacementColor = salesReplacementColor;
	}

	public String getSalesReturnColor() {
		return salesReturnColor;
	}

	public void setSalesReturnColor(String salesReturnColor) {
		this.salesReturnColor = salesReturnColor;
	}

	public List<DTOPOSScrapDocGridLine> getScrapDocGridFields() {
		return scrapDocGridFields;
	}

	public void setScrapDocGridFields(List<DTOPOSScrapDocGridLine> scrapDocGridFields) {
		this.scrapDocGridFields = scrapDocGridFields;
	}

	public List<DTOPOSScrapDocMainLine> getScrapDocMainFields() {
		return scrapDocMainFields;
	}

	public void setScrapDocMainFields(List<DTOPOSScrapDocMainLine> scrapDocMainFields) {
		this.scrapDocMainFields = scrapDocMainFields;
	}

	public List<DTOPOSScrapDocOtherLine> getScrapDocOtherFields() {
		return scrapDocOtherFields;
	}

	public void setScrapDocOtherFields(List<DTOPOSScrapDocOtherLine> scrapDocOtherFields) {
		this.scrapDocOtherFields = scrapDocOtherFields;
	}

	public DTONamaPosUISettingsInfo getScrapDocUiInfo() {
		return scrapDocUiInfo;
	}

	public void setScrapDocUiInfo(DTONamaPosUISettingsInfo scrapDocUiInfo) {
		this.scrapDocUiInfo = scrapDocUiInfo;
	}

	public BigDecimal getScreensTitleLabelSize() {
		return screensTitleLabelSize;
	}

	public void setScreensTitleLabelSize(BigDecimal screensTitleLabelSize) {
		this.screensTitleLabelSize = screensTitleLabelSize;
	}

	public Integer getSearchDialogRecordsCountPerPage() {
		return searchDialogRecordsCountPerPage;
	}

	public void setSearchDialogRecordsCountPerPage(Integer searchDialogRecordsCountPerPage) {
		this.searchDialogRecordsCountPerPage = searchDialogRecordsCountPerPage;
	}

	public List<DTONamaPOSUISettingsPOSDialogueColumn> getSearchDialogueColumns() {
		return searchDialogueColumns;
	}

	public void setSearchDialogueColumns(List<DTONamaPOSUISettingsPOSDialogueColumn> searchDialogueColumns) {
		this.searchDialogueColumns = searchDialogueColumns;
	}

	public List<DTONamaPOSUISettingsSearchDialogConfigLine> getSearchDialogueConfigLines() {
		return searchDialogueConfigLines;
	}

	public void setSearchDialogueConfigLines(List<DTONamaPOSUISettingsSearchDialogConfigLine> searchDialogueConfigLines) {
		this.searchDialogueConfigLines = searchDialogueConfigLines;
	}

	public List<DTONamaPOSUISettingsPOSDialogueFilter> getSearchDialogueFilters() {
		return searchDialogueFilters;
	}

	public void setSearchDialogueFilters(List<DTONamaPOSUISettingsPOSDialogueFilter> searchDialogueFilters) {
		this.searchDialogueFilters = searchDialogueFilters;
	}

	public Boolean getShortcutImgBtnsToTextBtns() {
		return shortcutImgBtnsToTextBtns;
	}

	public void setShortcutImgBtnsToTextBtns(Boolean shortcutImgBtnsToTextBtns) {
		this.shortcutImgBtnsToTextBtns = shortcutImgBtnsToTextBtns;
	}

	public List<DTOPOSShortfallsDocGridLine> getShortfallsDocGridFields() {
		return shortfallsDocGridFields;
	}

	public void setShortfallsDocGridFields(List<DTOPOSShortfallsDocGridLine> shortfallsDocGridFields) {
		this.shortfallsDocGridFields = shortfallsDocGridFields;
	}

	public List<DTOPOSShortfallsDocMainLine> getShortfallsDocMainFields() {
		return shortfallsDocMainFields;
	}

	public void setShortfallsDocMainFields(List<DTOPOSShortfallsDocMainLine> shortfallsDocMainFields) {
		this.shortfallsDocMainFields = shortfallsDocMainFields;
	}

	public List<DTOPOSShortfallsDocOtherLine> getShortfallsDocOtherFields() {
		return shortfallsDocOtherFields;
	}

	public void setShortfallsDocOtherFields(List<DTOPOSShortfallsDocOtherLine> shortfallsDocOtherFields) {
		this.shortfallsDocOtherFields = shortfallsDocOtherFields;
	}

	public DTONamaPosUISettingsInfo getShortfallsDocUiInfo() {
		return shortfallsDocUiInfo;
	}

	public void setShortfallsDocUiInfo(DTONamaPosUISettingsInfo shortfallsDocUiInfo) {
		this.shortfallsDocUiInfo = shortfallsDocUiInfo;
	}

	public List<DTOPOSTakingGridLine> getTakingGridFields() {
		return takingGridFields;
	}

	public void setTakingGridFields(List<DTOPOSTakingGridLine> takingGridFields) {
		this.takingGridFields = takingGridFields;
	}

	public List<DTOPOSTakingMainLine> getTakingMainFields() {
		return takingMainFields;
	}

	public void setTakingMainFields(List<DTOPOSTakingMainLine> takingMainFields) {
		this.takingMainFields = takingMainFields;
	}

	public List<DTOPOSTakingOtherLine> getTakingOtherFields() {
		return takingOtherFields;
	}

	public void setTakingOtherFields(List<DTOPOSTakingOtherLine> takingOtherFields) {
		this.takingOtherFields = takingOtherFields;
	}

	public DTONamaPosUISettingsInfo getTakingUiInfo() {
		return takingUiInfo;
	}

	public void setTakingUiInfo(DTONamaPosUISettingsInfo takingUiInfo) {
		this.takingUiInfo = takingUiInfo;
	}

	public String getTotalsPaneColor() {
		return totalsPaneColor;
	}

	public void setTotalsPaneColor(String totalsPaneColor) {
		this.totalsPaneColor = totalsPaneColor;
	}

	public String getTotalsPaneFontColor() {
		return totalsPaneFontColor;
	}

	public void setTotalsPaneFontColor(String totalsPaneFontColor) {
		this.totalsPaneFontColor = totalsPaneFontColor;
	}

	public List<DTOPOSTransferGridLine> getTransferGridFields() {
		return transferGridFields;
	}

	public void setTransferGridFields(List<DTOPOSTransferGridLine> transferGridFields) {
		this.transferGridFields = transferGridFields;
	}

	public List<DTOPOSTransferMainLine> getTransferMainFields() {
		return transferMainFields;
	}

	public void setTransferMainFields(List<DTOPOSTransferMainLine> transferMainFields) {
		this.transferMainFields = transferMainFields;
	}

	public List<DTOPOSTransferOtherLine> getTransferOtherFields() {
		return transferOtherFields;
	}

	public void setTransferOtherFields(List<DTOPOSTransferOtherLine> transferOtherFields) {
		this.transferOtherFields = transferOtherFields;
	}

	public DTONamaPosUISettingsInfo getTransferUiInfo() {
		return transferUiInfo;
	}

	public void setTransferUiInfo(DTONamaPosUISettingsInfo transferUiInfo) {
		this.transferUiInfo = transferUiInfo;
	}

	public Boolean getUseMultiTableAsDefault() {
		return useMultiTableAsDefault;
	}

	public void setUseMultiTableAsDefault(Boolean useMultiTableAsDefault) {
		this.useMultiTableAsDefault = useMultiTableAsDefault;
	}
}
