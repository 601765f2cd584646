/*
 * Makes the cash payment methods the default ones, from-version 29.
 */
package com.alrito.pos.Migrator;

import com.alrito.pos.application.POSPersister;
import com.alrito.pos.domain.POSPaymentMethod;

public class POSDefaultPaymentMethodMigrator extends POSMigrator {

    @Override
    public Integer getFromVersion() {
        return 29;
    }

    @Override
    protected void doMigrate() {
        // Clearing the flag on every row first leaves defaultMethod = 1 only where cashMethod = 1.
        POSPersister.execute("update " + POSPaymentMethod.class.getSimpleName() + " set defaultMethod = 0");
        POSPersister.execute("update " + POSPaymentMethod.class.getSimpleName()
                + " set defaultMethod = 1 where cashMethod = 1");
    }

}
