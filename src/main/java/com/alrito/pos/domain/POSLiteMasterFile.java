/*
 * Holds a lightweight copy of a master file's display data: id, code, two names, color, image
 * flag, entity type and source class. It can be filled from a full master file that also has an
 * image, from a MobilePOSLiteMasterFile, or from an id and names alone. Only the mobile path also
 * attaches a composite favourite button, and only when the source button has a level.
 * nameByLanguage picks one of the two names by the current POS language.
 */
package com.alrito.pos.domain;

import com.alrito.common.constants.Language;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.controllers.MobilePOSLiteMasterFile;
import com.alrito.pos.domain.entities.POSHasImage;

import java.util.UUID;

/**
 * The bound lets the constructor use both the POSMasterFile getters and isHasImage from
 * POSHasImage.
 */
public class POSLiteMasterFile<T extends POSMasterFile & POSHasImage> {

	private String code;
	private String name1;
	private String name2;
	private UUID id;
	private String colorCode;
	private String namaEntityType;
	private Boolean hasImage;
	/**
	 * This is the runtime class of the source entity, copied from the full master file or from the
	 * mobile copy.
	 */
	private Class klass;
	private POSLiteCompositeFavouriteBtn btn;

	public POSLiteMasterFile() {
	}

	public POSLiteMasterFile(UUID id, String name1, String name2) {
		this.setId(id);
		this.setName1(name1);
		this.setName2(name2);
	}

	public POSLiteMasterFile(T masterFile) {
		// The public id field is read directly instead of through getId, so no id is generated
		// here and the copy may carry null.
		this.setId(masterFile.id);
		this.setCode(masterFile.getCode());
		this.setName1(masterFile.getName1());
		this.setName2(masterFile.getName2());
		this.setColorCode(masterFile.getColorCode());
		this.setHasImage(masterFile.isHasImage());
		this.setNamaEntityType(masterFile.calcNamaEntityType());
		this.setKlass(masterFile.getClass());
	}

	public POSLiteMasterFile(MobilePOSLiteMasterFile masterFile) {
		// A null source leaves every field null, and getHasImage then reads false.
		if (masterFile == null)
			return;

		this.setId(masterFile.getId());
		this.setCode(masterFile.getCode());
		this.setName1(masterFile.getName1());
		this.setName2(masterFile.getName2());
		this.setColorCode(masterFile.getColorCode());
		this.setHasImage(masterFile.getHasImage());
		this.setNamaEntityType(masterFile.getNamaEntityType());
		this.setKlass(masterFile.getKlass());
		// The mobile file's button is read without a null check. A wrapper is created only when
		// that button's level is set; otherwise btn stays null.
		if (masterFile.getBtn().getLevel() != null)
			this.setBtn(new POSLiteCompositeFavouriteBtn(masterFile));
	}

	public Class getKlass() {
		return klass;
	}

	public void setKlass(Class klass) {
		this.klass = klass;
	}

	public String nameByLanguage() {
		// Arabic picks name1, and every other language picks name2.
		if (POSResourcesUtil.getCurrentLang().equals(Language.Arabic)) {
			return this.getName1();
		} else {
			return this.getName2();
		}
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getName1() {
		return name1;
	}

	public void setName1(String name1) {
		this.name1 = name1;
	}

	public String getName2() {
		return name2;
	}

	public void setName2(String name2) {
		this.name2 = name2;
	}

	public UUID getId() {
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public String getColorCode() {
		return colorCode;
	}

	public void setColorCode(String colorCode) {
		this.colorCode = colorCode;
	}

	public Boolean getHasImage() {
		// An unset flag reads as false.
		if (hasImage == null) {
			return false;
		}
		return hasImage;
	}

	public void setHasImage(Boolean hasImage) {
		this.hasImage = hasImage;
	}

	public String getNamaEntityType() {
		return namaEntityType;
	}

	public void setNamaEntityType(String namaEntityType) {
		this.namaEntityType = namaEntityType;
	}

	public POSLiteCompositeFavouriteBtn getBtn() {
		return btn;
	}

	public void setBtn(POSLiteCompositeFavouriteBtn btn) {
		this.btn = btn;
	}

}
