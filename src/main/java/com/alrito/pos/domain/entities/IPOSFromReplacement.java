/*
 * Gives the replacement code of the implementing type.
 */
package com.alrito.pos.domain.entities;

public interface IPOSFromReplacement {
    public String getReplacementCode();

}
