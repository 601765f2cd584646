/*
 * Describes one UI field for mobile clients: its field name, a display method and a field size.
 * There are two factories. The header-line factory copies all three values, while the grid-line
 * factory copies only the field name and sets the other two to null. Both factories build the
 * object through the no-arg constructor and its setters.
 */
package com.alrito.pos.controllers;

import com.alrito.pos.domain.details.POSMobileUIGridLine;
import com.alrito.pos.domain.details.POSMobileUIMainLine;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobileDTOFieldsInfoLine implements Serializable {

    private String field;
    private String displayMethod;
    private String fieldSize;

    public static MobileDTOFieldsInfoLine fromHeaderLine(POSMobileUIMainLine line) {
        MobileDTOFieldsInfoLine fieldsInfoLine = new MobileDTOFieldsInfoLine();
        fieldsInfoLine.setField(line.getField());
        fieldsInfoLine.setFieldSize(line.getFieldSize());
        fieldsInfoLine.setDisplayMethod(line.getDisplayMethod());
        return fieldsInfoLine;
    }

    /**
     * Grid lines supply only the field name. fieldSize and displayMethod are set to null
     * explicitly, so a client can tell a grid field apart by those nulls.
     */
    public static MobileDTOFieldsInfoLine fromGridLine(POSMobileUIGridLine line) {
        MobileDTOFieldsInfoLine fieldsInfoLine = new MobileDTOFieldsInfoLine();
        fieldsInfoLine.setField(line.getField());
        fieldsInfoLine.setFieldSize(null);
        fieldsInfoLine.setDisplayMethod(null);
        return fieldsInfoLine;
    }

    public String getField() {
        return field;
    }

    public void setField(String field) {
        this.field = field;
    }

    public String getDisplayMethod() {
        return displayMethod;
    }

    public void setDisplayMethod(String displayMethod) {
        this.displayMethod = displayMethod;
    }

    public String getFieldSize() {
        return fieldSize;
    }

    public void setFieldSize(String fieldSize) {
        this.fieldSize = fieldSize;
    }
}
