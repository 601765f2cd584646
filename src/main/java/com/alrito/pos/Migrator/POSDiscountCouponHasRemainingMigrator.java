package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;

public class POSDiscountCouponHasRemainingMigrator extends POSMigrator {

	@Override
	public Integer getFromVersion() {
		return 47;
	}

	@Override
	protected void doMigrate() {
		// A coupon that can be used once and already has lines has nothing left; otherwise it has
		// something left while its value is greater than the sum of its lines.
		POSPersister.execute(
				"UPDATE POSDiscountCoupon SET hasRemaining = CASE " //
						+ "WHEN usedOnce = 1 AND EXISTS (SELECT 1 FROM POSDiscountCouponLine WHERE coupon_id = POSDiscountCoupon.id) THEN 0 " //
						+ "WHEN COALESCE(couponValue, 0) - COALESCE((SELECT SUM(value) FROM POSDiscountCouponLine WHERE coupon_id = POSDiscountCoupon.id), 0) > 0 THEN 1 " //
						+ "ELSE 0 END");
	}
}
