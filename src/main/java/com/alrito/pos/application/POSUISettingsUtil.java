/*
 * Loads the point-of-sale screen layout settings once and answers per-document-type layout
 * questions from them. cacheUISettings fills the shared static posUISettings from the main
 * register, then from the configured reference, then from built-in defaults, and clears the four
 * per-type lookup maps. Each lookup map fills on first use with entries for ten document types,
 * and a type with no entry falls back to the Invoice entry. The per-type lookups and
 * search-dialogue helpers read posUISettings directly, so cacheUISettings must run before them.
 */
package com.alrito.pos.application;

import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.PosUISettings;
import com.alrito.pos.domain.PosUISettingsOptions;
import com.alrito.pos.domain.details.AbsPOSFieldLine;
import com.alrito.pos.domain.details.POSOrderReservationGridLine;
import com.alrito.pos.domain.details.POSOrderReservationMainLine;
import com.alrito.pos.domain.details.POSRegisterGridLine;
import com.alrito.pos.domain.details.POSRegisterMainLine;
import com.alrito.pos.domain.details.POSReplacementGridLine;
import com.alrito.pos.domain.details.POSReplacementMainLine;
import com.alrito.pos.domain.details.POSReturnGridLine;
import com.alrito.pos.domain.details.POSReturnMainLine;
import com.alrito.pos.domain.details.POSTakingGridLine;
import com.alrito.pos.domain.details.POSTakingMainLine;
import com.alrito.pos.domain.details.POSTransferGridLine;
import com.alrito.pos.domain.details.POSTransferMainLine;
import com.alrito.pos.domain.details.POSUISettingsSearchDialogueConfigLine;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.valueobjects.PosUiBasicInfo;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import javafx.stage.Screen;

public class POSUISettingsUtil {
	/**
	 * Shared settings for the whole application; once non-null it is never fetched again by
	 * cacheUISettings.
	 */
	public static PosUISettings posUISettings;

	/**
	 * Lazily filled map from document type to its basic layout info; cleared by reset whenever
	 * settings are cached.
	 */
	private static HashMap<POSDocumentType, PosUiBasicInfo> basicUIInfoForTypes = new HashMap<POSDocumentType, PosUiBasicInfo>();
	/**
	 * Lazily filled map from document type to the field names shown on its main page.
	 */
	private static HashMap<POSDocumentType, List<String>> mainLinesForTypes = new HashMap<POSDocumentType, List<String>>();
	/**
	 * Lazily filled map from document type to the field names shown on its other page.
	 */
	private static HashMap<POSDocumentType, List<String>> otherLinesForTypes = new HashMap<POSDocumentType, List<String>>();
	/**
	 * Lazily filled map from document type to its grid field-line objects, kept as objects rather
	 * than names.
	 */
	private static HashMap<POSDocumentType, List<? extends AbsPOSFieldLine>> gridLinesForTypes = new HashMap<POSDocumentType, List<? extends AbsPOSFieldLine>>();

	public static PosUISettings getPosUISettings() {
		return posUISettings;
	}

	/**
	 * Triggers caching when nothing is cached yet, then reads the options from whatever settings
	 * were cached.
	 */
	public static PosUISettingsOptions getPosUISettingsOptions() {
		if (posUISettings == null) {
			cacheUISettings();
		}
		return posUISettings.getUiSettingsOptions();
	}

	/**
	 * Order matters: the fonts step reads the freshly fetched settings, and reset must follow so
	 * the per-type maps rebuild from the new settings rather than serving entries built from older
	 * ones.
	 */
	public static void cacheUISettings() {
		if (posUISettings != null) { // was cached already
			return;
		}
		posUISettings = fetchUISettings();
		createJasperFontsFileIfNeeded();
		reset();
	}

	/**
	 * Writes the fonts jar at most once per machine. It skips when there are no settings or no
	 * fonts id, or when the jar already exists.
	 */
	private static void createJasperFontsFileIfNeeded() {
		if (posUISettings == null)
			return;
		String jasperFontsId = posUISettings.getJasperFontsId();
		if (ObjectChecker.isEmptyOrNull(jasperFontsId))
			return;
		// A relative path, so the jar is looked up under the process's working directory.
		File jasperFontsJar = new File("jasper-fonts-extension", "jasper-fonts-extension.jar");
		if (jasperFontsJar.exists()) // we already have the file
			return;
		PosUISettings.readJasperFontsFileAndPutItInJasperFontsDirectory(jasperFontsId);
	}

	/**
	 * Resolves settings in priority order: the main register's own stored settings, then the
	 * settings referenced by the POS config, then the hard-coded defaults. Returns null only when
	 * there is no main register.
	 */
	private static PosUISettings fetchUISettings() {
		POSRegistery posRegistery = POSResourcesUtil.fetchMainRegister();
		if (posRegistery == null)
			return null;

		PosUISettings settings = POSPersister.materialize(PosUISettings.class, posRegistery.getUiSettings());
		// An empty materialized object counts as absent, so the config reference is tried next.
		if (ObjectChecker.isNotEmptyOrNull(settings)) {
			return settings;
		}
		EntityReferenceData uiSettingsRef = POSResourcesUtil.fetchPOSConfig().getUiSettings();
		if (ObjectChecker.isNotEmptyOrNull(uiSettingsRef)) {
			return POSMasterFile.findPOSRef(PosUISettings.class, uiSettingsRef);
		}
		return createDefaultUISettings();
	}

	/**
	 * Replaces the maps rather than clearing them, so each lookup sees an empty map and
	 * repopulates on its next call.
	 */
	private static void reset() {
		basicUIInfoForTypes = new HashMap<POSDocumentType, PosUiBasicInfo>();
		mainLinesForTypes = new HashMap<POSDocumentType, List<String>>();
		otherLinesForTypes = new HashMap<POSDocumentType, List<String>>();
		gridLinesForTypes = new HashMap<POSDocumentType, List<? extends AbsPOSFieldLine>>();

	}

	/**
	 * Builds fallback settings with two columns per row, the favourites part shown, and a
	 * favourites pane 25 percent wide. Main and grid field names are copied into each document
	 * type's own line class.
	 */
	private static <T extends AbsPOSFieldLine> PosUISettings createDefaultUISettings() {
		PosUISettings posUISettings = new PosUISettings();
		PosUiBasicInfo basicInfo = new PosUiBasicInfo();
		basicInfo.setColsCountPerRow(2);
		basicInfo.setDoNotAddFavouritesPart(false);
		basicInfo.setFavouritePaneWidthPercent(new BigDecimal(25));
		// The same basicInfo instance is shared by the eight types set here, so a change through
		// one type's info is seen by all of them. Cancel reservation and stock receipt info are
		// left unset and fall back to the Invoice info in basicUIInfoForTypes.
		posUISettings.setInvoiceBasicInfo(basicInfo);
		posUISettings.setReturnBasicInfo(basicInfo);
		posUISettings.setReplacementBasicInfo(basicInfo);
		posUISettings.setTransferBasicInfo(basicInfo);
		posUISettings.setShortfallsDocBasicInfo(basicInfo);
		posUISettings.setScrapDocBasicInfo(basicInfo);
		posUISettings.setTakingBasicInfo(basicInfo);
		posUISettings.setOrderReservationBasicInfo(basicInfo);
		ArrayList<POSRegisterMainLine> mainPageFields = new ArrayList<POSRegisterMainLine>();
		// Seven default main-page field names, reused in this order for Return, Replacement,
		// Transfer, Taking and Order Reservation.
		mainPageFields.addAll(Arrays.asList(new POSRegisterMainLine("Code"), new POSRegisterMainLine("Customer"),
				new POSRegisterMainLine("Currency"), new POSRegisterMainLine("SalesMan"),
				new POSRegisterMainLine("Warehouse"), new POSRegisterMainLine("TotalPrice"),
				new POSRegisterMainLine("ItemCode")));
		posUISettings.setMainPageFields(mainPageFields);
		posUISettings.setReturnMainFields(CollectionsUtility.convert(mainPageFields, l -> new POSReturnMainLine(l.getField())));
		posUISettings.setReplacementMainFields(CollectionsUtility.convert(mainPageFields, l -> new POSReplacementMainLine(l.getField())));
		posUISettings.setTransferMainFields(CollectionsUtility.convert(mainPageFields, l -> new POSTransferMainLine(l.getField())));
		posUISettings.setTakingMainFields(CollectionsUtility.convert(mainPageFields, l -> new POSTakingMainLine(l.getField())));
		posUISettings
				.setOrderReservationMainFields(CollectionsUtility.convert(mainPageFields, l -> new POSOrderReservationMainLine(l.getField())));
		List<POSRegisterGridLine> gridFields = new ArrayList<POSRegisterGridLine>();
		// Ten default grid column names, copied in the same order into the Return, Replacement,
		// Transfer, Taking and Order Reservation grid line types.
		gridFields.addAll(Arrays.asList(new POSRegisterGridLine("LineNumber"), new POSRegisterGridLine("Select"),
				new POSRegisterGridLine("ItemCode"), new POSRegisterGridLine("Item"),
				new POSRegisterGridLine("Quantity"), new POSRegisterGridLine("UOM"),
				new POSRegisterGridLine("FreeItem"), new POSRegisterGridLine("UnitPrice"),
				new POSRegisterGridLine("TotalPrice"), new POSRegisterGridLine("NetPrice")));
		posUISettings.setSalesGridFields(gridFields);
		posUISettings.setReturnGridFields(CollectionsUtility.convert(gridFields, l -> new POSReturnGridLine(l.getField())));
		posUISettings.setReplacementGridFields(CollectionsUtility.convert(gridFields, l -> new POSReplacementGridLine(l.getField())));
		posUISettings.setTransferGridFields(CollectionsUtility.convert(gridFields, l -> new POSTransferGridLine(l.getField())));
		posUISettings.setTakingGridFields(CollectionsUtility.convert(gridFields, l -> new POSTakingGridLine(l.getField())));
		posUISettings.setOrderReservationGridFields(CollectionsUtility.convert(gridFields, l -> new POSOrderReservationGridLine(l.getField())));
		return posUISettings;
	}

	/**
	 * With no cached settings, this returns a fresh PosUiBasicInfo without touching the map.
	 * Otherwise the map is filled once for all ten types, and the result is the type's info, else
	 * the Invoice info, else PosUiBasicInfo.empty().
	 */
	public static PosUiBasicInfo basicUIInfoForTypes(POSDocumentType documentType) {
		if (ObjectChecker.isEmptyOrNull(posUISettings)) {
			return new PosUiBasicInfo();
		}
		// A non-empty map means it was filled since the last reset, so the entry is served without
		// rereading the settings.
		if (ObjectChecker.isNotEmptyOrNull(basicUIInfoForTypes)) {
			return ObjectChecker.getFirstNotNullObj(basicUIInfoForTypes.get(documentType),
					basicUIInfoForTypes.get(POSDocumentType.Invoice), PosUiBasicInfo.empty());
		}
		// The getters may return null, as with the defaults for cancel reservation and stock
		// receipt; those types then resolve to the Invoice info.
		basicUIInfoForTypes.put(POSDocumentType.Invoice, getPosUISettings().getInvoiceBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.Return, getPosUISettings().getReturnBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.Replacement, getPosUISettings().getReplacementBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.StockTransferReq, getPosUISettings().getTransferBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.StockTakingDetails, getPosUISettings().getTakingBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.POSOrderReservation, getPosUISettings().getOrderReservationBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.POSCancelReservation, getPosUISettings().getCanelReservationBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.POSStockReceipt, getPosUISettings().getStockReceiptBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.ShortfallsDoc, getPosUISettings().getShortfallsDocBasicInfo());
		basicUIInfoForTypes.put(POSDocumentType.ScrapDoc, getPosUISettings().getScrapDocBasicInfo());
		// PosUiBasicInfo.empty() is the last fallback.
		return ObjectChecker.getFirstNotNullObj(basicUIInfoForTypes.get(documentType),
				basicUIInfoForTypes.get(POSDocumentType.Invoice), PosUiBasicInfo.empty());
	}

	/**
	 * Returns a whole-number percent: the configured value is truncated by intValue, so 25.7 gives
	 * 25.0. An empty or zero value gives the fallback of 30.
	 */
	public static double favoritesWidthPercent(IHasToolBar hasToolBar) {
		PosUiBasicInfo posUiBasicInfo = basicUIInfoForTypes(hasToolBar.documentType());
		BigDecimal favouritePaneWidthPercent = posUiBasicInfo.getFavouritePaneWidthPercent();
		return ObjectChecker.getFirstNotEmptyOrZero(favouritePaneWidthPercent, BigDecimal.valueOf(30)).intValue();
	}

	/**
	 * Fills the map once with main-page field names for all ten types, in configured order. A type
	 * not among the ten resolves to the Invoice names. Each type's field list must be non-null,
	 * because it is streamed unconditionally.
	 */
	public static List<String> mainLinesForTypes(POSDocumentType documentType) {
		if (ObjectChecker.isNotEmptyOrNull(mainLinesForTypes)) {
			return ObjectChecker.getFirstNotNullObj(mainLinesForTypes.get(documentType),
					mainLinesForTypes.get(POSDocumentType.Invoice));
		}
		mainLinesForTypes.put(POSDocumentType.Invoice, getPosUISettings().getMainPageFields().stream()
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.Return, getPosUISettings().getReturnMainFields().stream()
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.Replacement, getPosUISettings().getReplacementMainFields().stream()
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.StockTransferReq, getPosUISettings().getTransferMainFields().stream()
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.StockTakingDetails, getPosUISettings().getTakingMainFields().stream()
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.POSOrderReservation, getPosUISettings().getOrderReservationMainFields()
				.stream().map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.POSCancelReservation, getPosUISettings().getCancelReservationMainFields()
				.stream().map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.POSStockReceipt, getPosUISettings().getStockReceiptMainFields().stream()
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.ShortfallsDoc, getPosUISettings().getShortfallsDocMainFields().stream()
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		mainLinesForTypes.put(POSDocumentType.ScrapDoc, getPosUISettings().getScrapDocMainFields().stream()
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList()));
		return ObjectChecker.getFirstNotNullObj(mainLinesForTypes.get(documentType),
				mainLinesForTypes.get(POSDocumentType.Invoice));
	}

	/**
	 * Same scheme as mainLinesForTypes, but for the other-page fields, with the Invoice list
	 * coming from getOtherPageFields.
	 */
	public static List<String> otherLinesForTypes(POSDocumentType documentType) {
		if (ObjectChecker.isNotEmptyOrNull(otherLinesForTypes)) {
			return ObjectChecker.getFirstNotNullObj(otherLinesForTypes.get(documentType),
					otherLinesForTypes.get(POSDocumentType.Invoice));
		}
		otherLinesForTypes.put(POSDocumentType.Invoice,
				getPosUISettings().getOtherPageFields().stream().map(l -> l.getField()).collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.POSOrderReservation, getPosUISettings().getOrderReservationOtherFields()
				.stream().map(l -> l.getField()).collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.Return, getPosUISettings().getReturnOtherFields().stream()
				.map(l -> l.getField()).collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.Replacement, getPosUISettings().getReplacementOtherFields().stream()
				.map(l -> l.getField()).collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.StockTransferReq, getPosUISettings().getTransferOtherFields().stream()
				.map(l -> l.getField()).collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.StockTakingDetails, getPosUISettings().getTakingOtherFields().stream()
				.map(l -> l.getField()).collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.POSCancelReservation,
				getPosUISettings().getCancelReservationOtherFields().stream().map(l -> l.getField())
						.collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.POSStockReceipt, getPosUISettings().getStockReceiptOtherFields().stream()
				.map(l -> l.getField()).collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.ShortfallsDoc, getPosUISettings().getShortfallsDocOtherFields().stream()
				.map(l -> l.getField()).collect(Collectors.toList()));
		otherLinesForTypes.put(POSDocumentType.ScrapDoc, getPosUISettings().getScrapDocOtherFields().stream()
				.map(l -> l.getField()).collect(Collectors.toList()));
		return ObjectChecker.getFirstNotNullObj(otherLinesForTypes.get(documentType),
				otherLinesForTypes.get(POSDocumentType.Invoice));
	}
	
	/**
	 * Stores the configured grid line lists themselves rather than mapping them to names. A type
	 * whose list is null, or a type not among the ten, gets the Invoice (sales) grid fields.
	 */
	public static List<? extends AbsPOSFieldLine> gridLinesForTypes(POSDocumentType documentType) {
		if (ObjectChecker.isNotEmptyOrNull(gridLinesForTypes)) {
			return ObjectChecker.getFirstNotNullObj(gridLinesForTypes.get(documentType),
					gridLinesForTypes.get(POSDocumentType.Invoice));
		}
		gridLinesForTypes.put(POSDocumentType.Invoice, getPosUISettings().getSalesGridFields());
		gridLinesForTypes.put(POSDocumentType.POSOrderReservation,getPosUISettings().getOrderReservationGridFields());
		gridLinesForTypes.put(POSDocumentType.Return, getPosUISettings().getReturnGridFields());
		gridLinesForTypes.put(POSDocumentType.Replacement, getPosUISettings().getReplacementGridFields());
		gridLinesForTypes.put(POSDocumentType.StockTransferReq, getPosUISettings().getTransferGridFields());
		gridLinesForTypes.put(POSDocumentType.StockTakingDetails,getPosUISettings().getTakingGridFields());
		gridLinesForTypes.put(POSDocumentType.POSCancelReservation,getPosUISettings().getCancelReservationGridFields());
		gridLinesForTypes.put(POSDocumentType.POSStockReceipt, getPosUISettings().getStockReceiptGridFields());
		gridLinesForTypes.put(POSDocumentType.ShortfallsDoc,getPosUISettings().getShortfallsDocGridFields());
		gridLinesForTypes.put(POSDocumentType.ScrapDoc, getPosUISettings().getScrapDocGridFields());
		return ObjectChecker.getFirstNotNullObj(gridLinesForTypes.get(documentType),
				gridLinesForTypes.get(POSDocumentType.Invoice));
	}


	/**
	 * Converts the percent to pixels, for example 25 percent of a 1920-wide screen gives 25 * 1920
	 * / 100 = 480.
	 */
	public static double favoritesWidth(IHasToolBar hasToolBar) {
		return favoritesWidthPercent(hasToolBar) * POSNewSalesScreen.screenWidth() / 100;
	}

	/**
	 * The five add-button checks share one rule: false when no settings are cached, otherwise true
	 * unless the matching "do not add" flag is explicitly true. A null flag means the button is
	 * shown.
	 */
	public static boolean addSalesLineDecQty() {
		if (ObjectChecker.isEmptyOrNull(getPosUISettings())) {
			return false;
		}
		return ObjectChecker.isFalseOrNull(getPosUISettings().getDoNotAddSalesLineDecQtyBtn());
	}

	public static boolean addSalesLineIncQty() {
		if (ObjectChecker.isEmptyOrNull(getPosUISettings())) {
			return false;
		}
		return ObjectChecker.isFalseOrNull(getPosUISettings().getDoNotAddSalesLineIncQtyBtn());
	}

	public static boolean addSalesLineDuplQty() {
		if (ObjectChecker.isEmptyOrNull(getPosUISettings())) {
			return false;
		}
		return ObjectChecker.isFalseOrNull(getPosUISettings().getDoNotAddSalesLineDuplBtn());
	}

	public static boolean addSalesLineRemoveQty() {
		if (ObjectChecker.isEmptyOrNull(getPosUISettings())) {
			return false;
		}
		return ObjectChecker.isFalseOrNull(getPosUISettings().getDoNotAddSalesLineRemovelBtn());
	}

	public static boolean addSalesLineDepreciate() {
		if (ObjectChecker.isEmptyOrNull(getPosUISettings())) {
			return false;
		}
		return ObjectChecker.isFalseOrNull(getPosUISettings().getDoNotAddSalesLineDepreciateBtn());
	}

	/**
	 * True only when all five buttons are suppressed. The guard returns false without settings,
	 * even though each add check would also be false then.
	 */
	public static boolean doNoAddSalesLineButtons() {
		if (ObjectChecker.isEmptyOrNull(getPosUISettings())) {
			return false;
		}
		return !addSalesLineDecQty() && !addSalesLineDuplQty() && !addSalesLineIncQty() && !addSalesLineRemoveQty()
				&& !addSalesLineDepreciate();
	}

	/**
	 * The four search-dialogue lookups use the first config line whose namaEntityType equals the
	 * argument and return null when none matches, so duplicate lines for one type after the first
	 * are ignored.
	 */
	public static String fetchSortTypeFor(String namaEntityType) {
		POSUISettingsSearchDialogueConfigLine searchDialogueConfigLine = CollectionsUtility.getFirstMatching(
				getPosUISettings().getSearchDialogueConfigLines(),
				l -> ObjectChecker.areEqual(l.getNamaEntityType(), namaEntityType));
		if (searchDialogueConfigLine == null) {
			return null;
		}
		return searchDialogueConfigLine.getSearchDialogSortType();
	}

	/**
	 * Returns the order-by field from the first matching config line, or null.
	 */
	public static String fetchOrderByFieldFor(String namaEntityType) {
		POSUISettingsSearchDialogueConfigLine searchDialogueConfigLine = CollectionsUtility.getFirstMatching(
				getPosUISettings().getSearchDialogueConfigLines(),
				l -> ObjectChecker.areEqual(l.getNamaEntityType(), namaEntityType));
		if (searchDialogueConfigLine == null) {
			return null;
		}
		return searchDialogueConfigLine.getSearchDialogOrderByField();
	}

	/**
	 * Returns the records-per-page count from the first matching config line, or null.
	 */
	public static Integer fetchRecordsCountPerPageFor(String namaEntityType) {
		POSUISettingsSearchDialogueConfigLine searchDialogueConfigLine = CollectionsUtility.getFirstMatching(
				getPosUISettings().getSearchDialogueConfigLines(),
				l -> ObjectChecker.areEqual(l.getNamaEntityType(), namaEntityType));
		if (searchDialogueConfigLine == null) {
			return null;
		}
		return searchDialogueConfigLine.getSearchDialogRecordsCountPerPage();
	}

	/**
	 * Returns the columns mode from the first matching config line, or null.
	 */
	public static String fetchViewModificationMode(String namaEntityType) {
		POSUISettingsSearchDialogueConfigLine searchDialogueConfigLine = CollectionsUtility.getFirstMatching(
				getPosUISettings().getSearchDialogueConfigLines(),
				l -> ObjectChecker.areEqual(l.getNamaEntityType(), namaEntityType));
		if (searchDialogueConfigLine == null) {
			return null;
		}
		return searchDialogueConfigLine.getSearchDialogColumnsMode();
	}

	/**
	 * Unlike the search-dialogue lookups, this keeps every header line for the type, in configured
	 * order, and returns an empty list when none match.
	 */
	public static List<String> fetchCustomerDisplayWindowHeaderFieldsForType(String namaEntityType) {
		return getPosUISettings().getCustomerDisplayWindowHeaderFields().stream()
				.filter(l -> ObjectChecker.areEqual(l.getNamaEntityType(), namaEntityType))
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList());
	}

	/**
	 * Returns every matching footer field name, in order, or an empty list when none match.
	 */
	public static List<String> fetchCustomerDisplayWindowFooterFieldsForType(String namaEntityType) {
		return getPosUISettings().getCustomerDisplayWindowFooterFields().stream()
				.filter(l -> ObjectChecker.areEqual(l.getNamaEntityType(), namaEntityType))
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList());
	}

	/**
	 * Returns every matching table column name, in order, or an empty list when none match.
	 */
	public static List<String> fetchCustomerDisplayWindowTableColumnsForType(String namaEntityType) {
		return getPosUISettings().getCustomerDisplayWindowTableColumns().stream()
				.filter(l -> ObjectChecker.areEqual(l.getNamaEntityType(), namaEntityType))
				.map(AbsPOSFieldLine::getField).collect(Collectors.toList());
	}

	/**
	 * Maps a size keyword to a fraction of the primary screen's visual bounds width, which
	 * excludes areas such as task bars. The steps rise by 2.5 percent from tiny (2.5%) to xxlarge
	 * (17.5%).
	 */
	public static double calcWidthFromSize(String widthSize) {

		double screenWidth = Screen.getPrimary().getVisualBounds().getWidth();

		// A null or empty size means no width at all.
		if (ObjectChecker.isEmptyOrNull(widthSize)) {
			return 0;
		}

		// Matching is case-insensitive, so "Medium" and "MEDIUM" both give 10 percent, which is
		// 192 on a 1920-wide screen.
		switch (widthSize.toLowerCase()) {
		case "tiny":
			return screenWidth * 0.025;
		case "verysmall":
			return screenWidth * 0.05;
		case "small":
			return screenWidth * 0.075;
		case "medium":
			return screenWidth * 0.1;
		case "large":
			return screenWidth * 0.125;
		case "xlarge":
			return screenWidth * 0.15;
		case "xxlarge":
			return screenWidth * 0.175;
		// Unrecognised keywords get 5 percent, the same as verysmall.
		default:
			return screenWidth * 0.05;
		}
	}
}
