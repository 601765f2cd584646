/*
 * A persisted POS stock receipt built on the sales-document base. Its lines are stock receipt
 * lines, it takes no payments, payment-line creation returns null and the debit value is zero.
 * updateFieldsAndSave fills code, warehouse, location, the open shift, dates, source document and
 * user, saves the receipt, and may write it to the server when settings require transfer on save.
 * writeDocToServerFirst sends it to the server directly and reports failure from the first
 * response. toDTO builds the transfer object field by field, including lines, source document,
 * attachments and author.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSStockReceipt;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.PosStockReceiptLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Entity
public class POSStockReceipt extends AbsPOSSales implements IPosDocWithoutPayment {

    /**
     * Lines point back through their invoice field. The order column keeps their position, and
     * orphanRemoval deletes lines dropped from the list.
     */
    @OneToMany(cascade = { CascadeType.ALL }, orphanRemoval = true, mappedBy = "invoice")
    @OrderColumn(name = "lineNumber")
    private List<PosStockReceiptLine> details;

    /**
     * Source document label and id, filled from the reference arguments of updateFieldsAndSave.
     * toDTO maps the label to a server document type.
     */
    private String receiptSrcDocType;
    @Column(length = 16)
    private UUID receiptSrcDocId;


    /**
     * JPA needs this no-argument constructor. In data-model generation mode it skips the register
     * lookups and leaves details null, which getDetails then fills lazily.
     */
    public POSStockReceipt() {
        if (POSResourcesUtil.generatingDataModel) {
            return;
        }
        this.setDetails(new ArrayList<>());
        this.setGenericDims(POSResourcesUtil.fetchRegisterDims());
    }


    public String getReceiptSrcDocType() {
        return receiptSrcDocType;
    }


    public void setReceiptSrcDocType(String receiptSrcDocType) {
        this.receiptSrcDocType = receiptSrcDocType;
    }


    public UUID getReceiptSrcDocId() {
        return receiptSrcDocId;
    }


    public void setReceiptSrcDocId(UUID receiptSrcDocId) {
        this.receiptSrcDocId = receiptSrcDocId;
    }

    public List<PosStockReceiptLine> getDetails() {
        if (details == null) {
            details = new ArrayList<>();
        }
        return details;
    }

    /**
     * Stores the passed list itself, so it becomes the managed collection. A null argument is
     * turned into a new empty list on the next getDetails call.
     */
    public void setDetails(List<PosStockReceiptLine> details) {
        this.details = details;
    }


    @Override
    public List<? extends AbsPOSSalesLine> fetchDetails() {
        return (List<? extends AbsPOSSalesLine>) this.getDetails();
    }


    @Override
    public List<? extends AbsPOSPaymentLine> fetchPayments() {
        return new ArrayList();
    }


    @Override
    public String calcNamaEntityType() {
        return "NamaPOSStockReceipt";
    }


    @Override
    public String fromInvoiceCode() {
        return "";
    }


    @Override
    public void updateDetails(List<? extends AbsPOSSalesLine> list) {
        // The unchecked cast requires PosStockReceiptLine elements, and the given list object
        // becomes the details list itself.
        this.setDetails((List<PosStockReceiptLine>) list);

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T extends AbsPOSPaymentLine> T createPaymentLine(String methodName, UUID methodId, BigDecimal value,
                                                             String authorizationNumber, Boolean cash) {
        return null;
    }


    @SuppressWarnings("unchecked")
    @Override
    public <T extends AbsPOSSalesLine> T createBasicLine() {
        PosStockReceiptLine line = new PosStockReceiptLine();
        line.setInvoice(this);
        return (T) line;
    }


    @Override
    public BigDecimal calcCashValue() {
        // The cash amount is delegated to POSSalesInvoice.InvoiceCashPart applied to this receipt,
        // while debit is fixed at zero.
        return new POSSalesInvoice.InvoiceCashPart(this).getAmount();
    }


    @Override
    public BigDecimal calcDebitValue() {
        return BigDecimal.ZERO;
    }


    @Override
    public POSDocumentType docType() {
        return POSDocumentType.POSStockReceipt;
    }


    @Override
    public List<POSTableColumn> createColumnList(TableCellCreatorUtil cellCreatorUtil) {
        List<String> fields =
                Arrays.asList(new String[] { "code", "valueDate", "shiftCode" });
        return cellCreatorUtil.createColumns(fields);
    }


    @Override
    public List<String> screenFieldsToUpdate() {
        return SalesDocCommonFieldIds;

    }


    @Override
    public void initializeLists() {
        // Loads the parent's lists first, then reads details size so the lazy line collection is
        // fetched while the session is open.
        super.initializeLists();
        this.getDetails().size();
    }

    @Override
    public void updateFieldsAndSave(String docCode, String wCode, String locationCode, String refDocType,
                                    UUID refDocID) {
        // A receipt without a source can carry an empty label and a null id; toDTO then sends no
        // fromDoc.
        this.setCode(docCode);
        this.setWarehouse(POSPersister.findByID(POSWarehouse.class, wCode));
        this.setLocation(POSPersister.findByID(POSLocation.class, locationCode));
        this.assignIds();
        // An open shift must exist here. Without one, the getCode call fails before anything is
        // saved.
        POSShiftOpen openedShift = POSResourcesUtil.fetchLastOpenShift();
        this.setShiftCode(openedShift.getCode());
        this.setValueDate(new Date());
        this.setValueTime(new Date());
        this.setReceiptSrcDocType(ObjectChecker.toStringOrEmpty(refDocType));
        this.setReceiptSrcDocId(refDocID);
        this.setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
        POSPersister.saveOrUpdateWithActionHistory(this, null);
        if (POSResourcesUtil.currentSetting != null) {
            POSSettingsInfo settings = POSResourcesUtil.currentSetting;
            if (POSSettingsInfo.mustTransferWithSave(this.calcNamaEntityType())) {
                // The main register is read at write time, and the write runs after the local save
                // inside handleExceptions.
                POSDataWriterUtil.handleExceptions(ignored -> POSDataWriterUtil.writeStockReceipts(POSResourcesUtil.fetchMainRegister(), Arrays.asList(this)));
            }
        }
    }


    @Override
	public POSResult writeDocToServerFirst(POSRegistery posRegister, List<PaymentInfo> creditNoteInfos) {
		POSResult posResult = new POSResult();
		// Only the first response is checked. An empty or null list leaves posResult unchanged,
		// and a failed first response records the translated failure message.
		List<ServiceResponse> serviceResponses = POSDataWriterUtil.writeStockReceiptsToNamaFirst(posRegister, Arrays.asList(this));
		if ((ObjectChecker.isNotEmptyOrNull(serviceResponses)
				&& !serviceResponses.get(0).succeded())) {
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		}
		return posResult;
	}

    
    @Override
    public NaMaDTO toDTO() {
        DTONamaPOSStockReceipt itemDTO = new DTONamaPOSStockReceipt();
        itemDTO.setId(this.getId().toString());
        itemDTO.setValueDate(this.getValueDate());
        // The issue date is copied from the value date just set on the DTO, so both carry the same
        // value.
        itemDTO.setIssueDate(itemDTO.getValueDate());
        itemDTO.setShiftCode(this.getShiftCode());
        itemDTO.setRegister(POSMasterFile.toRef(this.register()));
        // Each line converts itself; the cast assumes every detail is a PosStockReceiptLine.
        itemDTO.setDetails(CollectionsUtility.convert(this.getDetails(),d->((PosStockReceiptLine) d).convertToDTO()));
        itemDTO.setSubsidiary(POSMasterFile.toRef(this.getSubsidiaryType(),this.getSubsidiaryID()));
        if (ObjectChecker.areAllNotEmptyOrNull(getReceiptSrcDocType(), getReceiptSrcDocId())) {
            itemDTO.setFromDoc(new EntityReferenceData(receiptSourceToDocumentType(getReceiptSrcDocType()), ServerStringUtils.toUUIDStr(getReceiptSrcDocId())));
        }
        itemDTO.setWarehouse(POSMasterFile.toRef(this.getWarehouse()));
        itemDTO.setLocator(POSMasterFile.toRef(this.getLocation()));
        itemDTO.setPosStockReceiptCode(this.getCode());
        // The first author is the document's stored user, or the configured current user when none
        // is stored.
        itemDTO.setFirstAuthor(POSMasterFile.toRef((POSMasterFile) ObjectChecker.getFirstNotNullObj(this.getCurrentUser(), POSSettingsInfo.fetchConfiguration().getCurrentUser())));
        POSActualDTOConverter.updateDocAttachments(this, itemDTO);
        return itemDTO;
    }


    /**
     * Unrecognised labels map to WithoutOriginDoc rather than null. toDTO calls this only when the
     * label is non-empty.
     */
    private static String receiptSourceToDocumentType(String receiptSrcDocType) {
        if (receiptSrcDocType.equals("FromStockTransfer")) {
            return "StockTransfer";
        }
        if (receiptSrcDocType.equals("FromPurchaseInvoice")) {
            return "PurchaseInvoice";
        }
        return "WithoutOriginDoc";
    }
}
