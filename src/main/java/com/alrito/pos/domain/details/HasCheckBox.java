/*
 * Contract for lines shown with a selection check box and a free-line flag; the defaults name no
 * origin document and leave both disabled checks false.
 */
package com.alrito.pos.domain.details;

import com.alrito.pos.domain.POSMasterFile;

public interface HasCheckBox {

    Boolean fetchSelectionProperty();

    void updateSelectionProperty(Boolean value);

    Boolean fetchFreeLineProperty();

    void updateFreeLineProperty(Boolean value);

    default POSMasterFile originDoc() {
        return null;
    }

    default Boolean disabledInSavedDocLines() {
        return false;
    }

    default Boolean disabledInFromDocLines() {
        return false;
    }

}
