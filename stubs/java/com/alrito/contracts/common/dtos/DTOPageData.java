// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.dtos;

/**
 * Paging of a listing: the current page (from 0), the page size and the number of pages. A page
 * size of 0 or less means no paging. The navigation methods move the current page within
 * 0..pagesCount-1 and return this object.
 */
public class DTOPageData {
	private int pageNumber;
	private int pageSize;
	private int pagesCount;

	public DTOPageData() {
	}

	public DTOPageData(int pageNumber, int pageSize) {
		this.pageNumber = pageNumber;
		this.pageSize = pageSize;
	}

	/** Every record, unpaged. */
	public static DTOPageData all() {
		return new DTOPageData(0, 0);
	}

	/** The first record only (the last one in a descending order). */
	public static DTOPageData lastRecord() {
		return new DTOPageData(0, 1);
	}

	public DTOPageData firstPage() {
		pageNumber = 0;
		return this;
	}

	public DTOPageData lastPage() {
		pageNumber = Math.max(0, pagesCount - 1);
		return this;
	}

	public DTOPageData nextPage() {
		if (pageNumber < pagesCount - 1)
			pageNumber++;
		return this;
	}

	public DTOPageData previousPage() {
		if (pageNumber > 0)
			pageNumber--;
		return this;
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPagesCount() {
		return pagesCount;
	}

	public void setPagesCount(int pagesCount) {
		this.pagesCount = pagesCount;
	}
}
