/*
 * Hooks that update a sales document property from a value or a type string. Both do nothing by
 * default, so implementors override only the hook they need.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.AbsPOSSales;

public interface IPosValuesUpdater {

    default void updateProperty(AbsPOSSales salesDoc, Object param){

    }

    default void updatePropertyType(AbsPOSSales salesDoc, String type){

    }
}
