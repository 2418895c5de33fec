package com.calnera.apps.effectivity;

import com.lanvebex.plm.config.expression.itf.IConfigOperand;
import com.lanvebex.plm.config.expression.itf.IMasterExpression;
import com.lanvebex.vplm.config.appservices.interfaces.ConfigTrace;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import matrix.db.Context;
import matrix.db.RelationshipQuery;
import matrix.db.RelationshipQueryIterator;
import matrix.db.RelationshipWithSelect;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class EffectivityFramework {
	public static final String SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION = "attribute[" + ATTRIBUTE_EFFECTIVITY_EXPRESSION + "]";

	public static final String RELATIONSHIP_EFFECTIVITY_USAGE = PropertyUtil
			.getSchemaProperty("relationship_EffectivityUsage");

	public static String CURRENT_VIEW = "current";

	/**
	 * Constant variable to store the simplified expression.
	 */
	public static short SIMPLIFIED_EXPR = 0;

	/**
	 * Constant variable to store the developed expression.
	 */
	public static short DEVELOPED_EXPR = 1;

	/**
	 * Constant variable to store the relationship Configuration Context.
	 */
	public static final String RELATIONSHIP_CONFIGURATION_CONTEXT = PropertyUtil
			.getSchemaProperty("relationship_ConfigurationContext");

	/**
	 * Method checkIfDetachIsPossible: boolean This method checks if the specified
	 * model is linked to the reference identified by it's id or physicalid
	 * through Effectivity usage links, or if this model is used in a Change
	 * Action impacting the instances of that reference.
	 * 
	 * @param ctx
	 *            matrix.db.Context : the user Context.
	 * @param referenceId
	 *            String: Object's id or physicalid.
	 * @param cfgCtxId
	 *            String: Object's physicalid.
	 * @return boolean : True if it's possible to detach the ConfigurationContext
	 *         from the ER Reference.
	 * @throws Exception
	 */
	private static boolean checkIfDetachIsPossible(matrix.db.Context ctx, String referenceId, String cfgCtxId)
			throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "checkIfDetachIsPossible");

		ConfigTrace.Trace("ConfigExpressionModeler", "referenceId : " + referenceId);
		ConfigTrace.Trace("ConfigExpressionModeler", "ModelPID    : " + cfgCtxId);

		boolean okToDetach = true;
		boolean useId = false;
		// Hack to decide wether it's a PURID or a Physical id
		if (referenceId.indexOf(".") == -1) {
			useId = true;
		}
		ConfigTrace.Trace("ConfigExpressionModeler",
				"New dependency persistence, navigating on Effectivity Usage links");
		// get all references with an Effectivity Usage link connected to the Model
		String navExpr2 = "to[" + RELATIONSHIP_EFFECTIVITY_USAGE + "].fromrel.from.";
		String navExprId = navExpr2 + "id";
		String navExprPId = navExpr2 + "physicalid";
		StringList joinSelectables = new StringList();
		joinSelectables.add(navExprId);
		joinSelectables.add(navExprPId);
		StringList selectables = new StringList();
		selectables.add(navExprId);
		selectables.add(navExprPId);
		MapList ECUsageList = DomainObject.getInfo(ctx, new String[] { cfgCtxId }, selectables, joinSelectables);

		if ((ECUsageList != null) && !ECUsageList.isEmpty()) {
			ConfigTrace.Trace("ConfigExpressionModeler",
					"ECUsageList is not empty");
			// Both loops stop at the first usage link whose source equals referenceId, so one
			// match is enough to refuse the detach.
			for (Iterator iterator = ECUsageList.iterator(); iterator.hasNext() && okToDetach;) {
				Map map = (Map) iterator.next();
				StringList results = null;
				if (useId == true) {
					results = (StringList) map.get(navExprPId);
					ConfigTrace.Trace("ConfigExpressionModeler",
							"Found a query result (using physical id) : " + results);
				} else {
					results = (StringList) map.get(navExprId);
					ConfigTrace.Trace("ConfigExpressionModeler",
							"Found a query result (using id) : " + results);
				}
				if (results != null) {
					int size = results.size();
					for (int idx = 0; idx < size && okToDetach; idx++) {
						String result = (String) results.get(idx);
						if ((result != null) && result.equals(referenceId)) {
							ConfigTrace.Trace("ConfigExpressionModeler",
									"The input reference is linked to the input model via Effectivity Context relations");
							ConfigTrace.Trace("ConfigExpressionModeler",
									"so it is not possible to detach that model");
							okToDetach = false;
						}
					}
				}
			}
		}
		// The Change Action check runs only when no Effectivity Usage link tied the model to the
		// reference.
		if (okToDetach) {
			// check if the model is used in a Change Action
			ConfigTrace.Trace("ConfigExpressionModeler",
					"checking for the Change Actions impacting the instances of that reference");
			// A set, so that a change key listed on several instances is looked up only once.
			Set changeKeys = new HashSet();
			RelationshipQuery rq = new RelationshipQuery();
			rq.setVaultPattern("*");
			rq.setRelationshipType("*");
			if (useId == true) {
				// Every relationship of any type in any vault whose from side is the reference is
				// scanned. Each instance adds the change keys listed in its Effectivity Ordered
				// Impacting Criteria.
				rq.setWhereExpression("from.physicalid==" + referenceId);
			} else {
				rq.setWhereExpression("from.id==" + referenceId);
			}
			StringList rqSelects = new StringList();
			rqSelects.add("physicalid");
			rqSelects.add("attribute[Effectivity Ordered Impacting Criteria]");
			RelationshipQueryIterator rqi = null;
			String instancePhysicalId = "";
			String instanceECIC = "";
			try {
				rqi = rq.getIterator(ctx, rqSelects, (short) 1, null, false);
				while (rqi.hasNext()) {// get each Instance info
					RelationshipWithSelect rs = (RelationshipWithSelect) rqi.next();
					instancePhysicalId = (String) rs.getSelectData("physicalid");
					instanceECIC = (String) rs.getSelectData("attribute[Effectivity Ordered Impacting Criteria]");
					ConfigTrace.Trace("ConfigExpressionModeler",
							"Instance PID : " + instancePhysicalId + "  Effectivity Ordered Impacting Criteria : "
									+ instanceECIC);
					if ((instanceECIC != null) && !instanceECIC.isEmpty()) {
						List ecICList = ConfiguredEntity.getListFromDelimitedString(ctx, instanceECIC);
						for (int idx = 0; idx < ecICList.size(); idx++) {
							// store the impacting Change Models
							changeKeys.add((String) ecICList.get(idx));
						}
					}
				}
			} catch (MatrixException e) {
				rq.close(ctx);
			} finally {
				if (null != rqi) {
					rqi.close();
				}
				rq.close(ctx);
			}

			List impactingChangeModelIdList = new ArrayList();// initialize list
			if (changeKeys.size() > 0) {
					//check if change Actions exist
				   Class<?> cLs_roDbIdsInterface =  Class.forName("com.lanvebex.enovia.changeaction.interfaces.IChangeActionServices");
				   Object controlDbIds = null;
				   Class<?> classFactory =  Class.forName("com.lanvebex.enovia.changeaction.factory.ChangeActionFactory");
				   Method m1 = null;
				   m1 = classFactory.getDeclaredMethod("CreateChangeActionFactory");
				   controlDbIds = m1.invoke(null);//null means static method
				   

					Iterator changeKeyIt = changeKeys.iterator();
					while (changeKeyIt.hasNext()) {
						String changeKey = (String) changeKeyIt.next();
						//retrieve the change model associated to the change action
						Method m2 = cLs_roDbIdsInterface.getDeclaredMethod("retrieveChangeActionFromDatabase", matrix.db.Context.class, String.class);
						Object changeModel = (Object) m2.invoke(controlDbIds, ctx,changeKey);
						// A key with no matching change action is skipped and does not block the
						// detach.
						if(changeModel!=null)
						{
							ConfigTrace.Trace("ConfigExpressionModeler",
									"Retrieved a Change Action for " + changeKey);
							IConfigOperand caOperand = (IConfigOperand) changeModel;
							if (caOperand != null) {
								// check if the model is attached to one change Model
								IMasterExpression expr = caOperand
										.getExpression((matrix.db.Context) ctx);
								if (expr != null) {
									List modelIds = expr.getAttachedModels(ctx);
									for (int idx = 0; idx < modelIds.size(); idx++) {
										if (impactingChangeModelIdList
												.indexOf(modelIds.get(idx)) == -1) {
											impactingChangeModelIdList.add((String) modelIds.get(idx));
										}
									}
								}
							}
						}
					}
			}

			// cfgCtxId must be in the same form as the ids returned by getAttachedModels for this
			// match to succeed.
			if (impactingChangeModelIdList.contains(cfgCtxId)) {
				okToDetach = false;
				ConfigTrace.Trace("ConfigExpressionModeler",
						"The input Model is used in one Change Action, cannot detach");
			}
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return okToDetach;
	}

	/**
	 * Method updateConfigurationContexts: connects to each ER reference the
	 * Configuration Contexts given for it that are not connected yet, and
	 * disconnects the connected ones that are not given anymore, when possible.
	 * 
	 * @param context
	 *            matrix.db.Context : the user Context.
	 * @param map
	 *            Map : Configuration Context physicalids per ER reference id.
	 * @return Map : error messages per ER reference id.
	 * @throws Exception
	 */
	@Deprecated
	public static Map<String, String> updateConfigurationContexts(Context context, Map<String, List<String>> map)
			throws Exception {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "updateConfigurationContexts");
		// error messages per ER reference
		Map<String, String> errorTechnicalMap = new HashMap<String, String>();
		try {
			Set keys = map.keySet();
			// The order of this array, taken from the key set, is the order used for every lookup
			// by position below.
			String targetIdList[] = Arrays.copyOf(keys.toArray(), keys.size(), String[].class);

			Object params[] = { context, targetIdList };

			Map<String, List<String>> configCtxMap = new HashMap<String, List<String>>();
			Map<String, List<String>> configCtxMapRel = new HashMap<String, List<String>>();
			StringList selects = new StringList(2);
			selects.add("id");// the ER reference
			selects.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");// the ConfigurationContext,
																							// aka dictionary

			selects.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].physicalid");// the Configuration Context
																						// relationship

			StringList relSelects = new StringList();
			relSelects.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");// the ConfigurationContext,
																								// aka dictionary

			relSelects.add("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].physicalid");// the Configuration Context
																							// relationship

			MapList infos = DomainObject.getInfo(context, targetIdList, selects, relSelects);
			// counter pairs each result row with targetIdList by position, so this relies on
			// getInfo returning rows in the order of the ids passed in.
			int counter = 0;
			for (Iterator iterator = infos.iterator(); iterator.hasNext();) {
				Map result = (Map) iterator.next();
				StringList cfgCtxList = (StringList) result
						.get("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");
				if ((cfgCtxList == null) || "null".equals(cfgCtxList)) {
					cfgCtxList = new StringList();
				}
				configCtxMap.put(targetIdList[counter], cfgCtxList);
				ConfigTrace.Trace("ConfigExpressionModeler",
						"result for : from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].to.physicalid");
				ConfigTrace.Trace("ConfigExpressionModeler",
						"cfgCtxList : " + cfgCtxList);
				cfgCtxList = (StringList) result.get("from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].physicalid");
				if ((cfgCtxList == null) || "null".equals(cfgCtxList)) {
					cfgCtxList = new StringList();
				}

				ConfigTrace.Trace("ConfigExpressionModeler",
						"result for      : from[" + RELATIONSHIP_CONFIGURATION_CONTEXT + "].physicalid");
				ConfigTrace.Trace("ConfigExpressionModeler",
						"cfgCtxRelIdList : " + cfgCtxList);

				configCtxMapRel.put(targetIdList[counter], cfgCtxList);

				counter++;
			}

			Map addMap = new HashMap<String, List<String>>();// store config Ctx to add to each ER
			Map removeMap = new HashMap<String, List<String>>();// store config Ctx to remove from each ER
			for (int idx = 0; idx < targetIdList.length; idx++) {
				String targetId = targetIdList[idx];
				List addList = new ArrayList();
				List removeListRelid = new ArrayList();
				List relDomainCfgCxtList = configCtxMap.get(targetId);
				// Every key of the input map must map to a non-null list. An empty list marks all
				// connected dictionaries for removal.
				List domainCfgCxtList = map.get(targetId);
				List domainCfgCxtList1 = configCtxMapRel.get(targetId);
				// check cfg Ctx to add
				for (Iterator iterator = domainCfgCxtList.iterator(); iterator.hasNext();) {
					String configCtxId = (String) iterator.next();
					ConfigTrace.Trace("ConfigExpressionModeler",
							"configCtxId : " + configCtxId);
					if (!relDomainCfgCxtList.contains(configCtxId)) {
						addList.add(configCtxId);
						ConfigTrace.Trace("ConfigExpressionModeler",
								"Adding configCtxId : " + configCtxId);
					}
				}
				// check cfg Ctx to remove
				for (int idx2 = 0; idx2 < relDomainCfgCxtList.size(); idx2++) {
					String configCtxId = (String) relDomainCfgCxtList.get(idx2);
					String configCtxRelId = (String) domainCfgCxtList1.get(idx2);
					// check if can be removed (Cfg Ctx may be used in a Change Action)
					ConfigTrace.Trace("ConfigExpressionModeler",
							"Checking Remove configCtxId : " + configCtxId + " targetId : " + targetId);
					// A connected dictionary that is no longer requested is removed only if
					// checkIfDetachIsPossible allows it. Otherwise a message is stored for the
					// reference and the connection is kept.
					if (!domainCfgCxtList.contains(configCtxId)) {
						// look first if we can remove, otherwise generate a message
						if (checkIfDetachIsPossible(context, targetId, configCtxId) == true) {
							removeListRelid.add(configCtxRelId);
							ConfigTrace.Trace("ConfigExpressionModeler",
									"Removing configCtxRelId : " + configCtxRelId);
						} else {
							String Message = new String("Cannot detach dictionary " + configCtxId
									+ " from ER reference " + targetId);
							ConfigTrace.Trace("ConfigExpressionModeler", Message);
							StringBuffer buff = new StringBuffer(
									EnoviaResourceBundle.getProperty(context, "Effectivity",
											"Effectivity.Error.RemoveConfigurationContextFailed",
											context.getSession().getLanguage()));
							buff.append(" ").append(Message);
							// Only one message is kept per reference, so a later refusal or
							// failure for the same reference replaces this one.
							errorTechnicalMap.put(targetId, buff.toString());
						}
					}
				}
				if (!addList.isEmpty())
					addMap.put(targetId, addList);
				if (!removeListRelid.isEmpty())
					removeMap.put(targetId, removeListRelid);
			}

			// Removals run before additions. A failed disconnect throws, which skips all additions
			// and ends the method. A failed connect only records a message and the loop goes on.
			if (!removeMap.isEmpty()) {
				for (Iterator iterator = removeMap.keySet().iterator(); iterator.hasNext();) {
					String targetId = (String) iterator.next();
					List removeCCRelIdList = (List) removeMap.get(targetId);
					try {
						if (!removeCCRelIdList.isEmpty()) {
							ConfigTrace.Trace("ConfigExpressionModeler",
									"trying to detach dictionaries from ER reference");
							ConfigTrace.Trace("ConfigExpressionModeler",
									"removeCCRelIdList : " + removeCCRelIdList);
							String[] removelist;
							removelist = Arrays.copyOf(removeCCRelIdList.toArray(), removeCCRelIdList.size(),
									String[].class);
							DomainRelationship.disconnect(context, removelist);
						}
					} catch (Exception exception) {
						ConfigTrace.Trace("ConfigExpressionModeler",
								"error detaching dictionaries from ER reference");
						ConfigTrace.Trace("ConfigExpressionModeler",
								"The current transaction is aborted!");
						StringBuffer buff = new StringBuffer(
								EnoviaResourceBundle.getProperty(context, "Effectivity",
										"Effectivity.Error.RemoveConfigurationContextFailed",
										context.getSession().getLanguage()));
						buff.append(":");
						buff.append(exception.getMessage());
						errorTechnicalMap.put(targetId, buff.toString());
						throw new Exception(buff.toString());
					}
				}
			}

			if (!addMap.isEmpty()) {
				for (Iterator iterator = addMap.keySet().iterator(); iterator.hasNext();) {
					String targetId = (String) iterator.next();
					for (Iterator iterator1 = ((List) addMap.get(targetId)).iterator(); iterator1.hasNext();) {
						String configCtxId = (String) iterator1.next();
						try {
							DomainRelationship.connect(context, targetId, RELATIONSHIP_CONFIGURATION_CONTEXT,
									configCtxId, true);
						} catch (Exception exception1) {
							StringBuffer buff = new StringBuffer(
									EnoviaResourceBundle.getProperty(context, "Effectivity",
											"Effectivity.Error.AddConfigurationContextFailed",
											context.getSession().getLanguage()));
							buff.append(" ").append(configCtxId);
							buff.append(":").append(exception1.getMessage());
							errorTechnicalMap.put(targetId, buff.toString());
						}
					}

				}

			}
		} catch (Exception e) {
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			// Only the message is carried over; the original exception type and stack trace are
			// not kept.
			throw new Exception(e.getMessage());
		}
		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return errorTechnicalMap;
	}

	/**
	 * Method setRelEffectivity inputs two Lists : one string array contains all the
	 * relationship ids on which effectivity information will be setup, the other
	 * contains all the infos, i.e. compiled binary and named effectivities
	 * (impacting criteria) of each relationship.
	 * 
	 * 
	 * @param context      matrix.db.Context : the user Context.
	 * @param relIdList    String[] : the relationship ids.
	 * @param configDataList MapList : one config data map per relationship id.
	 * 
	 * 
	 * @return Map : an empty map.
	 * @throws Exception
	 * @throws FrameworkException
	 */
	public static Map<String, String> setRelEffectivity(Context context, String relIdList[], MapList configDataList)throws Exception,FrameworkException {
		ConfigTrace.TraceIn("ConfigExpressionModeler", "setRelEffectivity");

		Map<String, String> resultMap = new HashMap<String, String>();

		StringList effectivityNames = new StringList(); // new named effectivities
		MapList namedEffs = new MapList(); // List that will contains all the named effectivities parameters
		String currentNamedEffectivity = ""; // currently processed named effectivity

		// Both inputs are matched by index, so a size mismatch is rejected before anything is
		// read.
		if (relIdList.length != configDataList.size()) {
			String message = EnoviaResourceBundle.getProperty(context, "Effectivity",
					"Effectivity.Error.InputArgsMustBeSameSize)", context.getSession().getLanguage());
			ConfigTrace.TraceOut("ConfigExpressionModeler");
			throw new FrameworkException(message);
		}

		String currentConfigExpression = ""; // currently processed effectivity expression
		MapList connectionMapList = new MapList();
		boolean areOnlyIds = true;

		for (int idx = 0; idx < relIdList.length; idx++) {
			String relId = relIdList[idx];
			ConfigTrace.Trace("ConfigExpressionModeler",
					"input rel to set : " + relId);
			// Ids containing a dot are used directly as connection ids. The first id without a dot
			// stops the loop, and getInfo is then run over the whole array, replacing the entries
			// already built.
			if (relId.contains(".")) {
				Map relationshipMap = new HashMap();
				relationshipMap.put("id[connection]", relId);
				connectionMapList.add(relationshipMap);
			} else {
				areOnlyIds = false;
				break;
			}
		}

		if (areOnlyIds == false) {
			connectionMapList = DomainRelationship.getInfo(context, relIdList,
					new StringList("id[connection]"));
		}

		MapList configDataWithRelidList = new MapList();
		for (int idx = 0; idx < configDataList.size(); idx++) {
			// for each input config data
			Map configDataMap = (Map) configDataList.get(idx);
			ConfigTrace.Trace("ConfigExpressionModeler",
					"input configDataList number : " + idx + " has content : " + configDataMap.toString());
			// need to setup relationship id on the effectivity expression
			configDataMap.put("id[connection]",
					((Map) connectionMapList.get(idx)).get("id[connection]"));
			// impactingCriteriaKey must be present as a list, possibly empty. A missing key throws
			// NullPointerException here.
			List impactingCGIdList = (List) configDataMap.get("impactingCriteriaKey");
			if (!impactingCGIdList.isEmpty()) {
				ConfigTrace.Trace("ConfigExpressionModeler",
						"input configData has impacting criteria (CA)");

				// for each input configdata, check if there is already the "named effectivity"
				// data. If not, then
				// add to the named effectivities list. The effectivity is taken from the
				// "impactingCriteriaKey" key
				// in the config data
				for (Iterator iterator = impactingCGIdList.iterator(); iterator.hasNext();) {
					currentNamedEffectivity = (String) iterator.next();
					ConfigTrace.Trace("ConfigExpressionModeler",
							"input configData has named effectivity : " + currentNamedEffectivity);
					// Each named effectivity is fetched once, even when several relationships cite
					// it.
					if (!(effectivityNames.contains(currentNamedEffectivity))) {
						// add to the list to effectivities expressions to be fetched
						effectivityNames.add(currentNamedEffectivity);
						Map tempHashMap = new HashMap();
						tempHashMap.put("id", currentNamedEffectivity);
						namedEffs.add(tempHashMap);
					}
				}
			}

			currentConfigExpression = (String) configDataMap.get("compiledBinary");

			// Entries with no compiled binary get an empty expression attribute and are not sent
			// to the configuration engine, but they still reach setEffectivity below.
			if ((currentConfigExpression == null) || "null".equalsIgnoreCase(currentConfigExpression)
					|| currentConfigExpression.isEmpty()) {
				configDataMap.put(SELECT_ATTRIBUTE_EFFECTIVITY_EXPRESSION, "");
			} else {
				// add the config data
				configDataWithRelidList.add(configDataMap);
			}
		} // next config data

		// Named effectivities are replaced by their actual expression, so that the
		// generated XMLs are self-contained.

		List configCtxListResult = new LinkedList();
		if (!effectivityNames.isEmpty()) {
			// get the named effectivities runtime parameters
			ConfigTrace.Trace("ConfigExpressionModeler",
					"navigation to change data (named effectivity)");
			MapList masterList = new MapList();
			String strName = "";
			String strUUID = "";
			String strType = "";
			String strState = "";
			String strChangeUUID = "";
			StringList expressions = new StringList();
			int changeIndex = 0;

			EffectivityFramework obj = new EffectivityFramework();

			StringList changeObjectSelects = new StringList(4);
			changeObjectSelects.add("name");
			changeObjectSelects.add("to[Named Effectivity].from.id");
			changeObjectSelects.add("to[Named Effectivity].from.type");
			changeObjectSelects.add("to[Named Effectivity].from.current");
			changeObjectSelects.add("physicalid");

			// changeDataList and effExpressionList are read with the same index. Both must
			// therefore follow the order of effectivityNames and namedEffs, which are filled
			// together.
			MapList changeDataList = DomainObject.getInfo(context,
					Arrays.copyOf(effectivityNames.toArray(), effectivityNames.size(), String[].class),
					changeObjectSelects);

			// expressions of the named effectivities
			MapList effExpressionList = obj.getObjectExpression(context, namedEffs);

			// build the XML format expression of each named effectivity
			while (changeIndex < changeDataList.size()) {
				Map changeDataMap = (Map) changeDataList.get(changeIndex);
				if ((changeDataMap == null) || changeDataMap.isEmpty()) {
					ConfigTrace.Trace("ConfigExpressionModeler",
							"changeDataMap null or empty");
					String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
							"Effectivity.Error.ErrorGettingChangeEffectivity", context.getSession().getLanguage());
					ConfigTrace.TraceOut("ConfigExpressionModeler");
					throw new Exception("getCfgExpressionContext : " + strError);
				} else {
					Map changeExprMap = (Map) effExpressionList.get(changeIndex);
					if ((changeExprMap == null) || changeExprMap.isEmpty()) {
						ConfigTrace.Trace("ConfigExpressionModeler",
								"changeExprMap null or empty");
						String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
								"Effectivity.Error.InvalidEffectivityMap", context.getSession().getLanguage());
						ConfigTrace.TraceOut("ConfigExpressionModeler");
						throw new Exception("getCfgExpressionContext : " + strError);
					} else {
						strChangeUUID = (String) changeDataMap.get("to[Named Effectivity].from.id");
						// A named effectivity without a Named Effectivity source object fails the
						// whole call before any relationship is updated.
						if ((strChangeUUID == null) || strChangeUUID.isEmpty()) {
							ConfigTrace.Trace("ConfigExpressionModeler",
									"changeId null or empty");
							String strError = EnoviaResourceBundle.getProperty(context, "Effectivity",
									"Effectivity.Error.InvalidIds", context.getSession().getLanguage());
							ConfigTrace.TraceOut("ConfigExpressionModeler");
							throw new Exception("getCfgExpressionContext : " + strError);
						}
						strName = (String) changeDataMap.get("name");
						strUUID = (String) changeDataMap.get("physicalid");
						strType = (String) changeDataMap
								.get("to[Named Effectivity].from.type");
						strState = (String) changeDataMap
								.get("to[Named Effectivity].from.current");
						ConfigTrace.Trace("ConfigExpressionModeler",
								"strName  : " + strName);
						ConfigTrace.Trace("ConfigExpressionModeler",
								"strUUID  : " + strUUID);
						ConfigTrace.Trace("ConfigExpressionModeler",
								"strType  : " + strType);
						ConfigTrace.Trace("ConfigExpressionModeler",
								"strState : " + strState);

						// The publication status is passed on as a decimal string in the named
						// effectivity map.
						int publicationStatus = obj.isChangeReleased(context, strChangeUUID, strType, strState);

						String strActualValue = (String) changeExprMap.get("actualValue");

						EffectivityExpression atomBasedExpression = new EffectivityExpression(context, strActualValue);
						Map exprXML = atomBasedExpression.getXML(context, false, false, true);

						String xmlExpression = (String) exprXML.get("xmlExpression");
						String[] xmlExpressionArray = new String[] { xmlExpression };
						Map currentNamedEffectivityMap = new HashMap();
						currentNamedEffectivityMap.put("name", strName);
						currentNamedEffectivityMap.put("description", "");
						currentNamedEffectivityMap.put("UUID", strUUID);
						currentNamedEffectivityMap.put("XMLExpression", xmlExpressionArray[0]);
						currentNamedEffectivityMap.put("publicationStatus", Integer.toString(publicationStatus));

						configCtxListResult.add(currentNamedEffectivityMap);
					}
				}
				changeIndex++;
			} // while
		} // if

		if (!configDataWithRelidList.isEmpty()) {
			// The developed form is requested first, then the simplified one.
			short[] binaryRequest = new short[2];
			binaryRequest[0] = DEVELOPED_EXPR;
			binaryRequest[1] = SIMPLIFIED_EXPR;

			Map wsResultMap = ConfigEngineServices.getXMLExpressionForEffectivity(context, configDataWithRelidList,
					configCtxListResult, CURRENT_VIEW, binaryRequest);
			String xmlTable[] = (String[]) wsResultMap.get("xmlExpression");
			List xmlDictList = (List) wsResultMap.get("xmlDictionary");
			StringList xmlDict = new StringList();
			xmlDict.addAll(xmlDictList);

			int index = 0;
			Map currentData = null;
			// xmlTable is read by position, so the engine must return one expression per entry of
			// configDataWithRelidList, in the same order.
			for (Iterator iterator = configDataWithRelidList.iterator(); iterator.hasNext();) {
				currentData = (Map) iterator.next();

				// Creation of the expression object from the XML expression and its dictionary.
				EffectivityExpression atomBasedExpression1 = new EffectivityExpression(context, xmlTable[index],
						xmlDict, null);
				currentData.put("effectivityExpression", atomBasedExpression1);
				index++;
			} // next config data
		} // end of if

		// The full input list is passed, including entries left with an empty expression
		// attribute.
		ConfiguredEntity.setEffectivity(context, configDataList, false);

		ConfigTrace.TraceOut("ConfigExpressionModeler");
		return resultMap;
	}
}
