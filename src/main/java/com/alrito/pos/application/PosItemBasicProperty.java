/*
 * Item attributes whose values a group pane lists as buttons instead of items.
 */
package com.alrito.pos.application;

public enum PosItemBasicProperty {
	Revision, Size, Color;
}
