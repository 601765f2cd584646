// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.constants.DateWrapper;
import com.alrito.contracts.common.dtos.requests.FindByBusinessCodeRequest;
import com.alrito.contracts.common.dtos.requests.FindByIDRequest;
import com.alrito.contracts.common.dtos.requests.ListRequest;
import com.alrito.contracts.common.dtos.results.DTOTabularResult;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListEntityResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;

import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

/**
 * The service of one entity type: records by id or code, and pages of a listing, from the store.
 */
public class EntityServiceHandler {
	private final String entityType;
	private final ERPDataStore store;

	EntityServiceHandler(String entityType, ERPDataStore store) {
		this.entityType = entityType;
		this.store = store;
	}

	public GetResult<Object> findByID(FindByIDRequest request) {
		ERPRecord record = store.findById(entityType, request.getId());
		return new GetResult<>(record == null ? null : record.dto());
	}

	public GetResult<Object> findByBusinessCode(FindByBusinessCodeRequest request) {
		ERPRecord record = store.findByCode(entityType, request.getCode());
		return new GetResult<>(record == null ? null : record.dto());
	}

	/**
	 * One page of the entity's records, ordered by the requested column, each row holding the id
	 * and the requested columns.
	 */
	public ListEntityResult list(ListRequest request) {
		List<ERPRecord> records = new ArrayList<>(store.records(entityType));
		if (request.getOrderBy() != null && !request.getOrderBy().isBlank()) {
			Comparator<ERPRecord> order = Comparator.comparing(r -> comparable(property(r.dto(), request.getOrderBy())),
					Comparator.nullsFirst(Comparator.naturalOrder()));
			records.sort(request.isAscending() ? order : order.reversed());
		}
		int pageSize = request.getPageSize();
		int from = pageSize > 0 ? Math.min(records.size(), Math.max(0, request.getStartPage()) * pageSize) : 0;
		int to = pageSize > 0 ? Math.min(records.size(), from + pageSize) : records.size();
		ListEntityResult result = new ListEntityResult();
		for (ERPRecord record : records.subList(from, to)) {
			DTOTabularResult row = new DTOTabularResult();
			row.put("id", record.id());
			if (request.getDisplayedColumns() != null)
				for (String column : request.getDisplayedColumns())
					row.put(column, cellValue(property(record.dto(), column)));
			result.getPage().add(row);
		}
		return result;
	}

	/** Dates travel in listings wrapped, as the listing's readers expect them. */
	private static Object cellValue(Object value) {
		return value instanceof Date date ? new DateWrapper(date) : value;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private static Comparable<Object> comparable(Object value) {
		if (value == null)
			return null;
		return value instanceof Comparable c ? c : (Comparable) String.valueOf(value);
	}

	private static Object property(Object dto, String name) {
		try {
			for (PropertyDescriptor p : Introspector.getBeanInfo(dto.getClass()).getPropertyDescriptors()) {
				if (p.getName().equals(name) && p.getReadMethod() != null)
					return p.getReadMethod().invoke(dto);
			}
			return null;
		} catch (IntrospectionException | IllegalAccessException | InvocationTargetException e) {
			throw new IllegalStateException(e);
		}
	}
}
