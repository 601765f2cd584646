/*
 * Builds the toolbar shown at the top of a POS screen: a vertical root holding a title bar above a
 * row of icon buttons. The buttons depend on the screen. Screens that are a PosEntryPoint skip the
 * document and session buttons and get only language switching and open-in-Nama. Other screens
 * also get reprint (given the capability), logout, open document, settings, resend and optional
 * invoice-time reset. The reprint and resend helpers are static and need only an IHasToolBar, so
 * other code can call them. updateInformation refreshes the title bar and shows open-in-Nama only
 * for a sent shift or pay/receipt document.
 */
package com.alrito.pos.application.toolbar;

import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.KeyPadButton;
import com.alrito.namacontrols.NamaButton;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.PosSettingsDialog;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSDocumentType;
import com.alrito.pos.application.POSNewShiftsScreen;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.PosEntryPoint;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.AbsPOSPayReceipt;
import com.alrito.pos.domain.AbsPOSShiftInventory;
import com.alrito.pos.domain.IPOSDocFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;

import java.util.List;

import javafx.application.Platform;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Labeled;
import javafx.scene.control.ToolBar;
import javafx.scene.layout.HBox;
import javafx.scene.layout.Priority;

public class NamaToolBar extends ToolBar implements IPOSToolBar {

    private NamaVBox root;
    private POSTitleBar titleBar;
    private NamaHBox content;
    /**
     * Read at click time by the reprint and open-in-Nama handlers and by updateInformation, so
     * they act on whatever this field holds then.
     */
    private IHasToolBar screen;
    /**
     * Kept as a field because updateInformation toggles its visibility after construction.
     */
    private NamaButton openInNamaBtn;

    /**
     * Passes the header pane to ToolBar as its initial item and records the screen, but builds no
     * root, title bar or buttons.
     */
    public NamaToolBar(HBox headerPane, IHasToolBar hasToolBarScreen) {
        super(headerPane);
        screen = hasToolBarScreen;
    }

    public NamaToolBar(IHasToolBar hasToolBarScreen) {
        createToolBar(hasToolBarScreen);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private void createToolBar(final IHasToolBar hasToolBarScreen) {
        setId("new-tool-bar");
        screen = hasToolBarScreen;

        root = new NamaVBox();
        root.setId("tool-bar-root");
        NamaHBox.setHgrow(root, Priority.ALWAYS);

        titleBar = new POSTitleBar(hasToolBarScreen);

        content = new NamaHBox();
        content.getStyleClass().add("tool-bar-content");

        // Payment, Receipt and Msg screens get an extra style class on the button row.
        if (ObjectChecker.isAnyEqualToFirst(hasToolBarScreen.documentType(),
                POSDocumentType.Payment, POSDocumentType.Receipt, POSDocumentType.Msg))
            content.getStyleClass().add("payment-receipt-msg-tool-bar-content");

        final POSSettingsInfo configuration = POSSettingsInfo.fetchConfiguration();
        // Without a configuration the method stops here: the title bar and row exist but are never
        // added to the toolbar items, and the stylesheet is not attached.
        if (configuration == null)
            return;

        // With false this call clears nothing, since refreshLangBox only clears items for the
        // login screen.
        refreshLangBox(false);

        if (!(hasToolBarScreen instanceof PosEntryPoint)) {
            if (POSSecurityUtil.userCan(POSSecurityCapability.CanRePrintDocuments).isSucceeded()) {

                NamaButton rePrint = new NamaButton();
                rePrint.setTooltip(new POSTooltip("rePrintDocument"));
                rePrint.setSVGIcon("print.svg");
                rePrint.setOnAction(event -> {
                    reprintDocumentAction(screen);
                });

                content.getChildren().add(rePrint);
                // A shift screen that is closing a shift gets a second button, which reprints the
                // last open shift fetched when clicked.
                if (hasToolBarScreen instanceof POSNewShiftsScreen shiftScreen) {
                    if (shiftScreen.isShiftClosing()) {
                        NamaButton rePrintLastOpenShift = new NamaButton();
                        rePrintLastOpenShift.setTooltip(new POSTooltip("rePrintLastOpenShift"));

                        rePrintLastOpenShift.setSVGIcon("reprintShift.svg");
                        rePrintLastOpenShift.setOnAction(event -> {
                            reprintDocumentAction(screen, POSResourcesUtil.fetchLastOpenShift());
                        });
                        content.getChildren().add(rePrintLastOpenShift);
                    }
                }
            }
            KeyPadButton logoutBtn = new KeyPadButton("");
            logoutBtn.setSVGIcon("logout.svg");
            logoutBtn.setTooltip(new POSTooltip("logout"));
            logoutBtn.setOnAction(event -> {
                // Logs out only if the user agrees to leave unsaved work; otherwise the event is
                // consumed and the screen stays.
                if (PosScene.continueWithoutSaving(event, null)) {
                    hasToolBarScreen.fetchPaneCreator()
                            .exitToLoginScreen(hasToolBarScreen.fetchStage());
                } else {
                    event.consume();
                }
            });
            content.getChildren().add(logoutBtn);

            NamaButton openDocBtn = new NamaButton();

            openDocBtn.setTooltip(new POSTooltip("showDocument"));
            openDocBtn.setSVGIcon("select.svg");
            openDocBtn.setOnAction(event -> {
                if (POSSecurityUtil.checkIfHasCapability(POSSecurityCapability.CanOpenOldInvoice)
                        .isFailed())
                    return;
                POSSavable document = hasToolBarScreen.document();
                // Searches the open document's class, or the screen's class when no document is
                // open; this raw Class is why the method suppresses unchecked and rawtypes
                // warnings.
                Class klass = document != null ? document.getClass()
                        : hasToolBarScreen.fetchScreenKlass();
                var openDocSearch = new NamaSearchBox(klass, hasToolBarScreen, "",
                        hasToolBarScreen.fetchStage(), true, true);

                // Fires the search straight away with empty search text, so results appear without
                // the user typing.
                openDocSearch.getSearchBtn().fire();
            });
            content.getChildren().add(openDocBtn);
            KeyPadButton settingsBtn = new KeyPadButton("");
            settingsBtn.setTooltip(new POSTooltip("settings"));

            settingsBtn.setSVGIcon("settings.svg");
            settingsBtn.setAlignment(Pos.CENTER);
            settingsBtn.setOnAction(a -> {
                POSResult result = POSSecurityUtil
                        .checkIfHasCapability(POSSecurityCapability.CanEditSettings);
                if (result.isFailed()) {
                    return;
                }
                // runLater opens the settings dialog after the current click has been handled.
                Platform.runLater(() -> new PosSettingsDialog(hasToolBarScreen).showSettingsDialog());
            });

            content.getChildren().add(settingsBtn);

            NamaButton reSendAll = new NamaButton();
            reSendAll.setTooltip(new POSTooltip("sendAll"));
            reSendAll.setSVGIcon("transfer.svg");
            reSendAll.setOnAction(e -> showForceReSendDialog(hasToolBarScreen));
            content.getChildren().add(reSendAll);

            // Shown only when the showFixDates general setting is exactly "1".
            if ("1".equals(POSGeneralSettings.getProperty("showFixDates"))) {
                NamaButton resetInvoiceTime = new NamaButton();
                resetInvoiceTime.setTooltip(new POSTooltip("resetInvoiceTime"));
                resetInvoiceTime.setSVGIcon("resetTime.svg");
                resetInvoiceTime.setOnAction(e -> {
                    // Picks sales invoices, returns and replacements that are neither held nor
                    // sent, and passes each list to updateSalesDocsValueDate.
                    String query = " where hold = false and sent = false";
                    List<POSSalesInvoice> invoices = POSPersister.listAll(POSSalesInvoice.class,
                            query);
                    List<POSSalesReturn> returns = POSPersister.listAll(POSSalesReturn.class,
                            query);
                    List<POSSalesReplacement> replacements = POSPersister
                            .listAll(POSSalesReplacement.class, query);
                    AbsPosSalesScreen.updateSalesDocsValueDate(invoices);
                    AbsPosSalesScreen.updateSalesDocsValueDate(returns);
                    AbsPosSalesScreen.updateSalesDocsValueDate(replacements);
                });
                content.getChildren().add(resetInvoiceTime);
            }
        }
        NamaButton changeLanguage = new NamaButton();
        changeLanguage.setOnAction(event -> {
            POSResourcesUtil.changeLanguage(POSResourcesUtil.currentScreen);
        });
        changeLanguage.setSVGIcon("language.svg");
        changeLanguage.setTooltip(
                new POSTooltip(POSResourcesUtil.isArabic() ? "English" : "Arabic"));
        content.getChildren().add(changeLanguage);

        openInNamaBtn = new NamaButton();
        openInNamaBtn.setTooltip(new POSTooltip("openInNama"));
        openInNamaBtn.setSVGIcon("redirect.svg");
        openInNamaBtn.setVisible(false);
        openInNamaBtn.setOnAction(event -> {
            screen.openDocumentInNama();
        });
        content.getChildren().add(openInNamaBtn);

        // Runs after every button is added, tagging each labeled child that has a graphic with the
        // "has-icon" id for the stylesheet.
        content.getChildren().forEach(child -> {
            if (child instanceof Labeled l && l.getGraphic() != null) {
                l.setId("has-icon");
            }
        });
        root.getChildren().addAll(titleBar, content);

        getItems().add(root);

        POSSettingsUtil.addStyleSheetFor("css/toolbar.css", this);

    }

    /**
     * Reprints with no explicit document, so the screen's current document or the last saved one
     * is used.
     */
    public static void reprintDocumentAction(IHasToolBar screen) {
        reprintDocumentAction(screen, null);
    }

    public static void reprintDocumentAction(IHasToolBar screen, POSMasterFile document) {
        // printing is forced on while reprinting, then the previous setting is restored
        var oldPrintingSetting = POSResourcesUtil.disablePrinting;
        POSResourcesUtil.disablePrinting = false;
        // An empty or null argument is replaced by the screen's current document.
        if (ObjectChecker.isEmptyOrNull(document))
            document = screen.document();
        if (document == null) {
            printLastDocument(screen);
        } else {
            // Committed documents print through the main register's form; the callback runs the
            // screen's post-save action on the FX thread.
            if (ObjectChecker.isTrue(document.getComitBefore())) {
                POSReportDefinition.printForm(POSResourcesUtil.fetchMainRegister(), document,
                        e -> Platform.runLater(screen::doPostSaveAction));
            } else if (document.userEnteredData()) {
                POSResult posResult = new POSResult();
                posResult.failure("You must save document first");
                POSErrorAndInfoMessagesUtil.showError(posResult, screen.fetchStage());
            } else
                printLastDocument(screen);
        }
        // When this is a nested call from printLastDocument the saved value is already false, so
        // the outer call's restore is the one that counts.
        POSResourcesUtil.disablePrinting = oldPrintingSetting;
    }

    /**
     * Does nothing unless the POS config asks to print the last document when none is open.
     */
    private static void printLastDocument(IHasToolBar screen) {
        Boolean printLastDoc = POSResourcesUtil.fetchPOSConfig()
                .getPrintLastDocIfNoCurrentOpenDoc();
        if (ObjectChecker.isFalseOrNull(printLastDoc))
            return;
        String extraExpression = POSDataWriterUtil.calcExtraExpression(screen.fetchScreenKlass());
        // Takes the top one row of the screen's class, sorted descending by valueDate and then
        // code. The constant condition gives the extra expression an existing where clause to
        // follow.
        var list = POSPersister.selectTop(screen.fetchScreenKlass(),
                " where 1=1 " + extraExpression, 1, " desc ", POSPersister.params(),
                "valueDate", "code");
        if (ObjectChecker.isEmptyOrNull(list))
            return;
        POSMasterFile<?> lastDocument = (POSMasterFile<?>) list.getFirst();
        // Marks the fetched document as old before handing it back to reprintDocumentAction.
        if (lastDocument != null)
            lastDocument.setOldDoc(true);
        reprintDocumentAction(screen, lastDocument);
    }

    /**
     * Returns silently when data writing is not allowed. Each dialog button first fires Cancel to
     * close the dialog and then runs its action.
     */
    public static void showForceReSendDialog(IHasToolBar hasToolBarScreen) {
        if (!POSGeneralSettings.canWriteData())
            return;
        NamaDialog<ButtonType> dialog = new NamaDialog<>("sendAll");
        NamaButton forceSendBtn = new NamaButton("forceSend");
        forceSendBtn.getStyleClass().add("apply-button");
        forceSendBtn.setOnAction(e -> {
            dialog.fetchCancelBtn().fire();
            try {
                // The force flag is on only while resendAllAction runs; finally clears it even if
                // sending throws.
                POSResourcesUtil.forceResendAllDocs = true;
                resendAllAction(hasToolBarScreen);
            } finally {
                POSResourcesUtil.forceResendAllDocs = false;
            }
        });
        NamaButton resetAndForceSendBtn = new NamaButton("resetAndForceSend");
        resetAndForceSendBtn.getStyleClass().add("apply-button");
        resetAndForceSendBtn.setOnAction(e -> {
            dialog.fetchCancelBtn().fire();
            forceResendFailedDocsAction(hasToolBarScreen);
        });
        NamaHBox pane = new NamaHBox(forceSendBtn, resetAndForceSendBtn);
        pane.setSpacing(10);
        dialog.content(pane);
        dialog.showAndWait();
    }

    /**
     * Silent when writing is disabled. Shows an error when there is nothing to send, and otherwise
     * writes data for the main register.
     */
    public static void resendAllAction(IHasToolBar hasToolBarScreen) {
        if (POSGeneralSettings.canWriteData()) {
            if (POSResourcesUtil.noDataToSend()) {
                POSResult posResult = new POSResult();
                posResult.failure("No Data to send");
                POSErrorAndInfoMessagesUtil.showError(posResult, hasToolBarScreen.fetchStage());
            } else
                POSDataWriterUtil.writeData(POSResourcesUtil.fetchMainRegister());
        }
    }

    /**
     * Resets and resends only when some documents have exceeded the retry limit; otherwise the
     * user gets an error.
     */
    public static void forceResendFailedDocsAction(IHasToolBar hasToolBarScreen) {
        if (!POSGeneralSettings.canWriteData()) {
            return;
        }
        if (!POSDataWriterUtil.hasDocsExceedingRetryLimit()) {
            POSResult posResult = new POSResult();
            posResult.failure("No failed documents exceeding retry limit");
            POSErrorAndInfoMessagesUtil.showError(posResult, hasToolBarScreen.fetchStage());
        } else {
            POSDataWriterUtil.resetAndResendFailedDocs();
        }
    }

    /**
     * Clears the toolbar items only when going to the login screen; otherwise nothing changes.
     */
    @Override
    public void refreshLangBox(boolean toLoginScreen) {
        if (toLoginScreen) {
            getItems().clear();
        }
    }

    @Override
    public <T extends POSMasterFile & IPOSDocFile> void updateInformation(T doc) {
        titleBar.refresh();
        // Stays false unless the current document is a shift inventory or a pay/receipt. Both
        // visible and managed follow it, so the hidden button takes no layout space.
        Boolean sent = false;
        if (screen.document() instanceof AbsPOSShiftInventory shift) {
            sent = shift.getSent();
        } else if (screen.document() instanceof AbsPOSPayReceipt pay) {
            sent = pay.getSent();
        }
        openInNamaBtn.setVisible(sent);
        openInNamaBtn.setManaged(sent);
    }

    /**
     * Delegates to the title bar's connection timer.
     */
    @Override
    public void resetElapsedTimeFromLastConnection() {
        titleBar.resetElapsedTimeFromLastConnection();
    }

}
