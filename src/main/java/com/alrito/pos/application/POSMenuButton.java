/*
 * Builds a touch-menu button whose label comes from resource ids and can open a submenu. A button
 * given child controls and a slide menu fills that menu with its visible child buttons on click
 * and adds itself to the breadcrumbs. A button built with a security capability marks itself
 * hidden when the user lacks that capability, unless the POS config says to keep such fields.
 * Parents then check canBeAddedToMenu() to decide whether to show a child.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSProcedures;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaButton;
import com.alrito.pos.util.POSSecurityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javafx.scene.control.Control;

public class POSMenuButton extends NamaButton {

	private boolean userHasBtnActionCapability = true;
	private String textId;
	private String shortcut;
	private String arabicText;
	private String englishText;
	private List<Control> nextBtns;
	private POSSlideMenu slideMenu;

	public POSMenuButton(String textId, String shortcut, List<Control> nextBtns, POSSlideMenu slideMenu) {
		// The label is the localized textId, plus " - " and the localized shortcut when one is
		// given; for example, textId "Pay" and shortcut "F5" become "<Pay> - <F5>".
		super(POSResourcesUtil.id(textId) + (ObjectChecker.isEmptyOrNull(shortcut) ? "" : " - " + POSResourcesUtil.id(shortcut)));
		this.textId = textId;
		this.shortcut = shortcut;
		this.arabicText = POSResourcesUtil.idToArabic(textId);
		this.englishText = POSResourcesUtil.idToEnglish(textId);
		// An empty or null list leaves nextBtns null, so that button gets no submenu action below.
		if(ObjectChecker.isNotEmptyOrNull(nextBtns))
			this.nextBtns = new ArrayList<>(nextBtns);
		this.slideMenu = slideMenu;
		this.setWrapText(true);
		this.setId("menu-child");
		// Leaf buttons, with no children or no slide menu, get no click handler here.
		if(ObjectChecker.areAllNotEmptyOrNull(this.nextBtns, this.slideMenu)) {
			setOnAction(e -> {
				// Only children that are POSMenuButtons and that the user may see are shown; any
				// other Control in nextBtns is dropped.
				slideMenu.fillContainer(this.nextBtns.stream().filter(b -> b instanceof POSMenuButton && ((POSMenuButton) b).canBeAddedToMenu()).collect(Collectors.toList()));
				slideMenu.addToBreadCrumbs(this);
			});
		}

	}
	public POSMenuButton(String textId, List<Control> nextBtns, POSSlideMenu slideMenu) {
		this(textId , null , nextBtns  , slideMenu);
	}
	public POSMenuButton( POSProcedures procedure ) {
		this( procedure.name() , null,  null);
	}

	public POSMenuButton( String string ) {
		this( string, null,  null);
	}
	public POSMenuButton(POSProcedures procedure, String shortcut) {
		this(procedure.name(), shortcut, null, null);
	}

	public POSMenuButton(POSProcedures procedure, String shortcut, POSSecurityCapability capability) {
		this(procedure , shortcut);
		// The button is hidden only when the capability check fails and the config flag is false
		// or null.
		if (POSSecurityUtil.userCan(capability).isFailed() && ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getDoNotHideFieldsIfUserHasNotCapability())){
			this.userHasBtnActionCapability = false;
		}
	}

	public POSMenuButton(POSProcedures procedure, POSSecurityCapability capability) {
		this(procedure , null , capability);
	}


	/**
	 * Read by a parent button's click handler to filter the submenu it opens.
	 */
	public boolean canBeAddedToMenu() {
		return ObjectChecker.isTrue(userHasBtnActionCapability);
	}
	public String getTextId() {
		return textId;
	}
	public String getArabicText() {
		return arabicText;
	}
	public String getEnglishText() {
		return englishText;
	}

	public List<Control> getNextBtns() {
		return nextBtns;
	}

}
