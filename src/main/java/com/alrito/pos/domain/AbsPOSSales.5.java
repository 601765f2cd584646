package com.alrito.pos.domain;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasPOSFinancialEffect;
import com.alrito.pos.application.IPOSHasDateAndTime;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSLegalEntityTax;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemCode;
import com.alrito.pos.domain.entities.POSItemCodeType;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSTaxPlan;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosAddressRegion;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.entities.PosRevisionFile;
import com.alrito.pos.domain.valueobjects.POSDiscountTax;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSConfigurationUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSMoneyUtils;

import jakarta.persistence.Column;
import jakarta.persistence.FetchType;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.MappedSuperclass;
import jakarta.persistence.Temporal;
import jakarta.persistence.TemporalType;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;

@MappedSuperclass
public abstract class AbsPOSSales extends WritalblePOSFile implements IPOSDocFile, IHasPOSFinancialEffect, IPOSHasDateAndTime {

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCustomer customer;

	@ManyToOne(fetch = FetchType.LAZY)
	private POSCurrency currency;

	@Column(precision = 20, scale = 10)
	private BigDecimal discountValue;

	private Boolean sent = false;
	
	@Temporal(value = TemporalType.DATE)
	private Date valueDate;
	
	public abstract List<? extends AbsPOSSalesLine> fetchDetails();

	public List<? extends AbsPOSSalesLine> fetchRemovedLines() {
		return new ArrayList<>();
	}

	public List<? extends AbsPOSSalesLine> fetchInvLines() {
		return new ArrayList<>();
	}

	public abstract List<? extends AbsPOSPaymentLine> fetchPayments();

	public abstract String fromInvoiceCode();

	public abstract void updateDetails(List<? extends AbsPOSSalesLine> items);

	public abstract <T extends AbsPOSPaymentLine> T createPaymentLine(String paymentMethod, UUID paymentMethodID,
			BigDecimal paidAmount, String cheqCardNum, Boolean cash);

	public abstract <T extends AbsPOSSalesLine> T createBasicLine();

	// Adds the quantity to an existing matching line, otherwise adds a new line
	private AbsPOSSalesLine collectLineForItem(int lineNumber, BigDecimal qty, POSItem item, BigDecimal currentPrice,
			POSItemCode posItemCode, AbsPosSalesScreen view) {
		// A line is reused only if it is not a free line and its unit matches the code's unit (any
		// unit when the code has none). Item, colour, size and revision must also pass
		// areEqualOrNull. The first such line wins.
		AbsPOSSalesLine line = (AbsPOSSalesLine) fetchDetails().stream()
				.filter(l -> ObjectChecker.isFalseOrNull(l.getFreeLine())
						&& (ObjectChecker.isEmptyOrNull(posItemCode.getUnit())
								|| ObjectChecker.areEqual(l.getQty().getUom(), posItemCode.getUnit()))
						&& areEqualOrNull(l.getItem().getId(), item.getId())
						&& areEqualOrNull(l.getItemDimensions().getColor(), posItemCode.getColor())
						&& areEqualOrNull(l.getItemDimensions().getSize(), posItemCode.getSize())
						&& areEqualOrNull(l.getItemDimensions().getRevisionId(), (posItemCode.getRevision()))

				)
				.findFirst().orElse(null);

		if (ObjectChecker.isNotEmptyOrNull(line)) {
			// A null quantity adds one to the existing line.
			line.getQty().setValue(line.getQty().getValue().add(ObjectChecker.toOneIfNull(qty)));
			return line;
		}
		return addNewLineToSalesDoc(lineNumber, qty, item, currentPrice, posItemCode, view);
	}

	@Override
	public void initializeLists() {
		// Calling size() and reading each code makes the lazy collections and references load now,
		// so they can be read after the persistence session closes.
		fetchDetails().size();
		fetchPayments().size();
		fetchDetails().stream().filter(Objects::nonNull).forEach(line -> {
			if (line.getLocation() != null)
				line.getLocation().getCode();
			if (line.getWarehouse() != null)
				line.getWarehouse().getCode();
			if (line.getSalesman() != null)
				line.getSalesman().getCode();
		});

	}

	@Override
	public void initializeSearchLevelLists() {
		if (ObjectChecker.isNotEmptyOrNull(fetchPayments()))
			fetchPayments().size();
	}

	public <T extends AbsPOSPaymentLine> void addPaymentLine(POSPaymentMethod method, PaymentInfo info, int index,
			POSRegistery register) {
		BigDecimal value = info.getValue();
		String processNum = info.getProcessNumber();
		// Only the first cash entry has the remaining change taken off, so the recorded cash is
		// what was kept, not what was handed over. Order reservations keep the full amount.
		if (ObjectChecker.areEqual(method.getId(), MultiplePaymentDialog.cashMethodID()) && index == 0
				&& !(this instanceof POSOrderReservation)) {
			value = value.subtract(getRemainingChange());
		}

		boolean allowNonCashOverpay = ObjectChecker.isTrue(method.getCashMethod())
				&& POSConfigurationUtil.shouldAllowCustomerToOverpayByNonCash(register);

		// Zero amounts are never recorded. Negative amounts are kept only for a method flagged as
		// cash when the register allows overpaying.
		if (value.compareTo(BigDecimal.ZERO) > 0 || (allowNonCashOverpay && value.compareTo(BigDecimal.ZERO) < 0)) {
			fetchPayments().add(createPaymentLine(method.nameByLanguage(), method.getId(), value, processNum,
					ObjectChecker.areEqual(MultiplePaymentDialog.cashMethodID(), method.getId())));
			// The line just created is the last one in the list, so the terminal and gateway
			// fields go onto it.
			fetchPayments().get(fetchPayments().size()-1).setPaidFromTerminal(info.isPaidFromTerminal());

			if(ObjectChecker.isNotEmptyOrNull(info.getPgwProperties())) {
				fetchPayments().get(fetchPayments().size()-1).setPanNum(info.getPgwProperties().getPanNum());
				fetchPayments().get(fetchPayments().size()-1).setMerchantId(info.getPgwProperties().getMerchantId());
				fetchPayments().get(fetchPayments().size()-1).setSchemeId(info.getPgwProperties().getSchemeId());
				fetchPayments().get(fetchPayments().size()-1).setEcrRefNum(info.getPgwProperties().getEcrRefNum()); 
				fetchPayments().get(fetchPayments().size()-1).setStanNum(info.getPgwProperties().getStanNum()); 
				fetchPayments().get(fetchPayments().size()-1).setTerminalId(info.getPgwProperties().getTerminalId()); 

			}
		}
	}

	public void addPaymentLines(Map.Entry<POSPaymentMethod, List<PaymentInfo>> posPaymentMethod, POSRegistery register) {
		// The position is passed along, so only the first entry for the cash method gets the
		// change deduction.
		for (int i = 0; i < posPaymentMethod.getValue().size(); i++) {
			PaymentInfo info = posPaymentMethod.getValue().get(i);
			addPaymentLine(posPaymentMethod.getKey(), info, i, register);
		}
	}

	public void addPaymentLine(String paymentMethod, UUID paymentMethodID, BigDecimal paidAmount, String cheqNumber,
			Boolean cash) {
		fetchPayments().add(createPaymentLine(paymentMethod, paymentMethodID, paidAmount, cheqNumber, cash));
	}

	public void updateRegion(String id) {
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			setAddressRegion(POSPersister.findByID(PosAddressRegion.class, id));
		} else {
			setAddressRegion(null);
		}
	}

	public void updateDriver(String id) {
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			setDriver(POSPersister.findByID(POSEmployee.class, id));
		} else {
			setDriver(null);
		}
	}

	public void updateReservation(String id, boolean saving) {
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			setReservation(POSPersister.findByID(POSOrderReservation.class, id));
		} else {
			setReservation(null);
		}

		// Saving with a reservation marks it delivered and persists it straight away, apart from
		// the sales document itself.
		if (saving && getReservation() != null) {
			getReservation().setDelivered(true);
			POSPersister.saveOrUpdate(getReservation());
		}

	}

	public void updateCustomer(String customerID, AbsPosSalesScreen view) {
		updateCustomer(POSPersister.findByID(POSCustomer.class, customerID));
	}

	public void updateCustomer(POSCustomer customer) {
		if (ObjectChecker.isNotEmptyOrNull(customer)) {
			setCustomer(customer);
			setCustomerCode(customer.getCode());
			setCustomerName(customer.getName1());
			setAddressRegion(customer.getAddressRegion());
			setCustomerTaxRegNo(customer.getTaxRegNo());
		} else {
			// Clearing the customer also clears the copied code, name, region and tax number, so
			// no stale customer data stays on the document.
			setCustomer(null);
			setCustomerCode(null);
			setCustomerName(null);
			setAddressRegion(null);
			setCustomerTaxRegNo(null);
		}
	}

	public void updateDocCategory(String docCategoryID) {
		if (ObjectChecker.isNotEmptyOrNull(docCategoryID)) {
			setDocCategory(POSPersister.findByID(PosDocCategory.class, docCategoryID));
		} else {
			setDocCategory(null);
		}
	}

	public void updateCurrency(String currencyID, boolean isSaving, AbsPosSalesScreen view) {
		// Nothing happens when no id is given or the currency is unchanged, so the current rate
		// and the lines stay as they are.
		if (ObjectChecker.isNotEmptyOrNull(currencyID) && (ObjectChecker.isEmptyOrNull(getCurrency())
				|| ObjectChecker.areNotEqual(currencyID, ServerStringUtils.toUUIDStr(getCurrency().getId())))) {
			POSCurrency currency = POSPersister.findByID(POSCurrency.class, currencyID);
			setCurrency(currency);
			for (AbsPOSSalesLine line : this.fetchDetails()) {
				line.setCurrency(currency);
			}
			
			// The rate is reloaded only when not saving, so a save does not replace the rate
			// already on the document.
			if (!isSaving) {
				this.setCurrencyRate(NaMaMath.round(POSResourcesUtil.getCurrencyRate(currency, this.getValueDate()),
						POSMoneyUtils.displayDecimalPlaces));
				if (view != null) {
					view.updateFieldsEvent(Arrays.asList("currencyRate"), this);
				}
			}
		}
	}


	public AbsPOSSalesLine initializeDefaultLine(POSItem item, BigDecimal qty, BigDecimal currentPrice,
			POSItemCode posItemCode) {

		// A null or zero quantity becomes one.
		if (ObjectChecker.isEmptyOrZero(qty)) {
			qty = BigDecimal.ONE;
		}

		AbsPOSSalesLine line = createBasicLine();
		line.setQty(new POSQuantity());
		line.getQty().setValue(qty);
		POSUnit uom = item.getDefaultSalesUnit();
		// A unit on the scanned code overrides the item's default sales unit.
		if(posItemCode != null && posItemCode.getUnit() != null) {
			uom = posItemCode.getUnit();
		}
		line.getQty().setUom(uom);
		line.setItemName(item.nameByLanguage());
		line.setItem(item);
		line.setUnitPrice(currentPrice);
		// The item code shows the code that was scanned, while the actual code always keeps the
		// item's own code.
		String itemCode = posItemCode != null ? posItemCode.getCode() : item.getCode();
		line.setItemCode(itemCode);
		line.setItemActualCode(item.getCode());

		line.setWarehouseIssueMethod("Normal");

		// Every discount and tax starts at zero. The header discount must exist before its
		// percentage is set below, and the taxes stay zero when no tax plan applies.
		line.setDiscount1(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount2(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount3(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount4(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount5(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount6(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount7(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setDiscount8(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setTax1(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setTax2(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));
		line.setHeaderDicount(new POSDiscountTax(BigDecimal.ZERO, BigDecimal.ZERO));

		if (ObjectChecker.isNotEmptyOrNull(getDiscountPercent())) {
			line.getHeaderDicount().setPercentage(getDiscountPercent());
		}

		updateTaxesFromTaxPlan(line, item);
		line.setCurrency(getCurrency());

		if (ObjectChecker.isNotEmptyOrNull(posItemCode)) {
			if (ObjectChecker.areEqual(posItemCode.getCodeType(), POSItemCodeType.SizeAndColor)) {
				line.getItemDimensions().setSize(posItemCode.getSize());
				line.getItemDimensions().setColor(posItemCode.getColor());

				line.getItemDimensions().setColorName(posItemCode.getColorName());
				line.getItemDimensions().setSizeName(posItemCode.getSizeName());

			}
			if (ObjectChecker.areEqual(posItemCode.getCodeType(), POSItemCodeType.Revision)) {
				line.getItemDimensions().setRevisionId(posItemCode.getRevision());
				PosRevisionFile.applyRevisionDefaultSizeAndColor(item, posItemCode.getRevision(), line.getItemDimensions());
			}
		}
 

		line.setWarehouse(POSResourcesUtil.fetchMainRegister() == null ? null
				: POSResourcesUtil.fetchMainRegister().getWarehouse());

		// The line location is derived from the header location, so the header location must be
		// set first.
		line.setLocation(line.calcLocation(getLocation()));
		// Line values are computed last, once quantity, price, discounts and taxes are all in
		// place.
		updateLineValues(line);
		return line;
	}

	private void updateTaxesFromTaxPlan(AbsPOSSalesLine line, POSItem item) {
		// A register that stops taxes leaves the line's taxes at zero.
		if (POSResourcesUtil.registerStopsTaxes()) {
			return;
		}
		boolean notNullCustomerTax = ObjectChecker.isNotEmptyOrNull(customer)
				&& ObjectChecker.isNotEmptyOrNull(customer.getTaxPlan());

		if (ObjectChecker
				.isAnyNotEmptyOrNull(item.fetchTaxPlanId(), POSResourcesUtil.fetchPOSConfig().getTaxPlan())
				|| notNullCustomerTax) {
			POSTaxPlan posTax = null;

			// Plan precedence is customer, then item, then the POS configuration. Only the first
			// one found is used.
			if (notNullCustomerTax) {
				posTax = POSPersister.findByID(POSTaxPlan.class, customer.getTaxPlan().getId());
			} else if (ObjectChecker.isNotEmptyOrNull(item.fetchTaxPlanId())) {
				posTax = POSPersister.findByID(POSTaxPlan.class, item.fetchTaxPlanId());
			} else if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig().getTaxPlan())) {
				posTax = POSPersister.findByID(POSTaxPlan.class,
						POSResourcesUtil.fetchPOSConfig().getTaxPlan().getId());
			}

			// An id that finds no plan leaves the taxes at zero.
			if (ObjectChecker.isEmptyOrNull(posTax)) {
				return;
			}

			POSLegalEntityTax itemTax = findLegalEntityTax(posTax.getTaxes());

			if (ObjectChecker.isNotEmptyOrNull(itemTax)) {
				line.getTax1().setPercentage(itemTax.getTax1());
				line.getTax2().setPercentage(itemTax.getTax2());
			}
		}
	}

	private boolean entityTypeMatched(String entityType, POSLegalEntityTax tax) {
		// A tax row with neither an entity type nor a list applies to every type.
		if (ObjectChecker.areAllEmptyOrNull(tax.getEntityTypeList(), tax.getEntityType())) {
			return true;
		}

		if (ObjectChecker.areEqual(tax.getEntityType(), entityType)) {
			return true;
		}

		if (tax.getEntityTypeList() == null) {
			return false;
		}

		// The list is matched with the type wrapped in commas, so it must be stored with a leading
		// and a trailing comma. For example ",A,B," contains ",B,", but "A,B" never matches B.
		if ((ObjectChecker.toStringOrEmpty(tax.getEntityTypeList())).contains("," + entityType + ",")) {
			return true;
		}

		return false;
	}

	private POSLegalEntityTax findLegalEntityTax(List<POSLegalEntityTax> taxes) {
		// Validity is checked against today's date, not the document's value date.
		LocalDate currentDate = LocalDate.now();
		for (POSLegalEntityTax posItemTaxes : taxes) {
			// Only rows for the main register's legal entity count. The first row in list order
			// that also matches the entity type and date range is returned.
			final boolean currentLegalEntity = ObjectChecker.isNotEmptyOrNull(posItemTaxes.getLegalEntity())
					&& ObjectChecker.areEqual(posItemTaxes.getLegalEntity().getId(),
							POSResourcesUtil.fetchMainRegister().getGenericDims().getLegalEntity().getId());
			if (!currentLegalEntity) {
				continue;
			}

			final boolean entityMatched = entityTypeMatched(calcNamaEntityType(), posItemTaxes);

			if (!entityMatched) {
				continue;
			}

			LocalDate effectiveFrom = POSResourcesUtil.toLocalDate(posItemTaxes.getEffectiveFrom());
			LocalDate effectiveTo = POSResourcesUtil.toLocalDate(posItemTaxes.getEffectiveTo());

			if (ObjectChecker.areAllEmptyOrNull(effectiveFrom, effectiveTo)) {
				return posItemTaxes;
			} else {
				// Both ends are inclusive, and a missing end is open. From 1 Jan with no end
				// matches every day from 1 Jan on.
				boolean equalOrAfterStartDate = (effectiveFrom == null) || (currentDate.equals(effectiveFrom)
						|| (currentDate.isAfter(effectiveFrom)));
				boolean equalOrBeforeEndDate = (effectiveTo == null)
						|| ((currentDate.equals(effectiveTo) || (currentDate.isBefore(effectiveTo))));
				if (equalOrAfterStartDate && equalOrBeforeEndDate) {
					return posItemTaxes;
				}
			}
		}
		// No matching row leaves the line's taxes unchanged.
		return null;
	}

	public BigDecimal getDiscountValue() {
		return discountValue;
	}

	public void setDiscountValue(BigDecimal discountValue) {
		this.discountValue = discountValue;
	}

	public Boolean getSent() {
		return sent;
	}
 
	@Override
	public void setSent(Boolean sent) {
		// A stack trace is logged only when the flag goes from false or null to true and the
		// log-sent-assignment setting is on, so the caller that marked the document as sent can be
		// traced.
		if(ObjectChecker.isFalseOrNull(this.sent) && ObjectChecker.isTrue(sent) && ObjectChecker.isTrue(POSGeneralSettings.getProperty("log-sent-assignment"))) {
			NaMaLogger.error(new RuntimeException("***********Marking as sent for ****" + id));
		}
		this.sent = sent;
	}

	public void updateWarehouse(String wareID) {
		if (ObjectChecker.isNotEmptyOrNull(wareID)) {
			setWarehouse(POSPersister.findByID(POSWarehouse.class, wareID));
		} else {
			setWarehouse(null);
		}
	}

	public void updateToLocator(String id, AbsPosSalesScreen posSalesScreen) {

	}

	public void updateLocator(String id, AbsPosSalesScreen view) {
		if (ObjectChecker.isNotEmptyOrNull(id)) {
			setLocation(POSPersister.findByID(POSLocation.class, id));
		} else {
			setLocation(null);
		}

		// Stock transfer requests keep their own line locations.
		if (this instanceof POSStockTransferReq) {
			return;
		}

		if (ObjectChecker.isNotEmptyOrNull(getLocation())) {
			for (AbsPOSSalesLine line : this.fetchDetails()) {
				line.setLocation(getLocation());
				// Putting the line back into its own slot makes the table show the new location.
				// Each line must be present in the table items, or indexOf gives -1 and set fails.
				view.getSalesTable().getItems().set(view.getSalesTable().getItems().indexOf(line), line);
			}
		}
	}

	public Date getValueDate() {
		return valueDate;
	}

	public void setValueDate(Date valueDate) {
		this.valueDate = valueDate;
	}
	
	public Date fetchPricingDate() {
		// Pricing uses the current time, not the value date.
		return new Date();
	}


	public void updateWarehouseFromRegister(POSWarehouse warehoues) { 
		setWarehouse(warehoues);
	}
	
	public void updateRegisterFields(POSRegistery currentRegister, AbsPosSalesScreen view) {
		if (ObjectChecker.isEmptyOrNull(currentRegister)) {
			return;
		}
		setRegisterId(currentRegister.getId());

		// Register values only fill empty header fields and never overwrite ones already set.
		if (ObjectChecker.isNotEmptyOrNull(currentRegister.getWarehouse()) && ObjectChecker.isEmptyOrNull(getWarehouse())) {
			updateWarehouseFromRegister(currentRegister.getWarehouse());
		}

		if (ObjectChecker.isNotEmptyOrNull(currentRegister.getCurrencyId())
				&& ObjectChecker.isEmptyOrNull(getCurrency())) {
			// Passing false for saving makes the currency rate load for the register's currency.
			updateCurrency(ServerStringUtils.toUUIDStr(currentRegister.fetchCurrency().getId()), false, view);
		}

		if (ObjectChecker.isNotEmptyOrNull(currentRegister.getLocation())
				&& ObjectChecker.isEmptyOrNull(getLocation())) {
			setLocation(currentRegister.getLocation());
		}

		POSInvoiceClassification posInvoiceClassification = null;

		// The register's classification takes precedence over the configured one, and the document
		// keeps any classification it already has.
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig().getInvoiceClassification())) {
			posInvoiceClassification = POSPersister.findByID(POSInvoiceClassification.class,
					POSResourcesUtil.fetchPOSConfig().getInvoiceClassification().getId());
		}
		if (ObjectChecker.isNotEmptyOrNull(currentRegister.getInvoiceClassification())) {
			posInvoiceClassification = currentRegister.getInvoiceClassification();
		}
		if (ObjectChecker.isEmptyOrNull(getPosInvoiceClassification())) {
			setPosInvoiceClassification(posInvoiceClassification);
		}
		if (ObjectChecker.areAllNotEmptyOrNull(posInvoiceClassification, view)) {
			view.getInvoiceClassification().updateFromRecord(posInvoiceClassification);
		}
		
		updateDocumentCategory(currentRegister, view);
	}

}
