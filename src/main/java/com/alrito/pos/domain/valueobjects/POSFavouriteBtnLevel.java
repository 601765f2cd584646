package com.alrito.pos.domain.valueobjects;

/**
 * Five button levels, Level1 through Level5.
 */
public enum POSFavouriteBtnLevel {
	Level1, Level2, Level3, Level4, Level5;
}
