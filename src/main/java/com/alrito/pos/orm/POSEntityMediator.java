/*
 * Coordinates saving and holding point-of-sale sales documents. saveOperation stamps the document,
 * checks stock overdraft for invoices, and gives a final code to documents that are neither held
 * nor payment-delayed. It then processes credit notes and coupons and checks return or replacement
 * quantities against the server. It refuses to re-save a completed document, and finally either
 * writes to the server first or saves locally and then syncs. holdInvoice checks lines,
 * permission, code, open shift and table reservation, turns the code into a draft code, and then
 * delegates to saveOperation with hold set. Failures build up in one POSResult, and a step that
 * fails returns it early.
 */
package com.alrito.pos.orm;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOGenericDimensions;
import com.alrito.modules.namapos.contracts.common.DTOCheckFromInvQtiesReq;
import com.alrito.modules.namapos.contracts.common.DTOINamaPOSHasSrcInvoice;
import com.alrito.modules.namapos.contracts.entities.DTOAbsPOSSalesDoc;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.supplychain.contracts.details.DTOStockIssueLine;
import com.alrito.modules.supplychain.contracts.dtos.DTOPOSOverDraftValidationRequest;
import com.alrito.modules.supplychain.contracts.entities.DTOStockIssue;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOInvItemRef;
import com.alrito.modules.supplychain.contracts.valueobjects.DTORawQuantity;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOUserQuantity;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSavingSettingsLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemQtyUpdateConfig;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSSavingSettings;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.domain.valueobjects.POSItemSpecificDimensions;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSConfigurationUtil;
import com.alrito.pos.util.POSEntityUtil;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSQuantitiesUtils;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSalesPriceUtil;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.POSWSClient;
import com.alrito.pos.util.PosSalesUtil;

import jakarta.xml.ws.WebServiceException;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class POSEntityMediator {
	/**
	 * The steps run in a fixed order and each returns the result at its first failure. T only
	 * types the DTO cast used for the server quantity check.
	 */
	public static <T extends DTOAbsPOSSalesDoc & DTOINamaPOSHasSrcInvoice> POSResult saveOperation(
			POSEntitySaveRequest saveReq) {
		// Dates, cash and user are stamped before any validation. No screen and no code-update
		// callback are passed here.
		updateSalesDocData(saveReq.hold, saveReq.paidCash, saveReq.remainingChange, saveReq.salesDoc,
				POSSettingsInfo.fetchConfiguration().getCurrentUser(), null, null);
		POSResult result = new POSResult();
		// The overdraft check reports through result instead of throwing, so result is inspected
		// right after.
		POSEntityMediator.checkOverDraftQuantitiesIfNeeded(saveReq.register, saveReq.salesDoc, saveReq.hold, result);
		if (result.isFailed())
			return result;
		if (ObjectChecker.isNotEmptyOrZero(saveReq.remainingChange))
			DisplayPoleConnectorUtil.writeRemainingMsg(saveReq.salesDoc);
		saveReq.salesDoc.updateShiftData(saveReq.register);
		// A draft code is replaced only when the document is being finalised. Held or
		// payment-delayed saves keep their draft code.
		if (saveReq.salesDoc.getCode().contains("draft")) {
			if (!saveReq.hold && !saveReq.delayPayment) {
				saveReq.salesDoc.setCode(POSCodeGenerator.generateInvoiceCode(saveReq.salesDoc.docType(), saveReq.register));
			}
		}
		// Credit notes and coupons are processed before anything is persisted, so a failure here
		// leaves nothing saved.
		saveReq.salesDoc.processCreditNotesAndCoupons(saveReq.register, saveReq.creditNoteInfos, saveReq.couponsInfoInPayments)
				.addToAccumulateResult(result);
		if (result.isFailed())
			return result;
		// Only documents built from an invoice are checked here, and only when not held.
		if ((saveReq.salesDoc instanceof IPOSDocFromInvoice) && !saveReq.hold) {
			IPOSDocFromInvoice invDoc = (IPOSDocFromInvoice) saveReq.salesDoc;
			if (POSConfigurationUtil.shouldCheckReturnAndReplacementOnServer(invDoc) && PosScene.connectionIsUp()) {
				String invCode = invDoc.getFromInvCode();
				T dto = (T) saveReq.salesDoc.toDTO();
				DTOCheckFromInvQtiesReq checkQties = new DTOCheckFromInvQtiesReq();
				checkQties.setDocument(dto);
				checkQties.setInvoiceCode(invCode);
				// With an empty source invoice code the server check is skipped and saving
				// continues.
				if (ObjectChecker.isNotEmptyOrNull(invCode)) {
					try {
						ServiceResponse response = POSWSClient.instance
								.checkInvRemainingQties(new SendRequest(checkQties));
						if (!response.succeded()) {
							result.failure("Invalid Quantities");
							result.failure(ResultDTO.findLeafFailureResults(response.getResult()));
							return result;
						}
					} catch (NaMaServiceExcepption e) {
						POSLogger.error(e);
						result.failure("Invalid Quantities");
						result.failure(ResultDTO.findLeafFailureResults(e.getFaultInfo()));
						result.setLog(e.getFaultInfo().getLog());
						return result;
					}
				}
			} else {
				// Reached when no server check is configured or the connection is down. It fails
				// only when local processing of returns and replacements is off (null counts as
				// off) and the connection is down.
				if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig()
						.getReturnAndReplaceInvoicesLocallyIfConnectionDown()) && PosScene.connectionIsDown()) {
					result.failure("Connection Failed");
					return result;
				}
			}
		}
		boolean fromDelayedPayment = ObjectChecker.isTrue(saveReq.salesDoc.getPaymentDelayed());
		AbsPOSSales invPersistedVersion = POSPersister.findByID(saveReq.salesDoc.getClass(), saveReq.salesDoc.getId());
		boolean fromHeldOrDelayPayment = invPersistedVersion != null
				&& (invPersistedVersion.getHold() || invPersistedVersion.getPaymentDelayed());
		// Example: a completed invoice already in the store, neither held nor delayed, saved again
		// with hold false, is rejected. A held or delayed stored copy, or a new hold, passes.
		if (!fromHeldOrDelayPayment && !ObjectChecker.isEmptyOrNull(invPersistedVersion) && !saveReq.hold
				&& !fromDelayedPayment) {
			result.failure("Invoice already saved before - check invoice code");
			return POSEntityMediator.errorMsgWhenEdit(result);
		}
		saveReq.salesDoc.setPaymentDelayed(saveReq.delayPayment);
		boolean saveToServerFirst = POSEntityMediator.shouldSendToNamaFirst(saveReq.register, saveReq.salesDoc,
				saveReq.hold);
		if (saveToServerFirst) {
			saveReq.salesDoc
					.writeDocToServerFirstThenPOS(saveReq.register, saveReq.creditNoteInfos)
					.addToAccumulateResult(result);
		} else {
			// Local save comes first. On failure, "Save Failed" is added and the server is not
			// contacted.
			POSPersister.saveOrUpdateWithActionHistory(saveReq.salesDoc).addToAccumulateResult(result);
			if (result.isFailed())
				return result.failure("Save Failed");
			// Saves with payment delayed stay local at this point; all other saves are pushed to
			// the server after the local write.
			boolean syncToServerAfterSave = !saveReq.delayPayment;
			if (syncToServerAfterSave)
				saveReq.salesDoc
						.writeDocToServer(saveReq.register, saveReq.couponsInfoInPayments, saveReq.creditNoteInfos, null, true);
		}
		return result;
	}

	/**
	 * Null remainingChange is stored as zero, while paidCash is stored as given, which may be null
	 * (holdInvoice passes null). The callback is optional and runs last, after the document is
	 * stamped.
	 */
	public static void updateSalesDocData(boolean hold, BigDecimal paidCash, BigDecimal remainingChange,
			AbsPOSSales salesDoc, POSUser currentUser, AbsPosSalesScreen salesScreen,
			Function<AbsPosSalesScreen, Void> updateSalesScreenCode) {
		salesDoc.setPaidCash(paidCash);
		salesDoc.setRemainingChange(ObjectChecker.toZeroIfNull(remainingChange));
		salesDoc.setHold(hold);
		salesDoc.setValueDate(new Date());
		salesDoc.setValueTime(new Date());
		POSResourcesUtil.updateDocDateAndTime(salesDoc);
		// A user already on the document is kept, so re-saving a held document does not replace
		// its original user.
		if (salesDoc.getCurrentUser() == null) {
			salesDoc.setCurrentUser(currentUser);			
		}		
		POSConfigurationUtil.useUserAsSalesmanIfNeeded(salesDoc, currentUser, Callback.NULL);
		salesDoc.getId();
		if(updateSalesScreenCode != null)
			updateSalesScreenCode.apply(salesScreen);
	}


	/**
	 * Skipped when no quantity-update config exists, when holding, or for anything other than an
	 * invoice. A WebServiceException during the check switches to the offline check on the same
	 * invoice.
	 */
	private static void checkOverDraftQuantitiesIfNeeded(POSRegistery register, AbsPOSSales salesDoc, boolean hold,
			POSResult result) {
		try {
			POSItemQtyUpdateConfig qtyUpdateConfig = POSQuantitiesUtils.qtyUpdateConfig();
			if (qtyUpdateConfig == null)
				return;
			if (hold)
				return;
			if (!(salesDoc instanceof POSSalesInvoice))
				return;
			checkQuantitiesOnline(register, qtyUpdateConfig, (POSSalesInvoice) salesDoc, result);
		} catch (WebServiceException e) {
			POSQuantitiesUtils.checkOverDraftQuantitiesOffline((POSSalesInvoice) salesDoc, result);
		}
	}

	/**
	 * Builds one stock issue from this invoice's lines plus the matching lines of held invoices.
	 * These are collected for its warehouse, location and distinct items, and the method passes
	 * its own id. The issue is sent to the server, and a server rejection becomes result messages
	 * that include the held quantity.
	 */
	private static void checkQuantitiesOnline(POSRegistery posRegistery, POSItemQtyUpdateConfig qtyUpdateConfig,
			POSSalesInvoice invoice, POSResult result) {
		List<POSSalesInvoice> invoices = PosSalesUtil.collectHoldInvoices(qtyUpdateConfig, invoice.getWarehouse(),
				invoice.getLocation(), invoice.getId(),
				invoice.getDetails().stream().map(AbsPOSSalesLine::getItem).distinct().collect(Collectors.toList()),
				result);
		DTOStockIssue issue = new DTOStockIssue();
		// This dimensions object is used for the issue header and is also set, as the same
		// instance, on every issue line.
		DTOGenericDimensions genericDims = POSGenericDims.toNamaGenericDims(posRegistery.getGenericDims());
		issue.setLegalEntity(genericDims.getLegalEntity());
		issue.setAnalysisSet(genericDims.getAnalysisSet());
		issue.setDepartment(genericDims.getDepartment());
		issue.setSector(genericDims.getSector());
		issue.setBranch(genericDims.getBranch());
		issue.setLocator(POSSavable.staticToReference(invoice.getLocation()));
		issue.setSubsidiary(EntityReferenceData.id(invoice.getSubsidiaryNamaType(),
				ObjectChecker.toStringOrEmpty(invoice.getSubsidiaryID())));
		issue.setWarehouse(POSSavable.staticToReference(invoice.getWarehouse()));
		issue.setCustomer(POSSavable.staticToReference(invoice.getCustomer()));
		issue.setValueDate(invoice.getValueDate());
		issue.setDetails(new ArrayList<>());
		// Adds the current invoice to the collected list so its own lines can match too; this
		// changes the list returned by collectHoldInvoices.
		invoices.add(invoice);
		List<POSSalesInvoiceLine> lines = invoices.stream().map(POSSalesInvoice::getDetails)
				.flatMap(Collection::stream).collect(Collectors.toList());
		Map<String, BigDecimal> itemQty = new HashMap<>();
		// Uses identity rather than equals, so a line matched by several invoice lines is added
		// once, while two distinct lines that compare equal are both added.
		Set<POSSalesInvoiceLine> addedLines = Collections.newSetFromMap(new IdentityHashMap<>());
		// Each line of this invoice pulls in every matching line, held or its own, not already
		// added as an issue line. Items with no match are skipped.
		for (POSSalesInvoiceLine invoiceLine : invoice.getDetails()) {
			List<POSSalesInvoiceLine> matchedItems = lines.stream()
					.filter(l -> POSQuantitiesUtils.areLinesMatched(qtyUpdateConfig, invoiceLine, l))
					.collect(Collectors.toList());
			if (ObjectChecker.isEmptyOrNull(matchedItems))
				continue;
			for (POSSalesInvoiceLine posSalesInvoiceLine : matchedItems) {
				if (!addedLines.add(posSalesInvoiceLine))
					continue;
				DTOStockIssueLine detail = new DTOStockIssueLine();
				issue.getDetails().add(detail);
				detail.setItem(
						DTOInvItemRef.fromItem(POSSavable.staticToReference(posSalesInvoiceLine.getItem())));
				detail.setQuantity(new DTOUserQuantity());
				detail.getQuantity().updateNulls();
				detail.getQuantity().getQuantity().setPrimeQty(POSQuantity.toDTORawQuantity(posSalesInvoiceLine.getQty()));
				// Base quantity is the unit's rate to the item's base unit times the prime
				// quantity. For example, a rate of 12 and a quantity of 2 give 24 base units.
				POSItem posItem = POSPersister.findByID(POSItem.class, posSalesInvoiceLine.getItem().getId().toString());
				BigDecimal units = POSSalesPriceUtil.calcRateToBase(posItem.getUnits(), posSalesInvoiceLine.getQty().getUom());
				DTORawQuantity rawQuantity = new DTORawQuantity();
				rawQuantity.setUom(POSSavable.staticToReference(posItem.getBaseUnit()));
				rawQuantity.setValue(units.multiply(detail.fetchPrimeQtyValue()));
				// The key is the item of the current invoice line, not of the matched line. All
				// matched lines (held and own) add into it. Example: own 2 plus held 3 with rate 1
				// gives 5.
				BigDecimal qtySoFar = itemQty.computeIfAbsent(invoiceLine.getItem().getId().toString(),
						k -> BigDecimal.ZERO);
				itemQty.put(invoiceLine.getItem().getId().toString(), qtySoFar.add(rawQuantity.getValue()));
				detail.getQuantity().setBaseQty(rawQuantity);
				detail.setSpecificDimensions(
						POSItemSpecificDimensions.toDTOItemSpecificDimensions(posSalesInvoiceLine.getItemDimensions()));
				detail.getSpecificDimensions()
						.setWarehouse(POSSavable.staticToReference(posSalesInvoiceLine.getWarehouse()));
				detail.getSpecificDimensions().setLocator(POSSavable.staticToReference(posSalesInvoiceLine.getLocation()));
				detail.setGenericDimensions(genericDims);
			}
		}
		DTOPOSOverDraftValidationRequest overDraftValidationRequest = new DTOPOSOverDraftValidationRequest();
		overDraftValidationRequest.setIssue(issue);
		overDraftValidationRequest.setRegisterCode(posRegistery.getCode());
		try {
			// A normal return leaves result untouched; insufficient stock reaches this code only
			// as a NaMaServiceExcepption.
			POSWSClient.instance.checkQuantitiesForPOS(new SendRequest(overDraftValidationRequest));
		} catch (NaMaServiceExcepption e) {
			adjustResultMessageIfNeeded(result, e, itemQty);
		}
	}

	/**
	 * Turns each leaf failure of the fault into a result entry, then copies the fault's log into
	 * the result.
	 */
	private static void adjustResultMessageIfNeeded(POSResult result, NaMaServiceExcepption e,
			Map<String, BigDecimal> itemQty) {
		List<ResultDTO> leafFailureResults = ResultDTO.findLeafFailureResults(e.getFaultInfo());
		for (ResultDTO leafFailure : leafFailureResults) {
			// Only this exact raw template gets the extra text. Every other leaf is passed through
			// with its own failed flag.
			if (ObjectChecker.areEqual(leafFailure.getRawMessage(),
					"Insufficient quantity for item {0} {1},Available Quantity is {2}, Reserved quantity is {3}")) {
				// Uses the summed base quantity from checkQuantitiesOnline for the item named in
				// the failure's "itemId". It is rounded to POSMoneyUtils.displayDecimalPlaces and
				// appended to both the Arabic and the English message, and the entry is marked
				// failed.
				BigDecimal holdQty = NaMaMath.round(itemQty.get(leafFailure.fetchExtraInfo("itemId")),
						POSMoneyUtils.displayDecimalPlaces);
				result.accumulate(leafFailure.getArabicMessage() + ", الكمية المعلقة: " + holdQty,
						leafFailure.getEnglishMessage() + ", Hold quantity: " + holdQty, true);
			} else {
				result.accumulate(leafFailure.getArabicMessage(), leafFailure.getEnglishMessage(),
						leafFailure.isFailed());
			}
		}
		result.setLog(e.getFaultInfo().getLog());
	}

	/**
	 * Returns true at once for a non-held document that comes from an invoice on the server.
	 * Otherwise it uses the register's saving settings, falling back to the configured invoice
	 * saving settings, and returns true if any settings line matches the document. With no
	 * settings it returns false.
	 */
	public static boolean shouldSendToNamaFirst(POSRegistery register, POSSavable savable, boolean hold) {
		if (savable instanceof IPOSDocFromInvoice && ((IPOSDocFromInvoice) savable).isFromInvoiceOnServer()
				&& !hold) {
			return true;
		}
		POSSavingSettings savingSettings = (POSSavingSettings) ObjectChecker
				.getFirstNotEmptyObj(register.getSavingSettings(), (POSSavingSettings) POSSavable
						.staticFromReference(POSResourcesUtil.fetchPOSConfig().getInvSavingSettings()));
		if (savingSettings == null)
			return false;
		// The lines are read from the copy fetched again by id, not from the object obtained
		// above.
		savingSettings = POSPersister.findByID(POSSavingSettings.class, savingSettings.getId());
		for (POSSavingSettingsLine line : savingSettings.getLines()) {
			if (line.matchesDocument(savable))
				return true;
		}
		return false;
	}

	/**
	 * Throws and catches at once so POSLogger records an exception with the current stack. It then
	 * adds a localised "Invalid Operation" failure and returns the same result object.
	 */
	public static POSResult errorMsgWhenEdit(POSResult result) {
		try {
			throw new RuntimeException("Invalid Operation");
		} catch (Exception ex) {
			POSLogger.error(ex);
			return result.failure(POSResourcesUtil.id("Invalid Operation"));
		}
	}

	/**
	 * posCode is checked for invoices; resiptCode is checked for returns and replacements.
	 */
	public static POSResult holdInvoice(POSRegistery posRegistery, AbsPOSSales salesDoc, String posCode,
			String resiptCode) {
		POSResult result = new POSResult();
		POSDocumentType docType = salesDoc.docType();
		// A document with neither details nor inventory lines cannot be held, unless it is a
		// reservation.
		if (ObjectChecker.areAllEmptyOrNull(salesDoc.fetchDetails(), salesDoc.fetchInvLines())
				&& POSEntityUtil.isNotReservation(docType)) {
			return result.failure("Empty Lines");
		}
		POSSecurityCapability canHoldInvoice = POSSecurityCapability.CanHoldInvoice;
		POSResult res = POSSecurityUtil.checkIfHasCapability(canHoldInvoice);
		if (!res.isFailed()) {
			// && binds tighter than ||, so each document type clause stands alone. It matches when
			// a stored document of that type already has this code and the code lacks "draft".
			if (POSEntityUtil.isInvoice(docType)
					&& ObjectChecker.isNotEmptyOrNull(POSPersister.findByCode(POSSalesInvoice.class, posCode))
					&& !posCode.contains("draft")
					|| POSEntityUtil.isReturn(docType)
							&& ObjectChecker.isNotEmptyOrNull(POSPersister.findByCode(POSSalesReturn.class, resiptCode))
							&& !resiptCode.contains("draft")
					|| POSEntityUtil.isReplacement(docType)
							&& ObjectChecker.isNotEmptyOrNull(POSPersister.findByCode(POSSalesReplacement.class, resiptCode))
							&& !resiptCode.contains("draft")) {
				// errorMsgWhenEdit always marks the result failed, so this branch always returns
				// with the draft hint added.
				errorMsgWhenEdit(result);
				if (result.isFailed()) {
					result.failure("Code must have {0} word", "draft");
					return result;
				}
			}
			if (ObjectChecker.isEmptyOrNull(POSResourcesUtil.fetchLastOpenShift(posRegistery))) {
				return result.failure("Please open shift firstly");
			}
			// Any type that is neither an invoice nor a replacement is looked up as
			// POSSalesReturn.
			Class<? extends AbsPOSSales> klass = POSSalesReturn.class;
			if (POSEntityUtil.isInvoice(docType)) {
				klass = POSSalesInvoice.class;
			}
			if (POSEntityUtil.isReplacement(docType)) {
				klass = POSSalesReplacement.class;
			}
			// Table reservation applies to every non-invoice and to invoices that are not split. A
			// split invoice may share a table with other held documents.
			if (ObjectChecker.isNotEmptyOrNull(salesDoc.calcTables())
					&& (!POSEntityUtil.isInvoice(docType)
							|| POSEntityUtil.isInvoice(docType) && !((POSSalesInvoice) salesDoc).getSplitInvoice())) {
				List<UUID> tablesIds = salesDoc.calcTables().stream().map(POSMasterFile::getId)
						.collect(Collectors.toList());
				// Finds at most one other held document of the same class that uses any of these
				// tables.
				List<?> holdWithSameTable = POSPersister.selectTop(klass,
						" where hold = true and id != :currentId and table.id in :tablesIds", 1,
						POSPersister.params("currentId", salesDoc.getId(), "tablesIds", tablesIds));
				if (ObjectChecker.isNotEmptyOrNull(holdWithSameTable)) {
					return result.failure("Reserved table");
				}
			}
			// The draft code is set before saving, so saveOperation's code generation (which runs
			// only when hold and delayPayment are both false) leaves it alone.
			String draftCode = POSCodeGenerator.calcDraftCode(klass, salesDoc.getCode());
			salesDoc.setCode(draftCode);
			salesDoc.setHold(true);
			salesDoc.setHoldTime(new Date());
			POSEntitySaveRequest saveRequest = new POSEntitySaveRequest();
			saveRequest.hold = true;
			// A hold carries no payment: null change becomes zero in updateSalesDocData, and the
			// empty lists give credit note and coupon processing nothing to do.
			saveRequest.paidCash = null;
			saveRequest.remainingChange = null;
			saveRequest.creditNoteInfos = new ArrayList<>();
			saveRequest.couponsInfoInPayments = new ArrayList<>();
			saveRequest.delayPayment = false;
			saveRequest.salesDoc = salesDoc;
			saveRequest.register = posRegistery;
			return POSEntityMediator.saveOperation(saveRequest);
		} else {
			return res;
		}
	}

}
