/*
 * Holds the fields shared by master files sent to mobile clients: id, code, two names, an entity
 * type string and a class. The copying constructor reads them from a POSMasterFile, while the
 * empty one leaves them to setters, which subclasses use. nameByLanguage picks the display name
 * from the current POS language.
 */
package com.alrito.pos.controllers;

import com.alrito.common.constants.Language;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.POSMasterFile;

import java.util.UUID;

public class MobilePOSMasterFileBaseDTO<T extends POSMasterFile<?>>
{
	private String code;
	private String name1;
	private String name2;
	private UUID id;
	private String namaEntityType;
	private Class klass;
	/**
	 * No constructor sets this, so it stays false until setReconcileAtPayment is called.
	 */
	private boolean reconcileAtPayment;

	public MobilePOSMasterFileBaseDTO(T masterFile) {
		setId(masterFile.id);
		setCode(masterFile.getCode());
		setName1(masterFile.getName1());
		setName2(masterFile.getName2());
		setNamaEntityType(masterFile.calcNamaEntityType());
		// Stores the argument's runtime class, which can be a subclass of T.
		setKlass(masterFile.getClass());
	}

	public MobilePOSMasterFileBaseDTO() {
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

	public String getNamaEntityType() {
		return namaEntityType;
	}

	public void setNamaEntityType(String namaEntityType) {
		this.namaEntityType = namaEntityType;
	}

	public Class getKlass() {
		return klass;
	}

	public void setKlass(Class klass) {
		this.klass = klass;
	}

	public boolean isReconcileAtPayment() {
		return reconcileAtPayment;
	}

	public void setReconcileAtPayment(boolean reconcileAtPayment) {
		this.reconcileAtPayment = reconcileAtPayment;
	}

	/**
	 * Arabic gives name1 and any other language gives name2.
	 */
	public String nameByLanguage() {
		if (POSResourcesUtil.getCurrentLang().equals(Language.Arabic))
			return getName1();
		else
			return getName2();
	}
	
}
