/*
 * Concrete mobile form of a normal favourite button; it adds no state, and its converting
 * constructor always copies the current record.
 */
package com.alrito.pos.controllers;

import com.alrito.namacontrols.POSNormalFavouriteBtn;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobilePOSNormalFavouriteBtn extends MobilePOSFavouriteBtn implements Serializable {

	/**
	 * JAXB needs this no-argument constructor to create instances.
	 */
	public MobilePOSNormalFavouriteBtn() {
		super();
	}

	public MobilePOSNormalFavouriteBtn(POSNormalFavouriteBtn posFavouriteBtn) {
		super(posFavouriteBtn);
	}
}
