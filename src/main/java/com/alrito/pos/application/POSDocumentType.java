/*
 * Kinds of documents the point of sale handles, from sales and returns to shift, stock and cash
 * records.
 */
package com.alrito.pos.application;

public enum POSDocumentType {
	Invoice,

	Return,

	Replacement,

	CreditNote,

	Msg,

	StockTransferReq,

	Payment,

	Receipt,

	StockTakingDetails,

	POSOrderReservation,

	POSCancelReservation,

	POSStockReceipt,

	entryPoint,

	ShiftOpen,

	ShiftClose,

	CashCount,

	ShortfallsDoc,
	ScrapDoc;
}
