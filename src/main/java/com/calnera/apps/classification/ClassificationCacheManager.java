/*
 * Keeps one ClassificationCacheManager per tenant in a static map, each holding the text of one
 * MQL query over all classification attributes. getInstance resolves the tenant (falling back to
 * GLOBAL_TENANT when the context has none) and creates the instance on first use. It then compares
 * the instance's build time with the time stored in a database expression, and rebuilds when the
 * stored time is newer. rebuildCache refreshes the data and writes the new build time to that
 * expression, so instances built before it refresh on their next getInstance call.
 */
package com.calnera.apps.classification;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

import matrix.db.Context;

import org.slf4j.ext.XLogger;
import org.slf4j.ext.XLoggerFactory;

/**
 * Holds the classification attribute cache data, one instance per tenant.
 */
public final class ClassificationCacheManager {

	private static final String GLOBAL_TENANT_UID = "GLOBAL_TENANT";

	private static final String CLASSIFICATION_ATTRIBUTES_DATA = "classificationAttributesData";

	public static final String EXPRESSION_TENANT_CACHE_BUILD_TIME = "ClassificationAttributes_TenantCacheBuildTime";

	private static final ConcurrentHashMap<String, ClassificationCacheManager> instanceMap = new ConcurrentHashMap<String, ClassificationCacheManager>();

	private String tenantID;

	/**
	 * Epoch milliseconds taken at the end of the last build; 0 only until the constructor's first
	 * build finishes.
	 */
	private long cacheBuildTime = 0;

	/**
	 * Lets only one caller at a time rebuild this instance.
	 */
	private AtomicBoolean updateInProgress = new AtomicBoolean(false);

	/**
	 * Plain HashMap with a single key, replaced whole on each successful build.
	 */
	HashMap<String, String> cachedAttributesDataMap = new HashMap<>();

	private static final XLogger _LOG = XLoggerFactory
			.getXLogger(ClassificationCacheManager.class);

	private ClassificationCacheManager(Context context, String tenantID) throws Exception {

		_LOG.info(String.format("Building Tenant Cache for tenant : %s ",
				getTenant(context)));
		// The data is loaded before tenantID is assigned, so nothing in the build may rely on
		// tenantID.
		buildCacheData(context);
		this.tenantID = tenantID;
	}

	/**
	 * Returns the cache instance of the context's tenant, rebuilding its data
	 * when the build time stored in the database is newer than the cache.
	 * 
	 * @param context
	 *            -- Matrix context
	 * 
	 * @return the tenant's cache instance
	 * @throws Exception 
	 */
	public static ClassificationCacheManager getInstance(Context context) throws Exception {

		String tenant = getTenant(context);

		// The expression value must parse as a long, otherwise NumberFormatException ends the call
		// before any instance is made.
		long lastModifiedTime = Long
				.parseLong(MqlUtil.mqlCommand(context,
						"print expression $1 select $2 dump $3",
						EXPRESSION_TENANT_CACHE_BUILD_TIME, "value", ","));

		
		// computeIfAbsent builds at most one instance per tenant key; a build failure is rethrown
		// unchecked and no instance is stored.
		ClassificationCacheManager instance = instanceMap.computeIfAbsent(tenant,
				t -> {
					try {
						return new ClassificationCacheManager(context, t);
					} catch (Exception e) {
						e.printStackTrace();
						throw new RuntimeException(e);
					}
				});

		// A fresh instance stamps its build time after the database read, so it normally returns
		// here. Example: stored 1000, cache built at 900, so the data is rebuilt below.
		if (lastModifiedTime <= instance.cacheBuildTime) {
			return instance;
		}

		// A caller that finds a rebuild already running does not wait; it returns the instance
		// with the data it has now.
		if (!instance.updateInProgress.getAndSet(true)) {
			try {

				_LOG.info(
						String.format("Re-building cache for tenant = %s ", tenant));
				instance.buildCacheData(context);
			} finally {
				// Clearing the flag in finally keeps a failed rebuild from blocking all later
				// rebuilds.
				instance.updateInProgress.getAndSet(false);
			}
		}

		return instance;
	}

	/**
	 * Gets the tenant of the context. If the tenant is null or empty returns
	 * the <code>GLOBAL_TENANT_UID</code> constant value.
	 * 
	 * @param context
	 *            -- Matrix Context
	 * 
	 * @return String
	 */
	private static String getTenant(Context context) {
		String tenantUid = context.getTenantUid();
		if (UIUtil.isNullOrEmpty(tenantUid)) {
			tenantUid = GLOBAL_TENANT_UID;
		}
		return tenantUid;
	}

	/**
	 * Set Classification attribute list in cache
	 * 
	 * @param attributeList
	 *            -- attribute list
	 */
	private void setAttributeList(String attributeList) {
		cachedAttributesDataMap.put(CLASSIFICATION_ATTRIBUTES_DATA,
				attributeList);
	}


	/**
	 * Get classification attribute list from cache
	 * 
	 * @return attribute list
	 */
	public String getAttributeList() {
		return cachedAttributesDataMap.getOrDefault(
				CLASSIFICATION_ATTRIBUTES_DATA, "");
	}

	public void rebuildCache(Context context) {

		_LOG.info(String.format("Reloading Tenant Cache for tenant : %s ",
				tenantID));
		buildCacheData(context);
		try {
			// A failure here is only printed; the cache is already rebuilt, but the stored time
			// stays old.
			MqlUtil.mqlCommand(context,
					"modify expression $1 value $2", true,
					EXPRESSION_TENANT_CACHE_BUILD_TIME,
					String.valueOf(cacheBuildTime));
		} catch (FrameworkException e) {
			e.printStackTrace();
		}
	}

	private void buildCacheData(Context context) {
		retrieveClassificationAttributesFromDB(context);
		// The time is taken after the read, so it also moves forward when the read failed and the
		// old list was kept.
		cacheBuildTime = System.currentTimeMillis();
	}

	/**
	 * Retrieve all Classification attributes from MQL
	 * 
	 * @param context
	 *            the eMatrix <code>Context</code> object
	 */
	private void retrieveClassificationAttributesFromDB(Context context) {

		String classificationAttributeName = "classificationAttributes";

		String manipulationUnitAttr = "property[ManipulationUnit].value";
		String parametricAttr = "property[parametric].value";
		String predicateAttr = "property[predicate].value";
		String mksUnit = "dimension.property[MKSUnit].value";

		String interfaceSchema = PropertyUtil.getSchemaProperty(context,
				"interface_ClassificationAttributes");
		long startMQLTime = System.currentTimeMillis();

		try {
			// The resource property overrides the property name used in the where clause only when
			// it is non-blank.
			String attributeName = EnoviaResourceBundle.getProperty(context,
					"emxLibraryCentral.Attribute.ClassificationAttributePropertyName");
			if (UIUtil.isNotNullAndNotEmpty(attributeName)) {
				classificationAttributeName = attributeName;
			}

		} catch (FrameworkException e) {
			e.printStackTrace();
		}

		// Sixteen values fill $1 to $16: "*" matches every attribute name, the second is the where
		// clause, and the other fourteen are selectables.
		String selectableList[] = new String[] { "*",
				"property[" + classificationAttributeName + "].value == true",
				"name", "type", "owner", "hidden",
				"valuetype", "dimension",
				manipulationUnitAttr, parametricAttr, "range",
				mksUnit, predicateAttr, "hasdefault",
				"multiline",
				"interface[" + interfaceSchema + "]" };
		String MQL_ROLF_COMMAND = "list attribute $1 where $2 select $3 $4 $5 $6 $7 $8 $9 $10 $11 $12 $13 $14 $15 $16";
		String attributesData;
		try {
			attributesData = MqlUtil.mqlCommand(context, MQL_ROLF_COMMAND,
					true, selectableList).trim();
			long endMQLTime = System.currentTimeMillis();
			_LOG.info(String.format("DBCallTime time = %s ",
					endMQLTime - startMQLTime));
			// Only a successful query replaces the list; on failure the previous text stays, or
			// getAttributeList returns "" if none was ever loaded.
			setAttributeList(attributesData);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
