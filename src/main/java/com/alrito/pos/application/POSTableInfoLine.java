/*
 * Row model pairing a table with its busy and reservation texts.
 */
package com.alrito.pos.application;

import com.alrito.pos.domain.entities.POSTable;

public class POSTableInfoLine {
	private POSTable posTable;
	private String busyDetails;
	private String reservationDetails;

	public POSTable getPosTable() {
		return posTable;
	}

	public void setPosTable(POSTable posTable) {
		this.posTable = posTable;
	}

	/**
	 * A null value is stored as "" and returned as "". A non-null value is returned with " , "
	 * appended, for example "Busy" becomes "Busy , ". Once "" is stored, later calls return " , ".
	 */
	public String getBusyDetails() {
		if (busyDetails == null)
			busyDetails = "";
		else
			return busyDetails + " , ";
		return busyDetails;
	}

	public void setBusyDetails(String busyDetails) {
		this.busyDetails = busyDetails;
	}

	/**
	 * Same rule as getBusyDetails: null becomes a stored "", and any non-null value gets " , "
	 * appended.
	 */
	public String getReservationDetails() {
		if (reservationDetails == null)
			reservationDetails = "";
		else
			return reservationDetails + " , ";
		return reservationDetails;
	}

	public void setReservationDetails(String reservationDetails) {
		this.reservationDetails = reservationDetails;
	}

}
