// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.NaMaDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.utils.CryptoUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOUser;
import com.alrito.contracts.common.dtos.config.DTOGlobalConfig;
import com.alrito.contracts.common.dtos.requests.ChangePasswordRequest;
import com.alrito.contracts.common.dtos.requests.SendListRequest;
import com.alrito.contracts.common.dtos.requests.SendRequest;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;
import com.alrito.contracts.common.dtos.results.GetResult;
import com.alrito.contracts.common.dtos.results.ListResult;
import com.alrito.erp.guiserver.standin.ERPDataStore.ERPRecord;
import com.alrito.modules.namapos.contracts.common.DTOAggrPOSReadQueueResp;
import com.alrito.modules.namapos.contracts.common.DTOPOSCompressedReadResp;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfigResponse;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.namapos.contracts.common.DTOPOSDocCodePrefix;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadMsg;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadQueueRequest;
import com.alrito.modules.namapos.contracts.common.DTOPOSReadQueueResponse;
import com.alrito.modules.namapos.contracts.common.DTOPosGenCodingParamsReq;
import com.alrito.modules.namapos.contracts.common.DTORegisterUpdater;
import com.alrito.modules.namapos.contracts.common.POSWriteRequest;
import com.alrito.modules.namapos.contracts.details.DTOPOSRegisterDocsCodingParam;
import com.alrito.modules.namapos.contracts.entities.DTONamaPOSRegister;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOSupplyChainConfigurations;
import com.alrito.specialserialization.SimpleXMLMarshaller;

import jakarta.activation.DataHandler;
import jakarta.activation.DataSource;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

/**
 * The POS module's utility service (the operations of POSUtilityWS), answered from the store.
 */
public class POSUtilityService {
	private static final String REGISTER_TYPE = "NamaPOSRegister";
	private static final Set<String> PUBLIC_DIMENSION_TYPES = Set.of("LegalEntity", "Sector", "Branch", "Department",
			"AnalysisSet");

	private final ERPDataStore store;

	POSUtilityService(ERPDataStore store) {
		this.store = store;
	}

	/** Reaching the server at all is the answer. */
	public ServiceResponse checkConnected(ServiceRequest request) {
		return new ServiceResponse();
	}

	/**
	 * The three configurations, each read from its JSON file of the data folder
	 * (config/global.json, config/pos.json, config/supplychain.json) and sent as XML; a missing
	 * file sends none.
	 */
	public GetResult<DTOPOSConfigResponse> fetchPOSConfig(SendRequest<String> request) {
		checkRegister(request.getData());
		DTOPOSConfigResponse response = new DTOPOSConfigResponse();
		response.setGlobalConfigXML(configXML("config/global.json", DTOGlobalConfig.class));
		response.setPosConfigXML(configXML("config/pos.json", DTOPOSConfiguration.class));
		response.setScConfigXML(configXML("config/supplychain.json", DTOSupplyChainConfigurations.class));
		return new GetResult<>(response);
	}

	public GetResult<Boolean> checkExistRegister(SendRequest<String> request) {
		return new GetResult<>(store.findByCode(REGISTER_TYPE, request.getData()) != null);
	}

	/** The register's flag to send its data again, as the register sets it (cleared once resent). */
	public ServiceResponse updateRegisterResendOption(SendRequest<DTORegisterUpdater> request) {
		DTORegisterUpdater updater = request.getData();
		DTONamaPOSRegister register = register(store.findById(REGISTER_TYPE, updater.getRegisterId()), updater.getRegisterId());
		register.setReSendPOSDataToNama(updater.isValue());
		return keepRegister(register);
	}

	/** The register's flag to write the properties it is sent, as the register sets it (cleared once written). */
	public ServiceResponse updatePOSRegisterProperties(SendRequest<DTORegisterUpdater> request) {
		DTORegisterUpdater updater = request.getData();
		DTONamaPOSRegister register = register(store.findById(REGISTER_TYPE, updater.getRegisterId()), updater.getRegisterId());
		register.setUpdatePOSRegisterProperties(updater.isValue());
		return keepRegister(register);
	}

	/** The register's screen and connection properties, kept in its record; its flag to send them is cleared. */
	public ServiceResponse readPropertiesFromRegister(SendRequest<DTOPOSReadQueueRequest> request) {
		DTOPOSReadQueueRequest req = request.getData();
		DTONamaPOSRegister register = register(store.findByCode(REGISTER_TYPE, req.getRegisterCode()), req.getRegisterCode());
		register.setScreenProperties(req.getScreenProps());
		register.setConnectionProperties(req.getConnectionProps());
		register.setReadPropertiesFromRegister(false);
		return keepRegister(register);
	}

	private static DTONamaPOSRegister register(ERPRecord record, String key) {
		if (record == null)
			throw ERPFaults.failure("No register {0}", key);
		return (DTONamaPOSRegister) record.dto();
	}

	/** The changed register is kept, so the next read serves it. */
	private ServiceResponse keepRegister(DTONamaPOSRegister register) {
		register.setLastUpdateDate(new Date());
		store.keep(REGISTER_TYPE, register);
		return new ServiceResponse();
	}

	public ListResult<DTOPOSReadQueueResponse> readActionForPOS(SendRequest<DTOPOSReadQueueRequest> request) {
		return new ListResult<>(readQueue(request.getData()));
	}

	/** The same answer as readActionForPOS, as gzip-compressed XML. */
	public GetResult<DTOPOSCompressedReadResp> readFromPOSServerCompressed(SendRequest<DTOPOSReadQueueRequest> request) {
		DTOAggrPOSReadQueueResp aggregate = new DTOAggrPOSReadQueueResp();
		aggregate.setList(readQueue(request.getData()));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (OutputStream zip = new GZIPOutputStream(bytes)) {
			zip.write(SimpleXMLMarshaller.getInstance().marshal(aggregate).getBytes(java.nio.charset.StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		DTOPOSCompressedReadResp response = new DTOPOSCompressedReadResp();
		response.setMessageBody(new DataHandler(bytesSource(bytes.toByteArray())));
		return new GetResult<>(response);
	}

	/** Failed reads are kept (as POSReadMsg records). */
	public ServiceResponse updatePOSReadMsgs(SendListRequest<DTOPOSReadMsg> request) {
		for (DTOPOSReadMsg msg : request.getList())
			store.keep("POSReadMsg", msg);
		return new ServiceResponse();
	}

	/** The document is kept under its entity type, so later reads find it. */
	public ServiceResponse writeData(SendRequest<POSWriteRequest> request) {
		NaMaDTO dto = request.getData().getDto();
		// a customer comes wrapped with the sending register's id; the server keeps the customer
		if (dto instanceof com.alrito.modules.namapos.contracts.common.DTOCustomerWriterReq customerReq)
			dto = customerReq.getDtoCustomer();
		if (dto == null)
			throw ERPFaults.failure("Transfer failed. Document {0} is empty", request.getData().getPosDocCode());
		// a document sent without dimensions (a credit note) is filed under those of its register
		if (dto instanceof com.alrito.contracts.common.dtos.BaseEntityDTO entity && entity.getLegalEntity() == null)
			takeRegisterDims(entity, request.getData().getRegisterCode());
		store.keep(store.entityTypeOf(dto.getClass()), dto);
		return new ServiceResponse();
	}

	private void takeRegisterDims(com.alrito.contracts.common.dtos.BaseEntityDTO entity, String registerCode) {
		takeDims(entity, store.findByCode(REGISTER_TYPE, registerCode));
	}

	/** The entity takes the dimensions of the register record (none when the record is null). */
	static void takeDims(com.alrito.contracts.common.dtos.BaseEntityDTO entity, ERPRecord register) {
		if (register == null)
			return;
		com.alrito.contracts.common.dtos.BaseEntityDTO dims = (com.alrito.contracts.common.dtos.BaseEntityDTO) register.dto();
		entity.setLegalEntity(dims.getLegalEntity());
		entity.setBranch(dims.getBranch());
		entity.setSector(dims.getSector());
		entity.setDepartment(dims.getDepartment());
		entity.setAnalysisSet(dims.getAnalysisSet());
	}

	/** Stores the hash of the user's new password; answers that hash, which the program keeps as the user's password. */
	public GetResult<String> writeUser(SendRequest<ChangePasswordRequest> request) {
		ChangePasswordRequest change = request.getData();
		ERPRecord record = store.findById("User", change.getUserId());
		if (record == null)
			throw ERPFaults.failure("No user with id {0}", change.getUserId());
		DTOUser user = (DTOUser) record.dto();
		String hash = ServerStringUtils.hash(change.getNewPassword());
		user.setPassword(hash);
		user.setLastUpdateDate(new Date());
		store.keep("User", user);
		return new GetResult<>(hash);
	}

	/** A new API key, encrypted as the program expects it. */
	public GetResult<String> generatePOSApiKey(ServiceRequest request) {
		return new GetResult<>(CryptoUtils.encrypt(store.issueApiKey()));
	}

	/**
	 * For each document type sent, the number after the highest code the server holds with that
	 * type's prefix (1 when there is none).
	 */
	public ListResult<DTOPOSRegisterDocsCodingParam> genDocsCodingParams(SendRequest<DTOPosGenCodingParamsReq> request) {
		DTOPosGenCodingParamsReq req = request.getData();
		List<DTOPOSRegisterDocsCodingParam> params = new ArrayList<>();
		if (req.getDocCodePrefixes() == null)
			return new ListResult<>(params);
		for (DTOPOSDocCodePrefix prefix : req.getDocCodePrefixes()) {
			int last = 0;
			for (ERPRecord record : store.records(prefix.getEntityType())) {
				String code = record.code();
				if (code == null || prefix.getCodePrefix() == null || !code.startsWith(prefix.getCodePrefix()))
					continue;
				String suffix = code.substring(prefix.getCodePrefix().length());
				if (!suffix.isEmpty() && suffix.chars().allMatch(Character::isDigit)
						&& (req.getCodeSuffixLength() <= 0 || suffix.length() == req.getCodeSuffixLength()))
					last = Math.max(last, Integer.parseInt(suffix));
			}
			DTOPOSRegisterDocsCodingParam param = new DTOPOSRegisterDocsCodingParam();
			param.setEntityType(prefix.getEntityType());
			param.setPrefix(prefix.getCodePrefix());
			param.setStartFrom(last + 1);
			params.add(param);
		}
		return new ListResult<>(params);
	}

	/**
	 * The records changed after the last read date, oldest first, at most readCount of them.
	 * Basic data reads ignore the date; public dimension reads give only the dimension types; a
	 * list of entity types limits the read to those types.
	 */
	private List<DTOPOSReadQueueResponse> readQueue(DTOPOSReadQueueRequest req) {
		checkRegister(req.getRegisterCode());
		List<DTOPOSReadQueueResponse> queue = new ArrayList<>();
		for (ERPRecord record : store.allRecords()) {
			if (req.getEntityTypes() != null && !req.getEntityTypes().isEmpty()
					&& !req.getEntityTypes().contains(record.entityType()))
				continue;
			if (req.isReadPublicDims() && !PUBLIC_DIMENSION_TYPES.contains(record.entityType()))
				continue;
			if (!req.isBasicData() && req.getLastReadDate() != null && !record.onTime().after(req.getLastReadDate()))
				continue;
			if (req.getReadCount() > 0 && queue.size() >= req.getReadCount())
				break;
			DTOPOSReadQueueResponse response = new DTOPOSReadQueueResponse();
			response.setReadQueueId(record.entityType() + "/" + record.id() + "/" + record.onTime().getTime());
			response.setEntityType(record.entityType());
			response.setEntityId(record.id());
			response.setEventType(record.isNew() ? "CREATED" : "UPDATED");
			response.setOnTime(record.onTime());
			response.setEntity(record.dto());
			queue.add(response);
		}
		return queue;
	}

	private void checkRegister(String registerCode) {
		if (store.findByCode(REGISTER_TYPE, registerCode) == null)
			throw ERPFaults.failure("No register with code {0}", registerCode);
	}

	private String configXML(String file, Class<?> type) {
		Object config = store.readDataFile(file, type);
		return config == null ? null : SimpleXMLMarshaller.getInstance().marshal(config);
	}

	private static DataSource bytesSource(byte[] bytes) {
		return new DataSource() {
			@Override
			public InputStream getInputStream() {
				return new ByteArrayInputStream(bytes);
			}

			@Override
			public OutputStream getOutputStream() throws IOException {
				throw new IOException("read only");
			}

			@Override
			public String getContentType() {
				return "application/gzip";
			}

			@Override
			public String getName() {
				return "read-queue.xml.gz";
			}
		};
	}
}
