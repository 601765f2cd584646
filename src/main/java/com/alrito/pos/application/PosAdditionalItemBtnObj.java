/*
 * Holds a plain copy of a PosAdditionalItemBtn's state with no JavaFX parts, filled field by field
 * through its setters. setCodeAndName turns a Map.Entry into a Pair and uses a pair of two empty
 * strings when the entry is null or empty.
 */
package com.alrito.pos.application;

import com.alrito.common.Pair;
import com.alrito.common.utilities.ObjectChecker;

import java.util.Map;
import java.util.UUID;

public class PosAdditionalItemBtnObj {

	private String property;
	private String propertyText;
	private String btnTitle;
	private String itemCode;
	private boolean defaultBtn;
	/**
	 * Package-private, null until setCodeAndName runs and never null after it.
	 */
	Pair<String, String> codeAndName;
	private UUID unitId;

	public String getItemCode() {
		return itemCode;
	}

	public void setItemCode(String itemCode) {
		this.itemCode = itemCode;
	}

	public UUID getUnitId() {
		return unitId;
	}

	public void setUnitId(UUID unitId) {
		this.unitId = unitId;
	}

	public boolean isDefaultBtn() {
		return defaultBtn;
	}

	public void setDefaultBtn(boolean defaultBtn) {
		this.defaultBtn = defaultBtn;
	}

	public String getPropertyText() {
		return propertyText;
	}

	public PosAdditionalItemBtnObj() {
	}

	public void setPropertyText(String propertyText) {
		this.propertyText = propertyText;
	}

	public String getBtnTitle() {
		return btnTitle;
	}

	public void setBtnTitle(String btnTitle) {
		this.btnTitle = btnTitle;
	}

	public String getProperty() {
		return property;
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public Pair<String, String> getCodeAndName() {
		return codeAndName;
	}

	public void setCodeAndName(Map.Entry<String, String> codeAndName) {
		// Starting from an empty pair means a missing entry yields ("", "") instead of null for
		// getCodeAndName callers.
		this.codeAndName = new Pair<String, String>("", "");
		if (ObjectChecker.isNotEmptyOrNull(codeAndName))
			this.codeAndName = new Pair<String, String>(codeAndName.getKey(), codeAndName.getValue());
	}
}
