/*
 * Loads the trigger program parameter objects that share the name given in params[0] and caches,
 * under that name, a sorted map of those that are Active and have error type "Error", keyed by
 * sequence number. The first call resolves every symbolic admin name into static fields and builds
 * a shared select list, vault pattern and Active state name, and every later call on any instance
 * reuses them. Each call then runs a query inside a transaction, filters the rows, and puts the
 * resulting map into the cache.
 */
package com.calnera.apps.cache;

import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Map;
import java.util.TreeMap;

import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.Query;
import matrix.db.QueryIterator;
import matrix.util.StringList;

/**
 * The <code>TriggerObjectsCache</code> class represents the JPO cache for trigger object.
 *
 */
public class TriggerObjectsCache implements EntityDescriptor<Map<String,Object>>{

	protected static final Hashtable programMap = new Hashtable();

	// Optimization.  Pre-create the selectList to minimize overhead.
	protected static StringList selectList = null;

	/**
	 * Name of the Active state of the trigger program policy, set by the first populateCache call;
	 * only objects whose current state equals it are cached.
	 */
	protected static String stateActive ;

	/**
	 * Vault pattern for the query: the resolved administration vault, or "*" when that name
	 * resolves to null or empty.
	 */
	protected static String vaultPattern;

	/**
	 * Resolved admin names, filled once from the symNames list at the matching index and read by
	 * every later populateCache call to build select keys.
	 */
	protected static String triggerType;
	protected static String progName;
	protected static String sequenceNo;
	protected static String methodName;
	protected static String adminVault;
	protected static String constructorParam;
	protected static String targetStates;
	protected static String errorType ;
	/**
	 * This method is used to populate the cache
	 *
	 * @context Context representing User Credentials
	 * @cache   Cache of this Abstract type
	 * @params Parameters; the first one is the trigger program parameters object name
	 *
	 * @return void
	 * @throws FrameworkException
	 */

	public void populateCache(Context context, Cache<Map<String,Object>> cache,String... params) throws FrameworkException {

		// Static setup runs only while selectList is still null; once it is assigned, later calls
		// skip this block and reuse the static names, select list, vault pattern and state.
		if (selectList == null) {

			// -Calling utility method to get symbolic names from properties file
			//---------------------------------------------------------------------------------------------
			String symNames[] = {
					"type_eServiceTriggerProgramParameters"															, // insertion index 00
					"attribute_eServiceProgramName"																	, // insertion index 01
					"attribute_eServiceSequenceNumber"																, // insertion index 02
					"attribute_eServiceProgramArgument1"															, // insertion index 03
					"attribute_eServiceProgramArgument2"															, // insertion index 04
					"attribute_eServiceProgramArgument3"															, // insertion index 05
					"attribute_eServiceProgramArgument4"															, // insertion index 06
					"attribute_eServiceProgramArgument5"															, // insertion index 07
					"attribute_eServiceProgramArgument6"															, // insertion index 08
					"attribute_eServiceProgramArgument7"															, // insertion index 09
					"attribute_eServiceProgramArgument8"															, // insertion index 10
					"attribute_eServiceProgramArgument9"															, // insertion index 11
					"attribute_eServiceProgramArgument10"															, // insertion index 12
					"attribute_eServiceProgramArgument11"															, // insertion index 13
					"attribute_eServiceProgramArgument12"															, // insertion index 14
					"attribute_eServiceProgramArgument13"															, // insertion index 15
					"attribute_eServiceProgramArgument14"															, // insertion index 16
					"attribute_eServiceProgramArgument15"															, // insertion index 17
					"vault_eServiceAdministration"																	, // insertion index 18
					"attribute_eServiceMethodName"																	, // insertion index 19
					"attribute_eServiceConstructorArguments"														, // insertion index 20
					"attribute_eServiceTargetStates"																, // insertion index 21
					"attribute_eServiceErrorType"																  // insertion index 22
			};

			// The list holds one entry per symbolic name in the same order, with null where a
			// lookup failed, so the positional gets below line up with the insertion index
			// comments.
			ArrayList arrListResult = getAdminNameFromProperties(context, symNames);

			// The leading zero makes 00 to 07 octal literals, which equal their decimal values
			// only for digits 0 to 7; indexes from 8 upward are written in plain decimal.
			triggerType	=  (String) arrListResult.get(00);
			progName			=  (String) arrListResult.get(01);
			sequenceNo				= (String) arrListResult.get(02);

			// The fifteen argument attribute names are needed only to build the select list, so
			// they stay local and are not kept in static fields.
			String programArgument1	=  (String) arrListResult.get(03);
			String programArgument2	=  (String) arrListResult.get(04);
			String programArgument3	=  (String) arrListResult.get(05);
			String programArgument4	=  (String) arrListResult.get(06);
			String programArgument5	=  (String) arrListResult.get(07);
			String programArgument6	=  (String) arrListResult.get(8);
			String programArgument7	=  (String) arrListResult.get(9);
			String programArgument8	=  (String) arrListResult.get(10);
			String programArgument9	=  (String) arrListResult.get(11);
			String programArgument10	=  (String) arrListResult.get(12);
			String programArgument11	=  (String) arrListResult.get(13);
			String programArgument12	=  (String) arrListResult.get(14);
			String programArgument13	=  (String) arrListResult.get(15);
			String programArgument14	=  (String) arrListResult.get(16);
			String programArgument15	=  (String) arrListResult.get(17);
			adminVault	=  (String) arrListResult.get(18);
			methodName			=  (String) arrListResult.get(19);
			constructorParam	=  (String) arrListResult.get(20);
			targetStates		= (String) arrListResult.get(21);
			errorType			= (String) arrListResult.get(22);


			// Select keys are "current" followed by "attribute[name].value" strings; the loop
			// below rebuilds the same strings for getSelectData, so both places must use exactly
			// this form.
			selectList = new StringList ();
			selectList.addElement("current");
			selectList.addElement("attribute[" + progName + "].value");
			selectList.addElement("attribute[" + sequenceNo + "].value");
			selectList.addElement("attribute[" + programArgument1 + "].value");
			selectList.addElement("attribute[" + programArgument2 + "].value");
			selectList.addElement("attribute[" + programArgument3 + "].value");
			selectList.addElement("attribute[" + programArgument4 + "].value");
			selectList.addElement("attribute[" + programArgument5 + "].value");
			selectList.addElement("attribute[" + programArgument6 + "].value");
			selectList.addElement("attribute[" + programArgument7 + "].value");
			selectList.addElement("attribute[" + programArgument8 + "].value");
			selectList.addElement("attribute[" + programArgument9 + "].value");
			selectList.addElement("attribute[" + programArgument10 + "].value");
			selectList.addElement("attribute[" + programArgument11 + "].value");
			selectList.addElement("attribute[" + programArgument12 + "].value");
			selectList.addElement("attribute[" + programArgument13 + "].value");
			selectList.addElement("attribute[" + programArgument14 + "].value");
			selectList.addElement("attribute[" + programArgument15 + "].value");
			selectList.addElement("attribute[" + methodName + "].value");
			selectList.addElement("attribute[" + constructorParam + "].value");
			selectList.addElement("attribute[" + targetStates + "].value");
			selectList.addElement("attribute[" + errorType + "].value");

			selectList = selectList.unmodifiableCopy();

			vaultPattern = adminVault;
			// An unresolved vault name, null or empty, widens the query to every vault through
			// "*".
			if (vaultPattern == null || vaultPattern.length() == 0) {
				vaultPattern = "*";
			}

			String policy = PropertyUtil.getSchemaProperty(context,"policy_eServiceTriggerProgramPolicy");

			// The Active state name is read through the policy that the trigger program policy
			// symbolic name resolves to.
			stateActive  = PropertyUtil.getSchemaProperty(context, "policy", policy, "state_Active");
		}

		TreeMap programs = new TreeMap();

		Query query = new Query("");

		// Matches objects of the trigger parameters type whose name equals params[0], in any
		// revision and in the vault pattern; params must hold at least one value.
		String type         = triggerType;
		String name         = params[0];
		String revision     = "*";
		query.setBusinessObjectType(type);
		query.setBusinessObjectName(name);
		query.setBusinessObjectRevision(revision);
		query.setVaultPattern(vaultPattern);


		BusinessObjectWithSelectList objectList = new BusinessObjectWithSelectList(1);
		try {
			// The read runs in a transaction; any exception aborts it and is rethrown as a
			// FrameworkException that carries only the cause's toString text.
			ContextUtil.startTransaction(context,false);
			// Rows are fetched in pages of 1000 with the shared select list, and the finally
			// closes the iterator before the transaction is committed or aborted.
			QueryIterator itor = query.getIterator(context, selectList, (short) 1000);
			try {
				while (itor.hasNext()) {
					objectList.addElement((BusinessObjectWithSelect)itor.next());
				}
			} finally  {
				itor.close();
			}
			ContextUtil.commitTransaction(context);
		} catch (Exception e) {
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(e.toString());
		}

		// Keyed by Float sequence number, so the cached TreeMap yields triggers in ascending
		// sequence order.
		TreeMap sortedObjects = new TreeMap();

		for (int ii = 0; ii < objectList.size(); ii++) {

			BusinessObjectWithSelect object = (BusinessObjectWithSelect) objectList.getElement(ii);

			String error = object.getSelectData("attribute[" + errorType + "].value");

			// Keeps only objects whose current state equals the Active state and whose error type
			// is "Error" in any letter case.
			if (object.getSelectData("current").compareTo(stateActive)== 0  && "Error".equalsIgnoreCase(error)) {
				// The sequence attribute is parsed as a float; text that is not a number makes the
				// Float constructor throw NumberFormatException out of populateCache.
				Float key = new Float(object.getSelectData("attribute[" + sequenceNo + "].value"));

				// Shift duplicate sequence numbers so every object keeps its own key
				while (sortedObjects.containsKey(key)) {
					// Example: three objects with sequence 1 get keys 1.0, about 1.1 and about
					// 1.2, the third after probing 1.0 and 1.1; an object whose own sequence is
					// 1.1 may then shift as well.
					key = new Float((key.floatValue()+0.1));
				}
				sortedObjects.put(key, object);
			}
		}

		// The map is stored under the parameter object name, so each name gets its own cache
		// entry.
		cache.put(sortedObjects, params[0]);
	}

	/**
	 * Resolves each symbolic name through the symbolic name cache; a failed lookup is printed and
	 * added as null, so every entry keeps the index of its name in adminNames.
	 */
	private ArrayList getAdminNameFromProperties(Context context, String[] adminNames) {

		ArrayList al = new ArrayList(adminNames.length);
		for (int i = 0; i < adminNames.length; i++) {
			try {
				al.add(CacheManager.getInstance().getValue(context, CacheManager._entityNames.SYMBOLIC_NAMES, new String [] {adminNames[i]}));
			} catch (FrameworkException e) {
				e.printStackTrace();
				al.add(null);
			}

		}
		return  al;
	}
	/**
	 * Determines if the cache supports a complete data set
	 *
	 * @returns boolean for complete data set actual value or false if incomplete.
	 */
	public boolean isFullCache() {
		// Always false: entries are filled one parameter object name at a time by populateCache.
		return false;
	}

}
