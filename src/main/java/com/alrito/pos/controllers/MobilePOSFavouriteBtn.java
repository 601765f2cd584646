/*
 * Base for mobile copies of POS favourite buttons: the converting constructors copy the source
 * button's hasNoChildren flag and, when asked, wrap its current record in a
 * MobilePOSLiteMasterFile.
 */
package com.alrito.pos.controllers;

import com.alrito.namacontrols.POSFavouriteBtn;

import java.io.Serializable;

public abstract class MobilePOSFavouriteBtn implements Serializable {

	private boolean hasNoChildren = false;
	/**
	 * Raw type, and protected so subclasses can set it directly.
	 */
	protected MobilePOSLiteMasterFile currentRecord;

	public MobilePOSFavouriteBtn() {
		super();
	}

	public MobilePOSFavouriteBtn(POSFavouriteBtn posFavouriteBtn) {
		this(posFavouriteBtn, true);
	}

	/**
	 * With setRecord false, currentRecord stays null; the one-argument constructor always passes
	 * true.
	 */
	public MobilePOSFavouriteBtn(POSFavouriteBtn posFavouriteBtn, boolean setRecord) {
		setHasNoChildren(posFavouriteBtn.hasNoChildren());
		if (setRecord)
			setCurrentRecord(new MobilePOSLiteMasterFile<>(posFavouriteBtn.getCurrentRecord()));
	}

	public boolean isHasNoChildren() {
		return hasNoChildren;
	}

	public void setHasNoChildren(boolean hasNoChildren) {
		this.hasNoChildren = hasNoChildren;
	}

	public MobilePOSLiteMasterFile getCurrentRecord() {
		return currentRecord;
	}

	public void setCurrentRecord(MobilePOSLiteMasterFile currentRecord) {
		this.currentRecord = currentRecord;
	}
}
