/*
 * Contract for a screen that works on either a shift or an inventory count, selected by the flag
 * passed to draw. It exposes the calculated lines, the stage, the shift or inventory document, the
 * code, remarks, the register code box and the cash amount labels.
 */
package com.alrito.pos.application;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaLabel;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;

import java.util.List;

import javafx.scene.control.TextInputControl;
import javafx.stage.Stage;

public interface IPOSShiftScreen {

    List<AbsPOSInventoryLine> calcLines();

    Stage fetchStage();

    boolean isShift();

    AbsPOSShiftInventory getShiftOrInventory();

    /**
     * True only for shift screens while a last open shift exists. The && skips fetchLastOpenShift
     * on inventory screens.
     */
    default boolean isShiftClosing() {
        return isShift() && ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchLastOpenShift());
    };


    String getCode();

    TextInputControl getRemarksField();

    NamaSearchBox getRegisteryCodeTextField();

    NamaLabel getCurrentShiftCashAmount();

    NamaLabel getOldShiftsCashAmount();

    void draw(Stage stage, boolean shift);
}
