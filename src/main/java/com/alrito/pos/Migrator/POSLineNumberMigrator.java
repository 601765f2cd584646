/*
 * At version 38 or older, runs POSSlideMenu.fixLineNumbersAction as its only migration step.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSSlideMenu;

public class POSLineNumberMigrator extends POSMigrator {
	
	@Override
	public Integer getFromVersion() {
		return 38;
	}

	@Override
	protected void doMigrate() {
		POSSlideMenu.fixLineNumbersAction();
	}

}
