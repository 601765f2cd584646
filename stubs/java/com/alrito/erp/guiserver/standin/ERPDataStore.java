// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.DTOUser;
import com.alrito.contracts.common.dtos.MasterFileDTO;
import com.alrito.contracts.common.dtos.config.DTOGlobalConfig;
import com.alrito.modules.commonbasic.contracts.entities.DTOConfigEntry;
import com.alrito.modules.namapos.contracts.common.DTOPOSConfiguration;
import com.alrito.modules.supplychain.contracts.valueobjects.DTOSupplyChainConfigurations;
import com.alrito.specialserialization.SimpleXMLMarshaller;
import com.fasterxml.jackson.annotation.JsonAutoDetect.Visibility;
import com.fasterxml.jackson.annotation.JsonIgnoreType;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.fasterxml.jackson.databind.node.ObjectNode;

import jakarta.activation.DataHandler;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.stream.Stream;

/**
 * The ERP stand-in's records. Two folders:
 * <ul>
 * <li>the data folder (system property {@value #DATA_DIR_PROPERTY}, default {@code erp-data} in the
 * working folder), written by hand: {@code entity-types.json} maps each entity type to its contract
 * DTO class; {@code <EntityType>/*.json} hold one record each (the DTO as JSON, by field names);
 * {@code attachments/<fileId>} hold attached files; other files named by the services.</li>
 * <li>the store folder (system property {@value #STORE_DIR_PROPERTY}, default {@code erp-store} in
 * the working folder), written by the stand-in: what the program sends is kept there as
 * {@code <EntityType>/<id>.json}, with the issued API keys.</li>
 * </ul>
 * A record's time on the server is its file's last change, so adding or editing a file makes the
 * record new to the program's next read.
 */
public class ERPDataStore {
	public static final String DATA_DIR_PROPERTY = "erp.standin.data";
	public static final String STORE_DIR_PROPERTY = "erp.standin.store";
	private static final String ENTITY_TYPES_FILE = "entity-types.json";
	/** Types the server's entity services give, but never sends to the register in its reads. */
	private static final String SERVER_DOCUMENT_TYPES_FILE = "server-document-types.json";
	private static final String API_KEYS_FILE = "api-keys.json";
	/** The configuration files, each sent as a ConfigEntry of its module. */
	private static final List<ConfigFile> CONFIG_FILES = List.of(
			new ConfigFile("config/global.json", "global", DTOGlobalConfig.class),
			new ConfigFile("config/pos.json", "namapos", DTOPOSConfiguration.class),
			new ConfigFile("config/supplychain.json", "supplychain", DTOSupplyChainConfigurations.class));

	private record ConfigFile(String file, String moduleId, Class<?> type) {
	}

	private final Path dataDir;
	private final Path storeDir;
	private final ObjectMapper mapper;

	/** One record as the server holds it. */
	public record ERPRecord(String entityType, Object dto, Date onTime) {
		public String id() {
			return dto instanceof BaseEntityDTO base ? base.getId() : null;
		}

		public String code() {
			if (dto instanceof MasterFileDTO master)
				return master.getCode();
			// a sales document holds its code as invCode
			for (String getter : new String[] { "getCode", "getInvCode" }) {
				try {
					if (dto.getClass().getMethod(getter).invoke(dto) instanceof String text)
						return text;
				} catch (ReflectiveOperationException e) {
					// the next getter
				}
			}
			return null;
		}

		/** Never changed since created, as far as the record's dates tell. */
		public boolean isNew() {
			if (!(dto instanceof BaseEntityDTO base) || base.getLastUpdateDate() == null)
				return true;
			return base.getLastUpdateDate().equals(base.getCreationDate());
		}
	}

	@JsonIgnoreType
	private abstract static class IgnoredType {
	}

	public ERPDataStore(Path dataDir, Path storeDir) {
		this.dataDir = dataDir;
		this.storeDir = storeDir;
		this.mapper = new ObjectMapper();
		mapper.setVisibility(PropertyAccessor.ALL, Visibility.NONE);
		mapper.setVisibility(PropertyAccessor.FIELD, Visibility.ANY);
		mapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		mapper.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, false);
		mapper.configure(SerializationFeature.WRITE_DATES_AS_TIMESTAMPS, false);
		mapper.configure(SerializationFeature.INDENT_OUTPUT, true);
		mapper.addMixIn(DataHandler.class, IgnoredType.class);
	}

	public static ERPDataStore fromSystemProperties() {
		Path data = Paths.get(System.getProperty(DATA_DIR_PROPERTY, "erp-data")).toAbsolutePath();
		Path store = Paths.get(System.getProperty(STORE_DIR_PROPERTY, "erp-store")).toAbsolutePath();
		return new ERPDataStore(data, store);
	}

	public ObjectMapper getMapper() {
		return mapper;
	}

	public Path getDataDir() {
		return dataDir;
	}

	/**
	 * Entity type name to DTO class, from the data folder's entity-types.json.
	 */
	public Map<String, Class<?>> entityTypes() {
		return types(ENTITY_TYPES_FILE);
	}

	private Map<String, Class<?>> types(String typesFile) {
		Path file = dataDir.resolve(typesFile);
		Map<String, Class<?>> types = new LinkedHashMap<>();
		if (!Files.isRegularFile(file))
			return types;
		Map<String, String> names = readJson(file, new TypeReference<Map<String, String>>() {
		});
		for (Map.Entry<String, String> entry : names.entrySet()) {
			try {
				types.put(entry.getKey(), Class.forName(entry.getValue()));
			} catch (ClassNotFoundException e) {
				throw new IllegalStateException(file + ": no class " + entry.getValue(), e);
			}
		}
		return types;
	}

	/**
	 * Every record of an entity type: the data folder's files, then what the program sent (a sent
	 * record replaces a data record with the same id, unless the data file changed after it).
	 */
	public List<ERPRecord> records(String entityType) {
		Class<?> dtoClass = entityTypes().getOrDefault(entityType, types(SERVER_DOCUMENT_TYPES_FILE).get(entityType));
		Map<String, ERPRecord> byId = new LinkedHashMap<>();
		List<ERPRecord> withoutId = new ArrayList<>();
		if (dtoClass != null) {
			for (Path file : jsonFiles(dataDir.resolve(entityType)))
				add(new ERPRecord(entityType, readJson(file, dtoClass), lastModified(file)), byId, withoutId);
		}
		for (Path file : jsonFiles(storeDir.resolve(entityType)))
			add(readKept(entityType, file), byId, withoutId);
		List<ERPRecord> all = new ArrayList<>(byId.values());
		all.addAll(withoutId);
		return all;
	}

	/**
	 * The records of every entity type of entity-types.json and the configuration files as
	 * ConfigEntry records (their value the configuration as XML), oldest first. Records whose files
	 * changed at the same time are put one millisecond apart (in type and id order), so each has
	 * its own time on the server and a read that continues after one of them misses none.
	 */
	public List<ERPRecord> allRecords() {
		List<ERPRecord> all = new ArrayList<>();
		for (String type : entityTypes().keySet())
			all.addAll(records(type));
		for (ConfigFile config : CONFIG_FILES) {
			Path file = dataDir.resolve(config.file());
			if (!Files.isRegularFile(file))
				continue;
			DTOConfigEntry entry = new DTOConfigEntry();
			entry.setId(UUID.nameUUIDFromBytes(config.file().getBytes()).toString());
			entry.setCode(config.moduleId());
			entry.setModuleId(config.moduleId());
			entry.setValue(SimpleXMLMarshaller.getInstance().marshal(readJson(file, config.type())));
			all.add(new ERPRecord("ConfigEntry", entry, lastModified(file)));
		}
		all.sort(Comparator.comparing(ERPRecord::onTime).thenComparing(ERPRecord::entityType)
				.thenComparing(r -> String.valueOf(r.id())));
		List<ERPRecord> spaced = new ArrayList<>();
		long previous = Long.MIN_VALUE;
		for (ERPRecord record : all) {
			long time = Math.max(record.onTime().getTime(), previous + 1);
			spaced.add(new ERPRecord(record.entityType(), record.dto(), new Date(time)));
			previous = time;
		}
		return spaced;
	}

	/**
	 * The entity type of a DTO class: its name in entity-types.json, else the class name without
	 * its "DTO" prefix.
	 */
	public String entityTypeOf(Class<?> dtoClass) {
		for (Map.Entry<String, Class<?>> entry : entityTypes().entrySet()) {
			if (entry.getValue() == dtoClass)
				return entry.getKey();
		}
		String name = dtoClass.getSimpleName();
		return name.startsWith("DTO") ? name.substring(3) : name;
	}

	public ERPRecord findById(String entityType, String id) {
		return records(entityType).stream().filter(r -> sameId(r.id(), id)).findFirst().orElse(null);
	}

	public ERPRecord findByCode(String entityType, String code) {
		return records(entityType).stream().filter(r -> Objects.equals(r.code(), code)).findFirst().orElse(null);
	}

	public DTOUser findUserByLoginId(String loginId) {
		if (loginId == null)
			return null;
		for (ERPRecord record : records("User")) {
			DTOUser user = (DTOUser) record.dto();
			if (loginId.equalsIgnoreCase(user.getLoginId()))
				return user;
		}
		return null;
	}

	/**
	 * Keeps a record the program sent, so later reads see it.
	 */
	public synchronized void keep(String entityType, Object dto) {
		String id = dto instanceof BaseEntityDTO base && base.getId() != null ? base.getId()
				: UUID.randomUUID().toString();
		ObjectNode envelope = mapper.createObjectNode();
		envelope.put("dtoClass", dto.getClass().getName());
		envelope.set("record", mapper.valueToTree(dto));
		writeJson(storeDir.resolve(entityType).resolve(fileName(id) + ".json"), envelope);
	}

	public boolean isIssuedApiKey(String apiKey) {
		return apiKeys(dataDir).contains(apiKey) || apiKeys(storeDir).contains(apiKey);
	}

	public synchronized String issueApiKey() {
		String key = UUID.randomUUID().toString();
		List<String> keys = apiKeys(storeDir);
		keys.add(key);
		writeJson(storeDir.resolve(API_KEYS_FILE), mapper.valueToTree(keys));
		return key;
	}

	/**
	 * An attached file by its id, from the data folder's attachments, or null.
	 */
	public Path attachment(String fileId) {
		if (fileId == null)
			return null;
		Path file = dataDir.resolve("attachments").resolve(fileName(fileId));
		return Files.isRegularFile(file) ? file : null;
	}

	/**
	 * A JSON file of the data folder read as the given type, or null when there is none.
	 */
	public <T> T readDataFile(String name, Class<T> type) {
		Path file = dataDir.resolve(name);
		return Files.isRegularFile(file) ? readJson(file, type) : null;
	}

	private ERPRecord readKept(String entityType, Path file) {
		try {
			JsonNode envelope = mapper.readTree(file.toFile());
			Class<?> dtoClass = Class.forName(envelope.get("dtoClass").asText());
			return new ERPRecord(entityType, mapper.treeToValue(envelope.get("record"), dtoClass), lastModified(file));
		} catch (IOException e) {
			throw new UncheckedIOException(file.toString(), e);
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(file.toString(), e);
		}
	}

	private List<String> apiKeys(Path dir) {
		Path file = dir.resolve(API_KEYS_FILE);
		if (!Files.isRegularFile(file))
			return new ArrayList<>();
		return readJson(file, new TypeReference<List<String>>() {
		});
	}

	private static void add(ERPRecord record, Map<String, ERPRecord> byId, List<ERPRecord> withoutId) {
		if (record.id() == null)
			withoutId.add(record);
		else
			byId.merge(record.id().toLowerCase(), record, (data, kept) -> kept.onTime().before(data.onTime()) ? data : kept);
	}

	private static boolean sameId(String a, String b) {
		return a != null && b != null && a.equalsIgnoreCase(b);
	}

	private static String fileName(String id) {
		return id.replaceAll("[^A-Za-z0-9._-]", "_");
	}

	private static List<Path> jsonFiles(Path dir) {
		if (!Files.isDirectory(dir))
			return List.of();
		try (Stream<Path> files = Files.list(dir)) {
			return files.filter(f -> f.getFileName().toString().endsWith(".json")).sorted().toList();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static Date lastModified(Path file) {
		try {
			return new Date(Files.getLastModifiedTime(file).toMillis());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private <T> T readJson(Path file, Class<T> type) {
		try {
			return mapper.readValue(file.toFile(), type);
		} catch (IOException e) {
			throw new UncheckedIOException(file.toString(), e);
		}
	}

	private <T> T readJson(Path file, TypeReference<T> type) {
		try {
			return mapper.readValue(file.toFile(), type);
		} catch (IOException e) {
			throw new UncheckedIOException(file.toString(), e);
		}
	}

	private void writeJson(Path file, JsonNode node) {
		try {
			Files.createDirectories(file.getParent());
			// written aside, then moved in whole: a read at the same time sees the old record or the new one
			Path written = Files.createTempFile(file.getParent(), ".", ".tmp");
			mapper.writeValue(written.toFile(), node);
			Files.move(written, file, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		} catch (IOException e) {
			throw new UncheckedIOException(file.toString(), e);
		}
	}
}
