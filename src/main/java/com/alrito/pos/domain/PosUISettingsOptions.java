package com.alrito.pos.domain;

import com.alrito.modules.namapos.contracts.entities.DTONamaPosUISettings;
import com.alrito.pos.application.POSUISettingsUtil;

import jakarta.persistence.Embeddable;

import java.math.BigDecimal;

import static com.alrito.common.utilities.ObjectChecker.*;

/**
 * As a JPA embeddable, each field maps to a column of the entity that embeds it rather than to its
 * own table. Every field uses a wrapper type, so any option can be null. Callers must decide what
 * null means, either through the fetch defaults below or through null-tolerant checks such as
 * isFalseOrNull.
 */
@Embeddable
public class PosUISettingsOptions {
    /**
     * A negative flag: shouldAddAddressRegionFieldWithDeliveryItem adds the region field when a
     * delivery item exists and this flag is false or null. Only an explicit true suppresses the
     * field.
     */
    private Boolean doNotAddAddressRegionFieldAutomatically;
    /**
     * Same negative logic as the flag above, but read by shouldAddDriverFieldWithDeliveryItem for
     * the driver field.
     */
    private Boolean doNotAddDriverFieldAutomatically;
    private Boolean addItemAltCodeField;
    private Double logoImageWidth;
    private Boolean useMultiTableAsDefault;
    /**
     * Copied from the DTO as is, with no fetch default, so a null count reaches callers unchanged.
     */
    private Integer searchDialogRecordsCountPerPage;
    private Double customerDisplayWindowImgWidth;
    private Double customerDisplayWindowLogoWidth;
    /**
     * The three color strings are copied from the DTO unchanged. This class does no format check
     * on them.
     */
    private String mainColor;
    private String salesReturnColor;
    private String salesReplacementColor;
    /**
     * The discount flags run 1 to 8, with 1 and 2 declared further down. updateData sets all
     * eight, so adding a ninth needs a field, accessors and a line in updateData.
     */
    private Boolean addDiscount3Fields;
    private Boolean addDiscount4Fields;
    private Boolean addDiscount5Fields;
    private Boolean addDiscount6Fields;
    private Boolean addDiscount7Fields;
    private Boolean addDiscount8Fields;
    private Boolean addWarehouseAndLocator;
    private Boolean addItemCodeColInSalesGrid;
    private Boolean addRevision;
    private Boolean addLotId;
    private Boolean addSerialNumber;
    private Boolean addSecondSerial;
    private Boolean addBox;
    private Boolean addDiscount1Fields;
    private Boolean addDiscount2Fields;
    private Boolean addLocatorToLines;
    private Boolean addUOMToSalesGrid;
    private Boolean addProductionAndExpiryDatesToSales;
    private Boolean fullScreenSearchDialogs;
    private Boolean fullScreenPaymentDialogs;
    /**
     * The only BigDecimal option. updateData copies it straight from the DTO with no conversion,
     * unlike the Double sizes.
     */
    private BigDecimal screensTitleLabelSize;
    private Boolean addAddressInSales;
    private Boolean addAddressInCustomerSearchBox;
    private Boolean addCurrencyRateField;
    private Boolean addRackCodeFields;
    private Boolean addQtyColInItemSearchDialog;
    private Boolean addDocCategoryToPayReceipt;
    private Double favouriteDocBtnHeight;
    private Double favouriteDocBtnWidth;
    private Boolean shortcutImgBtnsToTextBtns;
    private Boolean addAttach1InPayments;
    private Boolean addAttach1InReceipts;
    private Boolean addAttach2InPayments;
    private Boolean addAttach2InReceipts;
    /**
     * The favourite item height, width and count per line each have a matching fetch method that
     * pairs the stored value with a fixed default (70.0, 200.0 and 5).
     */
    private Double favouriteItemBtnHeight;
    private Double favouriteItemBtnWidth;
    private Integer favouriteItemsCountPerLine;
    /**
     * The table button sizes and count are filled in updateData from the DTO's
     * getPosTableBtnHeight, getPosTableBtnWidth and getPosTablesCountPerLine. Renaming either side
     * must keep that mapping. Their fetch defaults are 140.0, 185.0 and 5.
     */
    private Double hallsTablesBtnHeight;
    private Double hallsTablesBtnWidth;
    private Integer hallsTablesCountPerLine;
    private Boolean addTax1Fields;
    private Boolean addTax2Fields;
    private Boolean addColorAndSize;
    /**
     * The only field that updateData sets conditionally. It takes the file id of the DTO's
     * customer display image attachment, and only when both the image and its attachment info are
     * present.
     */
    private String customerDisplayWindowImgId;
    /**
     * Copied from the DTO's getDisplayTitleBarVertically in updateData, like the other boolean
     * flags.
     */
    private Boolean displayTitleBarVertically;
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
    public Boolean getAddItemAltCodeField() {
        return addItemAltCodeField;
    }
    public void setAddItemAltCodeField(Boolean addItemAltCodeField) {
        this.addItemAltCodeField = addItemAltCodeField;
    }
    public Double getLogoImageWidth() {
        return logoImageWidth;
    }
    public void setLogoImageWidth(Double logoImageWidth) {
        this.logoImageWidth = logoImageWidth;
    }
    public Boolean getUseMultiTableAsDefault() {
        return useMultiTableAsDefault;
    }
    public void setUseMultiTableAsDefault(Boolean useMultiTableAsDefault) {
        this.useMultiTableAsDefault = useMultiTableAsDefault;
    }
    public Integer getSearchDialogRecordsCountPerPage() {
        return searchDialogRecordsCountPerPage;
    }
    public void setSearchDialogRecordsCountPerPage(Integer searchDialogRecordsCountPerPage) {
        this.searchDialogRecordsCountPerPage = searchDialogRecordsCountPerPage;
    }
    public Double getCustomerDisplayWindowImgWidth() {
        return customerDisplayWindowImgWidth;
    }
    public void setCustomerDisplayWindowImgWidth(Double customerDisplayWindowImgWidth) {
        this.customerDisplayWindowImgWidth = customerDisplayWindowImgWidth;
    }
    public Double getCustomerDisplayWindowLogoWidth() {
        return customerDisplayWindowLogoWidth;
    }
    public void setCustomerDisplayWindowLogoWidth(Double customerDisplayWindowLogoWidth) {
        this.customerDisplayWindowLogoWidth = customerDisplayWindowLogoWidth;
    }
    public String getMainColor() {
        return mainColor;
    }
    public void setMainColor(String mainColor) {
        this.mainColor = mainColor;
    }
    public String getSalesReturnColor() {
        return salesReturnColor;
    }
    public void setSalesReturnColor(String salesReturnColor) {
        this.salesReturnColor = salesReturnColor;
    }
    public String getSalesReplacementColor() {
        return salesReplacementColor;
    }
    public void setSalesReplacementColor(String salesReplacementColor) {
        this.salesReplacementColor = salesReplacementColor;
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
    public Boolean getAddWarehouseAndLocator() {
        return addWarehouseAndLocator;
    }
    public void setAddWarehouseAndLocator(Boolean addWarehouseAndLocator) {
        this.addWarehouseAndLocator = addWarehouseAndLocator;
    }
    public Boolean getAddItemCodeColInSalesGrid() {
        return addItemCodeColInSalesGrid;
    }
    public void setAddItemCodeColInSalesGrid(Boolean addItemCodeColInSalesGrid) {
        this.addItemCodeColInSalesGrid = addItemCodeColInSalesGrid;
    }
    public Boolean getAddRevision() {
        return addRevision;
    }
    public void setAddRevision(Boolean addRevision) {
        this.addRevision = addRevision;
    }
    public Boolean getAddLotId() {
        return addLotId;
    }
    public void setAddLotId(Boolean addLotId) {
        this.addLotId = addLotId;
    }
    public Boolean getAddSerialNumber() {
        return addSerialNumber;
    }
    public void setAddSerialNumber(Boolean addSerialNumber) {
        this.addSerialNumber = addSerialNumber;
    }
    public Boolean getAddSecondSerial() {
        return addSecondSerial;
    }
    public void setAddSecondSerial(Boolean addSecondSerial) {
        this.addSecondSerial = addSecondSerial;
    }
    public Boolean getAddBox() {
        return addBox;
    }
    public void setAddBox(Boolean addBox) {
        this.addBox = addBox;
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
    public Boolean getAddLocatorToLines() {
        return addLocatorToLines;
    }
    public void setAddLocatorToLines(Boolean addLocatorToLines) {
        this.addLocatorToLines = addLocatorToLines;
    }
    public Boolean getAddUOMToSalesGrid() {
        return addUOMToSalesGrid;
    }
    public void setAddUOMToSalesGrid(Boolean addUOMToSalesGrid) {
        this.addUOMToSalesGrid = addUOMToSalesGrid;
    }
    public Boolean getAddProductionAndExpiryDatesToSales() {
        return addProductionAndExpiryDatesToSales;
    }
    public void setAddProductionAndExpiryDatesToSales(Boolean addProductionAndExpiryDatesToSales) {
        this.addProductionAndExpiryDatesToSales = addProductionAndExpiryDatesToSales;
    }
    public Boolean getFullScreenSearchDialogs() {
        return fullScreenSearchDialogs;
    }
    public void setFullScreenSearchDialogs(Boolean fullScreenSearchDialogs) {
        this.fullScreenSearchDialogs = fullScreenSearchDialogs;
    }
    public Boolean getFullScreenPaymentDialogs() {
        return fullScreenPaymentDialogs;
    }
    public void setFullScreenPaymentDialogs(Boolean fullScreenPaymentDialogs) {
        this.fullScreenPaymentDialogs = fullScreenPaymentDialogs;
    }
    public BigDecimal getScreensTitleLabelSize() {
        return screensTitleLabelSize;
    }
    public void setScreensTitleLabelSize(BigDecimal screensTitleLabelSize) {
        this.screensTitleLabelSize = screensTitleLabelSize;
    }
    public Boolean getAddAddressInSales() {
        return addAddressInSales;
    }
    public void setAddAddressInSales(Boolean addAddressInSales) {
        this.addAddressInSales = addAddressInSales;
    }
    public Boolean getAddAddressInCustomerSearchBox() {
        return addAddressInCustomerSearchBox;
    }
    public void setAddAddressInCustomerSearchBox(Boolean addAddressInCustomerSearchBox) {
        this.addAddressInCustomerSearchBox = addAddressInCustomerSearchBox;
    }
    public Boolean getAddCurrencyRateField() {
        return addCurrencyRateField;
    }
    public void setAddCurrencyRateField(Boolean addCurrencyRateField) {
        this.addCurrencyRateField = addCurrencyRateField;
    }
    public Boolean getAddRackCodeFields() {
        return addRackCodeFields;
    }
    public void setAddRackCodeFields(Boolean addRackCodeFields) {
        this.addRackCodeFields = addRackCodeFields;
    }
    public Boolean getAddQtyColInItemSearchDialog() {
        return addQtyColInItemSearchDialog;
    }
    public void setAddQtyColInItemSearchDialog(Boolean addServerQtyInItemSearch) {
        this.addQtyColInItemSearchDialog = addServerQtyInItemSearch;
    }
    public Boolean getAddDocCategoryToPayReceipt() {
        return addDocCategoryToPayReceipt;
    }
    public void setAddDocCategoryToPayReceipt(Boolean addDocCategoryToPayReceipt) {
        this.addDocCategoryToPayReceipt = addDocCategoryToPayReceipt;
    }
    public Double getFavouriteDocBtnHeight() {
        return favouriteDocBtnHeight;
    }
    public void setFavouriteDocBtnHeight(Double favouriteDocBtnHeight) {
        this.favouriteDocBtnHeight = favouriteDocBtnHeight;
    }
    public Double getFavouriteDocBtnWidth() {
        return favouriteDocBtnWidth;
    }
    public void setFavouriteDocBtnWidth(Double favouriteDocBtnWidth) {
        this.favouriteDocBtnWidth = favouriteDocBtnWidth;
    }
    public Boolean getShortcutImgBtnsToTextBtns() {
        return shortcutImgBtnsToTextBtns;
    }
    public void setShortcutImgBtnsToTextBtns(Boolean shortcutImgBtnsToTextBtns) {
        this.shortcutImgBtnsToTextBtns = shortcutImgBtnsToTextBtns;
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
    public Double getFavouriteItemBtnHeight() {
        return favouriteItemBtnHeight;
    }
    /**
     * Passes the stored height and the default 70.0 to getFirstNotEmptyOrZero and returns the
     * chosen value as a primitive double for the layout code. The raw getter above can still
     * return null.
     */
    public double fetchFavouriteItemBtnHeight() {
        return getFirstNotEmptyOrZero(getFavouriteItemBtnHeight(), 70.0);
    }
    public void setFavouriteItemBtnHeight(Double favouriteItemBtnHieght) {
        this.favouriteItemBtnHeight = favouriteItemBtnHieght;
    }
    /**
     * Same pattern as the height: the stored width comes first and 200.0 is the fallback
     * candidate, returned as a primitive double.
     */
    public double fetchFavouriteItemBtnWidth() {
        return getFirstNotEmptyOrZero(getFavouriteItemBtnWidth(), 200.0);
    }
    public Double getFavouriteItemBtnWidth() {
        return favouriteItemBtnWidth;
    }
    public void setFavouriteItemBtnWidth(Double favouriteItemBtnWidth) {
        this.favouriteItemBtnWidth = favouriteItemBtnWidth;
    }
    /**
     * Integer variant: the stored count per line is paired with 5 and returned as a primitive int.
     * A zero count falls within the name's "OrZero" case, which matters to any code that divides
     * by it.
     */
    public int fetchFavouriteItemsCountPerLine() {
        return getFirstNotEmptyOrZero(getFavouriteItemsCountPerLine(), 5);
    }
    public Integer getFavouriteItemsCountPerLine() {
        return favouriteItemsCountPerLine;
    }
    public void setFavouriteItemsCountPerLine(Integer favouriteItemsCountPerLine) {
        this.favouriteItemsCountPerLine = favouriteItemsCountPerLine;
    }
    public Double getHallsTablesBtnHeight() {
        return hallsTablesBtnHeight;
    }
    public void setHallsTablesBtnHeight(Double hallsTablesBtnHeight) {
        this.hallsTablesBtnHeight = hallsTablesBtnHeight;
    }
    /**
     * Table button height: the stored value is paired with 140.0 and returned as a primitive
     * double.
     */
    public double fetchHallsTablesBtnHeight() {
        return getFirstNotEmptyOrZero(getHallsTablesBtnHeight(), 140.0);
    }
    public Double getHallsTablesBtnWidth() {
        return hallsTablesBtnWidth;
    }
    public void setHallsTablesBtnWidth(Double hallsTablesBtnWidth) {
        this.hallsTablesBtnWidth = hallsTablesBtnWidth;
    }
    /**
     * Table button width: the stored value is paired with 185.0.
     */
    public double fetchHallsTablesBtnWidth() {
        return getFirstNotEmptyOrZero(getHallsTablesBtnWidth(), 185.0);
    }
    public Integer getHallsTablesCountPerLine() {
        return hallsTablesCountPerLine;
    }
    public void setHallsTablesCountPerLine(Integer hallsTablesCountPerLine) {
        this.hallsTablesCountPerLine = hallsTablesCountPerLine;
    }
    /**
     * Tables per line: the stored count is paired with 5 and returned as a primitive int.
     */
    public int fetchHallsTablesCountPerLine() {
        return getFirstNotEmptyOrZero(getHallsTablesCountPerLine(), 5);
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
    public Boolean getAddColorAndSize() {
        return addColorAndSize;
    }
    public void setAddColorAndSize(Boolean addColorAndSize) {
        this.addColorAndSize = addColorAndSize;
    }
    public String getCustomerDisplayWindowImgId() {
        return customerDisplayWindowImgId;
    }
    public void setCustomerDisplayWindowImgId(String customerDisplayWindowImgId) {
        this.customerDisplayWindowImgId = customerDisplayWindowImgId;
    }
    public Boolean getDisplayTitleBarVertically() {
        return displayTitleBarVertically;
    }
    public void setDisplayTitleBarVertically(Boolean horizontalTitleBar) {
        displayTitleBarVertically = horizontalTitleBar;
    }
    /**
     * Copies every option from the DTO by calling each setter unconditionally. A null in the DTO
     * therefore overwrites a stored value with null, and the fetch methods then supply their
     * defaults. The customer display image id is the exception; it is handled at the end. object
     * must not be null, since its getters are called without a check.
     */
    public void updateData(DTONamaPosUISettings object) {
        setDoNotAddAddressRegionFieldAutomatically(object.getDoNotAddAddressRegionFieldAutomatically());
        setDoNotAddDriverFieldAutomatically(object.getDoNotAddDriverFieldAutomatically());
        setAddAddressInSales(object.getAddAddressInSales());
        setAddAddressInCustomerSearchBox(object.getAddAddressInCustomerSearchBox());
        setAddAttach1InPayments(object.getAddAttach1InPayments());
        setAddAttach2InPayments(object.getAddAttach2InPayments());
        setAddAttach1InReceipts(object.getAddAttach1InReceipts());
        setAddAttach2InReceipts(object.getAddAttach2InReceipts());
        setAddBox(object.getAddBox());
        setAddCurrencyRateField(object.getAddCurrencyRateField());
        setAddDiscount1Fields(object.getAddDiscount1Fields());
        setAddDiscount2Fields(object.getAddDiscount2Fields());
        setAddDiscount3Fields(object.getAddDiscount3Fields());
        setAddDiscount4Fields(object.getAddDiscount4Fields());
        setAddDiscount5Fields(object.getAddDiscount5Fields());
        setAddDiscount6Fields(object.getAddDiscount6Fields());
        setAddDiscount7Fields(object.getAddDiscount7Fields());
        setAddDiscount8Fields(object.getAddDiscount8Fields());
        setAddDocCategoryToPayReceipt(object.getAddDocCategoryToPayReceipt());
        setAddItemAltCodeField(object.getAddItemAltCodeField());
        setAddItemCodeColInSalesGrid(object.getAddItemCodeColInSalesGrid());
        setAddLocatorToLines(object.getAddLocatorToLines());
        setAddLotId(object.getAddLotId());
        setAddProductionAndExpiryDatesToSales(object.getAddProductionAndExpiryDatesToSales());
        setAddRackCodeFields(object.getAddRackCodeFields());
        setAddQtyColInItemSearchDialog(object.getAddQtyColInItemSearchDialog());
        setAddRevision(object.getAddRevision());
        setAddSerialNumber(object.getAddSerialNumber());
        setAddSecondSerial(object.getAddSecondSerial());
        setAddUOMToSalesGrid(object.getAddUOMToSalesGrid());
        setAddWarehouseAndLocator(object.getAddWarehouseAndLocator());
        setCustomerDisplayWindowImgWidth(toDoubleIfNotNull(object.getCustomerDisplayWindowImgWidth()));
        setCustomerDisplayWindowLogoWidth(toDoubleIfNotNull(object.getCustomerDisplayWindowLogoWidth()));
        setFavouriteDocBtnHeight(toDoubleIfNotNull(object.getFavouriteDocBtnHeight()));
        setFavouriteDocBtnWidth(toDoubleIfNotNull(object.getFavouriteDocBtnWidth()));
        setFullScreenPaymentDialogs(object.getFullScreenPaymentDialogs());
        setFullScreenSearchDialogs(object.getFullScreenSearchDialogs());
        setLogoImageWidth(toDoubleIfNotNull(object.getLogoImageWidth()));
        setMainColor(object.getMainColor());
        setSalesReturnColor(object.getSalesReturnColor());
        setSalesReplacementColor(object.getSalesReplacementColor());
        setScreensTitleLabelSize(object.getScreensTitleLabelSize());
        setSearchDialogRecordsCountPerPage(object.getSearchDialogRecordsCountPerPage());
        setShortcutImgBtnsToTextBtns(object.getShortcutImgBtnsToTextBtns());
        setUseMultiTableAsDefault(object.getUseMultiTableAsDefault());
        setFavouriteItemBtnHeight(toDoubleIfNotNull(object.getFavouriteItemBtnHeight()));
        setFavouriteItemBtnWidth(toDoubleIfNotNull(object.getFavouriteItemBtnWidth()));
        setFavouriteItemsCountPerLine(object.getFavouriteItemsCountPerLine());
        // Here the DTO's posTable names map onto the hallsTables fields. These three lines are the
        // only link between the two naming schemes.
        setHallsTablesBtnHeight(toDoubleIfNotNull(object.getPosTableBtnHeight()));
        setHallsTablesBtnWidth(toDoubleIfNotNull(object.getPosTableBtnWidth()));
        setHallsTablesCountPerLine(object.getPosTablesCountPerLine());
        setAddTax1Fields(object.getAddTax1Fields());
        setAddTax2Fields(object.getAddTax2Fields());
        setAddColorAndSize(object.getAddColorAndSize());
        setDisplayTitleBarVertically(object.getDisplayTitleBarVertically());
        // Both the image and its attachment info are checked before reading getFileId. When either
        // is null, no setter runs and the previously stored image id stays as it was, so clearing
        // the image in the DTO does not clear the id here.
        if (object.getCustomerDisplayWindowImg() != null && object.getCustomerDisplayWindowImg().getAttachmentInfo() != null)
            setCustomerDisplayWindowImgId(object.getCustomerDisplayWindowImg().getAttachmentInfo().getFileId());
    }

    /**
     * Static, so it ignores this instance's fields and reads the options from POSUISettingsUtil.
     * Returns false when no delivery item is configured. Otherwise returns true unless the
     * negative flag is explicitly true. For example, a delivery item with the flag null or false
     * gives true, and with the flag true gives false.
     */
    public static boolean shouldAddAddressRegionFieldWithDeliveryItem() {
        // With no delivery item there is nothing to attach the region field to, so the flag is not
        // consulted at all.
        if (isEmptyOrNull(AbsPOSSales.fetchDeliveryItem()))
            return false;
        // isFalseOrNull treats an unset flag the same as false, so a fresh settings row with no
        // value still adds the region field.
        return isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getDoNotAddAddressRegionFieldAutomatically());
    }

    /**
     * Mirrors the region helper for the driver field. It uses the same delivery item check and the
     * same options source, and reads doNotAddDriverFieldAutomatically instead.
     */
    public static boolean shouldAddDriverFieldWithDeliveryItem() {
        if (isEmptyOrNull(AbsPOSSales.fetchDeliveryItem()))
            return false;
        // As with the region field, null or false means the driver field is added automatically.
        return isFalseOrNull(POSUISettingsUtil.getPosUISettingsOptions().getDoNotAddDriverFieldAutomatically());
    }

}
