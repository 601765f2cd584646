package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.namapos.contracts.common.DTOPOSReturnOnServer;
import com.alrito.modules.namapos.contracts.common.DTOPOSReturnOnServerLine;
import com.alrito.namacontrols.NamaConfirmationDialog;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSSalesReturn;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import javafx.event.Event;
import javafx.stage.Stage;

/**
 * Guards opening and deleting sales returns that are still pending server confirmation, by checking
 * whether the return already exists on the server and matches the local one.
 */
public class POSPendingReturnUtil {

	/**
	 * Unknown covers a failed call, a missing result and an exception.
	 */
	private enum ServerState {
		NotFound, SameOnServer, DifferentOnServer, Unknown
	}

	private record ServerCheck(ServerState state, String serverDocCode) {
	}

	/**
	 * Returns true when the document is not a pending return or the return is not found on the
	 * server. Otherwise the open is refused: a matching server return is offered for confirmation,
	 * any other outcome is reported as an error.
	 */
	public static boolean canOpen(AbsPOSSales doc, Stage stage) {
		final AbsPOSSales pending = findPendingReturn(doc);
		if (pending == null) {
			return true;
		}
		final ServerCheck check = checkOnServer(pending);
		if (check.state() == ServerState.NotFound) {
			return true;
		}
		if (check.state() == ServerState.SameOnServer) {
			confirmSavedOnServer(pending, check, stage);
		} else {
			showCheckFailure(pending, check, stage);
		}
		return false;
	}

	/**
	 * Returns true when the document is not a pending return, or when it is not found on the server
	 * and the user confirms the deletion. Otherwise the deletion is refused with an error.
	 */
	public static boolean canDelete(AbsPOSSales doc, Stage stage, Event e) {
		final AbsPOSSales pending = findPendingReturn(doc);
		if (pending == null) {
			return true;
		}
		final ServerCheck check = checkOnServer(pending);
		if (check.state() == ServerState.NotFound) {
			final var msg = POSResourcesUtil.id("deletePendingReturnNotOnServer", pending.getCode());
			return NamaConfirmationDialog.showDialogAndWait(msg, null, e);
		}
		if (check.state() == ServerState.SameOnServer) {
			// Deletion is refused even when the server copy matches; the user is pointed to
			// opening it to confirm instead.
			POSErrorAndInfoMessagesUtil.showError(new POSResult()
					.failure("pendingReturnOnServerOpenToConfirm", pending.getCode(), check.serverDocCode()), stage);
		} else {
			showCheckFailure(pending, check, stage);
		}
		return false;
	}

	/**
	 * The locally saved version of a sales return that is pending server confirmation, or null when
	 * the document is not such a return.
	 */
	private static AbsPOSSales findPendingReturn(AbsPOSSales doc) {
		// Other document types and unsaved documents without an ID skip the server check.
		if (!(doc instanceof POSSalesReturn) || doc.getId() == null) {
			return null;
		}
		// The saved copy is re-read so the pending flag comes from what is persisted, not from
		// unsaved edits.
		final AbsPOSSales local = POSPersister.findByID(doc.getClass(), doc.getId());
		if (local == null || ObjectChecker.isFalseOrNull(local.getPendingServerConfirmation())) {
			return null;
		}
		return local;
	}

	private static ServerCheck checkOnServer(AbsPOSSales pending) {
		try {
			String id = ServerStringUtils.toUUIDStr(pending.getId());
			final GetResult<DTOPOSReturnOnServer> response = POSWSClient.instance
					.findPOSReturnOnServer(new SendRequest(id));
			// A failed result or missing data gives Unknown, which both callers treat as a refusal
			// with a check-failed message.
			if ((response.getResult() != null && response.getResult().isFailed()) || response.getData() == null) {
				return new ServerCheck(ServerState.Unknown, null);
			}
			final DTOPOSReturnOnServer dto = response.getData();
			if (!dto.foundOnServer()) {
				return new ServerCheck(ServerState.NotFound, null);
			}
			final ServerState state = sameItemsAndQuantities(pending, dto) ? ServerState.SameOnServer
					: ServerState.DifferentOnServer;
			return new ServerCheck(state, dto.getServerDocCode());
		} catch (Exception e) {
			POSLogger.error(e);
			return new ServerCheck(ServerState.Unknown, null);
		}
	}

	/**
	 * The two lists must have the same items and quantities, in any order, merging same-item lines
	 * on each side (compared by the resolved item ID).
	 */
	private static boolean sameItemsAndQuantities(AbsPOSSales pending, DTOPOSReturnOnServer serverDoc) {
		final Map<UUID, BigDecimal> localQty = new HashMap<>();
		for (AbsPOSSalesLine line : pending.fetchDetails()) {
			final POSItem item = findLineItem(line);
			// Lines whose item cannot be resolved are left out of the comparison.
			if (item != null) {
				// Local quantities are taken as absolute values, so lines of -2 and -3 for one
				// item sum to 5 and match a server line of 5. Server quantities are not made
				// absolute, and a null counts as zero.
				localQty.merge(item.getId(), line.getQty().getValue().abs(), BigDecimal::add);
			}
		}
		final Map<UUID, BigDecimal> serverQty = new HashMap<>();
		for (DTOPOSReturnOnServerLine line : serverDoc.getLines()) {
			serverQty.merge(ServerStringUtils.strToUUID(line.getItemId()), ObjectChecker.toZeroIfNull(line.getQuantity()),
					BigDecimal::add);
		}
		// Matching key sets also ensure that serverQty.get below never returns null.
		if (!localQty.keySet().equals(serverQty.keySet())) {
			return false;
		}
		return localQty.entrySet().stream()
				.allMatch(e -> e.getValue().compareTo(serverQty.get(e.getKey())) == 0);
	}

	private static POSItem findLineItem(AbsPOSSalesLine line) {
		if (ObjectChecker.isEmptyOrNull(line.getItemCode())) {
			return null;
		}
		// An item already on the line wins; otherwise it is looked up by the actual code, falling
		// back to the item code.
		if (ObjectChecker.isNotEmptyOrNull(line.getItem())) {
			return line.getItem();
		}
		return POSPersister.findByCode(POSItem.class,
				ObjectChecker.getFirstNotEmptyObj(line.getItemActualCode(), line.getItemCode()));
	}

	private static void confirmSavedOnServer(AbsPOSSales pending, ServerCheck check, Stage stage) {
		final var msg = POSResourcesUtil.id("pendingReturnAlreadyOnServer", pending.getCode(),
				check.serverDocCode());
		// Declining leaves the return pending, and the open is still refused.
		if (!NamaConfirmationDialog.showDialogAndWait(msg, null, null)) {
			return;
		}
		final POSResult result;
		try {
			result = pending.confirmSavedOnServer();
		} catch (Exception e) {
			POSLogger.error(e);
			POSErrorAndInfoMessagesUtil.showError(new POSResult().failure(POSResourcesUtil.id("Save Failed")), stage);
			return;
		}
		if (result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, stage);
		} else {
			POSErrorAndInfoMessagesUtil.showInfo(POSResourcesUtil.id("pendingReturnConfirmed", pending.getCode()),
					stage);
		}
	}

	private static void showCheckFailure(AbsPOSSales pending, ServerCheck check, Stage stage) {
		// Only DifferentOnServer carries a server code to show; Unknown has none.
		final var msg = check.state() == ServerState.DifferentOnServer
				? POSResourcesUtil.id("pendingReturnDiffersOnServer", pending.getCode(), check.serverDocCode())
				: POSResourcesUtil.id("pendingReturnServerCheckFailed", pending.getCode());
		POSErrorAndInfoMessagesUtil.showError(new POSResult().failure(msg), stage);
	}
}
