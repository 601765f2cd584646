/*
 * Changes the priority column to bigint on item discount lines, offer-on-items-count lines, sales
 * price list lines, sales offers and sales price lists, one POSMigratorUtil.changeColumnDataType
 * call per entity; its from-version is 19.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.domain.entities.POSSalesPriceList;

public class PosOffersFieldsMigrator extends POSMigrator {
  @Override
  public Integer getFromVersion() {
    return 19;
  }

  @Override
  protected void doMigrate() {
    POSMigratorUtil.changeColumnDataType(POSItemDiscountLine.class, "bigint", "priority");
    POSMigratorUtil.changeColumnDataType(POSOfferOnItemsCountLine.class, "bigint", "priority");
    POSMigratorUtil.changeColumnDataType(POSSalesPriceListLine.class, "bigint", "priority");
    POSMigratorUtil.changeColumnDataType(POSSalesOffers.class, "bigint", "priority");
    POSMigratorUtil.changeColumnDataType(POSSalesPriceList.class, "bigint", "priority");
  }
}
