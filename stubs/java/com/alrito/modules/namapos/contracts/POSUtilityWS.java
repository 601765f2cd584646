// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.modules.namapos.contracts;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.exceptions.NaMaServiceExcepption;
import com.alrito.contracts.common.dtos.requests.ChangePasswordRequest;
import com.alrito.contracts.common.dtos.requests.ListApprovalsRequest;
import com.alrito.contracts.common.dtos.requests.ReprocessInfo;
import com.alrito.contracts.common.dtos.requests.SendListRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.modules.basic.contracts.entities.DTODiscountCoupon;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTODocsToPayFromPosEntry;
import com.alrito.modules.commonbasic.contracts.valueobjects.DTOUserNotification;
import com.alrito.modules.namapos.contracts.common.DTOCheckFromInvQtiesReq;
import com.alrito.modules.namapos.contracts.common.DTODocToPayReq;
import com.alrito.modules.namapos.contracts.common.DTOEditInvoiceRemarksReq;
import com.alrito.modules.namapos.contracts.common.DTOFieldAllowedValuesReq;
import com.alrito.modules.namapos.contracts.common.DTOInvoiceFromServerReq;
import com.alrito.modules.namapos.contracts.common.DTOPOSCalcCouponValueRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSCompressedReadResp;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfigResponse;
import com.alrito.modules.namapos.contracts.common.DTOPOSOnlinePaymentRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSOnlinePaymentResponse;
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
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSSalesInvoice;
import com.alrito.modules.namapos.contracts.requests.POSItemQtyRequest;
import com.alrito.modules.namapos.contracts.requests.POSItemQtyResponse;
import com.alrito.modules.namapos.contracts.requests.POSQuantitiesUpdaterReadRequest;
import com.alrito.modules.namapos.contracts.valueobjects.DTONamaPOSItemQtyUpdater;
import com.alrito.modules.namapos.contracts.valueobjects.DTOPaymentMethodInfo;
import com.alrito.modules.supplychain.contracts.dtos.DTOPOSOverDraftValidationRequest;
import com.alrito.modules.supplychain.contracts.dtos.DTORedeemRequest;

import java.math.BigDecimal;

public interface POSUtilityWS {

	GetResult<DTOPOSConfigResponse> fetchPOSConfig(SendRequest<String> serviceRequest) throws NaMaServiceExcepption;

	GetResult<Boolean> checkExistRegister(SendRequest<String> request) throws NaMaServiceExcepption;

	ListResult<DTOUserNotification> fetchNotifications(SendRequest<ListApprovalsRequest> sendRequest) throws NaMaServiceExcepption;

	ServiceResponse editInvoice(SendRequest<DTOEditInvoiceRemarksReq> dtoEditInvoiceRemarksReqSendRequest) throws NaMaServiceExcepption;

	GetResult<ResultDTO> validateCreditNote(SendRequest<DTOPaymentMethodInfo> request) throws NaMaServiceExcepption;

	GetResult<BigDecimal> calcCreditNoteValue(SendRequest<String> request) throws NaMaServiceExcepption;

	GetResult<String> writeUser(SendRequest<ChangePasswordRequest> dtoUserSendRequest) throws NaMaServiceExcepption;

	ServiceResponse writeData(SendRequest<POSWriteRequest> request) throws NaMaServiceExcepption;

	ServiceResponse updateRegisterResendOption(SendRequest<DTORegisterUpdater> request) throws NaMaServiceExcepption;

	ServiceResponse updatePOSRegisterProperties(SendRequest<DTORegisterUpdater> request) throws NaMaServiceExcepption;

	ServiceResponse updatePOSSalesInvSalesMan(SendRequest<DTOUpdateSalesManReq> request) throws NaMaServiceExcepption;

	ServiceResponse updateDownloadReleaseOption(SendRequest<DTORegisterUpdater> request) throws NaMaServiceExcepption;

	ListResult<DTOPOSReadQueueResponse> readActionForPOS(SendRequest<DTOPOSReadQueueRequest> request) throws NaMaServiceExcepption;

	ServiceResponse updatePOSReadMsgs(SendListRequest<DTOPOSReadMsg> dtoposReadMsgSendListRequest) throws NaMaServiceExcepption;

	ServiceResponse advancePOSReadMsgs(SendRequest<ReprocessInfo> reprocessInfoSendRequest) throws NaMaServiceExcepption;

	ServiceResponse deleteErrorSysLines(SendRequest<ReprocessInfo> req) throws NaMaServiceExcepption;

	ServiceResponse refreshErrors(SendRequest req) throws NaMaServiceExcepption;

	GetResult<BigDecimal> calcCouponValue(SendRequest<DTOPOSCalcCouponValueRequest> request) throws NaMaServiceExcepption;

	GetResult<ResultDTO> validateCoupon(SendRequest<DTOPaymentMethodInfo> request) throws NaMaServiceExcepption;

	GetResult<DTOPOSCompressedReadResp> readFromPOSServerCompressed( SendRequest<DTOPOSReadQueueRequest> request) throws NaMaServiceExcepption;

	ListResult<DTOPOSRegisterDocsCodingParam> genDocsCodingParams(SendRequest<DTOPosGenCodingParamsReq> request) throws NaMaServiceExcepption;

	ServiceResponse readPropertiesFromRegister(SendRequest<DTOPOSReadQueueRequest> request) throws NaMaServiceExcepption;

	ServiceResponse activePropsReadingFromRegister(SendRequest<String> request) throws NaMaServiceExcepption;

	GetResult<DTODocsToPayFromPosEntry> fetchDocToPayInfo(SendRequest<DTODocToPayReq> serviceRequest) throws NaMaServiceExcepption;

	GetResult<Long> countDocsToPay(SendRequest<Boolean> serviceRequest) throws NaMaServiceExcepption;

	ListResult<DTODocsToPayFromPosEntry> fetchListOfDocToPay(SendRequest<DTODocToPayReq> serviceRequest) throws NaMaServiceExcepption;

	GetResult<DTONamaPOSSalesInvoice> searchForInvoice(SendRequest<DTOInvoiceFromServerReq> serviceRequest) throws NaMaServiceExcepption;

	ServiceResponse checkInvRemainingQties(SendRequest<DTOCheckFromInvQtiesReq> serviceRequest) throws NaMaServiceExcepption;

	ServiceResponse checkQuantitiesForPOS(SendRequest<DTOPOSOverDraftValidationRequest> request) throws NaMaServiceExcepption;

	ServiceResponse createPOSItemQtyUpdatersIfNotExist(SendRequest<String> request) throws NaMaServiceExcepption;

	ListResult<DTONamaPOSItemQtyUpdater> listCurrentPOSQuantities( SendRequest<POSQuantitiesUpdaterReadRequest> request) throws NaMaServiceExcepption;

	GetResult<String> readFieldAllowedValues(SendRequest<DTOFieldAllowedValuesReq> request) throws NaMaServiceExcepption;

	GetResult<String> requestOTP(SendRequest<DTOPOSRequestOTPRequest> request) throws NaMaServiceExcepption;

	GetResult<DTODiscountCoupon> redeem(SendRequest<DTORedeemRequest> request) throws NaMaServiceExcepption;

	GetResult<String> generatePOSApiKey(ServiceRequest request) throws NaMaServiceExcepption;

	ServiceResponse writePOSOnlineOrder(SendRequest<POSOnlineOrderRequest> request) throws NaMaServiceExcepption;

	ListResult<POSReadOnlineOrderResponse> readPOSOnlineOrders(SendRequest<String> request) throws NaMaServiceExcepption;

	ServiceResponse updatePOSOnlineOrderStatus(SendRequest<POSOnlineOrderUpdateStatusRequest> request) throws NaMaServiceExcepption;

	ListResult<POSOnlineOrderSearchResponse> searchForPOSOnlineOrders(SendRequest<String> request) throws NaMaServiceExcepption;

	GetResult<Integer> fetchReturnPeriodExtendedDaysForInvoice(SendRequest<String> request) throws NaMaServiceExcepption;

	GetResult<DTOPOSReturnOnServer> findPOSReturnOnServer(SendRequest<String> posReturnId) throws NaMaServiceExcepption;

	ServiceResponse checkConnected(ServiceRequest request) throws NaMaServiceExcepption;

	ListResult<POSItemQtyResponse> fetchItemQty(SendRequest<POSItemQtyRequest> request) throws NaMaServiceExcepption;

	GetResult<DTOPOSOnlinePaymentResponse> createOnlinePaymentSession(SendRequest<DTOPOSOnlinePaymentRequest> request) throws NaMaServiceExcepption;

	GetResult<DTOPOSOnlinePaymentResponse> checkOnlinePaymentSession(SendRequest<DTOPOSOnlinePaymentRequest> request) throws NaMaServiceExcepption;

	GetResult<DTOPOSOnlinePaymentResponse> voidOnlinePaymentSession(SendRequest<DTOPOSOnlinePaymentRequest> request) throws NaMaServiceExcepption;

	GetResult<DTOPOSOnlinePaymentResponse> refundOnlinePayment(SendRequest<DTOPOSOnlinePaymentRequest> request) throws NaMaServiceExcepption;
}
