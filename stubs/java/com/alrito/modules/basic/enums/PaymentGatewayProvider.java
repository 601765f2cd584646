// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.basic.enums;

import com.alrito.pos.PGW.NearPay;

public enum PaymentGatewayProvider {
	NearPay
}
