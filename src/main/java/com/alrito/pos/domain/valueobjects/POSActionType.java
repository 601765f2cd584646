/*
 * Lists the user and record actions the point-of-sale names.
 */
package com.alrito.pos.domain.valueobjects;

public enum POSActionType {
	LogIn, LogOut, Print, Deleted, Inserted, Updated, Locked, Unlocked;
}
