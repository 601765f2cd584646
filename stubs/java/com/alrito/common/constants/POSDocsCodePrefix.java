// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.common.constants;

/** The type part at the start of the codes of the register's documents. */
public class POSDocsCodePrefix {
	public static final String InvoicePrefix = "INV";
	public static final String ReservationPrefix = "RSV";
	public static final String CancelReservationPrefix = "CRS";
	public static final String ReturnPrefix = "RET";
	public static final String ReplacementPrefix = "RPL";
	public static final String CreditNotePrefix = "CRN";
	public static final String InternalMsgPrefix = "MSG";
	public static final String StockTransferReqPrefix = "STR";
	public static final String ScrapDocPrefix = "SCR";
	public static final String ShortfallsDocPrefix = "SHF";
	public static final String PaymentPrefix = "PAY";
	public static final String ReceiptPrefix = "RCP";
	public static final String StockTakingDetailsPrefix = "STK";
	public static final String StockReceiptPrefix = "SRC";
}
