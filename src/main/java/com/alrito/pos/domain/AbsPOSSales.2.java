package com.alrito.pos.domain;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.ListOfGenericValues;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOInvoiceMoney;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOMoneyEffectDetails;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.modules.supplychain.enums.YesNoInheritedPolicy;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSUUIDUtil;
import com.alrito.pos.displayPole.DisplayPoleConnectorUtil;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesInvoiceRemovedLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSMoneyUtils;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;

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
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;

import javafx.application.Platform;
import javafx.beans.property.SimpleDoubleProperty;

/**
 * Shared base for POS sales documents. It holds the header fields and the money recalculation, and
 * gives line duplication and deletion. Subclasses supply the lines and payments through
 * fetchDetails and fetchPayments.
 */
@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect,
		IPOSHasDateAndTime {

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomer customer;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency currency;

	@Column(precision = 20, scale = 10)
	private BigDecimal totalPrice;

	@Column(precision = 20, scale = 10)
	private BigDecimal discountPercent;

	@Column(precision = 20, scale = 10)
	private BigDecimal netPrice;

	private String customerCode;

	private String customerName;

	private String address;

	private Boolean hold = false;
	private Boolean pendingServerConfirmation = false;

	/**
	 * Transient, so it is not persisted and reads false again after reload.
	 */
	@Transient
	private Boolean rejectedByServer = false;

	private String shiftCode;

	@Column(length = 16)
	private UUID shiftId;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSWarehouse warehouse;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSLocation location;

	@Temporal(TemporalType.DATE)
	private Date valueDate;

	@Column(precision = 20, scale = 10)
	private BigDecimal change;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSOrderReservation reservation;

	@Transient
	@JsonIgnore
	public SimpleDoubleProperty totalProperty = new SimpleDoubleProperty();

	/**
	 * Writes the same field that the persisted "change" column maps to.
	 */
	public void setRemainingChange(BigDecimal remainingChange) {
		this.change = remainingChange;
	}

	public POSWarehouse getWarehouse() {
		// The materialized reference is stored back into the field, so later calls reuse it
		// instead of resolving the lazy reference again.
		return warehouse = POSPersister.materialize(POSWarehouse.class, warehouse);
	}

	public void setWarehouse(POSWarehouse warehouse) {
		this.warehouse = warehouse;
	}

	public POSLocation getLocation() {
		return location = POSPersister.materialize(POSLocation.class, location);
	}

	public void setLocation(POSLocation location) {
		this.location = location;
	}

	public String getShiftCode() {
		return shiftCode;
	}

	public void setShiftCode(String shiftCode) {
		this.shiftCode = shiftCode;
	}

	/**
	 * Copies id and code from the same shift record, so the two fields always describe one shift.
	 */
	public void updateShiftData(POSRegistery register) {
		POSShiftOpen lastOpenShift = POSResourcesUtil.fetchLastOpenShift(register);
		shiftId = lastOpenShift.getId();
		shiftCode = lastOpenShift.getCode();
	}

	public UUID getShiftId() {
		return shiftId;
	}

	public void setShiftId(UUID shiftId) {
		this.shiftId = shiftId;
	}

	/**
	 * Returns a primitive, so a null hold would fail on unboxing. The field starts as false for
	 * that reason.
	 */
	public boolean getHold() {
		return hold;
	}

	public void setHold(boolean hold) {
		this.hold = hold;
	}

	public Boolean getPendingServerConfirmation() {
		return pendingServerConfirmation;
	}

	public void setPendingServerConfirmation(Boolean pendingServerConfirmation) {
		this.pendingServerConfirmation = pendingServerConfirmation;
	}

	public void markRejectedByServer() {
		rejectedByServer = true;
	}

	@Override
	public POSCustomer getCustomer() {
		return customer = POSPersister.materialize(POSCustomer.class, customer);
	}

	public void setCustomer(POSCustomer customer) {
		this.customer = customer;
	}

	public BigDecimal getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(BigDecimal totalPrice) {
		this.totalPrice = totalPrice;
	}

	public BigDecimal getDiscountPercent() {
		return discountPercent;
	}

	public POSCurrency getCurrency() {
		return currency = POSPersister.materialize(POSCurrency.class, currency);
	}

	public void setCurrency(POSCurrency currency) {
		this.currency = currency;
	}

	public void setDiscountPercent(BigDecimal discountPercent) {
		this.discountPercent = discountPercent;
	}

	public BigDecimal getNetPrice() {
		return netPrice;
	}

	public void setNetPrice(BigDecimal netPrice) {
		this.netPrice = netPrice;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	@Override
	public void setId(UUID id) {
		this.id = id;
	}

	@Override
	public UUID getId() {
		// Calling the getter assigns an id on first use. assignIds and the line loops rely on this
		// side effect.
		if (id == null) {
			id = POSUUIDUtil.genUUID();
		}
		return id;
	}

	/**
	 * The order matters: ids and back references come first, then the paid total. For example,
	 * payments of 30 and 20 plus paid cash of 100 with change of 10 give a totalPaid of 140.
	 */
	@Override
	public void assignIds() {
		this.getId();
		if (ObjectChecker.isNotEmptyOrNull(fetchDetails())) {
			for (AbsPOSSalesLine l : fetchDetails()) {
				l.getId();
				l.updateInvoice(this);
			}
		}
		BigDecimal totalPaid = BigDecimal.ZERO;
		if (ObjectChecker.isNotEmptyOrNull(fetchPayments())) {
			for (AbsPOSPaymentLine l : fetchPayments()) {
				l.getId();
				l.updateInvoice(this);
				l.setShiftCode(getShiftCode());
				l.setCurrency(this.getCurrency());
				totalPaid = totalPaid.add(l.getValue());
			}
		}
		// Only the net cash kept (paid minus change) counts toward the total paid.
		if (ObjectChecker.isNotEmptyOrZero(getPaidCash())) {
			totalPaid = totalPaid
					.add(ObjectChecker.toZeroIfNull(getPaidCash()).subtract(ObjectChecker.toZeroIfNull(getRemainingChange())));
		}
		this.setTotalPaid(totalPaid);
		// A reservation keeps its existing non-zero amount. Only an empty or zero amount takes
		// totalPaid.
		if (this instanceof POSOrderReservation) {
			var reservation = (POSOrderReservation) this;
			reservation.setReservationAmount(
					ObjectChecker.getFirstNotEmptyOrZero(reservation.getReservationAmount(), totalPaid));
		}
	}

	public void setCustomerCode(String customerCode) {
		this.customerCode = customerCode;
	}

	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}

	/**
	 * Recalculates money for one line, or for every line when line is null. The header discount is
	 * rebuilt on every call. A percentage wins over a value. A value is turned into a percentage
	 * of the total before the header discount.
	 */
	public void updateLineValues(AbsPOSSalesLine line) {
		DTOInvoiceMoney invoiceMoney = getInvoiceMoney();
		if (invoiceMoney == null)
			invoiceMoney = updateMoney();
		invoiceMoney.setHeaderDiscount(new DTOMoneyEffectDetails());
		if (ObjectChecker.isNotEmptyOrZero(getDiscountPercent())) {
			invoiceMoney.getHeaderDiscount().setPercentage(getDiscountPercent());
		} else if (ObjectChecker.isNotEmptyOrZero(getDiscountValue())) {
			BigDecimal beforeDiscountValue = POSMoneyUtils.getBeforeHeaderDiscountTotalValue(invoiceMoney);
			invoiceMoney.getHeaderDiscount().setPercentage(
					NaMaMath.calcPercentage(beforeDiscountValue, getDiscountValue(), POSMoneyUtils.percentageScale));
		}

		// Arrays.asList(null) gives a one-element list holding null, so the null case has to swap
		// in the full detail list.
		List<? extends AbsPOSSalesLine> details = Arrays.asList(line);
		if (line == null)
			details = fetchDetails();

		for (AbsPOSSalesLine salesLine : details) {
			salesLine.updateTotal();
			salesLine.setPrice(null);
		}

		// Line totals are summed before the money is applied, so the header total matches the
		// lines just updated.
		updateTotalPrice();
		POSMoneyUtils.applyLinePricesInMoney(new ListOfGenericValues(), details, invoiceMoney, this.valueDate,
				calcNamaEntityType());

		// Falls back to 2 decimal places when no currency is set.
		Integer fractionDecimalPlaces = getCurrency() != null ? getCurrency().getFractionDecimalPlaces() : 2;
		// The net always sums every line, even when only one line was recalculated.
		setNetPrice(NaMaMath.round(calcInvoiceNet(fetchDetails()), fractionDecimalPlaces));
		setDiscountPercent(
				NaMaMath.round(invoiceMoney.getHeaderDiscount().getPercentage(), POSMoneyUtils.getPercentageScale()));
		setDiscountValue(NaMaMath.round(invoiceMoney.getHeaderDiscount().getValue(), fractionDecimalPlaces));
		setTax1Total(NaMaMath.round(invoiceMoney.getTax1Total(), fractionDecimalPlaces));
		setTax2Total(NaMaMath.round(invoiceMoney.getTax2Total(), fractionDecimalPlaces));
		setDiscount1Total(NaMaMath.round(invoiceMoney.getDiscount1Total(), fractionDecimalPlaces));
		setDiscount2Total(NaMaMath.round(invoiceMoney.getDiscount2Total(), fractionDecimalPlaces));
		setDiscount3Total(NaMaMath.round(invoiceMoney.getDiscount3Total(), fractionDecimalPlaces));
		setDiscount4Total(NaMaMath.round(invoiceMoney.getDiscount4Total(), fractionDecimalPlaces));
		setDiscount5Total(NaMaMath.round(invoiceMoney.getDiscount5Total(), fractionDecimalPlaces));
		setDiscount6Total(NaMaMath.round(invoiceMoney.getDiscount6Total(), fractionDecimalPlaces));
		setDiscount7Total(NaMaMath.round(invoiceMoney.getDiscount7Total(), fractionDecimalPlaces));
		setDiscount8Total(NaMaMath.round(invoiceMoney.getDiscount8Total(), fractionDecimalPlaces));
		setAfterDiscount1(NaMaMath.round(invoiceMoney.getAfterDiscount1(), fractionDecimalPlaces));
		setAfterDiscount2(NaMaMath.round(invoiceMoney.getAfterDiscount2(), fractionDecimalPlaces));
		setAfterDiscount3(NaMaMath.round(invoiceMoney.getAfterDiscount3(), fractionDecimalPlaces));
		setAfterDiscount4(NaMaMath.round(invoiceMoney.getAfterDiscount4(), fractionDecimalPlaces));
		setAfterDiscount5(NaMaMath.round(invoiceMoney.getAfterDiscount5(), fractionDecimalPlaces));
		setAfterDiscount6(NaMaMath.round(invoiceMoney.getAfterDiscount6(), fractionDecimalPlaces));
		setAfterDiscount7(NaMaMath.round(invoiceMoney.getAfterDiscount7(), fractionDecimalPlaces));
		setAfterDiscount8(NaMaMath.round(invoiceMoney.getAfterDiscount8(), fractionDecimalPlaces));

		// The money object is stored back only after a full-document recalculation.
		if (line == null) {
			setInvoiceMoney(invoiceMoney);
		}
	}

	/**
	 * Null line nets count as zero. An empty list gives zero.
	 */
	protected static BigDecimal calcInvoiceNet(List<? extends AbsPOSSalesLine> salesLines) {
		BigDecimal net = BigDecimal.ZERO;
		for (AbsPOSSalesLine line : salesLines) {
			net = net.add(ObjectChecker.toZeroIfNull(line.getNetPrice()));
		}
		return net;
	}

	/**
	 * First recalculates with the old discount after resetting accumulators. It then sets the
	 * percent and zeroes the value, so the value branch cannot override the new percent, and
	 * recalculates again.
	 */
	public void applyHeaderDiscountPercent(BigDecimal discountPercent, AbsPosSalesScreen view) {
		getInvoiceMoney().resetAccumualtingValues();
		updateLineAndTotalMoney(view, true);
		setDiscountPercent(discountPercent);
		setDiscountValue(BigDecimal.ZERO);
		updateLineAndTotalMoney(view, true);
	}

	/**
	 * When updateTotals is false, no recalculation happens, but the discount2 value is still
	 * subtracted from the stored net price. Expects a non-null net price.
	 */
	public void updateLineAndTotalMoney(AbsPosSalesScreen view, boolean updateTotals) {
		if (updateTotals)
			updateLineValues(null);
		BigDecimal netPrice = NaMaMath.round(getNetPrice().subtract(ObjectChecker.toZeroIfNull(this.getDiscount2Value())),
				POSMoneyUtils.fractionalDecimalPlaces);
		this.setNetPrice(netPrice);
		if (ObjectChecker.isNotEmptyOrNull(view)) {
			// Table changes are posted to the JavaFX application thread.
			Platform.runLater(() -> {
				view.getSalesTable().getItems().clear();
				view.getSalesTable().getItems().addAll(fetchDetails());
				view.getItemCodeField().requestFocus();
			});
			// The displayed total is forced to zero when there is no net or no lines.
			if (ObjectChecker.isEmptyOrZero(netPrice) || ObjectChecker.isEmptyOrNull(fetchDetails())) {
				totalProperty.set(0.0d);
			} else
				totalProperty.set(NaMaMath.round(netPrice, POSMoneyUtils.displayDecimalPlaces).doubleValue());
			view.updateFieldsEvent(
					Arrays.asList("totalPrice", "discountV", "discountP", "beforeDiscsTaxs", "discsTotal", "taxesTotal"),
					this);
		}
	}

	/**
	 * Null line totals count as zero.
	 */
	public void updateTotalPrice() {
		setTotalPrice(BigDecimal.ZERO);
		for (AbsPOSSalesLine posSalesLine : fetchDetails()) {
			setTotalPrice(getTotalPrice().add(ObjectChecker.toZeroIfNull(posSalesLine.getTotalPrice())));
		}
	}

	@SuppressWarnings("unchecked")
	public void duplicateLine(int lineIndex, boolean sameQties, AbsPosSalesScreen view) {
		if (!view.getSalesTable().isEditable())
			return;
		if (lineIndex < 0 && fetchDetails().size() <= 0)
			return;
		AbsPOSSalesLine line = null;
		if (!ObjectChecker.isEmptyOrNull(lineIndex) && lineIndex != -1 || fetchDetails().size() <= 0) {
			if (lineIndex < fetchDetails().size())
				line = fetchDetails().get(lineIndex);
		} else
			line = fetchDetails().get(fetchDetails().size() - 1);
		POSQuantity qty = new POSQuantity(line.getQty().getValue(),
				ObjectChecker.isNotEmptyOrNull(line.getQty().getUom()) ? line.getQty().getUom().getCode() : "");
		AbsPOSSalesLine newLine = createBasicLine();
		newLine.setCommonValues(qty, line.getUnitPrice(), line.getTotalPrice(), line.getItem(), line.getItemCode(),
				line.getDiscount1(), line.getDiscount2(), line.getTax1(), line.getTax2(), line.getNetPrice(),
				line.getDiscount3(), line.getDiscount4(), line.getDiscount5(), line.getDiscount6(), line.getDiscount7(),
				line.getDiscount8());
		newLine.setRemarks(line.getRemarks());
		newLine.setItemActualCode(line.getItemActualCode());
		newLine.setWarehouseIssueMethod(line.getWarehouseIssueMethod());
		newLine.setCurrency(line.getCurrency());
		newLine.setItemDimensions(line.getItemDimensions());
		// Taking the absolute value first means a negative source line still duplicates as
		// positive. When sameQties is false, the copy is then negated and recalculated.
		newLine.getQty().setValue(newLine.getQty().getValue().abs());
		if (!sameQties) {
			newLine.getQty().setValue(newLine.getQty().getValue().negate());
			updateLineValues(newLine);
		}
		((List<AbsPOSSalesLine>) fetchDetails()).add(newLine);
		view.getSalesTable().getItems().add(newLine);
		updateTotals(view);
		calcDiscountsFromOffersConditionally(view);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(this);
	}

	/**
	 * Out-of-range indexes are ignored. On a return, only a free line linked to an invoice line
	 * needs CanRemoveSalesReturnFreeItems. On other documents, every deletion needs
	 * CanCancelSalesLine.
	 */
	public void deleteSalesLineAction(POSRegistery register, int lineIndex, AbsPosSalesScreen view) {
		if (lineIndex < 0 || lineIndex >= fetchDetails().size())
			return;
		boolean isFreeLine = ObjectChecker.isTrue(fetchDetails().get(lineIndex).getFreeLine());
		if (this instanceof POSSalesReturn) {
			POSResult result = POSSecurityUtil.checkIfHasCapability(view, this,
					POSSecurityCapability.CanRemoveSalesReturnFreeItems);
			if (((POSSalesReturnLine) fetchDetails().get(lineIndex)).getInvoiceLineId() != null && isFreeLine
					&& result.isFailed())
				return;
		} else {
			if (POSSecurityUtil.checkIfHasCapability(view, this, POSSecurityCapability.CanCancelSalesLine).isFailed())
				return;
		}

		deleteSalesLine(register, lineIndex, view);
		updateTotals(view);
		if (view != null)
			refreshViewAfterAddLine(null, view, null);
		calcDiscountsFromOffers(register, view);
		// Entitlement caches are refreshed only when a non-free line was removed.
		if (!isFreeLine)
			PosSalesUtil.refreshAllEntitlementCaches(this, register);
		DisplayPoleConnectorUtil.writeDeleteLineMsg(this);
		PosTempDocumentUtil.saveOrUpdateTempDocIfNeeded(this);
	}

	private void deleteSalesLine(POSRegistery register, int lineIndex, AbsPosSalesScreen view) {
		if (lineIndex < 0 || lineIndex >= fetchDetails().size())
			return;
		AbsPOSSalesLine line = fetchDetails().get(lineIndex);
		// Related free lines are removed before the line itself. The line was fetched by index
		// beforehand and is removed by reference, since that removal can shift indexes.
		if (!line.getFreeLine())
			removeRelatedFreeLines(register, line, view);
		fetchDetails().remove(line);
		setLastDeletedLine(line);
		addToRemovedLinesIfNeeded(register, line);
		if (view != null)
			view.getSalesTable().getItems().remove(line);
	}

	private void addToRemovedLinesIfNeeded(POSRegistery register, AbsPOSSalesLine line) {
		// Only sales invoices keep a record of removed lines.
		if (!(this instanceof POSSalesInvoice))
			return;
		if (shouldNotTrackRemovedLines(register))
			return;
		POSSalesInvoiceRemovedLine removedLine = new POSSalesInvoiceRemovedLine();
		PosSalesUtil.copySalesLine(line, removedLine, line.fetchSalesDoc());
		((POSSalesInvoice) this).getRemovedLines().add(removedLine);
	}

	/**
	 * A register policy of Yes or No decides directly. Any other value defers to the POS
	 * configuration, and only a configured Yes enables tracking.
	 */
	private static boolean shouldNotTrackRemovedLines(POSRegistery register) {
		String trackRemovedLines = register.getTrackInvoiceRemovedLines();
		if (ObjectChecker.areEqual(trackRemovedLines, YesNoInheritedPolicy.No))
			return true;
		if (ObjectChecker.areEqual(trackRemovedLines, YesNoInheritedPolicy.Yes))
			return false;
		// otherwise fall back to the POS configuration
		if (ObjectChecker.areEqual(POSResourcesUtil.fetchPOSConfig().getTrackInvoiceRemovedLines(),
				YesNoInheritedPolicy.Yes))
			return false;
		return true;
	}

	/**
	 * Maps discount numbers 1 to 8 to the matching line discount getter.
	 */
	private static final Map<Integer, Function<AbsPOSSalesLine, POSDiscountTax>> DISCOUNTS = new HashMap<>();

	private static void fillDISCOUNTSMap() {
		// Fills the map once. Later calls see a non-empty map and return early.
		if (ObjectChecker.isNotEmptyOrNull(DISCOUNTS))
			return;
		DISCOUNTS.put(1, AbsPOSSalesLine::getDiscount1);
		DISCOUNTS.put(2, AbsPOSSalesLine::getDiscount2);
		DISCOUNTS.put(3, AbsPOSSalesLine::getDiscount3);
		DISCOUNTS.put(4, AbsPOSSalesLine::getDiscount4);
		DISCOUNTS.put(5, AbsPOSSalesLine::getDiscount5);
		DISCOUNTS.put(6, AbsPOSSalesLine::getDiscount6);
		DISCOUNTS.put(7, AbsPOSSalesLine::getDiscount7);
		DISCOUNTS.put(8, AbsPOSSalesLine::getDiscount8);
	}

}
