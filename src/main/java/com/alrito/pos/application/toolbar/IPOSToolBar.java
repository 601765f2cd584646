/*
 * Contract for a toolbar that refreshes its language box and shows master-file details.
 */
package com.alrito.pos.application.toolbar;

import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;

public interface IPOSToolBar {

	public void refreshLangBox(boolean toLoginScreen);

	public <T extends POSMasterFile & IPOSDocFile> void updateInformation(T masterFile);

	/**
	 * Does nothing by default; implementers may override it.
	 */
	default void resetElapsedTimeFromLastConnection() {

	}

}
