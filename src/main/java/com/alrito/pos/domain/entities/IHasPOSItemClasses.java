/*
 * Gives access to ten item classifications, POSItemClass1 through POSItemClass10, each through its
 * own getter.
 */
package com.alrito.pos.domain.entities;

public interface IHasPOSItemClasses {
	public POSItemClass1 getItemClass1();

	public POSItemClass2 getItemClass2();

	public POSItemClass3 getItemClass3();

	public POSItemClass4 getItemClass4();

	public POSItemClass5 getItemClass5();

	public POSItemClass6 getItemClass6();

	public POSItemClass7 getItemClass7();

	public POSItemClass8 getItemClass8();

	public POSItemClass9 getItemClass9();

	public POSItemClass10 getItemClass10();

}
