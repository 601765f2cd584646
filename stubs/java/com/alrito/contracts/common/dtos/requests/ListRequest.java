// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos.requests;

import com.alrito.common.criteria.DTOCriteria;
import com.alrito.common.layout.Owner;

import java.util.List;

/**
 * Asks for one page of an entity type's records: filter, order, page and the columns to return.
 */
public class ListRequest extends ServiceRequest {
	private DTOCriteria criteria;
	private int startPage;
	private int pageSize;
	private String orderBy;
	private boolean ascending;
	private Owner owner;
	private List<String> displayedColumns;

	public void setCriteria(DTOCriteria criteria) {
		this.criteria = criteria;
	}

	public int getStartPage() {
		return startPage;
	}

	public void setStartPage(int startPage) {
		this.startPage = startPage;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public String getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(String orderBy) {
		this.orderBy = orderBy;
	}

	public boolean isAscending() {
		return ascending;
	}

	public void setAscending(boolean ascending) {
		this.ascending = ascending;
	}

	public void setOwner(Owner owner) {
		this.owner = owner;
	}

	public List<String> getDisplayedColumns() {
		return displayedColumns;
	}

	public void setDisplayedColumns(List<String> displayedColumns) {
		this.displayedColumns = displayedColumns;
	}
}
