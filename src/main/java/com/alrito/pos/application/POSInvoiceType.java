/*
 * Three invoice kinds as constants: Hold, DelayedPayment and HoldFromCallCenter.
 */
package com.alrito.pos.application;

public enum POSInvoiceType {
	Hold,DelayedPayment,HoldFromCallCenter

}
