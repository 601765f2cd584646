/*
 * A field that applies itself to a sales document through update. namaField and posFieldValue
 * default to empty strings.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.AbsPOSSales;

public interface IPOSFieldInfo {

    void update(AbsPOSSales doc);

    default String namaField() {
        return "";
    }

    default String posFieldValue() {
        return "";
    }
}
