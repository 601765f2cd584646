/*
 * Decides whether a user holds a POSSecurityCapability, and when the check fails may let a
 * different user approve the action through a dialog. Each check runs through the private userCan
 * and then fetchUserCapability. On failure, showSecurityDialog opens the dialog only for
 * capabilities listed in the POS config, and logs an approval as a persisted POSActionLine. The
 * static lastLoginCapabilityAdmin is shared across all calls: userCan sets it whenever a user
 * other than the current one passes a check, updateDiscountApplierIfNeeded reads it, and the
 * private addActionLine clears it.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.contracts.details.DTOPosConfigRequestAuthorizationLine;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.details.POSActionLine;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;

import java.util.Date;
import java.util.List;

public class POSSecurityUtil {

	/**
	 * Last user, other than the logged-in one, who passed a capability check. It is null again
	 * once an approval has been recorded.
	 */
	private static POSUser lastLoginCapabilityAdmin = null;

	/**
	 * Passes a null document, so an approval skips the discount-applier update and the action line
	 * carries no doc type, code or id.
	 */
	public static POSResult checkIfHasCapabilityForNewDoc(POSSecurityCapability capability) {
		return checkIfHasCapability(POSResourcesUtil.currentScreen, null, capability);
	}

	public static POSResult checkIfHasCapability(POSSecurityCapability capability) {
		IHasToolBar screen = POSResourcesUtil.currentScreen;
		return checkIfHasCapability(screen, screen.document(), capability); // this method is used for
																			// current
																			// doc
	}

	/**
	 * Because the id passed equals the current user's id, userCan reuses the current user and does
	 * not re-check the password. showSecurityDialog can flip the same result object to succeeded,
	 * so callers must read the result only after this returns.
	 */
	public static <T extends POSMasterFile & IPOSDocFile> POSResult checkIfHasCapability(IHasToolBar screen, T doc, POSSecurityCapability capability) {
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		POSResult result = userCan(currentUser.getUserId(), currentUser.getPassword(), capability);
		if (result.isSucceeded()) {
			return result;
		}
		showSecurityDialog(screen, doc, capability, result, currentUser, false);
		return result;
	}

	/**
	 * The capability id is stored in English through idToEnglish. The doc fields are filled only
	 * when doc is not null, and the current user is taken from the configuration at the time of
	 * the call.
	 */
	public static void addActionLine(String capability, POSMasterFile doc, Date actionDate, POSUser authorizedUser) {
		POSActionLine line = new POSActionLine();
		line.setCapability(POSResourcesUtil.idToEnglish(capability));
		line.setActionDate(actionDate);
		line.assignIds();
		if (doc != null) {
			line.setDocType(doc.calcNamaEntityType());
			line.setDocCode(doc.getCode());
			line.setDocId(doc.getId());
		}
		line.setCurrentUser(POSSettingsInfo.fetchConfiguration().getCurrentUser());
		line.setAuthorizedUser(authorizedUser);
		POSPersister.saveOrUpdate(line);
	}

	/**
	 * Stamps the line with the current time. It then clears lastLoginCapabilityAdmin, which is why
	 * updateDiscountApplierIfNeeded must run before this.
	 */
	private static void addActionLine(POSSecurityCapability capability, POSMasterFile doc, POSUser authorizedUser) {
		addActionLine(capability.name(), doc, new Date(), authorizedUser);
		// forget the admin who authorized this action once it has been recorded
		setLastLoginCapabilityAdmin(null);
	}

	/**
	 * Acts only for CanMakeDocDisc on a POSSalesInvoice when getConsiderMaxDiscountFromApplier is
	 * true. For example, a document discount approved by another user sets that user's employee id
	 * as the invoice's discount applier.
	 */
	private static void updateDiscountApplierIfNeeded(AbsPOSSales salesDoc, POSSecurityCapability capability) {
		if (ObjectChecker.areNotEqual(capability, POSSecurityCapability.CanMakeDocDisc)) {
			return;
		}
		if (!(salesDoc instanceof POSSalesInvoice)) {
			return;
		}
		if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getConsiderMaxDiscountFromApplier())) {
			return;
		}
		((POSSalesInvoice) salesDoc).setDiscountApplier(getLastLoginCapabilityAdmin().getEmpId());
	}

	public static POSResult userCan(POSSecurityCapability capability) {
		return userCan(capability, false);
	}

	/**
	 * With no user logged in it fails with "User not logged in" and never reaches the per-user
	 * checks.
	 */
	public static POSResult userCan(POSSecurityCapability capability, boolean ignoreAllCapabilitiesOption) {
		if (POSSettingsInfo.fetchConfiguration().getCurrentUser() == null) {
			POSResult posResult = new POSResult();
			posResult.failure(String.format("User not logged in"));
			return posResult;
		}
		return userCan(POSSettingsInfo.fetchConfiguration().getCurrentUser().getUserId(),
				POSSettingsInfo.fetchConfiguration().getCurrentUser().getPassword(), capability, ignoreAllCapabilitiesOption);
	}

	public static POSResult userCan(String userId, String password, POSSecurityCapability capability) {
		return userCan(userId, password, capability, false);
	}

	/**
	 * A userId equal to the current user's id skips authentication. Any other id goes through
	 * LoginUtil.authenticateUser, which receives the same result object that is then handed on and
	 * returned.
	 */
	public static POSResult userCan(String userId, String password, POSSecurityCapability capability, boolean ignoreAllCapabilitiesOption) {
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		POSResult result = new POSResult();
		POSUser user = null;
		if (ObjectChecker.areEqual(currentUser.getUserId(), userId)) {
			user = currentUser;
		} else {
			user = LoginUtil.authenticateUser(userId, password, result);
		}
		return userCan(user, capability, ignoreAllCapabilitiesOption, currentUser, result);
	}

	/**
	 * Takes the user object as given, with no id or password check.
	 */
	public static POSResult userCan(POSUser user, POSSecurityCapability capability, boolean ignoreAllCapabilitiesOption) {
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		return userCan(user, capability, ignoreAllCapabilitiesOption, currentUser, new POSResult());
	}

	/**
	 * An empty or null user fails with "Wrong user name or password". A user lacking the
	 * capability fails with the translated message followed by the translated capability name. On
	 * success only a user different from currentUser is remembered as lastLoginCapabilityAdmin.
	 */
	private static POSResult userCan(POSUser user, POSSecurityCapability capability, boolean ignoreAllCapabilitiesOption, POSUser currentUser, POSResult result) {
		if (ObjectChecker.isNotEmptyOrNull(user)) {
			if (fetchUserCapability(capability, user, ignoreAllCapabilitiesOption)) {
				result.setFailed(false);
				if (ObjectChecker.areNotEqual(user, currentUser)) {
					lastLoginCapabilityAdmin = user;
				}
			} else {
				result.failure(POSResourcesUtil.id("This user has not this capability") + " - " + POSResourcesUtil.id(capability.name()));
			}
		} else {
			result.failure("Wrong user name or password");
		}
		return result;
	}

	/**
	 * Checks in order: no security profile means false. getAllCapabilities true grants everything
	 * unless ignoreAllCapabilitiesOption is set. A capability-list entry whose name equals the
	 * enum name grants it. Only then is the per-capability flag consulted.
	 */
	private static boolean fetchUserCapability(POSSecurityCapability capability, POSUser user, boolean ignoreAllCapabilitiesOption) {
		if (ObjectChecker.isEmptyOrNull(user.getSecurity())) {
			return false;
		}
		if (ObjectChecker.isTrue(user.getSecurity().getAllCapabilities()) && !ignoreAllCapabilitiesOption) {
			return true;
		}
		if (user.getSecurity().getCapabilities().stream().anyMatch(c -> ObjectChecker.areEqual(c.getCapability(), capability.name()))) {
			return true;
		}
		// Cases wrapped in isTrue need an explicit true. Cases wrapped in isFalseOrNull read a
		// prevent, deactivate or current-shift-only flag, so a null flag means allowed:
		// CanReorderSalesColumns is true when getPreventReorderColumns is null or false.
		switch (capability) {
			case CanEditItemCode:
				return user.getSecurity().getCanEditItemCode();
			case CanCancelSalesLine:
				return user.getSecurity().getCanCancelSalesLine();
			case CanDepreciateSalesLine:
				return user.getSecurity().getCanDepreciateSalesLine();
			case CanEditPrice:
				return user.getSecurity().getCanEditItemPrice();
			case CanEditDeliveryCost:
				return user.getSecurity().getCanEditDeliveryCost();
			case CanEditQty:
				return user.getSecurity().getCanEditLineQty();
			case CanMakeLineDisc:
				return user.getSecurity().getCanMakeLineDisc();
			case CanMakeDocDisc:
				return user.getSecurity().getCanMakeDocDisc();
			case CanCancelInvoiceBeforeSave:
				return user.getSecurity().getCanCancelInvoiceBeforeSave();
			case CanMakePayments:
				return user.getSecurity().getCanMakePaymentDoc();
			case CanMakeReceipts:
				return user.getSecurity().getCanMakeReceiptDoc();
			case CanOpenCloseShift:
				return user.getSecurity().getCanOpenCloseShifts();
			case CanEditSettings:
				return user.getSecurity().getCanEditSettings();
			case CanMakeReturnWithoutInvoice:
				return user.getSecurity().getCanReturnWithoutInvoice();
			case CanInquireForPrice:
				return user.getSecurity().getCanInquireForPrices();
			case CanMakeCashCount:
				return user.getSecurity().getCanMakeCashCount();
			case CanDeleteHold:
				return user.getSecurity().getCanDeleteHeldInvoices();
			case CanEditSalesUom:
				return user.getSecurity().getCanEditSalesUom();
			case CanHoldInvoice:
				return user.getSecurity().getCanHoldInvoice();
			case CanOpenCashDrawer:
				return user.getSecurity().getCanOpenCashDrawer();
			case CanAddCustomer:
				return user.getSecurity().getCanAddCustomer();
			case CanOpenOldInvoice:
				return user.getSecurity().getCanOpenOldInvoice();
			case CanPayWithCreditVal:
				return user.getSecurity().getCanPayWithCreditVal();
			case CanEditItemDims:
				return user.getSecurity().getCanEditItemDims();
			case CanEditFreeItemDims:
				return user.getSecurity().getCanEditFreeItemDims();
			case CanReplaceWithoutInvoice:
				return user.getSecurity().getCanReplaceWithoutInvoice();
			case CanViewAccountant:
				return user.getSecurity().getCanViewAccountantBalance();
			case CanPrintFullInvoice:
				return user.getSecurity().getCanPrintFullInvoice();
			case CanEditSalesMan:
				return user.getSecurity().getCanEditSalesMan();
			case CanMakeLineTaxes:
				return user.getSecurity().getCanMakeLineTaxes();
			case CanCloseAnotherUserShift:
				return user.getSecurity().getCanCloseAnotherUserShift();
			case CanEditInvoiceClassification:
				return user.getSecurity().getCanEditInvoiceClassification();
			case CanSearchOnItemCode:
				return user.getSecurity().getCanSearchOnItemCode();
			case CanSearchOnInvoiceInReturnAndReplacement:
				return user.getSecurity().getCanSearchOnInvInRetAndRepl();
			case CanMakeReplacement:
				return user.getSecurity().getCanMakeReplacement();
			case CanMakeReturn:
				return user.getSecurity().getCanMakeReturn();
			case CanShowDataTransferErrors:
				return user.getSecurity().getCanShowDataTransferErrors();
			case CanSearchByInvCodePart:
				return user.getSecurity().getCanSearchByInvoiceCodePart();
			case CanUseCalculator:
				return user.getSecurity().getCanUseCalculator();
			case CanUseKeyBoard:
				return user.getSecurity().getCanUseKeyBoard();
			case CanShowPaymentsDetails:
				return user.getSecurity().getCanShowPaymentsDetails();
			case CanMakeStockTransferReq:
				return user.getSecurity().getCanMakeStockTransferReq();
			case CanGiveFreeItems:
				return user.getSecurity().getCanGiveFreeItems();
			case CanShowFieldIds:
				return user.getSecurity().getCanShowFieldIds();
			case CanEditServiceItemPrice:
				return user.getSecurity().getCanEditServiceItemPrice();
			case CanCancelTaxes:
				return user.getSecurity().getCanCancelTaxes();
			case CanSearchOnCustomers:
				return user.getSecurity().getCanSearchOnCustomers();
			case CanRePrintDocuments:
				return user.getSecurity().getCanRePrintDocuments();
			case CanEditReturnUnitPrice:
				return user.getSecurity().getCanEditReturnUnitPrice();
			case CanEditReturnDiscOrTax:
				return user.getSecurity().getCanEditReturnDiscOrTax();
			case CanReorderSalesColumns:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getPreventReorderColumns());
			case CanResizeSalesColumns:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getPreventResizeColumns());
			case CanViewNotification:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getPreventViewNotifications());
			case CanReturnInAnotherUserShift:
				return ObjectChecker.isTrue(user.getSecurity().getCanReturnInAnotherUserShift());
			case CanReplaceInAnotherUserShift:
				return ObjectChecker.isTrue(user.getSecurity().getCanReplaceInAnotherUserShift());
			case CanUseAnotherUserShift:
				return ObjectChecker.isTrue(user.getSecurity().getCanUseAnotherUserShift());
			case CanUseShortcuts:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getDeactivateShortcuts());
			case CanUseCriticalMethods:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getPreventUsingCriticalMethods());
			case CanUserFractionDiscounts:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getPreventFractionDiscount());
			case CanEditCustomer:
				return ObjectChecker.isTrue(user.getSecurity().getCanEditCustomer());
			case CanDelayInvoicePayment:
				return ObjectChecker.isTrue(user.getSecurity().getCanDelayInvoicePayment());
			case CanReceiptFromPurchaseInv:
				return ObjectChecker.isTrue(user.getSecurity().getCanReceiptFromPurchaseInv());
			case CanReceiptFromStockTransfer:
				return ObjectChecker.isTrue(user.getSecurity().getCanReceiptFromStockTransfer());
			case CanReceiptWithoutOriginDoc:
				return ObjectChecker.isTrue(user.getSecurity().getCanReceiptWithoutOriginDoc());
			case ShowAllInvoices:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getShowCurrentShiftInvoicesOnly());
			case ShowAllPayments:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getShowCurrentShiftPaymentsOnly());
			case ShowAllReceipts:
				return ObjectChecker.isFalseOrNull(user.getSecurity().getShowCurrentShiftReceiptsOnly());
			case AllowSalesmanUpdate:
				return ObjectChecker.isTrue(user.getSecurity().getAllowSalesmanUpdate());
			case AllowHideOffersDialog:
				return ObjectChecker.isTrue(user.getSecurity().getAllowHideOffersDialog());
			case CanPrintHeldInvoice:
				return ObjectChecker.isTrue(user.getSecurity().getCanPrintHeldInvoice());
			case CanMakeScrapDoc:
				return ObjectChecker.isTrue(user.getSecurity().getCanMakeScrapDoc());
			case CanMakeShortfallsDoc:
				return ObjectChecker.isTrue(user.getSecurity().getCanMakeShortfallsDoc());
			case CanRemoveSalesReturnFreeItems:
				return ObjectChecker.isTrue(user.getSecurity().getCanRemoveSalesReturnFreeItems());
			// Any capability without a case here is held only through allCapabilities or the
			// capability list.
			default:
				return false;
		}
	}

	public static POSUser getLastLoginCapabilityAdmin() {
		return lastLoginCapabilityAdmin;
	}

	public static void setLastLoginCapabilityAdmin(POSUser lastLoginCapabilityAdmin) {
		POSSecurityUtil.lastLoginCapabilityAdmin = lastLoginCapabilityAdmin;
	}

	/**
	 * Checks with ignoreAllCapabilitiesOption true, so an all-capabilities profile does not count
	 * as holding a prevent capability. A failed check means the user is not prevented, and a fresh
	 * POSResult is returned. A passed check is turned into a failure and may go to the approval
	 * dialog in prevent mode.
	 */
	public static <T extends POSMasterFile & IPOSDocFile> POSResult checkIfNotHavePreventCapability(IHasToolBar screen, T doc, POSSecurityCapability preventCapability) {
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		POSResult result = userCan(currentUser.getUserId(), currentUser.getPassword(), preventCapability, true);
		boolean doesNotHaveThePreventCapability = result.isFailed();
		if (doesNotHaveThePreventCapability)
			return new POSResult();
		else {
			result.failure("User prevented from this action, please review security profile");
			showSecurityDialog(screen, doc, preventCapability, result, currentUser, true);
			return result;
		}
	}

	private static <T extends POSMasterFile & IPOSDocFile> void showSecurityDialog(IHasToolBar screen, T doc, POSSecurityCapability capability, POSResult result, POSUser currentUser,
			boolean preventCapability) {
		// The dialog opens only when the config's request-authorization list contains an entry
		// whose capability equals this capability's name; otherwise the result stays as it came
		// in.
		List<DTOPosConfigRequestAuthorizationLine> authorizationFor = POSResourcesUtil.fetchPOSConfig().getRequestAuthorizationFor();
		if (ObjectChecker.isNotEmptyOrNull(authorizationFor)
				&& authorizationFor.stream().anyMatch(auth -> ObjectChecker.areEqual(auth.getCapability(), capability.name()))) {
			// The failure message becomes the dialog header before the dialog is shown.
			PosScene.lockDialogHeader = result.getMessageByLanguage();
			POSUser authorizedUser = PosScene.showSecurityDialog(capability, preventCapability);
			// Approval counts only from a user whose id differs from the current user's; approval
			// by the same user leaves the result failed.
			if (authorizedUser != null && ObjectChecker.areNotEqual(currentUser.getId(), authorizedUser.getId())) {
				// Without a screen, nothing is logged and the discount applier is untouched, but
				// the result still becomes succeeded below.
				if (screen != null) {
					if (screen instanceof AbsPosSalesScreen && doc != null) {
						updateDiscountApplierIfNeeded((AbsPOSSales) doc, capability);
					}
					addActionLine(capability, doc, authorizedUser);
				}
				result.setFailed(false);
			}
		}

		// The error is shown on the screen's stage only when a screen exists and no approval
		// turned the result into success.
		if (screen != null && result.isFailed()) {
			POSErrorAndInfoMessagesUtil.showError(result, screen.fetchStage());
		}
	}
}
