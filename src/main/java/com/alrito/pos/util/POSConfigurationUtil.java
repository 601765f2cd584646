/*
 * Answers POS behaviour switches by combining a per-register option with the global POS
 * configuration. Each shouldAdd method reads one register field and its matching config field and
 * resolves them through shouldAddSpecialItem, where the register value wins unless it is empty or
 * Inherited. The file also assigns the logged-in user's employee record as salesman on a sales
 * document. It decides server-side return checks, and non-cash overpayment, which follows the same
 * register-over-config rule.
 */
package com.alrito.pos.util;

import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.basic.enums.YesNo;
import com.alrito.modules.supplychain.enums.YesNoInheritedPolicy;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;

public class POSConfigurationUtil {

	/**
	 * Expects a main register and a config to exist; both are fetched afresh on every call.
	 */
	public static boolean shouldAddDeliveryItemAutomaticallyInInv() {
		return shouldAddSpecialItem(POSResourcesUtil.fetchMainRegister().getAddDeliveryItemAutomaticallyInInv(),
				POSResourcesUtil.fetchPOSConfig().getAddDeliveryItemAutomaticallyInInv());
	}

	public static boolean shouldAddDeliveryItemWithInvoiceClassification() {
		return shouldAddSpecialItem(POSResourcesUtil.fetchMainRegister().getAddDeliveryItemByInvoiceClassification(),
				POSResourcesUtil.fetchPOSConfig().getAddDeliveryByInvoiceClassification());
	}

	public static boolean shouldAddDeliveryItemWithCustomer() {
		return shouldAddSpecialItem(POSResourcesUtil.fetchMainRegister().getAddDeliveryItemWithCustomer(),
				POSResourcesUtil.fetchPOSConfig().getAddDeliveryItemWithCustomer());
	}

	public static boolean shouldAddServiceItemAutomaticallyInInv() {
		return shouldAddSpecialItem(POSResourcesUtil.fetchMainRegister().getAddServiceItemAutomaticallyInInv(),
				POSResourcesUtil.fetchPOSConfig().getAddServiceItemAutomaticallyInInv());
	}

	public static boolean shouldAddServiceItemWithInvoiceClassification() {
		return shouldAddSpecialItem(POSResourcesUtil.fetchMainRegister().getAddServiceItemByInvClassification(),
				POSResourcesUtil.fetchPOSConfig().getAddServiceChargeByInvClassification());
	}

	public static boolean shouldAddServiceItemWhenSelectingTable() {
		return shouldAddSpecialItem(POSResourcesUtil.fetchMainRegister().getAddServiceItemWhenSelectingTable(),
				POSResourcesUtil.fetchPOSConfig().getAddServiceChargeWhenSelectingTable());
	}

	public static boolean shouldAddMinChargeItemWithInvoiceClassification() {
		return shouldAddSpecialItem(POSResourcesUtil.fetchMainRegister().getAddMinChargeItemByInvClassification(),
				POSResourcesUtil.fetchPOSConfig().getAddMinChargeByInvClassification());
	}

	/**
	 * Example: register "No" returns false even when config is "Yes"; register "Inherited" or
	 * empty with config "Yes" returns true. Any register value other than Yes, Inherited or empty
	 * gives false.
	 */
	private static boolean shouldAddSpecialItem(String registerOptionVal, String configOptionVal) {
		if (ObjectChecker.isEmptyOrNull(registerOptionVal)
				|| ObjectChecker.areEqual(registerOptionVal, YesNoInheritedPolicy.Inherited.name())) {
			return ObjectChecker.areEqual(configOptionVal, YesNo.Yes.name());
		} else {
			return ObjectChecker.areEqual(registerOptionVal, YesNoInheritedPolicy.Yes.name());
		}
	}

	/**
	 * Same rule for config fields stored as Boolean; the config side counts only when
	 * ObjectChecker.isTrue accepts it.
	 */
	private static boolean shouldAddSpecialItem(String registerOptionVal, Boolean configOptionVal) {
		if (ObjectChecker.isEmptyOrNull(registerOptionVal)
				|| ObjectChecker.areEqual(registerOptionVal, YesNoInheritedPolicy.Inherited.name())) {
			return ObjectChecker.isTrue(configOptionVal);
		} else {
			return ObjectChecker.areEqual(registerOptionVal, YesNoInheritedPolicy.Yes.name());
		}
	}

	/**
	 * Finds an POSEmployee where POSUser.empId = POSEmployee.id, And uses it as
	 * salesman if salesman is not already entered.
	 */
	public static void useUserAsSalesmanIfNeeded(AbsPOSSales salesDoc, POSUser currentUser,
			Callback<?> salesmanAssignedCallback) {
		// Nothing happens when the document already has a salesman, so an existing choice is never
		// overwritten.
		if (!ObjectChecker.isNotEmptyOrNull(salesDoc.getSalesMan())) {
			boolean useUserAsSalesman = ObjectChecker
					.isTrue(POSResourcesUtil.fetchPOSConfig().getUseUserAsSalesMan())
					&& currentUser != null && currentUser.getEmpId() != null;
			if (!useUserAsSalesman)
				return;

			// The employee is looked up by the user's empId as text and assigned only if it is
			// flagged as a salesman; the callback runs with null and only after an assignment.
			POSEmployee emp = POSPersister.findByID(POSEmployee.class, ObjectChecker.toStringOrEmpty(currentUser.getEmpId()) );
			if (ObjectChecker.isNotEmptyOrNull(emp) && emp.getSalesMan()) {
				salesDoc.setSalesMan(emp);
				salesmanAssignedCallback.done(null);
			}
		}
	}

	/**
	 * Finds an POSEmployee where POSUser.empId = POSEmployee.id, And uses it as
	 * salesman if salesman is not already entered.<br>
	 * Same as {@link #useUserAsSalesmanIfNeeded(AbsPOSSales, POSUser, Callback)} ,
	 * but it uses the current user from the settings instead.
	 */
	public static void useUserAsSalesmanIfNeeded(AbsPOSSales salesDoc, Callback<?> salesmanAssignedCallback) {
		// The current user comes from the stored settings and may be null, in which case the
		// overload above returns without change.
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		useUserAsSalesmanIfNeeded(salesDoc, currentUser, salesmanAssignedCallback);
	}

	public static boolean shouldCheckReturnAndReplacementOnServer(IPOSDocFromInvoice doc) {
		// Server checking applies when the document came from a server invoice, or when the config
		// turns it on for all returns and replacements.
		return doc.isFromInvoiceOnServer()
				|| POSResourcesUtil.fetchPOSConfig().getReturnAndReplaceInvoicesUsingNamaServer();
	}

	public static Boolean shouldAllowCustomerToOverpayByNonCash(POSRegistery currentRegistery) {
		String registerOption = currentRegistery.getAllowCustomerToOverpayByNonCash();
		// A register value of Yes or No decides outright; anything else, including null or
		// Inherited, defers to the config, where only the text "Yes" allows overpaying.
		if (ObjectChecker.areEqual(registerOption, YesNoInheritedPolicy.Yes.name())) {
			return true;
		} else if (ObjectChecker.areEqual(registerOption, YesNoInheritedPolicy.No.name())) {
			return false;
		} else {
			return ObjectChecker.areEqual(POSResourcesUtil.fetchPOSConfig().getAllowCustomerToOverpayByNonCash(),
					YesNo.Yes.name());
		}
	}

}
