package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.productline.ProductLineCommon;
import com.calnera.jdom.Element;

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
 * Logical feature node in the product configuration tree. It keeps its rules in separate lists by
 * type, plus the rules that auto-selected or deselected it. Quantity and key-in values do not
 * apply to it.
 */
class PrdCfgLogicalFeatureHolder implements IProductConfigurationFeature
{
	private String _DisplayText;
	private String _DisplayName;
	private IProductConfigurationFeature _parent;
	private boolean _isSelected = true;
	private Vector _Children = new Vector();
	private String _Name;
	private String _Id;
	private String _relId;
	private String _pid;
	private String _relPid;
	private ProductConfiguration _pConf;
	private String _LogicalSelectionType;
	Vector _BCRList = new Vector();

	Vector _MPRList = new Vector();

	Vector _fixedResourceList = new Vector();

	Vector  _ConflictingRules = new Vector();

	private String _level;

	protected boolean _isAvailable = true;
	
	Vector _inclusionrulesList = new Vector();
	
	Vector autoSelectRules = new Vector(); //List of rules auto-selecting the feature. 
	
	Vector deSelectRules = new Vector();

	static final String DEFAULT_LEVEL = "1";
	private String _Revision;
	private String _MarketingName; 
	
	public PrdCfgLogicalFeatureHolder(ProductConfiguration prdConf)
	{
		_pConf = prdConf;
	}

	public  String getIdForRules(){

		return "";
	}



	/**
	 * Adds childFeat once and makes this its parent. Returns false for null or for a child already
	 * present. The child is added before setParent runs, so setParent finds it present and does
	 * not call addChild again.
	 */
	public  boolean addChild(IProductConfigurationFeature childFeat){
		if((childFeat!=null) && (! _Children.contains(childFeat)))
		{

			_Children.add(childFeat);
			if(childFeat.getParent() != this)
				childFeat.setParent(this);
			return true;
		}
		else
		{
			return false;
		}

	}

	public  boolean getAvailableStatus(){

		return _isAvailable;
	}

	
	public  IProductConfigurationFeature getChild(String childId){
		IProductConfigurationFeature childfeat = null;
		if(_Children==null || _Children.isEmpty())
			return null;
		for(int i=0; i<_Children.size(); i++)
		{
			childfeat = (IProductConfigurationFeature)_Children.elementAt(i);
			if(childfeat.getId().equals(childId)){
				return childfeat;
			}
		}
		return null;
	}

	
	public  int getChildCount(){

		return _Children.size();
	}

	
	/**
	 * Returns a new Vector, so callers can remove entries (as addRule does) without changing this
	 * feature's children.
	 */
	public  Vector getChildren(){
		Vector ret = new Vector();
		ret.addAll(_Children);
		return ret;
	}

	
	public  IProductConfigurationFeature getParent(){

		return _parent;
	}

	
	/**
	 * A feature counts as selected only when every ancestor up the parent chain is selected as
	 * well.
	 */
	public  boolean getSelectedState() {

		if(_parent != null) {
			if(!_parent.getSelectedState()) {
				return false;
			}
		}
		return _isSelected;
	}
	/*
	 * Function that returns the XML element to be used to construct the infoXML.
	 *  If this feature has conflicts, a <Conflict> element with the ID, PHYSICALID and
	 *  Sequence_Number elements and the parent's relationship id is returned.
	 *  If this feature does not have any conflict, the function is invoked on the children
	 *  and the first non-null XML found is returned.
	 *  @param
	 *  <br>contextObject = Context in which the application is run
	 *  @return
	 *  <br>Element = Feature <Conflict> element for inclusion into XML
	 *  @exception Exception
	 *
	 */
	
	public  Element getXML(Context context)throws Exception{
		Element Conflict = null;
		Element FeatureElement = null;
		FeatureElement = new Element("Conflict");         // Creating the XML conflict element

		// With no conflicts here, the first conflict found depth-first among the children is
		// returned. Null means no conflict in the whole subtree.
		if(_ConflictingRules.size()==0)
		{
			for(int i=0; i<_Children.size(); i++ )
			{
				Conflict = ((IProductConfigurationFeature)_Children.elementAt(i)).getXML(context);
				if(Conflict!=null)
					return Conflict;
			}
			return null;
		}

		//construct the XML for the existing feature

		Element relIdElmnt = new Element("ID");
		relIdElmnt.addContent(_relId);
		Element pIdElmnt = new Element("PHYSICALID");
		pIdElmnt.addContent(_pid);
		Element seqElmnt = new Element("Sequence_Number");
		seqElmnt.addContent(Integer.toString(Integer.MAX_VALUE));

		// Get the parent ID
		String parentRelId = "";

		if(_parent!=null)
			parentRelId = _parent.getRelId();

		Element parentElement = new Element("PARENT_ID");
		parentElement.addContent(parentRelId);

		FeatureElement.addContent(relIdElmnt);
		FeatureElement.addContent(pIdElmnt);         // Create the different elements and add them to that XML and store in the class
		FeatureElement.addContent(seqElmnt);
		FeatureElement.addContent(parentElement);

		return FeatureElement;
	}

	
	public  void populate(Context context,Map objectData) {
		// A null map leaves every field unset.
		if(objectData != null) {
			_Name = (String)objectData.get("name");
			_Id = (String)objectData.get("id");
			// The physical id is kept with a "B" prefix, so "X1" is stored as "B X1" without the
			// space. A missing physicalid becomes "Bnull" through string concatenation.
			_pid = "B" + (String)objectData.get("physicalid");
			_relId = (String)objectData.get("id[connection]");
			_DisplayName = (String)objectData.get(ConfigurationConstants.ATTRIBUTE_DISPLAY_NAME);
			_DisplayText = (String)objectData.get(ConfigurationConstants.ATTRIBUTE_DISPLAY_TEXT);
			_level = (String)objectData.get("level");
			// The selection type is always "Multiple", whatever the map holds.
			_LogicalSelectionType = "Multiple";
			_Revision = (String)objectData.get("revision");
			_MarketingName = (String)objectData.get(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME);
		}
	}

	/**
	 * Sets both the availability and the selection of the feature to the given value,
	 * without evaluating any rules.
	 *
	 */
	
	public  void setAvailableStatus(boolean value, Rule rule)
{
	
	_isAvailable = value;
	_isSelected = value;
}


	
	/**
	 * An unchanged value does nothing. _isSelected is updated before the rules run, so a nested
	 * call with the same value returns at once. Both modes require evaluateRules(). Interactive
	 * mode evaluates inclusion, compatibility, fixed resource, then marketing preference rules;
	 * other modes evaluate only marketing preferences.
	 */
	public void setSelectedState(Context context,boolean value, boolean isParentSelection)throws MatrixException {
		if(_isSelected!= value) {
			_isSelected = value;

			if(_pConf.isInteractiveMode()){
				if(_pConf.evaluateRules()){
					evaluateIrs(context);
					evaluateBCR(context);
					evaluateFixedResource(context);
					evaluateMPR(context);
				 }
				}else{
					if(_pConf.evaluateRules())
						evaluateMPR(context);
				}
		}
	}

	
	public void setSelectedStateDBChooser(Context context,boolean value, boolean isParentSelection)throws MatrixException {
	}

	
	public  String toString(){
		String str = _Name+"-------------------Children--------------------------------";
		for(int i=0; i<_Children.size(); i++)
		{
			str+="\n"+(IProductConfigurationFeature)_Children.get(i)+"\n";
		}
		str+="-------------------Children--------------------------------";
		return str;
	}

	
	public  boolean containsChild(IProductConfigurationFeature child ){
		return _Children.contains(child);
	}

	
	/**
	 * Links both ways by adding this to the parent's children if missing. Passing null leaves the
	 * old parent's children list unchanged.
	 */
	public void setParent(IProductConfigurationFeature parent){
		this._parent=parent;
		if(_parent!= null && !_parent.containsChild(this))
			_parent.addChild(this);
	}

	
	/**
	 * Creates a Selected Options connection between the object built from _relId and the
	 * configuration, and returns the new connection id.
	 */
	public String persist(Context context, ProductConfiguration parent)throws Exception
	{
		ProductLineCommon proLnCommon = new ProductLineCommon(_relId);
		String logicalFeatureRelID = proLnCommon.connectObject(context,
									new RelationshipType(ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS),
									parent.getId(context),
									true);
		return logicalFeatureRelID;
	}

	
	public  String getType(){
		return ConfigurationConstants.TYPE_LOGICAL_FEATURE;
	}

	// Quantity is not used for logical features, so this returns 0
    
	public  double getOrderedQuantity(){
		return 0;
	}

	// Quantity is not used for logical features
    
	public  void setOrderedQuantity(Context context, double qty){
		// Quantity not used for Logical Items
	}

	
	public  void applyEdits(Context context, ProductConfiguration configuration ,String inRemovedRootNodes) throws FrameworkException{
		return;
	}

	
	public  String getId()
	{
		return _Id;
	}

	
	public  String getRelId()
	{
		return _relId;
	}

	
	public  String getPid()
	{
		return _pid;
	}

	
	public  String getRelPid() {
		return _relPid;
	}

	
	public  String getSelectionType()
	{
		return _LogicalSelectionType;
	}

	/**
	 * method to get the feature expression's value that has been keyed in by the user.
	 * For logicalfeature it is empty
	 * @return String
	 */
	
	public  String getKeyInValue(){
		return "";
	}

	/**
	 * method to set the feature expression's value that has been keyed in by the user.
	 * It is not applicable for logicalfeature
	 * @param context Context
	 * @param keyInValue the keyed in value
	 */
	
	public  void setKeyInValue(Context context, String keyInValue)
	{
		return;
	}

	
	/**
	 * Deselects depth-first. Only selected children are deselected and descended into, so anything
	 * below an unselected child keeps its state. Each deselection may run rule evaluation.
	 */
	public  void clearChildSelections(Context context) throws MatrixException
	{
		for(int i=0; i<_Children.size(); i++)
		{
			IProductConfigurationFeature olf = (IProductConfigurationFeature)_Children.elementAt(i);

			if(olf!=null && olf.getSelectedState())
			{
				olf.setSelectedState(context, false, false);
				olf.clearChildSelections(context);
			}
		}
	}

	
	public  IProductConfigurationFeature loadChild(Context context, String id){

		return null;
	}

	/** Adds the rule to the list matching its type: inclusion rule, boolean compatibility rule,
	 * marketing preference or fixed resource rule.
	 * A marketing preference is also added to all sibling features.
	 */
	
	public  void addRule(Rule ruleDefinition){
		
		if(ruleDefinition.getRuleType().equals("InclusionRule")){

			if((ruleDefinition!=null) && (!_inclusionrulesList.contains(ruleDefinition))){
				_inclusionrulesList.add(ruleDefinition);
			}
		}else if(ruleDefinition.getRuleType().equals("BooleanCompatibilityRule")){

			if((ruleDefinition!=null) && (!_BCRList.contains(ruleDefinition))){
				_BCRList.add(ruleDefinition);
			}
		}else if(ruleDefinition.getRuleType().equals("MarketingPreference")){

			if((ruleDefinition!=null) && (!_MPRList.contains(ruleDefinition))){
				_MPRList.add(ruleDefinition);

				// Marketing preferences are also given to every sibling. This feature is removed
				// from the copied list. When a sibling passes the rule on, this feature already
				// holds it, so the contains check ends the recursion. Rule types not listed here
				// are ignored.
				if(_parent!=null){
					Vector childVec = _parent.getChildren();
					childVec.remove(this);
					for(int i=0; i<childVec.size(); i++){
						((IProductConfigurationFeature)childVec.elementAt(i)).addRule(ruleDefinition);
					}
				}
			}
		}else if(ruleDefinition.getRuleType().equals("FixedResourceRule")){

			if((ruleDefinition!=null) && (!_fixedResourceList.contains(ruleDefinition))){
				_fixedResourceList.add(ruleDefinition);
			}
		}
	}
	
	/**
	 * Inclusion rules are evaluated against the selected features plus the configuration's context
	 * object node.
	 */
	void evaluateIrs(Context context) throws MatrixException {
		Vector activeFeatVec = _pConf.getSelectedFeatures(context);
		activeFeatVec.add(_pConf._contextObjectNode);
		for(int i= 0 ; i< _inclusionrulesList.size(); i++){
			Rule ruleDef = (Rule)_inclusionrulesList.elementAt(i);
			Map ruleOutputMap = ruleDef.evaluate(context, activeFeatVec, _pConf);
			_pConf.processRuleOutput(context, ruleOutputMap, ruleDef);
		}
	}

	void evaluateBCR(Context context) throws MatrixException {
		Vector activeFeatVec = _pConf.getSelectedFeatures(context);
		activeFeatVec.add(_pConf._contextObjectNode);
		for (int i=0; i<_BCRList.size(); i++)
		{
			Rule ruleDef = (Rule)_BCRList.elementAt(i);
				Map ruleOutputMap = ruleDef.evaluate(context, activeFeatVec, _pConf);
				_pConf.processRuleOutput(context, ruleOutputMap, ruleDef);
		}
	}

	void evaluateMPR(Context context)throws MatrixException
	{
		Vector activeFeatVec = _pConf.getSelectedFeatures(context);
		activeFeatVec.add(_pConf._contextObjectNode);

		for (int i=0; i<_MPRList.size(); i++)
		{
			Rule ruleDef = (Rule)_MPRList.elementAt(i);
				Map ruleOutputMap = ruleDef.evaluate(context,activeFeatVec,_pConf);
				_pConf.processRuleOutput(context, ruleOutputMap,ruleDef);
		}
	}

	/**
	 * Method to evaluate the fixed resource rules of the feature.
	 *
	 */
	void evaluateFixedResource(Context context) throws MatrixException {
		// Unlike the other evaluations, the context object node is not added here.
		Vector activeFeatVec = _pConf.getSelectedFeatures(context);
		for (int i=0; i<_fixedResourceList.size(); i++)
		{
			Rule ruleDef = (Rule)_fixedResourceList.elementAt(i);
			Map ruleOutputMap = ruleDef.evaluate(context, activeFeatVec , _pConf);
			_pConf.processRuleOutput(context, ruleOutputMap, ruleDef);
		}

	}

	/**
	 * Auto-selects this feature and its children for the given rule,
	 * unless the feature has been deselected by any other rule.
	 * @param ruleDef Rule
	 * @return boolean
	 * @exception MatrixException
	 */
	
	public boolean autoSelectForRule(Context context, Rule ruleDef) throws MatrixException {

		// Any recorded deselecting rule other than ruleDef blocks auto-selection, and false is
		// returned. A deselect recorded by ruleDef itself is replaced by this auto-select.
		// Children are auto-selected recursively; their results are ignored.
		boolean isConflicting = false;
		for(int i=0;i<deSelectRules.size();i++){
			if(((Rule)deSelectRules.elementAt(i))!=ruleDef){
				isConflicting = true;
				break;
			}
		}
		if(isConflicting==false){
			deSelectRules.remove(ruleDef);
			if(!autoSelectRules.contains(ruleDef))
				autoSelectRules.add(ruleDef);
			setSelectedState(context, true,false);
			for(int i=0; i<_Children.size(); i++){
				((IProductConfigurationFeature)_Children.get(i)).autoSelectForRule(context,ruleDef);
			}
			return true;
		}else{
			return false;
		}
	}

	/**
	 * Deselects this feature and its children for the given rule. Other auto-selecting
	 * rules that are not inclusion rules are recorded as conflicts.
	 * @param ruleDef Rule
	 * @return boolean
	 * @exception MatrixException
	 */
	
	public boolean deSelectForRule(Context context, Rule ruleDef) throws MatrixException {


		// Before ruleDef moves from the auto-select list to the deselect list, every other
		// auto-selecting rule that is not an inclusion rule is recorded as a conflict. Always
		// returns true, and children are deselected the same way.
		for(int i=0;i<autoSelectRules.size();i++){
			if(((Rule)autoSelectRules.elementAt(i))!=ruleDef){
				if(((Rule)autoSelectRules.elementAt(i)).getRuleType().equals("InclusionRule")){
				}else{
					addConflict((Rule)autoSelectRules.elementAt(i));
				}
			}
		}
		autoSelectRules.remove(ruleDef);
		if(!deSelectRules.contains(ruleDef))
				deSelectRules.add(ruleDef);
		setSelectedState(context,false, false);
		for(int i=0; i<_Children.size(); i++){
				((IProductConfigurationFeature)_Children.get(i)).deSelectForRule(context, ruleDef);
		}
		return true;
	}

	
	/**
	 * The conflict is recorded on both sides: in this feature's list without duplicates, and on
	 * the rule under _Id.
	 */
	public void addConflict(Rule ruleExpression){
		if(!_ConflictingRules.contains(ruleExpression))
			_ConflictingRules.add(ruleExpression);
		ruleExpression.addConflictingOption(_Id);
	}

	
	public void removeConflict(Rule ruleExpression){
		_ConflictingRules.remove(ruleExpression);
		ruleExpression.removeConflictingOption(_Id);

	}


	
	/**
	 * Returns the live list, so changes made by the caller affect this feature.
	 */
	public Vector getConflicts(){
		return _ConflictingRules;
	}

	/**
	 * Method returns the name of the Feature irrespective of Selection Criteria
	 * @return String - Name of the Feature
	 *
	 */
	
	public String getName()
	{
		return _Name;
	}

	/**
	 * Method returns the display name of the Feature irrespective of Selection Criteria
	 * @return String - Display Name of the Feature
	 *
	 */
	
	public String getDisplayName()
	{
		return _DisplayName;
	}

	/**
	 * Method returns the display text of the Feature irrespective of Selection Criteria
	 * @return String - Display Text of the Feature
	 *
	 */
	
	public String getDisplayText()
	{
		return _DisplayText;
	}

	/* Method populates Inclusion rules of the Feature, marks features excluded by exclusion rules
	 * as unavailable, and returns the newly created rules
	 */
	
	public Vector populateInclusionRules(Context context) throws Exception {
		Vector inclRuleVec = new Vector();
		String output = MqlUtil.mqlCommand(context,
											"print bus $1 select $2 dump $3",
											new String[] { _Id,"to["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"|from.type=='"+ConfigurationConstants.TYPE_INCLUSION_RULE+"'].from.id","|" }
											)
						+ "|"
						+ MqlUtil.mqlCommand(context,
											"print connection $1 select $2 dump $3",
											new String[] { _relId,"tomid["+ConfigurationConstants.RELATIONSHIP_LEFT_EXPRESSION+"|from.type=='"+ConfigurationConstants.TYPE_INCLUSION_RULE+"'].from.id","|" }
											);

		for (StringTokenizer tokens = new StringTokenizer(output, "|"); tokens.hasMoreTokens();) {
				String ruleId = tokens.nextToken();
				Rule inclusionRule = this._pConf.getRule(ruleId,ConfigurationConstants.TYPE_INCLUSION_RULE);
				if(inclusionRule == null){
					Map ruleMap = new HashMap();
					ruleMap.put("id",ruleId);

					DomainObject domRule = DomainObject.newInstance(context,ruleId);
					domRule.open(context);
					String ruleName = domRule.getName();

					ruleMap.put("type",ConfigurationConstants.TYPE_INCLUSION_RULE);
					ruleMap.put("name",ruleName);
					inclusionRule = RuleFactory.createNewRule(ruleMap);

					// Populate Rule expressions
					inclusionRule.populateRuleExpressions(context);
					inclRuleVec.add(inclusionRule);
				}

				Vector expressionIds = inclusionRule.getExpressionIds(context);

			if(expressionIds.size() == 1 && inclusionRule.isExclusionRule(context)){
				String optName = (String)expressionIds.elementAt(0);
				List featList = _pConf.getFeature(optName);
				if(featList != null){
					for(int i=0; i<featList.size(); i++){
						((IProductConfigurationFeature)featList.get(i)).setAvailableStatus(false,inclusionRule);
					}
				}
			}else{
				for(int i=0; i<expressionIds.size(); i++){
					String optName = (String)expressionIds.elementAt(i);
					List featList = _pConf.getFeature(optName);
					if(featList != null){
						for(int j=0; j<featList.size(); j++){
							((IProductConfigurationFeature)featList.get(j)).addRule(inclusionRule);
						}
					}
				}
			}
		}
		return inclRuleVec;
	}

	/**
	 * Equality is by connection id, so one object reached through two connections counts as two
	 * features.
	 */
	public boolean equals(Object obj){
		IProductConfigurationFeature feat = (IProductConfigurationFeature)obj;
		return _relId.equals(feat.getRelId());
	}

	public int hashCode(){
		int id = 0;
		int index = _Id.lastIndexOf(".");

		id = Integer.parseInt(_Id.substring(index+1,_Id.length()));
		return id;
	}

	
	public boolean checkRequiredSelectionsDone(Context context, IProductConfigurationFeature[] selectedOption,StringList currentSelections)  throws FrameworkException {
		return true;
	}

	
	public String getConfigurationSelectionCriteria() throws FrameworkException {
		return "";
	}

	
	public boolean getAutoSelectedStatus() throws FrameworkException {
		return false;
	}

	
	public String getKeyInType() {
		return "";
	}


	public Vector getAutoSelectRules() {
		return new Vector();
	}

	
	public int getSubFeatureCount(){
		return 0;
	}

	
	public String getEffectivityStatus() {
		
		return "True";
	}

	
	public String getLevel() {
		return _level;
	}	
	
	public String getRevision(){
		return _Revision;
	}    
	
	public String getMarketingName(){
		return _MarketingName;
	}	   
	
	/**
	 * maxLevel 0 means no level limit; otherwise the level must be from 1 to maxLevel. A missing
	 * level defaults to "1", and a child without a level gets its parent's level plus one, stored
	 * back. Children with sub-features recurse, and leaf children are collected here. Entries
	 * require a selected state and a relId contained in selectedFeatures. Example: under a level 2
	 * parent, an unlevelled child gets "3" and is skipped when maxLevel is 2.
	 */
	public  void getSelectedFeaturesForSB(Context context, List selectedFeatures, List ret, int maxLevel) {
		Vector children = this.getChildren();
		String level = this.getLevel();
		if(level == null){
			level = DEFAULT_LEVEL;
			this.setLevel(level);
		}
		if(maxLevel == 0 || (Integer.parseInt(level) > 0 && Integer.parseInt(level) <= maxLevel)){
			if(this.getSelectedState()){
				if(selectedFeatures.contains(this.getRelId())){
					Map info = new HashMap();
					info.put("id", this.getId());
					info.put("id[connection]", this.getRelId());
					info.put(EffectivityFramework.STR_EFFECTIVITY_VALID, this.getEffectivityStatus());
					info.put("level", level);
					info.put("name", this.getName());
					info.put("revision", this.getRevision());
					info.put(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME, this.getDisplayName());                    
					info.put(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME, this.getMarketingName());
					ret.add(info);
				}				
			}
		}
		for(IProductConfigurationFeature feat:(Vector<IProductConfigurationFeature>)children){
			String childLvl = feat.getLevel();
			if(childLvl == null){
				childLvl = String.valueOf(Integer.parseInt(level)+1);
				feat.setLevel(childLvl);
			}
			Vector subFeatures = feat.getChildren();
			if(subFeatures != null && subFeatures.size() > 0) {
				feat.getSelectedFeaturesForSB(context, selectedFeatures, ret, maxLevel);
			}else{
				if( (maxLevel == 0) || (Integer.parseInt(childLvl) > 0 && Integer.parseInt(childLvl) <= maxLevel)){
					if(feat.getSelectedState() && selectedFeatures.contains(feat.getRelId())){
						Map info = new HashMap();
						info.put("id", feat.getId());
						info.put("id[connection]", feat.getRelId());
						info.put(EffectivityFramework.STR_EFFECTIVITY_VALID, feat.getEffectivityStatus());
						info.put("level", childLvl);
						info.put("name", feat.getName());
						info.put("revision", feat.getRevision());
						info.put(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME, feat.getDisplayName());   
						info.put(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME, feat.getMarketingName());                        
						ret.add(info);
					}
				}
			}
		}
		return;
	}
	
	public void setLevel(String level){
		_level = level;
	}	
	
	public void selectFeature(boolean select){
		_isSelected = select;
	}	
	
	public void clearRuleConflicts(){
		_ConflictingRules.clear();
	}	
	
	

public void setRelPid(String relPid) {
	this._relPid = relPid;
}
}
