/*
 * Subsidiary search box. When a reference is selected and the box is not a line reference, it
 * passes the reference and its type to the screen's updateSubsidiary.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.POSGenericRefSearchBox;
import com.alrito.pos.domain.POSMasterFile;

public class POSSubsidiaryBox extends POSGenericRefSearchBox {

	public POSSubsidiaryBox(IHasToolBar screen) {
		super(screen, "subsidiary");
		setOnRefSelection(e -> {
			POSMasterFile reference = getReference();
			if (!isLineRef() && ObjectChecker.isNotEmptyOrNull(reference)) {
				screen.updateSubsidiary(reference, getType());
			}
		});
	}

}
