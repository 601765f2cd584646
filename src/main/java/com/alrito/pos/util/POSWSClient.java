/*
 * Forwards every POS service call from the register to a remote service client and keeps the
 * toolbar's "time since last connection" display current. The remote client is created lazily on
 * first use and shared through a static field. Each interface method hands its call to execute as
 * a lambda. execute runs the call, then resets the toolbar timer on success or on any failure that
 * POSDataWriterUtil does not classify as a connection exception, and rethrows failures unchanged.
 * LoginIfNotLoggedIn is separate from the call path: it chooses API-key or password login from
 * POSGeneralSettings.
 */
package com.alrito.pos.util;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.contracts.common.dtos.requests.ChangePasswordRequest;
import com.alrito.contracts.common.dtos.requests.ListApprovalsRequest;
import com.alrito.contracts.common.dtos.requests.ReprocessInfo;
import com.alrito.contracts.common.dtos.requests.SendListRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.erp.guiserver.ServiceLoginProvider;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.basic.contracts.entities.DTODiscountCoupon;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTODocsToPayFromPosEntry;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOUserNotification;
import com.alrito.modules.namapos.contracts.POSUtilityWS;
import com.alrito.modules.namapos.contracts.common.DTOCheckFromInvQtiesReq;
import com.alrito.modules.namapos.contracts.common.DTODocToPayReq;
import com.alrito.modules.namapos.contracts.common.DTOEditInvoiceRemarksReq;
import com.alrito.modules.namapos.contracts.common.DTOFieldAllowedValuesReq;
import com.alrito.modules.namapos.contracts.common.DTOInvoiceFromServerReq;
import com.alrito.modules.namapos.contracts.common.DTOPOSCalcCouponValueRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSCompressedReadResp;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfigResponse;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadMsg;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadQueueRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadQueueResponse;
import com.alrito.modules.namapos.contracts.common.DTOPOSRequestOTPRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSReturnOnServer;
import com.alrito.modules.namapos.contracts.common.DTOPosGenCodingParamsReq;
import com.alrito.modules.namapos.contracts.common.DTORegisterUpdater;
import com.alrito.modules.namapos.contracts.common.DTOUpdateSalesManReq;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderRequest;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderSearchResponse;
import com.alrito.modules.namapos.contracts.common.POSOnlineOrderUpdateStatusRequest;
import com.alrito.modules.namapos.contracts.common.POSReadOnlineOrderResponse;
import com.alrito.modules.namapos.contracts.common.POSWriteRequest;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterDocsCodingParam;
import com.alrito.modules.namapos.contracts.common.DTOPOSOnlinePaymentRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSOnlinePaymentResponse;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.modules.namapos.contracts.requests.POSItemQtyRequest;
import com.alrito.modules.namapos.contracts.requests.POSItemQtyResponse;
import com.alrito.modules.namapos.contracts.requests.POSQuantitiesUpdaterReadRequest;
import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPOSItemQtyUpdater;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPaymentMethodInfo;
import com.alrito.modules.supplychain.contracts.dtos.DTOPOSOverDraftValidationRequest;
import com.alrito.modules.supplychain.contracts.dtos.DTORedeemRequest;
import com.alrito.pos.application.POSResourcesUtil;
import com.alrito.pos.application.toolbar.IPOSToolBar;

import java.math.BigDecimal;
import java.util.function.Supplier;

/**
 * Implements POSUtilityWS itself, so callers can use this class anywhere the remote interface is
 * expected and get the timer bookkeeping without extra code.
 */
public class POSWSClient implements POSUtilityWS {

	/**
	 * Cached remote client. It stays null until the first getPOSWS call, so class loading never
	 * contacts ServiceUtility.
	 */
	private static POSUtilityWS posWS;
	/**
	 * Shared instance for callers. The class has no instance state, and every member it uses is
	 * static.
	 */
	public static POSWSClient instance = new POSWSClient();

	/**
	 * Builds the client for POSUtilityWS under the "namapos" service name on the first call and
	 * returns the cached one after that. There is no reset path, so the first client obtained is
	 * used for the life of the class.
	 */
	private static POSUtilityWS getPOSWS() {
		if (posWS == null)
			posWS = (POSUtilityWS) ServiceUtility.getUtilityServiceClient(POSUtilityWS.class, "namapos");
		return posWS;
	}

	@Override
	public GetResult<DTOPOSConfigResponse> fetchPOSConfig(SendRequest<String> serviceRequest)
			throws NaMaServiceExcepption {
		// Each override below has this shape. The argument is passed through untouched and the
		// result returned as is. getPOSWS() runs inside the lambda, so a failure while creating
		// the client also goes through execute's exception handling.
		return execute(() -> getPOSWS().fetchPOSConfig(serviceRequest));
	}

	@Override
	public GetResult<Boolean> checkExistRegister(SendRequest<String> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().checkExistRegister(request));
	}

	@Override
	public ListResult<DTOUserNotification> fetchNotifications(SendRequest<ListApprovalsRequest> sendRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().fetchNotifications(sendRequest));
	}

	@Override
	public ServiceResponse editInvoice(SendRequest<DTOEditInvoiceRemarksReq> dtoEditInvoiceRemarksReqSendRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().editInvoice(dtoEditInvoiceRemarksReqSendRequest));
	}

	@Override
	public GetResult<ResultDTO> validateCreditNote(SendRequest<DTOPaymentMethodInfo> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().validateCreditNote(request));
	}

	@Override
	public GetResult<BigDecimal> calcCreditNoteValue(SendRequest<String> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().calcCreditNoteValue(request));
	}

	@Override
	public GetResult<String> writeUser(SendRequest<ChangePasswordRequest> dtoUserSendRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().writeUser(dtoUserSendRequest));
	}

	@Override
	public ServiceResponse writeData(SendRequest<POSWriteRequest> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().writeData(request));
	}

	@Override
	public ServiceResponse updateRegisterResendOption(SendRequest<DTORegisterUpdater> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().updateRegisterResendOption(request));
	}

	@Override
	public ServiceResponse updatePOSRegisterProperties(SendRequest<DTORegisterUpdater> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().updatePOSRegisterProperties(request));
	}

	@Override
	public ServiceResponse updatePOSSalesInvSalesMan(SendRequest<DTOUpdateSalesManReq> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().updatePOSSalesInvSalesMan(request));
	}

	@Override
	public ServiceResponse updateDownloadReleaseOption(SendRequest<DTORegisterUpdater> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().updateDownloadReleaseOption(request));
	}

	@Override
	public ListResult<DTOPOSReadQueueResponse> readActionForPOS(SendRequest<DTOPOSReadQueueRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().readActionForPOS(request));
	}

	/**
	 * Takes a SendListRequest rather than a SendRequest. The list wrapper is forwarded unchanged
	 * like every other argument.
	 */
	@Override
	public ServiceResponse updatePOSReadMsgs(SendListRequest<DTOPOSReadMsg> dtoposReadMsgSendListRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().updatePOSReadMsgs(dtoposReadMsgSendListRequest));
	}

	@Override
	public ServiceResponse advancePOSReadMsgs(SendRequest<ReprocessInfo> reprocessInfoSendRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().advancePOSReadMsgs(reprocessInfoSendRequest));
	}

	@Override
	public ServiceResponse deleteErrorSysLines(SendRequest<ReprocessInfo> req) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().deleteErrorSysLines(req));
	}

	@Override
	public ServiceResponse refreshErrors(SendRequest req) throws NaMaServiceExcepption {
		// The parameter is a raw SendRequest, so no payload type is checked at compile time. It is
		// forwarded as received.
		return execute(() -> getPOSWS().refreshErrors(req));
	}

	@Override
	public GetResult<BigDecimal> calcCouponValue(SendRequest<DTOPOSCalcCouponValueRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().calcCouponValue(request));
	}

	@Override
	public GetResult<ResultDTO> validateCoupon(SendRequest<DTOPaymentMethodInfo> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().validateCoupon(request));
	}

	@Override
	public GetResult<DTOPOSCompressedReadResp> readFromPOSServerCompressed(
			SendRequest<DTOPOSReadQueueRequest> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().readFromPOSServerCompressed(request));
	}

	@Override
	public ListResult<DTOPOSRegisterDocsCodingParam> genDocsCodingParams(SendRequest<DTOPosGenCodingParamsReq> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().genDocsCodingParams(request));
	}

	@Override
	public ServiceResponse readPropertiesFromRegister(SendRequest<DTOPOSReadQueueRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().readPropertiesFromRegister(request));
	}

	@Override
	public ServiceResponse activePropsReadingFromRegister(SendRequest<String> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().activePropsReadingFromRegister(request));
	}

	@Override
	public GetResult<DTODocsToPayFromPosEntry> fetchDocToPayInfo(SendRequest<DTODocToPayReq> serviceRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().fetchDocToPayInfo(serviceRequest));
	}

	@Override
	public GetResult<Long> countDocsToPay(SendRequest<Boolean> serviceRequest) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().countDocsToPay(serviceRequest));
	}

	@Override
	public ListResult<DTODocsToPayFromPosEntry> fetchListOfDocToPay(SendRequest<DTODocToPayReq> serviceRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().fetchListOfDocToPay(serviceRequest));
	}

	@Override
	public GetResult<DTONamaPOSSalesInvoice> searchForInvoice(SendRequest<DTOInvoiceFromServerReq> serviceRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().searchForInvoice(serviceRequest));
	}

	@Override
	public ServiceResponse checkInvRemainingQties(SendRequest<DTOCheckFromInvQtiesReq> serviceRequest)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().checkInvRemainingQties(serviceRequest));
	}

	@Override
	public ServiceResponse checkQuantitiesForPOS(SendRequest<DTOPOSOverDraftValidationRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().checkQuantitiesForPOS(request));
	}

	@Override
	public ServiceResponse createPOSItemQtyUpdatersIfNotExist(SendRequest<String> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().createPOSItemQtyUpdatersIfNotExist(request));
	}

	@Override
	public ListResult<DTONamaPOSItemQtyUpdater> listCurrentPOSQuantities(
			SendRequest<POSQuantitiesUpdaterReadRequest> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().listCurrentPOSQuantities(request));
	}

	@Override
	public GetResult<String> readFieldAllowedValues(SendRequest<DTOFieldAllowedValuesReq> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().readFieldAllowedValues(request));
	}

	@Override
	public GetResult<String> requestOTP(SendRequest<DTOPOSRequestOTPRequest> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().requestOTP(request));
	}

	@Override
	public GetResult<DTODiscountCoupon> redeem(SendRequest<DTORedeemRequest> request) throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().redeem(request));
	}

	@Override
	public GetResult<String> generatePOSApiKey(ServiceRequest request) throws NaMaServiceExcepption {
		// Takes a plain ServiceRequest with no payload type, as checkConnected does further down.
		return execute(() -> getPOSWS().generatePOSApiKey(request));
	}

	@Override
	public ServiceResponse writePOSOnlineOrder(SendRequest<POSOnlineOrderRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().writePOSOnlineOrder(request));
	}

	@Override
	public ListResult<POSReadOnlineOrderResponse> readPOSOnlineOrders(SendRequest<String> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().readPOSOnlineOrders(request));
	}

	@Override
	public ServiceResponse updatePOSOnlineOrderStatus(SendRequest<POSOnlineOrderUpdateStatusRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().updatePOSOnlineOrderStatus(request));
	}

	@Override
	public ListResult<POSOnlineOrderSearchResponse> searchForPOSOnlineOrders(SendRequest<String> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().searchForPOSOnlineOrders(request));
	}

	@Override
	public GetResult<Integer> fetchReturnPeriodExtendedDaysForInvoice(SendRequest<String> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().fetchReturnPeriodExtendedDaysForInvoice(request));
	}

	@Override
	public GetResult<DTOPOSReturnOnServer> findPOSReturnOnServer(SendRequest<String> posReturnId)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().findPOSReturnOnServer(posReturnId));
	}

	@Override
	public ServiceResponse checkConnected(ServiceRequest request) throws NaMaServiceExcepption {
		// Goes through execute like every other call. A successful connectivity check therefore
		// also resets the toolbar timer.
		return execute(() -> getPOSWS().checkConnected(request));
	}

	@Override
	public ListResult<POSItemQtyResponse> fetchItemQty(SendRequest<POSItemQtyRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().fetchItemQty(request));
	}

	@Override
	public GetResult<DTOPOSOnlinePaymentResponse> createOnlinePaymentSession(SendRequest<DTOPOSOnlinePaymentRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().createOnlinePaymentSession(request));
	}

	@Override
	public GetResult<DTOPOSOnlinePaymentResponse> checkOnlinePaymentSession(SendRequest<DTOPOSOnlinePaymentRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().checkOnlinePaymentSession(request));
	}

	@Override
	public GetResult<DTOPOSOnlinePaymentResponse> voidOnlinePaymentSession(SendRequest<DTOPOSOnlinePaymentRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().voidOnlinePaymentSession(request));
	}

	@Override
	public GetResult<DTOPOSOnlinePaymentResponse> refundOnlinePayment(SendRequest<DTOPOSOnlinePaymentRequest> request)
			throws NaMaServiceExcepption {
		return execute(() -> getPOSWS().refundOnlinePayment(request));
	}

	/**
	 * Runs a remote call and updates the toolbar timer according to how the call ended. The
	 * Supplier is raw, so R is whatever type the caller assigns the result to, and the cast below
	 * is unchecked.
	 */
	private static <R extends ServiceResponse> R execute(Supplier endpoint) {
		try {
			// The call runs here, inside the try, so both its result and any exception it throws
			// pass through the timer logic below.
			R response = (R) endpoint.get();
			// The timer is reset only after the call returns. A slow call therefore leaves the
			// displayed elapsed time growing until the reply arrives.
			resetElapsedTimeFromLastConnection();
			return response;
		} catch (Exception e) {
			// Only exceptions that POSDataWriterUtil classifies as connection problems leave the
			// timer running. Any other failure resets it just as a success does.
			if (!POSDataWriterUtil.isConnectionException(e))
				resetElapsedTimeFromLastConnection();
			// The original exception is rethrown unchanged after the timer decision. Callers see
			// the same exception type they would get from the remote client directly.
			throw e;
		}
	}

	/**
	 * Resets the elapsed-time counter on the toolbar of the current POS screen, if there is one.
	 * With no screen, pane creator or toolbar, it does nothing.
	 */
	private static void resetElapsedTimeFromLastConnection() {
		try {
			// Each link of the chain is checked in turn, because any of them can be null. This
			// happens, for example, before a screen is shown or on a screen without a toolbar.
			if (POSResourcesUtil.currentScreen != null && POSResourcesUtil.currentScreen.fetchPaneCreator() != null
					&& POSResourcesUtil.currentScreen.fetchPaneCreator().getToolBar() != null) {
				// The toolbar is cast to IPOSToolBar. If the screen's toolbar is some other type,
				// the ClassCastException lands in the catch below.
				IPOSToolBar toolBar = ((IPOSToolBar) POSResourcesUtil.currentScreen.fetchPaneCreator().getToolBar());
				toolBar.resetElapsedTimeFromLastConnection();
			}
		} catch (Exception e) {
			// Any error here is logged and swallowed, so a UI problem never replaces the service
			// result or the service exception that execute is returning or rethrowing.
			POSLogger.error(e);
		}
	}

	/**
	 * Settings are read fresh from POSGeneralSettings on every call, so changes to them apply to
	 * the next login attempt without restarting.
	 */
	public static void LoginIfNotLoggedIn() {
		var password = POSGeneralSettings.getLoginPassword();
		var loginId = POSGeneralSettings.getLoginID();
		var apiKey = POSGeneralSettings.getAPIKey();
		// A non-empty API key takes priority. When one is set, the stored password and login ID
		// are not used at all.
		if (ObjectChecker.isNotEmptyOrNull(apiKey)) {
			// API-key login passes null for both password and login ID, with the server URL from
			// settings.
			ServiceLoginProvider.loginIfNotLoggedIn(POSGeneralSettings.getPOSServerURL(), null, null, apiKey);
		} else {
			// Credential login passes the password first and then the login ID, with null in the
			// API-key slot. The argument order must match
			// ServiceLoginProvider.loginIfNotLoggedIn's parameter order.
			ServiceLoginProvider.loginIfNotLoggedIn(POSGeneralSettings.getPOSServerURL(), password, loginId, null);
		}
	}
}
