// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.services.base;

import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.requests.FindByBusinessCodeRequest;
import com.alrito.contracts.common.dtos.requests.FindByIDRequest;
import com.alrito.contracts.common.dtos.requests.ListRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListEntityResult;

/**
 * The ERP server's service for one entity type: read a record by id or code, list a page.
 */
public interface EntityService<D extends BaseEntityDTO, R> {
	GetResult<D> findByID(FindByIDRequest request);

	GetResult<D> findByBusinessCode(FindByBusinessCodeRequest request);

	ListEntityResult list(ListRequest request);
}
