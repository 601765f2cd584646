/*
 * Three named constants with no fields or behaviour: WithPayment, WithPaymentDelay and WithHold.
 */
package com.alrito.pos.application;

public enum PosPrepFormPrintTime {
	WithPayment,
	WithPaymentDelay,
	WithHold;
}
