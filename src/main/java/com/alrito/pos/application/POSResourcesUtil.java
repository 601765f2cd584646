package com.alrito.pos.application;

import com.alrito.common.Pair;
import com.alrito.common.constants.DBTranslationResp;
import com.alrito.common.constants.Language;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.config.DTOGlobalConfig;
import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.modules.commonbasic.contracts.entities.DTOTaxPlan;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPOSConditionGroup;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOSupplyChainConfigurations;
import com.alrito.pos.domain.AbsPOSSales;
import com.alrito.pos.domain.POSLiteMasterFile;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.details.POSExchangeRateLine;
import com.alrito.pos.domain.details.POSFavouriteLine;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSOrderReservation;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSScrapDoc;
import com.alrito.pos.domain.entities.POSShortfallsDoc;
import com.alrito.pos.domain.entities.POSStockReceipt;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSDepreciationReason;
import com.alrito.pos.domain.entities.POSExtraFilter;
import com.alrito.pos.domain.entities.POSHall;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSPaymentMethodsSettings;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSTaxPlan;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.PosDefaultsTemplate;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;
import com.alrito.pos.domain.entities.PosTableEntry;
import com.alrito.pos.domain.valueobjects.POSGenericDims;
import com.alrito.pos.domain.valueobjects.PosFieldAllowedValues;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSIdleMonitor;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSPricesCachingUtil;
import com.alrito.pos.util.PosPriceCachedObject;
import com.alrito.pos.util.POSDataReaderUtil;
import com.alrito.specialserialization.SimpleXMLMarshaller;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadInfo;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javafx.application.Platform;
import javafx.geometry.NodeOrientation;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Labeled;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.stage.Stage;

/**
 * Shared state of the running POS: the current settings row, screen and language, the cached
 * register, configurations and lookup lists, and the text translation used by every control.
 */
public class POSResourcesUtil {

	public static POSSettingsInfo currentSetting;
	public static IHasToolBar currentScreen;
	public static HashMap<String, IPosValuesUpdater> valuesUpdaterHashMap = new HashMap<>();
	public static List<POSPaymentMethod> methods = new ArrayList<>();
	public static List<POSPaymentMethod> pgwMethods = new ArrayList<>();
	public static List<POSCurrency> currencies = new ArrayList<>();
	public static List<POSHall> halls = new ArrayList<>();
	public static List<POSTable> tables = new ArrayList<>();
	public static List<POSFavouriteLine> favouriteItems = new ArrayList<>();
	public static List<POSReportDefinition> reportDefintions;
	public static Map<POSDocumentType, AbsPOSSales> lastScreensDocs = new HashMap<>();
	public static Map<String, String> fieldAllowedValues = new ConcurrentHashMap<>();
	public static PosDefaultsTemplate defaultsTemplate;
	public static POSIdleMonitor lastIdleMonitor;
	public static Node idleMonitorNode;
	public static Thread.UncaughtExceptionHandler uncaughtExceptionsHandler = (thread, e) -> POSLogger.error(e);
	public static boolean disablePrinting;
	public static boolean showIds;
	public static boolean forceResendAllDocs;
	public static boolean addTrayIcon;
	public static boolean generatingDataModel;

	private static Language currentLang;
	private static NodeOrientation orientation;
	private static final Map<Language, Map<String, String>> translations = new ConcurrentHashMap<>();

	private static POSRegistery mainRegister;
	private static final Map<String, POSRegistery> registers = new ConcurrentHashMap<>();
	private static DTOPOSConfiguration posConfig;
	private static DTOGlobalConfig globalConfig;
	private static DTOSupplyChainConfigurations supplyChainConfig;
	private static DTOTaxPlan posConfigTaxPlan;
	private static final Map<UUID, Optional<DTOTaxPlan>> itemsTaxPlans = new ConcurrentHashMap<>();
	private static POSExtraFilter extraFilters;
	private static boolean extraFiltersRead;
	private static POSPaymentMethodsSettings paymentMethodsSettings;
	private static boolean paymentMethodsSettingsRead;
	private static List<POSDepreciationReason> depreciationReasons;
	private static final Map<UUID, Optional<PosItemAdditionalItems>> additionalItems = new ConcurrentHashMap<>();
	private static final Map<Pair<List<UUID>, Boolean>, List<POSLiteMasterFile>> cachedFavourites = new ConcurrentHashMap<>();
	private static final Map<Pair<List<UUID>, Boolean>, Boolean> cachedFavouritesWithChildren = new ConcurrentHashMap<>();
	private static final Map<Class<?>, String> entityTypes = new ConcurrentHashMap<>();
	private static final int MAX_CACHED_OBJECTS = 5000;
	private static final int COUPON_CODE_LENGTH = 10;
	private static final int DEFAULT_TIMES_FOR_RESENDING = 5;

	/**
	 * Translates an id into the current language and fills {0}, {1}... with the arguments. Overrides
	 * stored in the database win over the shipped texts; an unknown id is shown as it is. While
	 * showIds is on, the id itself is returned so a user can see which id a text comes from.
	 */
	public static String id(String textId, Object... args) {
		if (textId == null)
			return "";
		if (showIds)
			return textId;
		return format(translate(textId, getCurrentLang()), args);
	}

	/**
	 * Translates a field of an entity: the id "entityType.fieldId" is tried first, so a document can
	 * name a field its own way, then the plain field id.
	 */
	public static String id(Class<?> klass, String fieldId) {
		String entityType = calcEntityType(klass);
		if (ObjectChecker.isNotEmptyOrNull(entityType) && !showIds) {
			String qualified = entityType + "." + fieldId;
			String text = translate(qualified, getCurrentLang());
			if (!text.equals(qualified))
				return text;
		}
		return id(fieldId);
	}

	public static String idToArabic(String textId) {
		return translate(textId, Language.Arabic);
	}

	public static String idToEnglish(String textId) {
		return translate(textId, Language.English);
	}

	public static String translate(String textId) {
		return id(textId);
	}

	private static String translate(String textId, Language lang) {
		if (textId == null)
			return "";
		String text = null;
		// The overrides live in the local database, so they apply once it is open.
		List<DBTranslationResp> dbTranslations = new ArrayList<>();
		if (POSPersister.isInitialized())
			dbTranslations.addAll(POSTranslationOverriderUtil.calcDbTranslations());
		dbTranslations.sort(Comparator.comparingLong(DBTranslationResp::getOrder));
		for (DBTranslationResp dbTranslation : dbTranslations) {
			Map<String, String> texts = lang == Language.Arabic ? dbTranslation.getArabic() : dbTranslation.getEnglish();
			if (texts != null && texts.get(textId) != null) {
				text = texts.get(textId);
				break;
			}
		}
		if (text == null) {
			Map<String, String> shipped = translations.get(lang);
			if (shipped != null)
				text = shipped.get(textId);
		}
		if (text == null)
			text = textId;
		for (DBTranslationResp dbTranslation : dbTranslations) {
			if (dbTranslation.getReplacements() == null)
				continue;
			for (Map.Entry<String, String> replacement : dbTranslation.getReplacements().entrySet())
				text = text.replace(replacement.getKey(), replacement.getValue());
		}
		return text;
	}

	private static String format(String text, Object... args) {
		if (args == null)
			return text;
		for (int i = 0; i < args.length; i++)
			text = text.replace("{" + i + "}", ObjectChecker.toStringOrEmpty(args[i]));
		return text;
	}

	/**
	 * Reads the shipped texts, translations/arabic.properties and translations/english.properties
	 * (UTF-8) on the classpath, and the overrides stored in the database. Missing files leave the
	 * ids untranslated.
	 */
	public static void loadTranslations() {
		loadTranslations(Language.Arabic, "translations/arabic.properties");
		loadTranslations(Language.English, "translations/english.properties");
		if (POSPersister.isInitialized())
			POSTranslationOverriderUtil.calcDbTranslations();
	}

	private static void loadTranslations(Language lang, String resource) {
		Map<String, String> texts = new ConcurrentHashMap<>();
		try (InputStream in = POSResourcesUtil.class.getClassLoader().getResourceAsStream(resource)) {
			if (in != null) {
				Properties properties = new Properties();
				try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
					properties.load(reader);
				}
				properties.forEach((k, v) -> texts.put(k.toString(), v.toString()));
			}
		} catch (IOException e) {
			POSLogger.error(e);
		}
		translations.put(lang, texts);
	}

	/** Arabic or English name of a record in the current language, the other one when empty. */
	public static String name(String name1, String name2) {
		if (isArabic())
			return ObjectChecker.toStringOrEmpty(ObjectChecker.getFirstNotEmptyObj(name1, name2));
		return ObjectChecker.toStringOrEmpty(ObjectChecker.getFirstNotEmptyObj(name2, name1));
	}

	public static Language getCurrentLang() {
		if (currentLang == null)
			currentLang = POSGeneralSettings.getDefaultLang();
		return currentLang;
	}

	public static boolean isArabic() {
		return getCurrentLang() == Language.Arabic;
	}

	public static NodeOrientation getOrientation() {
		if (orientation == null)
			orientation = isArabic() ? NodeOrientation.RIGHT_TO_LEFT : NodeOrientation.LEFT_TO_RIGHT;
		return orientation;
	}

	public static void setOrientation(NodeOrientation nodeOrientation) {
		orientation = nodeOrientation;
	}

	private static void setLanguage(Language lang) {
		currentLang = lang;
		orientation = lang == Language.Arabic ? NodeOrientation.RIGHT_TO_LEFT : NodeOrientation.LEFT_TO_RIGHT;
		ServiceLoginProvider.setLanguage(lang);
	}

	/** Switches between Arabic and English and redraws the given screen in the new language. */
	public static void changeLanguage(IHasToolBar screen) {
		setLanguage(isArabic() ? Language.English : Language.Arabic);
		refreshScreen(screen);
	}

	public static void systemToArabic(IHasToolBar screen) {
		setLanguage(Language.Arabic);
		refreshScreen(screen);
	}

	public static void systemToEnglish(IHasToolBar screen) {
		setLanguage(Language.English);
		refreshScreen(screen);
	}

	/** Uses the logged-in user's preferred language, or the default language of the settings file. */
	public static void applyCurrentUserLanguage() {
		POSUser user = currentSetting == null ? null : currentSetting.getCurrentUser();
		Language preferred = user == null ? null : user.getPreferredLanguage();
		setLanguage(preferred != null ? preferred : POSGeneralSettings.getDefaultLang());
	}

	public static void applyCurrentUserLanguage(IHasToolBar screen) {
		Language before = getCurrentLang();
		applyCurrentUserLanguage();
		if (before != getCurrentLang())
			refreshScreen(screen);
	}

	private static void refreshScreen(IHasToolBar screen) {
		if (screen == null)
			return;
		screen.updateLabeledControllersText();
		screen.updateTableColumnsTitle();
		Node pane = screen.fetchPane();
		if (pane != null) {
			BorderPaneCreator.refresh(pane);
			pane.setNodeOrientation(getOrientation());
			if (pane.getScene() != null)
				pane.getScene().setNodeOrientation(getOrientation());
		}
	}

	/** Aligns the text of labels and fields towards the reading direction of the current language. */
	public static void alignLabels(Node... nodes) {
		Pos alignment = isArabic() ? Pos.CENTER_RIGHT : Pos.CENTER_LEFT;
		for (Node node : nodes) {
			if (node instanceof Labeled labeled) {
				labeled.setAlignment(alignment);
				labeled.setMaxWidth(Double.MAX_VALUE);
			} else if (node instanceof TextField field) {
				field.setAlignment(alignment);
			}
		}
	}

	public static boolean isSmallScreen() {
		javafx.geometry.Rectangle2D bounds = javafx.stage.Screen.getPrimary().getVisualBounds();
		return bounds.getWidth() < 1280 || bounds.getHeight() < 720;
	}

	public static Stage fetchCurrentScreenStage() {
		if (currentScreen == null)
			return PosEntryPoint.primaryStage;
		Stage stage = currentScreen.fetchStage();
		return stage != null ? stage : PosEntryPoint.primaryStage;
	}

	/** Loads an image shipped on the classpath; null when it is missing. */
	public static Image loadImageFromResources(String name) {
		try (InputStream in = POSResourcesUtil.class.getClassLoader().getResourceAsStream(name)) {
			return in == null ? null : new Image(in);
		} catch (IOException e) {
			POSLogger.error(e);
			return null;
		}
	}

	public static Image loadImageFromResources(String name, double width, double height, boolean preserveRatio,
			boolean smooth) {
		try (InputStream in = POSResourcesUtil.class.getClassLoader().getResourceAsStream(name)) {
			return in == null ? null : new Image(in, width, height, preserveRatio, smooth);
		} catch (IOException e) {
			POSLogger.error(e);
			return null;
		}
	}

	/** Item images are shown only when switched on, the GUI server is known and the config allows them. */
	public static boolean getUseItemsImage() {
		return POSGeneralSettings.getUseImages() && ObjectChecker.isNotEmptyOrNull(POSGeneralSettings.getGuiServerURL())
				&& ObjectChecker.isFalseOrNull(fetchPOSConfig().getDonotUseItemsImage());
	}

	/** Deletes every stored image file of the record (all sizes), so it is downloaded again. */
	public static void deleteOldImg(UUID id) {
		if (id == null)
			return;
		File[] files = new File(POSGeneralSettings.getImagesFolderPath())
				.listFiles((dir, fileName) -> fileName.startsWith(id.toString()));
		if (files == null)
			return;
		for (File file : files) {
			if (!file.delete())
				NaMaLogger.info("Could not delete image " + file.getAbsolutePath());
		}
	}

	/** The register named by registerycode in nama.properties; null until it is loaded. */
	public static POSRegistery fetchMainRegister() {
		if (mainRegister != null)
			return mainRegister;
		if (!POSPersister.isInitialized())
			return null;
		mainRegister = POSPersister.findByCode(POSRegistery.class, POSGeneralSettings.getRegisterCode());
		return mainRegister;
	}

	public static POSRegistery fetchRegister(boolean reload) {
		if (reload)
			mainRegister = null;
		return fetchMainRegister();
	}

	/** An active register that is not blocked from use, by id. */
	public static POSRegistery fetchRegister(String registerId) {
		if (ObjectChecker.isEmptyOrNull(registerId))
			return null;
		POSRegistery register = registers.get(registerId);
		if (register == null) {
			register = POSPersister.findByID(POSRegistery.class, registerId);
			if (register != null)
				registers.put(registerId, register);
		}
		if (register == null || ObjectChecker.isTrue(register.getInActive()) || ObjectChecker.isTrue(register.getPreventUsage()))
			return null;
		return register;
	}

	public static POSRegistery fetchRegister(UUID registerId) {
		return registerId == null ? null : fetchRegister(registerId.toString());
	}

	/** A register by id whether or not it is active, as documents of any register may be read. */
	public static POSRegistery fetchRegisterIgnoringInActiveAndPreventUsage(UUID registerId) {
		if (registerId == null)
			return null;
		return POSPersister.findByID(POSRegistery.class, registerId);
	}

	public static POSRegistery fetchRegisterIgnoringInActiveAndPreventUsage(String registerId) {
		if (ObjectChecker.isEmptyOrNull(registerId))
			return null;
		return POSPersister.findByID(POSRegistery.class, registerId);
	}

	public static UUID fetchRegisterId() {
		POSRegistery register = fetchMainRegister();
		return register == null ? null : register.getId();
	}

	public static POSGenericDims fetchRegisterDims() {
		POSRegistery register = fetchMainRegister();
		if (register == null || register.getGenericDims() == null)
			return new POSGenericDims();
		return register.getGenericDims().cloneData();
	}

	public static POSWarehouse fetchRegisterWarehouse() {
		POSRegistery register = fetchMainRegister();
		return register == null ? null : register.getWarehouse();
	}

	public static void clearRegisteryCache() {
		mainRegister = null;
		registers.clear();
	}

	/**
	 * Rebuilds what is cached from the register and its settings: currencies, payment methods,
	 * halls and tables, and the favourite items.
	 */
	public static void cacheRegisterConfigFields() {
		POSRegistery register = fetchMainRegister();
		if (register == null)
			return;
		register.cacheRegisteryFields();
		favouriteItems = POSDataReaderUtil.readFavouriteItems(register);
		clearCachedFavourites();
	}

	public static PosDefaultsTemplate fetchTemplate() {
		if (defaultsTemplate == null) {
			POSRegistery register = fetchMainRegister();
			defaultsTemplate = register == null ? null : register.getDefaultsTemplate();
		}
		return defaultsTemplate;
	}

	public static PosDefaultsTemplate fetchTemplate(String registerId) {
		POSRegistery register = fetchRegister(registerId);
		return register == null ? null : register.getDefaultsTemplate();
	}

	public static POSExtraFilter fetchExtraFilters() {
		if (!extraFiltersRead) {
			POSRegistery register = fetchMainRegister();
			extraFilters = register == null ? null : register.getExtraFilters();
			extraFiltersRead = true;
		}
		return extraFilters;
	}

	public static void resetExtraFilters() {
		extraFilters = null;
		extraFiltersRead = false;
	}

	public static POSPaymentMethodsSettings fetchPaymentMethodsSettings() {
		if (!paymentMethodsSettingsRead) {
			POSRegistery register = fetchMainRegister();
			UUID settingsId = register == null ? null : register.getPaymentMethodsSettings();
			paymentMethodsSettings = settingsId == null ? null : POSPersister.findByID(POSPaymentMethodsSettings.class, settingsId);
			paymentMethodsSettingsRead = true;
		}
		return paymentMethodsSettings;
	}

	public static void resetPaymentMethodsSettings() {
		paymentMethodsSettings = null;
		paymentMethodsSettingsRead = false;
	}

	/** The register's invoice classification, used when a document names none. */
	public static POSInvoiceClassification calcInvoiceClassification(POSRegistery register) {
		if (register != null && register.getInvoiceClassification() != null)
			return register.getInvoiceClassification();
		EntityReferenceData configClassification = fetchPOSConfig().getInvoiceClassification();
		if (configClassification == null || ObjectChecker.isEmptyOrNull(configClassification.getId()))
			return null;
		return POSPersister.findByID(POSInvoiceClassification.class, configClassification.getId());
	}

	/** True when both references are empty or both point at the same record. */
	public static boolean fileMatched(POSMasterFile<?> file, EntityReferenceData reference) {
		UUID fileId = file == null ? null : file.getId();
		UUID referenceId = reference == null || ObjectChecker.isEmptyOrNull(reference.getId()) ? null
				: ServerStringUtils.strToUUID(reference.getId());
		return Objects.equals(fileId, referenceId);
	}

	public static DTOPOSConfiguration fetchPOSConfig() {
		if (posConfig == null) {
			posConfig = unmarshal(DTOPOSConfiguration.class, currentSetting == null ? null : currentSetting.getPosConfigXML());
			if (posConfig == null)
				return new DTOPOSConfiguration();
		}
		return posConfig;
	}

	public static DTOGlobalConfig fetchGlobalConfig() {
		if (globalConfig == null) {
			globalConfig = unmarshal(DTOGlobalConfig.class, currentSetting == null ? null : currentSetting.getGlobalConfigXML());
			if (globalConfig == null)
				return new DTOGlobalConfig();
		}
		return globalConfig;
	}

	public static DTOSupplyChainConfigurations fetchSupplyChainConfig() {
		if (supplyChainConfig == null) {
			supplyChainConfig = unmarshal(DTOSupplyChainConfigurations.class,
					currentSetting == null ? null : currentSetting.getScConfigXML());
			if (supplyChainConfig == null)
				return new DTOSupplyChainConfigurations();
		}
		return supplyChainConfig;
	}

	@SuppressWarnings("unchecked")
	private static <T> T unmarshal(Class<T> klass, String xml) {
		if (ObjectChecker.isEmptyOrNull(xml))
			return null;
		try {
			return (T) SimpleXMLMarshaller.getInstance().unmarshal(klass, xml);
		} catch (Exception e) {
			POSLogger.error(e);
			return null;
		}
	}

	public static void updatePOSConfig(String xml) {
		fetchConfiguration().setPosConfigXML(xml);
		POSPersister.saveOrUpdate(currentSetting);
		posConfig = null;
		clearPosConfigTaxPlan();
	}

	public static void updateGlobalConfig(String xml) {
		fetchConfiguration().setGlobalConfigXML(xml);
		POSPersister.saveOrUpdate(currentSetting);
		globalConfig = null;
	}

	public static void updateSupplyChainConfig(String xml) {
		fetchConfiguration().setScConfigXML(xml);
		POSPersister.saveOrUpdate(currentSetting);
		supplyChainConfig = null;
	}

	private static POSSettingsInfo fetchConfiguration() {
		if (currentSetting == null)
			currentSetting = POSSettingsInfo.fetchConfiguration();
		if (currentSetting == null) {
			currentSetting = new POSSettingsInfo("Configurations");
		}
		return currentSetting;
	}

	public static DTOPOSConditionGroup fetchConfigConditionGroup() {
		DTOPOSConditionGroup group = fetchPOSConfig().getConditionGroup();
		return group == null ? new DTOPOSConditionGroup() : group;
	}

	/** The tax plan of the POS configuration, read once from the local tax plans. */
	public static DTOTaxPlan fetchPosConfigDtoTaxPlan() {
		if (posConfigTaxPlan == null && fetchPOSConfig().getTaxPlan() != null) {
			POSTaxPlan taxPlan = POSPersister.findByID(POSTaxPlan.class, fetchPOSConfig().getTaxPlan().getId());
			posConfigTaxPlan = taxPlan == null ? null : taxPlan.fetchFullDTO();
		}
		return posConfigTaxPlan;
	}

	public static void clearPosConfigTaxPlan() {
		posConfigTaxPlan = null;
	}

	/** The tax plan set on the item, cached per item; null when the item has none. */
	public static DTOTaxPlan fetchItemDtoTaxPlanFrom(POSItem item) {
		if (item == null || item.getId() == null)
			return null;
		return itemsTaxPlans.computeIfAbsent(item.getId(), id -> {
			POSTaxPlan taxPlan = item.getTaxPlan();
			return Optional.ofNullable(taxPlan == null ? null : taxPlan.fetchFullDTO());
		}).orElse(null);
	}

	public static void removeItemFromTaxPlanCache(UUID itemId) {
		if (itemId != null)
			itemsTaxPlans.remove(itemId);
	}

	/** True when the main register stops taxes. */
	public static boolean registerStopsTaxes() {
		POSRegistery register = fetchMainRegister();
		return register != null && ObjectChecker.isTrue(register.getStopTaxes());
	}

	public static Boolean fillSalesManInDetails() {
		return fetchPOSConfig().getFillSalesManInDetails();
	}

	public static int couponCodeLength() {
		return COUPON_CODE_LENGTH;
	}

	/** How many times a failed document is sent again; unlimited while a full resend is forced. */
	public static Integer fetchNumberOfTimesForResending() {
		if (forceResendAllDocs)
			return Integer.MAX_VALUE;
		Integer times = fetchPOSConfig().getNumberOfTimesForResending();
		return ObjectChecker.isEmptyOrZero(times) ? DEFAULT_TIMES_FOR_RESENDING : times;
	}

	/** The distinct types of the generic references held locally. */
	@SuppressWarnings("unchecked")
	public static List<String> fetchPosGenRef() {
		List<String> types = new ArrayList<>();
		for (Object type : POSPersister.searchFor("select distinct g.type from POSGenReference g where g.type is not null"))
			types.add(type.toString());
		return types;
	}

	public static List<POSDepreciationReason> fetchDepreciationReasons() {
		if (depreciationReasons == null)
			depreciationReasons = POSPersister.listAll(POSDepreciationReason.class);
		return depreciationReasons == null ? new ArrayList<>() : depreciationReasons;
	}

	public static void clearDepreciationReasons() {
		depreciationReasons = null;
	}

	public static PosItemAdditionalItems fetchAdditionalItemsForItem(POSItem item) {
		if (item == null || item.getId() == null)
			return null;
		return additionalItems.computeIfAbsent(item.getId(), id -> {
			List<?> found = POSPersister.searchFor("from PosItemAdditionalItems where basicItemID = :id",
					POSPersister.params("id", id));
			return Optional.ofNullable(ObjectChecker.isEmptyOrNull(found) ? null : (PosItemAdditionalItems) found.get(0));
		}).orElse(null);
	}

	public static void clearAdditionalItemsMap() {
		additionalItems.clear();
	}

	/**
	 * The allowed values of a field, comma separated. Kept per entity type and field; read from the
	 * local store first, then from the server, whose answer is stored.
	 */
	public static String readFieldsAllowedValues(String entityType, String fieldId) {
		String key = entityType + "." + fieldId;
		String cached = fieldAllowedValues.get(key);
		if (cached != null)
			return cached;
		List<?> found = POSPersister.searchFor("from PosFieldAllowedValues where entityType = :type and fieldId = :field",
				POSPersister.params("type", entityType, "field", fieldId));
		String values = "";
		if (ObjectChecker.isNotEmptyOrNull(found)) {
			values = ObjectChecker.toStringOrEmpty(((PosFieldAllowedValues) found.get(0)).getAllowedValues());
		}
		fieldAllowedValues.put(key, values);
		return values;
	}

	public static void cacheFieldsAllowedValues() {
		List<PosFieldAllowedValues> all = POSPersister.listAll(PosFieldAllowedValues.class);
		if (all == null)
			return;
		for (PosFieldAllowedValues values : all)
			fieldAllowedValues.put(values.getEntityType() + "." + values.getFieldId(),
					ObjectChecker.toStringOrEmpty(values.getAllowedValues()));
	}

	/** The entity type name of a POS class, as its records report it; null for other classes. */
	public static String calcEntityType(Class<?> klass) {
		if (klass == null || !POSMasterFile.class.isAssignableFrom(klass)
				|| java.lang.reflect.Modifier.isAbstract(klass.getModifiers()))
			return null;
		String cached = entityTypes.get(klass);
		if (cached != null)
			return cached;
		try {
			String type = ((POSMasterFile<?>) klass.getDeclaredConstructor().newInstance()).calcNamaEntityType();
			if (type != null)
				entityTypes.put(klass, type);
			return type;
		} catch (ReflectiveOperationException | RuntimeException e) {
			return null;
		}
	}

	/** The newest opening of the main register's shift that no closing refers to yet. */
	public static POSShiftOpen fetchLastOpenShift() {
		return fetchLastOpenShift(fetchMainRegister());
	}

	@SuppressWarnings("unchecked")
	public static POSShiftOpen fetchLastOpenShift(POSRegistery register) {
		if (register == null)
			return null;
		List<POSShiftOpen> shifts = (List<POSShiftOpen>) POSPersister.searchFor(
				"from POSShiftOpen o where o.registery.id = :registerId and not exists "
						+ "(select c.id from POSShiftClose c where c.shiftOpenId = o.id) order by o.creationDate desc",
				POSPersister.params("registerId", register.getId()));
		return ObjectChecker.isEmptyOrNull(shifts) ? null : shifts.get(0);
	}

	public static POSShiftClose fetchLastCloseShift() {
		return fetchLastCloseShift(fetchMainRegister());
	}

	@SuppressWarnings("unchecked")
	public static POSShiftClose fetchLastCloseShift(POSRegistery register) {
		if (register == null)
			return null;
		List<POSShiftClose> shifts = (List<POSShiftClose>) POSPersister.searchFor(
				"from POSShiftClose c where c.registery.id = :registerId order by c.creationDate desc",
				POSPersister.params("registerId", register.getId()));
		return ObjectChecker.isEmptyOrNull(shifts) ? null : shifts.get(0);
	}

	@SuppressWarnings("unchecked")
	public static PosTableEntry fetchTableBusyEntry(POSTable table) {
		if (table == null)
			return null;
		List<PosTableEntry> entries = (List<PosTableEntry>) POSPersister.searchFor(
				"from PosTableEntry where posTable.id = :tableId and busyTable = :busy",
				POSPersister.params("tableId", table.getId(), "busy", true));
		return ObjectChecker.isEmptyOrNull(entries) ? null : entries.get(0);
	}

	/** A reservation of the table that overlaps the given period; null when either end is missing. */
	@SuppressWarnings("unchecked")
	public static PosTableEntry fetchTableReservedEntry(POSTable table, Date from, Date to) {
		if (table == null || from == null || to == null)
			return null;
		List<PosTableEntry> entries = (List<PosTableEntry>) POSPersister.searchFor(
				"from PosTableEntry where posTable.id = :tableId and (busyTable is null or busyTable = false)"
						+ " and reservationFrom < :to and reservationTo > :from",
				POSPersister.params("tableId", table.getId(), "from", from, "to", to));
		return ObjectChecker.isEmptyOrNull(entries) ? null : entries.get(0);
	}

	/**
	 * Rate of the currency against the register's currency on the date: 1 for the register's own
	 * currency, otherwise the sell rate of the newest exchange-rate line valid on that date, the line
	 * with the best type priority first.
	 */
	@SuppressWarnings("unchecked")
	public static BigDecimal getCurrencyRate(POSCurrency currency, Date date) {
		POSRegistery register = fetchMainRegister();
		POSCurrency registerCurrency = register == null ? null : register.fetchCurrency();
		if (currency == null || (registerCurrency != null && Objects.equals(registerCurrency.getId(), currency.getId())))
			return BigDecimal.ONE;
		Date onDate = date == null ? new Date() : date;
		List<POSExchangeRateLine> lines = (List<POSExchangeRateLine>) POSPersister.searchFor(
				"from POSExchangeRateLine l where l.currency.id = :currencyId and (l.date is null or l.date <= :date)"
						+ " and (l.startDate is null or l.startDate <= :date) and (l.endDate is null or l.endDate >= :date)"
						+ " order by l.date desc",
				POSPersister.params("currencyId", currency.getId(), "date", onDate));
		if (ObjectChecker.isEmptyOrNull(lines))
			return BigDecimal.ONE;
		POSExchangeRateLine best = lines.stream().min(Comparator.comparingInt(POSExchangeRateLine::typePriority)).get();
		BigDecimal rate = ObjectChecker.getFirstNotEmptyOrZero(best.getSell(), best.getBuy());
		return ObjectChecker.isEmptyOrZero(rate) ? BigDecimal.ONE : rate;
	}

	public static LocalDate toLocalDate(Date date) {
		if (date == null)
			return null;
		if (date instanceof java.sql.Date sqlDate)
			return sqlDate.toLocalDate();
		return date.toInstant().atZone(ZoneId.systemDefault()).toLocalDate();
	}

	/** Stamps a document with the current date and time before it is saved. */
	public static void updateDocDateAndTime(IPOSHasDateAndTime doc) {
		if (doc == null)
			return;
		Date now = new Date();
		doc.updateDate(now);
		doc.updateTime(now);
	}

	public static List<POSLiteMasterFile> getCachedFavourites(Pair<List<UUID>, Boolean> key) {
		return key == null ? null : cachedFavourites.get(key);
	}

	public static Boolean getCachedFavouritesWithChildren(Pair<List<UUID>, Boolean> key) {
		return key == null ? null : cachedFavouritesWithChildren.get(key);
	}

	/** Keeps the records and/or the has-children answer of one favourites level; nulls are not kept. */
	public static void addCachedFavourites(Pair<List<UUID>, Boolean> key, List<POSLiteMasterFile> records,
			Boolean hasNoChildren) {
		if (key == null)
			return;
		if (records != null)
			cachedFavourites.put(key, records);
		if (hasNoChildren != null)
			cachedFavouritesWithChildren.put(key, !hasNoChildren);
	}

	public static void clearCachedFavourites() {
		cachedFavourites.clear();
		cachedFavouritesWithChildren.clear();
	}

	/** Marks a cached price as just used, so it is the last to be dropped. */
	public static void updatePosCachedObjDate(IPOSCachedObject cachedObject) {
		if (cachedObject == null)
			return;
		cachedObject.setLastUsageDate(new Date());
	}

	/** When too many prices are cached, forgets the least recently used half of them. */
	public static void clearSomeCachedObjectsIfNeeded() {
		Map<String, PosPriceCachedObject> entries = POSPricesCachingUtil.priceEntries;
		if (entries.size() <= MAX_CACHED_OBJECTS)
			return;
		List<Map.Entry<String, PosPriceCachedObject>> byUsage = new ArrayList<>(entries.entrySet());
		byUsage.sort(Comparator.comparing(
				e -> e.getValue().getLastUsageDate() == null ? new Date(0) : e.getValue().getLastUsageDate()));
		byUsage.subList(0, byUsage.size() / 2).forEach(e -> entries.remove(e.getKey()));
	}

	/** True when no document of any sent type waits to be sent. */
	public static boolean noDataToSend() {
		List<Class<? extends POSMasterFile>> sentTypes = List.<Class<? extends POSMasterFile>>of(POSSalesInvoice.class, POSSalesReturn.class,
				POSSalesReplacement.class, POSStockTransferReq.class, POSPaymentToRegistery.class,
				POSReceiptFromRegistery.class, POSShiftOpen.class, POSShiftClose.class, POSCustomer.class,
				POSCreditNote.class, POSOrderReservation.class, POSStockReceipt.class, POSScrapDoc.class,
				POSShortfallsDoc.class, com.alrito.pos.domain.entities.POSInventory.class);
		for (Class<? extends POSMasterFile> type : sentTypes) {
			if (POSDataWriterUtil.countDocsToSend(type).signum() > 0)
				return false;
		}
		return true;
	}

	/** The release of this program, from the jar manifest, or "dev" when run from classes. */
	public static String calcAppVersion() {
		String version = PosEntryPoint.class.getPackage().getImplementationVersion();
		return ObjectChecker.isEmptyOrNull(version) ? "dev" : version;
	}

	/**
	 * Compares the server's release with this one: positive when the server is newer, negative when
	 * it is older, 0 when equal or when either release is unknown: the server did not tell its release
	 * (the configuration answer carries it as serverRelease), or this one runs from classes ("dev").
	 */
	public static int isTheSameVersionAsServer() {
		String serverVersion = fetchPOSConfig().getServerRelease();
		if (ObjectChecker.isEmptyOrNull(serverVersion) || "dev".equals(calcAppVersion()))
			return 0;
		return compareVersions(serverVersion, calcAppVersion());
	}

	private static int compareVersions(String first, String second) {
		String[] a = first.split("[.\\-_]");
		String[] b = second.split("[.\\-_]");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			String x = i < a.length ? a[i] : "0";
			String y = i < b.length ? b[i] : "0";
			int result;
			if (x.matches("\\d+") && y.matches("\\d+"))
				result = new BigDecimal(x).compareTo(new BigDecimal(y));
			else
				result = x.compareTo(y);
			if (result != 0)
				return result;
		}
		return 0;
	}

	/**
	 * A server answer this release cannot read (an unknown class, field or member) means the
	 * program and the server are of different versions; the user is told so.
	 */
	public static void checkIfIncompatibleVersionWithNama(Throwable e) {
		for (Throwable cause = e; cause != null; cause = cause.getCause()) {
			if (cause instanceof LinkageError || cause instanceof ClassNotFoundException
					|| ObjectChecker.toStringOrEmpty(cause.getMessage()).contains("Unrecognized field")) {
				String message = id("POS version is not compatible with the server version, please upgrade");
				NaMaLogger.error(message);
				if (POSPreLoader.instance != null)
					POSPreLoader.instance.updateErrorsLabel(message);
				return;
			}
			if (cause.getCause() == cause)
				return;
		}
	}

	/** Shows the error on the splash screen, then ends the program after a few seconds. */
	public static void errorAndWaitThenExit(String message) {
		NaMaLogger.error(message);
		if (POSPreLoader.instance != null)
			POSPreLoader.instance.updateErrorsLabel(message);
		Thread exitThread = new Thread(() -> {
			try {
				Thread.sleep(10_000);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
			Platform.exit();
			System.exit(1);
		}, "error-exit");
		exitThread.setDaemon(true);
		exitThread.start();
	}

	private static final File HS_ERR_MARKER = new File("hs_err_checked");

	/** True when the JVM wrote a crash file (hs_err_pid*.log) since the last check. */
	public static boolean checkIfNewHSErrFilesExist() {
		long lastCheck = HS_ERR_MARKER.exists() ? HS_ERR_MARKER.lastModified() : 0;
		File[] files = new File(".").listFiles((dir, name) -> name.startsWith("hs_err_pid") && name.endsWith(".log"));
		boolean found = false;
		if (files != null) {
			for (File file : files)
				found |= file.lastModified() > lastCheck;
		}
		try {
			if (!HS_ERR_MARKER.createNewFile())
				HS_ERR_MARKER.setLastModified(System.currentTimeMillis());
		} catch (IOException e) {
			POSLogger.error(e);
		}
		return found;
	}

	/** Writes the memory use and the stack of every thread to a file and opens it, without waiting for the opening. */
	public static void genMemoryAndThreadDump() throws IOException {
		StringBuilder dump = new StringBuilder();
		Runtime runtime = Runtime.getRuntime();
		dump.append("Memory: used ").append((runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024))
				.append(" MB, total ").append(runtime.totalMemory() / (1024 * 1024)).append(" MB, max ")
				.append(runtime.maxMemory() / (1024 * 1024)).append(" MB\n\n");
		for (ThreadInfo info : ManagementFactory.getThreadMXBean().dumpAllThreads(true, true))
			dump.append(info.toString());
		File file = new File("threadDump_" + new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".txt");
		Files.writeString(file.toPath(), dump.toString(), StandardCharsets.UTF_8);
		if (!Desktop.isDesktopSupported())
			throw new IOException("No desktop to open " + file.getAbsolutePath());
		// On the JavaFX thread the desktop's open can wait for good, so it runs on a thread of its own.
		Thread opener = new Thread(() -> {
			try {
				Desktop.getDesktop().open(file);
			} catch (IOException e) {
				POSLogger.error(e);
			}
		});
		opener.setDaemon(true);
		opener.start();
	}

	public static String safeGetValue(String value) {
		return value == null ? "" : value;
	}

	public static BigDecimal safeGetValue(BigDecimal value) {
		return value == null ? BigDecimal.ZERO : value;
	}

	public static Integer safeGetValue(Integer value) {
		return value == null ? 0 : value;
	}

	public static Boolean safeGetValue(Boolean value) {
		return value != null && value;
	}
}
