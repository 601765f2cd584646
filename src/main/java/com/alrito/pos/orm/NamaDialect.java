/*
 * Declares how a column type name is registered for an SQL type code, with or without a capacity
 * limit.
 */
package com.alrito.pos.orm;

public interface NamaDialect {
	
	public void registerColumnType(
			int code, 
			String name);
	
	public void registerColumnType(
			int code, 
			long capacity,
			String name);
	
}
