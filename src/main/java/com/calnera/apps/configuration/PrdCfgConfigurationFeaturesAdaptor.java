/*
 * Models one node of a product configuration tree. populate fills the node's fields from a query
 * result map, and setParent links it into a parent node. Rules linked to the node are read by
 * populateInclusionRules and sorted by addRule into one list per rule type. The evaluate methods
 * run each list against the configuration's selected features and pass the output to the shared
 * ProductConfiguration, which may call back into autoSelectForRule, setAvailableStatus and
 * addConflict. populate has to run first, because the identifiers it sets are used by persist,
 * equals, hashCode and the rule lookup.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineCommon;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.db.RelationshipType;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * The defaults here describe a leaf node: it finds no child, has a child count of zero, has a null
 * child list and refuses addChild.
 */
abstract class PrdCfgConfigurationFeaturesAdaptor implements IProductConfigurationFeature
{
    /**
     * Availability is inherited from this parent, and the parent's children are the siblings used
     * for marketing preference propagation and selection checks.
     */
    protected IProductConfigurationFeature _parent          =   null;
    /**
     * Own availability flag; it stays false while any rule in _hideMPRList still hides the node.
     */
    protected boolean _isAvailable          =           true;
    /**
     * Set to true when the default selection attribute is Yes; canSelectForRuleEval lets an
     * already selected node pass at once.
     */
    protected boolean _isSelected           =           false;
    /**
     * Holds "True" when the query map has no effectivity value; otherwise it holds the value as
     * given.
     */
    protected String _effectivityStatus =      "";
    /**
     * Shared configuration used to look up rules and features, list the selected features and
     * process rule output.
     */
    protected ProductConfiguration _pConf                   =   null;
    protected String _Type          =           "";
    protected String _Name;
    protected String _Revision;
    protected String _Id;
    protected String _relId;
    protected String _relType;
    /**
     * Physical id with a "B" prefix added by populate.
     */
    protected String _pid;
    /**
     * Written only by setRelPid; populate leaves it unset.
     */
    protected String _relPid;
    /**
     * Zero when the attribute is missing or not an integer; when this node acts as a parent, a
     * value of 30 or more stops single-choice auto selection of its children.
     */
    protected int _iSubFeatureCount;
    protected String _DisplayText;
    protected String _DisplayName;
    protected String _Description;
    protected String _Originator;
    protected String _RuleType;
    protected boolean _IsSelectedByDefault      =           false;
    /**
     * Both quantities fall back to 0 when the attribute is missing or cannot be parsed.
     */
    protected double _iMinQuantity;
    protected double _iMaxQuantity;
    protected int _iSeqOrder;
    /**
     * Read from the "level" key by populate and replaceable through setLevel.
     */
    private String _level;
    protected String _MarketingName         =           null;
    /**
     * Localized default-selection label; it stays empty unless the node is selected by default.
     */
    protected String _suffix                = "";

    /**
     * Each rule list is filled by addRule according to the rule's type string, with duplicates
     * skipped through Vector.contains.
     */
    Vector           _BCRList               =           new Vector();
    Vector           _MPRList               =           new Vector();
    /**
     * Rules that currently hide this node; the node becomes available again only once the list is
     * empty.
     */
    private  Vector          _hideMPRList           =           new Vector();

    Vector           _fixedResourceList     =           new Vector();
    Vector           _inclusionrulesList    =           new Vector();
    /**
     * Conflicting rules, with duplicates skipped by comparing rule ids without regard to case.
     */
    Vector   
    			     _ConflictingRules      =           new Vector();
  
    /**
     * Every non-null rule that auto-selected this node, in call order; duplicates are kept.
     */
    Vector           _autoSelectingRules    =           new Vector();

    
    /**
     * Only the configuration is stored here; every other field keeps its default until populate
     * runs.
     */
    public PrdCfgConfigurationFeaturesAdaptor(ProductConfiguration top){
        _pConf =  top;
    }
   
    /**
     * The own flag is checked first, then the parent chain is walked upward. If a grandparent is
     * hidden, this node reports false even though its own flag is true.
     */
    public boolean getAvailableStatus(){
        if (_isAvailable == false)
        {
           return false;   
        }
 
        if ( _parent != null )
        {
            return _parent.getAvailableStatus();
        }
        else
        {
            return _isAvailable;
        }
    }
    
    /**
     * Leaf default: no child is ever found.
     */
    public IProductConfigurationFeature getChild(String id){
        return null;
    }
    
    public int getChildCount(){
        return 0;
    }
    
    /**
     * Leaf default: a null child list; addRule checks for null before it loops.
     */
    public Vector getChildren(){
        
        return null;
    }
    
    public boolean containsChild(IProductConfigurationFeature child){
        return false;
    }
    
    /**
     * Linking works in both directions, and the containsChild check keeps the parent from adding
     * this node twice. Passing null only clears the link.
     */
    public void setParent(IProductConfigurationFeature parent){
        _parent   = parent;
        if (_parent != null){
        	if (!_parent.containsChild(this))
        		_parent.addChild(this);
        }
    }
    
    public String getEffectivityStatus(){
        return _effectivityStatus;

    }
    
    public IProductConfigurationFeature getParent(){
        
        return _parent;
    }
    
    /**
     * Reads selectable keys from one query result row. A null map leaves every field unchanged.
     */
    public void populate(Context context, Map  map){
        if (map != null){

            _Type = (String)map.get("type");
            _Name =(String) map.get("name");
            _Revision=(String) map.get("revision");
            _Id = (String)map.get("id");
            _relId = (String)map.get("id[connection]");
            _pid = "B" +(String)map.get("physicalid");
            _relType = (String)map.get("name[connection]");
            _DisplayName = (String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME + "]");
            _DisplayText = (String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_DISPLAY_TEXT + "]");
            _Originator = (String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_ORIGINATOR + "]");
            _Description=(String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_DESCRIPTION + "]");
            _RuleType = (String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_RULE_TYPE + "]");
            _level = (String) map.get("level");
			StringList list = new StringList();
			// The parent-type select comes back either as one String or as a StringList, so it is
			// first turned into a single list.
			Object type = map.get("to["+ConfigurationConstants.RELATIONSHIP_CONFIGURATION_FEATURES+"].from.type");
			String sIsSelectedByDefault = (String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_DEFAULT_SELECTION + "]");
			Object objEffectivity = map.get(EffectivityFramework.STR_EFFECTIVITY_VALID);
			if(sIsSelectedByDefault != null)
			{
				// Only the exact text "Yes", after trimming, counts; "yes" or "Y" leaves the
				// default selection false.
				_IsSelectedByDefault = sIsSelectedByDefault.trim().equals("Yes");
			}
			
			if(type instanceof String)
			{
				list.add((String)type);
			}
			else if (type instanceof StringList)
			{
				list = (StringList)type;
			}
			
			if( (!list.contains(ConfigurationConstants.TYPE_PRODUCT_LINE))
					&& (!list.contains(ConfigurationConstants.TYPE_HARDWARE_PRODUCT))
					&& (list.contains(ConfigurationConstants.TYPE_PRODUCTS))){
                    
			}

			if (objEffectivity == null) {
				_effectivityStatus = "True";
			}
			else {
				_effectivityStatus = (String)objEffectivity;
			}

            // A missing or non-numeric count gives 0.
            try {
                _iSubFeatureCount = Integer.parseInt((String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_SUBFEATURECOUNT + "]"));
            }
            catch( NullPointerException npe){
                _iSubFeatureCount = 0;
            }
            catch( NumberFormatException nfe){
                _iSubFeatureCount = 0;
            }            

            try {
                // For example, "2.5" gives 2.5, while a missing or unparsable value such as "abc"
                // gives 0.
                String str1 = (String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_MINIMUM_QUANTITY + "]");
                if (str1 != null){
                    _iMinQuantity = Double.parseDouble(str1);                
                }
                else{
                    _iMinQuantity =0;               
                }
            }
            catch( Exception ex){
                _iMinQuantity = 0;
            }            

            try {
                String str2 = (String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_MAXIMUM_QUANTITY + "]");
                if (str2 != null ){
                    _iMaxQuantity = Double.parseDouble(str2);
                }	
                else{
                    _iMaxQuantity =0;
                }
            }
            catch( Exception ex){
                _iMaxQuantity = 0;
            }            
            
            try {
                // Only whole numbers are accepted: "3" gives 3, while "3.0" fails to parse and
                // gives 0.
                String str3 = (String)map.get("attribute[" + ConfigurationConstants.ATTRIBUTE_SEQUENCE_ORDER + "]");
                if( str3 != null ){
                    _iSeqOrder = Integer.parseInt(str3);
                    
                }
                else{
                    _iSeqOrder = 0;                
                }
            }
            catch( Exception ex){
                _iSeqOrder = 0;
            }
            
            // This call comes last because it reads _IsSelectedByDefault, which is set earlier in
            // this method.
            setInitialSelectedState(context);          
              
        }
    }
    
    /**
     * The hide list works like a count of the rules hiding this node. If rules A and B hide it,
     * making it available for A still leaves it hidden; making it available for B then shows it.
     * Removing a rule that was never added does nothing, and an empty list makes the node
     * available.
     */
    public void setAvailableStatus(boolean flag, Rule rule){
        if( flag )// true- can be made available
        {
            _hideMPRList.remove(rule);
            if( _hideMPRList.size() == 0)
                _isAvailable = flag;
        }
        else{
            if(!_hideMPRList.contains(rule))
                _hideMPRList.add(rule);
             _isAvailable = flag;   
        }    
    }
    
    
    
    /**
     * Leaf default: children are refused, so setParent's addChild call has no effect on a leaf
     * parent.
     */
    public boolean addChild(IProductConfigurationFeature configurationFeature){
        return false;
        
    }

    public String toString() {
        return _Name;
    }

    /**
     * Connects the object built from this node's relationship id to the product, through a
     * Selected Options relationship, and returns the new connection id. Any failure propagates to
     * the caller.
     */
    public String persist(Context context,ProductConfiguration product) throws Exception{
        String connectId = "";

            ProductLineCommon baseObj = new ProductLineCommon(_relId);
            RelationshipType relType = new RelationshipType(
                    ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS);
            connectId = baseObj.connectObject(context, relType,
                    product.getId(context), true);

        


        return connectId;
    }
    
    
    public String getId(){
        return _Id;
    }
    
    public String getRelId(){
        return _relId;
    }
    public String getPid(){
        return _pid;
    }
    
    
    public String getRelPid(){
        return _relPid;
    }	

    /**
     * The value is empty here; canSelectForRuleEval reads it on the parent to decide whether a
     * sibling may be auto-selected.
     */
    public String getKeyInValue(){
            return "";
    }

    /**
     * No key-in value is stored for this node.
     */
    public void setKeyInValue(Context context, String sKeyInValue) throws MatrixException{            
    }

    /**
     * Finds rules attached to this node's relationship through left expressions, right expressions
     * and a further to.to path. Each rule either hides features or is attached to the features in
     * its expressions. Only rules not already known to the configuration are returned.
     */
    public Vector populateInclusionRules(Context context) throws Exception{
        // gets all the related Inclusion Rules from a Feature
        Vector vInclusionRuleId=new Vector();
        
        String teamIR = "";
        String type = ConfigurationConstants.TYPE_INCLUSION_RULE;
        String objSelect = "to.to[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION + "].from[" + type + "].id";
        String leftRule =  "tomid[" + ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"].from[" + type + "].id";
        String rightRule = "tomid[" + ConfigurationConstants.RELATIONSHIP_RIGHT_EXPRESSION+"].from[" + type + "].id";
        StringList selectStmts = new StringList(leftRule); 
        selectStmts.add(rightRule);
        selectStmts.add(objSelect);
        
        String left = "";
        String right="";
        // The query covers one relationship id, so only the first row is read.
        MapList mapL = DomainRelationship.getInfo(context, new String[]{_relId}, selectStmts);        
        Map temp = (Map) mapL.get(0);
        
        String ruleId = "";
        String leftRuleId = "";
        String rightRuleId = "";
        
        leftRuleId = (String)temp.get(leftRule);
        if (leftRuleId != null){
        	left = leftRuleId;
        }
        rightRuleId = (String)temp.get(rightRule);
        if (rightRuleId != null){
        	right = rightRuleId;
        }
        ruleId = (String)temp.get(objSelect);
        if (ruleId != null){
        	teamIR = ruleId;
        }

        // Missing ids become empty strings. For example, an empty path value, a left value of L1
        // and an empty right value give "|L1|".
        String ExpressionId = teamIR + "|" + left + "|" + right;
        // StringTokenizer skips empty tokens, so "|L1|" yields only "L1".
        StringTokenizer Tokenizer = new StringTokenizer(ExpressionId,"|");
        while (Tokenizer.hasMoreTokens()) {
        	String ruleRelId =  Tokenizer.nextToken();
        	// A rule the configuration already knows is reused, so its object is not opened again.
        	Rule rule =  _pConf.getRule(ruleRelId, type);
        	if (rule == null) {
        		Map nameMap = new HashMap();
        		nameMap.put("id", ruleRelId);
        		DomainObject domruleObj = DomainObject.newInstance(context, ruleRelId);
        		domruleObj.open(context);
        		String strRuleName = domruleObj.getName();
        		nameMap.put("type", type);
        		nameMap.put("name", strRuleName);
        		// A newly built rule needs its expressions populated before getExpressionIds is
        		// called below.
        		rule = RuleFactory.createNewRule(nameMap);
        		rule.populateRuleExpressions(context);
        		// Only newly built rules are returned; known rules are still applied below.
        		vInclusionRuleId.add(rule);
        	}
        	Vector ruleExp = rule.getExpressionIds(context);
        	
        	// An exclusion rule with a single expression hides every feature for that expression
        	// and records itself in each feature's hide list.
        	if (ruleExp.size()==1 && rule.isExclusionRule(context)) { 
        		String RuleExpID = (String)ruleExp.elementAt(0);
        		List configurationFeatureList = _pConf.getFeature(RuleExpID);
        		if( null != configurationFeatureList)
        		{
        			for (int i = 0; i < configurationFeatureList.size(); i++) 
        			{
        				IProductConfigurationFeature feature = (IProductConfigurationFeature) configurationFeatureList.get(i);
        				feature.setAvailableStatus(false, rule);
        			}  
        		}
        	}
        	else{
        		// Any other rule is attached through addRule to every feature of every expression
        		// id.
        		for (int i = 0; i < ruleExp.size(); i++) {
        			String RuleExpID = (String)ruleExp.elementAt(i);
        			List configurationFeatureList = _pConf.getFeature(RuleExpID);
        			if( null != configurationFeatureList)
        			{
        				for (int j = 0; j < configurationFeatureList.size(); j++) 
        				{
        					IProductConfigurationFeature feature = (IProductConfigurationFeature) configurationFeatureList.get(j);
        					feature.addRule(rule);
        				}
        			}
        		}
        	}
        } 
        return vInclusionRuleId;
    }
    
    
    
    
    /*

 * Adds a rule in the rule list associated with this node based on the

 * rule type.

 * 

 * @param rule

 */

    public void addRule(Rule rule) {	
        // Dispatches on the rule type string; unrecognized types are ignored.
        if (rule.getRuleType().equals("BooleanCompatibilityRule")) {
        	if (rule != null && !_BCRList.contains(rule)) {
        		_BCRList.add(rule);			   
        	}
        } 
        else if (rule.getRuleType().equals("MarketingPreference")) {
        	if (rule != null && !_MPRList.contains(rule)) {
        		_MPRList.add(rule);
        		// A marketing preference also goes to each sibling. The recursion ends because
        		// each node adds the rule before passing it on and skips any rule it already
        		// holds.
        		if (_parent != null) {
        			Vector allSiblings = _parent.getChildren();
        			if( null != allSiblings)
        			{
        				allSiblings.remove(this);
        				for (int i =0; i < allSiblings.size(); i++)    // add really for all consequents
        				{
        					IProductConfigurationFeature configurationFeature = (IProductConfigurationFeature) allSiblings.elementAt(i);
        					configurationFeature.addRule(rule);
        				}
        			}
        		}    	
        		else {                           // add really for all consequents
        			// A node without a parent passes the rule down to its own children.
        			Vector allSiblings = this.getChildren();

                    if (allSiblings != null) {
        				for (int i =0; i < allSiblings.size(); i++)    {
                            IProductConfigurationFeature configurationFeature = (IProductConfigurationFeature)
                                                                                  allSiblings.elementAt(i);
        					configurationFeature.addRule(rule);
        				}
                    }
        		}
        	}
        } 
        else if (rule.getRuleType().equals("FixedResourceRule")) {
        	//fixed resource
        	if (rule != null && !_fixedResourceList.contains(rule)) {
        		_fixedResourceList.add(rule);
        	}
        }
        else if (rule.getRuleType().equals("InclusionRule")) {
        	if (rule != null && !_inclusionrulesList.contains(rule)) {
        		_inclusionrulesList.add(rule);
        	}
        }
    }
    
    
    
    /*

 * evaluate boolean compatibility rules on this feature.

 * @param context 
 * @throws MatrixException 		

 */
    protected void evaluateBCR(Context context) throws MatrixException {
         // The context object node is added to the selected features before evaluation, and each
         // rule's output is processed at once, so later rules see the resulting changes.
         Vector selectedFeatures = _pConf.getSelectedFeatures(context);
         selectedFeatures.add( _pConf._contextObjectNode);
        for (int i=0; i< _BCRList.size(); i++){
            Rule rule = (Rule)_BCRList.elementAt(i);

            Map attrList = rule.evaluate(context, selectedFeatures, _pConf);
            _pConf.processRuleOutput(context, attrList, rule);
        }

    }
    /*

 * evaluate marketing preference on this feature.

 *@param context 
 * @throws MatrixException	

 */	

    protected void evaluateMPR (Context context) throws MatrixException {
         // Evaluated the same way as the compatibility rules, but over the marketing preference
         // list.
         Vector selectedFeatures = _pConf.getSelectedFeatures(context);
         // MPR evaluated node will be in the output. Node will be added to selected nodes
         selectedFeatures.add( _pConf._contextObjectNode);
        for (int i=0; i< _MPRList.size(); i++){
            Rule rule = (Rule)_MPRList.elementAt(i);
            Map attrList = rule.evaluate(context, selectedFeatures, _pConf);
            _pConf.processRuleOutput(context, attrList, rule);
            
        }
    }

    /*

 * autoselect features that have a fixed resource requirement on this node

 *@param context		 

 */	
    protected void evaluateFixedResource(Context context) throws MatrixException{
         // Unlike the other evaluations, this one does not add the context object node to the
         // selected features.
         Vector selectedFeatures = _pConf.getSelectedFeatures(context);
        for (int i = 0; i < _fixedResourceList.size(); i++) 
        {
            Rule rule = (Rule)_fixedResourceList.elementAt(i);
            Map attrList = rule.evaluate(context, selectedFeatures, _pConf);
            _pConf.processRuleOutput(context, attrList, rule);
          
         }
    }
    /*

 * evaluate inclusion rules on this feature.

 *@param context

 * @throws MatrixException		 

 */	

    protected void evaluateIrs(Context context) throws MatrixException{
         // Inclusion rules see the selected features plus the context object node.
         Vector selectedFeatures = _pConf.getSelectedFeatures(context);
         // Inclusion Rule evaluated node will be in the output. Node will be added to selected nodes
         selectedFeatures.add(_pConf._contextObjectNode);
        for (int i = 0; i < _inclusionrulesList.size(); i++) 
        {
             Rule rule = (Rule)_inclusionrulesList.elementAt(i);
             Map attrList = rule.evaluate(context, selectedFeatures, _pConf);
             _pConf.processRuleOutput(context, attrList, rule);
          
         }
    }
    /**
     * Every entry in the inclusion list must be an InclusionRule instance, or the cast throws
     * ClassCastException.
     */
    protected void evaluateIrsDBChooser(Context context) throws MatrixException{
        Vector selectedFeatures = _pConf.getSelectedFeatures(context);
        // Inclusion Rule evaluated node will be in the output. Node will be added to selected nodes
        selectedFeatures.add(_pConf._contextObjectNode);
       for (int i = 0; i < _inclusionrulesList.size(); i++) 
       {
            InclusionRule rule = (InclusionRule)_inclusionrulesList.elementAt(i);
            Map attrList = rule.evaluateDBChooser(context, selectedFeatures, _pConf);
            _pConf.processRuleOutput(context, attrList, rule);
         
        }
   }
    

    /**

 * Determines whether this node can be selected during rule execution.

 */

    private boolean canSelectForRuleEval() {
        // The checks run in order: an unavailable node is refused, and a root node passes. A child
        // passes if it is already selected or its parent allows "Multiple" selection. Otherwise it
        // is refused if the parent has 30 or more sub-features, any sibling is selected, or the
        // parent has a key-in value. For example, under a single-choice parent with 5
        // sub-features, no selected sibling and an empty key-in value, the node can be selected.
        if (this.getAvailableStatus() == false) {
           return false;
        }
    

        if( _parent != null){
            if(_isSelected)
                return true;		   
            if( _parent.getSelectionType().equals("Multiple"))
                        return true;
            Vector Children = _parent.getChildren();
            if( _parent.getSubFeatureCount() >= 30 )
                return false;

            for( int i=0; i< Children.size(); i++){
                IProductConfigurationFeature config = (IProductConfigurationFeature)Children.get(i);
                boolean state = config.getSelectedState();
                if( state)
                    return false;
            }

            String s = _parent.getKeyInValue();
            if( !s.isEmpty()){
                return false;   // this is second child, so we should not try and select next. 
                // consider case where we have checkbox(invest) and we move to next and select children, so some 
                // same checkbox parent siblings gets selected
            }
        }

        return true;
    }
    /**

 * Auto select this feature during rule execution.

 * @param context

 * @param rule

 * @throws MatrixException This is reason why rule execution stopped

 */

    public boolean autoSelectForRule(Context context, Rule rule) throws MatrixException {
        // A refused node returns false and records nothing. A null rule still selects the node but
        // is not recorded.
        if( !canSelectForRuleEval()) {
            return false;		 
            }
        if(rule != null){
             _autoSelectingRules.add(rule);
        }
        this.setSelectedState(context,true, true);
        return true;
    }
    /**

 * De-select this feature during rule execution.

 * @param context

 * @param rule

 * @throws MatrixException This is reason why rule execution stopped

 */

    public boolean deSelectForRule(Context context, Rule rule) throws MatrixException {
        // Returns false without changing any state.
        return false;
    }


    /*

 * @param rule

 */		

    public void addConflict( Rule rule){
        // Rules are matched by id without regard to case, so a rule with id "r1" is skipped when
        // "R1" is already listed. The option is registered on the rule only when the rule is newly
        // added.
        if( this._ConflictingRules.isEmpty()){
         this._ConflictingRules.add(rule);
             rule.addConflictingOption(this._Id);
        }
        else{
         boolean alreadyPresent = false;
         for (int k =0; k<_ConflictingRules.size(); k++) 
          {
             Rule aRule =(Rule)(_ConflictingRules.get(k));
             if( aRule.getRuleId().equalsIgnoreCase(rule.getRuleId())){
                 alreadyPresent = true;
                 break;
             }
          }
         if( !alreadyPresent){
             this._ConflictingRules.add(rule);
             rule.addConflictingOption(this._Id);
         }
        }
    }

    /**
     * The rule is told to drop this option even when it was not in the list.
     */
    public void removeConflict( Rule rule){
        if(_ConflictingRules.contains(rule))
            _ConflictingRules.remove(rule);
        rule.removeConflictingOption(this._Id);
        
    }

    /**
     * Returns the field itself, so clearRuleConflicts and later additions show up in what callers
     * hold.
     */
    public Vector getConflicts(){
        return this._ConflictingRules;
    }

    public Vector getAutoSelectRules(){
        return this._autoSelectingRules;
    }

    public String getName(){
        return this._Name;
    }
    
    public String getDisplayName(){
        return this._DisplayName;
    }
    
    /**
     * @return Returns the _DisplayText.
     */
    public String getDisplayText() {
        return this._DisplayText;
    }
    
    /**
     * Varies By nodes are equal when their object ids match; every other node, including one with
     * a null relationship type, compares relationship ids.
     */
    public boolean equals(Object obj) {
    	IProductConfigurationFeature configurationFeature = (IProductConfigurationFeature)obj;
    	boolean match = false;
    	if(this._relType == null) {
    		match = this._relId.equals(configurationFeature.getRelId());
    	}
    	else if(this._relType != null && this._relType.equals(ConfigurationConstants.RELATIONSHIP_VARIES_BY)) {
    		match = this._Id.equals(configurationFeature.getId());
    	}
    	else {
    		match = this._relId.equals(configurationFeature.getRelId());
    	}
        return match;
    }
    
    public int hashCode() {
        // Uses the digits after the last dot of _Id: "1.2.3.4567" hashes to 4567. An id without a
        // dot is parsed whole.
        int lastIndexOfDot = this._Id.lastIndexOf(".");
        String hash = this._Id.substring(lastIndexOfDot+1, this._Id.length());
        return Integer.parseInt(hash);
    }
    
    
    public boolean checkRequiredSelectionsDone(Context context, IProductConfigurationFeature parent[], StringList validskippedList) throws FrameworkException{
    	// No required-selection check is made here; the result is always true.
    	return true;
    }
    
    /****
	 * @param context - The ematrix context object
	 *  Setting Initial SELECTED state depending upon attribute | DefaultSelection|
	 */
	private void setInitialSelectedState(Context context){
		// Applies only to nodes selected by default. The suffix is the localized default-selection
		// label in the session language, and it is left empty if the lookup fails.
		if(_IsSelectedByDefault){
			_isSelected = true;
			try {
	             _suffix = EnoviaResourceBundle.getProperty(context,
	            		 						"Configuration",
	                                            "emxProduct.ProductConfigurator.DefaultSelection", 
	                                            context.getSession().getLanguage());
			}
			catch(Exception ex){
				_suffix = "";
			}		
		}
	}
	
	/**
	 * Getting the Sub Feature Count of a feature.
	 */
	public int getSubFeatureCount(){
		return _iSubFeatureCount;
	}
	
	public String getLevel() {
		return _level;
	}
	
	public void setLevel(String str){
		_level = str;
	}
	
	public void clearRuleConflicts() {
		// Unlike removeConflict, the rules are not told to drop this option.
		_ConflictingRules.clear();
	}
	
	
	/**
	 * This is the only writer of _relPid.
	 */
	public void setRelPid(String newId){
		_relPid = newId;
	}
	
	/**
	 * Gets the revision of the feature
	 */
	public String getRevision(){
		return _Revision;
	}
	
	public String getMarketingName(){
		return _MarketingName;
	}
}
