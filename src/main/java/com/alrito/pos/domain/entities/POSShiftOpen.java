/*
 * Persists the opening of a register shift, with lines keyed by payment method and currency and
 * the taken-element lines for the shift. The no-arg constructor seeds taken-element lines from the
 * ones configured for "POSShiftOpening". updateDetails replaces the lines. open() stamps the
 * current user, then either sends the document to the server before saving it locally or saves it
 * directly. If the document is still unsent and this type must transfer with save, it is written
 * out afterwards. toDTO copies the lines and taken elements into the transfer object.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSShiftOpenShiftTakenElementLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSShiftOpenLine;
import com.alrito.modules.namapos.contracts.entities.DTOPOSShiftOpening;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.details.AbsPOSShiftTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.POSShiftOpenLine;
import com.alrito.pos.domain.details.POSShiftOpenTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.POSTakenElementsPerShiftLine;
import com.alrito.pos.orm.POSEntityMediator;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSResult;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

@Entity
public class POSShiftOpen extends AbsPOSShiftInventory<DTOPOSShiftOpening> {

	/**
	 * Lines point back through their "shift" field, which updateShiftOrInventory sets. Rows are
	 * ordered by lineNumber, and lines dropped from the list are deleted as orphans on save.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "shift")
	@OrderColumn(name = "lineNumber")
	private List<POSShiftOpenLine> details;
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
	@JoinColumn(name = "posShiftOpen_id")
	@OrderColumn(name = "lineNumber")
	private List<POSShiftOpenTakenElementsPerShiftLine> shiftOpenTakenElementsPerShiftLines;

	/**
	 * Does not run the no-arg constructor, so no taken-element lines are seeded.
	 */
	public POSShiftOpen(String code, Date date, String time, String registeryCode) {
		super(code);
		setShiftDate(date);
		setTime(time);
		updateRegistery(registeryCode);
		this.setDetails(new ArrayList<>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	/**
	 * Skips all setup while the data model is being generated.
	 */
	public POSShiftOpen() {
		if (POSResourcesUtil.generatingDataModel)
			return;
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
		List<POSTakenElementsPerShiftLine> takenElements = fetchTakenElementsFor("POSShiftOpening");
		for (POSTakenElementsPerShiftLine takenItem : takenElements) {
			POSShiftOpenTakenElementsPerShiftLine line = new POSShiftOpenTakenElementsPerShiftLine();
			// Fresh ids make each copy a new row instead of reusing the configured template line.
			line.assignIds();
			line.setElement(takenItem.getElement());
			line.setDescription(takenItem.getDescription());
			getShiftOpenTakenElementsPerShiftLines().add(line);
		}
	}

	@Override
	public List<? extends AbsPOSInventoryLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public List<? extends AbsPOSShiftTakenElementsPerShiftLine> fetchTakenElements() {
		return getShiftOpenTakenElementsPerShiftLines();
	}

	/**
	 * Expects lines made by createLine; any other type throws ClassCastException.
	 */
	@Override
	protected void updateShiftOrInventory(AbsPOSInventoryLine l) {
		((POSShiftOpenLine) l).setShift(this);
	}

	@Override
	public void updateDetails(List<? extends AbsPOSInventoryLine> list) {
		// Empty or zero actual remaining amounts become BigDecimal.ZERO before the lines are
		// stored.
		for (AbsPOSInventoryLine line : list) {
			if (ObjectChecker.isEmptyOrZero(line.getActualRemaining()))
				line.setActualRemaining(BigDecimal.ZERO);
		}
		if (this.getDetails() == null) {
			this.setDetails(new ArrayList<>());
		}
		// Keeps the same list instance so that orphan removal sees dropped lines; every element
		// must be a POSShiftOpenLine.
		this.getDetails().clear();
		this.getDetails().addAll((List) list);
	}

	@Override
	public AbsPOSInventoryLine createLine() {
		return new POSShiftOpenLine();
	}

	@Override
	public String calcNamaEntityType() {
		return "POSShiftOpening";
	}

	/**
	 * Lazily created, so callers never get null.
	 */
	public List<POSShiftOpenLine> getDetails() {
		if (details == null)
			details = new ArrayList<POSShiftOpenLine>();

		return details;
	}

	public void setDetails(List<POSShiftOpenLine> details) {
		this.details = details;
	}

	public List<POSShiftOpenTakenElementsPerShiftLine> getShiftOpenTakenElementsPerShiftLines() {
		if (shiftOpenTakenElementsPerShiftLines == null)
			shiftOpenTakenElementsPerShiftLines = new ArrayList<>();
		return shiftOpenTakenElementsPerShiftLines;
	}

	public void setShiftOpenTakenElementsPerShiftLines(
			List<POSShiftOpenTakenElementsPerShiftLine> shiftOpenTakenElementsPerShiftLines) {
		this.shiftOpenTakenElementsPerShiftLines = shiftOpenTakenElementsPerShiftLines;
	}

	public POSResult open(POSRegistery register, POSResult result) {
		setPosUser(POSSettingsInfo.fetchConfiguration().getCurrentUser()); // get the current user
		// When sending first, the local save happens only if the first server response succeeded
		// and the document ends up flagged as sent. An empty response list records no failure.
		var shouldSendToNamaFirst = POSEntityMediator.shouldSendToNamaFirst(register, this, false);	
		if (shouldSendToNamaFirst) {
			// try to send the doc first to the server
			List<ServiceResponse> serviceResponses = POSDataWriterUtil.writeShiftOpenDocsToNamaFirst(register, List.of(this));
			if (ObjectChecker.isNotEmptyOrNull(serviceResponses))
				if (!serviceResponses.getFirst().succeded())
					result.failure(ResultDTO.findLeafFailureResults(serviceResponses.getFirst().getResult()));
			// if success then save in the local db
			if (result.isSucceeded() && ObjectChecker.isTrue(getSent()))
				POSPersister.saveAndCreateActionHistoryEntry(this).addToAccumulateResult(result);
		} else {
			POSPersister.saveAndCreateActionHistoryEntry(this).addToAccumulateResult(result);
		}
		// Stops before any transfer when the send or save failed.
		if (result.isFailed())
			return result;

		// Runs only for documents the server has not already received.
		if (ObjectChecker.isFalseOrNull(getSent())) {
			POSSettingsInfo currentSetting = POSResourcesUtil.currentSetting;
			if (POSSettingsInfo.mustTransferWithSave(calcNamaEntityType())) {
				// The write goes through handleExceptions, and its outcome is not merged into the
				// returned result.
				POSDataWriterUtil.handleExceptions(r -> POSDataWriterUtil.writeShiftsOpenDocs(register, Arrays.asList(this)));
			}
		}
		return result;
	}

	@Override
	public DTOPOSShiftOpening toDTO() {
		// Unlike the closing DTO, no link to another shift document is filled here.
		DTOPOSShiftOpening openDocDTO = new DTOPOSShiftOpening();
		POSActualDTOConverter.copyBasicData(this, openDocDTO);

		// copy details
		openDocDTO.setDetails(new ArrayList<>());
		for (POSShiftOpenLine line : this.getDetails()) {
			DTOPOSShiftOpenLine dtoLine = new DTOPOSShiftOpenLine();
			openDocDTO.getDetails().add(dtoLine);
			POSActualDTOConverter.shiftLineCopier(line, dtoLine);
		}
		// copy taken element lines
		for (POSShiftOpenTakenElementsPerShiftLine line : this.getShiftOpenTakenElementsPerShiftLines()) {
			DTONamaPOSShiftOpenShiftTakenElementLine dtoLine = new DTONamaPOSShiftOpenShiftTakenElementLine();
			POSActualDTOConverter.copyShiftTakingElementLine(line, dtoLine);
			openDocDTO.getTakenElementsPerShiftLines().add(dtoLine);
		}
		return openDocDTO;
	}

}
