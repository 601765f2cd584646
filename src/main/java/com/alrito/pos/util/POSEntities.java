/*
 * String keys naming the POS entity kinds: customer, currency, user, unit of measure, registry,
 * item, location and warehouse, shared as constants.
 */
package com.alrito.pos.util;

public interface POSEntities {

	public static final String CUSTOMER = "customer";

	public static final String CURRENCY = "currency";

	public static final String USER = "user";

	public static final String UOM = "uom";

	public static final String REGISTRY = "registry";

	public static final String ITEM = "item";

	public static final String LOCATION = "location";

	public static final String WAREHOUSE = "warehouse";

}
