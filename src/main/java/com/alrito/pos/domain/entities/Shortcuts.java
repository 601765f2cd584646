/*
 * Persisted list of keyboard shortcut lines, ordered by position and linked by a join column.
 * updateData copies each DTO line into the line at the same index. When a save commits,
 * afterCommitSuccessfully resets the shortcut state kept by PosShortcutsUtil.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSShortcutLine;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSShortcuts;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.application.PosShortcutsUtil;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.ShortcutLine;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Entity;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

@Entity
public class Shortcuts extends POSMasterFile<DTONamaPOSShortcuts> {

    @OneToMany(cascade = CascadeType.ALL, orphanRemoval = true)
    @OrderColumn(name = "lineNumber")
    @JoinColumn(name = "shortcuts_id")
    List<ShortcutLine> details;

    @Override
    public void initializeLists() {
        getDetails().size();
    }

    @Override
    public void assignIds() {
        // The owner's id is created before the ids of its lines.
        getId();
        getDetails().forEach(ShortcutLine::assignIds);
    }

    /**
     * The UUID is created on the first call and kept, like in PosTableEntry.
     */
    @Override
    public UUID getId() {
        if (id == null) {
            id = POSUUIDUtil.genUUID();
        }
        return id;
    }

    @Override
    public void setId(UUID id) {
        this.id = id;
    }

    @Override
    public void updateData(DTONamaPOSShortcuts shortcuts) {
        super.updateData(shortcuts);
        // The loop below uses get(i) for each DTO line, so details must be at least as long as the
        // DTO list. Unlike PosRevisionFile, the existing line objects are updated in place, not
        // replaced.
        CollectionsUtility.makeSecondSameSize(shortcuts.getShortcuts(), getDetails(), ShortcutLine::new);
        for (int i = 0; i < shortcuts.getShortcuts().size(); i++) {
            var line = getDetails().get(i);
            var shortcut = (DTONamaPOSShortcutLine) shortcuts.getShortcuts().get(i);
            line.setBusinessFunction(shortcut.getBizFunction());
            line.setScreenFieldID(shortcut.getPosScreenFieldID());
            // getShortCut() is read with no null check, so a DTO line without a key combination
            // throws a NullPointerException here.
            line.setTheKey(shortcut.getShortCut().getTheKey());
            line.setUseAlt(shortcut.getShortCut().getUseAlt());
            line.setUseCtrl(shortcut.getShortCut().getUseCtrl());
            line.setUseShift(shortcut.getShortCut().getUseShift());
        }
    }

    /**
     * This runs only after a successful commit, so a save that fails does not reset the shortcuts.
     */
    @Override
    public void afterCommitSuccessfully() {
        PosShortcutsUtil.resetShortCuts();
    }

    @Override
    public String calcNamaEntityType() {
        return "NamaPOSShortcuts";
    }

    public List<ShortcutLine> getDetails() {
        if (details == null) {
            details = new ArrayList<>();
        }
        return details;
    }

    public void setDetails(List<ShortcutLine> details) {
        this.details = details;
    }
}
