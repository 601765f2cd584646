package com.alrito.pos.domain.entities;

import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.util.TableCellCreatorUtil;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;

/**
 * A server document that waits for payment, as listed in the payment and receipt screen's search:
 * its code, amount, what is paid and what remains. It has no local record.
 */
public class PosNamaDocToPay extends POSMasterFile {

	private BigDecimal paymentAmount;
	private BigDecimal paidAmount;
	private BigDecimal remainig;
	private String description;

	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}

	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	public BigDecimal getPaidAmount() {
		return paidAmount;
	}

	public void setPaidAmount(BigDecimal paidAmount) {
		this.paidAmount = paidAmount;
	}

	public BigDecimal getRemainig() {
		return remainig;
	}

	public void setRemainig(BigDecimal remainig) {
		this.remainig = remainig;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public List<POSTableColumn> createColumnList(TableCellCreatorUtil creatorUtil) {
		return creatorUtil.createColumns(Arrays.asList("code", "paymentAmount", "paidAmount", "remainig", "description"));
	}

	@Override
	public List<String> filterByFields() {
		return Arrays.asList("code", "description");
	}
}
