package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Holds the in-memory feature tree of a product configuration, indexed four ways, together with
 * the rule lists and the violations found while evaluating them. Rule processing and validation
 * read and change these fields in place.
 */
public class ProductConfiguration extends DomainObject 
{
    public static final String TNRSeparator = "::";

    //Variable declaration
    //All product configuration features
    private List <IProductConfigurationFeature> _configurationFeatureStructure = new LinkedList<>();
    //ConfigurationFeature Id as key
    private Map _configurationFeatureIdMap = new HashMap<>();
    //LogicalFeature Id as key
    private Map _logicalFeatureIdMap = new HashMap<>();
    //ConfigurationRel Id as key
    private Map _configurationRelIdMap = new HashMap<>();
    //LogicalRel Id as key
    private Map _logicalRelIdMap = new HashMap<>();

    //Product Configuration Rules
    private Vector _BCRRulesList = new Vector<>();
    private Vector _MPRRulesList = new Vector<>();
    private Vector _fixedResourceRulesList = new Vector<>();
    private Vector _inclusionrulesList = new Vector<>();
    private Vector _ruleExtensionList = new Vector<>();

    //Rule extension conflicts
    private Vector _ruleExtensionConflicts = new Vector<>();

    //InclusionRule violations
    private Vector _inclusionRuleViolations = new Vector<>();

    private Vector _vecLastOptionSeelcted = new Vector<>();

    //Global list of all violated rules.
    private ArrayList _ruleViolationList = new ArrayList<>();

    //Reference to context object node.
    protected IProductConfigurationFeature _contextObjectNode = null;

    //Used by rules for output processing of hideSiblings,showSiblings,deselect and conflict.
    //This flag is used to disable the execution of rule processing temporarily.
    private boolean _evaluateRules = true;

    //Enables AutoSelection from rule output
    private boolean _enableAutoSelection = true;

    private boolean _isInteractive = true;

    /**
     * Looks an id up in the configuration rel id map, then the logical rel id map, then the
     * configuration feature id map, then the logical feature id map, and stops at the first hit. A
     * rel id resolves to one node wrapped in a new one-element Vector. A feature id returns the
     * Vector stored in the map itself. The result is null when no map knows the id. Callers cast
     * the result to Vector, so the feature id maps must store Vectors.
     */
    protected List <IProductConfigurationFeature> getFromFeaturesIdMap (String featureId)
    {
    	
    	List feature = null;
    	//First try in the configurationRelId map
    	IProductConfigurationFeature configurationFeature = (IProductConfigurationFeature)this._configurationRelIdMap.get(featureId);
    	if(configurationFeature !=null){
    		feature = new Vector();
    		feature.add(configurationFeature);
    		return feature;
    	}
    	
    	//Now try in the logical rel id map
    	IProductConfigurationFeature logicalFeature = (IProductConfigurationFeature) this._logicalRelIdMap.get(featureId);
    	if(logicalFeature!=null){
    		feature = new Vector();
    		feature.add(logicalFeature);
    		return feature;
    	}
    	
    	feature = (Vector)this._configurationFeatureIdMap.get(featureId);
    	if(feature ==null){
    		feature=(Vector)this._logicalFeatureIdMap.get(featureId);
    	}
    	return feature;
    }

    /**
     * Attaches to the feature every compatibility, preference and fixed resource rule whose
     * expression ids include the feature id or rel id. Null entries in the rule lists are skipped.
     */
    public void loadRulesForFeature(Context context,IProductConfigurationFeature feature)throws Exception
    {
    	Vector allRules = new Vector();
    	
    	allRules.addAll(this._BCRRulesList);
    	allRules.addAll(this._MPRRulesList);
    	allRules.addAll(this._fixedResourceRulesList);
    	
    	for(int i=0;i<allRules.size();i++){
    		Rule rule = (Rule)allRules.get(i);
    		if(rule==null){
    			continue;
    		}
    		
    		Vector expressionIds = rule.getExpressionIds(context);
    		if(expressionIds.contains(feature.getId()) ||
    				expressionIds.contains(feature.getRelId())){
    			feature.addRule(rule);	
    			}
    		}
    	// Inclusion rules come from the feature itself and are appended to the shared list with no
    	// check for rules already present.
    	this._inclusionrulesList.addAll(feature.populateInclusionRules(context));
    }
    
    /**
     * Responsible for interpreting the rule output and doing the necessary
     * node state updations.
     *
     * @param output Map of Lists containing the id's of features requiring update.
     * @return void.
     * @throws MatrixException if operation fails.
     */
    public void processRuleOutput(Context context, Map output, Rule rule) throws MatrixException
    {
        //Store the current value of the flag
        boolean temp = _evaluateRules;
        //Setting to true to allow rules output to be processed.
        _evaluateRules = true;
        List autoSelectInfo = (List)output.get("Auto Select");
        String ruleType = rule.getRuleType();
        Object isValidObj = output.get("IsValid");
        // IsValid is used here only to clear an inclusion rule violation once the rule passes. A
        // false value adds nothing, because violations are recorded through the Conflict output.
        if(isValidObj!=null){
        	boolean isValid =((Boolean)isValidObj).booleanValue();
        	if("InclusionRule".equalsIgnoreCase(ruleType)){
        		if(isValid){
        			if(_inclusionRuleViolations.contains(rule)){
        				_inclusionRuleViolations.remove(rule);
        			}


        		}
        	}
        }

        // Conflicts are recorded when no auto-selection happened, whether because the output had
        // none or auto-selection is disabled, and also when it did not fully succeed.
        boolean autoSelectionDone = false;
        if (autoSelectInfo != null && _enableAutoSelection )
        {
            autoSelectionDone = performAutoSelections(context, autoSelectInfo, rule);
        }

        if(autoSelectionDone == false)
        {
            List conflictingFeatures = (List)output.get("Conflict");
            if (conflictingFeatures != null)
                addConflict(conflictingFeatures, rule);
        }

        // Starts as true so that an output without DeSelect does not record the Conflict list a
        // second time.
        boolean deselectDone = true;
        List deSelectInfo = (List)output.get("DeSelect");
        if (deSelectInfo != null)
        {
            deselectDone = performDeSelections(context, deSelectInfo, rule);
        }

        if (deselectDone == false)
        {
            List conflictingFeatures = (List)output.get("Conflict");
            if (conflictingFeatures != null)
                addConflict(conflictingFeatures, rule);
        }

        List removeConflictingFeatures = (List)output.get("Remove Conflict");
        if (removeConflictingFeatures != null)
            removeConflict(removeConflictingFeatures, rule);

        List showSiblingsInfo = (List)output.get("Show Siblings");
        if (showSiblingsInfo != null)
            showSiblings(showSiblingsInfo, rule);

        List hideSiblingsInfo = (List)output.get("Hide Siblings");
        // Snapshot of the current selection, taken before hideSiblings changes any state.
        Vector selectedFeatures = getSelectedFeatures(context);
        if (hideSiblingsInfo != null){
            hideSiblings(context, hideSiblingsInfo, rule, selectedFeatures);
        }

        //Reset the value for flag
        _evaluateRules = temp;
    }


/**
 * ruleType must not be null. Only the compatibility, preference, fixed resource and inclusion
 * lists are searched, so any other type returns null. The first rule whose id equals ruleTNR is
 * returned.
 */
public Rule getRule(String ruleTNR, String ruleType)
{
    //Vector containing the rules for selected ruleType.
    Vector rulesList = null;

    if (ruleType.equals(ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE))
        rulesList = this._BCRRulesList;

    else if (ruleType.equals(ConfigurationConstants.TYPE_MARKETING_PREFERENCE))
        rulesList = this._MPRRulesList;

    else if (ruleType.equals(ConfigurationConstants.TYPE_FIXED_RESOURCE))
        rulesList = this._fixedResourceRulesList;

    else if (ruleType.equals(ConfigurationConstants.TYPE_INCLUSION_RULE))
        rulesList = this._inclusionrulesList;

    if(rulesList != null)
    {
        for (int i = 0; i < rulesList.size(); i++)
        {
            Rule curRule = (Rule)rulesList.elementAt(i);
            if ((curRule.getRuleId()).equals(ruleTNR))
                return curRule;
        }
    }

    return null;
}
    /**
     * Responsible for doing selections for <code>featureIds</code> based
     * on the Products Configuration Auto Selection state.
     *
     * @param List of ConfigurationFeature Id's on which selection should be performed.
     * @param Rule object calling this operation.
     * @return boolean indicating whether selection done or not.
     * @throws MatrixException if operation fails.
     */
    private boolean performAutoSelections(Context context,
                                        List featureIds,
                                        Rule rule) throws MatrixException
    {
        boolean selectionDone = true;

        for (int i = 0; i < featureIds.size(); i++)
        {
            //Make a call to get the node corresponding to configurationFeatureId.
            List features = getFromFeaturesIdMap((String) featureIds.get(i));

            if (features == null)
            {
                selectionDone = false;
            }
            else 
            {
                boolean done = false;
                for (int j = 0; j < features.size(); j++) {
                	IProductConfigurationFeature feature = (IProductConfigurationFeature)features.get(j);
                	if (feature != null){
                		if (feature.getAutoSelectedStatus()) {
                			done = true;
                		} else {
                			done = feature.autoSelectForRule(context, rule);
                		}
                	}
                	if ( done == false ) {
                		selectionDone = false;
                	}
                }
            }
        }

        return selectionDone;
    }

    /**
     * Responsible for doing de-selections for <code>featureIds</code>.
     *
     * @param List of feature ID's which needs to be deselected.
     * @param Rule object making the deselection request.
     * @return boolean indicating if deselection was successful or not.
     * @throws MatrixException if operation fails.
     */
    private boolean performDeSelections(Context context, List featureIDs,Rule rule)
                                                       throws MatrixException
    {
        boolean deselectionDone = true;
        for (int i = 0; i<featureIDs.size(); i++)
        {
            //Make a call to get the node corresponding to configurationFeatureId.
            List featureList = getFromFeaturesIdMap((String) featureIDs.get(i));

            // if featureList is null, do nothing.
            if (featureList == null)
                continue;
            else {

            	for(int j=0;j<featureList.size();j++){
            		IProductConfigurationFeature feature = (IProductConfigurationFeature)featureList.get(j);

            		//a selected configuration feature or option cannot be deselected by a rule
					if ( ( ( (feature.getType()).equals(ConfigurationConstants.TYPE_CONFIGURATION_FEATURE))
							|| ( (feature.getType()).equals(ConfigurationConstants.TYPE_CONFIGURATION_OPTION)))
							&& feature.getSelectedState()) {
						deselectionDone = false;
					}
					//only if its currently selected, request de-selection
					else if(feature.getSelectedState() && !feature.deSelectForRule(context, rule)) {
						deselectionDone = false;
					}
            	}
            }
        }
        return deselectionDone;
    }

    /**
     * Responsible for adding a the rule for the already violated features.
     *
     * @param conflictingFeatures.
     * @param Rule that is causing the conflict.
     * @return void
     * @throws None.
     */
    private void addConflict(List conflictingFeatures, Rule rule)
    {
        for (int i=0;i<conflictingFeatures.size();i++)
        {
        	String id = (String)conflictingFeatures.get(i);
        	// There is no else branch, so the marker string is still looked up as a feature id
        	// below.
        	if(id.equalsIgnoreCase("RuleExtensionConflict")){
        		if(!_ruleExtensionConflicts.contains(rule)){
        			_ruleExtensionConflicts.add(rule);
        		}
        	}
            //Make a call to get the node corresponding to configurationFeatureId.
           Vector featureList = (Vector)getFromFeaturesIdMap(id);

            if (featureList == null) continue;

            for(int j=0;j<featureList.size();j++){

            	 //Add the rule to conflict list only if feature state is Selected.
            	IProductConfigurationFeature feature = (IProductConfigurationFeature)featureList.elementAt(j);
            	if (feature.getSelectedState())
            	{
            		if(!_ruleViolationList.contains(rule)){
            			this._ruleViolationList.add(rule);
            		}
            		feature.addConflict(rule);
            	}
            	else if(feature.getAvailableStatus() && "InclusionRule".equalsIgnoreCase(rule.getRuleType())){
            		if(!_inclusionRuleViolations.contains(rule) && !_ruleViolationList.contains(rule)){
            			_inclusionRuleViolations.add(rule);
            		}
            	}

            	else
            		feature.removeConflict(rule);

            }

        }
    }

    /**
     * Responsible for removing the rule for the already violated features.
     * @param conflictingFeatures.
     * @param Rule that previously it was conflicting with.
     * @return void.
     * @throws None
     */
    private void removeConflict(List conflictingFeatures,Rule rule)
    {
        for (int i=0;i<conflictingFeatures.size();i++)
        {
        	String featureID = (String)conflictingFeatures.get(i);
        	if(featureID.equalsIgnoreCase("RuleExtensionConflict")){
        		// A single remove is enough because addConflict never adds the same rule twice.
        		_ruleExtensionConflicts.remove(rule);
        	}else{
	            //Make a call to get the node corresponding to configurationFeatureId.
        		Vector features = (Vector)getFromFeaturesIdMap(featureID);
	
                if (features != null) {
                	for(int j=0;j<features.size();j++){
                		  ((IProductConfigurationFeature)features.elementAt(j)).removeConflict(rule);
                	}
                }
        	}
        }
    }

    /**
     * Responsible for hiding siblings for a rule output.
     * @param List containing list of relid's of relationships.
     * @param Rule object making the call.
     * @parma  list of  selected feature 
     * @return void.
     * @throws MatrixException.
     */
    private void hideSiblings(Context context, List relIDList, Rule rule, Vector selectedFeatures) throws MatrixException
    {
        Map allConfigurationFeaturesMap = getAllFeaturesRelIdMap(context);
        Vector hideSiblingsSelectedFeatures = new Vector();
        Vector hideSiblingsAvailableFeatures = new Vector();
        String unavailParentId = "";
        String keyInParentId = "";
        // From its use below, this maps a parent id to the StringList of child ids allowed under
        // it.
        Map allowedChoices = constructMapForParentChoices(context, relIDList);
        
        for(int i=0;i<relIDList.size();i++) {
        	String relid = (String)relIDList.get(i);
        	

        	IProductConfigurationFeature feature =
        			(IProductConfigurationFeature)allConfigurationFeaturesMap.get(relid);

        	if(feature != null) {
        		IProductConfigurationFeature parent = feature.getParent();
        		if (parent != null) {
        			Vector siblings = parent.getChildren();

        			//if parent of rel to hide has a key-in type other than "Blank",
        			//clear its key-in value and deselect it.
        			if (!"Blank".equals(parent.getKeyInType())) {
        				if(!"".equals(parent.getKeyInValue())){
        					parent.setKeyInValue(context, "");
        				}
        				setEvaluateRulesFlag(false);
        				parent.setSelectedState(context, false, false);
        			}

        			// Taken before the feature is removed, so initialSize - 1 is the number of
        			// other siblings.
        			int initialSize = siblings.size();
        			int hiddenCount = 0;

        			//as this feature is required to be hidden, remove it from siblings list
        			siblings.remove(feature);

        			for(int j=0;j<siblings.size();j++) {
        				IProductConfigurationFeature sibling =
        						(IProductConfigurationFeature)siblings.elementAt(j);

        				//check if need to be evaluated
        				if(relIDList.contains(sibling.getRelId())) {
        					continue;
        				} else if(sibling.getSelectedState()) {
        					//selected siblings are reported as conflicts
        					hideSiblingsSelectedFeatures.add(sibling.getRelId());
        				} else {
        					hiddenCount++;
        					sibling.setAvailableStatus(false, rule);
        					hideSiblingsAvailableFeatures.add(sibling.getRelId());
        				}
        			}
        			// True only when every other sibling was hidden, which leaves the feature as
        			// the only choice. Example: 4 children, with the other 3 hidden, gives 3 == 4
        			// - 1. If two of the 4 are listed, at most 2 are hidden and the test fails.
        			if ((initialSize - 1) == hiddenCount) {
        				// Under a Must parent the last remaining option is selected. Recording its
        				// rel id stops this path from selecting it again.
        				if(!_vecLastOptionSeelcted.contains(relid)) {
        					IProductConfigurationFeature parentNode = feature.getParent();
        					if (parentNode != null)	{
        						if ("Must".equalsIgnoreCase(parentNode.getConfigurationSelectionCriteria()))	{
        							_vecLastOptionSeelcted.add(relid);
        							feature.setSelectedState(context, true, false);
        						}
        					}
        				}
        							
        			}
        		}
        	}
        }
        
        for (int i = 0; i < selectedFeatures.size(); i++) {
        	IProductConfigurationFeature selectedFeature = (IProductConfigurationFeature) selectedFeatures.get(i);
        	if (selectedFeature != null) {
        		IProductConfigurationFeature parent = selectedFeature.getParent();
        		if (parent != null) {
        			String selectedRelId = selectedFeature.getRelId();
        			List parentAllowedChoices = (StringList)  allowedChoices.get(parent.getId());
        			if ((parentAllowedChoices != null) && (!parentAllowedChoices.contains(selectedRelId)))
        				if (!hideSiblingsSelectedFeatures.contains(selectedRelId))
        				hideSiblingsSelectedFeatures.add(selectedRelId);
        		}
        	}
        }
        
        // Conflicts are added for selected siblings. Siblings that were just hidden have their
        // conflict with this rule cleared.
        addConflict(hideSiblingsSelectedFeatures,rule);
        removeConflict(hideSiblingsAvailableFeatures,rule);
    }

    /**
     * Responsible for showing siblings for a rule output.
     * @param List containing list of relid's of relationships.
     * @param Rule object making the call.
     * @return void.
     * @throws None
     */
    private void showSiblings(List relIDList,Rule rule)
    {
        //allRelIds hashmap
        HashMap allRelIds = new HashMap();
        allRelIds.putAll(this._configurationRelIdMap);
        allRelIds.putAll(this._logicalRelIdMap);

        for(int i=0;i<relIDList.size();i++)
        {
            IProductConfigurationFeature feature =
                        (IProductConfigurationFeature) allRelIds.get((String)relIDList.get(i));

            if (feature != null)
            {
                IProductConfigurationFeature parent = feature.getParent();
                if (parent != null)
                {
                    Vector siblings = parent.getChildren();
                    siblings.remove(feature);

                    for(int j=0;j<siblings.size();j++)
                    {
                        IProductConfigurationFeature sibling =
                                              (IProductConfigurationFeature)siblings.elementAt(j);
                        sibling.setAvailableStatus(true, rule);
                    }
                }
            }
        }
    }
    
    /**
	 * Responsible for evaluating the MPR, inclusion, compatibility,
	 * fixed resource and rule extension rules and processing their output.
	 * @param Context
	 * @throws MatrixException
	 */
    public void validateAllRules (Context context) throws MatrixException {

    	boolean isInteractiveTemp = _isInteractive;
    	_isInteractive=true;
    	//Store the current value of the flag
    	boolean temp = _evaluateRules;

    	//Setting to true to allow rules output to be processed.
    	_evaluateRules = true;
    	validateMPR(context);

    	try {

    		Vector selectedFeatures = getSelectedFeatures(context);
    		selectedFeatures.add(_contextObjectNode);
    		


    		for (int i=0; i<_inclusionrulesList.size(); i++) {
    			Rule rule = (Rule)_inclusionrulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context, output, rule);
    		}

    		for (int i=0; i<_BCRRulesList.size(); i++) {
    			Rule rule = (Rule)_BCRRulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context, output, rule);
    		}

    		for (int i=0;i<_fixedResourceRulesList.size();i++) {
    			Rule rule = (Rule) _fixedResourceRulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context,output, rule);
    		}

    		// Validate the Rule Extension rules.
    		for (int i=0;i<_ruleExtensionList.size();i++) {
    			Rule rule = (Rule) _ruleExtensionList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context,output, rule);
    		}

    		_isInteractive = isInteractiveTemp;

    		_evaluateRules = temp;

    	} catch(Exception e) {
    		throw new MatrixException(e.getMessage());
    	}
    }
    
    /**
	 * Responsible for validating the Model for Rules which need to be validated at design time. (Eg: CR)
	 * rules.
	 * @param Context
	 * @return ids of the rules that failed
	 * @throws MatrixException
	 */
    public StringList validateDesignRules (Context context) throws MatrixException {

    	StringList failedRuleIds = new StringList();
    	boolean isInteractiveTemp = _isInteractive;
    	_isInteractive=true;
    	//Store the current value of the flag
    	boolean temp = _evaluateRules;

    	//Setting to true to allow rules output to be processed.
    	_evaluateRules = true;

    	try {

    		Vector selectedFeatures = getSelectedFeatures(context);
    		selectedFeatures.add(_contextObjectNode);

    		for (int i=0; i<_BCRRulesList.size(); i++) {
    			Rule rule = (Rule)_BCRRulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			Boolean isValidObj = (Boolean)output.get("IsValid");
				if(!isValidObj.booleanValue())
					failedRuleIds.add(rule.getRuleId());
    		}
    		
    		if(failedRuleIds.size() > 0){
    			setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_DESIGN_VALIDATION_STATUS, "Validation Failed");
    		} else {
    			setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_DESIGN_VALIDATION_STATUS, "Validation Passed");
    		}
    	
    		_isInteractive = isInteractiveTemp;

    		_evaluateRules = temp;
    		return(failedRuleIds);

    	} catch(Exception e) {
    		throw new MatrixException(e.getMessage());
    	}
    }
    
    /**
     * Takes its own selection snapshot. It does not save or restore the flags, so it relies on its
     * caller for them.
     */
    private void validateMPR(Context context) throws MatrixException{
    	Vector selectedFeatures;
    	try {
    		selectedFeatures = getSelectedFeatures(context);
    		selectedFeatures.add(_contextObjectNode);

    		for (int i=0; i<_MPRRulesList.size(); i++) {
    			Rule rule = (Rule)_MPRRulesList.elementAt(i);
    			Map output = rule.evaluate(context,selectedFeatures,this);
    			processRuleOutput(context, output, rule);
    		}
    	} catch (Exception e) {
    		throw new MatrixException(e.getMessage());
    	}
    }


    /**
     * Use to validate the product configuration.
     *
     * @param context the eMatrix context
     * @return boolean.
     * @throws MatrixException.
     */
    public boolean validateProductConfiguration(Context context) throws MatrixException
    {           
        // The array and list are new and discarded afterwards, so only the boolean is used.
        boolean valid = checkRequiredSelectionsDone(context, new IProductConfigurationFeature[1], new StringList());
        if (valid) valid = isValidProductConfiguration(context);
        // an RPE is set once the configuration is valid; promote triggers check for it
        if(valid){
			PropertyUtil.setRPEValue(context, "MX_SKIP_PC_VALIDATION_IN_PROMOTE_CHECK", "true",true);
			// Validation status to be set only for Preliminary
			if("Preliminary".equals(this.getInfo(context, "current"))){
				setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS, "Validation Passed");
			}
        }else{
        	setAttributeValue(context, ConfigurationConstants.ATTRIBUTE_VALIDATION_STATUS, "Validation Failed");
        }
        return valid;
    }
    
    /**
     * Use to validate the product configuration.
     *
     * @param context the eMatrix context
     * @return boolean.
     * @throws MatrixException.
     */
    public boolean isValidProductConfiguration(Context context) throws MatrixException
    {
        Vector allRules = new Vector();
        allRules.addAll(_BCRRulesList);
        allRules.addAll(_fixedResourceRulesList);
        allRules.addAll(_inclusionrulesList);
        allRules.addAll(_ruleExtensionList);

        try {
        	boolean requiredSelectionsDone = checkRequiredSelectionsDone(context, new IProductConfigurationFeature[1], new StringList());
            if (!requiredSelectionsDone)
            {
                return false;
            }

            Vector selectedFeatures = getSelectedFeatures(context);

            if(selectedFeatures.isEmpty() || this._configurationFeatureStructure.isEmpty())
                return false;

            //Add the context object node to selected features
            selectedFeatures.add(_contextObjectNode);

            //Check the hide siblings output of the marketing preference rules:
            //a selected feature that is hidden makes the configuration invalid.
            for (int i = 0; i < _MPRRulesList.size(); i++) {
				Rule rule = (Rule) _MPRRulesList.get(i);
				// Evaluated with a null configuration, unlike the rules checked later.
				Map output = rule.evaluate(context, selectedFeatures, null);
				List hiddenSiblings = (List) output.get("Hide Siblings");
				if (hiddenSiblings != null) {
					for (int j = 0; j < hiddenSiblings.size(); j++) {
						String hiddenRuleFeatureId = (String) hiddenSiblings.get(j);
						List features = this.getFromFeaturesIdMap(hiddenRuleFeatureId);
						if (features != null) {
							for (int k = 0; k < features.size(); k++) {
								IProductConfigurationFeature classRuleFeature = (IProductConfigurationFeature) features.get(k);
								IProductConfigurationFeature parent = classRuleFeature.getParent();
								Vector siblings = parent.getChildren();
								siblings.remove(classRuleFeature);

								for (int p = 0; p < siblings.size(); p++) {
									IProductConfigurationFeature sibling = (IProductConfigurationFeature) siblings.get(p);
									// The hidden list may hold feature ids or rel ids, so both are
									// tested.
									if (!(hiddenSiblings.contains(sibling.getId()) || hiddenSiblings.contains(sibling.getRelId()))) {
										if (sibling.getSelectedState()) { return false; }
										// Validation marks unselected hidden siblings unavailable
										// as a side effect.
										sibling.setAvailableStatus(false, rule);
									}
								}
							}
						}
					}

					// now for each choice, call isSelected Feature.
					Map allowedChoices = constructMapForParentChoices(context, hiddenSiblings);
					for (int r = 0; r < selectedFeatures.size(); r++) {
						IProductConfigurationFeature selectedFeature = (IProductConfigurationFeature) selectedFeatures.get(r);
						if (selectedFeature != null) {
							IProductConfigurationFeature selParent = selectedFeature.getParent();
							if (selParent != null) {
								List parentAllowedChoices = (StringList) allowedChoices.get(selParent.getId());
								if ((parentAllowedChoices != null) && (!parentAllowedChoices.contains(selectedFeature.getId())) && (!parentAllowedChoices.contains(selectedFeature.getRelId()))) { return false; }
							}
						}

					}
				}
			}
            
            //Evaluate the allRules list, breaking if the configuration model is not valid
            for (int i = 0; i < allRules.size(); i++)
            {
                Rule rule = (Rule)allRules.get(i);
                Map hashmap = rule.evaluate(context, selectedFeatures, this);
                Boolean isValid = (Boolean) hashmap.get("IsValid");

                if (!isValid.booleanValue()) return false;
            }

            return true;
                }
                catch(Exception e)
                {
                    throw new MatrixException(e.getMessage());
                }
            }

    /**
     * Checks if "Must" type choice selection is done for all the features of PC.
     *
     * @param
     * @return boolean value.
     * @throws FrameworkException if operation fails.
     */
    public boolean checkRequiredSelectionsDone(Context context,
                                               IProductConfigurationFeature[] treeFeatureArr,
                                               StringList disabledFeatureIds) throws FrameworkException
    {

        for (int i = 0;i<this._configurationFeatureStructure.size();i++)
        {
            IProductConfigurationFeature configurationFeature =
                (IProductConfigurationFeature) _configurationFeatureStructure.get(i);

            //skip empty entries
            if (configurationFeature != null)
            {
                boolean done = configurationFeature.checkRequiredSelectionsDone(context, treeFeatureArr, disabledFeatureIds);
                if(!done)
                    return false;
            }
        }

        return true;
    }
    
    public static MapList getSelectedOptions(Context context, String configItemId, boolean reuseObj, boolean both) throws Exception
    {
    	return ProductConfiguration.getSelectedOptions(context, configItemId, null, reuseObj, both); 
    }
    /**
	 * Current Objective is to get all the Violated Extension rule
	 * 
	 * @param none
	 * @return  Violated Extension rule Conflicts
	 * @throws none
	 */
    public Vector getRuleExtensionConflicts(){
    	return _ruleExtensionConflicts;
    }
    
    /**
     *Returns the list of inclusion rule violations.
     */
    public Vector getInclusionRuleViolations(){ 
      return this._inclusionRuleViolations;
    }
    
	/**
     * Method to get primary image applicable for the product.
     * @param context ematrix context.
     * @param String model id
     * @return model image
     * @throws Exception if operation fails.
     */
    
    public static String[] getPrimaryImage(Context context, String modelId) throws Exception
    {

        String primaryImageId="";
        String imageDetails[]=null; 
		
		DomainObject domModel = new DomainObject(modelId);
		primaryImageId = domModel.getInfo(context, "relationship["+ConfigurationConstants.RELATIONSHIP_PRIMARY_IMAGE+"].businessobject.id");
		// The literal "null" is treated the same as an empty result.
		if(primaryImageId != null && !"".equals(primaryImageId) && !"null".equals(primaryImageId))
				 {
					
					imageDetails = new String[3];
					imageDetails[0] = primaryImageId;
					DomainObject dom = new DomainObject(primaryImageId);
					imageDetails[1] = dom.getInfo(context, "format.file.name"); //file name
					imageDetails[2] = dom.getInfo(context,"format");
				}
        return imageDetails;
    }
    
    /**
     * This method is to check whether the model has image attached or not. i.e., if the has image relationship , then true else false
     * @param context
     * @param modelId
     * @return true if the model has an image relationship
     * @throws Exception
     */
    public static boolean hasImagesAttached(Context context, String modelId) throws Exception{
    	boolean hasImage = false;
		try{
			DomainObject domModel = new DomainObject(modelId);
			if(domModel.getInfo(context, "relationship["+ConfigurationConstants.RELATIONSHIP_IMAGES+"]").equalsIgnoreCase("true")){
				hasImage = true;
			}
		}catch(Exception ex){
			//treated as no image attached
		}
		return hasImage;
    	
    }
		/**
		 * Comma-separated lists, as expected by pattern arguments.
		 */
		private static final String strRelationshipType 	=
							ConfigurationConstants.RELATIONSHIP_FEATURE_LIST_TO
								+","+
							ConfigurationConstants.RELATIONSHIP_FEATURE_LIST_FROM;
							
		private static final String STR_RELATIONSHIP_PATTERN =
											ConfigurationConstants.RELATIONSHIP_FEATURE_LIST_TO
											+","+
											ConfigurationConstants.RELATIONSHIP_FEATURE_LIST_FROM
											+","+
											ConfigurationConstants.RELATIONSHIP_BOOLEAN_COMPATIBILITY_RULE
											+","+
											ConfigurationConstants.RELATIONSHIP_RESOURCE_LIMIT
											+","+
											ConfigurationConstants.RELATIONSHIP_RULE_EXTENSION;

		//Type pattern including the "RuleExtension" type
		private static final String STR_TYPE_PATTERN = ConfigurationConstants.TYPE_FEATURE_LIST + "," +
													ConfigurationConstants.TYPE_BOOLEAN_COMPATIBILITY_RULE + "," +
													ConfigurationConstants.TYPE_FIXED_RESOURCE + "," +
													ConfigurationConstants.TYPE_RULE_EXTENSION;		
	
		//string TNR
	public static final String TNR = "tnr";
	    
	public ProductConfiguration(BusinessObject bo)
	    throws FrameworkException
	  {
	    super(bo);
	  }
    

    /** Constructor.
 	   * @param decoratedOid
 	   * @throws Exception if operation fails.
     */
    public ProductConfiguration(DecoratedOid decoratedOid)
       throws Exception
    {
       // Only the OID part of the decorated id is passed on.
       super(decoratedOid.getOID());
    }
    
}
