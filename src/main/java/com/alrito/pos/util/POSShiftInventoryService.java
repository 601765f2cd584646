/*
 * Builds, checks and saves point-of-sale shift-open, shift-close and inventory documents for a
 * register. createShiftDoc chooses the document type: a close if the register has a last open
 * shift with a code, otherwise an open. Opening a new shift may first purge old sent documents.
 * saveShift takes a POSCreateShiftRequest, built from a desktop screen or a mobile DTO. It runs
 * validateShift, which adds failures to the shared POSResult, and stops if any were recorded.
 * Otherwise updateShiftData refreshes the document and fireAction opens, closes or saves it, so
 * validation must come before both.
 */
package com.alrito.pos.util;

import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.namacontrols.NamaProgressBarDialog;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.IPOSShiftScreen;
import com.alrito.pos.application.POSOldDocsUtility;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.controllers.MobileDTOPOSShift;
import com.alrito.pos.domain.AbsPOSInventoryLine;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javafx.concurrent.Task;

public class POSShiftInventoryService {


    /**
     * The single space between the date and time parts is what createShiftDoc and updateShiftData
     * split on: index 0 is the yyyy/MM/dd part and index 1 the HH:mm:ss part.
     */
    public static final DateTimeFormatter dateFormat = DateTimeFormatter.ofPattern("yyyy/MM/dd HH:mm:ss");


    /**
     * Reads a string in dateFormat as a local date-time in the JVM default zone; a string that
     * does not match the pattern makes LocalDateTime.parse throw a DateTimeParseException.
     */
    public static Date parseDate(String date) {
        final LocalDateTime parse = LocalDateTime.parse(date, dateFormat);
        return Date.from(parse.atZone(ZoneId.systemDefault()).toInstant());
    }

    /**
     * Creates the next document for a register: a close carrying the open shift's code, or a new
     * open (after purging expired documents) when isShift is set, and an inventory otherwise, then
     * stamps it with the current date, time, register and view.
     */
    public static AbsPOSShiftInventory createShiftDoc(POSRegistery reg, boolean isShift, String code, IPOSShiftScreen shiftView) {
        AbsPOSShiftInventory shiftOrInventory = null;
        if (isShift) {
            shiftOrInventory = POSResourcesUtil.fetchLastOpenShift(reg);
            // An open shift with a code means the next shift document must close it, so the close
            // reuses that code and the check below will not replace it.
            if (ObjectChecker.isNotEmptyOrNull(shiftOrInventory) && ObjectChecker.isNotEmptyOrNull(shiftOrInventory.getCode())) {
                String lastOpenCode = shiftOrInventory.getCode();
                shiftOrInventory = new POSShiftClose();
                shiftOrInventory.setCode(lastOpenCode);
            } else {
                shiftOrInventory = new POSShiftOpen();
                removeExpiredDocs(reg, shiftView);
            }
        } else {
            shiftOrInventory = new POSInventory();
        }
        // The caller's code is applied only when the document has no code yet, so a close keeps
        // the open shift's code.
        if (ObjectChecker.isEmptyOrNull(shiftOrInventory.getCode())) {
            shiftOrInventory.setCode(code);
        }
        Date date = new Date();
        // The current time is formatted with dateFormat and split on its space, giving the date
        // text for setShiftDate and the time text for setShiftTime.
        String[] dataAndTime = dateFormat.format(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()).split(" ");
        shiftOrInventory.setShiftDate(new Date(dataAndTime[0]));
        shiftOrInventory.setShiftTime(dataAndTime[1]);
        shiftOrInventory.setRegistery(reg);
        // The cast needs the screen to also implement IHasToolBar; a null screen passes the cast
        // and leaves the view null.
        shiftOrInventory.setView((IHasToolBar) shiftView);
        return shiftOrInventory;
    }

    private static void removeExpiredDocs(POSRegistery register, IPOSShiftScreen shiftView) {
        // The register setting is a number of days; an empty or zero value disables the purge
        // entirely.
        Integer removeDocsAfter = ObjectChecker.getFirstNotEmptyOrZero(register.getRemoveDocsAfter());
        if (ObjectChecker.isEmptyOrZero(removeDocsAfter)) return;
        // With a setting of 30, the cutoff is the date 30 days before today, and only documents
        // created on or before it that are already marked sent match the condition.
        Date creationDate = LocalDateUtils.localDateToDate(LocalDate.now().minusDays(removeDocsAfter));
        String condition = " Where creationDate <= :creationDate AND sent = true";
        HashMap<String, Object> params = POSPersister.params("creationDate", creationDate);
        Task deletionTask = POSOldDocsUtility.fetchDeletionTask(condition, params);
        // Without a screen the deletion runs on a daemon thread so the caller is not blocked; with
        // a screen a progress dialog shows the task and waits until it ends.
        if (shiftView == null) {
            Thread thread = new Thread(deletionTask, "removeExpiredDocs");
            thread.setPriority(Thread.MAX_PRIORITY);
            thread.setDaemon(true);
            thread.start();
        } else {
            NamaProgressBarDialog progressBarDialog = new NamaProgressBarDialog();
            progressBarDialog.constructNamaProgressBarDialog(deletionTask);
            progressBarDialog.getDialogPane().setHeaderText(POSResourcesUtil.id("deletingExpiredDocsProcess"));
            progressBarDialog.showAndWait();
        }
    }

    /**
     * Entry point for both desktop and mobile saves; the outcome is reported only through result,
     * which validation and the open or close action both write to.
     */
    public static <T extends IPOSShiftScreen & IHasToolBar> void saveShift(POSCreateShiftRequest request, POSResult result) {
        POSRegistery regObj = POSResourcesUtil.fetchRegister(request.registerId);

        validateShift(regObj, request.shift, request.isShift, request.isShiftClosing, request.code, request.getShiftDetails(), result);

        // Returning here leaves the document unchanged when any check failed.
        if (result.isFailed()) return;

        updateShiftData(request.shift, regObj, request.remarks, request.code, request.getShiftDetails(), request.view);

        fireAction(regObj, request.shift, request.isShift, result);


    }

    /**
     * Lists the codes of this register's sales returns still awaiting server confirmation; params
     * must already hold registerId. All of them are named in one failure message.
     */
    private static void validateNoReturnsPendingServerConfirmation(HashMap<String, Object> params, POSResult result) {
        List<String> codes = (List<String>) POSPersister.searchFor("SELECT code FROM " + POSSalesReturn.class.getSimpleName()
                + " where pendingServerConfirmation = true and registerId =:registerId order by code", params);
        if (ObjectChecker.isNotEmptyOrNull(codes))
            result.failure(POSResourcesUtil.id("returnsPendingServerConfirmationBlockShiftClose", String.join(", ", codes)));
        
    }

    /**
     * Every check runs and records its own failure instead of stopping at the first, so the user
     * sees all problems at once.
     */
    private static <T extends IPOSShiftScreen & IHasToolBar> void validateShift(POSRegistery regObj, AbsPOSShiftInventory shift, boolean isShift, boolean isShiftClosing, String code, List<AbsPOSInventoryLine> shiftDetails
            , POSResult result) {
        if (ObjectChecker.isEmptyOrNull(code))
            result.failure(POSResourcesUtil.id("Please enter code"));
        // An inventory (isShift false) needs an open shift, because fireAction links it to that
        // shift's code.
        if (ObjectChecker.isEmptyOrNull(POSResourcesUtil.fetchLastOpenShift(regObj)) && !isShift) {
            result.failure("Please open shift firstly");
        }

        // Held documents count only when they are not awaiting server confirmation; a null flag
        // counts as not pending.
        String query = " where hold = true and registerId =:registerId and (pendingServerConfirmation is null or pendingServerConfirmation = false) ";
        HashMap<String, Object> params = POSPersister.params("registerId", regObj.getId());

        if (isShiftClosing) {
            validateNoReturnsPendingServerConfirmation(params, result);
        }

        List<POSSalesInvoice> holdInvoices = (List<POSSalesInvoice>) POSPersister.listAll(POSSalesInvoice.class, query, params, "code");
        List<POSSalesReturn> holdReturns = (List<POSSalesReturn>) POSPersister.listAll(POSSalesReturn.class, query, params, "code");
        List<POSSalesReplacement> holdReplacements = (List<POSSalesReplacement>) POSPersister.listAll(POSSalesReplacement.class, query, params, "code");

        // Two separate configuration flags govern held documents: this one covers all three kinds,
        // the next only invoices, and both may add a failure.
        if (isShiftClosing && ObjectChecker.isAnyNotEmptyOrNull(holdInvoices, holdReturns, holdReplacements) && ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getPreventCloseOnHoldDocExist())) {
            result.failure(POSResourcesUtil.id("You can not close shift if there is any held documents (invoices, returns or replacements)"));
        }

        if (isShiftClosing && ObjectChecker.isNotEmptyOrNull(holdInvoices) && ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getPreventShiftCloseOnHeldInvoices())) {
            result.failure(POSResourcesUtil.id("You can not close shift if there is any held invoices"));
        }



        // Credit notes are matched by the request code, the code of the shift being closed.
        String creditNotesQuery = " where shiftCode=:shiftCode";

        validateShiftNotHasUnusedCreditNotesIfNeeded(code, result, creditNotesQuery, isShiftClosing);

        String delayedQuery = " where paymentDelayed = true and registerId =:registerId ";
        List<POSSalesInvoice> delayedInvoices = (List<POSSalesInvoice>) POSPersister.listAll(POSSalesInvoice.class, delayedQuery, params, "code");
        if (isShiftClosing && ObjectChecker.isAnyNotEmptyOrNull(delayedInvoices))
            result.failure(POSResourcesUtil.id("You can not close shift if there is any delayed payment invoices"));

        // Fails when any cash line has a negative actual remaining amount, for example an actual
        // count of -5.
        if (!CollectionsUtility.filter(shiftDetails, l -> l.isCash() && l.getActualRemaining().compareTo(BigDecimal.ZERO) < 0).isEmpty())
            result.failure(POSResourcesUtil.id("Negative actual value"));

        // A line whose payment way equals the localized debitValue text must keep its actual
        // amount equal to the accountant amount; compareTo ignores scale, so 10.0 and 10.00 match.
        boolean debitValueNoConsistent = shiftDetails.stream()
            .anyMatch(object -> object.getActualRemaining().compareTo(object.getAccountantRemaining()) != 0 && object.getPaymentWay().equalsIgnoreCase(POSResourcesUtil.id("debitValue")));

        if (debitValueNoConsistent)
            result.failure("Cannot change debit value");

        validateActualBalanceEnteredForRequiredMethods(shiftDetails, result);
        validateAttachmentsSize(shift, result);
    }

    /**
     * A line fails only when its actual amount is empty or zero, its accountant amount is nonzero,
     * it has a payment method, and actual balance is not disabled. Its method must also require an
     * actual balance, and a null flag does not require one. With accountant 100 and actual 0 on
     * such a method, a failure is added.
     */
    private static void validateActualBalanceEnteredForRequiredMethods(List<AbsPOSInventoryLine> shiftDetails, POSResult result) {
        for (AbsPOSInventoryLine line : shiftDetails) {
            if (ObjectChecker.isNotEmptyOrZero(line.getActualRemaining())) continue;
            if (ObjectChecker.isEmptyOrZero(line.getAccountantRemaining())) continue;
            if (ObjectChecker.isEmptyOrNull(line.getPaymentMethodId())) continue;
            if (ObjectChecker.isTrue(line.getDisableActualBalance())) continue;
            POSPaymentMethod method = POSPersister.findByID(POSPaymentMethod.class, line.getPaymentMethodId());
            if(method != null && !ObjectChecker.isFalseOrNull(method.getActualBalanceRequiredInPOS())) {
                result.failure("Actual balance is required for payment method {0}",method.nameByLanguage());
            }
        }

    }

    /**
     * Checks the size of both attachment paths; a missing document skips the check.
     */
    private static void validateAttachmentsSize(AbsPOSShiftInventory shift, POSResult result) {
        if(ObjectChecker.isEmptyOrNull(shift)) return;
        POSEntityUtil.validateAttachmentSize(shift.getAttach1FilePath(),result);
        POSEntityUtil.validateAttachmentSize(shift.getAttach2FilePath(),result);
    }

    private static void validateShiftNotHasUnusedCreditNotesIfNeeded(String code, POSResult result, String creditNotesQuery, boolean shiftClosing) {
        // Runs only when closing and the configuration flag is true; a null flag counts as off.
        if (ObjectChecker.isAnyFalseOrNull(shiftClosing, POSResourcesUtil.fetchPOSConfig().getPreventShiftCloseOnUnusedCreditNotes()))
            return;
        List<POSCreditNote> creditNotes = (List<POSCreditNote>) POSPersister.listAll(POSCreditNote.class, creditNotesQuery, POSPersister.params("shiftCode", code), "code");
        // A credit note counts as unused when its unpaid amount is anything other than empty or
        // zero.
        boolean hasUnusedCreditNote = creditNotes.stream().anyMatch(l -> ObjectChecker.isNotEmptyOrZero(l.calcUnPaidAmount()));
        if (hasUnusedCreditNote) {
            result.failure(POSResourcesUtil.id("You can not close shift if there is any unused credit notes"));
        }
    }

    /**
     * Copies the request data onto the document; unlike createShiftDoc, the shift date here is the
     * full current Date, not only its date part. updateDocDateAndTime runs last, after the other
     * fields are set.
     */
    private static <T extends IPOSShiftScreen & IHasToolBar> void updateShiftData(AbsPOSShiftInventory shift, POSRegistery regObj, String remarks, String code, List<AbsPOSInventoryLine> shiftDetails, IHasToolBar view) {

        Date date = new Date();
        String[] dateAndTime = dateFormat.format(date.toInstant().atZone(ZoneId.systemDefault()).toLocalDateTime()).split(" ");
        shift.setShiftDate(date);
        shift.setTime(dateAndTime[1]);
        shift.setRemarks(remarks);
        shift.updateCode(code);
        shift.setRegistery(regObj);
        shift.updateDetails(shiftDetails);
        shift.setView(view);
        POSResourcesUtil.updateDocDateAndTime(shift);

    }

    /**
     * Open and close documents report their own failures into result; any other shift document is
     * cast to close.
     */
    private static <T extends IPOSShiftScreen & IHasToolBar> void fireAction(POSRegistery regObj, AbsPOSShiftInventory shift, boolean isShift, POSResult result) {
        if (isShift) {
            if (shift instanceof POSShiftOpen) {
                POSShiftOpen shiftOpen = (POSShiftOpen) shift;
                shiftOpen.open(regObj,result);
            } else {
                POSShiftClose shiftClose = (POSShiftClose) shift;
                shiftClose.close(regObj,result);
            }
        } else {
            ((POSInventory) shift).setShiftCode(POSResourcesUtil.fetchLastOpenShift().getCode());
            ((POSInventory) shift).save();
        }
    }

    /**
     * Carries everything saveShift needs, whether taken from a desktop shift screen or a mobile
     * DTO.
     */
    public static class POSCreateShiftRequest {
        private AbsPOSShiftInventory shift;
        private Boolean isShift;
        private Boolean isShiftClosing;
        private String code;
        private String registerId;
        private String remarks;
        private List<AbsPOSInventoryLine> shiftDetails;
        private IHasToolBar view;

        public POSCreateShiftRequest() {
        }

        /**
         * The register id is read from the screen's id box text, and the screen itself becomes the
         * view, so it must implement IHasToolBar.
         */
        public POSCreateShiftRequest(IPOSShiftScreen shiftScreen) {
            setShift(shiftScreen.getShiftOrInventory());
            setIsShift(shiftScreen.isShift());
            setShiftClosing(shiftScreen.isShiftClosing());
            setCode(shiftScreen.getCode());
            setRegisterId(shiftScreen.getRegisteryCodeTextField().getIdBox().getText());
            setRemarks(shiftScreen.getRemarksField().getText());
            setShiftDetails(shiftScreen.calcLines());
            setView((IHasToolBar) shiftScreen);
        }

        /**
         * A mobile request is always a shift; it is a closing one only when the entity type equals
         * "POSShiftClosing", and it has no view.
         */
        public POSCreateShiftRequest(MobileDTOPOSShift shiftDto) {
            final AbsPOSShiftInventory actualShift = shiftDto.toPOSShift();
            setShift(actualShift);
            setIsShift(true);
            setShiftClosing(ObjectChecker.areEqual(shiftDto.getEntityType(), "POSShiftClosing"));
            setCode(shiftDto.getCode());
            setRegisterId(shiftDto.getRegister().getId());
            setRemarks(shiftDto.getRemarks());
            // Details are copied from the converted shift into the lazily created list, so
            // saveShift validates the same lines the document holds.
            for (Object detail : actualShift.fetchDetails()) {
                getShiftDetails().add((AbsPOSInventoryLine) detail);
            }
            setView(null);
        }

        public AbsPOSShiftInventory getShift() {
            return shift;
        }

        public void setShift(AbsPOSShiftInventory shift) {
            this.shift = shift;
        }

        public void setIsShift(Boolean shift) {
            isShift = shift;
        }

        public boolean getIsShift() {
            return isShift;
        }

        public Boolean getShiftClosing() {
            return isShiftClosing;
        }

        public void setShiftClosing(Boolean shiftClosing) {
            isShiftClosing = shiftClosing;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getRegisterId() {
            return registerId;
        }

        public void setRegisterId(String registerId) {
            this.registerId = registerId;
        }

        public String getRemarks() {
            return remarks;
        }

        public void setRemarks(String remarks) {
            this.remarks = remarks;
        }

        /**
         * Created on first access so the mobile constructor can add to it and validation never
         * iterates a null list.
         */
        public List<AbsPOSInventoryLine> getShiftDetails() {
            if (shiftDetails == null) shiftDetails = new ArrayList<>();
            return shiftDetails;
        }

        public void setShiftDetails(List<AbsPOSInventoryLine> shiftDetails) {
            this.shiftDetails = shiftDetails;
        }

        public IHasToolBar getView() {
            return view;
        }

        public void setView(IHasToolBar view) {
            this.view = view;
        }
    }
}
