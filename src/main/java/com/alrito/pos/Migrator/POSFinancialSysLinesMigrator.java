/*
 * Rebuilds the financial system lines from scratch for databases at version 10 or older. The table
 * is wiped first, so later steps start from an empty table. It is then seeded with one zero line
 * per currency and payment method. Next come the last shift close's non-cash, non-debit lines,
 * then cleaned payment lines of sales invoices and returns. Registry payments, receipts and shift
 * opens follow, each through POSFinancialUtil.addFinancialSysLine. The run ends by calling
 * postCommitAction(null) on each shift close.
 */
package com.alrito.pos.Migrator;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.MultiplePaymentDialog;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSPaymentLine;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.details.POSShiftOpenLine;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.valueobjects.POSFinancialSysLine;
import com.alrito.pos.util.POSFinancialUtil;

import java.math.BigDecimal;
import java.util.List;
import java.util.UUID;

public class POSFinancialSysLinesMigrator extends POSMigrator {

	@Override
	protected void doMigrate() {
		POSPersister.execute("delete from POSFinancialSysLine");
		POSResourcesUtil.fetchMainRegister().cacheRegisteryFields();
		UUID cashMethodId = MultiplePaymentDialog.cashMethodID();	
		// generate new ones
		for (POSCurrency currency : POSResourcesUtil.currencies) {
			for (POSPaymentMethod method : POSResourcesUtil.methods) {
				POSFinancialSysLine sysLine = new POSFinancialSysLine();
				sysLine.setPaymentMethodId(method.getId());
				sysLine.setCurrency(currency);
				sysLine.setCash(ObjectChecker.areEqual(method.getId(), cashMethodId));
				sysLine.setDebit(false);
				sysLine.setValue(BigDecimal.ZERO);
				sysLine.assignIds();
				POSPersister.saveOrUpdate(sysLine);
			}
		}
		// get last close shift and populate its non cash, non debit lines
		POSShiftClose lastShiftClose = POSResourcesUtil.fetchLastCloseShift();
		if(lastShiftClose != null) {
			List<? extends AbsPOSInventoryLine> lines = lastShiftClose.fetchDetails();
			for (AbsPOSInventoryLine line : lines) {
				if(!line.isCash() && !line.isDebit() && ObjectChecker.isNotEmptyOrNull(line.getPaymentMethodId())) {
					// An empty or zero actual remaining takes the accountant remaining before the
					// line is replayed, e.g. actual 0 and accountant 250 becomes actual 250.
					if(ObjectChecker.isEmptyOrZero(line.getActualRemaining())) {
						line.setActualRemaining(line.getAccountantRemaining());
					}
					POSFinancialUtil.addFinancialSysLine(line);
				}
			}
		}
		// go to each sales line and edit accordingly
		List<POSSalesInvoice> salesInvoices = POSPersister.listAll(POSSalesInvoice.class);
		// Order matters for each sale. Ids that point to no stored method are nulled first, so the
		// next step drops those lines together with lines that never had an id. Only the surviving
		// lines get their cash flag recomputed.
		for (POSSalesInvoice invoice : salesInvoices) {
			// remove incorrect payment method ones by set null
			removeIncorrectMehodIds(invoice);
			// remove payment lines that have no payment method
			removeDebitLineFromPayments(invoice);
			// update cash field correctly in payment lines
			updateCashFieldInPaymentLines(invoice);
			POSPersister.saveOrUpdate(invoice);
		}
		List<POSSalesReturn> returns = POSPersister.listAll(POSSalesReturn.class);
		for (POSSalesReturn salesReturn : returns) {
			removeIncorrectMehodIds(salesReturn);
			removeDebitLineFromPayments(salesReturn);
			updateCashFieldInPaymentLines(salesReturn);
			POSPersister.saveOrUpdate(salesReturn);
		}
		// go to each payment to registry and call add financial system line
		List<POSPaymentToRegistery> payments = POSPersister.listAll(POSPaymentToRegistery.class);
		for (POSPaymentToRegistery payment : payments) {
			POSFinancialUtil.addFinancialSysLine(payment);
		}
		// go to each receipt from registry and call add financial system line
		List<POSReceiptFromRegistery> receipts = POSPersister.listAll(POSReceiptFromRegistery.class);
		for (POSReceiptFromRegistery receipt : receipts) {
			POSFinancialUtil.addFinancialSysLine(receipt);
		}
		// iterate over each shift open populate correctly
		List<POSShiftOpen> posShiftOpens = POSPersister.listAll(POSShiftOpen.class);
		for (POSShiftOpen open : posShiftOpens) {
			for (POSShiftOpenLine line : open.getDetails()) {
				if(!line.isCash() && !line.isDebit() && ObjectChecker.isNotEmptyOrNull(line.getPaymentMethodId())) {
					// Zeroing the expected amount makes the difference equal the actual remaining,
					// e.g. actual 150 gives difference 150. Every line, cash and debit included,
					// is still replayed below.
					line.setAccountantRemaining(BigDecimal.ZERO);
					line.setDifference(line.getActualRemaining().subtract(line.getAccountantRemaining()));
				}
				POSFinancialUtil.addFinancialSysLine(line);
			}
		} 
		// do post commit actions for posshiftclose
		List<POSShiftClose> posShiftCloses = POSPersister.listAll(POSShiftClose.class);
		for (POSShiftClose close : posShiftCloses) {
			close.postCommitAction(null);
		}
	}

	/**
	 * A line counts as cash when it has a method id and its payment method id equals the cash
	 * method id. It also counts when its method name matches a literal label or the value
	 * POSResourcesUtil.id gives for "cash". Every other line is set non-cash, overwriting any
	 * earlier flag.
	 */
	private void updateCashFieldInPaymentLines(AbsPOSSales sales) {
		for (AbsPOSPaymentLine payLine : sales.fetchPayments()) {
			if ((ObjectChecker.isNotEmptyOrNull(payLine.getMethod_id()) && ObjectChecker.areEqual(payLine.getPaymentMethodId(), MultiplePaymentDialog.cashMethodID()))
					|| ObjectChecker.isAnyEqualToFirst(payLine.getMethodName(), "cash","دفع نقدي",POSResourcesUtil.id("cash"))) {
				payLine.setCash(true);
			}else {
				payLine.setCash(false);
			}
		}
	}

	/**
	 * Only the method id is cleared here; the line stays in place for removeDebitLineFromPayments
	 * to drop.
	 */
	private void removeIncorrectMehodIds(AbsPOSSales invoice) {
		for (AbsPOSPaymentLine payLine : invoice.fetchPayments()) {
			POSPaymentMethod method = POSPersister.findByID(POSPaymentMethod.class, payLine.getMethod_id());
			if(method == null) {
				payLine.setMethod_id(null);
			}
		}
	}


	public void removeDebitLineFromPayments(AbsPOSSales invoice) {
		// Walks backwards so a removal by index never shifts entries not yet visited. For [A with
		// id, B without, C without], C goes at 2, then B at 1, and A stays.
		for (int i = invoice.fetchPayments().size()-1; i >= 0; i--) {
			if(ObjectChecker.isEmptyOrNull(invoice.fetchPayments().get(i).getMethod_id())) {
				invoice.fetchPayments().remove(i);
			}
		}
	}

	@Override
	public Integer getFromVersion() {
		return 10;
	}

}
