// Replaces part of the maker's library for this build: the ERP server, as an in-process stand-in.
package com.alrito.erp.guiserver.standin;

import com.alrito.common.ResultDTO;
import com.alrito.common.ServiceResponse;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.DTOUser;
import com.alrito.contracts.common.dtos.requests.ServiceRequest;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The ERP server the program talks to, run in-process. The maker's client classes
 * (ServiceUtility, ServiceLoginProvider) hand it every call as (service, operation, arguments).
 * It checks the caller's credentials, then runs the operation on the service's handler, whose
 * answers are computed from the data files of {@link ERPDataStore}. An operation no handler
 * serves is answered with a fault.
 */
public class ERPStandInServer {
	public static final String ENTITY_SERVICE_PREFIX = "entity:";

	private static ERPStandInServer instance;

	private final ERPDataStore store;
	private final Map<String, List<Object>> handlers = new ConcurrentHashMap<>();
	private volatile String sessionKey;

	ERPStandInServer(ERPDataStore store) {
		this.store = store;
		handlers.put("CoreWS", List.of(new CoreService(store)));
		handlers.put("POSUtilityWS", List.of(new POSUtilityQuantitiesService(store), new POSUtilityService(store), new POSUtilityReturnsService(store), new POSUtilityCashService(store), new POSUtilityOnlineOrdersService(store), new POSUtilityOnlineOrdersWriteService(store), new POSUtilityNotificationsService(store), new POSUtilityDocsToPayService(store)));
		handlers.put("CoreUtilitiesWS", List.of(new RewardPointsService(store)));
		handlers.put("ModuleWS", List.of(new ModuleTooltipService(store)));
		handlers.put("ReportingWS", List.of(new ReportingService(store)));
	}

	public static synchronized ERPStandInServer instance() {
		if (instance == null)
			instance = new ERPStandInServer(ERPDataStore.fromSystemProperties());
		return instance;
	}

	public ERPDataStore getStore() {
		return store;
	}

	public boolean isLoggedIn(String url, String loginId, String password, String apiKey) {
		return sessionKey != null && sessionKey.equals(sessionKey(url, loginId, password, apiKey));
	}

	/**
	 * Accepts an API key the server issued, or a user's login id with its password.
	 */
	public synchronized void login(String url, String loginId, String password, String apiKey) {
		if (url == null || url.isBlank())
			throw ERPFaults.failure("No ERP server address is set");
		if (apiKey != null && !apiKey.isBlank()) {
			checkApiKey(apiKey);
		} else {
			checkUser(loginId, password == null ? null : ServerStringUtils.hash(password));
		}
		sessionKey = sessionKey(url, loginId, password, apiKey);
	}

	/**
	 * Runs one operation. A call in a logged-in session is accepted; without a session, the
	 * request must carry valid credentials (an API key, or a login id with the password hash).
	 */
	public Object call(String service, String operation, Object[] args) {
		authenticate(args);
		Object handler = null;
		Method method = null;
		for (Object candidate : service.startsWith(ENTITY_SERVICE_PREFIX)
				? List.of(new EntityServiceHandler(service.substring(ENTITY_SERVICE_PREFIX.length()), store))
				: handlers.getOrDefault(service, List.of())) {
			handler = candidate;
			method = findOperation(candidate, operation, args);
			if (method != null)
				break;
		}
		if (method == null)
			throw ERPFaults.failure("The ERP stand-in does not serve " + service + "." + operation);
		try {
			Object answer = method.invoke(handler, args);
			if (answer instanceof ServiceResponse response && response.getResult() == null)
				response.setResult(new ResultDTO());
			return answer;
		} catch (InvocationTargetException e) {
			if (e.getCause() instanceof RuntimeException runtime)
				throw runtime;
			throw ERPFaults.failure(String.valueOf(e.getCause()));
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(e);
		}
	}

	private void authenticate(Object[] args) {
		if (sessionKey != null)
			return;
		for (Object arg : args) {
			if (arg instanceof ServiceRequest request) {
				// a call with valid credentials opens the session, as a login does
				if (notEmpty(request.getApiKey())) {
					checkApiKey(request.getApiKey());
					sessionKey = "request:" + request.getApiKey();
					return;
				}
				if (notEmpty(request.getLoginId())) {
					checkUser(request.getLoginId(), request.getPasswordHash());
					sessionKey = "request:" + request.getLoginId();
					return;
				}
			}
		}
		throw ERPFaults.authentication("Not logged in to the ERP server");
	}

	private void checkApiKey(String apiKey) {
		if (!store.isIssuedApiKey(apiKey))
			throw ERPFaults.authentication("Unknown API key");
	}

	private void checkUser(String loginId, String passwordHash) {
		DTOUser user = store.findUserByLoginId(loginId);
		if (user == null || !Objects.equals(user.getPassword(), passwordHash))
			throw ERPFaults.authentication("Wrong user name or password");
	}

	private static Method findOperation(Object handler, String operation, Object[] args) {
		if (handler == null)
			return null;
		for (Method method : handler.getClass().getMethods()) {
			if (method.getName().equals(operation) && method.getDeclaringClass() != Object.class
					&& method.getParameterCount() == args.length && accepts(method.getParameterTypes(), args))
				return method;
		}
		return null;
	}

	private static boolean accepts(Class<?>[] types, Object[] args) {
		for (int i = 0; i < types.length; i++) {
			if (args[i] != null && !types[i].isInstance(args[i]))
				return false;
		}
		return true;
	}

	private static String sessionKey(String url, String loginId, String password, String apiKey) {
		return url + "|" + loginId + "|" + (password == null ? null : ServerStringUtils.hash(password)) + "|" + apiKey;
	}

	static boolean notEmpty(String value) {
		return value != null && !value.isBlank();
	}
}
