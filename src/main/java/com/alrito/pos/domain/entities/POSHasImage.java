/*
 * Lets image-bearing entities read and set a nullable has-image flag.
 */
package com.alrito.pos.domain.entities;

public interface POSHasImage {

    Boolean isHasImage();
    void setHasImage(Boolean hasImage);
}
