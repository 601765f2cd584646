/*
 * Contract for a field that exposes its region and a value.
 */
package com.alrito.namacontrols;

import javafx.scene.layout.Region;

public interface IPOSLabeledField {

    Region getField();
    void setValue(Object value);
    Object getValue();
}
