package com.calnera.apps.mbom;

import com.calnera.apps.dmcplanning.ManufacturingPlan;
import com.calnera.apps.dmcplanning.ManufacturingPlanConstants;
import com.calnera.apps.dmcplanning.Product;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.engineering.EngineeringConstants;
import com.calnera.apps.productline.DerivationUtil;
import com.calnera.json.JSONArray;
import com.calnera.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class PLBOMEffectivity {

	private static final String PRODUCT_ID = "productId";
	private static final String MODEL_PHYSICAL_ID = "modelPhysicalId";
	private static final String SELECT_PHYSICAL_ID = "physicalid";
	private static final String MANUFACTURING_PLANS = "ManufacturingPlans";
	private static final String MANUFACTURING_PLAN_ID_LIST = "ManufacturingPlanIdList";

	/**
	 * This method to get length of list
	 *
	 * @param list
	 * @return int
	 */
	private int listLength(List list) {
		// A null list counts as length zero, so callers loop zero times.
		return list == null ? 0 : list.size();
	}

	/**
	 * This method to get String value from Map
	 *
	 * @param map
	 * @param key
	 * @return String
	 */
	private String getStrValue(Map map, String key) {
    return (String) map.get(key);
	}

	/**
	 * This method to convert StringList to String array
	 *
	 * @param objectIdList
	 * @return String[]
	 */
	private static String[] getValuesInStrArray(StringList objectIdList) {
    // A null list gives an empty array rather than null.
    return objectIdList == null ? new String[0] : (String[]) objectIdList.toArray(new String[objectIdList.size()]);
	}

	/**
	 * This method to check String is null or empty
	 * @param txt
	 * @return
	 */
	private static boolean isNullOrEmpty(String txt) {
		// The literal text "null" and whitespace-only text count as empty.
		return ((txt != null && !"null".equals(txt)) ? txt.trim().length() : 0) == 0;
	}

	private static boolean isNotNullAndNotEmpty(String txt) {
		return ((txt != null && !"null".equals(txt)) ? txt.trim().length() : 0) > 0;
	}

	/**
	 * This method to get StringList into JSON Array values
	 *
	 * @param objectIdList
	 */
	private JSONArray getJSONArrayValues(StringList objectIdList) {
		JSONArray jsArray = new JSONArray();
    int size = listLength(objectIdList);
		for (int i = 0; i < size; i++) {
			jsArray.put(objectIdList.get(i));
		}
		return jsArray;
	}

	/**
	 * This method to get JSON Obj
	 *
	 * @param map
	 * @throws Exception
	 */
	private String getJSONObjString(Map map) throws Exception {
		// Plans are sent as single values, not a range, under the model given in parentId. A null
		// plan list yields an empty "values" array.
		JSONObject jsParam = new JSONObject();
		jsParam.put("insertAsRange", false);
		jsParam.put("parentId", getStrValue(map, MODEL_PHYSICAL_ID));
		jsParam.put("values", getJSONArrayValues((StringList) map.get(MANUFACTURING_PLAN_ID_LIST)));
		return jsParam.toString();
	}

	/**
	 * This method to get Physical Id of Manufacturing Plans
	 *
	 * @param context
	 * @param mfgPlanIdList
	 * @return StringList
	 * @throws Exception
	 */
	private StringList getMfgPlanPhyId(Context context, StringList mfgPlanIdList) throws Exception {
		MapList mlistMfgPlan;
		Map mMfgPlan;
    int size = listLength(mfgPlanIdList);
		StringList strPhyIdList = new StringList(size);
		if (size > 0) {
			// Row i is read as the result for id i, so this relies on getInfo returning one row
			// per id in input order.
			mlistMfgPlan = DomainObject.getInfo(context, getValuesInStrArray(mfgPlanIdList), new StringList(SELECT_PHYSICAL_ID));
			for (int i = 0; i < size; i++) {
				mMfgPlan = (Map) mlistMfgPlan.get(i);
				strPhyIdList.addElement(getStrValue(mMfgPlan, SELECT_PHYSICAL_ID));
			}
		}
		return strPhyIdList;
	}

	/**
	 * This method to get Manufacturing Plans effectivity compiled binary code
	 * @param context
	 * @param mfgPlanEffExp
	 * @return String
	 * @throws Exception
	 */
	public String getMfgPlanCompiledBinaryCode(Context context, String mfgPlanEffExp) throws Exception {
		Map map;
		String strCBCode = null;

		// The RPE flag is raised only around the framework call and lowered in finally, so it
		// never stays "true" after an exception. setEffectivity, getFormattedExpression and
		// getRelExpression follow the same rule.
		PropertyUtil.setGlobalRPEValue(context, "ENO_ECCManufPlan", "true");
		try {
			// A null, blank or literal "null" expression skips compilation and returns null.
			if(!isNullOrEmpty(mfgPlanEffExp)) {
				map = new EffectivityFramework().getFilterCompiledBinary(context, mfgPlanEffExp);
				strCBCode = (String) map.get("compiledBinary");
			}
		} catch(Exception exp) {
			throw exp;
		} finally {
			PropertyUtil.setGlobalRPEValue(context, "ENO_ECCManufPlan", "false");
		}
		return strCBCode;
	}

	/**
	 * This method to get Manufacturing Plans effectivity compiled binary code
	 * @param context
	 * @param mfgPlanIdList
	 * @return String
	 * @throws Exception
	 */
	public String getMfgPlanCompiledBinaryCode(Context context, StringList mfgPlanIdList) throws Exception {
		// An empty plan list, or plans with no model id, leave "actualValue" unset. The call below
		// then gets null and returns null.
		StringList listMfgPhyId = getMfgPlanPhyId(context, mfgPlanIdList);
		Map mMfgPlanEffDACV = getMfgPlanEffDispAndActulValue(context, listMfgPhyId);
		return getMfgPlanCompiledBinaryCode(context, (String) mMfgPlanEffDACV.get("actualValue"));
	}

	/**
	 * This method to connect MfgPlans to product
	 * 
	 * @param context,
	 *            productId, mfgPlanIdList
	 * @throws Exception
	 */
	public void associateMfgPlanToProduct(Context context, String productId, StringList mfgPlanIdList) throws Exception {
		DomainObject dmoProductObject;
		try {
			// The connect runs under a pushed context, which is popped in finally even when it
			// fails.
			ContextUtil.pushContext(context);
			dmoProductObject = DomainObject.newInstance(context, productId);
			// true puts the product on the from side, matching the "to[...].from" paths that read
			// a plan's product.
			DomainRelationship.connect(context, dmoProductObject, ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN, true,
					getValuesInStrArray(mfgPlanIdList));
		} catch (Exception exp) {
			throw exp;
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * This method to get Plans effectivity while updating effectivity expression
	 * 
	 * @param context
	 *            , endItem
	 * @throws Exception
	 */
	public HashMap planEffectivityForUpdate(Context context, String endItem) throws Exception {

    String strProductId;
    StringList slMfgPlanIdList;

		// The path runs from the end item to its PlannedFor plan, then to the product associated
		// to that plan, then to the model holding that product as main product.
		String modelPhyIdSelectable = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor") + "].to.to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.to["
		    + ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.physicalid";

		String mfgPlanIdSelectable = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor") + "].to.physicalid";
		DomainObject dmoEndItem = DomainObject.newInstance(context, endItem);
		strProductId = dmoEndItem.getInfo(context, modelPhyIdSelectable);
		slMfgPlanIdList = dmoEndItem.getInfoList(context, mfgPlanIdSelectable);
		// Unlike planEffectivity, no PRODUCT_ID entry is set; getJSONObjString needs only the
		// model id and the plan list.
		HashMap planEffectivity = new HashMap<>(3);
		planEffectivity.put(MODEL_PHYSICAL_ID, strProductId);
		planEffectivity.put(MANUFACTURING_PLAN_ID_LIST, slMfgPlanIdList);
		return planEffectivity;
	}

	/**
	 * This method to get Plans effectivity
	 * 
	 * @param context
	 *            , endItem
	 * @throws Exception
	 */
	public HashMap planEffectivity(Context context, String endItem) throws Exception {
    String strProductId;
		String strModelPhysicalId;
    StringList slMfgPlanIdList;

		String productSelectable = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor") + "].to.to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN+"].from.id";
		String modelPhyIdSelectable = "to[" + ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.physicalid";

		String mfgPlanIdSelectable = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor") + "].to.physicalid";
		// The product is found through the end item's planned plans, and the model is then found
		// through that product.
		strProductId = (DomainObject.newInstance(context,endItem)).getInfo(context, productSelectable);
		strModelPhysicalId = (DomainObject.newInstance(context, strProductId)).getInfo(context,
				modelPhyIdSelectable);
		slMfgPlanIdList = (DomainObject.newInstance(context, endItem)).getInfoList(context, mfgPlanIdSelectable);
		// The Derived parent of the first plan is made a plan master before the plans themselves.
		if(slMfgPlanIdList.size()>0){
			String strMfgImplement = (String) slMfgPlanIdList.get(0);
			StringList slMasterList = new StringList((DomainObject.newInstance(context, strMfgImplement)).getInfo(context,
					"to[" + ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].from.id"));
			setPlanMaster(context, strProductId, slMasterList);
		}
		setPlanMaster(context, strProductId, slMfgPlanIdList);
		HashMap planEffectivity = new HashMap<>(3);
		planEffectivity.put(PRODUCT_ID, strProductId);
		planEffectivity.put(MODEL_PHYSICAL_ID, strModelPhysicalId);
		planEffectivity.put(MANUFACTURING_PLAN_ID_LIST, slMfgPlanIdList);
		return planEffectivity;
	}

	/**
	 * This method to update manufacturing plan id list on adding MP to BO
	 * 
	 * @param context
	 *            , objectId, effectivity
	 * @throws Exception
	 */
	public void updateMfgPlanEffectivityOnAddingNewMP(Context context, String objectId, String effectivity) throws Exception {
		// The update runs under a pushed context, which is restored in finally.
		ContextUtil.pushContext(context);
		try {
			new PlanningMBOM().updateEffectivityOnAddingNewMP(context, objectId, effectivity);
		} catch (Exception exp) {
			exp.printStackTrace();
			throw exp;
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * This method to set formatted Mfg Plans effectivity on the relationships of each end item
	 * 
	 * @param context
	 * @throws Exception
	 */
	public void setMfgPlanEffectivity(Context context, HashMap hmpMfgPlanRelId) throws Exception {
		Map mMpEfenity;
		String strEndItem;
		Map mFormatedExp;
		String strRelId;
		StringList slMpRelIds;
    // Each key is an end item id mapped to the rel ids that receive its expression.
    Iterator itr = hmpMfgPlanRelId.keySet().iterator();
		ContextUtil.pushContext(context);
		try {
			while (itr.hasNext()) {
				strEndItem = (String) itr.next();
				// planEffectivity also sets plan masters, so this step runs inside the pushed
				// context.
				mMpEfenity = planEffectivity(context, strEndItem);
				mFormatedExp = getFormattedExpression(context, mMpEfenity);
				slMpRelIds = (StringList) hmpMfgPlanRelId.get(strEndItem);
        int size = listLength(slMpRelIds);
				for (int i = 0; i < size; i++) {
					strRelId = (String) slMpRelIds.get(i);
					// Every rel of one end item receives the same actualValue, recomputed from
					// that end item's current plans. A null rel list writes nothing.
					setEffectivity(context, strRelId, getStrValue(mFormatedExp, "actualValue"));
				}
			}
		} catch (Exception exp) {
			exp.printStackTrace();
			throw exp;
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * This method to create derived mfg plan
	 * 
	 * @param context
	 * @throws Exception
	 */
	public String createDerivedMP(Context context, String planTitle, boolean isRoot, String endItem) throws Exception {

		String policy = ManufacturingPlanConstants.POLICY_MANUFACTURING_PLAN;
		String state = "";
		String vaultName = PropertyUtil.getSchemaProperty(context, "vault_eServiceProduction");
    // A root plan is derived with a blank parent.
    if (isRoot) {
			endItem = "";
		}
		HashMap attributeMap = new HashMap();

		attributeMap.put(ManufacturingPlanConstants.ATTRIBUTE_TITLE, planTitle);
		attributeMap.put(ManufacturingPlanConstants.ATTRIBUTE_MANUFACTURING_INTENT,
				"Regular");

		String level = "Level0";

		// Derivation attributes are merged last, so they replace any same-named key set above.
		Map derivedNodeInfo = DerivationUtil.createDerivedNode(context, endItem, level,
				ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN);

		if (derivedNodeInfo != null && derivedNodeInfo.size() > 0) {
			attributeMap.putAll(derivedNodeInfo);
		}

		String processName = "Derivation";

		ManufacturingPlan manufacturingPlan = new ManufacturingPlan();
		return manufacturingPlan.createManufacturingPlanDerivation(context,
				ManufacturingPlanConstants.TYPE_MANUFACTURING_PLAN, planTitle, planTitle, policy, vaultName,
				context.getUser(), state, attributeMap, processName, endItem);
	}

	/**
	 * This method to create root node of manufacturing BOM
	 * 
	 * @param context
	 * @param endItem
	 * @return MBOM root Mgf plan object Id
	 * @throws Exception
	 */
	public String createRootNodeMP(Context context, String endItem) throws Exception {
		// Builds two plans: a root with no parent, then the MBOM plan derived from it. Only the
		// derived plan is connected to the part and returned.
		String rootMBOMTitle = DomainObject.getAutoGeneratedName(context, "type_ManufacturingPlan", "");
		String sPlanId = createDerivedMP(context, rootMBOMTitle, true, "");
		String strMBOMTitle = DomainObject.getAutoGeneratedName(context, "type_ManufacturingPlan", "");
		String mbomPlanId = createDerivedMP(context, strMBOMTitle, false, sPlanId);
		// pendingMBOMs false lets the status become Pending when planning is required.
		connectMPToPart(context, endItem, mbomPlanId, false);
		return mbomPlanId;
	}

	/**
	 * This method connect manufacturing plan to part
	 * 
	 * @param context
	 * @param endItem
	 * @param mbomPlan
	 * @param pendingMBOMs
	 * @throws Exception
	 */
	public void connectMPToPart(Context context, String endItem, String mbomPlan, boolean pendingMBOMs)
			throws Exception {
		DomainObject object;
		String designResponsibility;
		try {
			ContextUtil.pushContext(context);
			object = DomainObject.newInstance(context, endItem);

			String planDesignationCurrent = null;
			// The end item is the from side of PlannedFor, as the "from[PlannedFor].to"
			// selectables expect.
			DomainRelationship domrelId = DomainRelationship.connect(context,
					DomainObject.newInstance(context, endItem),
					PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor"),
					DomainObject.newInstance(context, mbomPlan));
			// Only the exact value "Yes" counts; any other value, including null, gives Current.
			designResponsibility = object.getInfo(context, EngineeringConstants.SELECT_PLANNING_REQUIRED);
			// the plan stays pending only when planning is required and no PLBOM exists yet
			if (!pendingMBOMs && "Yes".equals(designResponsibility)) {
				planDesignationCurrent = "Pending";
			} else {
				planDesignationCurrent = "Current";
			}
			domrelId.setAttributeValue(context, MBOMConstants.ATTRIBUTE_STATUS, planDesignationCurrent);
		} catch (Exception exp) {
			throw exp;
		} finally {
			ContextUtil.popContext(context);
		}
	}

	/**
	 * This method create derived node of manufacturing BOM
	 * 
	 * @param context
	 * @param endItem
	 * @return MBOM derived Mgf plan object Id
	 * @throws Exception
	 */
	public String createDerivedNodeMP(Context context, String endItem) throws Exception {
		String title = DomainObject.getAutoGeneratedName(context, "type_ManufacturingPlan", "");
    String mfgPlanSelectable = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_PLBOMPending") + ","
        + PropertyUtil.getSchemaProperty(context, "relationship_PLBOM") + "]";
		String mfgPlanIdSelectable = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor") + "].to.to["
				+ ManufacturingPlanConstants.RELATIONSHIP_DERIVED + "].from.id";
    String strProductRelatedMp = "from[" + PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor") + "].to.to["
        + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id";
    String isMfgPlan;

		boolean isPendingMBOMRel = false;
    StringList slGetInfoId = new StringList();
		slGetInfoId.addElement(mfgPlanIdSelectable);
		slGetInfoId.addElement(strProductRelatedMp);
		String strMBOM;
		Map mMfgPlanId = (DomainObject.newInstance(context, endItem)).getInfo(context, slGetInfoId);
		// The new plan is derived from the plan that the end item's planned plan was derived from.
		strMBOM = createDerivedMP(context, title, false, getStrValue(mMfgPlanId, mfgPlanIdSelectable));
		isMfgPlan = MqlUtil.mqlCommand(context, "print bus $1 select $2 dump $3", new String[] { endItem, mfgPlanSelectable, "|" });
		// Passes only when the whole printed output is a substring of "True", so an output holding
		// more than one value does not take this branch.
		if (("True".indexOf(isMfgPlan) > -1)){
			// With pendingMBOMs true the status is always Current here. The new plan is then
			// linked to the product and added to the end item's effectivity.
			connectMPToPart(context, endItem, strMBOM, true);
    String strProductId = getStrValue(mMfgPlanId, strProductRelatedMp);
    StringList slMfgPlanPhyIdList = new StringList(strMBOM);
			associateMfgPlanToProduct(context, strProductId, slMfgPlanPhyIdList);
			updateMfgPlanEffectivityOnAddingNewMP(context, endItem, strMBOM);
		}else{
			connectMPToPart(context, endItem, strMBOM, isPendingMBOMRel);
		}
		return strMBOM;
	}

	/**
	 * This method get Id of manufacturing plan
	 * 
	 * @param context
	 * @param endItem
	 * @throws Exception
	 */
	@SuppressWarnings("rawtypes")
	public Map getRootNodeInfo(Context context, String endItem) throws Exception {
		String mfgPlanIdSelectable = "from["
				+ PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor") + "].to.to["
				+ PropertyUtil.getSchemaProperty(context, "relationship_Derived") + "].from.id";
		String ProductRelatedMp = "from["
				+ PropertyUtil.getSchemaProperty(context, "relationship_PlannedFor") + "].to.to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.id";
    StringList slGetInfoId = new StringList();
		slGetInfoId.addElement(mfgPlanIdSelectable);
		slGetInfoId.addElement(ProductRelatedMp);
		// The returned map is keyed by the two selectable strings themselves.
		Map mMfgPlanId = (DomainObject.newInstance(context, endItem)).getInfo(context, slGetInfoId);
		return mMfgPlanId;
	}

	/**
	 * Description: this method set master for plans
	 * 
	 * @param context
	 * @param strProductId
	 * @param slMfgPlans
	 * @throws Exception
	 */
	public void setPlanMaster(Context context, String strProductId, StringList slMfgPlans) throws Exception {
		// Any exception is printed and not rethrown, so callers go on even when linking a master
		// fails.
		try {
      String mfg = null;
			String objectId;
			// Each plan is linked as master to the product and recorded as one of its implementing
			// plans.
			for (Iterator itr = slMfgPlans.iterator(); itr.hasNext();) {
				objectId = (String) itr.next();
				mfg = objectId;
				ManufacturingPlan manPlan = new ManufacturingPlan(mfg);
				manPlan.connectManufacturingPlanMaster(context, mfg, strProductId);
				Product product = new Product(strProductId);
				product.editManufacturingPlanImplements(context, new ManufacturingPlan(mfg));
			}
		} catch (Exception exp) {
			exp.printStackTrace();
		}
	}

	/**
	 * This method to set effectivity
	 * 
	 * @param context
	 * @param relId
	 * @param effectivity
	 * @throws Exception
	 */
	public void setEffectivity(Context context, String relId, String effectivity) throws Exception {
		PropertyUtil.setGlobalRPEValue(context, "ENO_ECCManufPlan", "true");
		try {
			new EffectivityFramework().setRelExpression(context, relId, effectivity);
		} catch (Exception exp) {
			throw exp;
		} finally {
			PropertyUtil.setGlobalRPEValue(context, "ENO_ECCManufPlan", "false");
		}
	}

	/**
	 * This method to get formatted expression
	 * @param context
	 * @param mpEffData
	 * @return Map
	 * @throws Exception
	 */
    public Map getFormattedExpression(Context context, Map mpEffData) throws Exception {
		PropertyUtil.setGlobalRPEValue(context, "ENO_ECCManufPlan", "true");
		try {
			EffectivityFramework ef = new EffectivityFramework();
			String mfgEffExp = getJSONObjString(mpEffData);
			return ef.formatExpression(context, MANUFACTURING_PLANS, mfgEffExp);
		} catch (Exception exp) {
			throw exp;
		} finally {
			PropertyUtil.setGlobalRPEValue(context, "ENO_ECCManufPlan", "false");
		}
	}

	/**
	 * This method to get relation expression
	 * @param context
	 * @param strObjectId
	 * @return Map
	 * @throws Exception
	 */
    public Map getRelExpression(Context context, String strObjectId) throws Exception {
		Map relExp = null;
		PropertyUtil.setGlobalRPEValue(context, "ENO_ECCManufPlan", "true");
		try {
			EffectivityFramework ef = new EffectivityFramework();
			MapList mLst = ef.getRelExpression(context, strObjectId);
			// Only the first row is used. An empty result throws, and the exception propagates
			// after the flag is reset.
			relExp = (Map) mLst.get(0);
		} catch (Exception exp) {
			throw exp;
		} finally {
			PropertyUtil.setGlobalRPEValue(context, "ENO_ECCManufPlan", "false");
		}
		return relExp;
	}

	/**
	 * This method to get manufacturing plan ids from actual value
	 * @param strActualValue
	 * @return StringList
	 * @throws Exception
	 */
    private StringList getMfgPlanIdList(String strActualValue) throws Exception {
		StringList listId = new StringList();
		if (strActualValue == null)
			return listId;
		// For an input like "@EF_MP(PHY@EF:M1[PHY@EF:P1,PHY@EF:P2])" this drops everything through
		// the last '[' and from the first ']' on, leaving "PHY@EF:P1,PHY@EF:P2". The next replace
		// gives "P1,P2" and the split gives [P1, P2]. A null input gives an empty list.
		String strRegex = ".*\\[|\\].*";
		strActualValue = strActualValue.replaceAll(strRegex, "");
		strRegex = "PHY@EF:";
		strActualValue = strActualValue.replaceAll(strRegex, "");
		listId = FrameworkUtil.splitString(strActualValue, ",");
		return listId;
	}

	/**
	 * This method to update manufacturing effectivity
	 * @param context
	 * @param pendingMBOMs
	 * @param activeMBOMs
	 * @param oldActualValue
	 * @throws Exception
	 */
	public void updateMFGEffectivityAfterConsumption(Context context, StringList pendingMBOMs, StringList activeMBOMs,
			String oldActualValue) throws Exception {
		// An empty or "null" old value makes the method do nothing and push no context.
		if (isNotNullAndNotEmpty(oldActualValue)) {    
      int pendingMBOMsSize = listLength(pendingMBOMs);
      int activeMBOMsSize = listLength(activeMBOMs);
			StringList oldvalueList = getMfgPlanIdList(oldActualValue);
			// Takes the text before the first '[' and strips the function prefix, so the example
			// "@EF_MP(PHY@EF:M1[...])" yields M1. It becomes the parentId of every rebuilt
			// expression below.
			String endItem = oldActualValue.replaceAll("\\[.*", "").replaceAll("@EF_MP\\(PHY@EF:", "");

			Map mEffInfo = new HashMap(2);
			mEffInfo.put(MODEL_PHYSICAL_ID, endItem);
      Map expressionMap;
			ContextUtil.pushContext(context);
			try {
      if (pendingMBOMsSize > 0) {
					// All pending rels get the same expression, rebuilt from the full plan list of
					// the old value.
					mEffInfo.put(MANUFACTURING_PLAN_ID_LIST, oldvalueList);
					expressionMap = getFormattedExpression(context, mEffInfo);

					for (int i = 0; i < pendingMBOMsSize; i++) {
						setEffectivity(context, (String) pendingMBOMs.get(i),
								(String) expressionMap.get("actualValue"));
					}
				}

      if (activeMBOMsSize > 0) {
					for (int i = 0; i < activeMBOMsSize; i++) {
						// Each active rel keeps its own plans minus the ones in the old
						// expression. When getRemainingMFGPlanIds returns null the JSON "values"
						// array is empty, because listLength treats null as zero.
						mEffInfo.put(MANUFACTURING_PLAN_ID_LIST,
								getRemainingMFGPlanIds(context, (String) activeMBOMs.get(i), oldActualValue));
						expressionMap = getFormattedExpression(context, mEffInfo);
						setEffectivity(context, (String) activeMBOMs.get(i),
								(String) expressionMap.get("actualValue"));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				throw e;
			} finally {
				ContextUtil.popContext(context);
			}
		}
	}

	/**
	 * This method to update manufacturing effectivity
	 * @param context
	 * @param strMPID
	 * @param slInputMfgPlanIds
	 * @param IsAppendNewValues
	 * @throws Exception
	 */
	public void updateMfgPlanEffectivity(Context context, String strMPID, StringList slInputMfgPlanIds,
			boolean IsAppendNewValues) throws Exception {
		StringList slMfgPlanId = new StringList();
		String strModelPhyId;
		Map mExpData;
		Map mFormatedExp;
		String strOldEff;
    String strPlannedFor = "to["
				+ ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN
        + "].from.to[" + ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.physicalid";

		// The model id comes from the first input plan, so slInputMfgPlanIds must hold at least
		// one id, and all plans are taken to share that model.
		strModelPhyId = (DomainObject.newInstance(context, (String) slInputMfgPlanIds.get(0)))
				.getInfo(context, strPlannedFor);
		// When appending, the ids already on the rel come first and the new physical ids follow.
		if (IsAppendNewValues) {
			mExpData = getRelExpression(context, strMPID);
			strOldEff = (String) mExpData.get("actualValue");
			slMfgPlanId.addAll(getMfgPlanIdList(strOldEff));
		}
		slMfgPlanId.addAll(getMfgPlanPhyId(context, slInputMfgPlanIds));
		mExpData = new HashMap(2);
		mExpData.put(MODEL_PHYSICAL_ID, strModelPhyId);
		mExpData.put(MANUFACTURING_PLAN_ID_LIST, slMfgPlanId);
		mFormatedExp = getFormattedExpression(context, mExpData);
		setEffectivity(context, strMPID, (String) mFormatedExp.get("actualValue"));
	}

	/**
	 * This method to get manufacturing plan ids from effectivity
	 * @param context
	 * @param strMPID
	 * @throws Exception
	 */
    public StringList getMFGPlanIds(Context context, String strMPID) throws Exception {
		Map mExpInfo = getRelExpression(context, strMPID);
    String strEffExp = getStrValue(mExpInfo, "actualValue");
		StringList slMfgPlanId = getMfgPlanIdList(strEffExp);
		return slMfgPlanId;
	}

	/**
	 * This method to get effectivity expression
	 * @param context
	 * @param strMPID
	 * @throws Exception
	 */
	public String getEffectivityExpression(Context context, String strMPID) throws Exception {
		Map mExpInfo = getRelExpression(context, strMPID);
    String strEffExp = getStrValue(mExpInfo, "actualValue");
		return strEffExp;
	}

	/**
	 * This method to get manufacturing plan ids
	 * @param context
	 * @param strMPID
	 * @param originalExp
	 * @throws Exception
	 */
	public StringList getRemainingMFGPlanIds(Context context, String strMPID, String originalExp)
			throws Exception {

		StringList slAllMfgPlanId = getMFGPlanIds(context, strMPID);
		StringList slRemainingMfgPlanId = getMfgPlanIdList(originalExp);
		// Counts how many ids should vanish; a list is returned only when removeAll drops exactly
		// that many. Example: rel [P1,P2,P3] and original [P1,P2] give 1 and the result [P3]; with
		// original [P1,P4] two ids remain where one was expected, so null is returned.
		int size = slAllMfgPlanId.size() - slRemainingMfgPlanId.size();
		slAllMfgPlanId.removeAll(slRemainingMfgPlanId);
    int allMfgPlanIDSize = slAllMfgPlanId.size();
		if (allMfgPlanIDSize == size)
			return slAllMfgPlanId;
		else
			return null;
	}

	/**
	 * This method to get effectivity expression on end part
	 * @param context
	 * @param endItem
	 * @return String
	 * @throws Exception
	 */
	public String getEffectivityExpressionForEndItem(Context context, String endItem) throws Exception {
		// The path that only reads is taken, with or without a product reached through the planned
		// plans: the expression needs only the model and the plans, and planEffectivity would need
		// that product and also sets plan masters.
		Map mExpData = planEffectivityForUpdate(context, endItem);

    Map map = getFormattedExpression(context, mExpData);
    return getStrValue(map, "actualValue");
	}

	/**
	 * This method to get manufacturing effectivity display value
	 * @param context
	 * @param listMfgPhyId
	 * @return HashMap
	 * @throws Exception
	 */
	public HashMap getMfgPlanEffDispAndActulValue(Context context, StringList listMfgPhyId) throws Exception {
		HashMap hmpMfgPlanDispActulVal = new HashMap(2);
		String modelPhyIdSelectable;
		String strModelPhyId;
		Map mEffInfo;
    StringList slMfgPlanPhyId;
    int mfgPhyIdListSize = listLength(listMfgPhyId);
		if (0 < mfgPhyIdListSize) {
			modelPhyIdSelectable = "to[" + ManufacturingPlanConstants.RELATIONSHIP_ASSOCIATED_MANUFACTURING_PLAN + "].from.to["
		        + ManufacturingPlanConstants.RELATIONSHIP_MAIN_PRODUCT + "].from.physicalid";
			// The model is read from the first plan only; all listed plans are taken to belong to
			// it.
			strModelPhyId = DomainObject.newInstance(context, (String) listMfgPhyId.get(0)).getInfo(context,
					modelPhyIdSelectable);
			slMfgPlanPhyId = getMfgPlanPhyId(context, listMfgPhyId);
			Map expressionMap;
			if (isNotNullAndNotEmpty(strModelPhyId)) {
				mEffInfo = new HashMap(2);
				mEffInfo.put(MODEL_PHYSICAL_ID, strModelPhyId);
				mEffInfo.put(MANUFACTURING_PLAN_ID_LIST, slMfgPlanPhyId);
				expressionMap = getFormattedExpression(context, mEffInfo);
				String phyidExpression = getStrValue(expressionMap, "displayValue");
				// keep only the plan part inside the brackets of the display value
				String physicalIds = phyidExpression.replaceAll(".*\\[|\\]", "");
				hmpMfgPlanDispActulVal.put("displayValue", physicalIds.trim());
        hmpMfgPlanDispActulVal.put("actualValue", getStrValue(expressionMap, "actualValue"));
			} else {
        // Without a model id no expression is built, so the display value is the comma-joined plan
        // names and "actualValue" is left out.
        String strMfgName = "";
        MapList mlistMfgPlan = DomainObject.getInfo(context, getValuesInStrArray(slMfgPlanPhyId),
						new StringList("name"));

        int mfgPlanSize = listLength(mlistMfgPlan);
				for (int i = 0; i < mfgPlanSize; i++) {
          Map mMfgPlan = (Map) mlistMfgPlan.get(i);
          String mfgName = (String) mMfgPlan.get("name");
					strMfgName = ("".equals(strMfgName)) ? mfgName : (strMfgName + "," + mfgName);
				}
				hmpMfgPlanDispActulVal.put("displayValue", strMfgName);
			}
			// Set in both branches as physical ids joined with ";". An empty input list returns an
			// empty map.
			hmpMfgPlanDispActulVal.put("physicalIdList", FrameworkUtil.join(slMfgPlanPhyId, ";"));

		}
		return hmpMfgPlanDispActulVal;
	}

	/**
	 * This method to check effectivity expressions are same.
	 * 
	 * @param strMfgPlanActualValue1
	 * @param strMfgPlanActualValue2
	 * @return boolean
	 * @throws Exception
	 */
	public boolean isEffectivityExpressionsAreSame(String strMfgPlanActualValue1, String strMfgPlanActualValue2)
			throws Exception {
		// Either side blank gives false, even when both are blank.
		if (isNullOrEmpty(strMfgPlanActualValue1) || isNullOrEmpty(strMfgPlanActualValue2)) {
			return false;
		}
		StringList listMfgPlanIdList1 = getMfgPlanIdList(strMfgPlanActualValue1);
		StringList listMfgPlanIdList2 = getMfgPlanIdList(strMfgPlanActualValue2);
    int size1 = listMfgPlanIdList1.size();
    int size2 = listMfgPlanIdList2.size();
		// Order is ignored: "[P1,P2]" and "[P2,P1]" compare equal.
		return ((size1 == size2) && listMfgPlanIdList1.containsAll(listMfgPlanIdList2));
	}
}
