/*
 * Models a stock-taking document as a JPA entity that uses the sales-document base but carries no
 * payments, so cash and debit values are zero and no payment lines exist. Lines come from
 * createBasicLine, and assignIds links them back to the document. updateFieldsAndSave fills the
 * code, warehouse, location, shift, dates and user, then persists the document with action
 * history, and it can send the document to the server at once. toDTO maps the saved state,
 * including converted lines and attachments, into the transfer object for the server.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSStockTakingDetails;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSStockTakingDetailsDocLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.CascadeType;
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
public class POSStockTakingDetailsDoc extends AbsPOSSales implements IPosDocWithoutPayment {

	/**
	 * The document owns its lines. Cascade ALL with orphanRemoval deletes a line that is dropped
	 * from this list, and lineNumber stores the list order. The mapping is owned by each line's
	 * doc field, so every line must point back here, which assignIds ensures.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "doc")
	@OrderColumn(name = "lineNumber")
	private List<POSStockTakingDetailsDocLine> details;

	/**
	 * Creates an empty list on first access, so callers never get null, even for an instance built
	 * with the no-arg constructor.
	 */
	public List<POSStockTakingDetailsDocLine> getDetails() {
		if (details == null) {
			details = new ArrayList<>();
		}
		return details;
	}

	public POSStockTakingDetailsDoc() {
		// required
	}

	/**
	 * The screen argument is not read; the constructor only starts an empty line list and copies
	 * the register's generic dimensions.
	 */
	public POSStockTakingDetailsDoc(AbsPosSalesScreen screen) {
		setDetails(new ArrayList<>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	public void setDetails(List<POSStockTakingDetailsDocLine> details) {
		this.details = details;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSStockTakingDetails";
	}

	@Override
	public void assignIds() {
		// The getter results are discarded and the calls run only for what the getters do. Each
		// line is then pointed at this document so the owning side of the mapping is set before
		// saving.
		getId();
		if (ObjectChecker.isNotEmptyOrNull(getDetails())) {
			for (POSStockTakingDetailsDocLine l : getDetails()) {
				l.getId();
				l.setDoc(this);
			}
		}
	}

	@Override
	public void initializeLists() {
		// Reading the size makes a lazily loaded line collection load while it can still be read.
		getDetails().size();
	}

	@Override
	public BigDecimal calcCashValue() {
		return BigDecimal.ZERO;
	}

	@Override
	public BigDecimal calcDebitValue() {
		return BigDecimal.ZERO;
	}

	@Override
	public String fromInvoiceCode() {
		return null;
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		return new ArrayList<>();
	}

	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		// This is an unchecked cast, so a caller that expects another line type gets a
		// ClassCastException at its own call site.
		T t = (T) new POSStockTakingDetailsDocLine();
		t.updateInvoice(this);
		return t;
	}

	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String methodName, UUID method_id, BigDecimal value,
			String authorizationNumber, Boolean cash) {
		// A stock-taking document has no payments, so no payment line is built and callers get
		// null.
		return null;
	}

	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> list) {
		// The unchecked cast does not inspect the elements, so a list of other line types fails
		// only later, when its elements are read as stock-taking lines.
		setDetails((List<POSStockTakingDetailsDocLine>) list);
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.StockTakingDetails;
	}

	@Override
	public List<String> screenFieldsToUpdate() {
		return CollectionsUtility.join(allDocsCommonFields,
				Arrays.asList("invoiceCode", "warehouse", "location"));
	}

	@Override
	public void updateFieldsAndSave(String code, String warehouse, String location, String receiptSrcType,
			UUID receiptSrcId) {
		this.setCode(code);
		// The warehouse and location arrive as id strings from the screen and are resolved to
		// entities.
		this.setWarehouse(POSPersister.findByID(POSWarehouse.class, warehouse));
		this.setLocation(POSPersister.findByID(POSLocation.class, location));

		// Ids and back-links must be set before saving so that the cascaded lines persist with
		// their document reference.
		this.assignIds();
		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift();
		// An open shift must exist, because its code is read directly without a null check.
		this.setShiftCode(lastOpenShift.getCode());
		// Both the value date and the value time take the moment of saving.
		setValueDate(new Date());
		setValueTime(new Date());
		setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
		POSPersister.saveOrUpdateWithActionHistory(this, null);
		// The document is sent at once only when settings are loaded and transfer-on-save is
		// enabled for this entity type. Errors are routed through handleExceptions.
		if (POSResourcesUtil.currentSetting != null && POSSettingsInfo
				.mustTransferWithSave(calcNamaEntityType())) {
			POSDataWriterUtil.handleExceptions(
					v -> POSDataWriterUtil.writeStockTakingDocs(
							POSResourcesUtil.fetchMainRegister(), Arrays.asList(this)));
		}
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		List<String> fields = Arrays.asList("code", "warehouse", "location", "shiftCode");
		return creatorUtil.createColumns(fields);
	}

	@Override
	public NaMaDTO toDTO() {
		DTONamaPOSStockTakingDetails dtoReq = new DTONamaPOSStockTakingDetails();
		dtoReq.setId(getId().toString());
		dtoReq.setValueDate(getValueDate());
		// The issue date is copied from the value date.
		dtoReq.setIssueDate(dtoReq.getValueDate());
		dtoReq.setShiftCode(getShiftCode());
		dtoReq.setRegister(POSSavable.staticToReference(register()));
		dtoReq.setDetails(CollectionsUtility.convert(getDetails(), (line) -> line.convertToDTO()));
		dtoReq.setWarehouse(POSMasterFile.toRef(getWarehouse()));
		dtoReq.setLocator(POSMasterFile.toRef(getLocation()));
		dtoReq.setPosStockTakingCode(getCode());
		// The user stored on the document is used first, and the configured current user only when
		// none was stored.
		dtoReq.setFirstAuthor(POSMasterFile.toRef(
				(POSUser) ObjectChecker.getFirstNotNullObj(getCurrentUser(), POSSettingsInfo.fetchConfiguration().getCurrentUser())));
		POSActualDTOConverter.updateDocAttachments(this, dtoReq);
		return dtoReq;
	}
}
