/*
 * Flattens a master file into a mobile transfer object that adds a colour code, an image flag and
 * an optional composite button to the base fields. It can be built from a POSLiteMasterFile,
 * copying every field by hand and wrapping its button; from an id and two names only; or from a
 * full master file T, where the base constructor copies the common fields and this one adds the
 * colour and image flag.
 */
package com.alrito.pos.controllers;

import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSHasImage;

import java.util.UUID;

public class MobilePOSLiteMasterFile<T extends POSMasterFile<?> & POSHasImage>
		extends MobilePOSMasterFileBaseDTO<T> {
	private String colorCode;
	private Boolean hasImage;
	private MobileCompositePOSFavouriteBtn btn;

	public MobilePOSLiteMasterFile() {
	}

	public MobilePOSLiteMasterFile(POSLiteMasterFile masterFile) {
		setId(masterFile.getId());
		setCode(masterFile.getCode());
		setName1(masterFile.getName1());
		setName2(masterFile.getName2());
		setColorCode(masterFile.getColorCode());
		// When the lite file does not implement POSHasImage, hasImage stays null rather than
		// false.
		if (masterFile instanceof POSHasImage) {
			setHasImage(masterFile.getHasImage());
		}
		setNamaEntityType(masterFile.getNamaEntityType());
		setKlass(masterFile.getKlass());
		if (masterFile.getBtn() != null)
			setBtn(new MobileCompositePOSFavouriteBtn(masterFile.getBtn().getPosCompositeFavouriteBtn(), false));

	}

	public MobilePOSLiteMasterFile(UUID id, String name1, String name2) {
		setId(id);
		setName1(name1);
		setName2(name2);
	}

	public MobilePOSLiteMasterFile(T masterFile) {
		super(masterFile);
		setColorCode(masterFile.getColorCode());
		if (masterFile instanceof POSHasImage) {
			setHasImage(((POSHasImage) masterFile).isHasImage());
		}
	}

	public String getColorCode() {
		return colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public Boolean getHasImage() {
		return hasImage;
	}

	public void setHasImage(Boolean hasImage) {
		this.hasImage = hasImage;
	}

	public MobileCompositePOSFavouriteBtn getBtn() {
		return btn;
	}

	public void setBtn(MobileCompositePOSFavouriteBtn btn) {
		this.btn = btn;
	}

}
