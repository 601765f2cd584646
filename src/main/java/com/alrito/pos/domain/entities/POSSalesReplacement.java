/*
 * Holds a point-of-sale replacement whose lines mix items sold to the customer with items taken
 * back, and turns it into a separate sales invoice and sales return. genDocs splits the lines by
 * their returned flag (a negative quantity forces the flag on) and passes each group to
 * createInvoice or createReturn. Those methods find the document already generated for this
 * replacement's code, or create one, then copy over the header fields, lines and matching payment
 * lines before saving and writing it. Payments are kept in two lists, one for the sold part and
 * one for the returned part. assignIds recomputes the paid totals that createInvoice reads.
 * postCommitAction runs genDocs again whenever either generated code is still empty.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.NaMaDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaMath;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesReplacement;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSCodeGenerator;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.PaymentInfo;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSReplacementReturnPaymentLine;
import com.alrito.pos.domain.details.POSReplacementSalesPaymentLine;
import com.alrito.pos.domain.details.POSReturnPaymentLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSalesPaymentLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.valueobjects.POSQuantity;
import com.alrito.pos.util.POSActualDTOConverter;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.pos.util.PosSalesUtil;
import com.alrito.pos.util.TableCellCreatorUtil;
import com.alrito.specialserialization.ObjectCreatorUtil;

import jakarta.persistence.CascadeType;
import jakarta.persistence.Column;
import jakarta.persistence.Entity;
import jakarta.persistence.FetchType;
import jakarta.persistence.JoinColumn;
import jakarta.persistence.ManyToOne;
import jakarta.persistence.OneToMany;
import jakarta.persistence.OrderColumn;
import jakarta.persistence.Transient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.hibernate.Session;

/**
 * Implementing IPOSDocFromInvoice makes this document carry the source invoice's code, id, value
 * date and register, and lets it extend the replacement grace period.
 */
@Entity
public class POSSalesReplacement extends AbsPOSSales implements IPOSDocFromInvoice {

	/**
	 * Code of the source invoice. When it is empty, updateLinesFlagIfNoFromDoc reclassifies every
	 * line by the sign of its total price.
	 */
	private String fromInvCode;
	private UUID fromInvoiceId;
	/**
	 * A stored null is read as false by isFromInvoiceOnServer, which also writes false back into
	 * this field.
	 */
	private Boolean fromInvoiceOnServer;
	private Date fromInvoiceValueDate;
	/**
	 * Sold and returned lines share this one list and are told apart by each line's returned flag.
	 * OrderColumn stores the list position as lineNumber, and orphanRemoval deletes a line from
	 * the database once it is removed from the list.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSSalesRepalcementLine> details;
	/**
	 * Not persisted. fetchInvLines creates it empty on first use, and setInvLines replaces it.
	 */
	@Transient
	private List<POSSalesInvoiceLine> invLines;
	/**
	 * Payments for the sold part. createInvoice copies them onto the generated invoice, and
	 * fetchPayments returns only this list.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSReplacementSalesPaymentLine> salesPaymentLines;
	/**
	 * Payments for the returned part. createReturn copies them onto the generated sales return.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, mappedBy = "invoice")
	@OrderColumn(name = "lineNumber")
	private List<POSReplacementReturnPaymentLine> returnPaymentLines;
	/**
	 * Codes of the generated invoice and return, recorded when each document is built. A
	 * replacement with no sold lines never gets an invoice code, so postCommitAction finds it
	 * empty and calls genDocs again on each commit.
	 */
	private String genInvoiceCode;
	private String genReturnCode;
	/**
	 * Precision 20 with scale 10 leaves ten digits before the decimal point.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal newPaidCash;
	/**
	 * Set by assignIds to the absolute value of calcReturnNet, so it is never negative after that
	 * call.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal returnTotalPaid;
	/**
	 * Set by assignIds to calcInvNet. createInvoice copies it as the generated invoice's total
	 * paid.
	 */
	@Column(precision = 20, scale = 10)
	private BigDecimal salesTotalPaid;
	
	private Boolean srcInvoiceFromRemoteRegister = false;// it's false 
	private UUID srcInvoiceRegisterId;
	
	/**
	 * Loaded lazily, so getReturnReason passes it through POSPersister.materialize before handing
	 * it out.
	 */
	@JoinColumn(name = "returnReason_id")
	@ManyToOne(fetch = FetchType.LAZY)
	private POSReturnReason returnReason;
	
	
	/**
	 * Extra days added to the register's replacement window. It is not persisted, and null counts
	 * as zero.
	 */
	@Transient
	private Integer extendedReplacementDays;
	
	
	

	@Override
	public UUID getSrcInvoiceRegisterId() {
		return srcInvoiceRegisterId;
	}

	@Override
	public void setSrcInvoiceRegisterId(UUID srcInvoiceRegisterId) {
		this.srcInvoiceRegisterId = srcInvoiceRegisterId;
	}

	@Override
	public Boolean getSrcInvoiceFromRemoteRegister() {
		return srcInvoiceFromRemoteRegister;
	}

	@Override
	public void setSrcInvoiceFromRemoteRegister(Boolean srcInvoiceFromRemoteRegister) {
		this.srcInvoiceFromRemoteRegister = srcInvoiceFromRemoteRegister;
	}

	@Override
	public POSReturnReason getReturnReason() {
		// The materialized result is stored back into the field, so later calls start from it
		// rather than from the lazy reference.
		return returnReason = POSPersister.materialize(POSReturnReason.class , returnReason);
	}

	@Override
	public void setReturnReason(POSReturnReason returnReason) {
		this.returnReason = returnReason;
	}

	/**
	 * Leaves the lists null. Each list getter creates an empty list on first access.
	 */
	public POSSalesReplacement() {
	}

	/**
	 * The screen argument is not read. The constructor starts with empty line and payment lists
	 * and the register's generic dimensions.
	 */
	public POSSalesReplacement(AbsPosSalesScreen screen) {
		super();
		setDetails(new ArrayList<>());
		setSalesPaymentLines(new ArrayList<>());
		setReturnPaymentLines(new ArrayList<>());
		setGenericDims(POSResourcesUtil.fetchRegisterDims());
	}

	public BigDecimal getReturnTotalPaid() {
		return returnTotalPaid;
	}

	public void setReturnTotalPaid(BigDecimal returnTotalPaid) {
		this.returnTotalPaid = returnTotalPaid;
	}

	/**
	 * Creating the list on demand lets callers add payments without a null check.
	 */
	public List<POSReplacementSalesPaymentLine> getSalesPaymentLines() {
		if (salesPaymentLines == null) {
			salesPaymentLines = new ArrayList<>();
		}
		return salesPaymentLines;
	}

	@Override
	public Boolean isFromInvoiceOnServer() {
		if (fromInvoiceOnServer == null)
			fromInvoiceOnServer = false;
		return fromInvoiceOnServer;
	}

	@Override
	public void setFromInvoiceOnServer(Boolean fromInvoiceOnServer) {
		this.fromInvoiceOnServer = fromInvoiceOnServer;
	}

	public void setSalesPaymentLines(List<POSReplacementSalesPaymentLine> salesPaymentLines) {
		this.salesPaymentLines = salesPaymentLines;
	}

	public List<POSReplacementReturnPaymentLine> getReturnPaymentLines() {
		if (returnPaymentLines == null) {
			returnPaymentLines = new ArrayList<>();
		}
		return returnPaymentLines;
	}

	public void setReturnPaymentLines(List<POSReplacementReturnPaymentLine> returnPaymentLines) {
		this.returnPaymentLines = returnPaymentLines;
	}

	public void setGenInvoiceCode(String genInvoiceCode) {
		this.genInvoiceCode = genInvoiceCode;
	}

	public void setGenReturnCode(String genReturnCode) {
		this.genReturnCode = genReturnCode;
	}

	@Override
	public String getFromInvCode() {
		return fromInvCode;
	}

	@Override
	public void setFromInvCode(String fromInvCode) {
		this.fromInvCode = fromInvCode;
	}

	public List<POSSalesRepalcementLine> getDetails() {
		if (details == null) {
			details = new ArrayList<>();
		}
		return details;
	}

	public void setDetails(List<POSSalesRepalcementLine> details) {
		this.details = details;
	}

	@Override
	public List<POSSalesInvoiceLine> fetchInvLines() {
		if (invLines == null) {
			invLines = new ArrayList<>();
		}
		return invLines;
	}

	public void setInvLines(List<POSSalesInvoiceLine> invLines) {
		this.invLines = invLines;
	}

	@Override
	public List<? extends AbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public String fromInvoiceCode() {
		return getFromInvCode();
	}

	@Override
	public void updateDetails(List<? extends AbsPOSSalesLine> list) {
		// Unchecked cast. Callers must pass a list whose elements are POSSalesRepalcementLine,
		// because a wrong element type only fails later, when an element is read as a replacement
		// line.
		setDetails((List<POSSalesRepalcementLine>) list);
	}

	@Override
	public <T extends AbsPOSPaymentLine> T createPaymentLine(String methodName, UUID methodId, BigDecimal value, String authorizationNumber, Boolean cash) {
		return (T) new POSReplacementSalesPaymentLine(methodName, methodId, value, authorizationNumber, cash);
	}

	@Override
	public <T extends AbsPOSSalesLine> T createBasicLine() {
		// The back-reference to this document is set here, so the new line is tied to its owner
		// from the start.
		POSSalesRepalcementLine posSalesRepalcementLine = new POSSalesRepalcementLine();
		posSalesRepalcementLine.setInvoice(this);
		return (T) posSalesRepalcementLine;
	}

	@Override
	public String calcNamaEntityType() {
		return "NamaPOSSalesReplacement";
	}

	@Override
	public Integer fetchInvoiceGracePeriod() {// return days
		return POSResourcesUtil.fetchMainRegister().getReplaceWithIn().intValue()
				+ fetchExtendedReplacementDays().intValue();
	}

	public Integer fetchExtendedReplacementDays() {
		return ObjectChecker.toZeroIfNull(extendedReplacementDays);
	}

	@Override
	public void setExtendedReturnOrReplacementDays(Integer extendedReturnDays) {
		this.extendedReplacementDays = extendedReturnDays;
	}

	/**
	 * Held documents generate nothing. Otherwise each line goes to exactly one group, for example
	 * a quantity of 1 goes to the invoice and -2 goes to the return. A group with no lines creates
	 * no document.
	 */
	public void genDocs(Session session, boolean saveAsDraft) {
		if (ObjectChecker.isTrue(getHold())) {
			return;
		}
		List<POSSalesRepalcementLine> invoiceLines = new ArrayList<>();
		List<POSSalesRepalcementLine> returnLines = new ArrayList<>();
		for (POSSalesRepalcementLine line : getDetails()) {
			// This only ever sets the flag to true and it stays on the line, so a
			// negative-quantity line is also counted as returned by calcReturnNet afterwards.
			if (line.getQty().getValue().compareTo(BigDecimal.ZERO) < 0) {
				line.setReturnedLine(true);
			}
			if (ObjectChecker.isEmptyOrNull(line.getReturnedLine()) || !line.getReturnedLine()) {
				invoiceLines.add(line);
			} else {
				returnLines.add(line);
			}
		}
		if (ObjectChecker.isNotEmptyOrNull(invoiceLines)) {
			createInvoice(invoiceLines, session);
		}
		if (ObjectChecker.isNotEmptyOrNull(returnLines)) {
			createReturn(returnLines, session, saveAsDraft);
		}
	}

	private void createReturn(List<POSSalesRepalcementLine> returnLines, Session session,
			boolean saveAsDraft) {
		// Looks the document up by this replacement's code, so running genDocs again updates the
		// same return instead of adding a second one.
		POSSalesReturn salesReturn = (POSSalesReturn) findGeneratedDocOrCreateIt(POSSalesReturn.class);
		
		salesReturn.setReplacementCode(getCode());
		salesReturn.setReplacementId(getId());
		salesReturn.setRegisterId(getRegisterId());
		// The code is recorded on this replacement before the return is saved below.
		setGenReturnCode(salesReturn.getCode());
		updateCommonFields(salesReturn);
		// Clearing before refilling makes the return's lines mirror the current return group
		// rather than accumulate across runs.
		salesReturn.getDetails().clear();
		salesReturn.getDetails().addAll(CollectionsUtility.convert(returnLines, src -> {
			POSSalesRepalcementLine srcLine = (POSSalesRepalcementLine) src;
			
			POSQuantity qty = srcLine.getQty().cloneData();
			// Return lines carry positive quantities whatever sign the replacement line had, e.g.
			// a quantity of -2 goes onto the return as 2. The copy leaves the replacement's line
			// at -2.
			qty.setValue(qty.getValue().abs());
			
			POSSalesReturnLine salesReturnLine = new POSSalesReturnLine(qty,
					srcLine.getUnitPrice(), srcLine.getTotalPrice(), srcLine.getItem(), srcLine.getItemCode(),
					srcLine.getDiscount1(), srcLine.getDiscount2(), srcLine.getTax1(), srcLine.getTax2(),
					srcLine.getNetPrice(), srcLine.getDiscount3(), srcLine.getDiscount4(), srcLine.getDiscount5(),
					srcLine.getDiscount6(), srcLine.getDiscount7(), srcLine.getDiscount8());
			salesReturnLine.setBox(srcLine.getBox());
			salesReturnLine.setAfterDisc1(srcLine.getAfterDisc1());
			salesReturnLine.setAfterDisc2(srcLine.getAfterDisc2());
			salesReturnLine.setAfterDisc3(srcLine.getAfterDisc3());
			salesReturnLine.setAfterDisc4(srcLine.getAfterDisc4());
			salesReturnLine.setAfterDisc5(srcLine.getAfterDisc5());
			salesReturnLine.setAfterDisc6(srcLine.getAfterDisc6());
			salesReturnLine.setAfterDisc7(srcLine.getAfterDisc7());
			salesReturnLine.setAfterDisc8(srcLine.getAfterDisc8());
			salesReturnLine.setAfterTax1(srcLine.getAfterTax1());
			salesReturnLine.setAfterTax2(srcLine.getAfterTax2());
			salesReturnLine.setCurrency(srcLine.getCurrency());
			salesReturnLine.setFreeLine(srcLine.getFreeLine());
			salesReturnLine.setHeaderDicount(srcLine.getHeaderDicount());
			// The back-reference points at the generated return, not at this replacement.
			salesReturnLine.setInvoice(salesReturn);
			salesReturnLine.setItem(srcLine.getItem());
			salesReturnLine.setItemDimensions(srcLine.getItemDimensions());
			salesReturnLine.setLocation(srcLine.getLocation());
			salesReturnLine.setWarehouse(srcLine.getWarehouse());
			salesReturnLine.setRemarks(srcLine.getRemarks());
			// Only return lines are passed through updateLineValues. Invoice lines built in
			// createInvoice keep their copied values unchanged.
			updateLineValues(salesReturnLine);
			return salesReturnLine;
		}));
		// Rebuilt from returnPaymentLines, with every copy attached to the generated return.
		salesReturn.getPaymentLines().clear();
		salesReturn.getPaymentLines().addAll(
				CollectionsUtility.convert(getReturnPaymentLines(), src -> {
					POSReplacementReturnPaymentLine srcPayment = (POSReplacementReturnPaymentLine) src;
					POSReturnPaymentLine paymentLine = new POSReturnPaymentLine(srcPayment.getMethodName(),
							srcPayment.getMethod_id(), srcPayment.getValue(), srcPayment.getAuthorizationNumber(),
							srcPayment.getCash());
					paymentLine.setInvoice(salesReturn);
					paymentLine.setMethodName(srcPayment.getMethodName());
					paymentLine.setCurrency(srcPayment.getCurrency());
					paymentLine.setShiftCode(srcPayment.getShiftCode());
					return paymentLine;
				}));
		// calcReturnNet sums the returned lines and is usually negative, for example -30. Paid
		// cash takes the absolute value, 30, but only when this replacement has paid cash.
		salesReturn.setNetPrice(calcReturnNet());
		if (ObjectChecker.isNotEmptyOrZero(getPaidCash())) {
			salesReturn.setPaidCash(calcReturnNet().abs());
		}
		salesReturn.assignIds();
		// If paid cash is still empty or zero, it is derived as total paid minus the other
		// payments.
		if (ObjectChecker.isEmptyOrZero(salesReturn.getPaidCash())) {
			salesReturn.setPaidCash(salesReturn.getTotalPaid().subtract(salesReturn.totalOtherPayments()));
		}
		salesReturn.updateLineAndTotalMoney(null, true);
		// Uses the absolute net against total paid, for example a net of -30 with 30 paid leaves
		// 0.
		salesReturn.setRemainingChange(salesReturn.getNetPrice().abs().subtract(salesReturn.getTotalPaid()));
		// The return is written out only after it has been saved successfully.
		POSResult posResult = POSPersister.saveOrUpdateWithActionHistory(salesReturn, session);
		if (posResult.isSucceeded()) {
			POSDataWriterUtil.writeReturns(Arrays.asList(salesReturn), null, saveAsDraft);
		}
	}

	@SuppressWarnings("unchecked")
	private <T extends AbsPOSSales> T findGeneratedDocOrCreateIt(Class<? extends AbsPOSSales> klass) {
		List<T> docs = (List<T>) POSPersister.listAll(klass, " where replacementCode = :code",
				POSPersister.params("code", getCode()), "");
		if (ObjectChecker.isNotEmptyOrNull(docs)) {
			return docs.get(0);
		}
		T doc = (T) ObjectCreatorUtil.creator(klass).create();
		String code = "";
		if (ObjectChecker.areEqual(klass, POSSalesInvoice.class)) {
			code = POSCodeGenerator.generateInvoiceCode(POSDocumentType.Invoice);
		}
		if (ObjectChecker.areEqual(klass, POSSalesReturn.class)) {
			code = POSCodeGenerator.generateInvoiceCode(POSDocumentType.Return);
		}
		doc.setCode(code);
		return doc;
	}

	private void createInvoice(List<POSSalesRepalcementLine> invoiceLines, Session session) {
		// Same find-or-create lookup as createReturn, so repeated generation updates one invoice.
		POSSalesInvoice invoice = (POSSalesInvoice) findGeneratedDocOrCreateIt(POSSalesInvoice.class);
		invoice.setReplacementCode(getCode());
		invoice.setReplacementId(getId());
		invoice.setRegisterId(getRegisterId());
		setGenInvoiceCode(invoice.getCode());
		updateCommonFields(invoice);
		// salesTotalPaid is refreshed only by assignIds or its setter, so it may be stale if lines
		// changed after the last assignIds call.
		invoice.setTotalPaid(getSalesTotalPaid());
		invoice.getDetails().clear();
		invoice.getDetails().addAll(CollectionsUtility.convert(invoiceLines, src -> {
			POSSalesRepalcementLine srcLine = (POSSalesRepalcementLine) src;
			// The quantity is passed as it stands. Lines in this group are never negative, because
			// genDocs moved every negative-quantity line to the return.
			POSSalesInvoiceLine invoiceLine = new POSSalesInvoiceLine(srcLine.getQty(), srcLine.getUnitPrice(),
					srcLine.getTotalPrice(), srcLine.getItem(), srcLine.getItemCode(), srcLine.getDiscount1(),
					srcLine.getDiscount2(), srcLine.getTax1(), srcLine.getTax2(), srcLine.getNetPrice(),
					srcLine.getDiscount3(), srcLine.getDiscount4(), srcLine.getDiscount5(), srcLine.getDiscount6(),
					srcLine.getDiscount7(), srcLine.getDiscount8());
			invoiceLine.setBox(srcLine.getBox());
			invoiceLine.setAfterDisc1(srcLine.getAfterDisc1());
			invoiceLine.setAfterDisc2(srcLine.getAfterDisc2());
			invoiceLine.setAfterDisc3(srcLine.getAfterDisc3());
			invoiceLine.setAfterDisc4(srcLine.getAfterDisc4());
			invoiceLine.setAfterDisc5(srcLine.getAfterDisc5());
			invoiceLine.setAfterDisc6(srcLine.getAfterDisc6());
			invoiceLine.setAfterDisc7(srcLine.getAfterDisc7());
			invoiceLine.setAfterDisc8(srcLine.getAfterDisc8());
			invoiceLine.setAfterTax1(srcLine.getAfterTax1());
			invoiceLine.setAfterTax2(srcLine.getAfterTax2());
			invoiceLine.setCurrency(srcLine.getCurrency());
			invoiceLine.setFreeLine(srcLine.getFreeLine());
			invoiceLine.setHeaderDicount(srcLine.getHeaderDicount());
			invoiceLine.setInvoice(invoice);
			invoiceLine.setItem(srcLine.getItem());
			invoiceLine.setItemDimensions(srcLine.getItemDimensions());
			invoiceLine.setLocation(srcLine.getLocation());
			invoiceLine.setWarehouse(srcLine.getWarehouse());
			invoiceLine.setRemarks(srcLine.getRemarks());
			return invoiceLine;
		}));
		// Rebuilt from salesPaymentLines, with every copy attached to the generated invoice.
		invoice.getPaymentLines().clear();
		invoice.getPaymentLines().addAll(
				CollectionsUtility.convert(getSalesPaymentLines(), src -> {
					POSReplacementSalesPaymentLine srcPayment = (POSReplacementSalesPaymentLine) src;
					POSSalesPaymentLine paymentLine = new POSSalesPaymentLine(srcPayment.getMethodName(),
							srcPayment.getMethod_id(), srcPayment.getValue(), srcPayment.getAuthorizationNumber(),
							srcPayment.getCash());
					paymentLine.setInvoice(invoice);
					paymentLine.setMethodName(srcPayment.getMethodName());
					paymentLine.setCurrency(srcPayment.getCurrency());
					paymentLine.setShiftCode(srcPayment.getShiftCode());
					return paymentLine;
				}));
		// Unlike the return side, net price and paid cash use calcInvNet without taking the
		// absolute value.
		invoice.setNetPrice(calcInvNet());
		if (ObjectChecker.isNotEmptyOrZero(getPaidCash())) {
			invoice.setPaidCash(calcInvNet());
		}
		invoice.assignIds();
		if (ObjectChecker.isEmptyOrZero(invoice.getPaidCash())) {
			invoice.setPaidCash(invoice.getTotalPaid().subtract(invoice.totalOtherPayments()));
		}
		invoice.updateLineAndTotalMoney(null, true);
		// For example, a net of 50 with 50 paid leaves a remaining change of 0.
		invoice.setRemainingChange(invoice.getNetPrice().subtract(invoice.getTotalPaid()));
		POSResult posResult = POSPersister.saveOrUpdateWithActionHistory(invoice, session);
		if (posResult.isSucceeded()) {
			// Only a successfully saved invoice is written, and always against the main register.
			POSDataWriterUtil.writeInvoices(POSResourcesUtil.fetchMainRegister(), Arrays.asList(invoice));
		}
	}

	/**
	 * Copies header values so the generated invoice and return share this replacement's dates,
	 * customer, shift, location and user fields. It runs before the lines are rebuilt.
	 */
	private void updateCommonFields(AbsPOSSales invoice) {
		invoice.setDiscountPercent(getDiscountPercent());
		invoice.setValueDate(getValueDate());
		// The value time is taken from this document's own value time.
		invoice.setValueTime(getValueTime());
		invoice.setCustomer(getCustomer());
		invoice.setCurrency(getCurrency());
		invoice.setShiftId(getShiftId());
		invoice.setShiftCode(getShiftCode());
		invoice.setWarehouse(getWarehouse());
		invoice.setLocation(getLocation());
		invoice.setSalesMan(getSalesMan());
		invoice.setTable(getTable());
		invoice.setRemarks(getRemarks());
		invoice.setN1(getN1());
		invoice.setN2(getN2());
		invoice.setN3(getN3());
		invoice.setN4(getN4());
		invoice.setN5(getN5());
		invoice.setDate1(getDate1());
		invoice.setDate2(getDate2());
		invoice.setDate3(getDate3());
		invoice.setDate4(getDate4());
		invoice.setDate5(getDate5());
		invoice.setDescription1(getDescription1());
		invoice.setDescription2(getDescription2());
		invoice.setDescription3(getDescription3());
		invoice.setDescription4(getDescription4());
		invoice.setDescription5(getDescription5());
		invoice.setDeliveryDate(getDeliveryDate());
		invoice.setStrDeliveryTime(getStrDeliveryTime());
	}

	@Override
	public List<? extends AbsPOSPaymentLine> fetchPayments() {
		return getSalesPaymentLines();
	}

	@Override
	public void assignIds() {
		getId();
		for (AbsPOSSalesLine l : fetchDetails()) {
			l.getId();
			l.updateInvoice(this);
		}
		for (AbsPOSPaymentLine l : getSalesPaymentLines()) {
			l.getId();
			l.updateInvoice(this);
			l.setShiftCode(getShiftCode());
			l.setCurrency(getCurrency());
		}
		for (AbsPOSPaymentLine l : getReturnPaymentLines()) {
			l.getId();
			l.updateInvoice(this);
			l.setShiftCode(getShiftCode());
			l.setCurrency(getCurrency());
		}
		setSalesTotalPaid(calcInvNet());
		setReturnTotalPaid(calcReturnNet().abs());
		setTotalPaid(salesTotalPaid.add(returnTotalPaid));
	}

	@Override
	public void initializeLists() {
		fetchDetails().size();
		getReturnPaymentLines().size();
		getSalesPaymentLines().size();
	}

	public void addReturnPaymentLine(String methodName, UUID methodId, BigDecimal value, String authorizationNumber,
			Boolean isCash) {
		getReturnPaymentLines().add(new POSReplacementReturnPaymentLine(methodName, methodId, value, authorizationNumber,
				isCash));
	}

	@Override
	public BigDecimal calcInvNet() {
		return getDetails().stream().filter(l -> ObjectChecker.isFalseOrNull(l.getReturnedLine()))
				.map(AbsPOSSalesLine::getNetPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	@Override
	public BigDecimal calcReturnNet() {
		return getDetails().stream().filter(l -> ObjectChecker.isTrue(l.getReturnedLine()))
				.map(AbsPOSSalesLine::getNetPrice).reduce(BigDecimal.ZERO, BigDecimal::add);
	}

	public BigDecimal getNewPaidCash() {
		return newPaidCash;
	}

	public void setNewPaidCash(BigDecimal newPaidCash) {
		this.newPaidCash = newPaidCash;
	}

	public BigDecimal getSalesTotalPaid() {
		return salesTotalPaid;
	}

	public void setSalesTotalPaid(BigDecimal salesTotalPaid) {
		this.salesTotalPaid = salesTotalPaid;
	}

	@Override
	public UUID getFromInvoiceId() {
		return fromInvoiceId;
	}

	@Override
	public void setFromInvoiceId(UUID fromInvoiceId) {
		this.fromInvoiceId = fromInvoiceId;
	}

	@Override
	public Date getFromInvoiceValueDate() {
		return fromInvoiceValueDate;
	}

	@Override
	public void setFromInvoiceValueDate(Date fromInvoiceValueDate) {
		this.fromInvoiceValueDate = fromInvoiceValueDate;
	}

	@Override
	public Date fetchPricingDate() {
		if (shouldPriceOnSrcInvoiceDate()) {
			return getFromInvoiceValueDate();
		}
		return super.fetchPricingDate();
	}

	@Override
	public void calcUnitPriceAndFreeLines(POSRegistery register, AbsPOSSalesLine posSalesLine,
			boolean unitPriceEditedByUser, AbsPosSalesScreen view, boolean recalculate) {
		// When the source invoice fixes the prices, a returned line keeps its unit price: only its
		// values and, with a screen present, the totals are recalculated. Sold lines always fall
		// through to normal pricing.
		if (shouldNotUpdatePricesBecauseOfSrcInvoice()) {
			if(posSalesLine instanceof POSSalesRepalcementLine line && line.fetchIsReturned() ) {
				updateLineValues(posSalesLine);
				if (view != null) {
					updateLineAndTotalMoney(view, false);
				}
				return;
			}		
		}
		super.calcUnitPriceAndFreeLines(register, posSalesLine, unitPriceEditedByUser, view, recalculate);
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		List<String> fields = Arrays.asList("code", "customer", "netPrice", "valueDate", "fromInvCode", "shiftCode");
		return creatorUtil.createColumns(fields);
	}

	@Override
	public Date fetchValueDate() {
		return getValueDate();
	}

	@Override
	public void postCommitAction(Session session) {
		if (ObjectChecker.isAnyEmptyOrNull(getGenReturnCode(), getGenInvoiceCode())) {
			genDocs(session, false);
		}

		super.postCommitAction(session);
	}

	@Override
	public void addPaymentDetails(Map<POSPaymentMethod, List<PaymentInfo>> payments, POSRegistery register) {
		updateLinesFlagIfNoFromDoc();
		if (ObjectChecker.isNotEmptyOrNull(getReturnPaymentLines())) {
			getReturnPaymentLines().clear();
		}
		if (ObjectChecker.isNotEmptyOrNull(getSalesPaymentLines())) {
			getSalesPaymentLines().clear();
		}
		UUID predefinedCashMethodId = MultiplePaymentDialog.cashMethodID();
		if (predefinedCashMethodId != null) {
			BigDecimal invoicePartTotal = calcInvNet();
			BigDecimal returnPartTotal = calcReturnNet();
			BigDecimal intersectionValue = NaMaMath.getMin(invoicePartTotal.abs(), returnPartTotal.abs());

			addReturnPaymentLine(MultiplePaymentDialog.searchForCashMethodName(), predefinedCashMethodId,
					intersectionValue, "", true);

			addPaymentLine(MultiplePaymentDialog.searchForCashMethodName(), predefinedCashMethodId, intersectionValue,
					"", true);
		}

		boolean totalIsPositive = isTotalIsPositive();
		for (Map.Entry<POSPaymentMethod, List<PaymentInfo>> entry : payments.entrySet()) {
			// When returns outweigh sales, every entry becomes a return payment instead. The first
			// cash entry is reduced by the remaining change, for example 40 minus 10 records 30.
			if (totalIsPositive) {
				addPaymentLines(entry, register);
			} else {
				for (int i = 0; i < entry.getValue().size(); i++) {
					PaymentInfo info = entry.getValue().get(i);
					BigDecimal value = info.getValue();
					if (ObjectChecker.areEqual(entry.getKey().getId(), predefinedCashMethodId) && i == 0) {
						value = value.subtract(getRemainingChange());
					}
					addReturnPaymentLine(entry.getKey().nameByLanguage(), entry.getKey().getId(), value,
							info.getProcessNumber(),
							ObjectChecker.areEqual(entry.getKey().getId(), predefinedCashMethodId));
				}
			}
		}
	}

	/**
	 * A strict comparison is used, so equal sold and returned totals count as not positive and the
	 * payments go to the return side.
	 */
	public boolean isTotalIsPositive() {
		BigDecimal invoicePartTotal = calcInvNet();
		BigDecimal returnPartTotal = calcReturnNet();
		boolean totalIsPositive = invoicePartTotal.abs().compareTo(returnPartTotal.abs()) > 0;
		return totalIsPositive;
	}

	/**
	 * Runs only when there is no source invoice. A negative total price marks the line returned,
	 * and zero or positive marks it sold.
	 */
	public void updateLinesFlagIfNoFromDoc() {
		if (ObjectChecker.isNotEmptyOrNull(getFromInvCode())) {
			return;
		}
		for (POSSalesRepalcementLine line : getDetails()) {
			if (line.getTotalPrice().compareTo(BigDecimal.ZERO) < 0) {
				line.setReturnedLine(true);
			} else {
				line.setReturnedLine(false);
			}
		}
	}

	@Override
	public void updateFromInvoice(Session session) {
		POSSalesInvoice invoice = POSPersister.findByCode(POSSalesInvoice.class, getFromInvCode());
		if (ObjectChecker.isNotEmptyOrNull(invoice)) {
			PosSalesUtil.updateFromInvoice(this, invoice);
			POSPersister.saveOrUpdate(invoice, session);
		}
	}

	@Override
	public List<String> filterByFields() {
		List<String> list = super.filterByFields();
		list.add("fromInvCode");
		return list;
	}

	@Override
	public POSResult writeDocToServer(POSRegistery register, List<PaymentInfo> couponsInfoInPayments, List<PaymentInfo> creditNoteInfos, Callback callback, boolean preventDraft) {
		POSResult posResult = new POSResult();
		if (getHold()) {
			return posResult;
		}
		addCouponOrNoteDetailsToGenInvoice(register, couponsInfoInPayments, creditNoteInfos);
		boolean sent = POSDataWriterUtil.handleExceptions(v -> {			
			POSDataWriterUtil.writeReplacements(register, Arrays.asList(this), callback, preventDraft);
		});
		if(!sent) {
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		}
		return posResult;
	}

	public void addCouponOrNoteDetailsToGenInvoice( POSRegistery register,
			List<PaymentInfo> couponsInfoInPayments, List<PaymentInfo> creditNoteInfos) {
		List<POSSalesInvoice> invoices = POSPersister.searchFor(
				"from " + POSSalesInvoice.class.getSimpleName() + " where replacementId = :id",
				POSPersister.params("id", getId()));
		if(invoices==null|| invoices.size()==0) {
			return;
		}
		POSSalesInvoice posSalesInvoice = invoices.get(0);
		posSalesInvoice.processCreditNotesAndCoupons(register,creditNoteInfos,couponsInfoInPayments);
		POSPersister.saveOrUpdate(posSalesInvoice);
	}

	@Override
	public POSResult writeDocToServerFirst(POSRegistery register, List<PaymentInfo> creditNoteInfos) {
		POSResult posResult = new POSResult();
		List<ServiceResponse> serviceResponses = POSDataWriterUtil.writeReplacementsToNamaFirst(register, Arrays.asList(this));
		if(ObjectChecker.isNotEmptyOrNull(serviceResponses) && !serviceResponses.get(0).succeded() ) {
			posResult.failure(POSResourcesUtil.id("Not sent, review send errors"));
		}
		return posResult;
	}

	public String getGenInvoiceCode() {
		return genInvoiceCode;
	}

	public String getGenReturnCode() {
		return genReturnCode;
	}

	@Override
	public BigDecimal calcCashValue() {
		return calcValueFromInvoiceAndReturn(true);
	}

	/**
	 * Invoice value minus return value, for example cash 50 minus 30 gives 20. The result is zero
	 * if either generated code is empty or either document cannot be found.
	 */
	public BigDecimal calcValueFromInvoiceAndReturn(boolean cash) {
		if(ObjectChecker.isAnyEmptyOrNull(getGenInvoiceCode(), getGenReturnCode())) {
			return BigDecimal.ZERO;
		}
		POSSalesInvoice salesInvoice = POSPersister.findByCode(POSSalesInvoice.class,getGenInvoiceCode());
		POSSalesReturn salesReturn = POSPersister.findByCode(POSSalesReturn.class,getGenReturnCode());
		if(ObjectChecker.isAnyEmptyOrNull(salesInvoice,salesReturn)) {
			return BigDecimal.ZERO;
		}
		if (cash) {
			return salesInvoice.calcCashValue().subtract(salesReturn.calcCashValue());
		}
		return salesInvoice.calcDebitValue().subtract(salesReturn.calcDebitValue());
	}

	@Override
	public BigDecimal calcDebitValue() {
		return calcValueFromInvoiceAndReturn(false);
	}

	@Override
	protected POSRegistery fetchOriginRegister() {
		if (ObjectChecker.isEmptyOrNull(getSrcInvoiceRegisterId())) {
			return null;
		}
		return POSPersister.findByID(POSRegistery.class,getSrcInvoiceRegisterId());
	}

	@Override
	public POSDocumentType docType() {
		return POSDocumentType.Replacement;
	}

	@Override
	public List<String> screenFieldsToUpdate() {
		return CollectionsUtility.join(SalesDocCommonFieldIds, Arrays.asList("returnCode", "fromInvCode", "returnReason"));
	}

	@Override
	public boolean canSaveInAnotherUserShift() {
		if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanUseAnotherUserShift).isSucceeded()) {
			return true;
		}
		return POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanReplaceInAnotherUserShift).isSucceeded();
	}

	@Override
	public NaMaDTO toDTO() {
		DTONamaPOSSalesReplacement dtoReplacement = new DTONamaPOSSalesReplacement();
		POSActualDTOConverter.convertToDTO(this, dtoReplacement);
		dtoReplacement.setPosInvoiceCode(getFromInvCode());
		dtoReplacement.setFromDoc(EntityReferenceData.code("NamaPOSSalesInvoice", ServerStringUtils.toUUIDStr(getFromInvoiceId())));
		dtoReplacement.setSrcInvoiceFromAnotherRegistr(getSrcInvoiceFromRemoteRegister());
		dtoReplacement.setReturnReason(getReturnReason() != null ? getReturnReason().toEntityReferenceData() : null);
		if (ObjectChecker.isNotEmptyOrNull(getSrcInvoiceRegisterId())) {
			dtoReplacement.setSrcInvoiceRegister(POSMasterFile.toRef("NamaPOSRegister", getSrcInvoiceRegisterId()));
		}
		return dtoReplacement;
	}
}
