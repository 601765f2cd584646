/*
 * Builds the slide-in side menu of a POS screen: a vertical box that starts just past the stage's
 * right edge and slides in by a quarter of the stage width when shown. The constructor lays out a
 * breadcrumb bar and a scroll pane, then addChildren calls defineButtons, which attaches each menu
 * button's action to the given screen and groups buttons into nested submenus whose top level is
 * firstLevelBtns; fillContainer then puts one level of buttons into the scroll pane. show and hide
 * dim or restore the screen behind the menu and play one transition forward or backward, while
 * stage size listeners keep widths and height in step. Static helpers also show a QR code for
 * mobile apps and renumber detail lines in the database.
 */
package com.alrito.pos.application;

import com.alrito.common.NamaSingleValue;
import com.alrito.common.Pair;
import com.alrito.common.flatobjects.LocalDateUtils;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.namapos.enums.FavouriteItemDisplayMethod;
import com.alrito.modules.namapos.enums.POSProcedures;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaBorderPane;
import com.alrito.namacontrols.NamaCheckBox;
import com.alrito.namacontrols.NamaComboBox;
import com.alrito.namacontrols.NamaConfirmationDialog;
import com.alrito.namacontrols.NamaDatePicker;
import com.alrito.namacontrols.NamaDialog;
import com.alrito.namacontrols.NamaHBox;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.NamaSearchBox;
import com.alrito.namacontrols.NamaVBox;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.namacontrols.POSHallsTablesViewer;
import com.alrito.namacontrols.POSSettingsUtil;
import com.alrito.namacontrols.PosSettingsDialog;
import com.alrito.namacontrols.PosTempDocumentUtil;
import com.alrito.pos.application.customerwindow.CustomerDisplayWindow;
import com.alrito.pos.application.toolbar.NamaToolBar;
import com.alrito.pos.controllers.NamaJSON;
import com.alrito.pos.domain.details.POSActionLine;
import com.alrito.pos.domain.details.POSCancelReservationGridLine;
import com.alrito.pos.domain.details.POSCancelReservationMainLine;
import com.alrito.pos.domain.details.POSCancelReservationOtherLine;
import com.alrito.pos.domain.details.POSCancelReservationPayLine;
import com.alrito.pos.domain.details.POSCreditNoteLine;
import com.alrito.pos.domain.details.POSDepreciationReasonDiscLine;
import com.alrito.pos.domain.details.POSDiscountCouponLine;
import com.alrito.pos.domain.details.POSExchangeRateLine;
import com.alrito.pos.domain.details.POSExtraCodeLine;
import com.alrito.pos.domain.details.POSFieldFormatLine;
import com.alrito.pos.domain.details.POSFreeGroupLine;
import com.alrito.pos.domain.details.POSFreeItemLine;
import com.alrito.pos.domain.details.POSHallTableLine;
import com.alrito.pos.domain.details.POSInventoryLine;
import com.alrito.pos.domain.details.POSInvoiceDiscountLine;
import com.alrito.pos.domain.details.POSInvoiceFreeItemLine;
import com.alrito.pos.domain.details.POSInvoiceTableLine;
import com.alrito.pos.domain.details.POSItemBarcodePart1;
import com.alrito.pos.domain.details.POSItemBarcodePart2;
import com.alrito.pos.domain.details.POSItemBarcodePart3;
import com.alrito.pos.domain.details.POSItemBarcodePart4;
import com.alrito.pos.domain.details.POSItemBarcodePart5;
import com.alrito.pos.domain.details.POSItemDimsDetail;
import com.alrito.pos.domain.details.POSItemDiscountLine;
import com.alrito.pos.domain.details.POSItemUnit;
import com.alrito.pos.domain.details.POSLegalEntityTax;
import com.alrito.pos.domain.details.POSMobileUIGridLine;
import com.alrito.pos.domain.details.POSMobileUIMainLine;
import com.alrito.pos.domain.details.POSOfferCouponLine;
import com.alrito.pos.domain.details.POSOfferOnItemsCountLine;
import com.alrito.pos.domain.details.POSOrderReservationGridLine;
import com.alrito.pos.domain.details.POSOrderReservationLine;
import com.alrito.pos.domain.details.POSOrderReservationMainLine;
import com.alrito.pos.domain.details.POSOrderReservationOtherLine;
import com.alrito.pos.domain.details.POSRegisterGridLine;
import com.alrito.pos.domain.details.POSRegisterMainLine;
import com.alrito.pos.domain.details.POSRegisterOtherLine;
import com.alrito.pos.domain.details.POSRegisteryCodingParam;
import com.alrito.pos.domain.details.POSRegisteryCurrecyLine;
import com.alrito.pos.domain.details.POSRegisteryFavouriteDocLine;
import com.alrito.pos.domain.details.POSRegisteryFavouriteLine;
import com.alrito.pos.domain.details.POSRegisteryMethodLine;
import com.alrito.pos.domain.details.POSReplacementGridLine;
import com.alrito.pos.domain.details.POSReplacementLine;
import com.alrito.pos.domain.details.POSReplacementMainLine;
import com.alrito.pos.domain.details.POSReplacementOtherLine;
import com.alrito.pos.domain.details.POSReplacementReturnPaymentLine;
import com.alrito.pos.domain.details.POSReplacementSalesPaymentLine;
import com.alrito.pos.domain.details.POSReportDefinitionLine;
import com.alrito.pos.domain.details.POSReportResource;
import com.alrito.pos.domain.details.POSReservationPaymentLine;
import com.alrito.pos.domain.details.POSReservationTableLine;
import com.alrito.pos.domain.details.POSReturnGridLine;
import com.alrito.pos.domain.details.POSReturnMainLine;
import com.alrito.pos.domain.details.POSReturnOtherLine;
import com.alrito.pos.domain.details.POSReturnPaymentLine;
import com.alrito.pos.domain.details.POSSalesInvoiceCouponLine;
import com.alrito.pos.domain.details.POSSalesInvoiceCreditNoteLine;
import com.alrito.pos.domain.details.POSSalesInvoiceLine;
import com.alrito.pos.domain.details.POSSalesInvoiceRemovedLine;
import com.alrito.pos.domain.details.POSSalesPaymentLine;
import com.alrito.pos.domain.details.POSSalesPriceListLine;
import com.alrito.pos.domain.details.POSSalesRepalcementLine;
import com.alrito.pos.domain.details.POSSalesReturnLine;
import com.alrito.pos.domain.details.POSSavingSettingsLine;
import com.alrito.pos.domain.details.POSServiceChargeLine;
import com.alrito.pos.domain.details.POSShiftCloseLine;
import com.alrito.pos.domain.details.POSShiftCloseTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.POSShiftLine;
import com.alrito.pos.domain.details.POSShiftOpenLine;
import com.alrito.pos.domain.details.POSShiftOpenTakenElementsPerShiftLine;
import com.alrito.pos.domain.details.POSSizesAndColors;
import com.alrito.pos.domain.details.POSStockReceiptGridLine;
import com.alrito.pos.domain.details.POSStockReceiptMainLine;
import com.alrito.pos.domain.details.POSStockReceiptOtherLine;
import com.alrito.pos.domain.details.POSStockTakingDetailsDocLine;
import com.alrito.pos.domain.details.POSStockTransferReqLine;
import com.alrito.pos.domain.details.POSSubReport;
import com.alrito.pos.domain.details.POSTakingGridLine;
import com.alrito.pos.domain.details.POSTakingMainLine;
import com.alrito.pos.domain.details.POSTakingOtherLine;
import com.alrito.pos.domain.details.POSTransferGridLine;
import com.alrito.pos.domain.details.POSTransferMainLine;
import com.alrito.pos.domain.details.POSTransferOtherLine;
import com.alrito.pos.domain.details.POSTranslationLine;
import com.alrito.pos.domain.details.POSUserFingerprintLine;
import com.alrito.pos.domain.details.PosAdditionalItems1;
import com.alrito.pos.domain.details.PosAdditionalItems10;
import com.alrito.pos.domain.details.PosAdditionalItems2;
import com.alrito.pos.domain.details.PosAdditionalItems3;
import com.alrito.pos.domain.details.PosAdditionalItems4;
import com.alrito.pos.domain.details.PosAdditionalItems5;
import com.alrito.pos.domain.details.PosAdditionalItems6;
import com.alrito.pos.domain.details.PosAdditionalItems7;
import com.alrito.pos.domain.details.PosAdditionalItems8;
import com.alrito.pos.domain.details.PosAdditionalItems9;
import com.alrito.pos.domain.details.PosCancelReservTableLine;
import com.alrito.pos.domain.details.PosCancelReservationLine;
import com.alrito.pos.domain.details.PosDefaultsTemplateLine;
import com.alrito.pos.domain.details.PosDeliveryCostLine;
import com.alrito.pos.domain.details.PosMinChargeLine;
import com.alrito.pos.domain.details.PosRequiredFieldsLine;
import com.alrito.pos.domain.details.PosStockReceiptLine;
import com.alrito.pos.domain.entities.POSActionHistory;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSItemRevision;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.ui.fingerprint.FingerprintEnrollmentDialog;
import com.alrito.pos.upgrader.POSUpgrader;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSPaymentMethodsUtil;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSScreenSettings;
import com.alrito.pos.util.POSSecurityUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Properties;
import java.util.Scanner;

import javafx.animation.TranslateTransition;
import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.WeakChangeListener;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonBar;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Control;
import javafx.scene.control.Dialog;
import javafx.scene.control.Labeled;
import javafx.scene.control.ScrollPane;
import javafx.scene.control.TreeItem;
import javafx.scene.effect.ColorAdjust;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.Priority;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.stage.Stage;
import javafx.util.Duration;
import javafx.util.StringConverter;

import net.glxn.qrgen.QRCode;
import net.glxn.qrgen.image.ImageType;

import org.controlsfx.control.BreadCrumbBar;

/**
 * One instance serves one screen. Each procedure has its own POSMenuButton field, built from the
 * procedure, an optional shortcut label and an optional security capability, and most of them are
 * also reachable by procedure through actionsMap.
 */
public class POSSlideMenu extends NamaVBox {
	/**
	 * Rebuilt by applyWidthChangingEffects. show plays it with rate 1 and hide with rate -1, so a
	 * single transition both slides the menu in and slides it back out.
	 */
	private TranslateTransition menuTranslation;
	/**
	 * Records the last show or hide request, not the end of the animation, so it turns true or
	 * false as soon as the slide starts.
	 */
	private Boolean isShown = false;
	/**
	 * Leaf buttons are created with their fields, but their actions are attached only in
	 * defineButtons, which addChildren calls from the constructor.
	 */
	private POSMenuButton createPaymentToCreditNote = new POSMenuButton(POSProcedures.CreatePaymentToCreditNote, null,
			POSSecurityCapability.CanMakePayments);
	private POSMenuButton salesReturn = new POSMenuButton(POSProcedures.SalesReturn, "Ctrl+f1",
			POSSecurityCapability.CanMakeReturn);
	private POSMenuButton salesReplacement = new POSMenuButton(POSProcedures.SalesReplacement, "Shift+f1",
			POSSecurityCapability.CanMakeReplacement);
	private POSMenuButton shiftScreen = new POSMenuButton(POSProcedures.ShiftScreen, "F2",
			POSSecurityCapability.CanOpenCloseShift);
	private POSMenuButton inventoryScreen = new POSMenuButton(POSProcedures.InventoryScreen, "Ctrl+F2",
			POSSecurityCapability.CanMakeCashCount);
	private POSMenuButton lockScreen = new POSMenuButton(POSProcedures.LockScreen, "F11");
	private POSMenuButton showDataStatistics = new POSMenuButton(POSProcedures.ShowDataStatistics, "Ctrl+F4");
	private POSMenuButton instantDataSync = new POSMenuButton(POSProcedures.InstantDataSync);
	private POSMenuButton inquiryItemPrice = new POSMenuButton(POSProcedures.InquiryItemPrice, "Ctrl+F9",
			POSSecurityCapability.CanInquireForPrice);
	private POSMenuButton terminate = new POSMenuButton(POSProcedures.Terminate, "alt+F4");
	private POSMenuButton invoicePayment = new POSMenuButton(POSProcedures.InvoicePayment, "F5");
	private POSMenuButton holdInvoice = new POSMenuButton(POSProcedures.HoldInvoice, "F6",
			POSSecurityCapability.CanHoldInvoice);
	private POSMenuButton showHeldInvoices = new POSMenuButton(POSProcedures.ShowHeldInvoices, "Ctrl+F6");
	private POSMenuButton showCallCenterHeldInvoices = new POSMenuButton(POSProcedures.ShowCallCenterHeldInvoices,
			"Ctrl+Shift+F6");
	private POSMenuButton deleteHeldInvoice = new POSMenuButton(POSProcedures.DeleteHeldInvoice, "Alt+F6",
			POSSecurityCapability.CanDeleteHold);
	private POSMenuButton openInvoice = new POSMenuButton(POSProcedures.OpenInvoice, "Ctrl+f3",
			POSSecurityCapability.CanOpenOldInvoice);
	private POSMenuButton applyDiscount = new POSMenuButton(POSProcedures.ApplyDiscount, "F10",
			POSSecurityCapability.CanMakeDocDisc);
	private POSMenuButton applyLineDiscount = new POSMenuButton(POSProcedures.ApplyLineDiscount, "Alt+1",
			POSSecurityCapability.CanMakeLineDisc);
	private POSMenuButton applyLineDiscount2 = new POSMenuButton(POSProcedures.ApplyLineDiscount2, "alt+2",
			POSSecurityCapability.CanMakeLineDisc2);
	private POSMenuButton applyLineDiscount3 = new POSMenuButton(POSProcedures.ApplyLineDiscount3, "alt+3",
			POSSecurityCapability.CanMakeLineDisc3);
	private POSMenuButton applyLineDiscount4 = new POSMenuButton(POSProcedures.ApplyLineDiscount4, "alt+4",
			POSSecurityCapability.CanMakeLineDisc4);
	private POSMenuButton applyLineDiscount5 = new POSMenuButton(POSProcedures.ApplyLineDiscount5, "alt+5",
			POSSecurityCapability.CanMakeLineDisc5);
	private POSMenuButton applyLineDiscount6 = new POSMenuButton(POSProcedures.ApplyLineDiscount6, "alt+6",
			POSSecurityCapability.CanMakeLineDisc6);
	private POSMenuButton applyLineDiscount7 = new POSMenuButton(POSProcedures.ApplyLineDiscount7, "alt+7",
			POSSecurityCapability.CanMakeLineDisc7);
	private POSMenuButton applyLineDiscount8 = new POSMenuButton(POSProcedures.ApplyLineDiscount8, "alt+8",
			POSSecurityCapability.CanMakeLineDisc8);
	private POSMenuButton returnAfterAllowedPeriod = new POSMenuButton(POSProcedures.ReturnAfterAllowedPeriod,
			"ctrl+r");
	private POSMenuButton deleteLine = new POSMenuButton(POSProcedures.DeleteLine, "Ctrl+delete",
			POSSecurityCapability.CanCancelSalesLine);
	private POSMenuButton accessSalesTable = new POSMenuButton(POSProcedures.AccessSalesTable, "PAGE_DOWN");
	private POSMenuButton accessHeader = new POSMenuButton(POSProcedures.AccessHeader, "PAGE_UP");
	private POSMenuButton openSearchTable = new POSMenuButton(POSProcedures.OpenSearchTable, "F3");
	private POSMenuButton changeFont = new POSMenuButton(POSProcedures.ChangeFont, "F4");
	private POSMenuButton deleteDiscount = new POSMenuButton(POSProcedures.DeleteDiscount, "Ctrl+F10");
	private POSMenuButton deleteAllHeldInvoices = new POSMenuButton(POSProcedures.DeleteAllHeldInvoices, "Shift+f6");
	private POSMenuButton changeCustomer = new POSMenuButton(POSProcedures.ChangeCustomer, "F7");
	private POSMenuButton deleteCustomer = new POSMenuButton(POSProcedures.DeleteCustomer, "Ctrl+f7");
	private POSMenuButton addNewCustomer = new POSMenuButton(POSProcedures.AddNewCustomer, "shift+f7",
			POSSecurityCapability.CanAddCustomer);
	private POSMenuButton changeSalesman = new POSMenuButton(POSProcedures.ChangeSalesman, "F8",
			POSSecurityCapability.CanEditSalesMan);
	private POSMenuButton deleteSalesman = new POSMenuButton(POSProcedures.DeleteSalesman, "Ctrl+f8",
			POSSecurityCapability.CanEditSalesMan);
	private POSMenuButton showNotifications = new POSMenuButton(POSProcedures.ShowNotifications, "Ctrl+f11");
	private POSMenuButton duplicateLine = new POSMenuButton(POSProcedures.DuplicateLine, "+");
	private POSMenuButton cancelLine = new POSMenuButton(POSProcedures.CancelLine, "-");
	private POSMenuButton editLineQty = new POSMenuButton(POSProcedures.EditLineQty, "Ctrl+q");
	private POSMenuButton changeInvoiceClassification = new POSMenuButton(
			POSProcedures.CanEditInvoiceClassification,
			"Ctrl+Shift+i",
			POSSecurityCapability.CanEditInvoiceClassification);
	private POSMenuButton editCustomer = new POSMenuButton(POSProcedures.EditCustomer, "Ctrl+Shift+c",
			POSSecurityCapability.CanEditCustomer);
	private POSMenuButton transferCreditNotes = new POSMenuButton(POSProcedures.TransferCreditNotes,
			"Ctrl+Shift+N");

	private POSMenuButton errorsShow = new POSMenuButton(POSProcedures.ErrorsShow,
			POSSecurityCapability.CanShowDataTransferErrors);
	private POSMenuButton activateServerLog = new POSMenuButton(POSProcedures.ActivateServerLog);
	private POSMenuButton listActionHistory = new POSMenuButton(POSProcedures.ListActionHistory);
	private POSMenuButton stockTransferReq = new POSMenuButton(POSProcedures.StockTransferReq,
			POSSecurityCapability.CanMakeStockTransferReq);
	private POSMenuButton shortfallsDoc = new POSMenuButton(POSProcedures.ShortfallsDoc,
			POSSecurityCapability.CanMakeShortfallsDoc);
	private POSMenuButton scrapDoc = new POSMenuButton(POSProcedures.ScrapDoc, POSSecurityCapability.CanMakeScrapDoc);
	/**
	 * receipts, posPayments and salesScreen are all given the same F1 shortcut label.
	 */
	private POSMenuButton receipts = new POSMenuButton(POSProcedures.Receipts, "F1",
			POSSecurityCapability.CanMakeReceipts);
	private POSMenuButton posPayments = new POSMenuButton(POSProcedures.POSPayments, "F1",
			POSSecurityCapability.CanMakePayments);
	private POSMenuButton salesScreen = new POSMenuButton(POSProcedures.SalesScreen, "F1");
	private POSMenuButton reservationScreen = new POSMenuButton(POSProcedures.ReservationScreen);
	private POSMenuButton cancelReservationScreen = new POSMenuButton(POSProcedures.CancelReservationScreen);
	private POSMenuButton writeInternalMsg = new POSMenuButton(POSProcedures.WriteInternalMsg);
	private POSMenuButton reports = new POSMenuButton(POSProcedures.Reports);
	private POSMenuButton securityActions = new POSMenuButton(POSProcedures.UserSecurityCapsByAnotherUser);
	private POSMenuButton downloadAppLogs = new POSMenuButton(POSProcedures.DownloadAppLogs);
	private POSMenuButton changePassword = new POSMenuButton(POSProcedures.ChangePassword);
	private POSMenuButton editSizes = new POSMenuButton(POSProcedures.EditSizes);
	private POSMenuButton stockTakingDetails = new POSMenuButton(POSProcedures.StockTakingDetails);
	private POSMenuButton resetColumnsSize = new POSMenuButton(POSProcedures.ResetColumnsSize);
	private POSMenuButton mobAppsQrCode = new POSMenuButton(POSProcedures.MobAppsQrCode);
	private POSMenuButton splitInvoice = new POSMenuButton(POSProcedures.SplitInvoice);
	private POSMenuButton invTables = new POSMenuButton(POSProcedures.InvTables);
	private POSMenuButton tablesInquiry = new POSMenuButton(POSProcedures.TablesInquiry);
	private POSMenuButton delayedPaymentInvoices = new POSMenuButton(POSProcedures.DelayedPaymentInvoices);
	private POSMenuButton recalcShiftCloseDetails = new POSMenuButton(POSProcedures.RecalcShiftCloseDetails);
	private POSMenuButton fixLineNumbers = new POSMenuButton(POSProcedures.FixLineNumbers);
	private POSMenuButton recommitInvoice = new POSMenuButton(POSProcedures.RecommitInvoices);

	private POSMenuButton showTempDocs = new POSMenuButton(POSProcedures.ShowTempDocs);
	private POSMenuButton deleteTempDocs = new POSMenuButton(POSProcedures.DeleteTempDocs);

	/**
	 * The starting label follows the current image setting: "hideImages" while images are on,
	 * otherwise the ShowImages procedure name. The handler in defineButtons changes the label on
	 * every toggle.
	 */
	private POSMenuButton showImages = new POSMenuButton(
			POSGeneralSettings.getUseImages() ? "hideImages" : POSProcedures.ShowImages.name());
	private POSMenuButton showIDs = new POSMenuButton(POSProcedures.ShowIDs);
	private POSMenuButton showMore = new POSMenuButton(POSProcedures.ShowMore);
	private POSMenuButton upgrade = new POSMenuButton(POSProcedures.Upgrade);
	private POSMenuButton threadDumper = new POSMenuButton(POSProcedures.ThreadDumper);
	private POSMenuButton reSendAllDocs = new POSMenuButton(POSProcedures.ReSendAllDocs);
	private POSMenuButton settings = new POSMenuButton(POSProcedures.Settings);
	private POSMenuButton darkMode = new POSMenuButton("darkMode");
	/**
	 * Built from a plain text id rather than a procedure; addChildren gives it the action that
	 * opens the system mode dialog and places it below the scroll pane.
	 */
	private POSMenuButton modes = new POSMenuButton("systemMode");
	private POSMenuButton runUtils = new POSMenuButton(POSProcedures.RunPOSUtils.name());
	private POSMenuButton disablePrinting = new POSMenuButton(POSProcedures.DisablePrinting.name());
	/**
	 * Not put into actionsMap, so it can be reached only through the actions submenu that
	 * defineButtons builds.
	 */
	private POSMenuButton checkPrinterSpecifications = new POSMenuButton("checkPrinterSpecifications");
	private POSMenuButton stockReceipt = new POSMenuButton(POSProcedures.StockReceipt);
	private POSMenuButton hideShowOfferDialog = new POSMenuButton(POSProcedures.HideOffersDialog,
			POSSecurityCapability.AllowHideOffersDialog);
	private POSMenuButton fingerprintEnrollment = new POSMenuButton(POSProcedures.FingerprintEnrollment, "Ctrl+f");
	private POSMenuButton inquiryOnlineOrderStatus = new POSMenuButton(POSProcedures.InquiryOnlineOrderStatus, "Ctrl+o");
	// SALES MEN ACTIONS
	private POSMenuButton salesManActions;
	/**
	 * The submenu buttons stay null until defineButtons creates them, each with its list of child
	 * buttons.
	 */
	private POSMenuButton invoiceActions;
	private POSMenuButton documents;
	private POSMenuButton dataSettings;
	private POSMenuButton uISettings;
	private POSMenuButton customerActions;
	private POSMenuButton tempDocs;
	/**
	 * Its click opens or closes one CustomerDisplayWindow that defineButtons creates lazily and
	 * then reuses.
	 */
	private POSMenuButton customerDisplayWindowBtn = new POSMenuButton(POSProcedures.CustomerDisplayWindow);

	/**
	 * Returns the live map, not a copy. The constructor fills it after addChildren, so the buttons
	 * it holds already have their actions.
	 */
	public Map<POSProcedures, POSMenuButton> getActionsMap() {
		return actionsMap;
	}

	/**
	 * Top-level buttons, built at the end of defineButtons. The search field, the initial fill and
	 * the "main" breadcrumb all read this list.
	 */
	private List<Control> firstLevelBtns;
	/**
	 * Pixels kept free below the menu; see resizeMenuHeight.
	 */
	private int offHeight = 50;
	/**
	 * The stage's size properties hold only these weak wrappers, so the stage does not keep the
	 * menu alive through its listeners.
	 */
	private WeakChangeListener<Number> stageWidthChangeListener;
	private WeakChangeListener<Number> stageHeightChangeListener;
	/**
	 * Strong references to the lambdas wrapped above. Without them the weak wrappers could lose
	 * their lambdas to garbage collection and resizing would stop reaching the menu.
	 */
	private ChangeListener<Number> stageWidthListener;
	private ChangeListener<Number> stageHeightListener;
	/**
	 * Assigned in addChildren. show and hide check it for null, but fillContainer and
	 * resizeMenuHeight call it directly, so they work only after addChildren has set it.
	 */
	private IHasToolBar screen;
	/**
	 * Shows the path from "main" to the open submenu; addToBreadCrumbs adds each entry as a direct
	 * child of the root item.
	 */
	private BreadCrumbBar<POSMenuButton> breadCrumbBar;
	private TreeItem<POSMenuButton> breadCrumbRootItem;
	private ScrollPane scrollPane;
	private NamaVBox btnsContainer;
	/**
	 * Brightness -0.4 darkens the top and center of the screen while the menu is open; hide
	 * removes it by setting the effect to null.
	 */
	private ColorAdjust colorAdjustEffect;
	/**
	 * Keyed by procedure so callers of getActionsMap can find or fire a menu button without
	 * holding the field.
	 */
	private Map<POSProcedures, POSMenuButton> actionsMap = new HashMap<>();

	/**
	 * The menu needs a screen whose stage already has a width, because the starting position, the
	 * width and the slide distance are all derived from stage.getWidth() here.
	 */
	public POSSlideMenu(IHasToolBar screen) {
		super();
		Stage stage = screen.fetchStage();
		setId(screen.menuId());
		getStyleClass().add("slide-menu");

		// The scroll pane holds the current menu level. It grows vertically and never shows a
		// horizontal bar, because each button is given a fixed preferred width.
		scrollPane = new ScrollPane();
		scrollPane.setId("new-menu-scroll-pane");
		scrollPane.setFitToHeight(true);
		NamaVBox.setVgrow(scrollPane, Priority.ALWAYS);
		scrollPane.setHbarPolicy(ScrollPane.ScrollBarPolicy.NEVER);
		btnsContainer = new NamaVBox();
		btnsContainer.setId("new-menu-buttons-container");

		POSSettingsUtil.addStyleSheetFor("css/application.css", this);
		// Placing the menu at an x offset equal to the stage width puts it just outside the right
		// edge, which is hidden until show plays the transition.
		setTranslateX(stage.getWidth());
		autosize();
		// The menu takes a quarter of the stage width. For example, a 1200-pixel stage gives a
		// 300-pixel menu that slides from x = 1200 to x = 900.
		applyWidthChangingEffects(stage, (stage.getWidth() / 4));
		if (POSResourcesUtil.isArabic()) {
			setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);

		} else {
			setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);

		}
		colorAdjustEffect = new ColorAdjust();
		colorAdjustEffect.setBrightness(-0.4d);
		// Each crumb shows the translated text of the button it holds, through the crumb factory
		// below.
		breadCrumbBar = new BreadCrumbBar<POSMenuButton>();
		breadCrumbBar.setId("menu-breadCrumb-bar");
		// For Arabic the menu is laid out right to left, otherwise left to right.
		if (POSResourcesUtil.isArabic()) {
			setNodeOrientation(NodeOrientation.RIGHT_TO_LEFT);

		} else {
			setNodeOrientation(NodeOrientation.LEFT_TO_RIGHT);

		}
		// The root crumb holds a placeholder button whose text id is "main"; clicking it is the
		// only crumb action handled below.
		this.breadCrumbRootItem = new TreeItem<>(new POSMenuButton("main"));
		breadCrumbBar.setSelectedCrumb(breadCrumbRootItem);
		breadCrumbBar.setCrumbFactory(item -> {
			return new BreadCrumbBar.BreadCrumbButton(POSResourcesUtil.id(item.getValue().getTextId()));
		});

		// Selecting the "main" crumb puts firstLevelBtns back in the scroll pane; selecting any
		// other crumb changes nothing here.
		breadCrumbBar.setOnCrumbAction(bae -> {
			POSMenuButton value = bae.getSelectedCrumb().getValue();
			if (value.getTextId().equalsIgnoreCase("main"))
				fillContainer(firstLevelBtns);

		});

		// addChildren adds the breadcrumb bar, search field, scroll pane and bottom buttons, and
		// this check keeps them from being added a second time.
		if (getChildren().size() == 0)
			addChildren(screen);

		// Filled after addChildren, so every button placed here already has the action set in
		// defineButtons.
		actionsMap.put(POSProcedures.SalesReturn, salesReturn);
		actionsMap.put(POSProcedures.POSPayments, posPayments);
		actionsMap.put(POSProcedures.ActivateServerLog, activateServerLog);
		actionsMap.put(POSProcedures.AccessHeader, accessHeader);
		actionsMap.put(POSProcedures.AccessSalesTable, accessSalesTable);
		actionsMap.put(POSProcedures.AddNewCustomer, addNewCustomer);
		actionsMap.put(POSProcedures.ApplyDiscount, applyDiscount);
		actionsMap.put(POSProcedures.ApplyLineDiscount, applyLineDiscount);
		actionsMap.put(POSProcedures.ApplyLineDiscount2, applyLineDiscount2);
		actionsMap.put(POSProcedures.ApplyLineDiscount3, applyLineDiscount3);
		actionsMap.put(POSProcedures.ApplyLineDiscount4, applyLineDiscount4);
		actionsMap.put(POSProcedures.ApplyLineDiscount5, applyLineDiscount5);
		actionsMap.put(POSProcedures.ApplyLineDiscount6, applyLineDiscount6);
		actionsMap.put(POSProcedures.ApplyLineDiscount7, applyLineDiscount7);
		actionsMap.put(POSProcedures.ApplyLineDiscount8, applyLineDiscount8);
		actionsMap.put(POSProcedures.ReturnAfterAllowedPeriod, returnAfterAllowedPeriod);
		actionsMap.put(POSProcedures.CancelReservationScreen, cancelReservationScreen);
		actionsMap.put(POSProcedures.CanEditInvoiceClassification, changeInvoiceClassification);
		actionsMap.put(POSProcedures.ChangeFont, changeFont);
		actionsMap.put(POSProcedures.ChangePassword, changePassword);
		actionsMap.put(POSProcedures.ChangeCustomer, changeCustomer);
		actionsMap.put(POSProcedures.ChangeSalesman, changeSalesman);
		actionsMap.put(POSProcedures.CreatePaymentToCreditNote, createPaymentToCreditNote);
		actionsMap.put(POSProcedures.DelayedPaymentInvoices, delayedPaymentInvoices);
		actionsMap.put(POSProcedures.DeleteAllHeldInvoices, deleteAllHeldInvoices);
		actionsMap.put(POSProcedures.DeleteCustomer, deleteCustomer);
		actionsMap.put(POSProcedures.SalesReplacement, salesReplacement);
		actionsMap.put(POSProcedures.ShiftScreen, shiftScreen);
		actionsMap.put(POSProcedures.InventoryScreen, inventoryScreen);
		actionsMap.put(POSProcedures.LockScreen, lockScreen);
		actionsMap.put(POSProcedures.ShowDataStatistics, showDataStatistics);
		actionsMap.put(POSProcedures.InstantDataSync, instantDataSync);
		actionsMap.put(POSProcedures.InquiryItemPrice, inquiryItemPrice);
		actionsMap.put(POSProcedures.Terminate, terminate);
		actionsMap.put(POSProcedures.InvoicePayment, invoicePayment);
		actionsMap.put(POSProcedures.HoldInvoice, holdInvoice);
		actionsMap.put(POSProcedures.ShowHeldInvoices, showHeldInvoices);
		actionsMap.put(POSProcedures.ShowCallCenterHeldInvoices, showCallCenterHeldInvoices);
		actionsMap.put(POSProcedures.DeleteHeldInvoice, deleteHeldInvoice);
		actionsMap.put(POSProcedures.OpenInvoice, openInvoice);
		actionsMap.put(POSProcedures.DeleteLine, deleteLine);
		actionsMap.put(POSProcedures.OpenSearchTable, openSearchTable);
		actionsMap.put(POSProcedures.DeleteDiscount, deleteDiscount);
		actionsMap.put(POSProcedures.DeleteSalesman, deleteSalesman);
		actionsMap.put(POSProcedures.ShowNotifications, showNotifications);
		actionsMap.put(POSProcedures.EditLineQty, editLineQty);
		actionsMap.put(POSProcedures.EditCustomer, editCustomer);
		actionsMap.put(POSProcedures.TransferCreditNotes, transferCreditNotes);
		actionsMap.put(POSProcedures.ErrorsShow, errorsShow);
		actionsMap.put(POSProcedures.ListActionHistory, listActionHistory);
		actionsMap.put(POSProcedures.StockTransferReq, stockTransferReq);
		actionsMap.put(POSProcedures.ShortfallsDoc, shortfallsDoc);
		actionsMap.put(POSProcedures.ScrapDoc, scrapDoc);
		actionsMap.put(POSProcedures.Receipts, receipts);
		actionsMap.put(POSProcedures.SalesScreen, salesScreen);
		actionsMap.put(POSProcedures.ReservationScreen, reservationScreen);
		actionsMap.put(POSProcedures.WriteInternalMsg, writeInternalMsg);
		actionsMap.put(POSProcedures.Reports, reports);
		actionsMap.put(POSProcedures.UserSecurityCapsByAnotherUser, securityActions);
		actionsMap.put(POSProcedures.DownloadAppLogs, downloadAppLogs);
		actionsMap.put(POSProcedures.EditSizes, editSizes);
		actionsMap.put(POSProcedures.StockTakingDetails, stockTakingDetails);
		actionsMap.put(POSProcedures.ResetColumnsSize, resetColumnsSize);
		actionsMap.put(POSProcedures.MobAppsQrCode, mobAppsQrCode);
		actionsMap.put(POSProcedures.SplitInvoice, splitInvoice);
		actionsMap.put(POSProcedures.InvTables, invTables);
		actionsMap.put(POSProcedures.TablesInquiry, tablesInquiry);
		actionsMap.put(POSProcedures.RecalcShiftCloseDetails, recalcShiftCloseDetails);
		actionsMap.put(POSProcedures.StockReceipt, stockReceipt);
		actionsMap.put(POSProcedures.FixLineNumbers, fixLineNumbers);
		actionsMap.put(POSProcedures.RecommitInvoices, recommitInvoice);
		actionsMap.put(POSProcedures.ShowImages, showImages);
		actionsMap.put(POSProcedures.CustomerDisplayWindow, customerDisplayWindowBtn);
		actionsMap.put(POSProcedures.RunPOSUtils, runUtils);
		actionsMap.put(POSProcedures.DisablePrinting, disablePrinting);
		actionsMap.put(POSProcedures.FingerprintEnrollment, fingerprintEnrollment);
		actionsMap.put(POSProcedures.Upgrade, upgrade);
		actionsMap.put(POSProcedures.ReSendAllDocs, reSendAllDocs);
		actionsMap.put(POSProcedures.InquiryOnlineOrderStatus, inquiryOnlineOrderStatus);

	}

	/**
	 * Adds the opened submenu as a new child of the root and selects it. The bar shows the path
	 * from root to selection, so the trail holds the root and the newest entry.
	 */
	public void addToBreadCrumbs(POSMenuButton btn) {
		TreeItem<POSMenuButton> newItem = new TreeItem<>(btn);
		breadCrumbRootItem.getChildren().add(newItem);
		breadCrumbBar.setSelectedCrumb(newItem);

	}

	/**
	 * Sets the menu width and builds a fresh 500 ms transition from fully hidden (the stage width)
	 * to stage width minus menu width, which shows exactly the menu's width.
	 */
	private void applyWidthChangingEffects(Stage stage, double width) {
		setWidth(width);
		setPrefWidth(width);
		menuTranslation = new TranslateTransition(Duration.millis(500), this);
		menuTranslation.setFromX(stage.getWidth());
		menuTranslation.setToX(stage.getWidth() - width);
	}

	/**
	 * Dims the screen behind the menu, refreshes the call-center highlight so the badge is current
	 * when the menu opens, then plays the slide forward.
	 */
	public void show() {
		if (screen != null) {
			NamaBorderPane borderPane = screen.fetchPane();
			if (borderPane != null) {
				if (borderPane.getTop() != null)
					borderPane.getTop().setEffect(colorAdjustEffect);
				// Unlike the top, the center is not checked for null here or in hide, so the
				// screen's border pane is expected to have a center node.
				borderPane.getCenter().setEffect(colorAdjustEffect);
			}
		}
		refreshCallCenterHeldHighlight();
		// A positive rate plays from the current position toward the visible x, so a show during a
		// running hide reverses the slide from where it is.
		menuTranslation.setRate(1);
		menuTranslation.play();
		isShown = true;
	}

	/**
	 * Counts held invoices that came from the call center and paints their menu button red with
	 * white text when there is at least one; otherwise the inline style is cleared.
	 */
	private void refreshCallCenterHeldHighlight() {
		try {
			// The count is taken again each time, so the highlight reflects the database at the
			// moment of the call.
			Number count = POSPersister.count(POSSalesInvoice.class,
					" where hold = true and fromCallCenter = true " , POSPersister.params());
			if (count != null && count.intValue() > 0) {
				showCallCenterHeldInvoices.setStyle("-fx-background-color: #d9534f; -fx-text-fill: white;");
			} else {
				showCallCenterHeldInvoices.setStyle("");
			}
		} catch (Exception ignored) {
		}
	}

	/**
	 * Removes the dimming and plays the same transition backward to the hidden x offset set in
	 * applyWidthChangingEffects.
	 */
	public void hide() {
		if (screen != null) {
			NamaBorderPane borderPane = screen.fetchPane();
			if (borderPane != null) {
				if (borderPane.getTop() != null)
					borderPane.getTop().setEffect(null);
				borderPane.getCenter().setEffect(null);
			}
		}
		// A rate of -1 runs the transition in reverse, from its current point back to the stage
		// width.
		menuTranslation.setRate(-1);
		menuTranslation.play();
		isShown = false;
	}

	/*
	 * Add the children to Sales Menu and applying the width changing effects
	 */
	public void addChildren(IHasToolBar screen) {
		// Order matters here: defineButtons builds firstLevelBtns, which the search field and
		// fillContainer need, and screen must be set before fillContainer calls
		// screen.fetchStage().
		Stage stage = screen.fetchStage();
		// Action handlers are attached before the buttons are laid out, so fillContainer can wrap
		// each existing handler.
		defineButtons(screen);
		this.screen = screen;
		// The breadcrumb bar and the search field sit above the scroll pane, and the search field
		// is given the top-level list and this menu.
		getChildren().addAll(breadCrumbBar, new PosMenuSearchField(firstLevelBtns, this));
		fillContainer(firstLevelBtns);
		getChildren().add(scrollPane);

		// The capability is checked when the menu is built; an unlock by a user builds the menu
		// again (POSLockDialog).
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanEditSettings).isSucceeded()) {
			settings.setId("menu-child");
			getChildren().add(settings);
			resizeMenuButtons(stage, settings);
		}
		// The system mode button is added after the scroll pane for every user, below the optional
		// settings button.
		modes.setId("menu-child");

		// The dialog is modal; any redraw happens inside its OK action, so nothing follows
		// showAndWait here.
		modes.setOnAction(event -> {
			Dialog<ButtonType> uiModesDialog = createModesPane();
			uiModesDialog.showAndWait();
		});
		resizeMenuButtons(stage, modes);
		getChildren().add(modes);

		// Every child of the menu, not only buttons, is cast to Region and gets a quarter of the
		// new stage width, so any child added later must be a Region.
		stageWidthChangeListener = new WeakChangeListener<>(stageWidthListener = (observable, oldValue, newValue) -> {
			// Going through a string turns any Number subtype into a double; for example, a width
			// of 1600 gives each child a preferred width of 400.
			double value = Double.parseDouble("" + newValue);
			for (Node b : getChildren()) {
				((Region) b).setPrefWidth(value / 4);
			}
		});
		stage.widthProperty().addListener(stageWidthChangeListener);

		// On a height change only Button children are resized, using the current stage width, and
		// then the menu's own height is recalculated from the new stage height.
		stageHeightChangeListener = new WeakChangeListener<>(stageHeightListener = (observable, oldValue, newValue) -> {
			double value = Double.parseDouble("" + newValue);
			for (Node b : getChildren()) {
				if (b instanceof Button) {
					resizeMenuButtons(stage, (Button) b);
				}
			}
			resizeMenuHeight();
		});
		stage.heightProperty().addListener(stageHeightChangeListener);

	}

	/**
	 * Shows one menu level: clears the container, prepares each control and puts the filled
	 * container back into the scroll pane. Submenu buttons and the "main" breadcrumb call this to
	 * switch levels.
	 */
	public void fillContainer(List<Control> buttons) {
		btnsContainer.getChildren().clear();
		// Requires screen, so this can run only after addChildren has assigned it.
		Stage stage = screen.fetchStage();
		for (int i = 0; i < buttons.size(); i++) {
			Control control = buttons.get(i);
			if (control instanceof Button btn) {
				// The handler already set on the button is captured so the new handler can call it
				// after the hide step.
				EventHandler<ActionEvent> oldHandler = btn.getOnAction();
				// A button with no handler gets no wrapper and stays without an action.
				if (ObjectChecker.isNotEmptyOrNull(oldHandler)) {
					btn.setOnAction(e -> {
						// Only a leaf, a button with no child buttons, hides the menu before its
						// action runs; submenu buttons keep the menu open so their children can be
						// shown.
						if (btn instanceof POSMenuButton
								&& ObjectChecker.isEmptyOrNull(((POSMenuButton) btn).getNextBtns())) {
							PosScene.menuHideEvent(screen);
						}
						oldHandler.handle(e);
					});
				}
				// Every button shown in the menu gets the "menu-child" id for styling, including
				// those reused across levels.
				btn.setId("menu-child");
			}

			// Controls that are not buttons are still sized and added, but they receive no
			// wrapping handler and no id.
			resizeMenuButtons(stage, control);
			btnsContainer.getChildren().add(control);

		}
		// The container is set again after refilling so the scroll pane always shows the current
		// level.
		scrollPane.setContent(btnsContainer);
		// Recalculated on every fill, so the menu height follows the stage even when the level
		// changes without a resize event.
		resizeMenuHeight();
	}

	/**
	 * Gives a control a quarter of the stage width; labeled controls also wrap their text so long
	 * captions fit that width.
	 */
	private void resizeMenuButtons(Stage stage, Control btn) {
		btn.setPrefWidth(stage.getWidth() / 4);
		if (btn instanceof Labeled)
			((Labeled) btn).setWrapText(true);
	}

	/**
	 * Builds the system mode dialog: four check boxes start from the saved screen settings, and OK
	 * saves them and redraws the current sales screen.
	 */
	private Dialog<ButtonType> createModesPane() {
		NamaDialog<ButtonType> systemModeDialog = new NamaDialog<>("systemMode");
		systemModeDialog.getDialogPane().setId("system-mode-pane");
		NamaCheckBox traditionalMode = new NamaCheckBox("traditionalMode");
		NamaCheckBox compactMode = new NamaCheckBox("compactMode");
		NamaCheckBox colorfulMode = new NamaCheckBox("colorfulMode");
		NamaCheckBox darkMode = new NamaCheckBox("darkMode");

		// A setting that is missing or not true leaves its box unchecked.
		traditionalMode.setSelected(ObjectChecker.isTrue(POSScreenSettings.getProperty("traditionalMode")));
		compactMode.setSelected(ObjectChecker.isTrue(POSScreenSettings.getProperty("compactMode")));
		colorfulMode.setSelected(ObjectChecker.isTrue(POSScreenSettings.getProperty("colorfulMode")));
		darkMode.setSelected(ObjectChecker.isTrue(POSScreenSettings.getProperty("darkMode")));

		NamaVBox systemModeContentPane = new NamaVBox(traditionalMode, compactMode, colorfulMode, darkMode);
		systemModeContentPane.setId("system-mode-content-pane");
		NamaHBox.setHgrow(systemModeContentPane, Priority.ALWAYS);

		systemModeDialog.content(systemModeContentPane);
		systemModeDialog.setOkAction(e -> {
			// All four flags are written together, so a mode unchecked in the dialog is stored as
			// false instead of being left as it was.
			updateSystemModeSettings(traditionalMode.isSelected(), compactMode.isSelected(), colorfulMode.isSelected(),
					darkMode.isSelected());
			// THIS TO PREVENT USE THE SAVED CACHED SCREEN
			PosScreenCacheUtil.clear();
			// draw can screen again
			salesScreen.fire();
			// The cast requires the screen drawn by salesScreen.fire() to be an AbsPosSalesScreen.
			AbsPosSalesScreen currentScreen = (AbsPosSalesScreen) POSResourcesUtil.currentScreen;
			// mark the drawing process as rendering an existing doc
			currentScreen.renderingExistDoc = true;
			// then redraw
			currentScreen.afterCachedScreenReDraw();
			// clear the flag after redrawing
			currentScreen.renderingExistDoc = false;
		});
		// Both buttons use an empty text argument.
		systemModeDialog.addOkButton("");
		systemModeDialog.addCancelButton("");
		return systemModeDialog;
	}

	/**
	 * Stores each mode as the string "true" or "false" in the shared screen properties, then saves
	 * the whole property set.
	 */
	private static void updateSystemModeSettings(boolean traditionalMode, boolean compactMode, boolean colorfulMode,
			boolean darkMode) {
		POSScreenSettings.getProperties().setProperty("traditionalMode", String.valueOf(traditionalMode));
		POSScreenSettings.getProperties().setProperty("compactMode", String.valueOf(compactMode));
		POSScreenSettings.getProperties().setProperty("colorfulMode", String.valueOf(colorfulMode));
		POSScreenSettings.getProperties().setProperty("darkMode", String.valueOf(darkMode));
		POSScreenSettings.saveSetting(POSScreenSettings.getProperties());
	}

	/**
	 * Shows a dialog with a QR code that mobile apps can scan to find this machine. With one
	 * network interface its first address is used directly; with several, a combo box lists each
	 * interface that has an IPv4 address and redraws the code for the selected one.
	 */
	public static void showQrCodeForMobApps() {
		try {
			// A SocketException from listing interfaces is caught at the end and only logged, so
			// no dialog appears in that case.
			Enumeration<NetworkInterface> networkInterfacesEnum = NetworkInterface.getNetworkInterfaces();
			VBox qrContainer = new VBox();
			qrContainer.setPrefHeight(300);
			qrContainer.setPrefWidth(400);
			qrContainer.setAlignment(Pos.CENTER);
			List<NetworkInterface> networkInterfaces = Collections.list(networkInterfacesEnum);
			NamaDialog<ButtonType> dialog = new NamaDialog<>("Select");
			NamaVBox box = new NamaVBox(5);
			// The single-interface path takes whatever address the interface lists first and shows
			// no selector.
			if (networkInterfaces.size() == 1) {
				String ipAddress = networkInterfaces.get(0).getInetAddresses().nextElement().getHostAddress();
				showSelectedInfo(qrContainer, ipAddress);

			} else {
				// Each entry pairs the interface display name (shown in the combo box) with its
				// IPv4 address (put into the QR code).
				ObservableList<Pair<String, String>> items = FXCollections.observableArrayList();
				for (NetworkInterface networkInterface : networkInterfaces) {
					// Interfaces without any address are skipped.
					ArrayList<InetAddress> list = Collections.list(networkInterface.getInetAddresses());
					if (ObjectChecker.isEmptyOrNull(list)) {
						continue;
					}
					// Only the first IPv4 address of each interface is kept; interfaces with only
					// other address types are skipped.
					InetAddress inetAddress = list.stream().filter(i -> i instanceof Inet4Address).findFirst()
							.orElse(null);
					if (inetAddress == null)
						continue;
					items.add(new Pair<>(networkInterface.getDisplayName(), inetAddress.getHostAddress()));
				}
				// When no interface qualifies, no combo box is added and the dialog shows just the
				// empty QR container.
				if (ObjectChecker.isNotEmptyOrNull(items)) {
					NamaComboBox<Pair<String, String>> netWorksInterfaces = new NamaComboBox<>(items);
					// The converter shows the interface name and maps a typed name back to the
					// first pair with that name, or null.
					netWorksInterfaces.setConverter(new StringConverter<Pair<String, String>>() {
						@Override
						public String toString(Pair<String, String> object) {
							return object.getX();
						}

						@Override
						public Pair<String, String> fromString(String string) {
							return netWorksInterfaces.getItems().stream().filter(obj -> obj.getX().equals(string))
									.findFirst().orElse(null);
						}
					});
					box.getChildren().addAll(netWorksInterfaces);
					// Choosing another interface redraws the QR code for its address.
					netWorksInterfaces
							.setOnAction(event -> showSelectedInfo(qrContainer, netWorksInterfaces.getSelectionModel()
									.getSelectedItem().getY()));
					// The last interface in the list is preselected and its code drawn at once, so
					// the dialog never opens with an empty container when at least one interface
					// qualifies.
					netWorksInterfaces.getSelectionModel().selectLast();
					showSelectedInfo(qrContainer,
							netWorksInterfaces.getSelectionModel().getSelectedItem().getY());
				}

			}
			box.getChildren().addAll(qrContainer);
			box.setAlignment(Pos.TOP_CENTER);
			dialog.content(box);
			dialog.addCancelButton("");
			dialog.showAndWait();
		} catch (SocketException e) {
			POSLogger.error(e);
		}
	}

	private static void showSelectedInfo(VBox qrContainer, String ipAddress) {
		Map<String, String> data = new HashMap<>();
		data.put("url", "http://".concat(ipAddress).concat(":")
				.concat(POSResourcesUtil.fetchMainRegister().getMachinePort() + ""));
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		if (currentUser != null) {
			data.put("user", currentUser.getUserId());
		}
		ByteArrayOutputStream out = QRCode.from(NamaJSON.toString(data)).to(ImageType.PNG).withSize(280, 300)
				.stream();
		// The PNG bytes are read back from memory into a JavaFX Image, with no file involved.
		ByteArrayInputStream in = new ByteArrayInputStream(out.toByteArray());
		Image image = new Image(in);
		ImageView view = new ImageView(image);
		// Clearing first keeps a single code on screen when the selection changes.
		qrContainer.getChildren().clear();
		qrContainer.getChildren().addAll(view);
	}

	/**
	 * Attaches every leaf button's action to the given screen and builds the submenus. Most
	 * handlers use the hasToolBar argument; some read the screen field at click time, which
	 * addChildren has set by then.
	 */
	private void defineButtons(IHasToolBar hasToolBar) {
		// what the numpad + and - keys do on a sales screen (PosScene)
		duplicateLine.setOnAction(event -> {
			// Only sales screens can duplicate a line; on other screens the click does nothing.
			if (hasToolBar instanceof AbsPosSalesScreen salesScreen)
				salesScreen.duplicateLine(true);
		});
		// These handlers forward to static PosScene methods with the screen, which decide what
		// applies to that screen.
		cancelLine.setOnAction(event -> {
			PosScene.cancelLine(hasToolBar);
		});
		showNotifications.setOnAction(event -> {
			PosScene.showNotificationsTable();
		});
		transferCreditNotes.setOnAction(event -> {
			PosScene.transferAllCreditNotes();
		});
		changeInvoiceClassification.setOnAction(event -> {
			PosScene.changeInvoiceClassification(hasToolBar);
		});
		deleteDiscount.setOnAction(event -> {
			PosScene.deleteDisc(hasToolBar);
		});
		deleteAllHeldInvoices.setOnAction(event -> {
			PosScene.deleteAllHeld(hasToolBar, event);
		});
		changeCustomer.setOnAction(event -> {
			PosScene.activeCustomer(hasToolBar);
		});
		deleteCustomer.setOnAction(event -> {
			PosScene.delCustomer(hasToolBar);
		});
		addNewCustomer.setOnAction(event -> {
			PosScene.addNewCustomer(hasToolBar);
		});
		editLineQty.setOnAction(event -> {
			PosScene.editLineQty(hasToolBar);
		});
		changeSalesman.setOnAction(event -> {
			PosScene.activeSalesMan(hasToolBar);
		});
		deleteSalesman.setOnAction(event -> {
			PosScene.delSalesMan(hasToolBar);
		});
		// Document screens are drawn on the screen's stage, and the click event is passed along
		// where the PosScene method takes it.
		salesReturn.setOnAction(event -> {
			PosScene.drawSalesReturn(hasToolBar, hasToolBar.fetchStage(), event);
		});
		salesReplacement.setOnAction(event -> {
			PosScene.drawSalesReplacment(hasToolBar, hasToolBar.fetchStage(), event);
		});
		stockReceipt.setOnAction(event -> {
			PosScene.drawStockReceiptScreen(hasToolBar.fetchStage());
		});
		shiftScreen.setOnAction(event -> {
			PosScene.drawShiftsScreen(hasToolBar.fetchStage(), hasToolBar, event);
		});
		inventoryScreen.setOnAction(event -> {
			PosScene.drawCashCountScreen(hasToolBar.fetchStage());
		});
		// Flips the sales screen's flag for showing the offers dialog; a null flag counts as
		// false. The label then names what the next click will do, for example Show after the
		// dialog has just been hidden.
		hideShowOfferDialog.setOnAction(event -> {
			if (screen == null || !(screen instanceof AbsPosSalesScreen))
				return;
			// Read before the flip, so when this is true the dialog has just been turned off and
			// the label offers to show it again.
			Boolean showOfferDialogAgain = ObjectChecker
					.isTrue(((AbsPosSalesScreen) screen).getShowOfferDialogAgain());
			((AbsPosSalesScreen) screen).setShowOfferDialogAgain(!showOfferDialogAgain);
			if (showOfferDialogAgain) {
				hideShowOfferDialog.setText(POSProcedures.ShowOffersDialog.name());
			} else {
				hideShowOfferDialog.setText(POSProcedures.HideOffersDialog.name());

			}

		});
		// Creating the lock dialog is the whole action; nothing else runs after it here.
		lockScreen.setOnAction(event -> {
			new POSLockDialog(hasToolBar);
		});

		showDataStatistics.setOnAction(event -> {
			hasToolBar.fetchScene().showDataStatusScreen(hasToolBar);
		});
		// Each click creates and draws a new sync dialog, as the price inquiry handler below also
		// does.
		instantDataSync.setOnAction(event -> new POSInstantSyncDialog(hasToolBar).draw());
		inquiryItemPrice.setOnAction(event -> {
			new PricesInquiryDialog(hasToolBar).draw();
		});
		terminate.setOnAction(event -> {
			PosScene.terminateAction(hasToolBar, hasToolBar.fetchStage(), event);
		});
		// Discount actions apply only to sales screens; elsewhere the click is ignored.
		applyDiscount.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				((AbsPosSalesScreen) hasToolBar).discountAction();
		});
		// The eight line discount buttons share applyLineDisc and differ only in the capability
		// passed, which the sales screen checks.
		applyLineDiscount.setOnAction(event -> {
			applyLineDisc(hasToolBar, POSSecurityCapability.CanMakeLineDisc);
		});
		applyLineDiscount2.setOnAction(event -> {
			applyLineDisc(hasToolBar, POSSecurityCapability.CanMakeLineDisc2);
		});
		applyLineDiscount3.setOnAction(event -> {
			applyLineDisc(hasToolBar, POSSecurityCapability.CanMakeLineDisc3);
		});
		applyLineDiscount4.setOnAction(event -> {
			applyLineDisc(hasToolBar, POSSecurityCapability.CanMakeLineDisc4);
		});
		applyLineDiscount5.setOnAction(event -> {
			applyLineDisc(hasToolBar, POSSecurityCapability.CanMakeLineDisc5);
		});
		applyLineDiscount6.setOnAction(event -> {
			applyLineDisc(hasToolBar, POSSecurityCapability.CanMakeLineDisc6);
		});
		applyLineDiscount7.setOnAction(event -> {
			applyLineDisc(hasToolBar, POSSecurityCapability.CanMakeLineDisc7);
		});
		applyLineDiscount8.setOnAction(event -> {
			applyLineDisc(hasToolBar, POSSecurityCapability.CanMakeLineDisc8);
		});
		returnAfterAllowedPeriod.setOnAction(event -> {
			PosScene.returnAfterAllowedPeriodAction(hasToolBar);
		});
		// Deletion goes through the static helper with the screen's document and table, and -1 as
		// the row argument.
		deleteLine.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				AbsPosSalesScreen.deleteLineFromTable(-1, (AbsPosSalesScreen) hasToolBar,
						((AbsPosSalesScreen) hasToolBar).salesDoc, ((AbsPosSalesScreen) hasToolBar).salesTable);
		});
		accessSalesTable.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				PosScene.accessSalesGridAction(hasToolBar);
		});
		accessHeader.setOnAction(event -> {
			PosScene.accessHeaderAction(hasToolBar);
		});
		// The payment action runs only on sales screens, with true as its second argument.
		invoicePayment.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				PosScene.invPayAction(hasToolBar, true);
		});
		// In call-center mode the payment button is unmanaged and takes no layout space; a null
		// mode counts as off, so the button stays managed.
		invoicePayment.setManaged(ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchMainRegister().getCallCenterMode()));
		// The call-center held invoices button is both hidden and unmanaged unless the main
		// register reads online orders from the call center.
		boolean readsCallCenterOrders = ObjectChecker
				.isTrue(POSResourcesUtil.fetchMainRegister().getReadOnlineOrdersFromCallCenter());
		showCallCenterHeldInvoices.setManaged(readsCallCenterOrders);
		showCallCenterHeldInvoices.setVisible(readsCallCenterOrders);

		openSearchTable.setOnAction(event -> {
			PosScene.showSearchTableAction(hasToolBar);
		});

		holdInvoice.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				((AbsPosSalesScreen) hasToolBar).holdInvoice();
		});
		showHeldInvoices.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				((AbsPosSalesScreen) hasToolBar).showListOfFeaturedInvoices(POSInvoiceType.Hold);
		});
		// After the list closes the highlight is recomputed, because opening or clearing held
		// call-center invoices can change the count.
		showCallCenterHeldInvoices.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen<?> absPosSalesScreen)
				absPosSalesScreen.showListOfFeaturedInvoices(POSInvoiceType.HoldFromCallCenter);
			refreshCallCenterHeldHighlight();
		});
		deleteHeldInvoice.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				AbsPosSalesScreen.deleteAction(event, (AbsPosSalesScreen) hasToolBar);
		});
		openInvoice.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				((AbsPosSalesScreen) hasToolBar).openDocumentAction();
		});
		errorsShow.setOnAction(event -> PosScene.showErrorsDialog(hasToolBar));
		// Toggles server log tracking, updates this button's text and shows or hides the three
		// maintenance buttons to match the new state.
		activateServerLog.setOnAction(event -> {
			ServiceLoginProvider.setTrackLogs(!ServiceLoginProvider.getTrackLogs());
			// The event source is this same button, so its text is updated through the event
			// instead of the field.
			Button source = (Button) event.getSource();
			updateTrackServerLogButtonText(source);
			setManageAndVisibleProperty(fixLineNumbers, ServiceLoginProvider.getTrackLogs());
			setManageAndVisibleProperty(recommitInvoice, ServiceLoginProvider.getTrackLogs());
			setManageAndVisibleProperty(runUtils, ServiceLoginProvider.getTrackLogs());
		});
		// The initial text follows the current tracking state, while the three maintenance buttons
		// below start hidden and appear only after a toggle turns tracking on.
		updateTrackServerLogButtonText(activateServerLog);

		// Hidden buttons are also unmanaged, so they leave no gap in the menu.
		setManageAndVisibleProperty(fixLineNumbers, false);
		setManageAndVisibleProperty(recommitInvoice, false);
		setManageAndVisibleProperty(runUtils, false);

		// Builds a search box over the action history and fires its search button at once, so
		// results appear without a further click.
		listActionHistory.setOnAction(event -> {
			NamaSearchBox actionHistorySBox = new NamaSearchBox(POSActionHistory.class, hasToolBar,
					"actionHistorySBox", hasToolBar.fetchStage());
			POSSettingsUtil.setFonts(17, getClass().getClassLoader(), actionHistorySBox);
			actionHistorySBox.getSearchBtn().fire();
		});
		// Credit note payments pass the POSCreditNote simple name as the document type, while
		// posPayments below passes an empty string.
		createPaymentToCreditNote.setOnAction(event -> {
			PosScene.createPaymentScreen(hasToolBar.fetchStage(), POSCreditNote.class.getSimpleName());
		});
		stockTransferReq.setOnAction(event -> PosScene.drawStockTransferReq(hasToolBar, hasToolBar.fetchStage(), event));
		shortfallsDoc.setOnAction(event -> PosScene.drawShortfallsDoc(hasToolBar, hasToolBar.fetchStage(), event));
		scrapDoc.setOnAction(event -> PosScene.drawScrapDoc(hasToolBar, hasToolBar.fetchStage(), event));
		changeFont.setOnAction(event -> PosScene.changeFontAction());
		terminate.setOnAction(event -> {
			PosScene.terminateAction(hasToolBar, hasToolBar.fetchStage(), event);
		});
		holdInvoice.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				((AbsPosSalesScreen) hasToolBar).holdInvoice();
		});

		receipts.setOnAction(event -> PosScene.createReceiptScreen(hasToolBar.fetchStage()));
		reservationScreen.setOnAction(event -> {
			PosScene.drawReservationScreen(hasToolBar.fetchStage());
		});
		cancelReservationScreen.setOnAction(event -> {
			PosScene.drawCancelReservationScreen(hasToolBar.fetchStage());
		});

		// The sales screen button redraws the sales screen on the same stage; the mode dialog
		// fires it to force a redraw.
		posPayments.setOnAction(event -> PosScene.createPaymentScreen(hasToolBar.fetchStage(), ""));
		salesScreen.setOnAction(event -> PosScene.drawSalesScreen(hasToolBar.fetchStage()));

		reports.setTooltip(new POSTooltip("reports"));
		// Opens a search over report definitions, excluding those whose reportType is 'UserForm',
		// with no parameters.
		reports.setOnAction(event -> {
			NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<>();
			POSReportsScreen reportScreen = new POSReportsScreen<>(hasToolBar, searchDialog);
			NamaSearchBox searchBox = new NamaSearchBox(POSReportDefinition.class, reportScreen, "",
					hasToolBar.fetchStage());
			searchDialog.showDialog(new ActionEvent(), searchBox, " where reportType <> 'UserForm'", new HashMap<>(), 0);
		});

		securityActions.setTooltip(new POSTooltip("userSecurityCapsByAnotherUser"));
		// Lists the security actions recorded for the current user; the current user must be set,
		// since its id is read for the query parameter.
		securityActions.setOnAction(event -> {
			NamaSearchBox searchBox = new NamaSearchBox(POSActionLine.class, hasToolBar, "", hasToolBar.fetchStage());
			NamaPOSSearchDialog searchDialog = new NamaPOSSearchDialog<>();
			searchDialog.showDialog(new ActionEvent(), searchBox, " where currentUser.id = :currUserId",
					POSPersister.params("currUserId", POSSettingsInfo.fetchConfiguration().getCurrentUser().getId()),
					0);
		});

		downloadAppLogs.setTooltip(new POSTooltip("downloadAppLogs"));
		downloadAppLogs.setOnAction(event -> {
			POSSettingsUtil.downloadAppLogs();
		});
		writeInternalMsg.setOnAction(event -> {
			POSInternalMsgScreen internalMsgScreen = new POSInternalMsgScreen();
			internalMsgScreen.draw(hasToolBar.fetchStage());
		});

		// Temporary document buttons: showing applies only to sales screens, while deleting
		// removes all temp docs from any screen.
		List<Control> tempDocsBtns = new ArrayList<>();
		tempDocsBtns.addAll(Arrays.asList(showTempDocs, deleteTempDocs));
		showTempDocs.setOnAction(event -> {
			if (screen instanceof AbsPosSalesScreen)
				PosTempDocumentUtil.showTempDocsSelectDialogIfNeeded(false, screen);
		});
		deleteTempDocs.setOnAction(event -> {
			PosTempDocumentUtil.deleteAllTempDocs();
		});

		// Document screens offered by the "documents" submenu; the reservation screens are added
		// only when the POS configuration enables reservation documents.
		List<Control> docButtons = new ArrayList<>();
		docButtons.addAll(Arrays.asList(salesScreen, salesReturn, salesReplacement, stockTransferReq, stockReceipt,
				shiftScreen, inventoryScreen, receipts, posPayments, createPaymentToCreditNote, stockTakingDetails,
				writeInternalMsg, shortfallsDoc, scrapDoc));

		// Submenu buttons are built from their child lists and this menu; fillContainer treats a
		// button with children as a submenu and keeps the menu open when it is clicked.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getUseReservationDoc()))
			docButtons.addAll(Arrays.asList(reservationScreen, cancelReservationScreen));
		// TEMP FILES
		tempDocs = new POSMenuButton("tempDocs", tempDocsBtns, this);
		// Create the nested menu for documents
		documents = new POSMenuButton("documents", docButtons, this);

		// Create the nested menu for data settings
		dataSettings = new POSMenuButton("dataSettings", Arrays.asList(showDataStatistics, instantDataSync,
				showNotifications, errorsShow, transferCreditNotes, activateServerLog), this);

		// fontSize
		uISettings = new POSMenuButton("uISettings", Arrays.asList(changeFont, editSizes, resetColumnsSize), this);
		// Create the nested menu for customer actions
		customerActions = new POSMenuButton("customerActions",
				Arrays.asList(changeCustomer, deleteCustomer, addNewCustomer, editCustomer), this);

		// IMAGES
		showImages.setOnAction(event -> {
			// The new value is the opposite of the saved image setting.
			Boolean useImages = !POSGeneralSettings.getUseImages();

			if (ObjectChecker.isTrue(useImages)) {
				POSResult result = new POSResult();
				// When turning images on, each reason images may not show is collected: no GUI
				// server URL, favourites displayed by name only, or item images disabled in the
				// configuration.
				if (ObjectChecker.isEmptyOrNull(POSGeneralSettings.getGuiServerURL())) {
					result.failure("guiServerNotConfigured");
				}
				DTOPOSConfiguration posConfig = POSResourcesUtil.fetchPOSConfig();

				if (ObjectChecker.areEqual(posConfig.getFavItemDisplayMethod(),
						FavouriteItemDisplayMethod.NameOnly.toString()))
					result.failure("favItemDisplayMethodIsNameOnly");

				if (ObjectChecker.isTrue(posConfig.getDonotUseItemsImage())) {
					result.failure("doNotUseItemsImageIsEnabled");
				}
				// The reasons are only shown as information; the setting is still switched on and
				// saved below.
				if(result.isFailed()) {
					POSErrorAndInfoMessagesUtil.showInfo(result.getMessageByLanguage(), screen.fetchStage());
				}
				showImages.setText(POSResourcesUtil.id("hideImages"));
			} else {
				showImages.setText(POSResourcesUtil.id(POSProcedures.ShowImages.name()));
			}
			// The new value is saved as a string, so the field initializer reads the toggled state
			// when a menu is next built.
			POSGeneralSettings.setProperty("useImages", ObjectChecker.toStringOrEmpty(useImages));
		});
		recommitInvoice.setOnAction(event -> {
			// Loads every invoice whose value date is after the fixed date in the query and saves
			// each one again through POSPersister.
			List<POSSalesInvoice> list = (List<POSSalesInvoice>) POSPersister.listAll(POSSalesInvoice.class,
					" WHERE  valueDate > {d '2024-05-26'}");
			for (POSSalesInvoice invoice : list) {
				POSPersister.saveOrUpdate(invoice);
			}
		});
		// Holder for one customer display window per menu, created on the first click and reused
		// afterwards.
		NamaSingleValue<CustomerDisplayWindow> namaSingleValue = new NamaSingleValue<>(null);
		customerDisplayWindowBtn.setOnAction(event -> {
			// Only sales screens have a customer display; on other screens the click does nothing.
			if (ObjectChecker.isFalseOrNull(screen instanceof AbsPosSalesScreen))
				return;
			CustomerDisplayWindow value = namaSingleValue.getValue();
			if (value == null) {
				namaSingleValue.setValue(new CustomerDisplayWindow((AbsPosSalesScreen) screen));
				value = namaSingleValue.getValue();
			}
			// Each click toggles the same window: close it when showing, otherwise show it.
			if (value.isShowing()) {
				value.close();
			} else {
				value.show();
			}

		});
		runUtils.setOnAction(event -> {
			new POSUtilsDialog(screen).showDialog();
		});
		// Remembers per menu whether the "more" view is on; it starts off and flips on each
		// accepted click.
		NamaSingleValue<Boolean> moreViewOn = new NamaSingleValue<>(false);
		// Only POSNewSalesScreen supports the switch, and only when other lines are configured for
		// the screen's document type; otherwise the flag is left unchanged.
		showMore.setOnAction(event -> {
			if (!(hasToolBar instanceof POSNewSalesScreen))
				return;
			if (ObjectChecker.isEmptyOrNull(POSUISettingsUtil.otherLinesForTypes(hasToolBar.documentType())))
				return;
			POSNewSalesScreen newSalesScreen = (POSNewSalesScreen) hasToolBar;

			if (ObjectChecker.isFalse(moreViewOn.getValue())) {
				moreViewOn.setValue(true);
				newSalesScreen.switchToMore();
			} else {
				moreViewOn.setValue(false);
				newSalesScreen.switchToHome();
			}

		});
		// Compares the running version with the latest release name read from the release
		// endpoint; if they are equal it only logs, otherwise it downloads and starts the
		// upgrader. An IOException is logged and nothing else happens.
		upgrade.setOnAction(event -> {

			try {
				String applicationVersion = POSResourcesUtil.calcAppVersion();
				String latestVersion;
				// The \A delimiter matches only at the start of input, so next() returns the whole
				// response body as one string.
				try (Scanner scanner = new Scanner(new URL("https://releases.example/download.php?releasename=get").openStream(), "UTF-8")) {
					latestVersion = scanner.useDelimiter("\\A").next();
				}
				if (ObjectChecker.areEqual(applicationVersion, latestVersion)) {
					NaMaLogger.error(("You have latest version"));
				} else {
					POSUpgrader.downloadUpgraderAndStartIt();
				}
			} catch (IOException e1) {
				POSLogger.error(e1); 
			}
		});

		threadDumper.setOnAction(event -> {
			PosSettingsDialog.threadDumberAction();
		});
		reSendAllDocs.setOnAction(event -> NamaToolBar.showForceReSendDialog(hasToolBar));

		updateDisablePrintingText();

		// The label of this button tracks the static printing flag; see disableOrEnablePrinting.
		disablePrinting.setOnAction(event -> disableOrEnablePrinting());
		// Copies a script bundled as a class path resource to a temporary file and starts it in a
		// new console window through cmd; the window stays open after the script ends.
		checkPrinterSpecifications.setOnAction(e -> {
			try (InputStream is = getClass().getClassLoader().getResourceAsStream("scripts/check-printer-max-height.ps1")) {
				// When the resource is not on the class path, the click silently does nothing.
				if (is == null) return;

				File tempScript = File.createTempFile("check-printer-", ".ps1");
				// The temporary copy is removed when the JVM exits, not when the script ends.
				tempScript.deleteOnExit();

				// REPLACE_EXISTING is needed because createTempFile has already created the target
				// file.
				Files.copy(is, tempScript.toPath(), StandardCopyOption.REPLACE_EXISTING);

				Runtime.getRuntime().exec(new String[] {
				    "cmd", "/c", "start", "powershell",
				    "-ExecutionPolicy", "Bypass", "-NoExit", "-File", tempScript.getAbsolutePath()
				});

			} catch (Exception ex) {
				POSLogger.error(ex);
			}
		});
		// Enrollment needs two checks in order: the configuration must enable fingerprints, then
		// the user must hold CanEnrollFingerprints. Either failure shows an error and stops.
		fingerprintEnrollment.setOnAction(event -> {
			if (ObjectChecker.isFalseOrNull(POSResourcesUtil.fetchPOSConfig().getEnableFingerprint())) {
				POSErrorAndInfoMessagesUtil.showError(
						"Fingerprint is not enabled. Please check the option in POSConfiguration file.",
						screen.fetchStage());
				return;
			}

			POSResult canEnrollFingerprints = POSSecurityUtil
					.checkIfHasCapability(POSSecurityCapability.CanEnrollFingerprints);

			if (canEnrollFingerprints.isFailed()) {
				POSErrorAndInfoMessagesUtil.showError(canEnrollFingerprints, screen.fetchStage());
				return;
			}

			FingerprintEnrollmentDialog.showEnrollmentDialog();
		});
		// The inquiry dialog is built once when the menu is built, and each click draws that same
		// instance again.
		POSOnlineOrderInquiryDialog onlineOrderInquiryDialog = new POSOnlineOrderInquiryDialog(hasToolBar);
		inquiryOnlineOrderStatus.setOnAction(event -> onlineOrderInquiryDialog.draw());
		// The actions submenu; showIDs is appended to its child list below only for users allowed
		// to see field ids.
		POSMenuButton actions = new POSMenuButton("actions",
				Arrays.asList(listActionHistory, lockScreen, inquiryItemPrice, terminate, reports, changePassword,
						mobAppsQrCode, splitInvoice, invTables, tablesInquiry,
						recalcShiftCloseDetails, hideShowOfferDialog, fixLineNumbers, showImages,
						recommitInvoice, customerDisplayWindowBtn, runUtils, showMore,
						upgrade, threadDumper, reSendAllDocs, disablePrinting, securityActions, fingerprintEnrollment,
						inquiryOnlineOrderStatus,
						checkPrinterSpecifications
						),
				this);

		// Flips the static flag that controls whether field ids are shown.
		showIDs.setOnAction(event -> {
			if (POSResourcesUtil.showIds) {
				POSResourcesUtil.showIds = false;
			} else {
				POSResourcesUtil.showIds = true;
			}
		});
		// The capability is checked once while the menu is built; the list from getNextBtns is
		// changed in place to add the button.
		if (POSSecurityUtil.userCan(POSSecurityCapability.CanShowFieldIds).isSucceeded()) {
			actions.getNextBtns().add(showIDs);
		}
		// The work is posted to the FX thread with runLater, so it starts after the current click
		// has been handled.
		settings.setOnAction(event -> {
			
			Platform.runLater(()->
			{
				// When the general setting "enable-torture-test" is true, the settings button
				// starts HeavyPosSalesTest on this screen instead of opening the settings dialog.
				if(ObjectChecker.isTrue(POSGeneralSettings.getProperty("enable-torture-test"))) {
					new HeavyPosSalesTest().start(hasToolBar);
				}else {
					new PosSettingsDialog<>(hasToolBar).showSettingsDialog();
				}
			});
		});
		editCustomer.setOnAction(event -> {
			PosScene.showEditCustomer(hasToolBar);
		});
		changePassword.setOnAction(event -> {
			BorderPaneCreator.changePassword(hasToolBar.fetchStage(), hasToolBar);
		});
		editSizes.setOnAction(event -> {
			new POSEditTablesFontDialog().showDialog();
		});

		stockTakingDetails.setOnAction(event -> {
			PosScene.drawStockTakingDoc(hasToolBar.fetchStage());
		});

		// Salesman and invoice submenus are built after all their children have handlers; the
		// invoice submenu also includes the call-center and delayed-payment lists.
		salesManActions = new POSMenuButton("salesManActions", Arrays.asList(changeSalesman, deleteSalesman), this);
		// Create the nested menu for invoice actions
		invoiceActions = new POSMenuButton("invoiceActions",
				Arrays.asList(holdInvoice, showHeldInvoices, showCallCenterHeldInvoices, invoicePayment, deleteHeldInvoice, openInvoice,
						applyDiscount, applyLineDiscount, applyLineDiscount2, applyLineDiscount3, applyLineDiscount4,
						applyLineDiscount5, applyLineDiscount6, applyLineDiscount7, applyLineDiscount8,
						returnAfterAllowedPeriod, deleteLine, accessSalesTable, accessHeader, openSearchTable,
						deleteDiscount, deleteAllHeldInvoices, duplicateLine, cancelLine, editLineQty,
						changeInvoiceClassification, delayedPaymentInvoices),
				this);

		// After confirmation, clears every saved screen setting, including the system mode flags,
		// saves the empty set and terminates the application. Cancelling changes nothing.
		resetColumnsSize.setOnAction(event -> {
			boolean resizeColumnsSize = NamaConfirmationDialog
					.showDialogAndWait("If you click OK, all customized sizes will be reset and the system will exit.", null, event);
			if (resizeColumnsSize) {
				Properties properties = POSScreenSettings.getProperties();
				// Clearing the loaded properties object and saving it leaves an empty settings
				// store.
				properties.clear();
				POSScreenSettings.saveSetting(properties);
				PosShortcutsUtil.terminateAll();
			}
		});

		mobAppsQrCode.setOnAction(event -> showQrCodeForMobApps());

		// Splitting applies only to a sales screen that is showing an invoice.
		splitInvoice.setOnAction(event -> {
			if ((hasToolBar instanceof AbsPosSalesScreen) && (((AbsPosSalesScreen<?>) hasToolBar).isInvoice()))
				new InvoiceSplitter((AbsPosSalesScreen<?>) hasToolBar).display();
		});

		// The tables inquiry applies only to sales screens; other screens ignore the click.
		tablesInquiry.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				new TablesInquirmentDialog((AbsPosSalesScreen<?>) hasToolBar).display();
		});

		// Asks for a start date and recalculates shift close documents from that date for the main
		// register, only when the pressed button's data is APPLY.
		recalcShiftCloseDetails.setOnAction(event -> {
			NamaDialog<ButtonType> fromDateDialog = new NamaDialog<>("RecalcShiftCloseDetails");
			fromDateDialog.headerText("Please enter start date for recalculation");
			NamaDatePicker datePicker = new NamaDatePicker();
			fromDateDialog.content(datePicker);
			fromDateDialog.addOkButton("");
			fromDateDialog.addCancelButton("");
			Optional<ButtonType> result = fromDateDialog.showAndWait();
			if (result.isPresent() && ObjectChecker.areEqual(result.get().getButtonData(), ButtonBar.ButtonData.APPLY))
				POSPaymentMethodsUtil.recalcAllShiftCloseDocsFromDate(POSResourcesUtil.fetchMainRegister(),
						LocalDateUtils.localDateToDate(datePicker.getValue()));
		});
		// Delegates to the static renumbering routine, which the activateServerLog toggle shows or
		// hides.
		fixLineNumbers.setOnAction(event -> fixLineNumbersAction());

		// The halls and tables viewer opens only on sales screens holding an invoice, an order
		// reservation or a cancel reservation.
		invTables.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen
					&& (((AbsPosSalesScreen<?>) hasToolBar).isInvoice()
							|| ((AbsPosSalesScreen<?>) hasToolBar).isOrderReservation()
							|| ((AbsPosSalesScreen<?>) hasToolBar).isCancelReservation()))
				new POSHallsTablesViewer<>((AbsPosSalesScreen<?>) hasToolBar, null).view();
		});
		// Shows invoices of type DelayedPayment on sales screens.
		delayedPaymentInvoices.setOnAction(event -> {
			if (hasToolBar instanceof AbsPosSalesScreen)
				((AbsPosSalesScreen) hasToolBar).showListOfFeaturedInvoices(POSInvoiceType.DelayedPayment);
		});
		// Create the nested menu for the first level buttons
		firstLevelBtns = new ArrayList<>(List.of(documents, dataSettings, invoiceActions, salesManActions,
				customerActions, uISettings, actions, downloadAppLogs));
		// firstLevelBtns is a mutable ArrayList rather than the List.of result itself, so the temp
		// docs submenu can be appended when the configuration enables auto-saving the current
		// document.
		if (ObjectChecker.isTrue(POSResourcesUtil.fetchPOSConfig().getTempAutoSaveCurrentDoc()))
			firstLevelBtns.add(tempDocs);
	}

	/**
	 * The capability passed decides which of the eight line discount levels the sales screen
	 * applies; on other screens nothing happens.
	 */
	private static void applyLineDisc(IHasToolBar hasToolBar, POSSecurityCapability securityCapability) {
		if (hasToolBar instanceof AbsPosSalesScreen)
			((AbsPosSalesScreen) hasToolBar).lineDiscountAction(securityCapability);
	}

	/**
	 * Visibility and layout move together, so a hidden button also gives up its space.
	 */
	private void setManageAndVisibleProperty(POSMenuButton button, boolean visible) {
		button.setVisible(visible);
		button.setManaged(visible);

	}

	/**
	 * The label names the action the next click will take: "deactivateServerLog" while tracking is
	 * on.
	 */
	private void updateTrackServerLogButtonText(Button source) {
		if (ServiceLoginProvider.getTrackLogs()) {
			source.setText(POSResourcesUtil.id("deactivateServerLog"));
		} else {
			source.setText(POSResourcesUtil.id("activateServerLog"));
		}
	}

	/**
	 * Flips the static printing flag and relabels the button so it offers the opposite action.
	 */
	public void disableOrEnablePrinting() {
		POSResourcesUtil.disablePrinting = !POSResourcesUtil.disablePrinting;
		updateDisablePrintingText();
	}

	/**
	 * While printing is disabled the button reads "enablePrinting", otherwise "disablePrinting".
	 */
	private void updateDisablePrintingText() {
		if (POSResourcesUtil.disablePrinting) {
			disablePrinting.setText(POSResourcesUtil.id("enablePrinting"));
		} else {
			disablePrinting.setText(POSResourcesUtil.id("disablePrinting"));
		}
	}

	/**
	 * Puts SVG icons on the main document and action buttons, unless the UI settings ask for
	 * shortcut image buttons to be shown as text.
	 */
	private void addImagesToButtons() {
		if (ObjectChecker.isTrue(POSUISettingsUtil.getPosUISettingsOptions().getShortcutImgBtnsToTextBtns()))
			return;
		salesScreen.setSVGIcon("sales.svg");
		salesReturn.setSVGIcon("return.svg");
		salesReplacement.setSVGIcon("replacement.svg");
		stockTransferReq.setSVGIcon("stockTransfer.svg");
		stockReceipt.setSVGIcon("stockReceipt.svg");
		shiftScreen.setSVGIcon("shiftScreen.svg");
		inventoryScreen.setSVGIcon("cashCount.svg");
		posPayments.setSVGIcon("cashPayment.svg");
		receipts.setSVGIcon("cashReceipt.svg");
		reservationScreen.setSVGIcon("reserv.svg");
		cancelReservationScreen.setSVGIcon("cancelReservation.svg");
		holdInvoice.setSVGIcon("hold.svg");
		lockScreen.setSVGIcon("lock.svg");
		showDataStatistics.setSVGIcon("dataStatistics.svg");
		showNotifications.setSVGIcon("notificationMenuBtn.svg");
		errorsShow.setSVGIcon("errorsMenuBtn.svg");
		reports.setSVGIcon("reportsMenuBtn.svg");
		terminate.setSVGIcon("exit.svg");
		writeInternalMsg.setSVGIcon("msgMenuBtn.svg");
		changeFont.setSVGIcon("fontMenuBtn.svg");
		inquiryItemPrice.setSVGIcon("priceInquireMenuBtn.svg");
	}

	/**
	 * Sets the menu's own height: stage height minus offHeight. For
	 * example, an 800-pixel stage gives a 750-pixel menu.
	 */
	public void resizeMenuHeight() {
		// screen must be set, so this works only after addChildren has assigned it.
		Stage stage = screen.fetchStage();
		double height = stage.getHeight();
		setHeight(height - offHeight);
		setPrefHeight(height - offHeight);
	}

	/**
	 * Returns the state set by the last show or hide call.
	 */
	public Boolean isShown() {
		return isShown;
	}

	/**
	 * Renumbers lineNumber within each parent for many detail tables. Document lines keep their
	 * current order and are only compacted; the other tables are numbered by id, in creation order
	 * when ids grow over time.
	 */
	public static void fixLineNumbersAction() {
		// Each call passes the entity's simple name as the table name and the parent's foreign key
		// column as the partition column, so the table names must match the entity names.
		updateLineNumUsingOrderByLineNum(POSSalesInvoiceLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByLineNum(POSSalesInvoiceRemovedLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByLineNum(POSSalesReturnLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByLineNum(POSStockTakingDetailsDocLine.class.getSimpleName(), "doc_id");
		updateLineNumUsingOrderByLineNum(PosCancelReservationLine.class.getSimpleName(), "cancelReservation_id");
		updateLineNumUsingOrderByLineNum(POSOrderReservationLine.class.getSimpleName(), "reservation_id");
		updateLineNumUsingOrderByLineNum(POSSalesRepalcementLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByLineNum(PosStockReceiptLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByLineNum(POSStockTransferReqLine.class.getSimpleName(), "request_id");
		updateLineNumUsingOrderByLineNum(POSUserFingerprintLine.class.getSimpleName(), "fingerprint_id");
		// From here on, lines are numbered by ascending id, whatever their previous lineNumber
		// was.
		updateLineNumUsingOrderByID(POSSalesPaymentLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(POSSalesInvoiceCreditNoteLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(POSSalesInvoiceCouponLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(POSInvoiceTableLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(POSReturnPaymentLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(PosCancelReservTableLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(POSCancelReservationPayLine.class.getSimpleName(), "cancelReservation_id");
		updateLineNumUsingOrderByID(POSReservationPaymentLine.class.getSimpleName(), "reservation_id");
		updateLineNumUsingOrderByID(POSReservationTableLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(POSReplacementSalesPaymentLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(POSReplacementReturnPaymentLine.class.getSimpleName(), "invoice_id");
		updateLineNumUsingOrderByID(POSRegisteryCurrecyLine.class.getSimpleName(), "register_id");
		updateLineNumUsingOrderByID(POSRegisterMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSRegisterMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSRegisteryMethodLine.class.getSimpleName(), "register_id");
		updateLineNumUsingOrderByID(POSRegisteryCodingParam.class.getSimpleName(), "register_id");
		updateLineNumUsingOrderByID(POSRegisteryFavouriteLine.class.getSimpleName(), "register_id");
		updateLineNumUsingOrderByID(POSHallTableLine.class.getSimpleName(), "register_id");
		updateLineNumUsingOrderByID(POSRegisteryFavouriteDocLine.class.getSimpleName(), "register_id");
		updateLineNumUsingOrderByID(POSRegisterOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSRegisterOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSRegisterGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSReturnMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSReplacementMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSTransferMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSTakingMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSOrderReservationMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSCancelReservationMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSStockReceiptMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSReturnOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSReplacementOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSTransferOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSTakingOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSOrderReservationOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSCancelReservationOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSStockReceiptOtherLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSReturnGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSReplacementGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSTransferGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSTakingGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSOrderReservationGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSCancelReservationGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSStockReceiptGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSMobileUIMainLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSMobileUIGridLine.class.getSimpleName(), "posSettings_id");
		updateLineNumUsingOrderByID(POSCreditNoteLine.class.getSimpleName(), "creditNote_id");
		updateLineNumUsingOrderByID(POSDepreciationReasonDiscLine.class.getSimpleName(), "depreciationReason_id");
		updateLineNumUsingOrderByID(POSDiscountCouponLine.class.getSimpleName(), "coupon_id");
		updateLineNumUsingOrderByID(POSExchangeRateLine.class.getSimpleName(), "exchangeRate_id");
		updateLineNumUsingOrderByID(POSInventoryLine.class.getSimpleName(), "inventory_id");
		// Item child tables are grouped by the posItem column, so each item's rows get their own
		// sequence.
		updateLineNumUsingOrderByID(POSSizesAndColors.class.getSimpleName(), "posItem");
		updateLineNumUsingOrderByID(POSItemRevision.class.getSimpleName(), "posItem");
		updateLineNumUsingOrderByID(POSItemUnit.class.getSimpleName(), "posItem");
		updateLineNumUsingOrderByID(POSItemDimsDetail.class.getSimpleName(), "posItem");
		updateLineNumUsingOrderByID(POSItemBarcodePart1.class.getSimpleName(), "parser_id");
		updateLineNumUsingOrderByID(POSItemBarcodePart2.class.getSimpleName(), "parser_id");
		updateLineNumUsingOrderByID(POSItemBarcodePart3.class.getSimpleName(), "parser_id");
		updateLineNumUsingOrderByID(POSItemBarcodePart4.class.getSimpleName(), "parser_id");
		updateLineNumUsingOrderByID(POSItemBarcodePart5.class.getSimpleName(), "parser_id");
		updateLineNumUsingOrderByID(POSFreeGroupLine.class.getSimpleName(), "itemGroup");
		updateLineNumUsingOrderByID(POSReportDefinitionLine.class.getSimpleName(), "mainReport_id");
		updateLineNumUsingOrderByID(POSSubReport.class.getSimpleName(), "mainReport_id");
		updateLineNumUsingOrderByID(POSReportResource.class.getSimpleName(), "mainReport_id");
		updateLineNumUsingOrderByID(POSServiceChargeLine.class.getSimpleName(), "serviceChargeSettings_id");
		updateLineNumUsingOrderByID(POSShiftLine.class.getSimpleName(), "shift_id");
		updateLineNumUsingOrderByID(POSShiftCloseLine.class.getSimpleName(), "shift_id");
		updateLineNumUsingOrderByID(POSShiftCloseTakenElementsPerShiftLine.class.getSimpleName(), "posShiftClose_id");
		updateLineNumUsingOrderByID(POSShiftOpenLine.class.getSimpleName(), "shift_id");
		updateLineNumUsingOrderByID(POSShiftOpenTakenElementsPerShiftLine.class.getSimpleName(), "posShiftOpen_id");
		updateLineNumUsingOrderByID(POSLegalEntityTax.class.getSimpleName(), "posTax");
		updateLineNumUsingOrderByID(POSTranslationLine.class.getSimpleName(), "posTranslation_id");
		updateLineNumUsingOrderByID(POSReplacementLine.class.getSimpleName(), "posTranslation_id");
		updateLineNumUsingOrderByID(PosDefaultsTemplateLine.class.getSimpleName(), "defaultsTemplate_id");
		updateLineNumUsingOrderByID(PosDefaultsTemplateLine.class.getSimpleName(), "defaultsTemplate_id");
		updateLineNumUsingOrderByID(PosDeliveryCostLine.class.getSimpleName(), "posDeliveryCost_id");
		updateLineNumUsingOrderByID(PosMinChargeLine.class.getSimpleName(), "minCharge_id");
		updateLineNumUsingOrderByID(POSItemDiscountLine.class.getSimpleName(), "salesOffer_id");
		updateLineNumUsingOrderByID(POSFreeItemLine.class.getSimpleName(), "salesOffer_id");
		updateLineNumUsingOrderByID(POSInvoiceDiscountLine.class.getSimpleName(), "salesOffer_id");
		updateLineNumUsingOrderByID(POSInvoiceFreeItemLine.class.getSimpleName(), "salesOffer_id");
		updateLineNumUsingOrderByID(POSOfferOnItemsCountLine.class.getSimpleName(), "salesOffer_id");
		updateLineNumUsingOrderByID(POSOfferCouponLine.class.getSimpleName(), "salesOffer_id");
		updateLineNumUsingOrderByID(POSSalesPriceListLine.class.getSimpleName(), "priceList_id");
		updateLineNumUsingOrderByID(POSSavingSettingsLine.class.getSimpleName(), "settings_id");
		updateLineNumUsingOrderByID(PosAdditionalItems1.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems2.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems3.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems4.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems5.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems6.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems7.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems8.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems9.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosAdditionalItems10.class.getSimpleName(), "addItems_id");
		updateLineNumUsingOrderByID(PosRequiredFieldsLine.class.getSimpleName(), "reqFields_id");
		updateLineNumUsingOrderByID(POSFieldFormatLine.class.getSimpleName(), "genRefOverrider_id");
		updateLineNumUsingOrderByID(POSExtraCodeLine.class.getSimpleName(), "genRefOverrider_id");

	}

	/**
	 * Ranks rows within each parent by their current lineNumber and writes back a zero-based
	 * index; for example, a parent with lines numbered 3, 7 and 10 ends with 0, 1 and 2. Rows with
	 * equal lineNumber may be ranked in either order.
	 */
	private static void updateLineNumUsingOrderByLineNum(String simpleName, String partitionBy) {
		// A common table expression computes ROW_NUMBER minus 1 per row, and an UPDATE with a FROM
		// clause joins it back on id to apply the new numbers.
		POSPersister.execute("WITH numbers AS (\n"
				+ "SELECT id, ROW_NUMBER() OVER (PARTITION BY " + partitionBy + " ORDER BY lineNumber) - 1 ln FROM \n" + simpleName + ")\n"
				+ " UPDATE l  SET lineNumber = ln FROM " + simpleName+" l inner join numbers on numbers.id = l.id");
	}

	/**
	 * Same renumbering as above but ordered by id; for example, rows with ids 15, 22 and 40 under
	 * one parent get 0, 1 and 2. Rows with a null parent value form one partition together.
	 */
	private static void updateLineNumUsingOrderByID(String simpleName, String partitionBy) {
		// Table and column names are concatenated straight into the statement, so callers must
		// pass exact table and column names.
		POSPersister.execute("WITH numbers AS (\n"
				+ "SELECT id, ROW_NUMBER() OVER (PARTITION BY " + partitionBy + " ORDER BY id) - 1 ln FROM \n" + simpleName + ")\n"
				+ " UPDATE l  SET lineNumber = ln FROM " + simpleName+" l inner join numbers on numbers.id = l.id");
	}

}
