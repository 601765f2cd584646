/*
 * Builds the shortcut toolbar of a sales screen as a row of buttons. Their actions call back into
 * the owning screen, start local tools, open the cash drawer, or launch the upgrader with copied
 * settings. The constructor creates each button and sets its tooltip before calling
 * updateBtnImgOrText, because text mode copies that tooltip onto the button. Permission checks
 * then disable some buttons. refresh reloads the current language and rewrites tooltips first and
 * graphics or text second, in the same order.
 */
package com.alrito.pos.application.toolbar;

import com.alrito.common.constants.Language;
import com.alrito.common.utilities.Callback;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.KeyPadButton;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaKeyPadImgView;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.pos.application.AbsPosSalesScreen;
import com.alrito.pos.application.IHasToolBar;
import com.alrito.pos.application.POSInvoiceType;
import com.alrito.pos.application.POSLockDialog;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSTooltip;
import com.alrito.pos.application.POSUISettingsUtil;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.upgrader.POSUpgrader;
import com.alrito.pos.util.CashDrawerUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.upgrader.FileUtils;
import com.alrito.upgrader.Platform;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.function.BiConsumer;

import javafx.event.ActionEvent;
import javafx.scene.control.Button;
import javafx.scene.image.Image;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Priority;

public class POSToolbarHomeBox extends NamaHBox {

    /**
     * The owning screen. Every action lambda and updateBtnImgOrText cast it to AbsPosSalesScreen,
     * so any other implementation fails with a ClassCastException.
     */
    private IHasToolBar hasToolBar;

    /**
     * Kept as fields so refresh can reach them again. saveBtn is assigned only when the screen is
     * in one of the four stock or reservation modes checked in the constructor.
     */
    private KeyPadButton lockBtn, showHoldInvoices, calculatorBtn, keyBoardBtn, openCloseLockerBtn, discBtn, holdBtn, numbersPad, payInvoiceBtn, saveBtn;

    public POSToolbarHomeBox(IHasToolBar hasToolBar) {
        this.hasToolBar = hasToolBar;
        setId("toolBarHomeBox");
        setSpacing(5);
        // Selects screen-specific resource keys for most tooltips; the held-invoice list, payment
        // and save tooltips use the general keys instead.
        Class documentClass = ((AbsPosSalesScreen) hasToolBar).fetchDocumentClass();
        // Computed once and passed to every image update: English selects the second image name,
        // any other language the first.
        boolean englishScreen = ObjectChecker.areEqual(POSResourcesUtil.getCurrentLang(), Language.English);
        lockBtn = new KeyPadButton("");
        // A new dialog is created on each press; no reference to it is kept.
        lockBtn.setOnAction((ActionEvent event) -> new POSLockDialog(hasToolBar));
        showHoldInvoices = new KeyPadButton("");
        showHoldInvoices.setTooltip(new POSTooltip(POSResourcesUtil.id("listHoldInvoices")));
        updateBtnImgOrText(englishScreen, "showHeld ar.png", "showHeld e.png", showHoldInvoices);
        showHoldInvoices.setOnAction((ActionEvent event) -> ((AbsPosSalesScreen) hasToolBar).showListOfFeaturedInvoices(POSInvoiceType.Hold));
        calculatorBtn = new KeyPadButton("");
        calculatorBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "calculator")));
        calculatorBtn.setOnAction((ActionEvent event) -> {
            try {
                // Starts the external calculator by command name; an IOException is only printed,
                // so the user sees nothing when it fails.
                Runtime.getRuntime().exec("calc");
            } catch (IOException e) {
                e.printStackTrace();
            }
        });

        keyBoardBtn = new KeyPadButton("");
        openCloseLockerBtn = new KeyPadButton("");
        keyBoardBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "keyBoard")));
        keyBoardBtn.setOnAction((ActionEvent event) -> {
            try {
                // Starts the on-screen keyboard through the Windows command shell at a fixed
                // system path.
                Runtime.getRuntime().exec("cmd /c C:\\Windows\\System32\\osk.exe");
            } catch (IOException e) {
                e.printStackTrace();
            }
        });


        // The tooltip must exist before updateBtnImgOrText, which reads its text in text mode and
        // would throw a NullPointerException without it.
        lockBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "lock") + " - F11"));
        updateBtnImgOrText(englishScreen, "Lock ar.png", "Lock e.png", lockBtn);

        updateBtnImgOrText(englishScreen, "calculator_ar.png", "calculator_en.png", calculatorBtn);

        discBtn = new KeyPadButton("");
        discBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "Discount") + " - F10"));
        updateBtnImgOrText(englishScreen, "Discount ar.png", "Discount e.png", discBtn);
        discBtn.setOnAction((ActionEvent event) -> ((AbsPosSalesScreen) hasToolBar).discountAction());

        holdBtn = new KeyPadButton("");
        holdBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "Hold") + " - F6"));
        updateBtnImgOrText(englishScreen, "hold ar.png", "hold e.png", holdBtn);
        holdBtn.setOnAction((ActionEvent event) -> ((AbsPosSalesScreen) hasToolBar).holdInvoice());

        openCloseLockerBtn.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "openCloseLocker")));
        updateBtnImgOrText(englishScreen, "Cash Drawer ar.png", "Cash Drawer e.png", openCloseLockerBtn);
        openCloseLockerBtn.setOnAction((ActionEvent event) -> CashDrawerUtil.openDrawer());

        updateBtnImgOrText(englishScreen, "keyboard ar.png", "keyboard e.png", keyBoardBtn);

        numbersPad = new KeyPadButton("");
        numbersPad.setOnAction((ActionEvent event) -> ((AbsPosSalesScreen) hasToolBar).changeNumbersPadVisibility());
        numbersPad.setTooltip(new POSTooltip(POSResourcesUtil.id(documentClass, "numbersPad")));
        // The same image name is given for both languages, so the language choice does not change
        // this button.
        updateBtnImgOrText(englishScreen, "numbersPad.png", "numbersPad.png", numbersPad);

        // This list sets the left-to-right order. Index 1 is filled below by either the save or
        // the pay button, which places it between the calculator and keyboard buttons.
        getChildren().addAll(calculatorBtn, keyBoardBtn, discBtn, lockBtn, holdBtn, openCloseLockerBtn, showHoldInvoices, numbersPad);
        // The pay button is built and styled in every mode, even when it is not added to the row,
        // and refresh updates it either way.
        payInvoiceBtn = new KeyPadButton("");
        payInvoiceBtn.setTooltip(new POSTooltip(POSResourcesUtil.id("payment") + " - F5"));
        payInvoiceBtn.setOnAction((event) -> PosScene.invPayAction(hasToolBar)
        );
        updateBtnImgOrText(englishScreen, "pay.png", "pay.png", payInvoiceBtn);
        // If any of the four mode checks is true, the screen's own save button takes slot 1
        // instead of the pay button. For example, a stock-receipt screen shows calculator, save,
        // keyboard and so on.
        if (((AbsPosSalesScreen) hasToolBar).stockTransferOrTaking() || ((AbsPosSalesScreen) hasToolBar).reservationWithoutPayment() || ((AbsPosSalesScreen) hasToolBar).isStockReceipt() || ((AbsPosSalesScreen) hasToolBar).isShortfallsOrScrap()) {
            saveBtn = ((AbsPosSalesScreen) hasToolBar).createStockTransferReqSaveBtn();
            saveBtn.setTooltip(new POSTooltip(POSResourcesUtil.id("save")));
            updateBtnImgOrText(englishScreen, "save.png", "save.png", saveBtn);
            getChildren().add(1, saveBtn);
        } else getChildren().add(1, payInvoiceBtn);
        // A failed capability check disables the button rather than removing it, so the positions
        // of the other buttons stay the same.
        if (POSSecurityUtil.userCan(POSSecurityCapability.CanUseCalculator).isFailed())
            calculatorBtn.setDisable(true);
        if (POSSecurityUtil.userCan(POSSecurityCapability.CanUseKeyBoard).isFailed())
            keyBoardBtn.setDisable(true);

        // This check passes the current user's id and password explicitly, unlike the two checks
        // above it.
        POSSecurityCapability capability = POSSecurityCapability.CanHoldInvoice;
        POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
        POSResult capResult = POSSecurityUtil.userCan(currentUser.getUserId(), currentUser.getPassword(), capability);
        if (capResult.isFailed()) {
            holdBtn.setDisable(true);
        }


        // Lets the toolbar take spare space in both directions when it sits inside a GridPane.
        GridPane.setVgrow(this, Priority.ALWAYS);
        GridPane.setHgrow(this, Priority.ALWAYS);

        // This debug-only button reloads the stylesheet from a source-tree path relative to the
        // working directory, so CSS edits show without a restart.
        if (Platform.isInDebugMode()) {
            Button reloadCSS = new Button("Reload CSS");
            reloadCSS.setOnAction(event -> {
                getStylesheets().clear();
                getStylesheets().add(new File("src/main/resources/application.css").toURI().toString());
            });
            getChildren().add(reloadCSS);
        }

        // Always added last, after the debug button when that is present. Exceptions thrown while
        // starting the upgrader are logged, and upgrader errors go to the same logger.
        KeyPadButton tryNewGui = new KeyPadButton("tryNewUI");
        tryNewGui.setId("favBtn");
        tryNewGui.setOnAction(event -> {
            try {
                POSUpgrader.runUpgraderForNewPos(copySettingsFromOldToNewCallback(), NaMaLogger::error);
            } catch (Exception e) {
                NaMaLogger.error(e);
            }
        });
        getChildren().add(tryNewGui);

    }

    /**
     * Returns the callback that receives the current install directory and the new one. It copies
     * the config file, records the old path and saves the settings, writes the properties in
     * sections into the new directory, and then copies the screen properties. Source files are
     * relative to the working directory. Any IOException skips all remaining steps and is only
     * logged; for example, if pos-config.json is missing, nothing after the first copy runs.
     */
    private static BiConsumer<String, String> copySettingsFromOldToNewCallback() {
        return (currentDir, newPosDir) -> {
            try {
                FileUtils.copy(Path.of("pos-config.json"), Path.of(newPosDir + "/pos-config.json"));
                // Set before both saves so the value is already in the properties when they run.
                POSGeneralSettings.getProperties().setProperty("old-pos-path", currentDir);
                POSGeneralSettings.saveSetting(POSGeneralSettings.getProperties(), Callback.NULL);
                POSGeneralSettings.savePropertiesAsSections(newPosDir + "/nama.properties");
                FileUtils.copy(Path.of("screenProperties.properties"), Path.of(newPosDir + "/screenProperties.properties"));
            } catch (IOException e) {
                NaMaLogger.error(e);
            }
        };
    }

    /**
     * The UI setting chooses text mode or image mode. Text mode uses the tooltip text as the
     * caption, applies the text-field font and sets the "barHomeBoxbtn" id. Image mode sets the
     * "circlebtn" id and a graphic. The id decides which stylesheet rules apply.
     */
    public void updateBtnImgOrText(boolean englishScreen, String arImg, String enImg, KeyPadButton btn) {
        if (ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getShortcutImgBtnsToTextBtns())) {
            btn.setText(btn.getTooltip().getText());
            POSSettingsUtil.setFonts(POSScreenSettings.getTextFieldsFont(), this.getClass().getClassLoader(), btn);
            btn.setId("barHomeBoxbtn");
        } else {
            btn.setId("circlebtn");
            // The Arabic image is loaded first and replaced when the screen is English, so an
            // English screen loads two images for each call.
            Image img = POSResourcesUtil.loadImageFromResources(arImg);
            if (englishScreen) {
                img = POSResourcesUtil.loadImageFromResources(enImg);
            }
            // The image view also receives the stage and the screen that own this toolbar.
            btn.setGraphic(new NamaKeyPadImgView(img, hasToolBar.fetchStage(), (AbsPosSalesScreen) hasToolBar));
        }
    }

    /**
     * Re-applies language-dependent tooltips and images, for example after the current language
     * changes. Tooltips are updated before the images so text mode copies the new text. Every
     * button must already exist from the constructor.
     */
    public void refresh() {

        // These tooltip keys are looked up without the document class that the constructor used.
        lockBtn.getTooltip().setText(POSResourcesUtil.id("lock") + " - F11");
        showHoldInvoices.getTooltip().setText(POSResourcesUtil.id("listHoldInvoices"));
        calculatorBtn.getTooltip().setText(POSResourcesUtil.id("calculator"));
        keyBoardBtn.getTooltip().setText(POSResourcesUtil.id("keyBoard"));
        openCloseLockerBtn.getTooltip().setText(POSResourcesUtil.id("openCloseLocker"));

        discBtn.getTooltip().setText(POSResourcesUtil.id("Discount") + " - F10");

        holdBtn.getTooltip().setText(POSResourcesUtil.id("Hold") + " - F6");

        numbersPad.getTooltip().setText(POSResourcesUtil.id("numbersPad"));


        payInvoiceBtn.getTooltip().setText(POSResourcesUtil.id("payment") + " - F5");
        boolean englishScreen = ObjectChecker.areEqual(POSResourcesUtil.getCurrentLang(), Language.English);
        updateBtnImgOrText(englishScreen, "showHeld ar.png", "showHeld e.png", showHoldInvoices);
        updateBtnImgOrText(englishScreen, "Lock ar.png", "Lock e.png", lockBtn);

        updateBtnImgOrText(englishScreen, "calculator_ar.png", "calculator_en.png", calculatorBtn);

        updateBtnImgOrText(englishScreen, "Discount ar.png", "Discount e.png", discBtn);
        updateBtnImgOrText(englishScreen, "hold ar.png", "hold e.png", holdBtn);

        updateBtnImgOrText(englishScreen, "Cash Drawer ar.png", "Cash Drawer e.png", openCloseLockerBtn);

        updateBtnImgOrText(englishScreen, "keyboard ar.png", "keyboard e.png", keyBoardBtn);

        updateBtnImgOrText(englishScreen, "numbersPad.png", "numbersPad.png", numbersPad);

        updateBtnImgOrText(englishScreen, "pay.png", "pay.png", payInvoiceBtn);

        // Same condition as in the constructor, so saveBtn exists here only if the screen's mode
        // matches what it was at construction.
        if (((AbsPosSalesScreen) hasToolBar).stockTransferOrTaking() || ((AbsPosSalesScreen) hasToolBar).reservationWithoutPayment() || ((AbsPosSalesScreen) hasToolBar).isStockReceipt() || ((AbsPosSalesScreen) hasToolBar).isShortfallsOrScrap()) {
            saveBtn.getTooltip().setText(POSResourcesUtil.id("save"));
            updateBtnImgOrText(englishScreen, "save.png", "save.png", saveBtn);
        }


    }


}
