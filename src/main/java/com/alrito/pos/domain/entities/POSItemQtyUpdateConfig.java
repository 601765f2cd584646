/*
 * Holds twelve doNotConsider switches as a JPA entity, filled from a DTONamaPOSItemQtyUpdateConfig
 * by updateData after the inherited fields. Each DTO value passes through ObjectChecker.isTrue
 * into a setter that takes a primitive boolean, so none of the twelve fields is null once
 * updateData has run. The getters return the Boolean wrappers exactly as stored, so on an instance
 * that has not been through updateData or the setters they return null.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSItemQtyUpdateConfig;
import com.alrito.pos.domain.POSMasterFile;

import jakarta.persistence.Entity;

@Entity
public class POSItemQtyUpdateConfig extends POSMasterFile<DTONamaPOSItemQtyUpdateConfig> {

	/**
	 * All twelve wrapper fields start as null, and only the setters and updateData assign them.
	 */
	private Boolean doNotConsiderActivePercent;
	private Boolean doNotConsiderBox;
	private Boolean doNotConsiderColor;
	private Boolean doNotConsiderInActivePercent;
	private Boolean doNotConsiderLocator;
	private Boolean doNotConsiderLotId;
	private Boolean doNotConsiderMeasures;
	private Boolean doNotConsiderRevisionId;
	private Boolean doNotConsiderSerial;
	private Boolean doNotConsiderSize;
	private Boolean doNotConsiderSubItem;
	private Boolean doNotConsiderWarehouse;

	/**
	 * No-argument constructor, the form JPA uses to create entities when loading rows.
	 */
	public POSItemQtyUpdateConfig() {
	}

	/**
	 * Passes the code and both names straight to the POSMasterFile constructor without setting any
	 * switch.
	 */
	public POSItemQtyUpdateConfig(String code, String name1, String name2) {
		super(code, name1, name2);
	}

	/**
	 * This override has an empty body, so calling the method on this entity does nothing.
	 */
	@Override
	public void initializeLists() {
	}

	@Override
	public void assignIds() {
		super.assignIds();
	}

	@Override
	public void updateData(DTONamaPOSItemQtyUpdateConfig config) {
		super.updateData(config);
		// The result of isTrue is unboxed into the setter's primitive parameter, so each stored
		// switch ends up true or false, never null.
		setDoNotConsiderActivePercent(ObjectChecker.isTrue(config.getDoNotConsiderActivePercent()));
		setDoNotConsiderBox(ObjectChecker.isTrue(config.getDoNotConsiderBox()));
		setDoNotConsiderColor(ObjectChecker.isTrue(config.getDoNotConsiderColor()));
		setDoNotConsiderInActivePercent(ObjectChecker.isTrue(config.getDoNotConsiderInActivePercent()));
		setDoNotConsiderLocator(ObjectChecker.isTrue(config.getDoNotConsiderLocator()));
		setDoNotConsiderLotId(ObjectChecker.isTrue(config.getDoNotConsiderLotId()));
		setDoNotConsiderMeasures(ObjectChecker.isTrue(config.getDoNotConsiderMeasures()));
		setDoNotConsiderRevisionId(ObjectChecker.isTrue(config.getDoNotConsiderRevisionId()));
		setDoNotConsiderSerial(ObjectChecker.isTrue(config.getDoNotConsiderSerial()));
		setDoNotConsiderSize(ObjectChecker.isTrue(config.getDoNotConsiderSize()));
		setDoNotConsiderSubItem(ObjectChecker.isTrue(config.getDoNotConsiderSubItem()));
		setDoNotConsiderWarehouse(ObjectChecker.isTrue(config.getDoNotConsiderWarehouse()));
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSItemQtyUpdateConfig";
	}

	
	/**
	 * This returns the wrapper unchanged; unboxing it in a condition throws NullPointerException
	 * while the field is still null.
	 */
	public Boolean isDoNotConsiderActivePercent() {
		return doNotConsiderActivePercent;
	}

	
	/**
	 * The primitive argument is autoboxed on assignment, so no setter in this class can return a
	 * field to null.
	 */
	public void setDoNotConsiderActivePercent(boolean doNotConsiderActivePercent) {
		this.doNotConsiderActivePercent = doNotConsiderActivePercent;
	}

	
	public Boolean isDoNotConsiderBox() {
		return doNotConsiderBox;
	}

	
	public void setDoNotConsiderBox(boolean doNotConsiderBox) {
		this.doNotConsiderBox = doNotConsiderBox;
	}

	
	public Boolean isDoNotConsiderColor() {
		return doNotConsiderColor;
	}

	
	public void setDoNotConsiderColor(boolean doNotConsiderColor) {
		this.doNotConsiderColor = doNotConsiderColor;
	}

	
	public Boolean isDoNotConsiderInActivePercent() {
		return doNotConsiderInActivePercent;
	}

	
	public void setDoNotConsiderInActivePercent(boolean doNotConsiderInActivePercent) {
		this.doNotConsiderInActivePercent = doNotConsiderInActivePercent;
	}

	
	public Boolean isDoNotConsiderLocator() {
		return doNotConsiderLocator;
	}

	
	public void setDoNotConsiderLocator(boolean doNotConsiderLocator) {
		this.doNotConsiderLocator = doNotConsiderLocator;
	}

	
	public Boolean isDoNotConsiderLotId() {
		return doNotConsiderLotId;
	}

	
	public void setDoNotConsiderLotId(boolean doNotConsiderLotId) {
		this.doNotConsiderLotId = doNotConsiderLotId;
	}

	
	public Boolean isDoNotConsiderMeasures() {
		return doNotConsiderMeasures;
	}

	
	public void setDoNotConsiderMeasures(boolean doNotConsiderMeasures) {
		this.doNotConsiderMeasures = doNotConsiderMeasures;
	}

	
	public Boolean isDoNotConsiderRevisionId() {
		return doNotConsiderRevisionId;
	}

	
	public void setDoNotConsiderRevisionId(boolean doNotConsiderRevisionId) {
		this.doNotConsiderRevisionId = doNotConsiderRevisionId;
	}

	
	public Boolean isDoNotConsiderSerial() {
		return doNotConsiderSerial;
	}

	
	public void setDoNotConsiderSerial(boolean doNotConsiderSerial) {
		this.doNotConsiderSerial = doNotConsiderSerial;
	}

	
	public Boolean isDoNotConsiderSize() {
		return doNotConsiderSize;
	}

	
	public void setDoNotConsiderSize(boolean doNotConsiderSize) {
		this.doNotConsiderSize = doNotConsiderSize;
	}

	
	public Boolean isDoNotConsiderSubItem() {
		return doNotConsiderSubItem;
	}

	public void setDoNotConsiderSubItem(boolean doNotConsiderSubItem) {
		this.doNotConsiderSubItem = doNotConsiderSubItem;
	}

	
	/**
	 * The same null rule applies as for the other getters: it returns null until a setter or
	 * updateData has run.
	 */
	public Boolean isDoNotConsiderWarehouse() {
		return doNotConsiderWarehouse;
	}

	
	public void setDoNotConsiderWarehouse(boolean doNotConsiderWarehouse) {
		this.doNotConsiderWarehouse = doNotConsiderWarehouse;
	}

}
