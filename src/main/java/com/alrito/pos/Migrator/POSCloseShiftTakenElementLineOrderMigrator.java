/*
 * Migration step, from-version 44, whose doMigrate only delegates to
 * POSSlideMenu.fixLineNumbersAction.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSSlideMenu;

public class POSCloseShiftTakenElementLineOrderMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 44;
	}

	@Override
	protected void doMigrate() {
		POSSlideMenu.fixLineNumbersAction();
	}

}
