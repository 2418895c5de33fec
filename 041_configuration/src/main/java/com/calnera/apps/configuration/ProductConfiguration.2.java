package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import com.calnera.apps.productline.ProductLineCommon;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Holds the in-memory state used to build or edit a product configuration: the loaded feature
 * structures, the entered details and the selections. It writes them in create and
 * applyEditOptions.
 */
public class ProductConfiguration extends DomainObject
{
	/**
	 * Top-level features of the configuration structure.
	 */
	private List<IProductConfigurationFeature> _configurationFeatureStructure = new LinkedList<>();
	/**
	 * Top-level features of the logical structure.
	 */
	private List<IProductConfigurationFeature> _logicalFeatureStructure = new Vector<>();
	/**
	 * Features of the configuration structure, keyed by relationship id.
	 */
	private Map _configurationRelIdMap = new HashMap();
	/**
	 * Features of the logical structure, keyed by relationship id.
	 */
	private Map _logicalRelIdMap = new HashMap();
	/**
	 * Filled elsewhere. applyEditOptions disconnects these and then empties the list.
	 */
	protected MapList inEffectiveSelections = new MapList();
	protected String _Type = ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION;

	protected String _Name = "";
	protected String _contextId;
	protected String _Revision;
	protected String _Description;
	protected String _TopLevelPart;
	protected String _Policy;
	protected String _Vault;
	protected String _Owner;
	protected String _SalesIntent;
	protected String _DerivedFromId;
	protected String _Purpose;
	protected String _MarketingName = "";
	protected String _MarketingText = "";
	protected String _parentProductId = "";
	public Vector _connectedFeaturesRelIds = null;
	public Vector _connectedFeaturesIds = null;
	public Vector _selectedOptionsRelId = null;
	protected String _startEffectivity = "";
	protected String _endEffectivity = "";
	private String _userAction = "";
	private String _ruleEvaluationType = "Configuration";
	private boolean _evaluateRules = true;
	private boolean _isInteractive = true;
	private boolean _selectedOptionsModified = false;

	public MapList getLogicalFeatureStructure(Context context, String objectId,boolean evaluate) throws Exception
	{
		MapList mlNewLogicalStructureFeatures = new MapList();
		Component compObject = getContextObject(context,objectId);

		// Product variants use their own query, and the patterns below are not built.
		if(compObject instanceof ProductVariant){
			return getLogicalFeatureStructureForProductVariant(context, objectId, evaluate);
		}

		StringBuffer objectWhereClause = new StringBuffer();
		// When evaluating, Boolean compatibility rules are kept only if classified "Logical";
		// other types pass. Without evaluation the where clause stays empty and rules are not in
		// either pattern.
		if (evaluate)
		{
			objectWhereClause.append("(type !=\"");
			objectWhereClause.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
			objectWhereClause.append("\"");
			objectWhereClause.append(" || (");
			objectWhereClause.append("type == \"");
			objectWhereClause.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
			objectWhereClause.append("\"");
			objectWhereClause.append(" && attribute[");
			objectWhereClause.append(ConfigurationConstants.ATTRIBUTE_RULE_CLASSIFICATION);
			objectWhereClause.append("]== \"Logical\" ))");
		}

		StringBuffer relPattern = new StringBuffer(ConfigurationConstants.RELATIONSHIP_LOGICAL_STRUCTURES);

		if (evaluate)
		{
			relPattern.append(",");
			relPattern.append(ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE);
		}

		StringBuffer objPattern = new StringBuffer();
		objPattern.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
		objPattern.append(",");
		objPattern.append(ConfigurationConstants.TYPE_PRODUCTS);
		if (evaluate)
		{
			objPattern.append(",");
			objPattern.append(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE);
		}

		StringList busSelect = ProductConfiguration.getObjAttributeListForLogical();
		busSelect.addAll(ProductConfiguration.getRuleObjAttributeList());

		StringList relSelect = new StringList("id[connection]");
		relSelect.add("type[connection]");
		relSelect.add("from.id[connection]");

		// The compiled filter is read from this product configuration, not from the context
		// object.
		String attrfilter = getInfo(context, ConfigurationConstants.SELECT_ATTRIBUTE_FILTER_COMPILED_FORM);

		ConfigurationUtil cfgUtil;
		cfgUtil = new ConfigurationUtil((DomainObject) compObject);

		mlNewLogicalStructureFeatures.addAll(cfgUtil.getObjectStructure(context, objPattern.toString(),relPattern.toString() , busSelect, relSelect, false, true, 0, 0, objectWhereClause.toString(), null, (short) -1,attrfilter));

		return mlNewLogicalStructureFeatures;
	}

	public void loadContextStructure(Context context, String objectId, String parentProductId) throws Exception
	{
		// An id rejected by isNotNull returns before any transaction starts, and the loaded state
		// is left as it was.
		if (!ProductLineCommon.isNotNull(objectId))
		{
			return;
		}

		try
		{
			ContextUtil.startTransaction(context, false);
			boolean evaluate = evaluateRules();
			// Rule evaluation is off while the structure is built. The caller's setting is
			// restored just before commit.
			setEvaluateRulesFlag(false);
			Component compObject = getContextObject(context,objectId);
			_contextId = objectId;
			// With no parent, or a parent equal to the context, the context becomes the parent
			// only if it is a Product. A different parent is taken only if it is a kind of
			// Products. Otherwise the current parent id stays.
			if (!ProductLineCommon.isNotNull(parentProductId) || parentProductId.equals(_contextId))
			{
				if (compObject instanceof Product)
				{
					_parentProductId = objectId;
				}
			}
			else
			{
				if ((new DomainObject(parentProductId)).isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
				{
					_parentProductId = parentProductId;
				}
			}
			MapList echelonList = loadStructure(context, objectId, true, true);
			populateFeatures(context, echelonList);
			populateContextObject(context);
			populateRules(context, echelonList);
			setBasePrice(context, objectId);
			// An empty configuration structure fails the load. The throw is inside the try, so the
			// transaction is aborted.
			if (_configurationFeatureStructure.size() == 0)
			{
				throw new FrameworkException(EnoviaResourceBundle.getProperty(context, "Configuration", "emxProduct.Alert.NoConfigurationFeaturess", context.getSession().getLanguage()));
			}
			setEvaluateRulesFlag(evaluate);
			ContextUtil.commitTransaction(context);
		}
		catch (Exception excep)
		{
			ContextUtil.abortTransaction(context);
			// Only the message is kept; the original exception is not attached.
			throw new FrameworkException(excep.getMessage());
		}
	}

	public void loadContextLogicalStructure(Context context, String objectId, String parentProductId) throws Exception
	{
		MapList echelonList = new MapList();

		if (!ProductLineCommon.isNotNull(objectId))
		{
			return;
		}

		try
		{
			ContextUtil.startTransaction(context, false);
			boolean evaluate = evaluateRules();

			setEvaluateRulesFlag(false);
			Component compObject = getContextObject(context,objectId);
			_contextId = objectId;
			if (parentProductId == null || parentProductId.isEmpty() || parentProductId.equals(_contextId))
			{
				if (compObject instanceof Product)
				{
					_parentProductId = objectId;
				}
			}
			else
			{
				if ((new DomainObject(parentProductId)).isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS))
				{
					_parentProductId = parentProductId;
				}
			}

			echelonList = getLogicalFeatureStructure(context, objectId, true);
			// When the user action is "selectedOptions" (any case), the already selected
			// configuration features are left out.
			if(!"selectedOptions".equalsIgnoreCase(getUserAction())) {
				MapList selectedFeatures = this.getSelectedConfigFeatures(context, objectId, getId(context));
				echelonList.addAll(selectedFeatures);
			}

			populateFeatures(context, echelonList);
			// In the logical load every feature found is marked selected.
			selectAllFeatures(context);
			populateContextObject(context);
			populateRules(context, echelonList);
			setEvaluateRulesFlag(evaluate);

			ContextUtil.commitTransaction(context);
		}
		catch (Exception excep)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(excep.getMessage());
		}
	}

	private void selectAllFeatures(Context context) throws FrameworkException {
		try{
			Map featuresMap = new HashMap();
			featuresMap.putAll(_configurationRelIdMap);
			// If a relationship id is in both maps, the logical feature overwrites the
			// configuration one and is the one selected.
			featuresMap.putAll(_logicalRelIdMap);
			for(Object relId : featuresMap.keySet()){
				IProductConfigurationFeature feature = (IProductConfigurationFeature) featuresMap.get(relId);
				feature.selectFeature(true);
			}
		}
		catch (Exception e) {
			throw new FrameworkException(e.getMessage());
		}
	}

	private void setBasePrice(Context context,String objectId) throws Exception {
		DomainObject dooContextObject = DomainObject.newInstance(context, objectId);

		if(dooContextObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)){
			_basePrice = dooContextObject.getInfo(context, "attribute["+ ConfigurationConstants.ATTRIBUTE_BASE_PRICE +"]");
		} else {
			_basePrice = "0.0";
		}
	}

	public Component getContextObject(Context context,String objectId) throws Exception
	{
		Component component = null;
		DomainObject domainObject = DomainObject.newInstance(context, objectId);

		// The first matching kind wins, so Product Variant is checked before the broader kinds.
		// Returns null if none match.
		if(domainObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCT_VARIANT)){
			component = new ProductVariant(objectId);
		} else if(domainObject.isKindOf(context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES)){
			component = new ComponentFeature(objectId);
		} else if(domainObject.isKindOf(context, ConfigurationConstants.TYPE_PRODUCTS)){
			component = new Product(objectId);
		}

		return component;
	}

	public void initContext(Context context) throws Exception
	{
		StringList objSelect = new StringList();
		objSelect.add("id");
		StringList relSelect = new StringList();
		relSelect.add("id[connection]");
		relSelect.add("name[connection]");

		StringBuffer relPattern = new StringBuffer(20);
		relPattern.append(ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION);
		relPattern.append(",");
		relPattern.append(ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION);

		StringBuffer objPattern = new StringBuffer(20);
		objPattern.append(ConfigurationConstants.TYPE_PRODUCTS);
		objPattern.append(",");
		objPattern.append(ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);

		String typePattern = objPattern.toString();
		String relationPattern = relPattern.toString();
		boolean getTo = true;
		boolean getFrom = false;
		short recurseToLevel = 1;
		String objectWhereClause = null;
		String relationshipWhereClause = null;
		String productConfigurationId = "";
		String parentProductId = "";
		// One level only, following the two relationships into this object.
		MapList branchResults = getRelatedObjects(context, relationPattern.toString(), typePattern.toString(), objSelect, relSelect, getTo, getFrom, recurseToLevel, objectWhereClause, relationshipWhereClause, 0);
		if (!branchResults.isEmpty())
		{
			// If several rows share a relationship name, the last one read wins.
			for (Object branchId : branchResults)
			{
				String relName = (String) ((Hashtable) branchId).get("name[connection]");
				if (ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION.equalsIgnoreCase(relName))
				{
					productConfigurationId = (String) ((Hashtable) branchId).get("id");
				}
				if (ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION.equalsIgnoreCase(relName))
				{
					parentProductId = (String) ((Hashtable) branchId).get("id");
				}
			}
		}

		StringList productSelect = new StringList();
		productSelect.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY + "]");
		productSelect.addElement("attribute[" + ConfigurationConstants.ATTRIBUTE_END_EFFECTIVITY + "]");
		Map mapStartDate = getInfo(context, productSelect);
		String startDate = (String) mapStartDate.get("attribute[" + ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY + "]");
		// Only start effectivity is applied. The "editPC" caller makes the stored value go through
		// display formatting first.
		setStartEffectivity(context, startDate, "editPC");
		setContextId(productConfigurationId);
		// Without a feature parent, the parent product falls back to the object reached over the
		// Product Configuration relationship.
		if (parentProductId == null || parentProductId.equalsIgnoreCase(""))
		{
			parentProductId = productConfigurationId;
		}
		setParentProductId(parentProductId);
	}

	public void setDetails(Context context, String name, String revision, String description, String topLevelPart, String derivedFromId, String policy, String vault, String owner, String salesIntent, String purpose)
	{
		_Name = name;
		_Revision = revision;
		_Description = description;
		_DerivedFromId = derivedFromId;
		_Policy = policy;
		_Vault = vault;
		_Owner = owner;
		_SalesIntent = salesIntent;
		_Purpose = purpose;
		_TopLevelPart = topLevelPart;
	}

	public void setName(String name)
	{
		_Name = name;
	}

	public String getMarketingName()
	{
		// A null or empty marketing name falls back to the object name.
		if (_MarketingName == null || _MarketingName.isEmpty())
		{
			return _Name;
		}
		else
		{
			return _MarketingName;
		}
	}

	public boolean isInteractiveMode()
	{
		return _isInteractive;
	}

	public void setMarketingName(String strMarketingName)
	{
		_MarketingName = strMarketingName;
	}

	public String getMarketingText()
	{
		return _MarketingText;
	}

	public String getUserAction()
	{
		return _userAction;
	}

	public void setMarketingText(String strMarketingText)
	{
		_MarketingText = strMarketingText;
	}

	public String getType()
	{
		return _Type;
	}

	public void setRevision(String revision)
	{
		_Revision = revision;
	}

	public void setDescription(String description)
	{
		_Description = description;
	}

	public void setTopLevelPart(String topLevelPartId)
	{
		_TopLevelPart = topLevelPartId;
	}

	public void setPolicy(String policy)
	{
		_Policy = policy;
	}

	public void setVault(String vault)
	{
		_Vault = vault;
	}

	public void setOwner(String owner)
	{
		_Owner = owner;
	}

	public void setSalesIntent(String salesIntent)
	{
		_SalesIntent = salesIntent;
	}

	public void setPurpose(String purpose)
	{
		_Purpose = purpose;
	}

	public void setDerivedFromId(String derivedFromId)
	{
		_DerivedFromId = derivedFromId;
	}

	public void setParentProductId(String productId)
	{
		_parentProductId = productId;
	}

	public void setUserAction(String userAction)
	{
		_userAction = userAction;
	}

	public void setStartEffectivity(Context context, String startEffectivity, String caller) throws Exception
	{
		_startEffectivity = getFormattedDateForEffectivity(context, startEffectivity, caller);
	}

	public void setEndEffectivity(Context context, String endEffectivity, String caller) throws Exception
	{
		_endEffectivity = getFormattedDateForEffectivity(context, endEffectivity, caller);
	}

	private String getFormattedDateForEffectivity(Context context, String effectivityDate, String caller) throws Exception
	{
		String formattedDate = effectivityDate;
		String formattedInputDate = "";
		// A null or empty date gives "", never null.
		if (effectivityDate != null && !effectivityDate.isEmpty())
		{
			Calendar.getInstance(TimeZone.getTimeZone(context.getSession().getTimezone()));
			double clientTZOffset = new Double(16.0 / 3.6E06);
			// Only "editPC" converts the stored value to display form first. Other callers pass a
			// value that goes straight to input formatting.
			if (caller.equalsIgnoreCase("editPC"))
			{
				formattedDate = eMatrixDateFormat.getFormattedDisplayDate(effectivityDate, clientTZOffset, context.getLocale());
			}
			formattedInputDate = eMatrixDateFormat.getFormattedInputDate(context, formattedDate, clientTZOffset, context.getLocale());
		}

		return formattedInputDate;
	}

	public String getDerivedFromId()
	{
		return _DerivedFromId;
	}

	public String getParentProductId()
	{
		return _parentProductId;
	}

	public String getPurpose()
	{
		return _Purpose;
	}

	public String getOwnerName()
	{
		return _Owner;
	}

	public String getSalesIntent()
	{
		return _SalesIntent;
	}

	@Override
	public String getName()
	{
		return _Name;
	}

	public String getDescription()
	{
		return _Description;
	}

	public boolean evaluateRules()
	{
		return _evaluateRules;
	}

	public String getStartEffectivity()
	{
		return _startEffectivity;
	}

	public String getEndEffectivity()
	{
		return _endEffectivity;
	}

	public void setEvaluateRulesFlag(boolean evaluate)
	{
		_evaluateRules = evaluate;
	}

	public String getRuleEvaluationType()
	{
		return _ruleEvaluationType;
	}

	public void setRuleEvaluationType(String type)
	{
		_ruleEvaluationType = type;
	}

	public String create(Context context) throws FrameworkException
	{
		try {
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		// A one-element array used as an out-parameter. The check fills element 0 with the feature
		// to name in the error.
		IProductConfigurationFeature[] reviewFeatures =  new IProductConfigurationFeature[1];
		String errorMessage ="";
		StringList lstSelectionStateList = new StringList();

		String strLanguage = context.getSession().getLanguage();
			if(!checkRequiredSelectionsDone(context,reviewFeatures,lstSelectionStateList)){
				// A "Key-In" state in the list picks the review message instead of the
				// select-at-least-one message.
				if(reviewFeatures != null && !lstSelectionStateList.contains("Key-In"))
				{
					errorMessage = EnoviaResourceBundle.getProperty(context,
					                                                "Configuration" ,
					                                                "emxProduct.Error.SelectAtleastOne",
					                                                strLanguage) + " "+reviewFeatures[0].getDisplayName();

				}
				else if(reviewFeatures != null && lstSelectionStateList.contains("Key-In"))
				{
					errorMessage = EnoviaResourceBundle.getProperty(context,
					                                                "Configuration" ,
					                                                "emxProduct.Alert.KeyInChanged.ReviewSelections",
					                                                strLanguage) + " "+reviewFeatures[0].getDisplayName();

				}
				throw new FrameworkException(errorMessage);
			}

		try
		{
			// An empty owner is replaced by the current person's name before it is written as
			// Originator.
			if (_Owner.equalsIgnoreCase(""))
			{
				// Get Person Object from Context
				setOwner(context, PersonUtil.getPersonObject(context).getName());
			}
			Map attrMap2 = new HashMap();
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_ORIGINATOR, _Owner);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_MARKETING_NAME, _MarketingName);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_MARKETING_TEXT, _MarketingText);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_PRODUCTCONFIGURATION_PURPOSE, _Purpose);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_START_EFFECTIVITY, _startEffectivity);
			attrMap2.put(ConfigurationConstants.ATTRIBUTE_END_EFFECTIVITY, _endEffectivity);
			// The transaction starts only after the selection check passes, so a rejected create
			// leaves nothing to abort.
			ContextUtil.startTransaction(context, true);
			ProductLineCommon pilObj = new ProductLineCommon();

			// The new object is connected to the context object through the Product Configuration relationship.
			String pcId = pilObj.create(context, _Type, _Name, _Revision, _Description, _Policy, _Vault, attrMap2, _Owner, _contextId, ConfigurationConstants.RELATIONSHIP_PRODUCT_CONFIGURATION, true);
			setId(pcId);

			// Only null skips these steps; an empty string is still passed on.
			if (_TopLevelPart != null)
			{
				addTopLevelPart(context, _TopLevelPart);
			}
			if (_DerivedFromId != null)
			{
				setDerivedFrom(context, _DerivedFromId);
			}
			connectToParentProduct(context);
			connectToOrganization(context);
			// Create passes null because nothing is connected yet. Edit passes the existing
			// targets.
			persistSelectedOptions(context, null);
			promoteProductConfiguration(context);
			if (_MILESTONE != null && !_MILESTONE.equals(""))
				setProductConfigurationMilestones(context, _MILESTONE);

			// Set inside the transaction on every create. On edit it is set only when selected
			// options changed.
			PropertyUtil.setGlobalRPEValue(context, "UpdatePCFilterBinary", "TRUE");

			ContextUtil.commitTransaction(context);
			return pcId;
		}
		catch (Exception excep)
		{
			ContextUtil.abortTransaction(context);
			throw new FrameworkException(excep);
		}

	}

	public String _MILESTONE = null;
	public String _basePrice = "";
	/**
	 * The parameter hides the field of the same name. Create passes the field in.
	 */
	public void setProductConfigurationMilestones(Context context, String _MILESTONE)throws Exception
	{
		try {

			if (null != _MILESTONE && !_MILESTONE.equals("")) {
				DomainRelationship.connect(context, new DomainObject(getId(context)),	ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FILTER_CRITERIA, new DomainObject(_MILESTONE));
			}
		} catch (Exception ex) {
			// The stack trace is printed, then only the message is rethrown.
			ex.printStackTrace();
			throw new FrameworkException(ex.getMessage());
		}
	}

	public void applyEditOptions(Context context) throws FrameworkException
	{
		// Cached connection vectors are dropped at the start of every edit.
		_connectedFeaturesRelIds = null;
		_connectedFeaturesIds = null;
		_selectedOptionsRelId = null;

		try {
			FrameworkLicenseUtil.checkLicenseReserved(context, new String[] { "ENO_CFE_TP" });
		} catch (Exception e) {
			throw new FrameworkException(e);
		}

		IProductConfigurationFeature[] reviewFeatures = new IProductConfigurationFeature[1];
		String strLanguage =context.getSession().getLanguage();
		StringList lstSelectionStateList= new StringList();
		String messageForFeature = "";
		if(!checkRequiredSelectionsDone(context,reviewFeatures,lstSelectionStateList))
			{
				if (reviewFeatures != null && !lstSelectionStateList.contains("Key-In"))
				{
					messageForFeature = EnoviaResourceBundle.getProperty(context,
							"Configuration",
							"emxProduct.Error.SelectAtleastOne",
							strLanguage) + " " + reviewFeatures[0].getDisplayName();
				}
				else if (reviewFeatures != null && lstSelectionStateList.contains("Key-In"))
				{
					messageForFeature = EnoviaResourceBundle.getProperty(context,
							"Configuration",
							"emxProduct.Alert.KeyInChanged.ReviewSelections",
							strLanguage) + " " + reviewFeatures[0].getDisplayName();
				}
				throw new FrameworkException(messageForFeature);
			}

		try
		{
			// The dump lists all "torel" ids of the Selected Options connections first, then all their relationship ids.
			String selOptProperties = "print bus $1 select $2 $3 dump $4";
			String selOptRelId = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.id";
			String selOptRelObjId = "from[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "].id";
			// "|" separates the dumped values, so an id containing it would shift the split.
			String selectOptRelIdDump = MqlUtil.mqlCommand(context, selOptProperties, new String[] { getId(context), selOptRelId, selOptRelObjId, "|" });
			StringTokenizer st = new StringTokenizer(selectOptRelIdDump, "|");
			Vector<String> vRelIdtobeRemoved = new Vector<String>();
			Vector<String> vRelObjIdtobeRemoved = new Vector<String>();
			int i = 0;
			// countTokens counts only the tokens not yet read, so it is taken once, before the
			// loop consumes any.
			int count = st.countTokens();
			while (st.hasMoreElements())
			{
				String str = st.nextToken();
				// The dump lists every "torel" id first and every relationship id second, so the
				// first half of the tokens goes to one list and the rest to the other. For
				// "a|b|r1|r2", count is 4, so "a" and "b" are the targets and "r1" and "r2" are
				// the connections. Both selects must return the same number of values.
				if (i < count / 2)
				{
					vRelIdtobeRemoved.add(str);
				}
				else
				{
					vRelObjIdtobeRemoved.add(str);
				}
				i++;
			}

			// The existing connections are read before the write transaction starts.
			ContextUtil.startTransaction(context, true);
			// Reset so the recalculation check below reflects only this edit.
			_selectedOptionsModified = false;
			disconnectUnselectedOptions(context, vRelIdtobeRemoved, vRelObjIdtobeRemoved);
			if (!inEffectiveSelections.isEmpty())
			{
				disconnectInEffectiveSelectedOptions(context);
			}
			// Cleared after use so the same ineffective selections are not disconnected again on
			// the next edit.
			inEffectiveSelections.clear();

			persistSelectedOptions(context, vRelIdtobeRemoved);

			// The compiled filter is marked "recalculate" only when this edit changed the selected
			// options.
			if (_selectedOptionsModified)
			{
				String attrMkup = PropertyUtil.getSchemaProperty(context, "attribute_FilterCompiledForm");
				PropertyUtil.setGlobalRPEValue(context, "UpdatePCFilterBinary", "TRUE");
				setAttributeValue(context, attrMkup, "recalculate");
			}

			promoteProductConfiguration(context);
			ContextUtil.commitTransaction(context);
		}
		catch (Exception excep)
		{
			throw new FrameworkException(excep);
		}
	}

	public static void updateBOMXMLDelta(Context context, String productConfigurationId, StringList Attributes, String xmltobeUpdated) throws Exception {
	}

	public Vector getSelectedFeatures(Context context){
		Vector<IProductConfigurationFeature> vSelectedFeatures = new Vector<>();
		Map featureRelIdMap = getAllFeaturesRelIdMap(context);

		for(Object obj : featureRelIdMap.keySet()){
			IProductConfigurationFeature feature = (IProductConfigurationFeature) featureRelIdMap.get(obj);
			// Null entries and unselected features are skipped.
			if(feature != null && feature.getSelectedState()){
				vSelectedFeatures.add(feature);
			}
		}

		return vSelectedFeatures;
	}

	public List<IProductConfigurationFeature> getTopLevelFeatures(Context context)
	{
		// Configuration features come first, then logical ones. A new list is built each call, so
		// changing it does not change the stored structures.
		List<IProductConfigurationFeature> totalFeatures = new LinkedList<>();
		totalFeatures.addAll(_configurationFeatureStructure);
		totalFeatures.addAll(_logicalFeatureStructure);
		return totalFeatures;
	}

	public String getContextId()
	{
		return _contextId;
	}

	public void setContextId(String contextId)
	{
		_contextId = contextId;
	}
}
