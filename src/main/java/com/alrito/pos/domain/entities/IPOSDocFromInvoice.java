/*
 * Contract for documents made from a sales invoice: source invoice code and id, value date,
 * register, server and remote flags, return reason and grace period. Two default methods combine
 * POS config flags with these fields to decide pricing: whether prices stay as on the source, and
 * whether pricing uses the source value date. updateFromInvoiceValueDate merges an invoice's
 * separate value date and value time into one Date. By default setSalesInvoice does nothing and
 * fetchSalesInvoice returns null.
 */
package com.alrito.pos.domain.entities;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.domain.details.AbsPOSSalesLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public interface IPOSDocFromInvoice {
    public void setFromInvCode(String invCode);

    public void setFromInvoiceId(UUID invoiceId);

    public void setFromInvoiceOnServer(Boolean isOnServer);

    public Boolean isFromInvoiceOnServer();

    public List<? extends AbsPOSSalesLine> fetchDetails();

    public List<? extends POSSalesInvoiceLine> fetchInvLines();

    public void setSrcInvoiceFromRemoteRegister(Boolean isRemote);

    public Boolean getSrcInvoiceFromRemoteRegister();

    public String getFromInvCode();

    public UUID getFromInvoiceId();

    public Date getFromInvoiceValueDate();

    public void setFromInvoiceValueDate(Date valueDate);

    public UUID getSrcInvoiceRegisterId();

    public void setSrcInvoiceRegisterId(UUID theRegisterId);

    public void setReturnReason(POSReturnReason returnReason);

    public POSReturnReason getReturnReason();

    public void setExtendedReturnOrReplacementDays(Integer replacementDays);

    public Integer fetchInvoiceGracePeriod();

    /**
     * The default ignores the invoice; implementers that don't override fetchSalesInvoice return
     * null from it.
     */
    default public void setSalesInvoice(POSSalesInvoice invoice) {
    }

    default public POSSalesInvoice fetchSalesInvoice() {
        return null;
    }

    /**
     * True only when the config flag is true and ObjectChecker finds the source code or id
     * present; with the flag on, a null code but a set id gives true.
     */
    default public boolean shouldNotUpdatePricesBecauseOfSrcInvoice() {
        return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getDoNotUpdatePricesWhenThereSalesDocInFromDoc())
                && ObjectChecker.isAnyNotEmptyOrNull(getFromInvCode(), getFromInvoiceId());
    }

    /**
     * True only when the config flag is true and a source value date has been stored, such as by
     * updateFromInvoiceValueDate.
     */
    default public boolean shouldPriceOnSrcInvoiceDate() {
        return ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getConsiderValueDateFromFromDocInPricingAndOffers())
                && ObjectChecker.isNotEmptyOrNull(getFromInvoiceValueDate());
    }

    /**
     * The invoice must not be null; a null value date on it stores null.
     */
    default public void updateFromInvoiceValueDate(POSSalesInvoice invoice) {
        this.setFromInvoiceValueDate(combineDateAndTime(invoice.getValueDate(), invoice.getValueTime()));
    }

    /**
     * Both Calendars use the default time zone; a null date gives null and a null time gives the
     * date unchanged.
     */
    private static Date combineDateAndTime(Date date, Date time) {
        if (date == null)
            return null;

        Calendar dateTime = Calendar.getInstance();
        dateTime.setTimeInMillis(date.getTime());

        // If there is no time use the value date
        if (time == null)
            return dateTime.getTime();

        Calendar timeOfDay = Calendar.getInstance();
        timeOfDay.setTimeInMillis(time.getTime());

        // Milliseconds are not copied and stay as in date: a date at 00:00:00.250 and a time of
        // 09:30:15 give 09:30:15.250 on that date.
        dateTime.set(Calendar.HOUR_OF_DAY, timeOfDay.get(Calendar.HOUR_OF_DAY));
        dateTime.set(Calendar.MINUTE, timeOfDay.get(Calendar.MINUTE));
        dateTime.set(Calendar.SECOND, timeOfDay.get(Calendar.SECOND));
        return dateTime.getTime();
    }
}
