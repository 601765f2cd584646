/*
 * Carries a cash register shift, either an opening or a closing, between mobile clients and the
 * domain. The constructor copies header fields from an existing shift, turning register and user
 * into references and the date into text. toPOSShift goes the other way: it picks the concrete
 * shift class from entityType and fills it, adding one inventory line per DTO shift line. The
 * constructor does not copy shift lines, so a DTO built from a shift has an empty line list.
 */
package com.alrito.pos.controllers;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.ObjectCreator;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.details.POSShiftCloseLine;
import com.alrito.pos.domain.details.POSShiftOpenLine;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSShiftInventoryService;

import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MobileDTOPOSShift {

	private String code;
	/**
	 * Text in POSShiftInventoryService.dateFormat, read back with
	 * POSShiftInventoryService.parseDate.
	 */
	private String shiftDate;
	private String shiftTime;
	private EntityReferenceData register;
	private String remarks;
	private EntityReferenceData user;
	private String entityType;
	/**
	 * Mirrors the inventory lines; initActualShift copies each one field by field into a new
	 * domain line.
	 */
	private List<MobileDTOAbsPOSShiftLine> shiftLines;

	public MobileDTOPOSShift() {
	}

	/**
	 * The shift date is read in the system default zone before formatting, so the text depends on
	 * the server's zone. The shift time is copied as it is.
	 */
	public MobileDTOPOSShift(AbsPOSShiftInventory<?> shift) {
		setCode(shift.getCode());
		setShiftDate(POSShiftInventoryService.dateFormat.format(shift.getShiftDate().toInstant()
				.atZone(ZoneId.systemDefault())));
		setShiftTime(shift.getShiftTime());
		setRegister(POSSavable.staticToReference(shift.getRegistery()));
		setRemarks(shift.getRemarks());
		setUser(POSSavable.staticToReference(shift.getPosUser()));
		setEntityType(shift.calcNamaEntityType());
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getShiftDate() {
		return shiftDate;
	}

	public void setShiftDate(String shiftDate) {
		this.shiftDate = shiftDate;
	}

	public String getShiftTime() {
		return shiftTime;
	}

	public void setShiftTime(String shiftTime) {
		this.shiftTime = shiftTime;
	}

	public EntityReferenceData getRegister() {
		return register;
	}

	public void setRegister(EntityReferenceData register) {
		this.register = register;
	}

	public String getRemarks() {
		return remarks;
	}

	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}

	public EntityReferenceData getUser() {
		return user;
	}

	public void setUser(EntityReferenceData user) {
		this.user = user;
	}

	public String getEntityType() {
		return entityType;
	}

	public void setEntityType(String entityType) {
		this.entityType = entityType;
	}

	public List<MobileDTOAbsPOSShiftLine> getShiftLines() {
		if (shiftLines == null)
			shiftLines = new ArrayList<>();
		return shiftLines;
	}

	public void setShiftLines(List<MobileDTOAbsPOSShiftLine> shiftLines) {
		this.shiftLines = shiftLines;
	}

	/**
	 * Only entityType "POSShiftClosing" yields a POSShiftClose with close lines; any other value
	 * yields a POSShiftOpen with open lines. The line constructor passed in always matches the
	 * shift class chosen.
	 */
	public AbsPOSShiftInventory toPOSShift() {

		AbsPOSShiftInventory shift = null;
		if (ObjectChecker.areEqual(entityType, "POSShiftClosing")) {
			shift = new POSShiftClose();
			initActualShift(shift, POSShiftCloseLine::new);
		} else {
			shift = new POSShiftOpen();
			initActualShift(shift, POSShiftOpenLine::new);
		}

		return shift;
	}

	/**
	 * Fills the shift in field order. The first exception, such as a null register, is logged and
	 * thrown on, so no half-filled shift reaches the save.
	 */
	private void initActualShift(AbsPOSShiftInventory shift, ObjectCreator<? extends AbsPOSInventoryLine> lineCreator) {
		try {

			shift.setCode(code);
			// parseDate turns the string back into the Date that the shift stores.
			Date date = POSShiftInventoryService.parseDate(shiftDate);
			shift.setShiftDate(date);
			shift.setShiftTime(shiftTime);
			// The register is looked up by the reference id, and the user comes back through
			// staticFromReference and is cast to POSUser.
			shift.setRegistery(POSResourcesUtil.fetchRegister(register.getId()));
			shift.setPosUser((POSUser) POSSavable.staticFromReference(user));
			shift.setRemarks(remarks);

			// Reads the field directly, not the lazy getter. A null list therefore throws here.
			for (MobileDTOAbsPOSShiftLine shiftLineDTO : shiftLines) {
				// A new domain line is made for each DTO line, of the type given by the creator
				// passed in.
				AbsPOSInventoryLine line = lineCreator.create();
				line.setPaymentWay(shiftLineDTO.getPaymentWay());
				line.setCurrency(shiftLineDTO.getCurrency());
				line.setAccountantRemaining(shiftLineDTO.getAccountantRemaining());
				line.setActualRemaining(shiftLineDTO.getActualRemaining());
				line.setDifference(shiftLineDTO.getDifference());
				line.setNarration(shiftLineDTO.getNarration());
				line.setNarration2(shiftLineDTO.getNarration2());
				line.setPaymentMethodId(shiftLineDTO.getPaymentMethodId());
				line.setCurrencyId(shiftLineDTO.getCurrencyId());
				line.setDisableActualBalance(shiftLineDTO.getDisableActualBalance());
				// Lines are added to the list fetchDetails returns; nothing is cleared first.
				shift.fetchDetails().add(line);
			}

		} catch (Exception e) {
			POSLogger.error(e);
			throw new IllegalStateException("Could not build shift " + code, e);
		}
	}
}
