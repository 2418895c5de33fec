package com.calnera.apps.configuration;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.productline.ProductLineUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class ProductConfiguration extends DomainObject {

    private List<IProductConfigurationFeature> _configurationFeatureStructure = new LinkedList<IProductConfigurationFeature>();

    private List<IProductConfigurationFeature> _logicalFeatureStructure = new Vector<IProductConfigurationFeature>();

    private Map _configurationFeatureIdMap = new HashMap();

    private Map _configurationRelIdMap = new HashMap();

    private Map _logicalRelIdMap = new HashMap();

    protected String _contextId;

    protected MapList inEffectiveSelections = new MapList();

    protected String _Type = ConfigurationConstants.TYPE_PRODUCT_CONFIGURATION;

    protected String _Name = "";

    protected String _Revision;

    protected String _Description;

    protected String _Policy;

    protected String _Vault;

    protected String _Owner;

    protected String _SalesIntent;

    protected String _DerivedFromId;

    protected String _Purpose;

    protected String _MarketingName = "";

    protected String _MarketingText = "";

    protected String _parentProductId = "";

    private Vector _BCRRulesList = new Vector();

    private Vector _MPRRulesList = new Vector();

    private Vector _fixedResourceRulesList = new Vector();

    private Vector _inclusionrulesList = new Vector();

    private Vector _ruleExtensionList = new Vector();

    private Vector _inclusionRuleViolations = new Vector();

    private Vector _vecLastOptionSeelcted = new Vector();

    private ArrayList _ruleViolationList = new ArrayList();

    private boolean _evaluateRules = true;

    private boolean _enableAutoSelection = true;

    public MapList _SelectedOptions = null;

    protected StringList _CONFIGFEATURESTypes = null;

    protected StringList _LogicalFeatureTypes = null;

    Map _parentIdsMap = new HashMap();

    protected Map _physicalIdMapping = new LinkedHashMap();
    private boolean _selectedOptionsModified = false;
    StringList _sLstModifiedFeatures = new StringList();

    /**
     * Applies the stored selected-option connections of this object to the loaded feature
     * structure: selection, quantity and key-in value. It also records selections whose feature is
     * missing or not effective.
     */
    private void loadExistingSelectedOptions(Context context)
            throws Exception {
        Map tempRelIdMap = new HashMap();
        tempRelIdMap.putAll(_configurationRelIdMap);
        tempRelIdMap.putAll(_logicalRelIdMap);

        // The selected options are fetched once and cached. Later calls reuse the same list.
        if (_SelectedOptions == null) {
            _SelectedOptions = getSelectedOptions(context, this.getId(context),
                    true, true);
        }

        Vector featurIds = new Vector();
        Vector featurRelIds = new Vector();
        Vector selRelIds = new Vector();
        // These three vectors are parallel to _SelectedOptions. Index i in each refers to the same
        // row, and selRelIds.get(i) is read with the same index further down.
        for (int i = 0; i < _SelectedOptions.size(); i++) {
            Map selMap = (Map) _SelectedOptions.get(i);
            featurIds.add(selMap.get("id"));
            featurRelIds.add(selMap
                    .get("id[connection]"));
            selRelIds.add(selMap
                    .get("id[" + ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS + "]"));
        }

        // Populate selected state and the quantity for the existing
        // features in the options list.
        Vector existingRelIdsList = new Vector();
        for (int i = 0; i < _SelectedOptions.size(); i++) {
            Map selMap = (Map) _SelectedOptions.get(i);
            String relId = (String) selMap
                    .get("id[connection]");
            existingRelIdsList.addElement(relId);
            String featureId = (String) selMap.get("id");
            IProductConfigurationFeature feature = null;
            // The feature is matched by structure connection id when one is present. Otherwise it
            // is matched by feature id, which must be a key of _configurationFeatureIdMap; the
            // first entry of its Vector is used.
            if (relId != null && !relId.trim().isEmpty()) {
                feature = (IProductConfigurationFeature) _configurationRelIdMap
                        .get(relId);
            }
            else {
                feature = (IProductConfigurationFeature) ((Vector) _configurationFeatureIdMap
                        .get(featureId)).elementAt(0);
            }

            // If the options list contains any logical type select,
            // get the corresponding feature object from the logical structure
            if (feature == null) {
                feature = (IProductConfigurationFeature) _logicalRelIdMap
                        .get(relId);
            }

            // Load the feature if it is not part of the loaded structure
            if (feature == null) {
                // The feature is not part of the loaded structure, so it is loaded on its own from
                // the collected ids.
                feature = loadFeature(context, featureId, relId, featurIds, featurRelIds);
            }
            // A selection with no feature or with effectivity status "False" is recorded by its
            // selected-options connection id. It is still applied, except during editPC.
            if (feature == null || "False".equalsIgnoreCase(feature.getEffectivityStatus())) {
                inEffectiveSelections.add(selRelIds.get(i));
                // For edit PC the in-effective selection is not applied
                if ("editPC".equalsIgnoreCase(getUserAction())) {
                    feature = null;
                }
            }

            if (feature != null) {
                feature.setSelectedState(context, true, false);
                // The quantity attribute must hold a number. A missing or non-numeric value
                // throws, and loadSelectedOptions then rolls back.
                feature.setOrderedQuantity(context, Double
                        .parseDouble((String) selMap.get(ConfigurationConstants.ATTRIBUTE_QUANTITY)));

                String strKeyInValue = (String) selMap.get(ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE);
                // A single space stands for an empty key-in value
                if (strKeyInValue.equals(" ")) {
                    strKeyInValue = "";
                }

                feature.setKeyInValue(context, strKeyInValue);
            }
        }

        // Deselect child features that have no selected option.
        for (IProductConfigurationFeature rootFeature : (Collection<IProductConfigurationFeature>) _configurationRelIdMap
                .values()) {
            IProductConfigurationFeature feature = rootFeature.getParent();

            if (!existingRelIdsList.contains(rootFeature.getRelId())
                    && feature != null) {
                rootFeature.setSelectedState(context, false, false);
            }
        }
    }

    private void loadSelectedOptionsFromDerived(Context context)
            throws Exception {

        Map tempRelIdMap = new HashMap();
        tempRelIdMap.putAll(_configurationRelIdMap);
        tempRelIdMap.putAll(_logicalRelIdMap);

        // This code is executed when the current product configuration is
        // derived from another product configuration.
        // Load the product configuration from which the current product
        // configuration is derived.

        ProductConfiguration srcConfig = new ProductConfiguration(
                "NONINTERACTIVE_MODE");
        srcConfig.setId(_DerivedFromId);
        srcConfig.initContext(context);

        srcConfig.loadContextStructure(context, getContextId(), getParentProductId());
        // The source has an id, so this call loads its own stored selections inside its own
        // transaction.
        srcConfig.loadSelectedOptions(context);

        // Get the derived from product configuration's selected options
        Vector srcSelectedOptions = srcConfig.getSelectedFeatures(context);

        // First de-select all the features so that invalid options are not a problem
        for (IProductConfigurationFeature feature : (Collection<IProductConfigurationFeature>) tempRelIdMap
                .values()) {
            feature.setSelectedState(context, false, false);
        }

        // Copy the selection, quantity and key-in value of each source option
        for (int i = 0; i < srcSelectedOptions.size(); i++) {
            IProductConfigurationFeature srcFeature = (IProductConfigurationFeature) srcSelectedOptions
                    .get(i);

            String featureId = srcFeature.getId();
            // Source options are matched by connection id. One that is not found is loaded under
            // its parent's id; a top-level option that is not found is dropped.
            IProductConfigurationFeature destFeature = (IProductConfigurationFeature) tempRelIdMap
                    .get(srcFeature.getRelId());
            if (destFeature == null) {
                IProductConfigurationFeature parent = srcFeature.getParent();
                if (parent != null) {
                    destFeature = loadFeature(context, featureId, parent
                            .getId());
                }
            }
            if (destFeature != null) {
                destFeature.setSelectedState(context, true, false);
                destFeature.setOrderedQuantity(context, srcFeature
                        .getOrderedQuantity());
                destFeature.setKeyInValue(context, srcFeature
                        .getKeyInValue());
            }
        }
    }

    public void selectConfigurationOptions(Context context, Vector relIds)
            throws MatrixException {
        // Reset the violations of the previous selection
        _vecLastOptionSeelcted.clear();
        _inclusionRuleViolations.clear();

        _ruleViolationList.clear();
        // Clear incompatibilities,if set
        for (IProductConfigurationFeature feature : (Collection<IProductConfigurationFeature>) _configurationRelIdMap
                .values()) {

            feature.clearRuleConflicts();
            // The caller's relIds vector is extended with every feature that is already selected
            // and is not of the plain configuration feature type. Those features are therefore
            // re-selected together with the new ones, and an id can appear twice.
            if (feature.getSelectedState() && !ConfigurationConstants.TYPE_CONFIGURATION_FEATURE.equals(feature.getType())) {
                relIds.add(feature.getRelId());
            }
        }

        for (int b = 0; b < relIds.size(); b++) {

            List<IProductConfigurationFeature> selectedSelected = getFromFeaturesIdMap((String) relIds
                    .elementAt(b));
            for (int i = 0; i < selectedSelected.size(); i++) {
                IProductConfigurationFeature selectedFeature = (IProductConfigurationFeature) selectedSelected
                        .get(i);

                if (selectedFeature != null) {
                    // Each selection re-enables rule evaluation, even if it had been switched off.
                    setEvaluateRulesFlag(true);
                    selectedFeature.setSelectedState(context, true, false);
                }
            }
        }
    }

    public void deselectConfigurationOptions(Context context, Vector relIds)
            throws MatrixException {

        // Every id must resolve in the features map, because the returned list is used without a
        // null check. Child selections are cleared together with the feature itself.
        for (int b = 0; b < relIds.size(); b++) {

            List<IProductConfigurationFeature> deSelectedSelected = getFromFeaturesIdMap((String) relIds
                    .elementAt(b));
            for (int i = 0; i < deSelectedSelected.size(); i++) {
                IProductConfigurationFeature deSelectedFeature = (IProductConfigurationFeature) deSelectedSelected
                        .get(i);

                deSelectedFeature.selectFeature(false);
                deSelectedFeature.clearChildSelections(context);
            }
        }

    }

    public void loadDetails(Context context) throws FrameworkException,
            Exception {

        _Name = super.getInfo(context, "name");
        _Revision = super.getRevision();
        _Owner = super.getOwner(context).getName();
        _Vault = super.getVault();
        _Policy = super.getPolicy(context).getName();
        _Type = super.getTypeName();
        _Description = super.getDescription(context);
        _Purpose = super
                .getAttributeValue(context, ConfigurationConstants.ATTRIBUTE_PRODUCTION_PURPOSE);
        _MarketingName = super.getAttributeValue(context,
                ConfigurationConstants.ATTRIBUTE_MARKETING_NAME);
        _MarketingText = super.getAttributeValue(context,
                ConfigurationConstants.ATTRIBUTE_MARKETING_TEXT);

    }

    /**
     * Loads the selected options of this product configuration, either from
     * the existing object or from the configuration it is derived from, and
     * evaluates the rules unless the rule evaluation type is selectedOptions.
     *
     * @throws Exception
     *             if the operation fails
     */

    public void loadSelectedOptions(Context context) throws Exception {

        // Rule evaluation and auto selection are switched off while stored selections are
        // replayed, so that setting each one does not fire rules or auto-select others. The
        // caller's rule flag is saved here and put back only after loading and validation succeed.
        boolean evaluateRules = _evaluateRules;
        _evaluateRules = false;
        _enableAutoSelection = false;
        String productConfigurationId = null;

        // Loads the existing selected options.
        // This is done is two ways.

        // First, It loads from existing product configuration object if it
        // already exists.

        try {
            ContextUtil.startTransaction(context, false);

            // If the id cannot be read, it stays null and the configuration is treated as having
            // no stored object. That sends loading down the derived-from branch.
            try {
                productConfigurationId = getId(context);
            }
            catch (Exception ex) {
            }
            // An existing object always takes precedence: its own selections are loaded even when
            // a derived-from id is also set.
            if (productConfigurationId != null) {
                loadExistingSelectedOptions(context);

            }
            // Second, It loads from the variant configuration from which the
            // current variant configuration is derived.
            else if (_DerivedFromId != null && !_DerivedFromId.trim().isEmpty() && productConfigurationId == null) {
                loadSelectedOptionsFromDerived(context);
            }

            // Evaluate rules if required.
            if (!"selectedOptions".equalsIgnoreCase(getRuleEvaluationType())) {
                validateAllRules(context);
            }
            _evaluateRules = evaluateRules;
            _enableAutoSelection = true;
            ContextUtil.commitTransaction(context);
        }
        catch (Exception ex) {
            // Any failure above rolls back the transaction opened at the start of this method.
            ContextUtil.abortTransaction(context);
        }
    }

    /**
     * relIds and optionsRelIds are parallel: the selected-options connection at index i belongs to
     * the feature connection at index i. Only features that are now deselected are disconnected.
     */
    private void disconnectUnselectedOptions(Context context, Vector relIds,
                                             Vector optionsRelIds) throws FrameworkException {

        Map tempRelIdMap = new HashMap();
        tempRelIdMap.putAll(_configurationRelIdMap);
        tempRelIdMap.putAll(_logicalRelIdMap);

        // Disconnect the connections that are unselected in the UI
        for (int i = 0; i < relIds.size(); i++) {
            IProductConfigurationFeature feature = (IProductConfigurationFeature) tempRelIdMap
                    .get(relIds.elementAt(i));
            if (feature != null && !feature.getSelectedState()) {
                String optionRelId = (String) optionsRelIds.get(i);
                DomainRelationship.disconnect(context, optionRelId);
                _selectedOptionsModified = true;
                _sLstModifiedFeatures.addElement(optionRelId);
                // The id is removed from the ineffective list so that
                // disconnectInEffectiveSelectedOptions does not try to disconnect the same
                // connection again.
                if (inEffectiveSelections.contains(optionRelId)) {
                    inEffectiveSelections.remove(optionRelId);
                }
            }
        }

    }

    private void disconnectInEffectiveSelectedOptions(Context context) throws FrameworkException {
        for (int i = 0; i < inEffectiveSelections.size(); i++) {
            DomainRelationship.disconnect(context, (String) inEffectiveSelections.get(i));
        }
    }

    /**
     * relIds lists the feature connections that already have a selected option. Those get
     * applyEdits, while other selected features are persisted as new. A null relIds treats every
     * selected feature as new.
     */
    private void persistSelectedOptions(Context context, Vector relIds)
            throws Exception {

        Map tempRelIdMap = new HashMap();
        tempRelIdMap.putAll(_configurationRelIdMap);
        tempRelIdMap.putAll(_logicalRelIdMap);

        for (String strRelID : (Set<String>) tempRelIdMap.keySet()) {
            IProductConfigurationFeature feature = (IProductConfigurationFeature) tempRelIdMap
                    .get(strRelID);

            if (feature != null && feature.getSelectedState()) {
                if (relIds != null) {
                    if (!relIds.contains(strRelID)) {
                        feature.persist(context, this);
                        _selectedOptionsModified = true;
                        _sLstModifiedFeatures.addElement(strRelID);
                    }
                    else {
                        feature.applyEdits(context, this, null);
                    }
                }
                else {
                    feature.persist(context, this);
                    _selectedOptionsModified = true;
                    _sLstModifiedFeatures.addElement(strRelID);
                }
            }
        }
    }

    protected void connectToParentProduct(Context context) throws Exception {
        // Nothing is connected when the parent product is empty or is the context itself.
        // _parentProductId must not be null.
        if (!_parentProductId.equals(_contextId) && !_parentProductId.isEmpty()) {
            String relName = ConfigurationConstants.RELATIONSHIP_FEATURE_PRODUCT_CONFIGURATION;
            DomainRelationship.connect(context, new DomainObject(
                    _parentProductId), relName, this);
        }
    }

    private void promoteProductConfiguration(Context context)
            throws Exception {

        // A configuration that fails validation is marked failed and set back to the Preliminary
        // state. Any error is rethrown as a FrameworkException.
        try {
            if (isValidProductConfiguration(context)) {
                setAttributeValue(context,
                        ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS,
                        "Validation Passed");
            }
            else {
                setAttributeValue(context,
                        ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS,
                        "Validation Failed");
                setState(context, "Preliminary");
            }
        }
        catch (Exception e) {
            throw new FrameworkException(e);
        }
    }

    protected void connectToOrganization(Context context) throws Exception {
        // The first company returned for the owner is used. _SalesIntent must not be null.
        String orgId = (String) ProductLineUtil.getUserCompanyIdName(context,
                _Owner).get(0);
        String relName = null;
        if (_SalesIntent.equals("Custom Configuration")) {
            relName = ConfigurationConstants.RELATIONSHIP_CUSTOM_ITEM;
        }
        else if (_SalesIntent.equals("Standard Configuration")) {
            relName = ConfigurationConstants.RELATIONSHIP_STANDARD_ITEM;
        }
        DomainRelationship.connect(context, new DomainObject(orgId), relName,
                this);
    }

    protected void addTopLevelPart(Context context, String logicalInstanceId)
            throws Exception {
        // An empty id means there is no top-level part, so nothing is connected. The connection
        // runs from this configuration to the part.
        if (logicalInstanceId.equalsIgnoreCase("")) {
            return;
        }
        String relName = ConfigurationConstants.RELATIONSHIP_TOP_LEVEL_PART;
        DomainObject partObj = new DomainObject(logicalInstanceId);
        DomainRelationship.connect(context, this, relName, partObj);
    }

    // Connects the given object as the one this configuration is derived from
    protected void setDerivedFrom(Context context, String objectId)
            throws Exception {
        // The connection runs from the referenced object to this configuration, the opposite
        // direction from addTopLevelPart.
        if (objectId.equalsIgnoreCase("")) {
            return;
        }
        String relName = ConfigurationConstants.RELATIONSHIP_DERIVED_FROM;
        DomainObject myReferenceObj = new DomainObject(objectId);
        DomainRelationship.connect(context, myReferenceObj, relName, this);
    }

    private void populateFeatures(Context context, MapList objectList)
            throws Exception {
        Map featureMap = null;
        try {
            // Both type lists are fetched only once per instance and then reused.
            if (_CONFIGFEATURESTypes == null) {
                _CONFIGFEATURESTypes = ProductLineUtil.getChildrenTypes(
                        context, ConfigurationConstants.TYPE_CONFIGURATION_FEATURES);
            }

            if (_LogicalFeatureTypes == null) {
                _LogicalFeatureTypes = ProductLineUtil.getChildrenTypes(
                        context, ConfigurationConstants.TYPE_LOGICAL_STRUCTURES);
            }

            String type = "";
            for (int i = 0; i < objectList.size(); i++) {
                List cardinalityTargetStructure = null;
                featureMap = (Map) objectList.get(i);

                type = (String) featureMap
                        .get("type");

                if (_CONFIGFEATURESTypes.contains(type)) {
                    cardinalityTargetStructure = _configurationFeatureStructure;
                }
                else if (_LogicalFeatureTypes.contains(type)) {
                    cardinalityTargetStructure = _logicalFeatureStructure;
                }

                IProductConfigurationFeature feature = ProductConfigurationFeatureFactory
                        .create(context, featureMap, this);
                // Rows the factory does not turn into a feature still contribute their physical id
                // mapping below.
                if (feature != null) {
                    feature.populate(context, featureMap);

                    // Reuse the feature if it is already in the map
                    List featureList = getFromFeaturesIdMap(feature
                            .getRelId());
                    // If a feature with this connection id is already registered, the registered
                    // object is kept and the new one is dropped. Repeated loads therefore do not
                    // replace objects that parents and rules already hold.
                    if (featureList != null && !featureList.isEmpty()) {
                        feature = (IProductConfigurationFeature) featureList
                                .get(0);
                    }

                    addToFeaturesIdMap(feature);
                    addToParentIdsMap(context, featureMap);

                }
                String physicalId = (String) featureMap
                        .get("physicalid");
                // The first object id seen for a physical id is kept. Connection physical ids are
                // added to the same map under their own key by addToParentIdsMap.
                if (!_physicalIdMapping.containsKey(physicalId)) {
                    _physicalIdMapping.put(physicalId, (String) featureMap
                            .get("id"));
                }

            }

            // The connection-id map is rebuilt only after every row has been registered, so the
            // parent lookup below sees the complete set.
            clearAllFeaturesRelIdMap(context);

            Collection<IProductConfigurationFeature> features = getAllFeaturesRelIdMap(context)
                    .values();

            String[] fIds = new String[features.size()];
            int m = 0;
            for (IProductConfigurationFeature feature : (Collection<IProductConfigurationFeature>) features) {
                fIds[m] = feature.getRelId();
                m++;
            }

            Map parents = getParentIds(context, fIds);

            // Attach each feature to its parents, or to the top level structure
            Vector parentFeatures = null;
            for (IProductConfigurationFeature feature : (Collection<IProductConfigurationFeature>) features) {
                List cardinalityTargetStructure = null;
                // In this pass, any type that is not a configuration features type goes to the
                // logical structure.
                if (_CONFIGFEATURESTypes.contains(feature.getType())) {
                    cardinalityTargetStructure = _configurationFeatureStructure;
                }
                else {
                    cardinalityTargetStructure = _logicalFeatureStructure;
                }
                parentFeatures = (Vector) getFromFeaturesIdMap((String) parents.get(feature
                        .getRelId()));

                // A feature whose parent resolves is added under every feature registered for that
                // parent id. A feature without one becomes top level, and the contains check keeps
                // reloads from adding it twice.
                if (parentFeatures != null && !parentFeatures.isEmpty()) {
                    for (int k = 0; k < parentFeatures.size(); k++) {

                        if (((IProductConfigurationFeature) parentFeatures
                                .elementAt(k)).addChild(feature)) {
                        }
                    }
                }
                else if (!cardinalityTargetStructure.contains(feature)) {
                    cardinalityTargetStructure.add(feature);

                }
            }

        }
        catch (Exception e) {
            e.printStackTrace();
            throw e;
        }
    }

    private void populateRules(Context context, MapList objectList)
            throws Exception {

        for (int i = 0; i < objectList.size(); i++) {
            Map ruleRelArgumentMap = (Map) objectList.get(i);
            Rule rule = RuleFactory.createNewRule(ruleRelArgumentMap);
            if (rule != null) {
                // Rule types are matched by exact name. A rule of any other type is stored in none
                // of these lists but is still registered with its features below.
                if (rule.getRuleType().equals(
                    "BooleanCompatibilityRule")) {
                    _BCRRulesList.add(rule);
                }
                else if (rule.getRuleType().equals(
                        "MarketingPreference")) {
                    _MPRRulesList.add(rule);
                }

                else if (rule.getRuleType().equals(
                        "FixedResourceRule")) {
                    _fixedResourceRulesList.add(rule);
                }
                else if (rule.getRuleType().equals(
                        "RuleExtension")) {
                    _ruleExtensionList.add(rule);
                }
                rule.populateRuleExpressions(context);
                Vector expressionIds = rule.getExpressionIds(context);
                // Register the rule with every feature used in its expressions
                if (expressionIds != null) {
                    for (int j = 0; j < expressionIds.size(); j++) {
                        List featureList = getFromFeaturesIdMap((String) expressionIds
                                .elementAt(j));
                        // Expression ids that match no loaded feature are skipped.
                        if (featureList == null || featureList.isEmpty()) {
                            continue;
                        }
                        for (int k = 0; k < featureList.size(); k++) {
                            IProductConfigurationFeature selectedFeature = (IProductConfigurationFeature) featureList
                                    .get(k);
                            if (selectedFeature != null) {
                                selectedFeature.addRule(rule);
                            }
                        }
                    }
                }
            }
        }

        // Collect the inclusion rules of all features.
        for (IProductConfigurationFeature feature : (Collection<IProductConfigurationFeature>) getAllFeaturesRelIdMap(
                context).values()) {
            _inclusionrulesList.addAll(feature
                    .populateInclusionRules(context));

        }

    }

    /**
     * Parent ids are cached per connection id. The first call queries all given ids, and later
     * calls query only those not yet cached. The whole cache is returned, not just the requested
     * ids, and an empty array triggers no query.
     */
    private Map getParentIds(Context context, String[] fromfeatures)
            throws Exception {
        String[] selects = null;

        if (_parentIdsMap.size() == 0) {
            selects = fromfeatures;
        }
        else {
            StringList pendingFeatures = new StringList();

            for (int i = 0; i < fromfeatures.length; i++) {
                if (!_parentIdsMap.containsKey(fromfeatures[i])) {
                    pendingFeatures.add(fromfeatures[i]);
                }
            }
            if (!pendingFeatures.isEmpty()) {
                selects = (String[]) pendingFeatures
                        .toArray(new String[pendingFeatures.size()]);

            }
        }

        if (selects != null && selects.length > 0) {
            getLogicalStructureRelTypes(context);

            StringList selectStmts = new StringList();
            selectStmts.addElement("name[connection]");
            selectStmts.addElement("from.id[connection]");
            selectStmts.addElement("physicalid[connection]");

            // Fetch the parent of each connection to build up the parent-child
            // relationship
            MapList mapObjectList = DomainRelationship.getInfo(context,
                    selects, selectStmts);

            for (int c = 0; c < mapObjectList.size(); c++) {
                Map relMap = (Map) mapObjectList.get(c);

                addToParentIdsMap(context, relMap);
            }
        }
        return _parentIdsMap;
    }

    /**
     * Only structural relationship types (configuration features, configuration options, variant
     * values, grouped variability criteria, or a logical structure type) record the from-side
     * object as parent. Any other connection maps to "", which leaves the feature at top level.
     * The connection's physical id is also mapped to its connection id, replacing any earlier
     * entry.
     */
    private void addToParentIdsMap(Context context, Map relMap)
            throws Exception {
        String parentId = "";
        StringList logistruc = getLogicalStructureRelTypes(context);
        String name = (String) relMap.get("name[connection]");
        String relId = (String) relMap.get("id[connection]");
        String physicalId = (String) relMap.get("physicalid[connection]");
        if (name != null
                && (name.equals(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES)
                || name.equals(ConfigurationConstants.RELATIONSHIP_CONFIGURATION_OPTIONS)
                || name.equals(ConfigurationConstants.RELATIONSHIP_VARIANT_VALUES)
                || name.equals(ConfigurationConstants.RELATIONSHIP_GROUPED_VARIABILITY_CRITERIA) || logistruc
                .contains(name))) {
            parentId = (String) relMap.get("from.id[connection]");
        }

        _parentIdsMap.put(relId, parentId);
        _physicalIdMapping.put(physicalId, relId);

    }

    private String getParentId(Context context, String relId) throws Exception {
        return "";
    }
}
