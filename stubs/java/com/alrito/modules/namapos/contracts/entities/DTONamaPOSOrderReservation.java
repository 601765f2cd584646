// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts.entities;

import com.alrito.modules.namapos.contracts.details.DTOAbsPOSPaymentLine;
import com.alrito.modules.namapos.contracts.details.DTOAbsPOSSalesLine;
import com.alrito.modules.namapos.contracts.details.DTONamaPOSSalesReplacementLine;
import com.alrito.modules.namapos.contracts.details.DTOPOSSalesInvPaymentLine;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DTONamaPOSOrderReservation extends DTOAbsPOSSalesDoc {
	private Date deliveryDate;
	private Date deliveryTime;
	private Date fromTime;
	private BigDecimal reservationAmount;
	private Date reservationDate;
	private Date toTime;
	private List<DTONamaPOSSalesReplacementLine> details = new ArrayList<>();
	private List<DTONamaPOSSalesReplacementLine> removedLines = new ArrayList<>();
	private List<DTOPOSSalesInvPaymentLine> payments = new ArrayList<>();

	public void setDeliveryDate(Date deliveryDate) {
		this.deliveryDate = deliveryDate;
	}

	public void setDeliveryTime(Date deliveryTime) {
		this.deliveryTime = deliveryTime;
	}

	public void setFromTime(Date fromTime) {
		this.fromTime = fromTime;
	}

	public BigDecimal getReservationAmount() {
		return reservationAmount;
	}

	public void setReservationAmount(BigDecimal reservationAmount) {
		this.reservationAmount = reservationAmount;
	}

	public Date getReservationDate() {
		return reservationDate;
	}

	public void setReservationDate(Date reservationDate) {
		this.reservationDate = reservationDate;
	}

	public void setToTime(Date toTime) {
		this.toTime = toTime;
	}

	public List<DTONamaPOSSalesReplacementLine> getDetails() {
		return details;
	}

	public void setDetails(List<DTONamaPOSSalesReplacementLine> details) {
		this.details = details;
	}

	public void setRemovedLines(List<DTONamaPOSSalesReplacementLine> removedLines) {
		this.removedLines = removedLines;
	}

	public List<DTOPOSSalesInvPaymentLine> getPayments() {
		return payments;
	}

	public void setPayments(List<DTOPOSSalesInvPaymentLine> payments) {
		this.payments = payments;
	}

	@Override
	public List<? extends DTOAbsPOSSalesLine> fetchDetails() {
		return getDetails();
	}

	@Override
	public void updateDetails(List<? extends DTOAbsPOSSalesLine> lines) {
		setDetails(linesOf(lines, DTONamaPOSSalesReplacementLine.class));
	}

	@Override
	public void updateRemovedLines(List<? extends DTOAbsPOSSalesLine> lines) {
		setRemovedLines(linesOf(lines, DTONamaPOSSalesReplacementLine.class));
	}

	@Override
	public void updatePayments(List<? extends DTOAbsPOSPaymentLine> lines) {
		setPayments(linesOf(lines, DTOPOSSalesInvPaymentLine.class));
	}
}
