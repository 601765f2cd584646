/*
 * A persistent scrap document: a sales-style document with its own ordered lists of lines and
 * removed lines, and no payments. Because it has no payments, the payment and cash overrides
 * return an empty list or null, and fromInvoiceCode returns blank. New lines come from
 * createBasicLine, which links each line back to this document. updateFieldsAndSave stamps the
 * code, warehouse, location, ids, shift data, date, time and current user, then saves with action
 * history. After saving, it may write the document out through the main register. toDTO adds a
 * source-document reference only when both the source type and the source id are set.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSScrapDoc;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSScrapDocLine;
import com.alrito.pos.domain.details.POSScrapDocRemovedLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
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
public class POSScrapDoc extends AbsPOSSales implements IPOSFromReplacement, IPosDocWithoutPayment {

	/**
	 * The line side owns the "scrap" relation. Orphan removal deletes any line that leaves this
	 * list, and the order column keeps the list order. setDetails refills this same list instance
	 * instead of replacing it.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "scrap")
	@OrderColumn(name = "lineNumber")
	private List<POSScrapDocLine> details;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "scrap")
	@OrderColumn(name = "lineNumber")
	private List<POSScrapDocRemovedLine> removedLines;
	
	/**
	 * Starts false, and getFromCaptainOrder also turns a null read from storage into false.
	 */
	private Boolean fromCaptainOrder = false;

	private Boolean returnBefore = false;

	/**
	 * Together with scrapSrcDocId, this names the document the scrap came from. toDTO maps only
	 * "FromPurchaseInvoice" to a document type.
	 */
	private String scrapSrcDocType;

	/**
	 * The column length of 16 matches the byte size of a UUID.
	 */
	@Column(length = 16)
	private UUID scrapSrcDocId;
	
	public POSScrapDoc() {
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		// A new empty list is returned on every call, so adding to it never changes the document.
		return new ArrayList<AbsPOSPaymentLine>();
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchRemovedLines() {
		return getRemovedLines();
	}

	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String methodName, UUID methodId, BigDecimal value, String authorizationNumber, Boolean cash) {
		return null;
	}

	@Override
	public String fromInvoiceCode() {
		return "";
	}

	public Boolean getReturnBefore() {
		return returnBefore;
	}

	public void setReturnBefore(Boolean returnBefore) {
		this.returnBefore = returnBefore;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSScrapDoc";
	}

	@Override
	public BigDecimal calcCashValue() {
		return null;
	}

	@Override
	public BigDecimal calcDebitValue() {
		return null;
	}

	/**
	 * Returns false at the first line whose quantity value differs from its returned quantity. For
	 * example, lines (5 of 5 returned, 3 of 2 returned) give false. An empty detail list gives
	 * true.
	 */
	public boolean totalyReturned() {
		for (POSScrapDocLine posScrapDocLine : getDetails()) {
			if (ObjectChecker.areNotEqual(posScrapDocLine.getQty().getValue(), posScrapDocLine.getReturnedQty())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> list) {
		// Unchecked cast, so the caller must pass only POSScrapDocLine elements. They are copied
		// into the owned list by setDetails.
		setDetails((List<POSScrapDocLine>) list);
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.ScrapDoc;
	}

	@Override
	public void initializeLists() {
		// touch lazy associations so they are loaded while the session is open
		fetchDetails().size();
		// Reading each code forces the line's location, warehouse and salesman to load. Null
		// references are skipped.
		fetchDetails().forEach(l -> {
			if (l.getLocation() != null) {
				l.getLocation().getCode();
			}
			if (l.getWarehouse() != null) {
				l.getWarehouse().getCode();
			}
			if (l.getSalesman() != null) {
				l.getSalesman().getCode();
			}
		});

		// Removed lines are touched only through size, not their related entities.
		getRemovedLines().size();
	}

	/**
	 * A null register id returns null without querying. Otherwise the register is looked up by
	 * that id.
	 */
	public POSRegistery fetchScrapDocRegister() {

		UUID srcScrapDocRegisterId = getRegisterId();
		if (srcScrapDocRegisterId == null) {
			return null;
		}
		return POSPersister.findByID(POSRegistery.class, srcScrapDocRegisterId);

	}

	@Override
	public List<String> screenFieldsToUpdate() {
		// Adds the scrap code field to the fields shared by all sales documents.
		return CollectionsUtility.join(SalesDocCommonFieldIds, Arrays.asList("ScrapDocCode"));
	}

	@Override
	public String getReplacementCode() {
		return null;
	}

	public List<POSScrapDocLine> getDetails() {
		if (details == null) {
			details = new ArrayList<POSScrapDocLine>();
		}
		return details;
	}

	public void setDetails(List<POSScrapDocLine> details_) {
		// Lines are copied into the existing list rather than keeping the caller's list; a new
		// list is made only when the current one is null.
		if (details == null) {
			details = new ArrayList<POSScrapDocLine>();
		}
		// The copy is taken before the clear. Without it, setDetails(getDetails()) would clear the
		// very list it then tries to add from, leaving no lines.
		List<POSScrapDocLine> newLines = new ArrayList<POSScrapDocLine>(details_);
		details.clear();
		details.addAll(newLines);
	}

	public List<POSScrapDocRemovedLine> getRemovedLines() {
		if (removedLines == null) {
			removedLines = new ArrayList<>();
		}
		return removedLines;
	}

	/**
	 * Starts with an empty detail list and the register's generic dimensions.
	 */
	public POSScrapDoc(AbsPosSalesScreen screen) {
		setDetails(new ArrayList<POSScrapDocLine>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	@Override
	public List<String> filterByFields() {
		List<String> list = super.filterByFields();
		// Relies on the parent returning a list that can be added to.
		list.add("fromCaptainOrder");
		return list;
	}

	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		POSScrapDocLine scrapLine = new POSScrapDocLine();
		// The line is the owning side of mappedBy "scrap", so without this back reference the line
		// would be saved without its document.
		scrapLine.setScrap(this);
		return (T) scrapLine;
	}

	@Override
	public void updateFieldsAndSave(String code, String warehouseCode, String locationCode, String soureDocType, UUID sourceDocId) {
		setCode(code);
		// Warehouse and location are looked up by the codes passed in.
		setWarehouse(POSPersister.findByID(POSWarehouse.class, warehouseCode));
		setLocation(POSPersister.findByID(POSLocation.class, locationCode));
		// Ids are assigned before the save below.
		assignIds();
		// The same main register feeds the shift data and the later write, so both use one
		// register.
		POSRegistery register = POSResourcesUtil.fetchMainRegister();
		updateShiftData(register);
		setValueDate(new Date());
		setValueTime(new Date());
		setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
		POSPersister.saveOrUpdateWithActionHistory(this, null);
		// The write happens only when settings are cached and the "NamaPOSScrapDoc" type is listed
		// for transfer on save. Write errors go to POSDataWriterUtil.handleExceptions.
		if (POSResourcesUtil.currentSetting != null && POSSettingsInfo.mustTransferWithSave(calcNamaEntityType())) {
			POSDataWriterUtil.handleExceptions(v -> {
				POSDataWriterUtil.writeScrapDocs(register, Arrays.asList(this));
			});
		}
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		List<String> fields = Arrays.asList("code", "customer", "salesMan", "netPrice", "valueDate", "shiftCode");
		return creatorUtil.createColumns(fields);
	}

	@Override
	public NaMaDTO toDTO() {
		DTONamaPOSScrapDoc toDTO = new DTONamaPOSScrapDoc();
		POSActualDTOConverter.convertToDTO(this, toDTO);
		// Both the source type and the id must be non-empty. This also guarantees that
		// scrapSourceToDocumentType gets a non-null string.
		if (ObjectChecker.areAllNotEmptyOrNull(getScrapSrcDocType(), getScrapSrcDocId())) {
			toDTO.setFromDoc(new EntityReferenceData(scrapSourceToDocumentType(getScrapSrcDocType()), ServerStringUtils.toUUIDStr(getScrapSrcDocId())));
		}
		return toDTO;
	}

	/**
	 * Only "FromPurchaseInvoice" maps, to "PurchaseInvoice". Any other value returns null, so the
	 * reference then carries a null type.
	 */
	private static String scrapSourceToDocumentType(String scrapSrcDocType) {
		if (scrapSrcDocType.equals("FromPurchaseInvoice")) {
			return "PurchaseInvoice";
		}
		return null;
	}

	public Boolean getFromCaptainOrder() {
		// A null flag is replaced by false and stored back into the field.
		if(fromCaptainOrder == null)
			fromCaptainOrder = false;
		return fromCaptainOrder;
	}

	public String getScrapSrcDocType() {
		return scrapSrcDocType;
	}

	public void setScrapSrcDocType(String scrapSrcDocType) {
		this.scrapSrcDocType = scrapSrcDocType;
	}

	public UUID getScrapSrcDocId() {
		return scrapSrcDocId;
	}

	public void setScrapSrcDocId(UUID scrapSrcDocId) {
		this.scrapSrcDocId = scrapSrcDocId;
	}
	
	public void setFromCaptainOrder(Boolean fromCaptainOrder) {
		this.fromCaptainOrder = fromCaptainOrder;
	}

}
