package com.alrito.pos.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.NaMaProfiler;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.commonbasic.contracts.entities.DTOTaxPlan;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOTaxConfiguration;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPosServiceCharge;
import com.alrito.modules.supplychain.enums.FreeGroupPolicy;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSServiceChargeLine;
import com.alrito.pos.domain.details.POSSpecialItemLine;
import com.alrito.pos.domain.details.PosDeliveryCostLine;
import com.alrito.pos.domain.details.PosMinChargeLine;
import com.alrito.pos.domain.entities.IPOSDocFromInvoice;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSTableColumn;
import com.alrito.pos.domain.entities.PosMinCharge;
import com.alrito.pos.domain.valueobjects.POSEntityRefData;
import com.alrito.pos.domain.valueobjects.POSItemSalesFreeItem;
import com.alrito.pos.domain.valueobjects.POSItemSalesPriceResDetail;
import com.alrito.pos.domain.valueobjects.POSSalesDiscountResultUnit;
import com.alrito.pos.util.POSFinancialUtil;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.PosSalesUtil;
import com.alrito.pos.util.TableCellCreatorUtil;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;

import org.hibernate.Session;

/**
 * Base for POS sales documents. It holds the rules that decide which delivery cost, minimum charge
 * and service charge lines apply, and how lines are repriced and discounted. It also applies the
 * financial effects once after a commit.
 */
@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect,
		IPOSHasDateAndTime {

	@Column(precision = 20, scale = 10)
	private BigDecimal lineTotalsBeforeDiscs;

	@Temporal(TemporalType.DATE)
	private Date valueDate;

	@Column(precision = 20, scale = 10)
	private BigDecimal change;

	private Date holdTime;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSInvoiceClassification posInvoiceClassification;

	/**
	 * Transient, so it starts as false on every load. It only stops a second run of
	 * postCommitAction on the same in-memory instance.
	 */
	@Transient
	private Boolean postCommitActionsApplied = false;

	private static final Map<String, Function<AbsPOSSalesLine, BigDecimal>> serviceChargeCalcFrom = new HashMap<>();

	// Only set while updateSalesPrices is repricing the lines
	@Transient
	@JsonIgnore
	private Map<UUID, POSMasterFile<?>> applyOnItemsSharedByAllLinesWhileRepricing;

	/**
	 * Each criterion that is empty on the cost line matches any invoice. All criteria that are set
	 * must match before the date and classification checks run.
	 */
	public boolean posDeliveryCostLineMatched(PosDeliveryCostLine l) {
		if (ObjectChecker.isNotEmptyOrNull(l.getAddressRegion())
				&& ObjectChecker.areNotEqual(l.getAddressRegion(), getAddressRegion())) {
			return false;
		}
		if (ObjectChecker.isNotEmptyOrNull(l.getCustomer()) && ObjectChecker.areNotEqual(l.getCustomer(), getCustomer())) {
			return false;
		}
		if (deliveryCostLineCustomerNotMatched(l)) {
			return false;
		}
		return specialItemLineMatched(l);
	}

	/**
	 * The customer reference matches when it equals either the invoice customer's id or the id of
	 * that customer's class. With no reference there is nothing to reject. With no invoice
	 * customer, or a customer without a class that also fails the id check, the line is rejected.
	 */
	private boolean deliveryCostLineCustomerNotMatched(PosDeliveryCostLine l) {
		POSEntityRefData customerRef = l.getCustomerRef();
		if (customerRef == null)
			return false;
		if (getCustomer() == null)
			return true;
		if (ObjectChecker.areEqual(customerRef.getNamaGenRefId(), getCustomer().getId()))
			return false;
		return getCustomer().getCustomerClass() == null || ObjectChecker
				.areNotEqual(customerRef.getNamaGenRefId(), getCustomer().getCustomerClass().getId());
	}

	/**
	 * Returns how far the lines fall short of the first matching minimum charge. The result is
	 * negative when the lines exceed it. For example, minimum 100 with lines at 80 gives 20, and
	 * lines at 120 give -20.
	 */
	public BigDecimal calculateMinChargeVal() {
		PosMinCharge minCharge = PosSalesUtil.fetchMinChargeSettings();
		if (minCharge == null) {
			return BigDecimal.ZERO;
		}
		List<PosMinChargeLine> details = minCharge.getDetails();
		PosMinChargeLine line = details.stream().filter(this::posMinChargeLineMatched).findFirst().orElse(null);
		if (line == null) {
			return BigDecimal.ZERO;
		}
		BigDecimal minChargeValue = line.getMinChargeValue();
		// The register setting wins over the POS config. "AfterDiscount8" is used when neither is
		// set.
		String calcLocation = ObjectChecker.getFirstNotNullObj(
				POSResourcesUtil.fetchMainRegister().getMinChargeCalcType(), POSResourcesUtil.fetchPOSConfig().getMinChargeCalcType(),
				"AfterDiscount8");
		// Lines carrying the minimum charge item are left out, so the charge never counts towards
		// itself.
		BigDecimal calcFromValue = fetchDetails().stream()
				.filter(l -> ObjectChecker.areNotEqual(l.getItem(), fetchMinChargeItem()))
				.map(serviceChargeCalcFrom(calcLocation)).reduce(BigDecimal.ZERO, BigDecimal::add);
		return minChargeValue.subtract(calcFromValue);
	}

	public boolean posMinChargeLineMatched(PosMinChargeLine line) {
		return specialItemLineMatched(line);
	}

	/**
	 * From and to dates are inclusive because only a strictly later start or strictly earlier end
	 * rejects the line. A document without a value date is tested against the current time.
	 */
	private <T extends POSSpecialItemLine> boolean specialItemLineMatched(T line) {
		Date valueDate = ObjectChecker.getFirstNotEmptyObj(getValueDate(), new Date());
		if (ObjectChecker.isNotEmptyOrNull(line.getFromDate()) && line.getFromDate().after(valueDate))
			return false;
		if (ObjectChecker.isNotEmptyOrNull(line.getToDate()) && line.getToDate().before(valueDate))
			return false;
		if (ObjectChecker.isNotEmptyOrNull(line.getInvoiceClassification()) && ObjectChecker
				.areNotEqual(line.getInvoiceClassification(), getPosInvoiceClassification()))
			return false;
		return true;
	}

	public boolean posServiceChargeLineMatched(POSServiceChargeLine line) {
		return specialItemLineMatched(line);
	}

	/**
	 * Percentage and calc type come from the main register first, then the POS config service
	 * charge. The config part may be null.
	 */
	public BigDecimal calculateServiceChargeValue() {
		DTOPosServiceCharge configServiceCharge = POSResourcesUtil.fetchPOSConfig().getServiceCharge();
		String serviceCalcLocation = ObjectChecker.getFirstNotNullObj(
				POSResourcesUtil.fetchMainRegister().getServiceItemCalcType(), configServiceCharge == null ? null : configServiceCharge.getServiceItemCalcType(),
				"AfterDiscount8");
		BigDecimal servicePercentage = ObjectChecker
				.getFirstNotNullObj(POSResourcesUtil.fetchMainRegister().getServiceChargePercent(), configServiceCharge == null ? null : configServiceCharge.getPercentage());
		// A missing or zero percentage means no service charge at all.
		if (ObjectChecker.isEmptyOrZero(servicePercentage))
			return BigDecimal.ZERO;
		POSItem minChargeItem = fetchMinChargeItem();
		POSItem serviceItem = fetchServiceItem();
		// The service item and minimum charge item lines are excluded so neither charge is charged
		// on. For example, other lines of 200 at 10 percent give 20, rounded to the POS fractional
		// places.
		BigDecimal serviceCalcFrom = fetchDetails().stream()
				.filter(l -> ObjectChecker.NOTisAnyEqualToFirst(l.getItem(), serviceItem, minChargeItem))
				.map(serviceChargeCalcFrom(serviceCalcLocation)).reduce(BigDecimal.ZERO, BigDecimal::add);
		return NaMaMath.calcPercentageValue(serviceCalcFrom, servicePercentage, POSMoneyUtils.fractionalDecimalPlaces);
	}

	public void updateLines(AbsPOSSalesLine posSalesLine, AbsPosSalesScreen view) {
		updateLineValues(posSalesLine);
		if (view != null)
			view.updateFieldsEvent(Arrays.asList("details"), this);
		NaMaProfiler.get().end("restofwork");
	}

	public void addFreeItemsFromResponse(POSRegistery register, AbsPOSSalesLine posSalesLine, POSItemSalesPriceResDetail responseLine, AbsPosSalesScreen view) {
		// The config can turn off automatic free items. Lines that themselves came from an offer
		// are skipped so free lines do not spawn more free lines.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDontAutoAddFreeItemsClaimByScanOrResolveAtPayment()))
			return;
		if (posSalesLine.wasGeneratedFromOffer())
			return;
		Set<UUID> groupIds = new HashSet<>();
		List<POSItemSalesFreeItem> freeItems = responseLine.getFreeItems();
		if (ObjectChecker.isEmptyOrNull(freeItems)) {
			return;
		}
		for (POSItemSalesFreeItem posItemSalesFreeItem : freeItems) {
			if (groupAdded(posItemSalesFreeItem, groupIds))
				continue;
			POSItem item = POSPersister.findByID(POSItem.class, posItemSalesFreeItem.getItem().getId());
			// The free quantity is rounded to the currency's fraction places.
			BigDecimal totalQty = NaMaMath.round(posItemSalesFreeItem.getQty().getValue(), getCurrency().getFractionDecimalPlaces());
			UUID groupId = posItemSalesFreeItem.getGroupId();
			POSFreeItemGroup freeItemGroup = groupId == null ? null : POSPersister.findByID(POSFreeItemGroup.class, groupId);
			String groupPolicy = null;
			if (freeItemGroup != null)
				groupPolicy = freeItemGroup.getGroupPolicy();
			// A "One" policy group needs the user to pick the item, so it only applies when a
			// screen is present. Without a view the listed item is added directly.
			if (view != null && ObjectChecker.areEqual(FreeGroupPolicy.One.name(), groupPolicy)) {
				openGroupToSelectItem(freeItemGroup, totalQty, view, (i, lineQty) -> {
					AbsPOSSalesLine line = addSalesFreeLine(register, i, view.getCurrentLine(), lineQty, posItemSalesFreeItem.getQty().getUom(),
							posItemSalesFreeItem.getSpecificDimensions(), posSalesLine.getId(), posItemSalesFreeItem, view);
					line.setFreeItemGroup(freeItemGroup);
					updateLineDataFromFreeLine(posItemSalesFreeItem, line);
				});
			} else {
				// Without a screen the free line goes after the last detail. Otherwise it goes at
				// the screen's current line.
				int currentLine = fetchDetails().size();
				if (view != null)
					currentLine = view.getCurrentLine();
				AbsPOSSalesLine line = addSalesFreeLine(register, item, currentLine, totalQty, posItemSalesFreeItem.getQty().getUom(),
						posItemSalesFreeItem.getSpecificDimensions(), posSalesLine.getId(), posItemSalesFreeItem, view);
				updateLineDataFromFreeLine(posItemSalesFreeItem, line);
			}
		}
	}

	private void updateLineDataFromFreeLine(POSItemSalesFreeItem posItemSalesFreeItem, AbsPOSSalesLine line) {
		if (line == null || posItemSalesFreeItem == null)
			return;
		if (ObjectChecker.isNotEmptyOrNull(posItemSalesFreeItem.getItemCode())) {
			line.setItemCode(posItemSalesFreeItem.getItemCode());
		}
		if (ObjectChecker.isTrue(posItemSalesFreeItem.getEditableFreeLine())) {
			line.setEditableFreeLine(true);
		}
	}

	/**
	 * Returns true for the second and later entries of an exclusive group in the same response, so
	 * each exclusive group adds only one free item. Entries without a group, or whose group is not
	 * exclusive, are never skipped.
	 */
	private boolean groupAdded(POSItemSalesFreeItem posItemSalesFreeItem, Set<UUID> groupIds) {
		if (ObjectChecker.isEmptyOrNull(posItemSalesFreeItem.getGroupId()))
			return false;
		if (ObjectChecker.isFalse(posItemSalesFreeItem.getGroupExeclusive()))
			return false;
		if (groupIds.contains(posItemSalesFreeItem.getGroupId()))
			return true;
		groupIds.add(posItemSalesFreeItem.getGroupId());
		return false;
	}

	/**
	 * The discounts fill slots 1 to 8 in list order. Missing slots get zero and entries past the
	 * eighth are ignored. Values are zeroed so updateLineValues derives them from the percentages.
	 */
	public void applyDiscountsOnLine(AbsPOSSalesLine posSalesLine, List<POSSalesDiscountResultUnit> discounts) {
		posSalesLine.updateTotal();
		posSalesLine.getPrice();
		posSalesLine.getDiscount1().setPercentage(calcDiscountPercentage(discounts, 0));
		posSalesLine.getDiscount1().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount2().setPercentage(calcDiscountPercentage(discounts, 1));
		posSalesLine.getDiscount2().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount3().setPercentage(calcDiscountPercentage(discounts, 2));
		posSalesLine.getDiscount3().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount4().setPercentage(calcDiscountPercentage(discounts, 3));
		posSalesLine.getDiscount4().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount5().setPercentage(calcDiscountPercentage(discounts, 4));
		posSalesLine.getDiscount5().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount6().setPercentage(calcDiscountPercentage(discounts, 5));
		posSalesLine.getDiscount6().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount7().setPercentage(calcDiscountPercentage(discounts, 6));
		posSalesLine.getDiscount7().setValue(BigDecimal.ZERO);
		posSalesLine.getDiscount8().setPercentage(calcDiscountPercentage(discounts, 7));
		posSalesLine.getDiscount8().setValue(BigDecimal.ZERO);
		// Either flag is set when any one of the discounts asks for it.
		posSalesLine.setDeactivateEmpDiscountsValidations(discounts.stream().anyMatch(l -> ObjectChecker.isTrue(l.getDeactivateEmpValidations())));
		posSalesLine.setDiscountConsidersOtherItemsInInvoice(discounts.stream().anyMatch(POSSalesDiscountResultUnit::fetchDiscountConsidersOtherItemsInInvoice));
		updateLineValues(posSalesLine);
	}

	private static BigDecimal calcDiscountPercentage(List<POSSalesDiscountResultUnit> discounts, int discountIndex) {
		if (discounts.size() <= discountIndex) {
			return BigDecimal.ZERO;
		}
		return discounts.get(discountIndex).getDiscountValue();
	}

	/**
	 * Side effect: this also stores the sum in lineTotalsBeforeDiscs.
	 */
	public String fetchTotal() {
		BigDecimal total = BigDecimal.ZERO;
		for (AbsPOSSalesLine line : fetchDetails()) {
			total = total.add(line.getTotalPrice());
		}
		setLineTotalsBeforeDiscs(total);
		return total.toString();
	}

	public String fetchDiscTotal() {
		BigDecimal discs = BigDecimal.ZERO;
		for (AbsPOSSalesLine line : fetchDetails()) {
			discs = discs.add(line.getDiscount1().getValue()).add(line.getDiscount2().getValue())
					.add(line.getDiscount3().getValue()).add(line.getDiscount4().getValue())
					.add(line.getDiscount5().getValue()).add(line.getDiscount6().getValue())
					.add(line.getDiscount7().getValue()).add(line.getDiscount8().getValue());
		}
		return discs.toString();
	}

	public String fetchTaxesTotal() {
		BigDecimal taxes = BigDecimal.ZERO;
		EntityReferenceData legalEntity = POSResourcesUtil.fetchMainRegister().fetchLegalEntityRef();
		for (AbsPOSSalesLine line : fetchDetails()) {
			DTOTaxConfiguration taxConfiguration = DTOTaxPlan.fetchTaxConfiguration(POSResourcesUtil.fetchPosConfigDtoTaxPlan(),
					POSResourcesUtil.fetchItemDtoTaxPlanFrom(line == null ? null : line.getItem()), legalEntity, valueDate,
					POSResourcesUtil.fetchGlobalConfig().getInfo(), calcNamaEntityType());
			taxes = taxes.add(line.getTax1().getValue());
			Boolean tax2IsDisc = false;
			// When tax 2 is configured as a discount it lowers the total instead of adding to it.
			// The configuration is only consulted when a current setting exists.
			if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.currentSetting))
				tax2IsDisc = taxConfiguration.getTax2IsDiscount();
			if (tax2IsDisc) {
				taxes = taxes.subtract(line.getTax2().getValue());
			} else
				taxes = taxes.add(line.getTax2().getValue());
		}
		return taxes.toString();
	}

	public Date getHoldTime() {
		return holdTime;
	}

	public void setHoldTime(Date holdTime) {
		this.holdTime = holdTime;
	}

	@Override
	public POSInvoiceClassification getPosInvoiceClassification() {
		// The materialized reference is stored back, so later calls reuse the loaded object.
		posInvoiceClassification = POSPersister.materialize(POSInvoiceClassification.class, posInvoiceClassification);
		return posInvoiceClassification;
	}

	public void setPosInvoiceClassification(POSInvoiceClassification posInvoiceClassification) {
		this.posInvoiceClassification = posInvoiceClassification;
	}

	public void updateInvoiceClassification(String id, AbsPosSalesScreen view) {
		if (ObjectChecker.isNotEmptyOrNull(id))
			setPosInvoiceClassification(POSPersister.findByID(POSInvoiceClassification.class, id));
		else
			setPosInvoiceClassification(null);
	}

	/**
	 * Only documents created from an invoice carry a return reason. For the others this does
	 * nothing.
	 */
	public void updateReturnReason(String id) {
		if (!(this instanceof IPOSDocFromInvoice))
			return;
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			POSReturnReason returnReason = POSPersister.findByID(POSReturnReason.class, id);
			((IPOSDocFromInvoice) this).setReturnReason(returnReason);
		} else
			((IPOSDocFromInvoice) this).setReturnReason(null);
	}

	public void updateSalesPrices(POSRegistery register, AbsPosSalesScreen view) {
		if (ObjectChecker.isEmptyOrNull(fetchDetails()))
			return;
		// The map lives only for this loop. The finally block clears it even when repricing
		// throws, so later single-line pricing never sees a stale map.
		applyOnItemsSharedByAllLinesWhileRepricing = new HashMap<>();
		try {
			// The size is read on every pass, so lines appended during repricing are also visited.
			// Offer-generated lines among them are skipped.
			for (int i = 0; i < fetchDetails().size(); i++) {
				AbsPOSSalesLine posSalesLine = fetchDetails().get(i);
				if (posSalesLine.wasGeneratedFromOffer())
					continue;
				calcUnitPriceAndFreeLines(register, posSalesLine, false, view);
			}
		} finally {
			applyOnItemsSharedByAllLinesWhileRepricing = null;
		}
	}

	/**
	 * Returns null outside updateSalesPrices.
	 */
	public Map<UUID, POSMasterFile<?>> fetchApplyOnItemsSharedByAllLinesWhileRepricing() {
		return applyOnItemsSharedByAllLinesWhileRepricing;
	}

	public BigDecimal getLineTotalsBeforeDiscs() {
		return lineTotalsBeforeDiscs;
	}

	public void setLineTotalsBeforeDiscs(BigDecimal lineTotalsBeforeDiscs) {
		this.lineTotalsBeforeDiscs = lineTotalsBeforeDiscs;
	}

	public BigDecimal totalOtherPayments() {
		BigDecimal totalPays = BigDecimal.ZERO;
		for (AbsPOSPaymentLine line : fetchPayments()) {
			totalPays = totalPays.add(line.getValue());
		}
		return totalPays;
	}

	public void updateRemarksIfNotEmpty(String text) {
		if (ObjectChecker.isNotEmptyOrNull(text))
			setRemarks(text);
	}

	@Override
	public boolean searchOnAllFields() {
		return true;
	}

	/**
	 * Each name is followed by " - ", including the last. For example, "Cash - Visa - ".
	 */
	public String getPaymentMethods() {
		String methods = "";
		for (AbsPOSPaymentLine paymentLine : fetchPayments()) {
			methods += paymentLine.getMethodName() + " - ";
		}
		return methods;
	}

	/**
	 * The value is ignored because the text is always built from the payment lines.
	 */
	public void setPaymentMethods(String methods) {
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		List<String> fields = Arrays.asList("code", "customer", "salesMan", "netPrice", "valueDate",
				"holdTime", "paymentMethods", "replacementCode", "shiftCode", "tablesCodes");
		return creatorUtil.createColumns(fields);
	}

	/**
	 * A null change is reported as zero.
	 */
	public BigDecimal getChange() {
		return ObjectChecker.toZeroIfNull(change);
	}

	/**
	 * Held documents get no effects. For a document whose source invoice came from a remote
	 * register, effects are applied only if it belongs to the main register, and updateFromInvoice
	 * always runs. Local documents always get their effects.
	 */
	@Override
	public void postCommitAction(Session session) {
		if (getHold() || postCommitActionsApplied)
			return;
		assignIds();
		if (isFromServer()) {
			if (shouldApplyFinancialEffects())
				POSFinancialUtil.applyEffects(this, session);
			updateFromInvoice(session);
		} else {
			POSFinancialUtil.applyEffects(this, session);
		}
		postCommitActionsApplied = true;
	}

	/**
	 * Clears the guard so the next postCommitAction applies the effects again.
	 */
	public void allowPostCommitActionRerun() {
		postCommitActionsApplied = false;
	}

	public void updateFromInvoice(Session session) {
	}

	private boolean isFromServer() {
		if (this instanceof IPOSDocFromInvoice)
			return ObjectChecker.isTrue(((IPOSDocFromInvoice) this).getSrcInvoiceFromRemoteRegister());
		return false;
	}

	private boolean shouldApplyFinancialEffects() {
		return ObjectChecker.areEqual(getRegisterId(), POSResourcesUtil.fetchMainRegister().getId());
	}

	protected POSRegistery fetchOriginRegister() {
		return null;
	}

	@Override
	public Date fetchValueDate() {
		return getValueDate();
	}

	@Override
	public Date fetchValueTime() {
		return getValueTime();
	}

	@Override
	public List<? extends IPOSFinancialEffect> effects() {
		return null;
	}

	/**
	 * Existing payment lines are cleared first, so each call replaces the payments rather than
	 * adding to them.
	 */
	public void addPaymentDetails(Map<POSPaymentMethod, List<PaymentInfo>> payments, POSRegistery register) {
		fetchPayments().clear();
		for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> posPaymentMethod : payments.entrySet()) {
			addPaymentLines(posPaymentMethod, register);
		}
	}

}
