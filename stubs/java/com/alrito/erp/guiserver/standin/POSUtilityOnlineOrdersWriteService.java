// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.ServiceResponse;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderRequest;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderUpdateStatusRequest;
import com.alrito.modules.namapos.contracts.common.POSReadOnlineOrderResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * A call centre register sends orders for other registers ("POSOnlineOrder" records); the target
 * register reads the orders addressed to it that no status change ("POSOnlineOrderStatus") has
 * taken up yet.
 */
public class POSUtilityOnlineOrdersWriteService {
	private static final String ORDER_TYPE = "POSOnlineOrder";
	private static final String STATUS_TYPE = "POSOnlineOrderStatus";

	private final ERPDataStore store;

	POSUtilityOnlineOrdersWriteService(ERPDataStore store) {
		this.store = store;
	}

	public ServiceResponse writePOSOnlineOrder(SendRequest<POSOnlineOrderRequest> request) {
		if (request.getData().getRegisterId() == null || store.findById("NamaPOSRegister", request.getData().getRegisterId()) == null)
			throw ERPFaults.failure("No register with id {0}", request.getData().getRegisterId());
		store.keep(ORDER_TYPE, request.getData());
		return new ServiceResponse();
	}

	/** The new orders for the register with the given id. */
	public ListResult<POSReadOnlineOrderResponse> readPOSOnlineOrders(SendRequest<String> request) {
		List<String> takenUp = new ArrayList<>();
		for (ERPRecord status : store.records(STATUS_TYPE)) {
			List<String> ids = ((POSOnlineOrderUpdateStatusRequest) status.dto()).getIds();
			if (ids != null)
				takenUp.addAll(ids);
		}
		List<POSReadOnlineOrderResponse> orders = new ArrayList<>();
		for (ERPRecord record : store.records(ORDER_TYPE)) {
			POSOnlineOrderRequest order = (POSOnlineOrderRequest) record.dto();
			if (!ERPStandInServer.notEmpty(order.getRegisterId()) || !order.getRegisterId().equalsIgnoreCase(request.getData())
					|| takenUp.contains(order.getOrderId()))
				continue;
			POSReadOnlineOrderResponse response = new POSReadOnlineOrderResponse();
			response.setEntryId(order.getOrderId());
			response.setOrderJson(order.getOrderJson());
			orders.add(response);
		}
		return new ListResult<>(orders);
	}
}
