package com.alrito.pos.controllers;

import com.alrito.pos.application.PosAdditionalItemBtnObj;
import com.alrito.pos.application.PosItemBasicProperty;

import java.io.Serializable;
import java.util.List;

/**
 * A group of additional items as a mobile client shows it: its title, whether several or at
 * least one item must be picked, which item property the group sets, and its buttons.
 */
public class PosAdditionalItemsGroup implements Serializable {

	private String title;
	private boolean multiSelect;
	private boolean required;
	private PosItemBasicProperty groupForProperty;
	private List<PosAdditionalItemBtnObj> buttons;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isMultiSelect() {
		return multiSelect;
	}

	public void setMultiSelect(boolean multiSelect) {
		this.multiSelect = multiSelect;
	}

	public boolean isRequired() {
		return required;
	}

	public void setRequired(boolean required) {
		this.required = required;
	}

	public PosItemBasicProperty getGroupForProperty() {
		return groupForProperty;
	}

	public void setGroupForProperty(PosItemBasicProperty groupForProperty) {
		this.groupForProperty = groupForProperty;
	}

	public List<PosAdditionalItemBtnObj> getButtons() {
		return buttons;
	}

	public void setButtons(List<PosAdditionalItemBtnObj> buttons) {
		this.buttons = buttons;
	}
}
