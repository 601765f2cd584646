/*
 * Shows one choice in a group pane as a toggle button, either a property value given as a code and
 * name entry or an additional item. The constructor builds the title, loads the item again by its
 * id, sets the style and wires two handlers. A selection listener adds or removes the group's
 * sub-groups for the item. A click handler clears the other buttons when the group is
 * single-select. toNormalBtn copies the button's state into a plain PosAdditionalItemBtnObj.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.ItemPropertiesDisplayMethod;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.domain.details.AbsPosAdditionalItems;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSUnit;

import java.util.Map;

import javafx.scene.control.ToggleButton;

public class PosAdditionalItemBtn extends ToggleButton {

	/**
	 * Loaded through POSPersister.findByID with the id of the item passed in, and null when no
	 * item was passed, so toNormalBtn then sends a null item code.
	 */
	private POSItem item;
	private POSUnit posUnit;
	private String propertyText;
	/**
	 * Text form of the group's property, taken through toStringOrEmpty when the button is built.
	 */
	private String property;
	private String btnTitle;
	/**
	 * Set only by setAsDefault and copied into the plain object by toNormalBtn.
	 */
	private boolean defaultBtn;

	public PosAdditionalItemBtn(Map.Entry<String, String> codeAndName, POSItem posItem, PosAdditionalItemsGroupPane group, AbsPosAdditionalItems line,
			ItemPropertiesDisplayMethod displayMethod, boolean defaultProperty) {
		// The dialog and toNormalBtn read this entry back with a cast, so user data must stay a
		// Map.Entry of two strings.
		setUserData(codeAndName);
		String itemName = null;
		if (posItem != null)
			itemName = posItem.nameByLanguage();
		String title = null;
		if (displayMethod != null)
			title = fetchFormattedCodeName(codeAndName.getKey(), codeAndName.getValue(), displayMethod);

		// Picks between the formatted title and the item's name, so a button with no display
		// method can still show the item's name.
		btnTitle = (String) ObjectChecker.getFirstNotNullObj(title, itemName);
		setText(btnTitle);

		if (posItem != null)
			item = POSPersister.findByID(POSItem.class, posItem.getId());

		// Stays null when no display method is given or when fetchFormattedCodeName finds both
		// parts empty; toNormalBtn turns null into "".
		propertyText = title;

		property = ObjectChecker.toStringOrEmpty(group.getGroupForProperty());
		setStyle("-fx-background-color: rgba(116,199,237,0.42); -fx-text-fill: #000000;");
		POSSettingsUtil.setFonts(20, this.getClass().getClassLoader(), this);
		setPrefHeight(100);
		setPrefWidth(150);
		setWrapText(true);
		// The listener is attached further down, so a selection made here does not call
		// addSubGroupForItem, while the default set from the line below does.
		if (ObjectChecker.isTrue(defaultProperty))
			setAsDefault();
		// Runs on every change of the selected state, including setSelected calls made by other
		// buttons and by setAsDefault, so the group's sub-groups for this item follow the
		// selection.
		selectedProperty().addListener((observable, oldValue, newValue) -> {
			if (newValue)
				group.addSubGroupForItem(item);
			else
				group.removeSubGroupsForItem(item);
		});

		// Runs only on a user click, after the toggle has flipped; deselecting the other buttons
		// fires their listeners, which remove their sub-groups.
		setOnAction(event -> {
			if (ObjectChecker.isFalseOrNull(group.isMultiSelect()))
				group.getButtons().stream().filter(b -> b != this).forEach(b -> {
					b.setSelected(false);
					b.setStyle("-fx-background-color: rgba(116,199,237,0.42); -fx-text-fill: #000000;");
				});
			if (isSelected())
				setStyle("-fx-background-color: rgb(116,174,237); -fx-text-fill: #000000;");
			else
				setStyle("-fx-background-color: rgba(116,199,237,0.42); -fx-text-fill: #000000;");
		});
		if (line != null) {
			// The unit is set only when a settings line is given; otherwise it stays null and
			// toNormalBtn sends a null unit id.
			posUnit = line.getDefaultUnit();
			if (ObjectChecker.isTrue(line.getDefaultItem()))
				setAsDefault();
		}

	}

	/**
	 * Selecting fires the selection listener if it is already attached, so a default set after
	 * construction also adds the item's sub-groups.
	 */
	public void setAsDefault() {
		defaultBtn = true;
		setSelected(true);
		setStyle("-fx-background-color: rgb(116,174,237); -fx-text-fill: #000000;");
	}

	/**
	 * CodeOnly and NameOnly give null for an empty value. Any other method joins both when both are
	 * present, so "R1" and "Red" give "R1 - Red", and otherwise gives the one that is present. Null
	 * comes back only when both are empty.
	 */
	private String fetchFormattedCodeName(String code, String name, ItemPropertiesDisplayMethod displayMethod) {
		if (ObjectChecker.areEqual(ItemPropertiesDisplayMethod.CodeOnly, displayMethod))
			return ObjectChecker.isEmptyOrNull(code) ? null : code;
		if (ObjectChecker.areEqual(ItemPropertiesDisplayMethod.NameOnly, displayMethod))
			return ObjectChecker.isEmptyOrNull(name) ? null : name;
		if (ObjectChecker.areAllEmptyOrNull(code, name))
			return null;
		if (ObjectChecker.isEmptyOrNull(code))
			return name;
		if (ObjectChecker.isEmptyOrNull(name))
			return code;
		return code + " - " + name;
	}

	public POSItem getItem() {
		return item;
	}

	public String getPropertyText() {
		return propertyText;
	}

	public POSUnit getPosUnit() {
		return posUnit;
	}

	/**
	 * Copies state with null title and property text turned into "", and with item code and unit
	 * id taken from the loaded entities.
	 */
	public PosAdditionalItemBtnObj toNormalBtn() {
		PosAdditionalItemBtnObj btnObj = new PosAdditionalItemBtnObj();
		btnObj.setBtnTitle(btnTitle == null ? "" : btnTitle);
		btnObj.setPropertyText(propertyText == null ? "" : propertyText);
		btnObj.setProperty(property);
		btnObj.setDefaultBtn(ObjectChecker.isTrue(defaultBtn));
		btnObj.setCodeAndName((Map.Entry<String, String>) getUserData());
		btnObj.setItemCode((item == null) ? null : item.getCode());
		btnObj.setUnitId((posUnit == null) ? null : posUnit.getId());
		return btnObj;
	}
}
