// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.contracts.common.dtos.requests.ListApprovalsRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOUserNotification;
import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/**
 * The notifications the server holds for users: {@code user-notifications.json} of the data folder,
 * a list of entries each naming its user ("userId") or employee ("employeeId"), a "subject" and the
 * "owner" document it is about.
 */
public class POSUtilityNotificationsService {
	private static final String NOTIFICATIONS_FILE = "user-notifications.json";

	private final ERPDataStore store;

	POSUtilityNotificationsService(ERPDataStore store) {
		this.store = store;
	}

	public ListResult<DTOUserNotification> fetchNotifications(SendRequest<ListApprovalsRequest> request) {
		List<DTOUserNotification> notifications = new ArrayList<>();
		Path file = store.getDataDir().resolve(NOTIFICATIONS_FILE);
		if (!Files.isRegularFile(file))
			return new ListResult<>(notifications);
		ListApprovalsRequest req = request.getData();
		try {
			for (JsonNode entry : store.getMapper().readTree(file.toFile())) {
				if (!matches(entry.path("userId").asText(null), req.getUserId())
						&& !matches(entry.path("employeeId").asText(null), req.getEmployeeId()))
					continue;
				DTOUserNotification notification = new DTOUserNotification();
				notification.setSubject(entry.path("subject").asText(null));
				notification.setOwner(store.getMapper().treeToValue(entry.get("owner"), EntityReferenceData.class));
				notifications.add(notification);
			}
		} catch (IOException e) {
			throw new UncheckedIOException(file.toString(), e);
		}
		return new ListResult<>(notifications);
	}

	private static boolean matches(String wanted, String given) {
		return wanted != null && given != null && wanted.equalsIgnoreCase(given);
	}
}
