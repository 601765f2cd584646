// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.ServiceResponse;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;
import com.alrito.modules.commonbasic.contracts.entities.DTOCustomer;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderRequest;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderSearchResponse;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderUpdateStatusRequest;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;

/**
 * The online orders a call centre sends for a register ("POSOnlineOrder" records: the data folder's
 * and the ones sent) and their status changes (kept as "POSOnlineOrderStatus" records).
 */
public class POSUtilityOnlineOrdersService {
	private static final String ORDER_TYPE = "POSOnlineOrder";
	private static final String STATUS_TYPE = "POSOnlineOrderStatus";
	private static final String NEW_STATUS = "New";

	private final ERPDataStore store;

	POSUtilityOnlineOrdersService(ERPDataStore store) {
		this.store = store;
	}

	public ServiceResponse updatePOSOnlineOrderStatus(SendRequest<POSOnlineOrderUpdateStatusRequest> request) {
		store.keep(STATUS_TYPE, request.getData());
		return new ServiceResponse();
	}

	/**
	 * The orders of the customer with the given id (all orders when none is given), with the
	 * customer's name, the order's latest status and when the order came and last changed.
	 */
	public ListResult<POSOnlineOrderSearchResponse> searchForPOSOnlineOrders(SendRequest<String> request) {
		String customerId = request.getData();
		List<POSOnlineOrderSearchResponse> found = new ArrayList<>();
		List<ERPRecord> statuses = store.records(STATUS_TYPE);
		statuses.sort((a, b) -> a.onTime().compareTo(b.onTime()));
		for (ERPRecord record : store.records(ORDER_TYPE)) {
			POSOnlineOrderRequest order = (POSOnlineOrderRequest) record.dto();
			if (customerId != null && !customerId.equalsIgnoreCase(order.getCustomerId()))
				continue;
			POSOnlineOrderSearchResponse row = new POSOnlineOrderSearchResponse();
			ERPRecord customer = order.getCustomerId() == null ? null : store.findById("Customer", order.getCustomerId());
			row.setCustomerName(customer == null ? null : ((DTOCustomer) customer.dto()).getName1());
			row.setStatus(NEW_STATUS);
			row.setCreationDate(isoDateTime(record.onTime()));
			row.setLastUpdateDate(isoDateTime(record.onTime()));
			for (ERPRecord status : statuses) {
				POSOnlineOrderUpdateStatusRequest change = (POSOnlineOrderUpdateStatusRequest) status.dto();
				if (change.getIds() != null && change.getIds().stream().anyMatch(id -> Objects.equals(id, order.getOrderId()))) {
					row.setStatus(change.getStatus());
					row.setLastUpdateDate(isoDateTime(status.onTime()));
				}
			}
			found.add(row);
		}
		return new ListResult<>(found);
	}

	private static String isoDateTime(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(date);
	}
}
