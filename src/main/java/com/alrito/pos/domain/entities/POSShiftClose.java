/*
 * Persists the closing of a register shift: its lines keyed by payment method and currency, its
 * per-shift taken-element lines, and the id of the opening it closes. The no-arg constructor seeds
 * taken-element lines from the ones configured for "POSShiftClosing". updateDetails and
 * recalcDetails then fill and reconcile the lines. close() needs an open shift on the register: it
 * links that opening, checks the user may close it, sends to the server first or saves locally,
 * then handles held sales documents and a data write. toDTO builds the transfer object with the
 * lines, the taken elements and the opening's date, time and code.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSShiftCloseShiftTakenElement;
import com.alrito.modules.namapos.contracts.details.DTOPOSShiftCloseLine;
import com.alrito.modules.namapos.contracts.entities.DTOPOSShiftClosing;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.details.AbsPOSShiftTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.POSShiftCloseLine;
import com.alrito.pos.domain.details.POSShiftCloseTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.POSTakenElementsPerShiftLine;
import com.alrito.pos.orm.POSEntityMediator;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

@Entity
public class POSShiftClose extends AbsPOSShiftInventory<DTOPOSShiftClosing> {

	/**
	 * Each line points back through its "shift" field, which updateShiftOrInventory sets. Rows are
	 * ordered by the lineNumber column, and orphanRemoval deletes lines dropped from this list
	 * when the entity is saved.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "shift")
	@OrderColumn(name = "lineNumber")
	private List<POSShiftCloseLine> details;
	/**
	 * Unlike details, these rows have no back-reference field and are linked only through the
	 * posShiftClose_id join column.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "posShiftClose_id")
	@OrderColumn(name = "lineNumber")
	private List<POSShiftCloseTakenElementsPerShiftLine> shiftCloseTakenElementsPerShiftLines;

	/**
	 * Set in close() from the register's last open shift. When it is null, toDTO finds the opening
	 * by this closing's code instead.
	 */
	@Column(length = 16)
	private UUID shiftOpenId;

	/**
	 * This constructor does not run the no-arg one, so no taken-element lines are seeded here.
	 */
	public POSShiftClose(String code, Date date, String time, String registeryCode) {
		super(code);
		setShiftDate(date);
		setTime(time);
		updateRegistery(registeryCode);
		this.setDetails(new ArrayList<>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	/**
	 * While generatingDataModel is set, all setup is skipped so that no register resources are
	 * fetched.
	 */
	public POSShiftClose() {
		if (POSResourcesUtil.generatingDataModel)
			return;
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
		List<POSTakenElementsPerShiftLine> takenElements = fetchTakenElementsFor("POSShiftClosing");
		for (POSTakenElementsPerShiftLine takenItem : takenElements) {
			POSShiftCloseTakenElementsPerShiftLine line = new POSShiftCloseTakenElementsPerShiftLine();
			// Each copy gets its own ids, so it is saved as a new row rather than reusing the
			// configured template line.
			line.assignIds();
			line.setElement(takenItem.getElement());
			line.setDescription(takenItem.getDescription());
			getShiftCloseTakenElementsPerShiftLines().add(line);
		}
	}

	public UUID getShiftOpenId() {
		return shiftOpenId;
	}

	public void setShiftOpenId(UUID shiftOpenId) {
		this.shiftOpenId = shiftOpenId;
	}

	@Override
	public List<? extends AbsPOSInventoryLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public List<? extends AbsPOSShiftTakenElementsPerShiftLine> fetchTakenElements() {
		return getShiftCloseTakenElementsPerShiftLines();
	}

	/**
	 * The cast expects lines made by createLine; any other line type throws ClassCastException.
	 */
	@Override
	protected void updateShiftOrInventory(AbsPOSInventoryLine l) {
		((POSShiftCloseLine) l).setShift(this);
	}

	/**
	 * Lines are matched on the key "paymentMethodName@currency", and only the first input line per
	 * key is used. A matched line takes the input's accountant remaining, and its difference
	 * becomes actual minus accountant: actual 100 and accountant 90 give 10. Stored lines with no
	 * match keep their old values, and input lines with no stored counterpart are ignored.
	 */
	public void recalcDetails(List<? extends AbsPOSInventoryLine> list) {
		var map = CollectionsUtility.mapList(list, l -> l.getPaymentMethodName() + "@" + l.getCurrency());
		for (POSShiftCloseLine detail : getDetails()) {
			AbsPOSInventoryLine newLine = CollectionsUtility.getFirst(map.get(detail.getPaymentMethodName() + "@" + detail.getCurrency()));
			if (newLine != null) {
				detail.setAccountantRemaining(newLine.getAccountantRemaining());
				detail.setDifference(NaMaMath.subtract(detail.getActualRemaining(), detail.getAccountantRemaining()));
			}
		}
	}

	@Override
	public void updateDetails(List<? extends AbsPOSInventoryLine> list) {
		for (AbsPOSInventoryLine line : list) {
			if (ObjectChecker.isEmptyOrZero(line.getActualRemaining()))
				line.setActualRemaining(BigDecimal.ZERO);
		}
		if (this.getDetails() == null) {
			this.setDetails(new ArrayList<>());
		}
		// The contents are replaced in place so the same list instance is kept, and lines left out
		// are removed as orphans on save.
		this.getDetails().clear();
		// The raw cast skips type checking, so every element must really be a POSShiftCloseLine.
		this.getDetails().addAll((List) list);
	}

	@Override
	public AbsPOSInventoryLine createLine() {
		return new POSShiftCloseLine();
	}

	/**
	 * Matches the literal the no-arg constructor uses to fetch taken elements.
	 */
	@Override
	public String calcNamaEntityType() {
		return "POSShiftClosing";
	}

	/**
	 * Created lazily, so callers never get null.
	 */
	public List<POSShiftCloseLine> getDetails() {
		if (details == null)
			details = new ArrayList<POSShiftCloseLine>();

		return details;
	}

	public void setDetails(List<POSShiftCloseLine> details) {
		this.details = details;
	}

	public List<POSShiftCloseTakenElementsPerShiftLine> getShiftCloseTakenElementsPerShiftLines() {
		if (shiftCloseTakenElementsPerShiftLines == null)
			shiftCloseTakenElementsPerShiftLines = new ArrayList<>();
		return shiftCloseTakenElementsPerShiftLines;
	}

	public void setShiftCloseTakenElementsPerShiftLines(
			List<POSShiftCloseTakenElementsPerShiftLine> shiftCloseTakenElementsPerShiftLines) {
		this.shiftCloseTakenElementsPerShiftLines = shiftCloseTakenElementsPerShiftLines;
	}

	public POSResult close(POSRegistery register, POSResult result) {
		var cofig = POSSettingsInfo.fetchConfiguration();
		setPosUser(cofig.getCurrentUser());

		// Closing fails straight away when the register has no open shift.
		var lastShift = POSResourcesUtil.fetchLastOpenShift(register);
		if (ObjectChecker.isEmptyOrNull(lastShift))
			return result.failure("Please open shift firstly");

		// The shift counts as another user's only when it records a user whose id differs from the
		// current user. Either capability is enough to close it.
		var anotherUserShift = ObjectChecker.isNotEmptyOrNull(lastShift.getPosUser())
				&& ObjectChecker.areNotEqual(lastShift.getPosUser().getId(), cofig.getCurrentUser().getId());
		if (anotherUserShift) {
			var canCloseAnotherUserShift = POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUseAnotherUserShift).isSucceeded()
					|| POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanCloseAnotherUserShift).isSucceeded();
			if (ObjectChecker.isFalse(canCloseAnotherUserShift))
				return result.failure("Another user shift. User: {0} opened shift at: {1} {2}", lastShift.getPosUser().nameByLanguage(),
						lastShift.getTime(), LocalDateUtils.dateToLocalDate(lastShift.getShiftDate()));
		}
		setShiftOpenId(lastShift.getId());
		
		// In the server-first path, only the first response is checked, and an empty response list
		// records no failure. The local save then happens only if the result still succeeded and
		// the document is flagged as sent.
		if (POSEntityMediator.shouldSendToNamaFirst(register, this, false)) {
			List<ServiceResponse> serviceResponses = POSDataWriterUtil.writeShiftCloseDocsToNamaFirst(register, List.of(this));
			if (ObjectChecker.isNotEmptyOrNull(serviceResponses))
				if (!serviceResponses.getFirst().succeded())
					result.failure(ResultDTO.findLeafFailureResults(serviceResponses.getFirst().getResult()));
			// if success then save in the local db
			if (result.isSucceeded() && ObjectChecker.isTrue(getSent())) 
				POSPersister.saveAndCreateActionHistoryEntry(this).addToAccumulateResult(result);
		} else {
			POSPersister.saveAndCreateActionHistoryEntry(this).addToAccumulateResult(result);
		}
		
		// Returning here leaves held documents untouched when the send or save fails.
		if (result.isFailed())
			return result;

		// One filter serves all three document types: held documents of this register that are not
		// awaiting server confirmation, ordered by code.
		var query = " where hold = true and registerId =:registerId and (pendingServerConfirmation is null or pendingServerConfirmation = false)";
		var params = POSPersister.params("registerId", register.getId());
		List<POSSalesInvoice> holdInvoices = POSPersister.listAll(POSSalesInvoice.class, query, params, "code");
		List<POSSalesReturn> holdReturns = POSPersister.listAll(POSSalesReturn.class, query, params, "code");
		List<POSSalesReplacement> holdReplacements = POSPersister.listAll(POSSalesReplacement.class, query, params, "code");

		// Only held invoices are sent; held returns and replacements are not.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getSendHeldInvoicesOnShiftClosing())) {
			POSDataWriterUtil.writeHeldInvoice(register, holdInvoices, Callback.NULL, false, "");
		}

		// delete held invoices, returns and replacements
		if (ObjectChecker.isAnyNotEmptyOrNull(holdInvoices, holdReturns, holdReplacements)
				&& ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDeleteHeldOnShiftClosing())) {
			// Deletion comes after the optional send, so held invoices are written before they are
			// removed. It runs only if at least one list is non-empty and the delete setting is
			// on.
			POSPersister.deleteAllWithActionHistory(CollectionsUtility.join(holdInvoices, holdReturns, holdReplacements));
		}

		// A general data write for the register runs last, and only when writing is allowed.
		if (POSGeneralSettings.canWriteData()) {
			POSDataWriterUtil.writeData(register);
		}

		return result;
	}

	@Override
	public DTOPOSShiftClosing toDTO() {
		DTOPOSShiftClosing closingDocDTO = new DTOPOSShiftClosing();
		POSActualDTOConverter.copyBasicData(this, closingDocDTO);

		// copy shiftOpenRef: the linked open shift, or the one of the same code for a closing
		// stored without that link
		var shiftOpen = this.getShiftOpenId() != null ? POSPersister.findByID(POSShiftOpen.class, this.getShiftOpenId())
				: (POSShiftOpen) POSPersister.findByCode(POSShiftOpen.class, this.getCode());
		// When no opening is found, the DTO's shift-open date, time and code stay unset.
		if (ObjectChecker.isNotEmptyOrNull(shiftOpen)) {
			closingDocDTO.setShiftOpenDate(shiftOpen.getShiftDate());
			closingDocDTO.setShiftOpenTime(shiftOpen.getShiftTime());
			closingDocDTO.setShiftCode(shiftOpen.getCode());
		}

		// copy details
		closingDocDTO.setDetails(new ArrayList<>());
		for (POSShiftCloseLine line : getDetails()) {
			DTOPOSShiftCloseLine dtoLine = new DTOPOSShiftCloseLine();
			// The DTO line is added to the list first and filled in place afterwards.
			closingDocDTO.getDetails().add(dtoLine);
			POSActualDTOConverter.shiftLineCopier(line, dtoLine);
		}

		// copy taken element lines
		for (POSShiftCloseTakenElementsPerShiftLine line : this.getShiftCloseTakenElementsPerShiftLines()) {
			DTONamaPOSShiftCloseShiftTakenElement dtoLine = new DTONamaPOSShiftCloseShiftTakenElement();
			POSActualDTOConverter.copyShiftTakingElementLine(line, dtoLine);
			closingDocDTO.getTakenElementsPerShiftLines().add(dtoLine);
		}
		closingDocDTO.setShiftOpenId(ServerStringUtils.toUUIDStr(this.getShiftOpenId()));
		return closingDocDTO;
	}

}
