/*
 * Represents a cash-drawer count for a register shift, with owned lines that each carry a payment
 * way and a currency. The full constructor stamps the shift date, time, register, current user and
 * register dimensions, and starts with no lines. updateDetails rebuilds the lines from any
 * inventory-line list, save persists the entity with an action history entry, and toDTO sends it
 * as a cash drawer DTO.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTOPOSCashDrawer;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSShiftInventoryScreen;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.details.POSInventoryLine;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSResult;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

@Entity
public class POSInventory extends AbsPOSShiftInventory<DTOPOSCashDrawer> {

	/**
	 * The inventory owns its lines: they cascade with it, are deleted when removed from the list,
	 * and keep their order in lineNumber.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "inventory")
	@OrderColumn(name = "lineNumber")
	private List<POSInventoryLine> details;

	@Transient
	private POSShiftInventoryScreen view;

	private String shiftCode;

	public POSInventory() {
	}

	public POSInventory(String code, Date date, String time, String registeryCode) {
		super(code);
		setShiftDate(date);
		setTime(time);
		updateRegistery(registeryCode);
		setDetails(new ArrayList<>());
		// Reads the current user and the register dims from global POS state, so
		// POSResourcesUtil.currentSetting must already be set.
		setPosUser(POSResourcesUtil.currentSetting.getCurrentUser());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	@Override
	public void initializeLists() {
		getDetails().size();
	}

	@Override
	protected void updateShiftOrInventory(AbsPOSInventoryLine line) {
		((POSInventoryLine) line).setInventory(this);
	}

	public List<POSInventoryLine> getDetails() {
		if (details == null) {
			details = new ArrayList<>();
		}
		return details;
	}

	public void setDetails(List<POSInventoryLine> details) {
		this.details = details;
	}

	@Override
	public List<? extends AbsPOSInventoryLine> fetchDetails() {
		return getDetails();
	}

	public void save() {
		POSResult posResult = POSPersister.saveAndCreateActionHistoryEntry(this);
		// save returns nothing. A failure is only reported by showing an error on the current
		// screen's stage.
		if (posResult.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(posResult,
					POSResourcesUtil.currentScreen.fetchStage());
		}
	}

	@Override
	public void updateDetails(List<? extends AbsPOSInventoryLine> list) {
		getDetails().clear();
		for (AbsPOSInventoryLine line : list) {
			POSInventoryLine posInventoryLine = new POSInventoryLine();
			posInventoryLine.setPaymentWay(line.getPaymentWay());
			posInventoryLine.setPaymentMethodId(line.getPaymentMethodId());
			posInventoryLine.setCurrency(line.getCurrency());
			posInventoryLine.setCurrencyId(line.getCurrencyId());
			posInventoryLine.setInventory(this);
			posInventoryLine.setAccountantRemaining(line.getAccountantRemaining());
			posInventoryLine.setDifference(line.getDifference());
			// A missing or zero actual remaining is also written back to the source line as zero,
			// so the new line never receives a null.
			if (ObjectChecker.isEmptyOrZero(line.getActualRemaining()))
				line.setActualRemaining(BigDecimal.ZERO);
			posInventoryLine.setActualRemaining(line.getActualRemaining());
			posInventoryLine.setDisableActualBalance(line.getDisableActualBalance());
			getDetails().add(posInventoryLine);
		}
	}

	@Override
	public AbsPOSInventoryLine createLine() {
		return new POSInventoryLine();
	}

	@Override
	public String calcNamaEntityType() {
		return "POSCashDrawer";
	}

	public String getShiftCode() {
		return shiftCode;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	@Override
	public DTOPOSCashDrawer toDTO() {
		DTOPOSCashDrawer dtoCashDrawer = new DTOPOSCashDrawer();
		POSActualDTOConverter.copyBasicData(this, dtoCashDrawer);
		// Requires a saved id, because getId().toString() throws on null.
		dtoCashDrawer.setId(this.getId().toString());
		POSActualDTOConverter.addLinesToCashDrawer(this.getDetails(), dtoCashDrawer);
		return dtoCashDrawer;
	}

}
