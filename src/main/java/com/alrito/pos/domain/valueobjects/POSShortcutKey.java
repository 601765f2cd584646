/*
 * Embeddable keyboard shortcut made of a key name plus Alt, Ctrl and Shift flags. It is filled
 * from a DTOKeyBoardShortCut and turned into a JavaFX KeyCombination.
 */
package com.alrito.pos.domain.valueobjects;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOKeyBoardShortCut;
import com.alrito.pos.application.PosShortcutsUtil;

import jakarta.persistence.Embeddable;

import javafx.scene.input.KeyCombination;

@Embeddable
public class POSShortcutKey {
	private String theKey;
	private Boolean useAlt;
	private Boolean useCtrl;
	private Boolean useShift;

	public String getTheKey() {
		return theKey;
	}

	public void setTheKey(String theKey) {
		this.theKey = theKey;
	}

	public Boolean getUseAlt() {
		return useAlt;
	}

	public void setUseAlt(Boolean useAlt) {
		this.useAlt = useAlt;
	}

	public Boolean getUseCtrl() {
		return useCtrl;
	}

	public void setUseCtrl(Boolean useCtrl) {
		this.useCtrl = useCtrl;
	}

	public Boolean getUseShift() {
		return useShift;
	}

	public void setUseShift(Boolean useShift) {
		this.useShift = useShift;
	}

	/**
	 * A null DTO leaves the shortcut unchanged. Otherwise all four fields are overwritten, nulls
	 * included.
	 */
	public void fromDTO(DTOKeyBoardShortCut shortCut) {
		if (shortCut == null) {
			return;
		}
		setTheKey(shortCut.getTheKey());
		setUseAlt(shortCut.getUseAlt());
		setUseCtrl(shortCut.getUseCtrl());
		setUseShift(shortCut.getUseShift());
	}

	/**
	 * Only the key counts: modifier flags without a key still mean there is no shortcut.
	 */
	public boolean hasShortcut() {
		return ObjectChecker.isNotEmptyOrNull(this.theKey);
	}

    public KeyCombination toKeyCombination() {
        if(!hasShortcut()) {
            return null;
        }
        // KeyCombination.keyCombination parses the text from PosShortcutsUtil.describe and throws
        // IllegalArgumentException if that text is not valid combination syntax.
        return KeyCombination.keyCombination(PosShortcutsUtil.describe(this));
    }

}
