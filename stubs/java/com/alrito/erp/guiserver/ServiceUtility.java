// Replaces part of the maker's library for this build: only the members this program calls.
package com.alrito.erp.guiserver;

import com.alrito.contracts.common.services.BaseEntityServiceProxy;
import com.alrito.contracts.common.services.ModuleWS;
import com.alrito.erp.guiserver.standin.ERPStandInServer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;

/**
 * Hands out the clients of the ERP server's services. A client is a thin proxy: each call of a
 * service interface method goes to the in-process ERP stand-in server as (service, operation,
 * arguments), and the stand-in's answer or fault comes back as the call's result or exception.
 */
public class ServiceUtility {
	private static final String CORE_MODULE = "core";
	private static long receiveTimeout;

	public static void setReceiveTimeout(long receiveTimeoutInMS) {
		receiveTimeout = receiveTimeoutInMS;
	}

	public static <T> T getServiceClient(Class<T> serviceInterface) {
		return createClient(serviceInterface, CORE_MODULE);
	}

	public static <T> T getUtilityServiceClient(Class<T> serviceInterface) {
		return createClient(serviceInterface, CORE_MODULE);
	}

	public static <T> T getUtilityServiceClient(Class<T> serviceInterface, String module) {
		return createClient(serviceInterface, module);
	}

	/**
	 * The service that every module offers (tooltips), for the named module.
	 */
	public static ModuleWS getModuleServiceClient(String module) {
		return createClient(ModuleWS.class, module);
	}

	/**
	 * The service of one entity type (for example "Customer").
	 */
	@SuppressWarnings("rawtypes")
	public static BaseEntityServiceProxy getServiceClient(String entityType) {
		return new BaseEntityServiceProxy(entityType);
	}

	/**
	 * Sends one operation of an entity type's service to the server.
	 */
	public static Object callEntityService(String entityType, String operation, Object request) {
		return ERPStandInServer.instance().call(ERPStandInServer.ENTITY_SERVICE_PREFIX + entityType, operation,
				new Object[] { request });
	}

	private static <T> T createClient(Class<T> serviceInterface, String module) {
		String service = serviceInterface.getSimpleName();
		InvocationHandler handler = (proxy, method, args) -> {
			if (method.getDeclaringClass() == Object.class) {
				switch (method.getName()) {
				case "equals":
					return proxy == args[0];
				case "hashCode":
					return System.identityHashCode(proxy);
				default:
					return service + " client (" + module + ")";
				}
			}
			return ERPStandInServer.instance().call(service, method.getName(), args == null ? new Object[0] : args);
		};
		return serviceInterface.cast(Proxy.newProxyInstance(serviceInterface.getClassLoader(),
				new Class<?>[] { serviceInterface }, handler));
	}
}
