/*
 * Enumerates nine item code types; their declaration order fixes each constant's ordinal.
 */
package com.alrito.pos.domain.entities;

public enum POSItemCodeType {
	
	Revision ,
	
	UOM ,
	
	SizeAndColor ,

	Code ,

	AltCode ,
	
	CustomerCode ,
	
	ManfCode ,
	
	CustomerGroupCode,
	
	ManfGroupCode

}
