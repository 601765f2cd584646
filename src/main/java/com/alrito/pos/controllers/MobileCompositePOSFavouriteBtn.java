/*
 * Gives mobile clients a serializable copy of a POSCompositeFavouriteBtn. The copy carries the
 * button's level, its query strings, the foreign key field, the class to search in, the favourite
 * line and both parameter maps. Its parent chain is copied recursively, so each ancestor becomes
 * its own MobileCompositePOSFavouriteBtn built with the same setRecord flag. JAXB property access
 * means the getter/setter pairs define what gets serialized.
 */
package com.alrito.pos.controllers;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.POSCompositeFavouriteBtn;
import com.alrito.pos.domain.details.POSFavouriteLine;
import com.alrito.pos.domain.valueobjects.POSFavouriteBtnLevel;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;
import java.util.HashMap;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileCompositePOSFavouriteBtn extends MobilePOSFavouriteBtn implements Serializable {
	private POSFavouriteBtnLevel level;
	private String btnQuery;
	private String btnItemsQuery;
	private String btnItemsQueryForCount;
	private MobileCompositePOSFavouriteBtn parentBtn;
	private String foreignKeyFieldId;
	/**
	 * Raw Class naming the type that the button's queries search in, taken as-is from the source
	 * button.
	 */
	private Class searchInKlass;
	private POSFavouriteLine favouriteItem;
	/**
	 * Starts as an empty map, so an instance built with the no-arg constructor has non-null
	 * params. The copying constructor replaces it with whatever the source returns, which may be
	 * null. allParams has no default and stays null until set.
	 */
	private HashMap<String, Object> params = new HashMap<>();
	private HashMap<String, Object> allParams;

	/**
	 * JAXB needs a public no-arg constructor to create instances during unmarshalling.
	 */
	public MobileCompositePOSFavouriteBtn() {
		super();
	}

	/**
	 * setRecord is forwarded to the superclass and to every parent copy, so the whole chain is
	 * built the same way.
	 */
	public MobileCompositePOSFavouriteBtn(POSCompositeFavouriteBtn posFavouriteBtn, boolean setRecord) {
		super(posFavouriteBtn, setRecord);
		setLevel(posFavouriteBtn.getLevel());
		setBtnQuery(posFavouriteBtn.getBtnQuery());
		setBtnItemsQuery(posFavouriteBtn.getBtnItemsQuery());
		setBtnItemsQueryForCount(posFavouriteBtn.getBtnItemsQueryForCount());
		// A parent is copied only when the check passes. Otherwise parentBtn stays null, which is
		// where the recursion up the chain stops.
		if (ObjectChecker.isNotEmptyOrNull(posFavouriteBtn.getParentBtn())) {
			setParentBtn(new MobileCompositePOSFavouriteBtn(posFavouriteBtn.getParentBtn(), setRecord));
		}
		setForeignKeyFieldId(posFavouriteBtn.getForeignKeyFieldId());
		setSearchInKlass(posFavouriteBtn.getSearchInKlass());
		setFavouriteItem(posFavouriteBtn.getFavouriteItem());
		setParams(posFavouriteBtn.getParams());
		setAllParams(posFavouriteBtn.getAllParams());
	}

	/**
	 * Defaults setRecord to true.
	 */
	public MobileCompositePOSFavouriteBtn(POSCompositeFavouriteBtn posFavouriteBtn) {
		this(posFavouriteBtn, true);
	}

	public POSFavouriteBtnLevel getLevel() {
		return level;
	}

	public void setLevel(POSFavouriteBtnLevel level) {
		this.level = level;
	}

	public String getBtnQuery() {
		return btnQuery;
	}

	public void setBtnQuery(String btnQuery) {
		this.btnQuery = btnQuery;
	}

	public String getBtnItemsQuery() {
		return btnItemsQuery;
	}

	public void setBtnItemsQuery(String btnItemsQuery) {
		this.btnItemsQuery = btnItemsQuery;
	}

	public String getBtnItemsQueryForCount() {
		return btnItemsQueryForCount;
	}

	public void setBtnItemsQueryForCount(String btnItemsQueryForCount) {
		this.btnItemsQueryForCount = btnItemsQueryForCount;
	}

	public MobileCompositePOSFavouriteBtn getParentBtn() {
		return parentBtn;
	}

	public void setParentBtn(MobileCompositePOSFavouriteBtn parentBtn) {
		this.parentBtn = parentBtn;
	}

	public String getForeignKeyFieldId() {
		return foreignKeyFieldId;
	}

	public void setForeignKeyFieldId(String foreignKeyFieldId) {
		this.foreignKeyFieldId = foreignKeyFieldId;
	}

	public Class getSearchInKlass() {
		return searchInKlass;
	}

	public void setSearchInKlass(Class searchInKlass) {
		this.searchInKlass = searchInKlass;
	}

	public POSFavouriteLine getFavouriteItem() {
		return favouriteItem;
	}

	public void setFavouriteItem(POSFavouriteLine favouriteItem) {
		this.favouriteItem = favouriteItem;
	}

	public HashMap<String, Object> getParams() {
		return params;
	}

	/**
	 * Stores the given map reference directly, so later changes to that map show up in this button
	 * too.
	 */
	public void setParams(HashMap<String, Object> params) {
		this.params = params;
	}

	public HashMap<String, Object> getAllParams() {
		return allParams;
	}

	public void setAllParams(HashMap<String, Object> allParams) {
		this.allParams = allParams;
	}

}
