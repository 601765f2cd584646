/*
 * Pulls master-data changes queued on the server into the local POS database and keeps a rolling
 * activity log for the status bar. The regular loop runs loadData or loadDataFromQueue, which
 * calls internalReadData. That method builds a read request from the stored lastReadDate, fetches
 * responses through callReadQueueWS, and hands them to applyReadResponses, which maps each entity
 * type to a local class, creates, updates or deletes the row, and advances lastReadDate.
 * syncSelectedTypes reuses the same request and apply steps to page through chosen types without
 * moving lastReadDate. The statistics buffer, the last single response and the type map are static
 * state shared by these paths; the remaining methods build favourite item lists and notifications
 * and cache report definitions.
 */
package com.alrito.pos.util;

import com.alrito.common.Pair;
import com.alrito.common.ResultDTO;
import com.alrito.common.constants.NaMaErrors;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.contracts.common.dtos.requests.ListApprovalsRequest;
import com.alrito.contracts.common.dtos.requests.SendListRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.modules.commonbasic.contracts.entities.DTOConfigEntry;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOUserNotification;
import com.alrito.modules.namapos.contracts.common.DTOAggrPOSReadQueueResp;
import com.alrito.modules.namapos.contracts.common.DTOPOSCompressedReadResp;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadMsg;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadQueueRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadQueueResponse;
import com.alrito.namacontrols.POSErrorAndInfoMessagesUtil;
import com.alrito.pos.application.POSJDBCQueryRunner;
import com.alrito.pos.application.POSPersister;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.POSSavable;
import com.alrito.pos.application.PosScene;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.POSPaymentMethod;
import com.alrito.pos.domain.POSPaymentToRegistery;
import com.alrito.pos.domain.POSReceiptFromRegistery;
import com.alrito.pos.domain.PosMobileUISettings;
import com.alrito.pos.domain.PosUISettings;
import com.alrito.pos.domain.details.POSFavouriteLine;
import com.alrito.pos.domain.entities.POSAlias;
import com.alrito.pos.domain.entities.POSAnalysisset;
import com.alrito.pos.domain.entities.POSBranch;
import com.alrito.pos.domain.entities.POSCreditNote;
import com.alrito.pos.domain.entities.POSCurrency;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSCustomerCategory;
import com.alrito.pos.domain.entities.POSCustomerClass;
import com.alrito.pos.domain.entities.POSCustomerClass2;
import com.alrito.pos.domain.entities.POSCustomerPhoneCountryCodes;
import com.alrito.pos.domain.entities.POSDBUpdateStatement;
import com.alrito.pos.domain.entities.POSDepartment;
import com.alrito.pos.domain.entities.POSDepreciationReason;
import com.alrito.pos.domain.entities.POSDiscountCoupon;
import com.alrito.pos.domain.entities.POSEmployee;
import com.alrito.pos.domain.entities.POSExchangeRate;
import com.alrito.pos.domain.entities.POSExtraFilter;
import com.alrito.pos.domain.entities.POSFreeItemGroup;
import com.alrito.pos.domain.entities.POSGenReference;
import com.alrito.pos.domain.entities.POSGenericReferenceOverrider;
import com.alrito.pos.domain.entities.POSHall;
import com.alrito.pos.domain.entities.POSHasUpdateDataWithSession;
import com.alrito.pos.domain.entities.POSInternalMessage;
import com.alrito.pos.domain.entities.POSInventory;
import com.alrito.pos.domain.entities.POSInvoiceClassification;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSItemBarcodeParser;
import com.alrito.pos.domain.entities.POSItemBrand;
import com.alrito.pos.domain.entities.POSItemCategory;
import com.alrito.pos.domain.entities.POSItemClass1;
import com.alrito.pos.domain.entities.POSItemClass10;
import com.alrito.pos.domain.entities.POSItemClass2;
import com.alrito.pos.domain.entities.POSItemClass3;
import com.alrito.pos.domain.entities.POSItemClass4;
import com.alrito.pos.domain.entities.POSItemClass5;
import com.alrito.pos.domain.entities.POSItemClass6;
import com.alrito.pos.domain.entities.POSItemClass7;
import com.alrito.pos.domain.entities.POSItemClass8;
import com.alrito.pos.domain.entities.POSItemClass9;
import com.alrito.pos.domain.entities.POSItemColor;
import com.alrito.pos.domain.entities.POSItemConfig;
import com.alrito.pos.domain.entities.POSItemQtyUpdateConfig;
import com.alrito.pos.domain.entities.POSItemSection;
import com.alrito.pos.domain.entities.POSItemSize;
import com.alrito.pos.domain.entities.POSLegalEntity;
import com.alrito.pos.domain.entities.POSLocation;
import com.alrito.pos.domain.entities.POSNotification;
import com.alrito.pos.domain.entities.POSPaymentMethodsSettings;
import com.alrito.pos.domain.entities.POSPricingRange;
import com.alrito.pos.domain.entities.POSRegistery;
import com.alrito.pos.domain.entities.POSReportDefinition;
import com.alrito.pos.domain.entities.POSReturnReason;
import com.alrito.pos.domain.entities.POSRewardPointConfig;
import com.alrito.pos.domain.entities.POSSafeDeposite;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesOffers;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier1;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier2;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier3;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier4;
import com.alrito.pos.domain.entities.POSSalesPriceClassifier5;
import com.alrito.pos.domain.entities.POSSalesPriceList;
import com.alrito.pos.domain.entities.POSSalesReplacement;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSSavingSettings;
import com.alrito.pos.domain.entities.POSSector;
import com.alrito.pos.domain.entities.POSSecurity;
import com.alrito.pos.domain.entities.POSServiceChargeSettings;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSShiftClose;
import com.alrito.pos.domain.entities.POSShiftOpen;
import com.alrito.pos.domain.entities.POSStockTransferReq;
import com.alrito.pos.domain.entities.POSTable;
import com.alrito.pos.domain.entities.POSTaxPlan;
import com.alrito.pos.domain.entities.POSTranslationOverrider;
import com.alrito.pos.domain.entities.POSUnit;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.entities.POSUserFingerprint;
import com.alrito.pos.domain.entities.POSVendor;
import com.alrito.pos.domain.entities.POSWarehouse;
import com.alrito.pos.domain.entities.PosAddressRegion;
import com.alrito.pos.domain.entities.PosDefaultsTemplate;
import com.alrito.pos.domain.entities.PosDeliveryCost;
import com.alrito.pos.domain.entities.PosDocCategory;
import com.alrito.pos.domain.entities.PosItemAdditionalItems;
import com.alrito.pos.domain.entities.PosMinCharge;
import com.alrito.pos.domain.entities.PosPGWMethodGroup;
import com.alrito.pos.domain.entities.PosPaymentTerminal;
import com.alrito.pos.domain.entities.PosPoleDisplaySpecs;
import com.alrito.pos.domain.entities.PosRequiredFields;
import com.alrito.pos.domain.entities.PosRevisionFile;
import com.alrito.pos.domain.entities.Shortcuts;
import com.alrito.specialserialization.ObjectCreatorUtil;
import com.alrito.specialserialization.SimpleXMLMarshaller;

import java.io.IOException;
import java.io.InputStream;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import javafx.application.Platform;

import org.hibernate.Session;

public class POSDataReaderUtil {

	/**
	 * Rolling log of applied changes that is pushed to the status bar; every access synchronizes
	 * on the builder itself, and appendToCurrentStatistics trims it once it holds more than 100
	 * lines.
	 */
	private static final StringBuilder currentStatistics = new StringBuilder();

	private static final DateTimeFormatter DATE_FORMAT = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

	/**
	 * Entity id and onTime of the last response seen when a read returned exactly one response;
	 * isRepeatedRead compares against it and overwrites it on each single-response call.
	 */
	private static Pair<String, Date> lastReadSingleResponse;

	/**
	 * Time the last data transfer error dialog was shown; starting one day back lets the first
	 * error show unless the configured frequency exceeds a day.
	 */
	private static LocalDateTime lastTimeShowingDataTransferErrors = LocalDateTime.now().minusDays(1L);

	/**
	 * Lookup from server entity type names to local entity classes, built lazily by
	 * constructNamaWithPOSTypesMap and null until its first call.
	 */
	private static Map<String, Class> namaTypeWithPOSClass;

	/**
	 * Bounds for syncSelectedTypes: the most pages one sync may request, and the number of records
	 * asked for per page.
	 */
	private static final int INSTANT_SYNC_MAX_PAGES = 10_000;
	private static final int INSTANT_SYNC_PAGE_SIZE = 512;

	/**
	 * Reads the basic data set once. With no executor nothing is rescheduled, and because
	 * basicData is true, applyReadResponses does not advance lastReadDate.
	 */
	public static <T extends POSMasterFile, M extends MasterFileDTO> void loadBasicDataFromQueue() {
		loadDataFromQueue(null, null, true, false);
	}

	/**
	 * Reads public dimension data once; like the basic read it neither reschedules nor advances
	 * lastReadDate.
	 */
	public static <T extends POSMasterFile, M extends MasterFileDTO> void loadPublicDimsDataFromQueue() {
		loadDataFromQueue(null, null, false, true);
	}

	/**
	 * Entry for the regular read loop: both flags are false, so lastReadDate advances and the
	 * runner is scheduled again.
	 */
	public static <T extends POSMasterFile, M extends MasterFileDTO> void loadDataFromQueue(ScheduledExecutorService executor,
			POSDataReaderRunner posDataReaderRunner) {
		loadDataFromQueue(executor, posDataReaderRunner, false, false);
	}

	/**
	 * Runs one read and, for the regular loop only, schedules the next run; the rescheduling sits
	 * in finally so that an exception thrown by the read does not end the loop.
	 */
	public static void loadDataFromQueue(ScheduledExecutorService executor, POSDataReaderRunner posDataReaderRunner,
			boolean basicData, boolean readPublicDims) {
		int readRecords = 0;
		try {
			readRecords = internalReadData(basicData, readPublicDims);
		} finally {
			// Basic and public dimension reads are one-off, and a shut-down executor would reject
			// the task, so neither case reschedules.
			if (!basicData && !readPublicDims && executor != null && !executor.isShutdown()) {
				int delay = POSGeneralSettings.getDataReadTimeInMS();
				// A read that returned records uses the shorter delay so a backlog drains quickly;
				// an empty or failed read returns 0 and waits the normal interval.
				if (readRecords > 0) {
					delay = POSGeneralSettings.getFastDataReadTimeInMS();
				}
				executor.schedule(posDataReaderRunner, delay, TimeUnit.MILLISECONDS);
			}
		}
	}

	/**
	 * True only for a NaMaServiceExcepption whose fault info is present and carries
	 * AUTHENTICATION_ERROR; any other throwable, including null, gives false.
	 */
	public static boolean isAuthenticationError(Throwable e) {
		if (e instanceof NaMaServiceExcepption) {
			ResultDTO faultInfo = ((NaMaServiceExcepption) e).getFaultInfo();
			if (ObjectChecker.isNotEmptyOrNull(faultInfo)) {
				return ObjectChecker.areEqual(faultInfo.getErrorType(), NaMaErrors.AUTHENTICATION_ERROR);
			}
		}
		return false;
	}

	/**
	 * Returns how many responses the server sent, counting ones skipped as repeats or ones that
	 * failed to apply; returns 0 when the call failed or the queue was empty.
	 */
	public static int internalReadData(boolean basicData, boolean readPublicDims) {
		DTOPOSReadQueueRequest req = new DTOPOSReadQueueRequest();
		// The stored lastReadDate acts as the cursor, and the read count caps how many entries one
		// call asks for.
		req.setLastReadDate(POSResourcesUtil.currentSetting.getLastReadDate());
		req.setReadCount(POSGeneralSettings.getReadDataRecordsCount());
		req.setBasicData(basicData);
		req.setReadPublicDims(readPublicDims);
		List<DTOPOSReadQueueResponse> list = callReadQueueWS(createReadQueueRequest(req));
		if (ObjectChecker.isEmptyOrNull(list)) {
			return 0;
		}
		// Only the regular read advances lastReadDate and checks for repeats; basic and public
		// dimension reads leave the date as it is.
		applyReadResponses(list, !basicData && !readPublicDims, true);
		return list.size();
	}

	/**
	 * Adds the register code, app version and credentials to a read request. An API key is sent
	 * when one is configured; otherwise the login id is sent with a hash of the password.
	 */
	private static SendRequest<DTOPOSReadQueueRequest> createReadQueueRequest(DTOPOSReadQueueRequest req) {
		req.setRegisterCode(POSGeneralSettings.getRegisterCode());
		req.setCurrentRelease(POSResourcesUtil.calcAppVersion());
		SendRequest<DTOPOSReadQueueRequest> request = new SendRequest<>(req);
		if (ObjectChecker.isNotEmptyOrNull(POSGeneralSettings.getAPIKey())) {
			request.setApiKey(POSGeneralSettings.getAPIKey());
		} else {
			request.setLoginId(POSGeneralSettings.getLoginID());
			request.setPasswordHash(ServerStringUtils.hash(POSGeneralSettings.getLoginPassword()));
		}
		return request;
	}

	/**
	 * Fetches queue responses through the compressed call unless the read-using-old-ws property is
	 * true. Every failure becomes an empty list, so callers treat it like an empty queue; an
	 * authentication error also shows a notification asking the user to update the password.
	 */
	private static List<DTOPOSReadQueueResponse> callReadQueueWS(SendRequest<DTOPOSReadQueueRequest> request) {
		try {
			if (ObjectChecker.isFalseOrNull(POSGeneralSettings.getPropertyBoolean("read-using-old-ws"))) {
				return readUsingCompressedWS(request);
			} else {
				return POSWSClient.instance.readActionForPOS(request).getList();
			}
		} catch (Exception e) {
			if (isAuthenticationError(e)) {
				POSDataWriterUtil.showNotificationWithFailure(null, POSResourcesUtil.id(
						"Authentication error - user password has changed, please change it in properties file"));
				return new ArrayList<>();
			}
			// Other errors are checked for a version mismatch with the server before they are
			// logged.
			POSResourcesUtil.checkIfIncompatibleVersionWithNama(e);
			POSLogger.error(e);
			return new ArrayList<>();
		}
	}

	/**
	 * Applies each response in order. Settings responses update the configuration in memory; all
	 * others load the local row by id, or create a new instance, then save it on CREATED or
	 * UPDATED and delete it on DELETED. A failing response is logged, queued as a failed read
	 * message and reported to the user without stopping the rest.
	 */
	private static void applyReadResponses(List<DTOPOSReadQueueResponse> list, boolean advanceLastReadDate,
			boolean checkRepeatedRead) {
		List<DTOPOSReadMsg> readMsgs = new ArrayList<>();
		for (DTOPOSReadQueueResponse resp : list) {
			try {
				// Only the regular read passes checkRepeatedRead; a single response equal to the
				// previous single one is skipped.
				if (checkRepeatedRead && isRepeatedRead(resp, list)) {
					continue;
				}
				// Maps the response's type name to the local class, for example InvItem to
				// POSItem.
				Class<? extends POSMasterFile> posKlass = constructNamaWithPOSTypesMap().get(resp.getEntityType());
				if (ObjectChecker.areEqual(posKlass, POSSettingsInfo.class)
						&& ObjectChecker.isNotEmptyOrNull(resp.getEntity())) {
					// ConfigEntry responses change the current settings object instead of a
					// persisted entity row.
					POSResourcesUtil.currentSetting.updateConfigurations((DTOConfigEntry) resp.getEntity());
					updateCurrentStatistics(POSResourcesUtil.currentSetting,
							((DTOConfigEntry) resp.getEntity()).getCode(), "UPDATED");
				} else {
					POSMasterFile posEntity = POSPersister.findByID(posKlass,
							ServerStringUtils.toUUIDStr(resp.getEntityId()));
					if (ObjectChecker.isEmptyOrNull(posEntity)) {
						// An entity that is not stored yet is created empty, so CREATED and
						// UPDATED share the same save path.
						posEntity = (POSMasterFile) ObjectCreatorUtil.creator(posKlass).create();
					}
					String action = resp.getEventType();
					// The last character of the action is dropped in the log, so UPDATED prints as
					// UPDATE.
					NaMaLogger.info("Start ---> " + posEntity.calcNamaEntityType() + " with id " + resp.getEntityId()
							+ " " + action.substring(0, action.length() - 1));
					// The code is captured before the change, so the statistics line shows the
					// code the entity had before this update or delete; for a new entity it is
					// null, and updateCurrentStatistics falls back to the code after the update.
					String entityCode = posEntity.getCode();
					switch (action) {
					case "CREATED":
					case "UPDATED":
						MasterFileDTO namaEntity = (MasterFileDTO) resp.getEntity();
						// Entities that need a database session while copying data get one opened
						// here, and the same session is used for the save; it is closed even if
						// the update throws.
						if (posEntity instanceof POSHasUpdateDataWithSession) {
							Session session = POSPersister.openSession();
							try {
								((POSHasUpdateDataWithSession) posEntity).updateData(namaEntity, session);
								POSPersister.saveOrUpdate(posEntity, session);
							} finally {
								session.close();
							}
						} else {
							posEntity.updateData(namaEntity);
							POSPersister.saveOrUpdate(posEntity);
						}
						// Aliases are saved after the entity, one row per alias string.
						saveEntityAliases(namaEntity);
						break;
					case "DELETED":
						POSPersister.delete(posEntity);
						// Deleting a price list or a sales offer also clears the price cache.
						if (posEntity instanceof POSSalesPriceList || posEntity instanceof POSSalesOffers)
							POSPricesCachingUtil.clearCache();
						break;
					}
					if (ObjectChecker.isNotEmptyOrNull(posEntity))
						updateCurrentStatistics(posEntity, entityCode, action);
				}
			} catch (Exception e) {
				DTOPOSReadMsg readMsg = new DTOPOSReadMsg();
				readMsgs.add(readMsg);
				readMsg.setQueueId(resp.getReadQueueId());
				readMsg.setRegisterCode(POSGeneralSettings.getRegisterCode());
				readMsg.setSucceeded(false);
				// The dialog is built on the JavaFX thread and throttled by the
				// error-message-frequency-minutes property, falling back to 1 minute when the
				// property gives no usable number. With 5, a dialog shown at 10:00 suppresses
				// later ones until 10:05.
				Platform.runLater(() -> {
					if (lastTimeShowingDataTransferErrors
							.plusMinutes(ObjectChecker
									.getFirstNotEmptyOrZero(
											ObjectChecker.tryParseInt(
													POSGeneralSettings.getProperty("error-message-frequency-minutes")),
											1)
									.intValue())
							.isAfter(LocalDateTime.now())) {
						return;
					}
					lastTimeShowingDataTransferErrors = LocalDateTime.now();
					POSResult posResult = new POSResult();
					posResult.setArMessage(e.getMessage() + " ,يرجى التحقق من أخطاء نقل البيانات");
					posResult.setEnMessage(e.getMessage() + " ,please check Errors Show");
					posResult.failure(new ResultDTO());
					POSErrorAndInfoMessagesUtil.showError(posResult, POSResourcesUtil.fetchCurrentScreenStage());
				});
				POSLogger.error(e);
			} finally {
				// In the regular loop, lastReadDate moves to each response's onTime and is saved
				// after every response, whether it applied or failed, so the cursor passes failed
				// entries too.
				if (advanceLastReadDate) {
					Date lastReadDate = resp.getOnTime();
					// For a one-response read, the check at the top already stored this response,
					// so this call matches it and the saved date becomes onTime plus 1 ms; for
					// example, 10:00:00.000 becomes 10:00:00.001.
					if (isRepeatedRead(resp, list)) {
						lastReadDate = new Date(lastReadDate.getTime() + 1L);
					}
					POSResourcesUtil.currentSetting.setLastReadDate(lastReadDate);
					POSPersister.saveOrUpdate(POSResourcesUtil.currentSetting);
				}
			}
		}
		// Failed read messages are reported to the server in a single batch after the loop.
		if (ObjectChecker.isNotEmptyOrNull(readMsgs))
			POSWSClient.instance.updatePOSReadMsgs(new SendListRequest(readMsgs));
	}

	/**
	 * Does nothing for a null entity or for one without aliases.
	 */
	private static void saveEntityAliases(MasterFileDTO namaEntity) {
		if (namaEntity == null || ObjectChecker.isEmptyOrNull(namaEntity.getPosAliases()))
			return;
		for (String alias : namaEntity.getPosAliases()) {
			POSPersister.saveOrUpdate(new POSAlias(namaEntity, alias));
		}

	}

	/**
	 * Applies only to single-response reads: any larger list returns false without touching the
	 * stored pair. Otherwise it returns whether this response has the same entity id and onTime as
	 * the previous single response, then stores this one in its place.
	 */
	private static boolean isRepeatedRead(DTOPOSReadQueueResponse resp, List<DTOPOSReadQueueResponse> list) {
		if (list.size() > 1) {
			return false;
		}
		boolean repeatedRead = false;
		if (lastReadSingleResponse != null && ObjectChecker.areEqual(resp.getEntityId(), lastReadSingleResponse.getX())
				&& ObjectChecker.areEqual(resp.getOnTime(), lastReadSingleResponse.getY())) {
			repeatedRead = true;
		}
		lastReadSingleResponse = new Pair<>(resp.getEntityId(), resp.getOnTime());
		return repeatedRead;
	}

	/**
	 * The server returns a gzip body holding XML. It is inflated while being read and unmarshalled
	 * into the aggregate response, and try-with-resources closes the stream.
	 */
	private static List<DTOPOSReadQueueResponse> readUsingCompressedWS(SendRequest<DTOPOSReadQueueRequest> request)
			throws IOException {
		GetResult<DTOPOSCompressedReadResp> compressed = POSWSClient.instance.readFromPOSServerCompressed(request);
		try (InputStream inputStream = new GZIPInputStream(compressed.getData().getMessageBody().getInputStream())) {
			DTOAggrPOSReadQueueResp resp = (DTOAggrPOSReadQueueResp) SimpleXMLMarshaller.getInstance()
					.unmarshal(DTOAggrPOSReadQueueResp.class, inputStream);
			return resp.getList();
		}
	}

	@SuppressWarnings("rawtypes")
	public static void updateCurrentStatistics(POSMasterFile posEntity, String entityCode, String action) {
		String code = ObjectChecker.getFirstNotNullObj(entityCode, posEntity.getCode());
		if (ObjectChecker.isEmptyOrNull(code))
			return;
		appendToCurrentStatistics(" " + posEntity.calcNamaEntityType() + " with code " + code + " " + action);
	}

	/**
	 * Prefixes the message with the current timestamp on a new line and pushes the whole buffer to
	 * the status bar; the lock keeps appends, trims, clears and reads from interleaving.
	 */
	public static void appendToCurrentStatistics(String message) {
		synchronized (currentStatistics) {
			currentStatistics.append("\n " + DATE_FORMAT.format(LocalDateTime.now()) + " >>> " + message);
			long newLines = currentStatistics.chars().filter(c -> c == '\n').count();
			// Once the buffer holds more than 100 line breaks, text is cut from the front: half
			// the buffer, then up to the next line break so the buffer starts on a line boundary,
			// repeated once per extra line.
			if (newLines > 100) {
				for (int i = 0; i < newLines - 100; i++) {
					currentStatistics.delete(0, currentStatistics.length() / 2);
					currentStatistics.delete(0, currentStatistics.indexOf("\n"));
				}
			}
			PosScene.updateStatus(currentStatistics.toString());
		}
	}

	/**
	 * Logs in first if needed; any exception from the login or the read is only logged. A login
	 * failure skips loadDataFromQueue, so no next run is scheduled from this call.
	 */
	public static void loadData(ScheduledExecutorService executor, POSDataReaderRunner posDataReaderRunner) {
		try {
			POSWSClient.LoginIfNotLoggedIn();
			POSDataReaderUtil.loadDataFromQueue(executor, posDataReaderRunner);
		} catch (Exception e) {
			POSLogger.error(e);
		}
	}

	@SuppressWarnings("rawtypes")
	public static Map<String, Class> constructNamaWithPOSTypesMap() {
		if (namaTypeWithPOSClass != null) {
			return namaTypeWithPOSClass;
		}
		namaTypeWithPOSClass = new ConcurrentHashMap<>();
		namaTypeWithPOSClass.put("CustomerClass", POSCustomerClass.class);
		namaTypeWithPOSClass.put("CustomerClass2", POSCustomerClass2.class);
		namaTypeWithPOSClass.put("InvItem", POSItem.class);
		namaTypeWithPOSClass.put("Warehouse", POSWarehouse.class);
		namaTypeWithPOSClass.put("User", POSUser.class);
		namaTypeWithPOSClass.put("Locator", POSLocation.class);
		namaTypeWithPOSClass.put("UOM", POSUnit.class);
		namaTypeWithPOSClass.put("Currency", POSCurrency.class);
		namaTypeWithPOSClass.put("Customer", POSCustomer.class);
		namaTypeWithPOSClass.put("NamaPOSRegister", POSRegistery.class);
		namaTypeWithPOSClass.put("ItemBrand", POSItemBrand.class);
		namaTypeWithPOSClass.put("ItemColor", POSItemColor.class);
		namaTypeWithPOSClass.put("ItemSize", POSItemSize.class);
		namaTypeWithPOSClass.put("PaymentMethod", POSPaymentMethod.class);
		namaTypeWithPOSClass.put("ItemSection", POSItemSection.class);
		namaTypeWithPOSClass.put("ItemCategory", POSItemCategory.class);
		namaTypeWithPOSClass.put("InvoiceClassification", POSInvoiceClassification.class);
		namaTypeWithPOSClass.put("SalesOffers", POSSalesOffers.class);
		namaTypeWithPOSClass.put("SalesPriceList", POSSalesPriceList.class);
		namaTypeWithPOSClass.put("TranslationOverRider", POSTranslationOverrider.class);
		namaTypeWithPOSClass.put("NamaPOSGenericReference", POSGenReference.class);
		namaTypeWithPOSClass.put("Supplier", POSVendor.class);
		namaTypeWithPOSClass.put("Employee", POSEmployee.class);
		namaTypeWithPOSClass.put("POSSecurityProfile", POSSecurity.class);
		namaTypeWithPOSClass.put("NamaPOSTable", POSTable.class);
		namaTypeWithPOSClass.put("NamaPOSHall", POSHall.class);
		namaTypeWithPOSClass.put("ReportDefinition", POSReportDefinition.class);
		namaTypeWithPOSClass.put("LegalEntity", POSLegalEntity.class);
		namaTypeWithPOSClass.put("Sector", POSSector.class);
		namaTypeWithPOSClass.put("Branch", POSBranch.class);
		namaTypeWithPOSClass.put("Department", POSDepartment.class);
		namaTypeWithPOSClass.put("AnalysisSet", POSAnalysisset.class);
		namaTypeWithPOSClass.put("TaxPlan", POSTaxPlan.class);
		namaTypeWithPOSClass.put("FreeItemGroup", POSFreeItemGroup.class);
		namaTypeWithPOSClass.put("PricingRange", POSPricingRange.class);
		namaTypeWithPOSClass.put("DocCategory", PosDocCategory.class);
		namaTypeWithPOSClass.put("ItemConfigurations", POSItemConfig.class);
		namaTypeWithPOSClass.put("SalesPriceClassifier1", POSSalesPriceClassifier1.class);
		namaTypeWithPOSClass.put("SalesPriceClassifier2", POSSalesPriceClassifier2.class);
		namaTypeWithPOSClass.put("SalesPriceClassifier3", POSSalesPriceClassifier3.class);
		namaTypeWithPOSClass.put("SalesPriceClassifier4", POSSalesPriceClassifier4.class);
		namaTypeWithPOSClass.put("SalesPriceClassifier5", POSSalesPriceClassifier5.class);
		namaTypeWithPOSClass.put("NamaPOSCreditNote", POSCreditNote.class);
		namaTypeWithPOSClass.put("ItemClass1", POSItemClass1.class);
		namaTypeWithPOSClass.put("ItemClass2", POSItemClass2.class);
		namaTypeWithPOSClass.put("ItemClass3", POSItemClass3.class);
		namaTypeWithPOSClass.put("ItemClass4", POSItemClass4.class);
		namaTypeWithPOSClass.put("ItemClass5", POSItemClass5.class);
		namaTypeWithPOSClass.put("ItemClass6", POSItemClass6.class);
		namaTypeWithPOSClass.put("ItemClass7", POSItemClass7.class);
		namaTypeWithPOSClass.put("ItemClass8", POSItemClass8.class);
		namaTypeWithPOSClass.put("ItemClass9", POSItemClass9.class);
		namaTypeWithPOSClass.put("ItemClass10", POSItemClass10.class);
		namaTypeWithPOSClass.put("NamaPOSItemBarcodeParser", POSItemBarcodeParser.class);
		namaTypeWithPOSClass.put("DiscountCoupon", POSDiscountCoupon.class);
		namaTypeWithPOSClass.put("GenericReferenceOverrider", POSGenericReferenceOverrider.class);
		namaTypeWithPOSClass.put("CustomerCategory", POSCustomerCategory.class);
		namaTypeWithPOSClass.put("NamaPOSSalesInvoice", POSSalesInvoice.class);
		namaTypeWithPOSClass.put("NamaPOSSalesReturn", POSSalesReturn.class);
		namaTypeWithPOSClass.put("NamaPOSSalesReplacement", POSSalesReplacement.class);
		namaTypeWithPOSClass.put("NamaPOSStockTransferReq", POSStockTransferReq.class);
		namaTypeWithPOSClass.put("POSPaymentToRegister", POSPaymentToRegistery.class);
		namaTypeWithPOSClass.put("POSReceiptFromRegister", POSReceiptFromRegistery.class);
		namaTypeWithPOSClass.put("POSShiftClosing", POSShiftClose.class);
		namaTypeWithPOSClass.put("POSShiftOpening", POSShiftOpen.class);
		namaTypeWithPOSClass.put("POSCashDrawer", POSInventory.class);
		namaTypeWithPOSClass.put("NamaPOSInternalMessage", POSInternalMessage.class);
		namaTypeWithPOSClass.put("ConfigEntry", POSSettingsInfo.class);
		namaTypeWithPOSClass.put("ExchangeRate", POSExchangeRate.class);
		namaTypeWithPOSClass.put("NamaPosUISettings", PosUISettings.class);
		namaTypeWithPOSClass.put("NamaPosPoleDisplaySpecs", PosPoleDisplaySpecs.class);
		namaTypeWithPOSClass.put("AddressRegion", PosAddressRegion.class);
		namaTypeWithPOSClass.put("NamaPOSDeliveryCost", PosDeliveryCost.class);
		namaTypeWithPOSClass.put("PosMinChargeSettings", PosMinCharge.class);
		namaTypeWithPOSClass.put("POSServiceChargeSettings", POSServiceChargeSettings.class);
		namaTypeWithPOSClass.put("NamaPosRequiredFields", PosRequiredFields.class);
		namaTypeWithPOSClass.put("NamaPOSItemQtyUpdateConfig", POSItemQtyUpdateConfig.class);
		namaTypeWithPOSClass.put("NamaPosItemAdditionalItems", PosItemAdditionalItems.class);
		namaTypeWithPOSClass.put("NamaPosMobileUISettings", PosMobileUISettings.class);
		namaTypeWithPOSClass.put("NamaPOSDepreciationReason", POSDepreciationReason.class);
		namaTypeWithPOSClass.put("NamaPosDefaultsTemplate", PosDefaultsTemplate.class);
		namaTypeWithPOSClass.put("NamaPOSInvSavingSettings", POSSavingSettings.class);
		namaTypeWithPOSClass.put("NamaPOSReturnReason", POSReturnReason.class);
		namaTypeWithPOSClass.put("NamaPOSExtraFilter", POSExtraFilter.class);
		namaTypeWithPOSClass.put("NamaPOSShortcuts", Shortcuts.class);
		namaTypeWithPOSClass.put("NamaPOSCustomerPhoneCountryCodes", POSCustomerPhoneCountryCodes.class);
		namaTypeWithPOSClass.put("NamaPOSPaymentMethodsSettings", POSPaymentMethodsSettings.class);
		namaTypeWithPOSClass.put("PGWMethodGroup", PosPGWMethodGroup.class);
		namaTypeWithPOSClass.put("PaymentTerminal", PosPaymentTerminal.class);
		namaTypeWithPOSClass.put("RewardPointsConfig", POSRewardPointConfig.class);
		namaTypeWithPOSClass.put("UserFingerprint", POSUserFingerprint.class);
		namaTypeWithPOSClass.put("SafeDeposite", POSSafeDeposite.class);
		namaTypeWithPOSClass.put("ItemRevisionFile", PosRevisionFile.class);
		namaTypeWithPOSClass.put("NamaPOSDBUpdateStatement", POSDBUpdateStatement.class);
		return namaTypeWithPOSClass;

	}

	/**
	 * Starts from the configured favourite items, using the full constructor when a first
	 * favourites level is set. It then adds items returned by the configured query and lets the
	 * register override or extend the list.
	 */
	public static List<POSFavouriteLine> readFavouriteItems(POSRegistery register) {
		List<POSFavouriteLine> favouriteItems = CollectionsUtility.convert(
				POSResourcesUtil.fetchPOSConfig().getFavouriteItems(), line -> {
					if (ObjectChecker.isEmptyOrNull(line.getFavouritesLevel1()))
						return new POSFavouriteLine(POSSavable.staticFromReference(line.getInvItem()));
					else
						return new POSFavouriteLine(POSSavable.staticFromReference(line.getInvItem()),
								UUID.fromString(line.getFavouritesLevel1().getId()),
								line.getFavouritesLevel1().getEntityType(), line.getFavouritesLevel2(),
								line.getFavouritesLevel3(), line.getFavouritesLevel4(), line.getFavouritesLevel5());
				});
		// Query results are appended in place to the list built above.
		if (ObjectChecker.isNotEmptyOrNull(POSResourcesUtil.fetchPOSConfig().getFavouriteItemsQuery()))
			calcFavouriteItemsFromQuery(favouriteItems, POSResourcesUtil.fetchPOSConfig().getFavouriteItemsQuery());
		if (ObjectChecker.isNotEmptyOrNull(register))
			favouriteItems = calcFavouriteItemsFromRegister(favouriteItems, register);
		return favouriteItems;
	}

	/**
	 * A non-blank register query appends its items to the given list; otherwise the register's own
	 * favourite lines, if any, replace the list. When the register has neither, the list comes
	 * back unchanged.
	 */
	public static List<POSFavouriteLine> calcFavouriteItemsFromRegister(List<POSFavouriteLine> favouriteItems,
			POSRegistery posRegistery) {
		String favouriteItemsQuery = ObjectChecker.toStringOrEmpty(posRegistery.getFavouriteItemsQuery()).trim();
		if (ObjectChecker.isNotEmptyOrNull(favouriteItemsQuery)) {
			calcFavouriteItemsFromQuery(favouriteItems, favouriteItemsQuery);
		} else if (ObjectChecker.isNotEmptyOrNull(posRegistery.getFavouriteLines())) {
			favouriteItems = CollectionsUtility.convert(posRegistery.getFavouriteLines(),
					line -> new POSFavouriteLine(line.getItem(), line.getFavouritesLevel1Id(),
							line.getFavouritesLevel1EntityType(), line.getFavouritesLevel2(),
							line.getFavouritesLevel3(), line.getFavouritesLevel4(), line.getFavouritesLevel5()));
		}
		return favouriteItems;
	}

	/**
	 * Runs the SQL with no parameters and reads the first column of each row as an item id. Rows
	 * whose id matches no local item are skipped, and found items are added to the given list in
	 * place.
	 */
	public static void calcFavouriteItemsFromQuery(List<POSFavouriteLine> favouriteItems, String query) {
		List<Object[]> objects = POSJDBCQueryRunner.prepareAndExecuteJDBCQuery(POSPersister.params(), query,
				new ArrayList<>(), false);
		for (Object[] objValues : objects) {
			POSItem posItem = POSPersister.findByID(POSItem.class, ServerStringUtils.toUUIDStr(objValues[0]));
			if (posItem != null)
				favouriteItems.add(new POSFavouriteLine(posItem));
		}
	}

	/**
	 * Asks the server for the notifications of the current user's employee and maps each one to
	 * its subject plus the owner's code and type.
	 */
	public static List<POSNotification> readEmpNotifications() {
		List<POSNotification> notifications = new ArrayList<>();
		POSUser currentUser = POSSettingsInfo.fetchConfiguration().getCurrentUser();
		ListApprovalsRequest request = new ListApprovalsRequest(ServerStringUtils.toUUIDStr(currentUser.getEmpId()));
		request.setUserId(ServerStringUtils.toUUIDStr(currentUser.getId()));
		List<DTOUserNotification> dtoNotifications = POSWSClient.instance.fetchNotifications(new SendRequest<>(request))
				.getList();
		for (DTOUserNotification dtoNotification : dtoNotifications) {
			POSNotification notification = new POSNotification();
			notification.setSubject(dtoNotification.getSubject());
			notification.setOwnerCode(dtoNotification.getOwner().getCode());
			notification.setOwnerType(dtoNotification.getOwner().getEntityType());
			notifications.add(notification);
		}
		return notifications;
	}

	/**
	 * Loads report definitions for the user, filters them by dimensions, and only then publishes
	 * the list in POSResourcesUtil.reportDefintions.
	 */
	public static void cacheReportDefinitions() {
		List<POSReportDefinition> reports = POSReportDefinition.fetchReportsForUSer(false, null, null);
		POSSalesPriceUtil.filterByDimensions(reports);
		POSResourcesUtil.reportDefintions = reports;
	}

	/**
	 * Instant catch-up sync for the given entity types only.
	 *
	 * Unlike the regular read loop, this does NOT touch the global lastReadDate: it only pages
	 * through the server queue for the requested entity types and applies the matching
	 * responses locally.
	 *
	 * Entries sharing the cursor's onTime were fetched in the previous page already, so only
	 * their queue ids are tracked to avoid re-applying them.
	 *
	 * @param entityTypes Nama entity types to sync, as used on the backend queue.
	 * @return total number of applied responses.
	 */
	public static int syncSelectedTypes(List<String> entityTypes) {
		int syncedRecords = 0;
		// The min and max together pin the page size at INSTANT_SYNC_PAGE_SIZE, 512, whatever the
		// configured read count is.
		int pageSize = Integer.min(Integer.max(POSGeneralSettings.getReadDataRecordsCount(), INSTANT_SYNC_PAGE_SIZE),
				INSTANT_SYNC_PAGE_SIZE);
		// Starts from the stored lastReadDate but advances only this local cursor.
		Date cursor = POSResourcesUtil.currentSetting.getLastReadDate();
		// Holds the queue ids of applied entries whose onTime equals the cursor; the set is reset
		// whenever the cursor moves.
		Set<String> idsHandledAtCursor = new HashSet<>();
		// The page limit caps one run at 10,000 requests even if the server keeps returning new
		// entries.
		for (int page = 0; page < INSTANT_SYNC_MAX_PAGES; page++) {
			DTOPOSReadQueueRequest req = new DTOPOSReadQueueRequest();
			req.setEntityTypes(entityTypes);
			req.setLastReadDate(cursor);
			req.setReadCount(pageSize);
			List<DTOPOSReadQueueResponse> list = callReadQueueWS(createReadQueueRequest(req));
			if (ObjectChecker.isEmptyOrNull(list)) {
				break;
			}
			// Skip entries already applied with the same onTime in the previous page.
			List<DTOPOSReadQueueResponse> notHandledYet = CollectionsUtility.filter(list,
					readResp -> !idsHandledAtCursor.contains(readResp.getReadQueueId()));
			if (ObjectChecker.isEmptyOrNull(notHandledYet)) {
				break;
			}
			// Applied without moving lastReadDate and without the single-response repeat check,
			// since the id filter already removes repeats.
			applyReadResponses(notHandledYet, false, false);
			syncedRecords += notHandledYet.size();
			// Latest onTime in the whole page, not only in the new entries; null when no response
			// carries a time.
			Date lastOnTimeInPage = calcLastOnTime(list);
			if (lastOnTimeInPage == null) {
				break;
			}
			// Example: with the cursor at 10:00 and page times 10:00, 10:01 and 10:01, the cursor
			// moves to 10:01 and both 10:01 ids are remembered, so the next page, which starts at
			// that time, filters them out.
			if (!ObjectChecker.areEqual(cursor, lastOnTimeInPage)) {
				cursor = lastOnTimeInPage;
				idsHandledAtCursor.clear();
				for (DTOPOSReadQueueResponse resp : list) {
					if (ObjectChecker.areEqual(resp.getOnTime(), cursor)) {
						idsHandledAtCursor.add(resp.getReadQueueId());
					}
				}
				continue;
			}
			// The whole page shares the cursor's onTime. A full page could hide more records with the same time.
			if (list.size() >= pageSize) {
				warnAboutRecordsSharingCursorTime(cursor);
			}
			// Reaching this point means the page brought no later time, so paging ends.
			break;
		}
		return syncedRecords;
	}

	/**
	 * Logs the cursor time at which the sync stopped, formatted in the system time zone, and adds
	 * it to the statistics buffer.
	 */
	private static void warnAboutRecordsSharingCursorTime(Date cursor) {
		String cursorTime = DATE_FORMAT.format(LocalDateTime.ofInstant(cursor.toInstant(), ZoneId.systemDefault()));
		NaMaLogger.error("Instant sync stopped, a full page of records shares the same time " + cursorTime);
		appendToCurrentStatistics(POSResourcesUtil.id("instantSyncStoppedAtSameTimeRecords", cursorTime));
	}

	/**
	 * Returns the latest non-empty onTime in the list, or null when no response has one.
	 */
	private static Date calcLastOnTime(List<DTOPOSReadQueueResponse> list) {
		Date lastOnTime = null;
		for (DTOPOSReadQueueResponse resp : list) {
			if (ObjectChecker.isEmptyOrNull(resp.getOnTime())) {
				continue;
			}
			if (lastOnTime == null || resp.getOnTime().after(lastOnTime)) {
				lastOnTime = resp.getOnTime();
			}
		}
		return lastOnTime;
	}

	/**
	 * Empties the buffer under the same lock that appends use.
	 */
	public static void clearCurrentStatistics() {
		synchronized (currentStatistics) {
			currentStatistics.delete(0, currentStatistics.length());
		}
	}

	/**
	 * Returns a snapshot of the buffer taken under the lock.
	 */
	public static String getCurrentStatistics() {
		synchronized (currentStatistics) {
			return currentStatistics.toString();
		}
	}
}
