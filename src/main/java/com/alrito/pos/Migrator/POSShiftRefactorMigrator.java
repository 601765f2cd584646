/*
 * Splits each legacy shift into a new shift-open document and, for closed shifts only, a
 * shift-close document as well; its from-version is 6. Header fields are copied onto each new
 * document, and both reuse the shift's code. Each shift line becomes one open line with the
 * open-side amounts and, when the shift is closed, one close line with the closing amounts. Only
 * the new documents are saved here; the legacy shift is neither saved nor deleted.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.details.POSShiftCloseLine;
import com.alrito.pos.domain.details.POSShiftLine;
import com.alrito.pos.domain.details.POSShiftOpenLine;
import com.alrito.pos.domain.entities.POSShift;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;

import java.util.ArrayList;
import java.util.List;

public class POSShiftRefactorMigrator extends POSMigrator {

	@Override
	protected void doMigrate() {
		List<POSShift> posShifts = POSPersister.listAll(POSShift.class);
		for (POSShift posShift : posShifts) {
			// opening
			POSShiftOpen shiftOpen = new POSShiftOpen();

			shiftOpen.setPosUser(posShift.getPosUser());

			shiftOpen.setCode(posShift.getCode());
			shiftOpen.setRemarks(posShift.getRemarks());
			// base
			shiftOpen.setComitBefore(posShift.getComitBefore());
			shiftOpen.setGenericDims(posShift.getGenericDims());
			shiftOpen.setPreventUsage(posShift.getPreventUsage());
			shiftOpen.setName1(posShift.getName1());
			shiftOpen.setName2(posShift.getName2());
			shiftOpen.setWriteFailures(posShift.getWriteFailures());
			// salesPOSrefObj
			shiftOpen.setRegistery(posShift.getRegistery());

			// The open document takes the shift's openingSent flag, while the close document below
			// takes its plain sent flag.
			shiftOpen.setSent(posShift.getOpeningSent());
			shiftOpen.setShiftDate(posShift.getShiftDate());
			shiftOpen.setShiftTime(posShift.getShiftTime());
			shiftOpen.setTime(posShift.getTime());
			shiftOpen.getId();
			// An empty details list is set up so the loop below can append lines to it.
			shiftOpen.setDetails(new ArrayList<>());

			// closing
			POSShiftClose shiftClose = null;
			// shiftClose stays null for open shifts. The close-line branch and the final save
			// check the same condition, so neither touches the null.
			if (posShift.isClosed()) {
				shiftClose = new POSShiftClose();

				shiftClose.setShiftTime(posShift.getShiftTime());
				shiftClose.setCode(posShift.getCode());
				shiftClose.setShiftDate(posShift.getShiftDate());
				shiftClose.setTime(posShift.getTime());
				shiftClose.setSent(posShift.getSent());
				shiftClose.setPosUser(posShift.getPosUser());
				// base
				shiftClose.setComitBefore(posShift.getComitBefore());
				shiftClose.setGenericDims(posShift.getGenericDims());
				shiftClose.setName1(posShift.getName1());
				shiftClose.setName2(posShift.getName2());
				shiftClose.setPreventUsage(posShift.getPreventUsage());
				shiftClose.setWriteFailures(posShift.getWriteFailures());
				// salesPOSrefObj
				shiftClose.setRegistery(posShift.getRegistery());

				shiftClose.setRemarks(posShift.getRemarks());
				shiftClose.getId();
				shiftClose.setDetails(new ArrayList<>());

			}

			for (POSShiftLine shiftLine : posShift.getDetails()) {

				// Opening lines

				POSShiftOpenLine openLine = new POSShiftOpenLine();
				// The line is appended before its fields are set, which works because the list
				// holds this same object.
				shiftOpen.getDetails().add(openLine);
				// Open lines read the open-prefixed getters (difference, accountant and actual
				// remaining), while close lines read the unprefixed ones.
				openLine.setDifference(shiftLine.getOpenDifference());
				openLine.setPaymentWay(shiftLine.getPaymentWay());
				openLine.setCurrency(shiftLine.getCurrency());
				openLine.setCurrencyId(shiftLine.getCurrencyId());
				openLine.setPaymentMethodId(shiftLine.getPaymentMethodId());

				// setShift links each line back to its owning document.
				openLine.setShift(shiftOpen);
				openLine.setAccountantRemaining(shiftLine.getOpenAccountantRemaining());
				openLine.setActualRemaining(shiftLine.getOpenActualRemaining());
				// assignIds gives each new line its ids before the document holding it is saved.
				openLine.assignIds();
				// closing lines
				if (posShift.isClosed()) {

					POSShiftCloseLine closeLine = new POSShiftCloseLine();
					shiftClose.getDetails().add(closeLine);
					closeLine.setActualRemaining(shiftLine.getActualRemaining());
					closeLine.setDifference(shiftLine.getDifference());
					closeLine.setAccountantRemaining(shiftLine.getAccountantRemaining());
					closeLine.setPaymentMethodId(shiftLine.getPaymentMethodId());
					closeLine.setShift(shiftClose);
					closeLine.setCurrency(shiftLine.getCurrency());
					closeLine.setCurrencyId(shiftLine.getCurrencyId());
					closeLine.setPaymentWay(shiftLine.getPaymentWay());
					closeLine.assignIds();

				}

			}

			// The open document is saved first, then the close document when there is one.
			POSPersister.saveOrUpdate(shiftOpen);
			if (shiftClose != null) {

				POSPersister.saveOrUpdate(shiftClose);
			}

		}
	}

	@Override
	public Integer getFromVersion() {
		return 6;
	}

}
