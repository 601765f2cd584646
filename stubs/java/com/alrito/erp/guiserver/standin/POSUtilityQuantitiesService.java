// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPOSItemQtyUpdater;
import com.alrito.modules.namapos.contracts.requests.POSItemQtyRequest;
import com.alrito.modules.namapos.contracts.requests.POSItemQtyResponse;
import com.alrito.modules.namapos.contracts.requests.POSQuantitiesUpdaterReadRequest;
import com.alrito.modules.supplychain.contracts.details.DTOStockIssueLine;
import com.alrito.modules.supplychain.contracts.dtos.DTOPOSOverDraftValidationRequest;
import com.fasterxml.jackson.core.type.TypeReference;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * The stock quantities the server holds for the registers: {@code item-quantities.json} of the data
 * folder, a list of item quantity records (item, warehouse, current quantity, last update time).
 */
public class POSUtilityQuantitiesService {
	private static final String QUANTITIES_FILE = "item-quantities.json";

	private final ERPDataStore store;

	POSUtilityQuantitiesService(ERPDataStore store) {
		this.store = store;
	}

	/** The records updated after the request's date, oldest first, at most a page of them. */
	public ListResult<DTONamaPOSItemQtyUpdater> listCurrentPOSQuantities(SendRequest<POSQuantitiesUpdaterReadRequest> request) {
		POSQuantitiesUpdaterReadRequest req = request.getData();
		List<DTONamaPOSItemQtyUpdater> page = new ArrayList<>();
		for (DTONamaPOSItemQtyUpdater record : quantities()) {
			if (req.getFromDate() != null && !record.getLastUpdateTime().after(req.getFromDate()))
				continue;
			if (req.getPageSize() > 0 && page.size() >= req.getPageSize())
				break;
			page.add(record);
		}
		return new ListResult<>(page);
	}

	/**
	 * Sums the issue's base quantities per item and warehouse and fails, with the server's message,
	 * for each item whose quantity on hand does not cover them.
	 */
	public ServiceResponse checkQuantitiesForPOS(SendRequest<DTOPOSOverDraftValidationRequest> request) {
		Map<String, BigDecimal> required = new LinkedHashMap<>();
		Map<String, DTOStockIssueLine> lineOf = new LinkedHashMap<>();
		for (DTOStockIssueLine line : request.getData().getIssue().getDetails()) {
			String key = key(line.getItem().getItem().getId(),
					line.getSpecificDimensions().getWarehouse() == null ? null : line.getSpecificDimensions().getWarehouse().getId());
			required.merge(key, line.getQuantity().getBaseQty().getValue(), BigDecimal::add);
			lineOf.putIfAbsent(key, line);
		}
		ResultDTO failure = null;
		List<DTONamaPOSItemQtyUpdater> records = quantities();
		for (Map.Entry<String, BigDecimal> entry : required.entrySet()) {
			DTOStockIssueLine line = lineOf.get(entry.getKey());
			BigDecimal available = onHand(records, entry.getKey());
			if (available.compareTo(entry.getValue()) >= 0)
				continue;
			ResultDTO leaf = ResultDTO.fail("Insufficient quantity for item {0} {1},Available Quantity is {2}, Reserved quantity is {3}",
					line.getItem().getItemCode(), "", available, BigDecimal.ZERO);
			leaf.getExtraInfo().put("itemId", line.getItem().getItem().getId());
			if (failure == null)
				failure = ResultDTO.fail();
			failure.getDetails().add(leaf);
		}
		if (failure != null)
			throw new NaMaServiceExcepption(failure);
		return new ServiceResponse();
	}

	/** Each asked item's quantity on hand in the asked warehouse (0 when the file holds none). */
	public ListResult<POSItemQtyResponse> fetchItemQty(SendRequest<POSItemQtyRequest> request) {
		POSItemQtyRequest req = request.getData();
		List<DTONamaPOSItemQtyUpdater> records = quantities();
		List<POSItemQtyResponse> answer = new ArrayList<>();
		for (String itemId : req.getItemIds()) {
			POSItemQtyResponse response = new POSItemQtyResponse();
			response.setItemId(itemId);
			response.setQty(onHand(records, key(itemId, req.getWarehouseId())));
			answer.add(response);
		}
		return new ListResult<>(answer);
	}

	/** The quantity on hand of the records of one item and warehouse (a {@link #key}). */
	private static BigDecimal onHand(List<DTONamaPOSItemQtyUpdater> records, String key) {
		BigDecimal onHand = BigDecimal.ZERO;
		for (DTONamaPOSItemQtyUpdater record : records) {
			String warehouse = record.getSpecificDimensions() == null || record.getSpecificDimensions().getWarehouse() == null
					? null : record.getSpecificDimensions().getWarehouse().getId();
			if (key(record.getItem().getId(), warehouse).equalsIgnoreCase(key))
				onHand = onHand.add(record.getCurrentQty());
		}
		return onHand;
	}

	private static String key(String itemId, String warehouseId) {
		return Objects.toString(itemId).toLowerCase() + "#" + Objects.toString(warehouseId).toLowerCase();
	}

	private List<DTONamaPOSItemQtyUpdater> quantities() {
		Path file = store.getDataDir().resolve(QUANTITIES_FILE);
		if (!Files.isRegularFile(file))
			return List.of();
		try {
			List<DTONamaPOSItemQtyUpdater> list = new ArrayList<>(store.getMapper().readValue(file.toFile(),
					new TypeReference<List<DTONamaPOSItemQtyUpdater>>() {
					}));
			list.sort(Comparator.comparing(DTONamaPOSItemQtyUpdater::getLastUpdateTime));
			return list;
		} catch (IOException e) {
			throw new UncheckedIOException(file.toString(), e);
		}
	}
}
