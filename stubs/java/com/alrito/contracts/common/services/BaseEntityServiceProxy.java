// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.contracts.common.services;

import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.requests.FindByBusinessCodeRequest;
import com.alrito.contracts.common.dtos.requests.FindByIDRequest;
import com.alrito.contracts.common.dtos.requests.ListRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListEntityResult;
import com.alrito.contracts.common.services.base.EntityService;
import com.alrito.erp.guiserver.ServiceUtility;

/**
 * Client side of an entity type's service: each call goes to the server as an operation of the
 * entity's service (named by its entity type).
 */
public class BaseEntityServiceProxy<D extends BaseEntityDTO, R> implements EntityService<D, R> {
	private final String entityType;

	public BaseEntityServiceProxy(String entityType) {
		this.entityType = entityType;
	}

	@Override
	@SuppressWarnings("unchecked")
	public GetResult<D> findByID(FindByIDRequest request) {
		return (GetResult<D>) ServiceUtility.callEntityService(entityType, "findByID", request);
	}

	@Override
	@SuppressWarnings("unchecked")
	public GetResult<D> findByBusinessCode(FindByBusinessCodeRequest request) {
		return (GetResult<D>) ServiceUtility.callEntityService(entityType, "findByBusinessCode", request);
	}

	@Override
	public ListEntityResult list(ListRequest request) {
		return (ListEntityResult) ServiceUtility.callEntityService(entityType, "list", request);
	}
}
