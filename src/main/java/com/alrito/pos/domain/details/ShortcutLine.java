/*
 * Entity that ties a business function and a screen field ID to a keyboard shortcut kept in an
 * embedded POSShortcutKey. The id is generated on first read of getId, which assignIds uses. The
 * flat key and modifier accessors all pass through getShortcutKey, which recreates the embedded
 * key when it is null, so they always work on a key object.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.domain.valueobjects.POSShortcutKey;

import jakarta.persistence.Embedded;
import jakarta.persistence.Entity;
import jakarta.persistence.Id;

import java.util.UUID;

@Entity
public class ShortcutLine implements POSSavable {

	@Id
	private UUID id;

	private String businessFunction;

	private String screenFieldID;

	@Embedded
	private POSShortcutKey POSShortcutKey = new POSShortcutKey();

	/**
	 * The first call on a line with no id generates one with POSUUIDUtil and stores it; later
	 * calls return that same id.
	 */
	@Override
	public UUID getId() {
		if (this.id == null) {
			this.id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	public void setId(UUID id) {
		this.id = id;
	}

	public void assignIds() {
		getId();
	}

	public String getBusinessFunction() {
		return businessFunction;
	}

	public void setBusinessFunction(String businessFunction) {
		this.businessFunction = businessFunction;
	}

	public String getScreenFieldID() {
		return screenFieldID;
	}

	public void setScreenFieldID(String screenFieldID) {
		this.screenFieldID = screenFieldID;
	}

	/**
	 * Replaces a null key, for example after setShortcutKey(null), with a new empty one.
	 */
	public POSShortcutKey getShortcutKey() {
		if (this.POSShortcutKey == null) {
			this.POSShortcutKey = new POSShortcutKey();
		}
		return POSShortcutKey;
	}

	public void setShortcutKey(POSShortcutKey POSShortcutKey) {
		this.POSShortcutKey = POSShortcutKey;
	}

	/**
	 * The key and the Alt, Ctrl and Shift flags read and write straight through to the embedded
	 * key.
	 */
	public String getTheKey() {
		return getShortcutKey().getTheKey();
	}

	public void setTheKey(String theKey) {
		this.getShortcutKey().setTheKey(theKey);
	}

	public Boolean getUseAlt() {
		return getShortcutKey().getUseAlt();
	}

	public void setUseAlt(Boolean useAlt) {
		this.getShortcutKey().setUseAlt(useAlt);
	}

	public Boolean getUseCtrl() {
		return getShortcutKey().getUseCtrl();
	}

	public void setUseCtrl(Boolean useCtrl) {
		this.getShortcutKey().setUseCtrl(useCtrl);
	}

	public Boolean getUseShift() {
		return getShortcutKey().getUseShift();
	}

	public void setUseShift(Boolean useShift) {
		this.getShortcutKey().setUseShift(useShift);
	}
}
