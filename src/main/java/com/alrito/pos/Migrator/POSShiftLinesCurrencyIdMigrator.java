/*
 * Fills currencyId on the lines of every cash drawer, shift, shift open and shift close; its
 * from-version is 9. Each line's currency text is cut at its first hyphen, the leading part is
 * looked up as a currency code, and the owning document is saved afterwards.
 */
package com.alrito.pos.Migrator;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSShift;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;

import java.util.List;

public class POSShiftLinesCurrencyIdMigrator extends POSMigrator {

	@Override
	protected void doMigrate() {

		// All four document types share AbsPOSShiftInventory, so one helper handles each of them.
		List<POSInventory> posCashDrawers = POSPersister.listAll(POSInventory.class);
		for (POSInventory cashDrawer : posCashDrawers) {
			updateShiftORCashDrawerLines(cashDrawer);

		}

		List<POSShift> shifts = POSPersister.listAll(POSShift.class);
		for (POSShift shift : shifts) {
			updateShiftORCashDrawerLines(shift);

		}

		List<POSShiftOpen> posShiftOpens = POSPersister.listAll(POSShiftOpen.class);
		for (POSShiftOpen open : posShiftOpens) {
			updateShiftORCashDrawerLines(open);
		}
		List<POSShiftClose> posShiftCloses = POSPersister.listAll(POSShiftClose.class);
		for (POSShiftClose close : posShiftCloses) {
			updateShiftORCashDrawerLines(close);

		}

	}

	private void updateShiftORCashDrawerLines(AbsPOSShiftInventory document) {
		List<? extends AbsPOSInventoryLine> lines = document.fetchDetails();
		for (AbsPOSInventoryLine line : lines) {
			// String.split drops trailing empty parts, so a value made only of hyphens gives an
			// empty array, and the code falls back to empty. Example: "USD-Dollar" gives "USD",
			// and a value with no hyphen is used whole.
			String currencyCode = ObjectChecker.isNotEmptyOrNull(line.getCurrency().split("-")) ? line.getCurrency().split("-")[0] : "";
			if (ObjectChecker.isNotEmptyOrNull(currencyCode)) {
				POSCurrency currency = (POSCurrency) POSPersister.findByCode(POSCurrency.class, currencyCode);
				// A code that matches no currency leaves the line's currencyId unchanged.
				if (currency != null)
					line.setCurrencyId(currency.getId());

			}
		}
		// The document is saved even if none of its lines changed.
		POSPersister.saveOrUpdate(document);
	}

	@Override
	public Integer getFromVersion() {
		return 9;
	}

}
