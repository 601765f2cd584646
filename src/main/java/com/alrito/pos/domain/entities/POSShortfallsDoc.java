/*
 * A persisted POS shortfalls document that reuses the shared sales-document base but holds no
 * payments. Its payment list is always empty, and payment-line creation and the cash and debit
 * values return null. Lines sit in two ordered, cascaded child lists, active details and removed
 * lines, each mapped back through the line's shortfalls field. updateFieldsAndSave stamps code,
 * warehouse, location, shift data, dates and user, saves the document, then may push it to the
 * server when settings require transfer on save. toDTO converts the document, its source document
 * and its first reference into the transfer object.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSShortfallsDoc;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSShortfallsDocLine;
import com.alrito.pos.domain.details.POSShortfallsDocRemovedLine;
import com.alrito.pos.domain.valueobjects.POSReference;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Embedded;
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
public class POSShortfallsDoc extends AbsPOSSales implements IPOSFromReplacement, IPosDocWithoutPayment {

	/**
	 * Active lines. The lineNumber order column keeps list position, and orphanRemoval deletes any
	 * line dropped from this list, which is why setDetails refills this same list instance instead
	 * of replacing it.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "shortfalls")
	@OrderColumn(name = "lineNumber")
	private List<POSShortfallsDocLine> details;

	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "shortfalls")
	@OrderColumn(name = "lineNumber")
	private List<POSShortfallsDocRemovedLine> removedLines;

	/**
	 * Together with shortfallsSrcDocId this names the source document. toDTO emits a fromDoc
	 * reference only when both are set, and only the value FromPurchaseInvoice maps to a server
	 * document type.
	 */
	private String shortfallsSrcDocType;
	@Column(length = 16)
	private UUID shortfallsSrcDocId;

	@Embedded
	private POSReference ref1;

	/**
	 * The boxed flags start as false, but stored rows with a null column load as null.
	 * getFromCaptainOrder replaces null with false, while getReturnBefore returns the raw value.
	 */
	private Boolean fromCaptainOrder = false;
	private Boolean returnBefore = false;

	public POSShortfallsDoc() {
	}

	public String getShortfallsSrcDocType() {
		return shortfallsSrcDocType;
	}

	public void setShortfallsSrcDocType(String shortfallsSrcDocType) {
		this.shortfallsSrcDocType = shortfallsSrcDocType;
	}

	public UUID getShortfallsSrcDocId() {
		return shortfallsSrcDocId;
	}

	public void setShortfallsSrcDocId(UUID shortfallsSrcDocId) {
		this.shortfallsSrcDocId = shortfallsSrcDocId;
	}

	public Boolean getFromCaptainOrder() {
		if (fromCaptainOrder == null) {
			fromCaptainOrder = false;
		}
		return fromCaptainOrder;
	}

	/**
	 * Copies the id, code and entity type of ref into ref1, creating ref1 on first use. A null ref
	 * leaves any existing reference untouched rather than clearing it.
	 */
	public void updateReference(POSMasterFile ref, String type) {
		if (ref == null) {
			return;
		}
		if (ref1 == null) {
			ref1 = new POSReference();
		}
		ref1.setRefId(ref.getId());
		ref1.setRefCode(ref.getCode());
		ref1.setRefType(type);
		ref1.setRefNamaType(ref.calcNamaEntityType());
	}

	public POSReference getRef1() {
		return ref1;
	}

	public void setRef1(POSReference ref1) {
		this.ref1 = ref1;
	}

	public void setFromCaptainOrder(Boolean fromCaptainOrder) {
		this.fromCaptainOrder = fromCaptainOrder;
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		// A new empty list is built on each call, so anything a caller adds to it is not kept on
		// the document.
		return new ArrayList();
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchRemovedLines() {
		return getRemovedLines();
	}

	@Override
	public String fromInvoiceCode() {
		return "";
	}

	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> list) {
		// The unchecked cast means the caller must pass POSShortfallsDocLine elements; otherwise a
		// ClassCastException appears later, when the list is read as that type.
		setDetails((List<POSShortfallsDocLine>) list);
	}

	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String methodName, UUID methodId, BigDecimal value,
			String authorizationNumber, Boolean cash) {
		return null;
	}

	public Boolean getReturnBefore() {
		return returnBefore;
	}

	public void setReturnBefore(Boolean returnBefore) {
		this.returnBefore = returnBefore;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSShortfallsDoc";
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
	 * Returns true when every detail line's ordered quantity equals its returned quantity. An
	 * empty details list counts as totally returned. For example, lines with qty 3 returned 3 and
	 * qty 2 returned 1 give false at the second line.
	 */
	public boolean totalyReturned() {
		for (POSShortfallsDocLine line : getDetails()) {
			if (ObjectChecker.areNotEqual(line.getQty().getValue(), line.getReturnedQty())) {
				return false;
			}
		}
		return true;
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.ShortfallsDoc;
	}

	@Override
	public void initializeLists() {
		// touch lazy associations so they are loaded while the session is open
		fetchDetails().size();
		// Reads the location, warehouse and salesman codes of each line so those references load
		// while the session is open. Null references are skipped.
		fetchDetails().forEach(l -> {
			if (l.getLocation() != null)
				l.getLocation().getCode();
			if (l.getWarehouse() != null)
				l.getWarehouse().getCode();
			if (l.getSalesman() != null)
				l.getSalesman().getCode();
		});
		getRemovedLines().size();
	}

	/**
	 * Looks up the register named by registerId, and returns null without a query when no id is
	 * set.
	 */
	public POSRegistery fetchShortfallsDocRegister() {
		UUID srcShortfallsDocRegisterId = getRegisterId();
		if (srcShortfallsDocRegisterId == null) {
			return null;
		} else {
			return POSPersister.findByID(POSRegistery.class, srcShortfallsDocRegisterId);
		}
	}

	@Override
	public List<String> screenFieldsToUpdate() {
		// Adds the shortfalls code and reference fields to the common sales-document field ids
		// that the screen refreshes.
		return CollectionsUtility.join(SalesDocCommonFieldIds,
				Arrays.asList(new String[] { "shortfallsDocCode", "shortfallsRef" }));
	}

	@Override
	public String getReplacementCode() {
		return null;
	}

	public List<POSShortfallsDocLine> getDetails() {
		if (details == null) {
			details = new ArrayList<>();
		}
		return details;
	}

	/**
	 * Replaces the contents but keeps the list instance that orphanRemoval tracks. Passing the
	 * list returned by getDetails clears it before addAll, so the details end up empty.
	 */
	public void setDetails(List<POSShortfallsDocLine> newDetails) {
		if (details == null) {
			details = new ArrayList<>();
		}
		getDetails().clear();
		getDetails().addAll(newDetails);
	}

	public List<POSShortfallsDocRemovedLine> getRemovedLines() {
		if (removedLines == null) {
			removedLines = new ArrayList<>();
		}
		return removedLines;
	}

	/**
	 * Starts with an empty details list and the register's generic dimensions. The posRegister
	 * argument is not read.
	 */
	public POSShortfallsDoc(AbsPosSalesScreen posRegister) {
		this.setDetails(new ArrayList<>());
		this.setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	@Override
	public List<String> filterByFields() {
		// The inherited list must be modifiable for the add to succeed.
		List<String> filterByFields = super.filterByFields();
		filterByFields.add("fromCaptainOrder");
		return filterByFields;
	}

	@SuppressWarnings("unchecked")
	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		// The line side owns the mappedBy association, so the back-reference must be set or the
		// line would be stored without a parent.
		POSShortfallsDocLine line = new POSShortfallsDocLine();
		line.setShortfalls(this);
		return (T) line;
	}

	@Override
	public void updateFieldsAndSave(String docCode, String wCode, String locationCode, String refDocType,
			UUID refDocID) {
		// Ids are assigned and shift data is taken from the main register before the save. The
		// server write runs only after the document is stored, only when a current setting exists
		// and mustTransferWithSave is true for this entity type, and it is wrapped in
		// handleExceptions.
		this.setCode(docCode);
		this.setWarehouse(POSPersister.findByID(POSWarehouse.class, wCode));
		this.setLocation(POSPersister.findByID(POSLocation.class, locationCode));
		this.assignIds();
		POSRegistery mainRegister = POSResourcesUtil.fetchMainRegister();
		this.updateShiftData(mainRegister);
		this.setValueDate(new Date());
		this.setValueTime(new Date());
		this.setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
		POSPersister.saveOrUpdateWithActionHistory(this, null);
		if (POSResourcesUtil.currentSetting != null) {
			POSSettingsInfo settings = POSResourcesUtil.currentSetting;
			if (POSSettingsInfo.mustTransferWithSave(this.calcNamaEntityType())) {
				POSDataWriterUtil.handleExceptions(ignored -> POSDataWriterUtil.writeShortfallsDocs(mainRegister,
						Arrays.asList(new POSShortfallsDoc[] { this })));
			}
		}
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil util) {
		List<String> fields = Arrays.asList(
				new String[] { "code", "customer", "salesMan", "netPrice", "valueDate", "shiftCode" });
		return util.createColumns(fields);
	}

	@Override
	public NaMaDTO toDTO() {
		DTONamaPOSShortfallsDoc dtoNamaPOSShortfallsDoc = new DTONamaPOSShortfallsDoc();
		POSActualDTOConverter.convertToDTO(this, dtoNamaPOSShortfallsDoc);

		// fromDoc is set only when both source type and id are present. A source type other than
		// FromPurchaseInvoice yields a reference whose document type is null.
		if (ObjectChecker.areAllNotEmptyOrNull(getShortfallsSrcDocType(), getShortfallsSrcDocId())) {
			dtoNamaPOSShortfallsDoc.setFromDoc(new EntityReferenceData(
					shortfallsSourceToDocumentType(getShortfallsSrcDocType()),
					ServerStringUtils.toUUIDStr(getShortfallsSrcDocId())));
		}
		// ref1 is sent as its server entity type plus its id as text.
		if (ObjectChecker.isNotEmptyOrNull(getRef1()))
			dtoNamaPOSShortfallsDoc.setRef1(new EntityReferenceData(getRef1().getRefNamaType(),
					ServerStringUtils.toUUIDStr(getRef1().getRefId())));

		return dtoNamaPOSShortfallsDoc;
	}

	/**
	 * Maps the local source label to the server document type. toDTO calls this only after its
	 * non-empty check, so the equals call never sees a null label from there.
	 */
	private static String shortfallsSourceToDocumentType(String shortfallsSrcDocType) {
		if (shortfallsSrcDocType.equals("FromPurchaseInvoice")) {
			return "PurchaseInvoice";
		}
		return null;
	}
}
