/*
 * Provides static Hibernate persistence helpers for the point-of-sale client: building the session
 * factory, saving, deleting, finding, listing and running raw SQL against the configured database.
 * Every operation opens its own short session from the shared factory, except where a caller
 * passes a session in, and most run inside a transaction that commits or rolls back before the
 * session closes. Loaded entities get their lazy lists initialized while the session is still
 * open, so callers can use them after it closes. Save and delete failures are logged, stored as
 * error records and shown as notifications on the JavaFX thread. startup must succeed before any
 * other call, since they all use the factory it builds.
 */
package com.alrito.pos.application;

import com.alrito.common.Pair;
import com.alrito.common.ResultDTO;
import com.alrito.common.flatobjects.EntityReferenceData;
import com.alrito.common.utilities.CollectionsUtility;
import com.alrito.common.utilities.NaMaLogger;
import com.alrito.common.utilities.ObjectChecker;
import com.alrito.common.utilities.StringUtils;
import com.alrito.common.utils.ServerStringUtils;
import com.alrito.contracts.common.dtos.BaseEntityDTO;
import com.alrito.contracts.common.dtos.DTOPageData;
import com.alrito.contracts.common.dtos.requests.FindByIDRequest;
import com.alrito.contracts.common.services.base.EntityService;
import com.alrito.erp.guiserver.ServiceUtility;
import com.alrito.modules.namapos.contracts.common.DTODataWriterResponse;
import com.alrito.modules.namapos.enums.POSSecurityCapability;
import com.alrito.namacontrols.NamaPOSSearchDialog;
import com.alrito.namacontrols.PosSettingValidation;
import com.alrito.pos.domain.POSMasterFile;
import com.alrito.pos.domain.entities.POSActionHistory;
import com.alrito.pos.domain.entities.POSCustomer;
import com.alrito.pos.domain.entities.POSError;
import com.alrito.pos.domain.entities.POSItem;
import com.alrito.pos.domain.entities.POSSalesInvoice;
import com.alrito.pos.domain.entities.POSSalesReturn;
import com.alrito.pos.domain.entities.POSSettingsInfo;
import com.alrito.pos.domain.entities.POSUser;
import com.alrito.pos.domain.valueobjects.POSActionType;
import com.alrito.pos.orm.NaMaSQLServerDialect;
import com.alrito.pos.util.POSDataWriterUtil;
import com.alrito.pos.util.POSGeneralSettings;
import com.alrito.pos.util.POSLogger;
import com.alrito.pos.util.POSResult;
import com.alrito.pos.util.POSSecurityUtil;
import com.alrito.specialserialization.ObjectCreatorUtil;
import com.alrito.specialserialization.ReflectionUtils;

import jakarta.persistence.FlushModeType;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.stream.Collectors;

import javafx.application.Platform;
import javafx.util.Duration;

import org.controlsfx.control.Notifications;
import org.hibernate.HibernateException;
import org.hibernate.LazyInitializationException;
import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;
import org.hibernate.proxy.HibernateProxy;
import org.hibernate.query.NativeQuery;
import org.hibernate.query.Query;

@SuppressWarnings("unused")
public class POSPersister {

	/**
	 * Null until startup builds it, and left null when building fails; openSession and every query
	 * helper dereference it, while isInitialized and runPreparedStatement check it first.
	 */
	private static SessionFactory factory;

	public static Number count(Class clazz, String whereClause, Map<String, Object> params) {
		return count(clazz, whereClause, params, false);

	}

	/**
	 * The where clause is concatenated straight after the entity name in HQL, so it must start
	 * with a space, e.g. " where code = :c" gives "select count(id) from POSItem where code = :c".
	 */
	public static Number count(Class clazz, String whereClause, Map<String, Object> params, boolean filterOnDimensions) {
		Session session = openSession();
		try {
			String queryStr = "select count(id) from " + clazz.getSimpleName() + whereClause;
			// The dimension criteria may add entries to params, so params are bound only after the
			// query text is complete.
			if (filterOnDimensions)
				queryStr += NamaPOSSearchDialog.filterOnDimensionCriteria(clazz, params);
			Query query = session.createQuery(queryStr);
			updateParams(params, query);
			return (Number) query.uniqueResult();
		} finally {
			session.close();
		}
	}

	public static <T> T max(Class<?> klass, String field, Class<T> returnType) {
		return max(klass, field, "", new HashMap<>(), returnType);
	}

	/**
	 * Builds a native SQL query that uses the entity's simple class name as the table name, e.g.
	 * "select max(price) from POSItem", and casts the first value found to returnType, which
	 * throws if the type differs.
	 */
	public static <T> T max(Class<?> klass, String field, String whereClause, Map<String, Object> params,
			Class<T> returnType) {

		Object max = CollectionsUtility.getFirst(executeSelect("select max(".concat(field).concat(") from ")
				.concat(klass.getSimpleName()), whereClause, params));
		// Hibernate 6 answers each row of the native select as an array, here of one column
		if (max instanceof Object[] row)
			max = row[0];
		return returnType.cast(max);
	}

	/**
	 * Wraps executeSelect so that any exception is logged and an empty list is returned instead.
	 */
	public static List<Object[]> executeSelectAndDoNotFail(String queryStr, String whereClause,
			Map<String, Object> params) {
		try {
			return executeSelect(queryStr, whereClause, params);
		} catch (Exception e) {
			POSLogger.error(e);
		}
		return new ArrayList<>();
	}

	public static List<Object[]> executeSelect(String queryStr, String whereClause, Map<String, Object> params) {
		Session session = openSession();
		try {
			String whereKeyword = " where ";
			// A clause that already starts with "where " or " where " is used as given; any other
			// non-empty clause such as "code = 1" gets " where " in front.
			if (whereClause.startsWith("where ") || whereClause.startsWith(" where "))
				whereKeyword = "";
			if (ObjectChecker.isNotEmptyOrNull(whereClause))
				queryStr += whereKeyword + whereClause;
			// Native query whose rows each come back as an Object array.
			NativeQuery<Object[]> query = session.createNativeQuery(queryStr, Object[].class);
			updateParams(params, query);
			return query.list();
		} finally {
			session.close();
		}
	}

	/**
	 * The history entry is written in a separate session only after the object saved, and its
	 * outcome replaces the returned result.
	 */
	public static POSResult saveAndCreateActionHistoryEntry(POSMasterFile object) {
		POSResult posResult = saveOrUpdate(object);
		if (posResult.isSucceeded()) {
			posResult = saveOrUpdate(POSActionHistory.create(object, POSActionType.Inserted));
		}
		return posResult;
	}

	public static POSResult saveOrUpdateWithActionHistory(POSMasterFile object) {
		return saveOrUpdateWithActionHistory(object, null);
	}

	/**
	 * The existing record is read before saving so the history entry can say Inserted or Updated.
	 * The history result is ignored, and that entry is saved in its own session rather than the
	 * given one.
	 */
	public static POSResult saveOrUpdateWithActionHistory(POSMasterFile object, Session session) {
		POSMasterFile existingRecord = findByID(object.getClass(), object.getId());
		POSResult result = saveOrUpdate(object, session);
		if (result.isSucceeded()) {
			saveOrUpdate(POSActionHistory.create(object,
					existingRecord == null ? POSActionType.Inserted : POSActionType.Updated));
		}
		return result;
	}

	public static Session openSession() {
		// Commit flush mode holds pending changes until commit instead of flushing them before
		// each query run in the session.
		Session session = factory.openSession();
		session.setFlushMode(FlushModeType.COMMIT);
		return session;
	}

	public static boolean isInitialized() {
		return factory != null;
	}

	/**
	 * A null object returns a new POSResult without touching the database; otherwise the object is
	 * saved in a session this method opens and always closes.
	 */
	public static POSResult saveOrUpdate(POSSavable object) {
		if (object == null) {
			return new POSResult();
		}
		Session session = null;
		try {
			session = openSession();
			return saveOrUpdate(object, session);
		} finally {
			if (session != null)
				session.close();
		}
	}

	/**
	 * When the session already has an active transaction, this method joins it and leaves the
	 * commit to the caller; only a transaction it begins itself is committed here. A null session
	 * falls back to the overload that opens its own.
	 */
	public static POSResult saveOrUpdate(POSSavable object, Session session) {
		if (object == null) {
			return new POSResult();
		}
		if (session == null)
			return saveOrUpdate(object);
		POSResult posResult = new POSResult();
		Transaction tx = null;

		// A sales invoice with no detail lines is refused before any transaction starts.
		if (object instanceof POSSalesInvoice && ObjectChecker.isEmptyOrNull(((POSSalesInvoice) object).getDetails())) {
			POSResult result = new POSResult();
			result.failure("Save failed. Invoice is empty {0}", object);
			posResult.accumulate(result);
			NaMaLogger.error(new RuntimeException("******************Save failed. Invoice is empty*****"));
			return posResult;
		}
		if (object instanceof POSSalesReturn returnDoc) {
			if (verifySalesReturnFromInvoiceFieldNotChanged(returnDoc, posResult).isFailed()) {
				return posResult;
			}
		}
		// hasEmptyReqFields records its own failures into posResult, which is returned unchanged.
		if (object.hasEmptyReqFields(posResult))
			return posResult;

		boolean commit = false;
		// Remembers whether the master file was already marked as committed, because markAsCommit
		// changes that flag and a rollback must restore the earlier value.
		final boolean isRecommit = object instanceof POSMasterFile<?> masterFile
				&& ObjectChecker.isTrue(masterFile.getComitBefore());
		try {
			tx = session.getTransaction();
			if (tx == null || !tx.isActive()) {
				tx = session.beginTransaction();
				commit = true;
			}
			// Ids are assigned and the commit mark set before saveOrUpdate, so both are part of
			// what gets persisted.
			object.assignIds();
			object.markAsCommit();

			// When the general settings enable random failures, saving a master file fails on
			// purpose about half the time, after a notification names the document.
			if (object instanceof POSMasterFile && POSGeneralSettings.randomFailure()) {
				Random random = new Random();
				// nextInt(99) + 1 gives 1 to 99, so 49 of the 99 values exceed 50 and trigger the
				// failure.
				int randomNumber = random.nextInt(99) + 1;
				if (randomNumber > 50) {
					Platform.runLater(() -> {

						Notifications create = Notifications.create();
						create.title("Notification").text(
								"Random failure " + object.getClass().getSimpleName() + " "
										+ ((POSMasterFile<?>) object).getCode())
								.darkStyle().hideAfter(Duration.seconds(5)).showInformation();

					});
					throw new RuntimeException("Random Failure");
				}
			}

			session.saveOrUpdate(object);
			// postCommitAction runs inside the transaction, before the commit below, so work it
			// does with the session is committed or rolled back together with the object.
			object.postCommitAction(session);
			// afterCommitSuccessfully runs only when this method owned and committed the
			// transaction, not when it joined a caller's.
			if (commit) {
				tx.commit();
				object.afterCommitSuccessfully();
			}
		} catch (Throwable e) {

			POSLogger.error(e);
			if (tx != null) {
				// This rolls back the session's current transaction, which is the caller's own
				// transaction when one was joined.
				tx.rollback();
			}
			if (object instanceof POSMasterFile<?> masterFile) {
				masterFile.setComitBefore(isRecommit);
			}

			// The error record is saved through a separate saveOrUpdate call with its own session,
			// so the rollback above does not undo it.
			addErrorsEntry(object, e);
			// Notifications are JavaFX nodes, so they are shown through Platform.runLater instead
			// of from this thread.
			Platform.runLater(() -> {
				Notifications create = Notifications.create();
				String notification = POSResourcesUtil.id("Previous document not saved") + "\n " + e.getMessage()
						+ "\n ";
				if (object instanceof POSMasterFile)
					notification += object.getClass().getSimpleName() + " with code "
							+ ((POSMasterFile<?>) object).getCode();
				create.title("Notification").text(notification).darkStyle().hideAfter(Duration.seconds(5))
						.showInformation();
			});

			posResult.failure(POSResourcesUtil.id("Save transaction failed"));

			// After recording the failure, the original throwable is rethrown, so callers get the
			// exception rather than the failed result.
			throw e;
		}

		return posResult;

	}

	/**
	 * Looks up the stored copy by id, then by code; a missing or held stored return passes.
	 * Otherwise a changed source invoice id adds a failure, in Arabic and English, to the given
	 * result.
	 */
	private static POSResult verifySalesReturnFromInvoiceFieldNotChanged(POSSalesReturn returnDoc, POSResult result) {
		POSSalesReturn persistedSalesReturn = findByID(POSSalesReturn.class, returnDoc.getId());
		if (persistedSalesReturn == null)
			persistedSalesReturn = (POSSalesReturn) findByCode(POSSalesReturn.class, returnDoc.getCode());
		if (persistedSalesReturn == null) {
			return result;
		}
		if (ObjectChecker.isTrue(persistedSalesReturn.getHold())) {
			return result;
		}
		if (ObjectChecker.areNotEqual(persistedSalesReturn.getFromInvoiceId(), returnDoc.getFromInvoiceId())) {
			return result.accumulate(
					"لا يمكن استخدام هذا المردود يرجى إنشاء مردود جديد",
					"Can not use this sales return please create new one", true);
		}
		return result;
	}

	/**
	 * Does nothing when no configuration is loaded. The notification is shown only to a current
	 * user holding the data-transfer-errors capability.
	 */
	private static void addErrorsEntry(POSSavable object, Throwable e) {
		if (ObjectChecker.isEmptyOrNull(POSSettingsInfo.fetchConfiguration()))
			return;
		boolean hasCurrentUser = ObjectChecker.isNotEmptyOrNull(POSSettingsInfo.fetchConfiguration().getCurrentUser());
		boolean userWithErrorsCapability = hasCurrentUser
				&& POSSecurityUtil.userCan(POSSecurityCapability.CanShowDataTransferErrors).isSucceeded();
		// POSError objects are skipped, so a failed save of an error record cannot create another
		// error record. Only master files get a record.
		if (!(object instanceof POSError)) {
			if (object instanceof POSMasterFile) {
				DTODataWriterResponse response = new DTODataWriterResponse();
				response.setCode(((POSMasterFile<?>) object).getCode());
				response.setId(object.getId().toString());
				// The wrapped cause's message, when there is one, goes into the result log, while
				// the failure field keeps the outer exception's message.
				Throwable cause = e.getCause() == null ? e : e.getCause();
				response.setResult(ResultDTO.fail(cause.getMessage()));
				POSError error = new POSError();
				error.setCode(((POSMasterFile<?>) object).getCode());
				error.setOnTime(new Date());
				error.setEntityType(((POSMasterFile<?>) object).calcNamaEntityType());
				error.setRecordId(object.getId());
				error.setFailure(e.getMessage());
				error.setLog(response.getResult().getEnglishMessage());
				saveOrUpdate(error);
				if (userWithErrorsCapability) {
					POSDataWriterUtil.showNotificationWithFailure(error, "");
				}
			}
		}
	}

	public static <PersistedType extends POSSavable> List<PersistedType> listAll(Class<PersistedType> clazz) {
		return listAll(clazz, false);
	}

	/**
	 * The dimension filter, when asked for, is applied in HQL. On any failure the transaction is
	 * rolled back, the error logged, and null returned rather than an empty list.
	 */
	public static <PersistedType extends POSSavable> List<PersistedType> listAll(Class<PersistedType> clazz,
			boolean filterOnDims) {
		Session session = openSession();
		HashMap<String, Object> parameters = new HashMap<>();
		// The always-true condition gives the appended dimension criteria a where clause to
		// extend.
		String filterOnDimensionCriteria = "where 1=1 ";
		if (filterOnDims)
			filterOnDimensionCriteria += NamaPOSSearchDialog.filterOnDimensionCriteria(clazz, parameters);
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			Query query = session
					.createQuery("FROM " + clazz.getSimpleName() + " " + filterOnDimensionCriteria);
			updateParams(parameters, query);
			List<POSSavable> objects = query.list();
			// Lazy lists are loaded before commit and close, so the returned entities are usable
			// detached.
			initializeLists(objects);
			tx.commit();
			return (List<PersistedType>) objects;
		} catch (Throwable e) {

			if (tx != null) {
				tx.rollback();
			}

			POSLogger.error(e);
			return null;
		} finally {
			session.close();
		}
	}

	/**
	 * The query text is appended straight after the entity name, so it must begin with a space,
	 * e.g. " where hold = :h".
	 */
	public static List listAll(Class<?> clazz, String query, HashMap<String, Object> paramters, String orderByCol) {
		String criteria = "FROM " + clazz.getSimpleName() + query;
		if (ObjectChecker.isNotEmptyOrNull(orderByCol))
			criteria += " order by " + orderByCol;
		return searchFor(criteria, paramters);
	}

	public static List<?> listAll(Class<?> clazz, DTOPageData pageData) {
		return searchFor("FROM " + clazz.getSimpleName(), pageData);
	}

	public static List listAll(Class<?> clazz, String query) {
		return searchFor("FROM " + clazz.getSimpleName() + query);
	}

	/**
	 * Orders by the single column descending.
	 */
	public static List<?> listAll(Class<?> clazz, String query, String orderByCol1) {
		return searchFor("FROM " + clazz.getSimpleName() + query + " order by " + orderByCol1 + " desc");
	}

	public static List<?> listAll(Class<?> clazz, String query, String orderByCol1, boolean desc) {
		if (desc)
			return searchFor("FROM " + clazz.getSimpleName() + query + " order by " + orderByCol1 + " desc");
		else
			return searchFor("FROM " + clazz.getSimpleName() + query + " order by " + orderByCol1 + " asc");

	}

	/**
	 * Orders by both columns, each descending.
	 */
	public static List<?> listAll(Class<?> clazz, String query, String orderByCol1, String orderByCol2) {
		return searchFor("FROM " + clazz.getSimpleName() + query + " order by " + orderByCol1 + " desc, " + orderByCol2
				+ " desc");
	}

	/**
	 * Ascending top-N with no parameters, no dimension filter and every column loaded.
	 */
	public static List<?> selectTop(Class<?> clazz, String condition, int number) {
		return selectTop(clazz, condition, number, " asc", null);
	}

	public static List selectTop(Class<?> clazz, String condition, int number, Map<String, Object> parameters) {
		return selectTop(clazz, condition, number, " asc", parameters);
	}

	public static List<?> selectTop(Class<?> clazz, String condition, int number, String descOrAsc,
			Map<String, Object> parameters, String... orderBy) {
		return selectTop(clazz, condition, number, descOrAsc, parameters, false, orderBy);
	}

	public static List<?> selectTop(Class<?> clazz, String condition, int number, String descOrAsc,
			Map<String, Object> parameters, boolean filterOnDimensions, List<String> columnsToGet, String... orderBy) {
		return selectTop(clazz, condition, number, descOrAsc, parameters, filterOnDimensions, null, columnsToGet,
				orderBy);
	}

	public static List<?> selectTop(Class<?> clazz, String condition, int number, String descOrAsc,
			Map<String, Object> parameters, boolean filterOnDimensions, String... orderBy) {
		return selectTop(clazz, condition, number, descOrAsc, parameters, filterOnDimensions, null, null, orderBy);
	}

	/**
	 * A page size of zero is replaced by number, so selectTop(c, cond, 10) reads the first 10
	 * rows. Because this passes initializeLists as true, every overload that takes a row count
	 * loads full lazy lists.
	 */
	public static List selectTop(Class<?> clazz, String condition, int number, String descOrAsc,
			Map<String, Object> parameters, boolean filterOnDimensions, DTOPageData pageData, List<String> columnsToGet,
			String... orderBy) {
		if (pageData == null) {
			pageData = new DTOPageData();
		}
		if (ObjectChecker.isZero(pageData.getPageSize()))
			pageData.setPageSize(number);
		return selectTop(clazz, condition, true, descOrAsc, parameters, filterOnDimensions, pageData, columnsToGet,
				orderBy);
	}

	public static List selectTop(Class<?> clazz, String condition, boolean initializeLists, String descOrAsc,
			Map<String, Object> parameters, boolean filterOnDimensions, DTOPageData pageData, List<String> columnsToGet,
			String... orderBy) {
		// Runs HQL over the entity aliased as obj. Failures roll back, are logged and return null.
		Session session = openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();

			String queryString = " FROM " + clazz.getSimpleName() + " obj ";

			String fieldPrefix = "obj.";
			// Bare field names in the condition are rewritten as obj.field to match the alias.
			condition = adjustCondition(clazz, condition, fieldPrefix).toString();

			if (ObjectChecker.isNotEmptyOrNull(condition))
				queryString += condition;

			if (filterOnDimensions)
				queryString += NamaPOSSearchDialog.filterOnDimensionCriteria(clazz, parameters);

			List<String> orderByList = new ArrayList<>(Arrays.asList(orderBy));
			orderByList.removeIf(ObjectChecker::isEmptyOrNull);

			// drop repeated order-by columns, keeping the first occurrence
			for (int i = orderByList.size() - 1; i > 0; i--)
				if (orderByList.indexOf(orderByList.get(i)) != i)
					orderByList.remove(i);

			// Each remaining column gets the same direction; the first opens an order by clause
			// and the rest are joined with commas. If the condition already holds an order by,
			// every column is appended with a comma.
			if (ObjectChecker.isNotEmptyOrNull(orderByList))
				for (int i = 0; i < orderByList.size(); i++)
					if (queryString.contains("order by"))
						queryString += ", " + fieldPrefix + orderByList.get(i) + " " + descOrAsc;
					else
						queryString += " order by " + fieldPrefix + orderByList.get(i) + " " + descOrAsc;

			// With columnsToGet, only those obj-prefixed columns are selected, e.g. "select
			// obj.code,obj.name FROM POSItem obj ...".
			if (ObjectChecker.isNotEmptyOrNull(columnsToGet))
				queryString = "select "
						+ columnsToGet.stream().map(c -> fieldPrefix + c).collect(Collectors.joining(",")) + " "
						+ queryString;

			Query query = session.createQuery(queryString);
			setPagingData(query, pageData);

			if (parameters != null)
				updateParams(parameters, query);

			List objects = query.list();

			// rows of selected columns are turned back into entity objects
			if (ObjectChecker.isNotEmptyOrNull(objects) && ObjectChecker.isNotEmptyOrNull(columnsToGet)
					&& !(objects.get(0) instanceof POSMasterFile)) {
				// For columns [code, name] and a row ["A1", "Bread"], a new instance gets code A1
				// and name Bread. A one-column select yields plain values rather than arrays, so
				// the value itself is set. clazz must be a POSMasterFile type for the cast.
				List<POSSavable> realObjs = new ArrayList<>();
				for (Object obj : objects) {
					POSMasterFile object = (POSMasterFile<?>) ObjectCreatorUtil.creator(clazz).create();
					int i = 0;
					for (String colId : columnsToGet) {
						ReflectionUtils.setProperty(object, colId, obj instanceof Object[] row ? row[i] : obj);
						i++;
					}
					realObjs.add(object);
				}
				objects = realObjs;
			}

			// Full list loading or only the lighter search-level lists, both while the session is
			// still open.
			if (initializeLists)
				initializeLists(objects);
			else
				for (Object o : objects)
					((POSSavable) o).initializeSearchLevelLists();
			tx.commit();
			return objects;
		} catch (Throwable e) {

			if (tx != null) {
				tx.rollback();
			}

			POSLogger.error(e);
			return null;
		} finally {
			session.close();
		}
	}

	/**
	 * Each entity's lazy lists are loaded. On a HibernateException the line-number repair action
	 * runs once and loading is retried; a second failure propagates to the caller.
	 */
	private static void initializeLists(List objects) {
		for (Object o : objects) {
			try {
				((POSSavable) o).initializeLists();
			} catch (HibernateException e) {
				POSSlideMenu.fixLineNumbersAction();
				((POSSavable) o).initializeLists();
			}
		}
	}

	/**
	 * Splits on spaces after padding "(" and prefixes tokens that exactly equal a field name of
	 * the class or its superclasses. E.g. "where (code = :c)" becomes "where ( obj.code = :c) ". A
	 * token such as "code=:c" or ":code" is not matched.
	 */
	private static StringBuilder adjustCondition(Class<?> clazz, String condition, String fieldPrefix) {
		List<String> klassFields = new ArrayList<>();
		getKlassFields(clazz, klassFields);
		StringBuilder newCondition = new StringBuilder();
		for (String conditionPart : condition.replace("(", "( ").split(" ")) {
			if (!conditionPart.equals("")) {
				if (klassFields.contains(conditionPart))
					conditionPart = fieldPrefix + conditionPart;
			}
			newCondition.append(conditionPart + " ");
		}
		return newCondition;
	}

	/**
	 * Walks the superclass chain up to Object, collecting every declared field name, private and
	 * static ones included; names repeated in subclasses appear twice.
	 */
	private static List<String> getKlassFields(Class<?> klass, List<String> fields) {
		if (klass == null || klass == Object.class)
			return fields;
		fields.addAll(Arrays.stream(klass.getDeclaredFields()).map(Field::getName).collect(Collectors.toList()));
		getKlassFields(klass.getSuperclass(), fields);
		return fields;
	}

	public static List<?> searchFor(String query, DTOPageData pageData) {
		return searchFor(query, null, pageData);
	}

	public static List<?> searchFor(String query) {
		return searchFor(query, new HashMap<>());
	}

	public static List searchFor(String query, Map<String, Object> parameters) {
		return searchFor(query, parameters, null, null);
	}

	/**
	 * Runs in its own session and transaction. Unlike selectTop, failures are rolled back and
	 * rethrown rather than returning null.
	 */
	public static <T extends POSSavable> List<T> searchFor(String query, Map<String, Object> parameters,
			DTOPageData pageData) {
		Session session = openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			List<T> objects = searchFor(query, parameters, pageData, session);
			tx.commit();
			return objects;
		} catch (Throwable e) {
			if (tx != null) {
				tx.rollback();
			}
			throw e;
		} finally {
			session.close();
		}
	}

	public static <T extends POSSavable> List<T> searchFor(String query, Map<String, Object> parameters,
			Session session) {
		return searchFor(query, parameters, null, session);
	}

	/**
	 * Uses the caller's session and transaction without committing. A null session falls back to
	 * the self-managed overload.
	 */
	public static <T extends POSSavable> List<T> searchFor(String query, Map<String, Object> parameters,
			DTOPageData pageData, Session session) {
		if (session == null) {
			return searchFor(query, parameters, pageData);
		}
		Query q = session.createQuery(query);
		if (parameters != null)
			updateParams(parameters, q);
		setPagingData(q, pageData);
		List<T> objects = q.list();
		// Lists are initialized only when results are entities, so scalar or array selects pass
		// through untouched.
		if (ObjectChecker.isNotEmptyOrNull(objects) && objects.get(0) instanceof POSSavable) {
			initializeLists(objects);
		}
		return objects;
	}

	/**
	 * Collection values are bound as parameter lists, e.g. for "code in (:codes)"; all others are
	 * bound as single values.
	 */
	public static void updateParams(Map<String, Object> parameters, Query q) {
		for (Map.Entry<String, Object> param : parameters.entrySet()) {
			if (param.getValue() instanceof Collection) {
				q.setParameterList(param.getKey(), (Collection) param.getValue());
			} else {
				q.setParameter(param.getKey(), param.getValue());
			}
		}

	}

	/**
	 * Page numbers are zero-based. Page 2 with size 20 starts at row 40 and reads 20 rows; a
	 * negative page or non-positive size leaves the query unpaged.
	 */
	private static void setPagingData(Query query, DTOPageData pageData) {
		if (pageData == null) {
			return;
		}
		int startPage = pageData.getPageNumber();
		int pageSize = pageData.getPageSize();
		if (startPage >= 0 && pageSize > 0) {
			int startPosition = startPage * pageSize;
			query.setFirstResult(startPosition);
			query.setMaxResults(pageSize);
		}
	}

	/**
	 * A non-proxy is returned as is. For a proxy, calling getCode forces loading; when that fails
	 * because its session is gone, a fresh copy is loaded by id.
	 */
	@SuppressWarnings("rawtypes")
	public static <PersistedType extends POSMasterFile<?>> PersistedType materialize(Class<PersistedType> clazz,
			PersistedType t) {
		if (!(t instanceof HibernateProxy))
			return t;
		try {
			t.getCode();
			return t;
		} catch (LazyInitializationException e) {
			return findByID(clazz, t.getId());
		}
	}

	/**
	 * Reads the id from the proxy's lazy initializer, so no database load is triggered.
	 */
	public static UUID idWithoutMaterializing(POSMasterFile<?> t) {
		if (t == null)
			return null;
		if (t instanceof HibernateProxy proxy) {
			return (UUID) (proxy.getHibernateLazyInitializer().getIdentifier());
		}
		return t.getId();
	}

	/**
	 * Returns null for a null id or class, when no row matches, or when any error occurs, which is
	 * logged. Without the dimension filter a direct session.get is used; with it, an HQL query by
	 * id plus the criteria.
	 */
	public static <PersistedType extends POSSavable> PersistedType findByID(Class<PersistedType> clazz, UUID id,
			boolean filterOnDimensions) {
		if (id == null || clazz == null)
			return null;
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("id", id);
		Session session = openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			if (ObjectChecker.isFalseOrNull(filterOnDimensions)) {
				PersistedType object = session.get(clazz, id);
				// session.get gives null for a missing row, and fetchFirstOne then returns null
				// after committing.
				return fetchFirstOne(tx, Arrays.asList(new POSSavable[] { object }));
			} else {
				Query query = session.createQuery(" FROM " + clazz.getSimpleName() + " where id = :id "
						+ NamaPOSSearchDialog.filterOnDimensionCriteria(clazz, parameters));
				updateParams(parameters, query);
				List<POSSavable> list = query.list();
				return fetchFirstOne(tx, list);
			}
		} catch (Throwable e) {

			POSLogger.error(e);
		} finally {
			session.close();
		}
		return null;
	}

	public static <PersistedType extends POSSavable> PersistedType findByID(Class<PersistedType> clazz, String id) {
		return findByID(clazz, ServerStringUtils.strToUUID(id));
	}

	public static <PersistedType extends POSSavable> PersistedType findByID(Class<PersistedType> clazz, UUID id) {
		return findByID(clazz, id, false);
	}

	/**
	 * A UUID means lookup by id; any other value is cast to String and looked up by code, so other
	 * types throw ClassCastException.
	 */
	public static <PersistedType extends POSSavable> PersistedType findByIdOrCode(Class<PersistedType> clazz,
			Object idOrCode) {
		if (idOrCode instanceof UUID)
			return findByID(clazz, (UUID) idOrCode, false);
		return (PersistedType) findByCode(clazz, (String) idOrCode, false);
	}

	// commits the given transaction, or rolls it back when initializing the first object fails
	private static <PersistedType extends POSSavable> PersistedType fetchFirstOne(Transaction tx,
			List<POSSavable> list) {

		// Records whether initialization failed so finally can roll back instead of commit. Only
		// the first element is initialized and returned; an empty list commits and returns null.
		boolean exceptionHappenned = false;
		try {
			if (ObjectChecker.isNotEmptyOrNull(list)) {
				POSSavable object = list.get(0);
				if (ObjectChecker.isEmptyOrNull(object))
					return null;
				initializeLists(Arrays.asList(new POSSavable[] { object }));
				return (PersistedType) object;
			}
		} catch (Exception e) {
			exceptionHappenned = true;
			throw e;
		} finally {
			if (exceptionHappenned)
				tx.rollback();
			else
				tx.commit();
		}

		return null;

	}

	public static <PersistedType extends POSMasterFile> PersistedType findByCode(Class<?> clazz, String code) {
		return findByCode(clazz, code, false);
	}

	/**
	 * If several rows share the code, the first one the query returns is used. Errors are logged
	 * and give null.
	 */
	public static <PersistedType extends POSMasterFile> PersistedType findByCode(Class<?> clazz, String code,
			boolean filterOnDimensions) {
		Session session = openSession();
		HashMap<String, Object> parameters = new HashMap<>();
		parameters.put("code", code);
		String filterOnDimensionCriteria = "";
		if (filterOnDimensions)
			filterOnDimensionCriteria = NamaPOSSearchDialog.filterOnDimensionCriteria(clazz, parameters);
		try {
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery(
					" FROM " + clazz.getSimpleName() + " where code = :code " + filterOnDimensionCriteria);
			updateParams(parameters, query);
			List<POSSavable> list = (List<POSSavable>) query.list();
			return (PersistedType) fetchFirstOne(tx, list);
		} catch (Throwable e) {
			POSLogger.error(e);
		} finally {
			session.close();
		}
		return null;
	}

	public static POSCustomer findCustomerByPhone(String phone) {
		// A null or empty phone returns null without opening a session.
		if (ObjectChecker.isEmptyOrNull(phone)) {
			return null;
		}
		Session session = openSession();
		try {
			Transaction tx = session.beginTransaction();
			Query query = session.createQuery(" FROM POSCustomer where phoneNumber = :phone ");
			updateParams(params("phone", phone), query);
			List<POSSavable> list = (List<POSSavable>) query.list();
			return (POSCustomer) fetchFirstOne(tx, list);
		} catch (Throwable e) {
			POSLogger.error(e);
		} finally {
			session.close();
		}
		return null;
	}

	/**
	 * Returns the first user with the given userId, lists loaded, or null when none matches or an
	 * error is logged.
	 */
	public static POSUser findUser(String userId) {

		Session session = openSession();
		Transaction tx = null;
		try {

			tx = session.beginTransaction();
			List<POSUser> list = session
					.createQuery(" FROM " + POSUser.class.getSimpleName() + " where userId = :userId ")
					.setParameter("userId", userId).list();
			if (!ObjectChecker.isNotEmptyOrNull(list))
				return null;
			POSUser user = list.get(0);
			initializeLists(Arrays.asList(new POSUser[] { user }));
			tx.commit();

			return user;

		} catch (Throwable e) {
			if (tx != null)
				tx.rollback();
			POSLogger.error(e);
		} finally {
			session.close();
		}
		return null;
	}

	/**
	 * deleteAll logs failures instead of throwing, so each object is looked up again and history
	 * is written only for those that are really gone.
	 */
	public static void deleteAllWithActionHistory(List<? extends POSMasterFile> objects) {
		deleteAll(objects);
		for (POSMasterFile o : objects) {
			if (findByID(o.getClass(), o.getId()) == null)
				saveOrUpdate(POSActionHistory.create(o, POSActionType.Deleted));
		}
	}

	/**
	 * All deletes share one transaction, so one failure rolls them all back; the error is logged,
	 * not thrown.
	 */
	public static void deleteAll(List<? extends POSMasterFile> objects) {
		if (!ObjectChecker.isNotEmptyOrNull(objects))
			return;
		Session session = openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			for (POSMasterFile o : objects) {
				delete(o, session);
			}
			tx.commit();
		} catch (Throwable e) {
			if (tx != null)
				tx.rollback();
			POSLogger.error(e);
		} finally {
			session.close();
		}
	}

	public static void deleteWithActionHistory(POSMasterFile object) {
		// delete rethrows on failure, so the Deleted history entry is written only after a
		// committed delete.
		if (delete(object).isSucceeded()) {
			saveOrUpdate(POSActionHistory.create(object, POSActionType.Deleted));
		}

	}

	/**
	 * Runs the object's pre-delete hook with the session, then the delete, then the post-delete
	 * hook. The post-delete hook runs before any commit.
	 */
	public static void delete(POSSavable object, Session session) {
		object.preDeleteActions(session);
		session.delete(object);
		object.postDeleteActions();
	}

	/**
	 * On failure, rolls back, records an error entry and rethrows. A POSItem that cannot be
	 * deleted is instead saved as not sellable, in a new session, before the exception is
	 * rethrown.
	 */
	public static POSResult delete(POSSavable object) {
		POSResult posResult = new POSResult();
		Session session = openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			delete(object, session);
			tx.commit();

		} catch (Throwable e) {
			if (tx != null)
				tx.rollback();
			POSLogger.error(e);
			addErrorsEntry(object, e);
			posResult.failure(POSResourcesUtil.id("Delete transaction failed"));
			if (object instanceof POSItem) {
				session.close();
				((POSItem) object).setSellable(false);
				saveOrUpdate(object);
			}
			throw e;
		} finally {
			// The POSItem path may already have closed the session, hence the isOpen check.
			if (session.isOpen())
				session.close();
		}
		return posResult;
	}

	public static SessionFactory getFactory() {
		return factory;
	}

	/**
	 * Asks the remote service for the reference's entity type to find the entity, flagged as
	 * coming from an action, and returns the DTO from the response.
	 */
	public static <DTO extends BaseEntityDTO, WS extends EntityService> DTO getReference(EntityReferenceData ref) {
		if (ObjectChecker.isEmptyOrNull(ref))
			return null;
		WS service = (WS) ServiceUtility.getServiceClient(ref.getEntityType());
		FindByIDRequest request = new FindByIDRequest(ref);
		request.setFromAction(true);
		return (DTO) service.findByID(request).getData();
	}

	/**
	 * Checks the database with a plain JDBC connection first and stops if that recorded a
	 * configuration error. Repeat calls after a successful build return early; a failed build is
	 * recorded and leaves the factory null.
	 */
	public static void startup() {
		checkDataBaseConfig(POSGeneralSettings.getDBURL(), POSGeneralSettings.getDBPortNum(),
				POSGeneralSettings.getPosDBName(), POSGeneralSettings.getDBUser(), POSGeneralSettings.getDBPassword());
		if (PosSettingValidation.instance().isErrorInDBConfig())
			return;

		if (isInitialized()) {
			return;
		}

		Configuration configuration = createConfiguration();
		try {

			factory = configuration.configure().buildSessionFactory();
		} catch (HibernateException e) {
			POSLogger.error(e);
			PosSettingValidation.instance().failDatabaseConfig(e);
		}

	}

	/**
	 * Connects with the given settings and reads the server's product version. The major version
	 * is the text before the first dot, e.g. "15.0.2000.5" gives 15. Below 13 or unparsable marks
	 * the version invalid; connection errors mark the configuration failed.
	 */
	public static void checkDataBaseConfig(String dbUrl, String port, String dbName, String userName, String pass) {
		String dbConnection = "jdbc:sqlserver://" + dbUrl + ":" + port + ";database=" + dbName
				+ ";encrypt=true;trustServerCertificate=true;";
		try (Connection connection = DriverManager.getConnection(dbConnection, userName, pass);
				PreparedStatement statement = connection
						.prepareStatement("SELECT SERVERPROPERTY('productversion') v, SERVERPROPERTY('edition')  e");
				ResultSet resultSet = statement.executeQuery();) {
			// The query always yields one row, so the result of next is not checked.
			resultSet.next();

			String versionStr = resultSet.getString(1);
			Integer majorVersion = ObjectChecker.tryParseInt(StringUtils.substringBefore(versionStr, "."));
			if (majorVersion == null || majorVersion < 13)
				PosSettingValidation.instance().setInvalidSqlServerVersion(true);

		} catch (Exception e) {
			PosSettingValidation.instance().failDatabaseConfig(e);
			POSLogger.error(e);
		}
	}

	/**
	 * Sets connection properties in code; startup then calls configure, which also reads the
	 * standard Hibernate configuration resource.
	 */
	public static Configuration createConfiguration() {
		Configuration configuration = new Configuration();

		String dbConnection = "jdbc:sqlserver://" + POSGeneralSettings.getDBURL() + ":"
				+ POSGeneralSettings.getDBPortNum() + ";database=" + POSGeneralSettings.getPosDBName();
		String connectionDriverCalss = "com.microsoft.sqlserver.jdbc.SQLServerDriver";

		configuration.setProperty("hibernate.connection.url", dbConnection);

		// UUID attributes are stored in binary columns.
		configuration.setProperty("hibernate.type.preferred_uuid_jdbc_type", "BINARY");

		configuration.setProperty("hibernate.connection.password",
				ObjectChecker.toStringOrEmpty(POSGeneralSettings.getDBPassword()));
		configuration.setProperty("hibernate.connection.username",
				ObjectChecker.toStringOrEmpty(POSGeneralSettings.getDBUser()));

		configuration.setProperty("hibernate.connection.encrypt", "true");
		configuration.setProperty("hibernate.connection.trustServerCertificate", "true");
		// Maps character attributes to nationalized, Unicode column types.
		configuration.setProperty("hibernate.use_nationalized_character_data", "true");

		// Driver class and dialect are set only for the sqlserver database type.
		if ("sqlserver".equalsIgnoreCase(POSGeneralSettings.getDBType().toString())) {
			configuration.setProperty("hibernate.connection.driver_class", connectionDriverCalss);
			configuration.setProperty("hibernate.dialect", NaMaSQLServerDialect.class.getName());
		}
		return configuration;

	}

	/**
	 *
	 * @param paramters a sequence of pairs (parameter_name, value)
	 * @return HashMap
	 */
	public static HashMap<String, Object> params(Object... paramters) {
		// Arguments are read as name/value pairs, e.g. params("phone", "0500") gives {phone=0500}.
		// Names must be Strings, an odd count throws, and a repeated name keeps its last value.
		HashMap<String, Object> map = new HashMap<>();
		for (int i = 0; i < paramters.length; i += 2) {
			map.put((String) paramters[i], paramters[i + 1]);
		}
		return map;
	}

	/**
	 * Runs a native statement with no parameters.
	 */
	public static void execute(String oql) {
		execute(oql, null, null);
	}

	/**
	 * Runs a native update in its own transaction. Failures are rolled back and logged, never
	 * thrown, so callers cannot tell they happened.
	 */
	public static void execute(String oql, HashMap<String, Object> params) {
		Session session = openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			Query<Object> query = session.createNativeQuery(oql, Object.class);
			if (params != null)
				updateParams(params, query);
			query.executeUpdate();
			tx.commit();
		} catch (Throwable e) {
			if (tx != null)
				tx.rollback();
			POSLogger.error(e);
		} finally {
			session.close();
		}
	}

	/**
	 * Binds at most one parameter, skipped when the name is empty. Errors are logged and swallowed
	 * as above.
	 */
	public static void execute(String oql, String paramName, Object paramVal) {
		Session session = openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			Query<Object> query = session.createNativeQuery(oql, Object.class);
			if (ObjectChecker.isNotEmptyOrNull(paramName))
				query = query.setParameter(paramName, paramVal);
			query.executeUpdate();
			tx.commit();
		} catch (Throwable e) {
			if (tx != null)
				tx.rollback();
			POSLogger.error(e);
		} finally {
			session.close();
		}
	}

	/**
	 * True only when the factory exists and "select 1" runs without error.
	 */
	public static boolean testDBConnection() {
		return (boolean) runPreparedStatement("select 1").getX();
	}

	/**
	 * Returns a pair whose first value reports success and whose second holds the first column of
	 * the first row, or zero when there is no row. The session comes straight from the factory,
	 * without the commit flush mode.
	 */
	public static Pair<Boolean, BigDecimal> runPreparedStatement(String sql) {
		if (factory == null) {
			NaMaLogger.error("Can not run [{0}] because the connection to the database was not established", sql);
			return new Pair<>(false, BigDecimal.ZERO);
		}
		Session session = factory.openSession();
		Pair<Boolean, BigDecimal> pair = new Pair<>(true, BigDecimal.ZERO);
		try {
			session.doWork(connection -> {
				try (PreparedStatement preparedStatement = connection.prepareStatement(sql);
						ResultSet resultSet = preparedStatement.executeQuery()) {
					if (resultSet.next()) {
						pair.setY(resultSet.getBigDecimal(1));
					}
				}
			});
		} catch (Exception e) {
			pair.setX(false);
			POSLogger.error(e);

		} finally {
			session.close();
		}
		return pair;
	}

	/**
	 * Reloads the object's state from the database, loads its lists and commits. Returns null when
	 * the object is null or a HibernateException occurs.
	 */
	public static <T extends POSSavable> T unproxy(T object) {
		if (object == null)
			return object;
		Session session = openSession();
		Transaction tx = null;
		try {
			tx = session.beginTransaction();
			session.refresh(object);
			return fetchFirstOne(tx, Arrays.asList(new POSSavable[] { object }));
		} catch (HibernateException e) {
			if (tx != null)
				tx.rollback();
			POSLogger.error(e);
		} finally {
			session.close();
		}
		return null;
	}

	/**
	 * A proxy is always replaced by a fresh copy loaded by its id, even when already initialized;
	 * anything else is returned unchanged.
	 */
	public static <T extends POSSavable> T materializeProxy(Class<T> klass, T proxy) {
		if (proxy instanceof HibernateProxy) {
			UUID id = (UUID) ((HibernateProxy) proxy).getHibernateLazyInitializer().getIdentifier();
			return POSPersister.findByID(klass, id);
		}
		return proxy;
	}

}
