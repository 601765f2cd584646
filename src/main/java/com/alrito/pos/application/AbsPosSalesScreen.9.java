package com.alrito.pos.application;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaTableView;
import com.alrito.namacontrols.NamaTextField;
import com.alrito.namacontrols.NamaTimeField;
import com.alrito.pos.application.toolbar.IPOSToolBar;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.ValidateDocRequest;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import javafx.scene.control.ToolBar;

/**
 * Base for sales screens. It gathers the screen's field values into a ValidateDocRequest and
 * validates the document against them.
 */
public abstract class AbsPosSalesScreen <Bar extends ToolBar & IPOSToolBar> implements IHasToolBar
{

    protected AbsPOSSales salesDoc;
    protected NamaTableView<AbsPOSSalesLine> salesTable;
    protected POSDocumentType docType;
    
    protected NamaTextField discountPercentTextField;
    protected NamaTextField discountValTextField;
    protected NamaSearchBox currencyName;
    protected NamaSearchBox warehouse;
    protected NamaSearchBox location;
    protected NamaSearchBox toLocation;
    protected NamaSearchBox itemCodeField;
    protected NamaSearchBox  invoiceClassification;
    protected NamaSearchBox  customerCodeTextField;
    protected NamaSearchBox  salesManCodeTextField;
    protected NamaSearchBox  table;
    protected NamaSearchBox docCategory;
    protected NamaSearchBox fromWarehouse;
    protected NamaSearchBox toWarehouse;
    protected NamaTextField  discount2ValTextField;
    protected POSSubsidiaryBox posSubsidiaryBox;
    protected NamaTimeField fromTime;
    protected NamaTimeField toTime;
    protected NamaDatePicker reservationDate;

    /**
     * An empty discount field becomes null. Non-numeric text makes the BigDecimal constructor
     * throw NumberFormatException.
     */
    private ValidateDocRequest createValidateDocReq(POSResult result) {
        ValidateDocRequest req = new ValidateDocRequest();
        req.setInvCode(fetchInvCode());
        req.setCurrencyCode(currencyName.getCodeBox().getText());
        req.setCustomerCode(customerCodeTextField.fetchCode());
        req.setDiscPercent(discountPercentTextField.getText().isEmpty() ? null
                : new BigDecimal(discountPercentTextField.getText()));
        req.setDiscVal(discountValTextField.getText().isEmpty() ? null
                : new BigDecimal(discountValTextField.getText()));
        req.setDisc2Val(discount2ValTextField.getText().isEmpty() ? null
                : new BigDecimal(discount2ValTextField.getText()));
        req.setDocCategoryCode(docCategory.fetchCode());
        req.setDocType(docType);
        req.setInvoiceClassificationCode(invoiceClassification.fetchCode());
        // The time is copied only when isValidTime succeeds, so an invalid time leaves the
        // request's time unset.
        if(fromTime.isValidTime(result).isSucceeded()) {
            req.setFromTime(fromTime.getText());
        }
        if(toTime.isValidTime(result).isSucceeded()) {
            req.setToTime(toTime.getText());
        }
        req.setFromWarehouseCode(fromWarehouse.fetchCode());
        req.setItemCode(itemCodeField.fetchCode());
        req.setItems(salesTable.getItems());
        req.setLocationCode(location.fetchCode());
        req.setReservationDate(reservationDate.fetchValueAsDate());
        req.setSalesDoc(salesDoc);
        req.setSalesmanCode(salesManCodeTextField.fetchCode());
        // A subsidiary box with no reference sends a null code.
        req.setSubsidiaryCode(posSubsidiaryBox.getReference() == null ? null : posSubsidiaryBox.getReference().getCode());
        req.setTableCode(table.fetchCode());
        req.setToLocationCode(toLocation.fetchCode());
        req.setToWarehouseCode(toWarehouse.fetchCode());
        req.setWarehouseCode(warehouse.fetchCode());
        req.setRegister(POSResourcesUtil.fetchMainRegister());
        return req;

    }

    /**
     * Lines are matched with Objects.equals, and only the size of the intersection is used. For
     * example, 3 details with 2 equal lines in fetchDetails gives 2 != 3, so the method returns
     * true.
     */
    private boolean hasChangedLines(List<AbsPOSSalesLine> fetchDetails, List<AbsPOSSalesLine> details) {
        List<AbsPOSSalesLine> intersection = new ArrayList<>();
        CollectionsUtility.compareTwoLists(details, fetchDetails
                , (detail, fetched) -> Objects.equals(detail, fetched)
                , intersection, new ArrayList<>(), new ArrayList<>());
        return intersection.size() != details.size();
    }

    /**
     * checkReplacementOrReturn runs only for replacement or return documents, because of the
     * short-circuit &&. If that check fails, its result is returned as is and validateInvoice is
     * skipped.
     */
    public <T extends AbsPOSSalesLine> POSResult validateDoc(ValidateDocRequest request, POSResult result) {
        boolean failedChanged = (POSEntityUtil.isReplacement(request.getDocType())
                || POSEntityUtil.isReturn(request.getDocType()))
                && checkReplacementOrReturn(result).isFailed();
        return failedChanged ? result : result.accumulate(POSEntityUtil.validateInvoice(request));
    }

}
