package com.alrito.pos.domain.details;

import java.util.UUID;

/**
 * A table picked for a document in the tables dialogs: the table's id, code and names as shown
 * in the list. The document builds its own table lines from the id.
 */
public class PosTableLine {

	private UUID tableID;
	private String tableCode;
	private String tableName1;
	private String tableName2;

	public PosTableLine() {
	}

	public PosTableLine(UUID tableID) {
		this.tableID = tableID;
	}

	public UUID getTableID() {
		return tableID;
	}

	public void setTableID(UUID tableID) {
		this.tableID = tableID;
	}

	public String getTableCode() {
		return tableCode;
	}

	public void setTableCode(String tableCode) {
		this.tableCode = tableCode;
	}

	public String getTableName1() {
		return tableName1;
	}

	public void setTableName1(String tableName1) {
		this.tableName1 = tableName1;
	}

	public String getTableName2() {
		return tableName2;
	}

	public void setTableName2(String tableName2) {
		this.tableName2 = tableName2;
	}
}
