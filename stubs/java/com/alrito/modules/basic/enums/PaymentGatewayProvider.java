// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.enums;

public enum PaymentGatewayProvider {
	NearPay
}
