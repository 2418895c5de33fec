/*
 * Models one feature node in a product configuration tree. The node holds child features, a key-in
 * type and value, and a selection type and criteria read from an attribute map. Its selected state
 * is its own flag or true when any child is selected. Selection and key-in changes cascade through
 * siblings, the parent and children, then run rule evaluation on the shared ProductConfiguration
 * depending on its mode and rules flag. Other methods lazily load a child from the database under
 * an effectivity filter, serialize the subtree to XML, check required selections recursively, and
 * write the key-in value onto the feature's relationship.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.apps.productline.ProductLineConstants;
import com.calnera.jdom.Element;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

/**
 * Fields such as _pid, _Id, _relId, _Type, _isSelected, _parent and _ConflictingRules are not
 * declared here, so they come from PrdCfgConfigurationFeaturesAdaptor.
 */
class PrdCfgConfigurationFeatureHolder extends PrdCfgConfigurationFeaturesAdaptor{

	/**
	 * Ordered child features; iteration order drives XML output, validation and the collection of
	 * selected nodes.
	 */
	private Vector _Children = new Vector();
	/**
	 * An empty string means no key-in; setKeyInValue selects this feature whenever a non-empty
	 * value is stored.
	 */
	private String _keyInValue ="";
	/**
	 * These defaults hold only until populate, which overwrites selection type and key-in type
	 * with whatever the map holds, null included, while criteria falls back to "Must".
	 */
	private String _ConfigurationSelectionType ="Single";
	private String _keyInType = "Blank";
	private String _ConfgiurationSelectionCriteria = "Must";
	private final String BLANK_SPACE = " ";
    private boolean _isAutoSelected = false;
    Map _conflictsMap = new HashMap();
	
	/**
	 * The configuration is kept in _pConf as well, because selection changes read its interactive
	 * mode and rules flag from there.
	 */
	public PrdCfgConfigurationFeatureHolder(ProductConfiguration config) {
		super(config);
		_pConf =config;
	}

	/**
	 * This value is written as PHYSICALID in getXML.
	 */
	public String getIdForRules(){
	    return _pid;
    }

	/**
	 * Stops at the first selected child, and a child may itself be a holder, so the check reaches
	 * down the whole subtree. Example: own flag false and the second of three children selected
	 * gives true after two iterations.
	 */
	public boolean getSelectedState() {
		boolean isSelected = false ;
		for(int i=0;i<_Children.size(); i++) {
			boolean isChildSelected=false;
			isChildSelected = ((IProductConfigurationFeature)_Children.get(i)).getSelectedState();
			if(isChildSelected){
				isSelected = true;
				break;
			}
		}
		if(!isSelected){
			isSelected = _isSelected;
		}
		return isSelected;
	}
	/* (non-Javadoc)
     * @see com.calnera.apps.configuration.IProductConfigurationFeature#getAutoSelectedStatus()
     */
	
	public boolean getAutoSelectedStatus(){
	    return _isAutoSelected;
    }
	
	
	/**
	 * Returns false for null or for a child already present, with Vector.contains comparing by
	 * equals. Otherwise the child is appended and re-parented to this node only if its parent
	 * differs.
	 */
	public boolean addChild(IProductConfigurationFeature childFeature) {
		
		if(childFeature != null){
			if(!_Children.contains(childFeature)){
				_Children.add(childFeature);
				if(childFeature.getParent() != this){
					childFeature.setParent(this);
				}
				return true;
			}
	        
		}
		return false;
		
	}

	/**
	 * Linear search by id; returns null when nothing matches or the list is empty.
	 */
	public IProductConfigurationFeature getChild(String childId) {
		if(_Children != null && !_Children.isEmpty()){
			for(int i=0; i<_Children.size();i++){
			    IProductConfigurationFeature feature = (IProductConfigurationFeature)_Children.elementAt(i);
				if(feature.getId().equals(childId))
					return feature;
			}
		}
		return null;
	}

	
	public boolean containsChild(IProductConfigurationFeature child) {
		
		return _Children.contains(child);
	}

	/**
	 * Returns a fresh Vector holding the same child objects, so adding to or removing from the
	 * result leaves _Children unchanged.
	 */
	public Vector getChildren() {
		Vector result = new Vector();
		result.addAll(_Children);
		return result;
	}
	
	public int getChildCount(){
		return _Children.size();
	}

	public String getConfigurationSelectionCriteria() {
		return _ConfgiurationSelectionCriteria;
	}

	/**
	 * Appends each child's text followed by ", ", so two children A and B give the parent's text
	 * plus "( A, B, )".
	 */
	public String toString()	{
				
		String returnString = "";
		returnString = super.toString() +"( ";
		for(int i=0; i< _Children.size();i++){
			returnString = returnString + (IProductConfigurationFeature)_Children.get(i)+", " ;
		}
		returnString = returnString+")";
		return returnString;
	}

	/**
	 * Keys have the form "attribute[<name>]". Only the criteria gets a fallback; a missing
	 * selection type or key-in type becomes null.
	 */
	public void populate(Context context, Map baseMap){
	    		super.populate(context, baseMap);
	    		_ConfigurationSelectionType = (String) baseMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_TYPE+"]");
	    		_keyInType = (String)baseMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE+"]");
	    		_ConfgiurationSelectionCriteria = (String)baseMap.get("attribute["+ConfigurationConstants.ATTRIBUTE_CONFIGURATION_SELECTION_CRITERIA+"]");
	    		if(_ConfgiurationSelectionCriteria == null)
	    		{
	    			_ConfgiurationSelectionCriteria = "Must";
	    		}
	}

	/**
	 * The relationship id from the superclass is reused to store the current key-in value on that
	 * relationship, and the same id is returned.
	 */
	public String persist(Context context,ProductConfiguration config) throws Exception{
	    		String  relId  = super.persist(context,config);
	    		DomainRelationship relationship = new DomainRelationship(relId);
	    		relationship.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE , _keyInValue);
	    		return relId;
	}


	public String getType(){
	    		return _Type;
	    	}


	/**
	 * Child elements are added in a fixed order, then each child's own XML is appended. This means
	 * nested features appear as nested PARENT_NODE elements.
	 */
	public Element getXML(Context context) throws Exception{
	
	
	        Element parentNode = new Element("PARENT_NODE");
			Element sonNode = new Element("ID");
			sonNode.addContent(_relId);
			
			Element Objectid = new Element("OBJECTID");
			Objectid.addContent(_Id);
			
			Element physicalid = new Element("PHYSICALID");
			physicalid.addContent(getIdForRules());
			
			Element sonNode2 = new Element("Name");
			// Example: display name "Color", revision "1" and suffix "x" give "Color 1 x"; an
			// empty suffix gives "Color 1".
			if("".equals(_suffix))
				sonNode2.addContent(_DisplayName +" "+_Revision);
			else
				sonNode2.addContent(_DisplayName +" "+_Revision+" "+_suffix);
			
			Element sonNode5 = new Element("Sequence_Number");
			sonNode5.addContent(Integer.toString(_iSeqOrder));
			
			Element availability = new Element("Availability");
			availability.addContent(Boolean.toString(_isAvailable));
			
			Element selectionStatus = new Element("Selected_State");
			selectionStatus.addContent(Boolean.toString(getSelectedState()));
	
			Element eleConSelectionType = new Element("Selection_Type");
			eleConSelectionType.addContent(_ConfigurationSelectionType);

			Element eleConfgiurationSelectionCriteria = new Element("Selection_Criteria");
			eleConfgiurationSelectionCriteria.addContent(_ConfgiurationSelectionCriteria);
				
			Element eleMinQuantity = new Element("Minimum_Quantity");
			eleMinQuantity.addContent(Double.toString(_iMinQuantity));
			
			Element eleMaxQuantity = new Element("Maximum_Quantity");
			eleMaxQuantity.addContent(Double.toString(_iMaxQuantity));
				
			Element eleSubFeatureCount = new Element("SubFeature_Count");
			eleSubFeatureCount.addContent(Integer.toString(_iSubFeatureCount));
			
			Element KeyInType = new Element("KeyIn_Type");
			KeyInType.addContent(_keyInType);

			Element keyInValue = new Element("KeyIn_Value");
			keyInValue.addContent(_keyInValue);
			
			Element conflict = new Element("Conflict");
			
	        // Conflict is true when at least one conflicting rule is recorded.
	        boolean conflictStatus  = _ConflictingRules.size()>0 ? true:false;
	        
	        conflict.addContent(Boolean.toString(conflictStatus));
	        
	        
	        
	        Element changed = new Element("Changed");
	        
	        boolean changeStatus  = false;
	        
	        // A Blank key-in type holding any non-empty value counts as changed. Other types defer
	        // to ProductConfiguration.isKeyInValueIncompatibe.
	        if("Blank".equals(_keyInType) && !"".equals(_keyInValue))
	        	changeStatus = true;
	        else
	        	changeStatus = ProductConfiguration.isKeyInValueIncompatibe(context, _keyInType, _keyInValue);
	        changed.addContent(Boolean.toString(changeStatus));

	        parentNode.addContent(sonNode);
	        parentNode.addContent(Objectid);
	        parentNode.addContent(physicalid);
	        parentNode.addContent(sonNode2);
	        parentNode.addContent(sonNode5);
	        parentNode.addContent(eleConSelectionType);
	        parentNode.addContent(eleConfgiurationSelectionCriteria);
	        
	
			parentNode.addContent(availability);
			parentNode.addContent(selectionStatus);
			parentNode.addContent(eleMinQuantity);
			parentNode.addContent(eleMaxQuantity);
			parentNode.addContent(eleSubFeatureCount);
			parentNode.addContent(KeyInType);
			parentNode.addContent(keyInValue);
			parentNode.addContent(conflict);
			parentNode.addContent(changed);
			
	       	for(int i=0; i<_Children.size();i++){
				parentNode.addContent(((IProductConfigurationFeature)_Children.elementAt(i)).getXML(context));
			}	
			
			return parentNode;
	}


	/**
	 * A holder reports no ordered quantity of its own: the getter returns 0.0 and the setter
	 * discards its argument.
	 */
	public double getOrderedQuantity() {
		return 0.0;
	}

	public void setOrderedQuantity(Context context, double quantity) {
	}

	public void setAutoSelectedStatus(boolean value){
	    _isAutoSelected = value;
    }
	


	/* (non-Javadoc)
     * @see com.calnera.apps.configuration.IProductConfigurationFeature#getKeyInValue()
     */
	
	public String getKeyInValue() {
		return _keyInValue;
	}
	/* (non-Javadoc)
     * @see com.calnera.apps.configuration.IProductConfigurationFeature#setKeyInValue(matrix.db.Context, java.lang.String)
     */

	public void setKeyInValue(Context context, String keyInValue) throws MatrixException {
		try
		{
			_keyInValue = keyInValue;				
			
			// The sibling pass runs only for non-root nodes and compares siblings by id, so this
			// node skips itself.
			if(_parent!=null) {
				Vector vSiblingFeatures = _parent.getChildren();				
				String parentSelCriteria = _parent.getSelectionType();
				for(IProductConfigurationFeature siblingFeature :  (Vector<IProductConfigurationFeature>)vSiblingFeatures) {
					if(siblingFeature.getType().equalsIgnoreCase(ConfigurationConstants.TYPE_CONFIGURATION_FEATURE) && !siblingFeature.getId().equals(getId())) {
						String keyInValueSibling = siblingFeature.getKeyInValue();
						// Under a parent whose selection type is Single, storing a non-empty
						// key-in clears a sibling configuration feature's non-empty key-in and
						// deselects it. Example: sibling B holds "5" and this node receives "7"; B
						// ends with "" and unselected. Clearing B calls back into this method with
						// an empty value, so the cascade stops there.
						if("Single".equalsIgnoreCase(parentSelCriteria) && !keyInValueSibling.isEmpty() && !keyInValue.isEmpty()) {
							siblingFeature.setKeyInValue(context, "");
							siblingFeature.setSelectedState(context, false, false);
						}
					}
				}
			}
			// With Single selection type, a non-blank key-in deselects every child. The trim means
			// a value of only spaces leaves the children alone, yet the isEmpty check below still
			// selects this node.
			if(!_keyInValue.trim().isEmpty() && _ConfigurationSelectionType.equalsIgnoreCase("Single")){
				for(int cntr=0;cntr<_Children.size();cntr++){
					IProductConfigurationFeature feature = (IProductConfigurationFeature)_Children.get(cntr);					
					feature.setSelectedState(context, false, false);						
				}
			}
			// With Multiple selection type, each child's current state is set again with the auto
			// flag false. This reruns the child's rule evaluation without changing whether it is
			// selected.
			if(!_keyInValue.trim().isEmpty() && _ConfigurationSelectionType.equalsIgnoreCase("Multiple")){
				for(int cntr=0;cntr<_Children.size();cntr++){
					IProductConfigurationFeature feature = (IProductConfigurationFeature)_Children.get(cntr);					
					feature.setSelectedState(context, feature.getSelectedState(), false);						
				}
			}
			// Selection goes through setSelectedState so rule evaluation runs. An empty value does
			// not deselect here; only setSelectedState(false) clears.
			if(!_keyInValue.isEmpty())
				setSelectedState(context, true, false);
		}catch(Exception e)
		{
			// Failures are printed and not rethrown, so changes made before the failure remain in
			// place.
			e.printStackTrace();
		}
	}
	
	/* (non-Javadoc)
     * @see com.calnera.apps.configuration.IProductConfigurationFeature#applyEdits(matrix.db.Context, com.calnera.apps.configuration.ProductConfiguration, java.lang.String)
     */

	public void applyEdits(Context context, ProductConfiguration config, String strParentFeatureRelId) throws FrameworkException {
		String strFeatureRelId = strParentFeatureRelId;
		
		// Without a given relationship id, the id is found by matching this feature's object id
		// against the configuration's selected-options connections.
		if(strFeatureRelId == null || strFeatureRelId.isEmpty()) {

			Vector vecConnectedFeatureIds = config._connectedFeaturesIds;
			Vector vecFeatureRelIds = config._selectedOptionsRelId;

			// Cached vectors on the configuration are used only when both are present; otherwise
			// one MQL call fetches the ids and relationship ids together.
			if(vecConnectedFeatureIds == null || vecFeatureRelIds == null) {	

				// Get All selectedOptions from mPC
				String strMQLCommand  = "print bus $1 select $2 $3 dump $4";

				String directlyConnectedFeaturesSelect = "from[" + ProductLineConstants.RELATIONSHIP_SELECTED_OPTIONS + "].torel.to.id";
				String directlyConnectedFeatureRelIdsSelect = "from[" + ProductLineConstants.RELATIONSHIP_SELECTED_OPTIONS + "].id";

				// The dump separator "|" puts all values of both selects in one string, feature
				// ids first, then relationship ids.
				String strSelConnectedFeatureRel = MqlUtil.mqlCommand(context,strMQLCommand,new String[]{config.getId(context),directlyConnectedFeaturesSelect, directlyConnectedFeatureRelIdsSelect, "|"});

				StringTokenizer strTokenizer = new StringTokenizer(strSelConnectedFeatureRel, "|");

				vecConnectedFeatureIds = new Vector();
				vecFeatureRelIds = new Vector();

				int nTokenSlot = 0;
				int nTokensCount = strTokenizer.countTokens();

				// first half of the tokens are feature ids, second half the matching rel ids
				while(strTokenizer.hasMoreElements()) {
					String strToken = strTokenizer.nextToken();

					// Example: 6 tokens give a half of 3, so tokens 0 to 2 are feature ids and 3
					// to 5 are relationship ids, paired by position. With an odd count, the extra
					// token lands among the relationship ids.
					if(nTokenSlot < nTokensCount/2) {
						vecConnectedFeatureIds.add(strToken);
					}
					else {
						vecFeatureRelIds.add(strToken);
					}

					nTokenSlot++;
				}
			}

			/*
				Find the index of _Id (ObjectId) in vector of vecIds and get its mappingRel. 
				Use this rel to save its attribute
			*/
			
			strFeatureRelId = (String) vecFeatureRelIds.elementAt(vecConnectedFeatureIds.indexOf(_Id));
		}

		// On the lookup path this requires _Id to be among the connected ids; otherwise indexOf
		// returns -1 and elementAt throws before this line.
		DomainRelationship drMappingRel = new DomainRelationship(strFeatureRelId);
		drMappingRel.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_KEY_IN_VALUE , _keyInValue);
	}
	
	/* (non-Javadoc)
     * @see com.calnera.apps.configuration.IProductConfigurationFeature#setSelectedState(matrix.db.Context, boolean, boolean)
     */

	public void setSelectedState(Context context, boolean isSelected, boolean isAutoSelected) throws MatrixException {
		_isSelected = isSelected;
		_isAutoSelected = isAutoSelected;

		// Deselecting clears the key-in value. That call cannot reselect this node, because
		// setKeyInValue selects only on a non-empty value.
		if(_isSelected == false) setKeyInValue(context, "");		
		// Selecting a node whose key-in type is Blank and whose criteria is not Must drops a
		// leftover key-in. Example: criteria "May" with value "3" ends with "".
		if(_isSelected && _keyInType.equals("Blank") && !_keyInValue.equals("") && !_ConfgiurationSelectionCriteria.equalsIgnoreCase("Must")) setKeyInValue(context, "");
		
		// Rules run only when the configuration's rules flag is on. Interactive mode evaluates
		// Irs, BCR, fixed resource and then MPR in that order; otherwise only MPR runs.
		if(_pConf.isInteractiveMode()) { //PEP evaluation
			if(_pConf.evaluateRules()) {
				evaluateIrs(context);
				evaluateBCR(context);
				evaluateFixedResource(context);
				evaluateMPR(context);
			}
		} else { //STP evaluation
			if(_pConf.evaluateRules()) 
				evaluateMPR(context);
		}
	}

	/**
	 * Dereferences _parent without a check, so it needs a non-root node. Unlike setSelectedState,
	 * it does not clear this node's key-in on deselect.
	 */
	public void setSelectedStateDBChooser(Context context, boolean isSelected, boolean isAutoSelected) throws MatrixException {
        _isSelected = isSelected;
        _isAutoSelected = isAutoSelected;
        
        //clear the parent's keyin value if the parent's selection type is Single
        if(_isSelected && _parent.getSelectionType().equals("Single"))
		{
        	_parent.setKeyInValue(context, "");
		}
		else
		if(_isSelected && _parent.getKeyInType().equals("Blank") && !_parent.getKeyInValue().equals(""))//when we select an option clear the keyinvalue from the parent before evaluating MPR
		{
			_parent.setKeyInValue(context,"");
		}

		// Unlike setSelectedState, MPR is evaluated first here, followed by evaluateIrsDBChooser,
		// BCR and fixed resource.
		if(_pConf.isInteractiveMode()) { //PEP evaluation
			if(_pConf.evaluateRules()) {
				evaluateMPR(context);
				evaluateIrsDBChooser(context);
				evaluateBCR(context);
				evaluateFixedResource(context);
			}
		} else { //STP evaluation		
			if(_pConf.evaluateRules()) 
				evaluateMPR(context);
		}
    }

	/**
	 * Read by children's setKeyInValue and setSelectedStateDBChooser through _parent to decide
	 * whether sibling key-ins or the parent's key-in are cleared.
	 */
	public String getSelectionType() {
		return _ConfigurationSelectionType;
	}
	
	/**
	 * Only selected children are deselected and then recursed into. A holder counts as selected
	 * when any descendant is, so selected descendants under an unselected holder are still
	 * reached.
	 */
	public void clearChildSelections(Context context)throws MatrixException{
	    	for(int i=0;i<_Children.size();i++){		
	    		    IProductConfigurationFeature feature = (IProductConfigurationFeature)_Children.elementAt(i);
	    		    if((feature!=null) && feature.getSelectedState())
	    		    {
	    		         feature.setSelectedState(context,false,false);
	    		         feature.clearChildSelections(context);
	    		    }
	    	}
	    }
	
	public IProductConfigurationFeature loadChild(Context context, String childId)throws FrameworkException{
		try{
		  //check whether the child already exists
		  for(int i=0; i < _Children.size(); i++){
			  IProductConfigurationFeature feature  = (IProductConfigurationFeature) _Children.get(i);
			  if(childId.equals( feature.getId()) ){	  	
				  return feature;
			  }
		  }
		  
		  //if the child does not exists then find out the feature from database and create and return the feature object
		  String busWhere = "id=="+childId;
		  
		  StringList objSelects = ProductConfiguration.getObjAttributeList();
		   StringList relSelects = ProductConfiguration.getRelAttributeList();

		   StringBuffer compileEffectivityExpressionSB = new StringBuffer();
		   String startEffectivity = _pConf.getStartEffectivity();
			
		   EffectivityFramework effectivity = new EffectivityFramework();
		   // The date keyword comes from the effectivity type settings and stays empty when no
		   // "Date" entry exists.
		   Map effTypesMap = effectivity.getEffectivityTypeSettings(context);
		   String dateFilterKeyword = "";
		   String sEffectivityCompiledExpression = "";
		   if ((effTypesMap != null) && effTypesMap.containsKey("Date")) {
				HashMap dateMap = (HashMap)effTypesMap.get("Date");
				if (dateMap != null) {						
					dateFilterKeyword = (String)dateMap.get("keyword");
				}
			}
			// The filter expression takes the form "@EF_<keyword>(<date>)". Action editPC uses the
			// configuration's start effectivity when one is set, and selectedOptions uses today's
			// date. Any other action leaves the compiled filter empty.
			if("editPC".equalsIgnoreCase(_pConf.getUserAction()) && !UIUtil.isNullOrEmpty(startEffectivity)) {
				compileEffectivityExpressionSB.append("@EF_");
				compileEffectivityExpressionSB.append(dateFilterKeyword);
				compileEffectivityExpressionSB.append("(");
				compileEffectivityExpressionSB.append(startEffectivity);
				compileEffectivityExpressionSB.append(")");
				// get effectivity compile expression
				Map effMap = effectivity.getFilterCompiledBinary(context,compileEffectivityExpressionSB.toString());
				sEffectivityCompiledExpression = (String)effMap.get("compiledBinary");
			} else if("selectedOptions".equalsIgnoreCase(_pConf.getUserAction())){
				String uiFormatedDate = ConfigurationUtil.getTodaysDate(context, "input");
	            compileEffectivityExpressionSB.append("@EF_");
				compileEffectivityExpressionSB.append(dateFilterKeyword);
				compileEffectivityExpressionSB.append("(");
				compileEffectivityExpressionSB.append(uiFormatedDate);
				compileEffectivityExpressionSB.append(")");
								
				Map effMap = effectivity.getFilterCompiledBinary(context,compileEffectivityExpressionSB.toString());
				sEffectivityCompiledExpression = (String)effMap.get("compiledBinary");
			}
		   
		    // Expands one level from this feature over the configuration-structures relationship
		    // for any type, limited by the where clause and the compiled effectivity filter.
		    MapList childList = EffectivityFramework.getRelatedObjects(context, 
				   _Id, 
				   ConfigurationConstants.RELATIONSHIP_CONFIGURATION_STRUCTURES, 
				   "*", 
				   objSelects, 
				   relSelects, 
				   true,
				   true, 
				   (short)1, //recurselevels 
				   busWhere, 
				   null, 
				   (short)0, 
				   true, 
				   false, 
				   (short)1000, 
				   null, null, null, "",sEffectivityCompiledExpression /*effectivity date filter*/, (short)1,
				   true, false);
		  
		  // Only the first row is used. If the factory returns null, nothing is added and null is
		  // returned.
		  if(childList.size()>0){//contains the database object 
			  	Map baseMap = (Map) childList.get(0);
			  	IProductConfigurationFeature childFeature = ProductConfigurationFeatureFactory.create(context, baseMap, _pConf);
				if(childFeature!=null){
					childFeature.populate(context, baseMap);
					addChild(childFeature);
				}
				
				return childFeature;
		  }
		  
		}catch(Exception e){
			// Any failure, including a database error, is rethrown as a FrameworkException
			// carrying only the message.
			throw(new FrameworkException(e.getMessage()));
		}
		// Reached when the database returns no matching row.
		return null;
	}
	
	/**
	 * Returns whether this subtree has its required selections. Each incompatible key-in adds
	 * "Key-In" to crtaList, and every visited node writes itself into array[0], so after the call
	 * it holds the last node checked.
	 */
	public boolean checkRequiredSelectionsDone(Context context,IProductConfigurationFeature[] array, StringList crtaList)throws FrameworkException{
	    	// An empty property gives a limit of 0, so any non-negative sub-feature count takes
	    	// the simplified branch. A non-numeric value throws outside the try block, unwrapped.
	    	String lrString = EnoviaResourceBundle.getProperty(context,"emxProduct.ProductConfiguration.DatabaseChooserLimit");
	    	int LIMIT = 0;
	    	if(!lrString.equals(""))
	    		LIMIT = Integer.parseInt(lrString);
	    	
	    	boolean result = true;
		  try{
			  
			  Vector selectedFeatures = new Vector();
			  Vector unavailableFeatures = new Vector();
			  // A child can be counted in both lists, selected and unavailable.
			  for(int i=0;i<_Children.size();i++)
			  {
			      IProductConfigurationFeature feature = (IProductConfigurationFeature)_Children.elementAt(i);
			      if(feature.getSelectedState())
			      {
			          selectedFeatures.add(feature);
			      }
			      if(!feature.getAvailableStatus())
			      {
			          unavailableFeatures.add(feature);
			      }
			  }
			  
			  
			 // Example: limit 50 and _iSubFeatureCount 10 run the full check below; a count of 50
			 // or more uses the simplified check.
			 if(_iSubFeatureCount < LIMIT)
			 {
				 // A leaf under Must needs a non-Blank key-in type with a non-empty, compatible
				 // value. Under any other criteria, rule evaluation is switched off first, so
				 // auto-selecting the leaf fires no rules, and the flag is not restored here.
				 if(_Children.size() == 0){
		  		  // switch on the criteria
		  	       if(_ConfgiurationSelectionCriteria.equals("Must"))
		  	       {
		  	    	     if(!_keyInType.equals("Blank") && !_keyInValue.isEmpty()){
		  	    	    	 if(!ProductConfiguration.isKeyInValueIncompatibe(context, _keyInType, _keyInValue)){
		  	    	    		 result = true;
		  	    	    	 }
		  	    	    	 else {
		  	    	    		 result = false;
		  	    	    		 crtaList.add("Key-In");
		  	    	    	 }
		  				}
		  				else {
		  					result = false;
		  				}
		  	    	    array[0] = this;
		  	       }else{
		  	    	   _pConf.setEvaluateRulesFlag(false);
		  	    	   setSelectedState(context,true,false); // autoselect it as it is the terminating leaf in the structure
		  	    	   result  = true;
		  	       }
		       }
	
		  	
		  	  // nothing selected although some options are available
			  if(selectedFeatures.size() == 0 && _Children.size()  != unavailableFeatures.size()){	
		  	  
				// May passes unless the key-in is incompatible, whatever the key-in type.
				if(_ConfgiurationSelectionCriteria.equals("May")) {
					if (_pConf.isKeyInValueIncompatibe(context, _keyInType, _keyInValue))	{
						result = false;
						crtaList.add("Key-In");
					} else {
						result = true;
					}
		  			
		  		}else { // not selected and criteria is must/default
					// Any other criteria fails unless a non-Blank key-in type holds a non-empty,
					// compatible value.
					if(!_keyInType.equals("Blank") && !_keyInValue.isEmpty()){ // blank keyin type can be safely ignored										
						if(!_pConf.isKeyInValueIncompatibe(context, _keyInType, _keyInValue)){
							result = true;
						} else{
							result = false;
							crtaList.add("Key-In");
						}
		  			} else{
		  				result = false;
		  			}
		  				
		  		}
		  		
		  		
		  		array[0] = this;
		  	}
			  	
		  	else{ 
		  		// For a leaf, this keeps the earlier leaf result unless the key-in is
		  		// incompatible, which forces false.
		  		if (_pConf.isKeyInValueIncompatibe(context, _keyInType, _keyInValue))	{
					result = false;
					crtaList.add("Key-In");
				}
		  		array[0] = this;
		  	}

		  	// for each selected node recurse into it
		  	for(int i = 0;i<selectedFeatures.size();i++){
		  		 boolean _res = ((IProductConfigurationFeature)selectedFeatures.elementAt(i)).checkRequiredSelectionsDone(context, array,crtaList);
	             if(! _res)
	             {
	    	    	 result = false;
	    	    	 break;
	    	    	 
	    		 }
		  		
		  	}
			 }
			  else
			  {
					// At or above the limit, children are not recursed into. May passes outright.
					// Other criteria pass when a child is selected or the key-in check succeeds.
					if(_ConfgiurationSelectionCriteria.equals("May")){
					  result =true;
				   }else{
						if(_Children.size() == 0 || selectedFeatures.size() == 0 ){
		  				if(!_keyInType.equals("Blank") && !_keyInValue.isEmpty()){
		  					if(!ProductConfiguration.isKeyInValueIncompatibe(context, _keyInType, _keyInValue)){
		  						result = true;
		  					}
		  					else{
		  						result = false;
		  						crtaList.add("Key-In");
		  					}
						}
						else{
							result = false;
						}
		  			}
				  }
	  		    array[0] = this;
		  	      
			     
			  }
		}catch(Exception e){
			// Wraps any failure, including those from recursive calls, in a FrameworkException
			// carrying only the message.
			throw(new FrameworkException(e.getMessage()));
		}
	    return result;
	}
	
	public String getKeyInType() {
		return _keyInType;
	}
	
	/**
	 * Adds a map for each selected node whose relationship id is in childeffIDs, limited to depth
	 * level, where 0 means all levels. Level strings are parsed as integers, so a non-numeric
	 * level throws.
	 */
	public void getSelectedFeaturesForSB(Context context,List childeffIDs, List nodesList ,int level) {
	
	   String parentLevel = getLevel();
  	   Vector childNodes_Local = getChildren();
		  
	   IProductConfigurationFeature childNode_Local;
	   String childLevel;
		
	   //if level equals zero means all levels	
	   if(level==0 || (Integer.parseInt(parentLevel) >0 && Integer.parseInt(parentLevel) <=level) )
	   {
	   		 if(getSelectedState()) // add the node only if it is selected
	   		  {
	   			 if(childeffIDs.contains(getRelId())){
	   		 		Map map = new HashMap();
	   		 		map.put("id",getId());
	   		 		map.put(ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE,getKeyInType());
	   		 		map.put("id[connection]",getRelId());
	   		 		map.put(EffectivityFramework.STR_EFFECTIVITY_VALID ,getEffectivityStatus());
	   		 		map.put("level",parentLevel);
	   		 		map.put("name",getName());
	   		 		map.put("revision",getRevision());
	   		 		map.put(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME,getDisplayName());
	   		 		map.put(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME,getMarketingName());
	   		 		
	   		 		nodesList.add(map);
	   			 }
	   		  }
	   	}
	   for(int i=0;i<childNodes_Local.size();i++)
		 {
		  	  childNode_Local =(IProductConfigurationFeature)childNodes_Local.get(i);
		  	  childLevel = childNode_Local.getLevel();
		  	  // A child reporting the same level as this node is treated as one deeper, e.g. both
		  	  // "2" makes the child "3".
		  	  if(childLevel.equals(parentLevel)) childLevel = String.valueOf(Integer.parseInt(parentLevel)+1);
		  	  
		  	  // check whether the child is selectable i.e has children
		  	  Vector v = childNode_Local.getChildren();
		  			// if it has children then call the recursive function with next node as root
		  			if(v != null && v.size() > 0){
		  				childNode_Local.getSelectedFeaturesForSB(context, childeffIDs, nodesList,level);
		  			}else{			
		  			  // if it does not have children then check whether it is selected and if it is selected then add it to the map
		  				 // check the level of selection from the beginning here
		  				if(level==0 || (Integer.parseInt(childLevel) >0 && Integer.parseInt(childLevel) <=level)) 
		  				 if(childNode_Local.getSelectedState()){
		  				 if(childeffIDs.contains(childNode_Local.getRelId())){
		  					Map map = new HashMap();
		  					map.put("id",childNode_Local.getId());
		  			 		// The key-in type entry is taken from this holder, not from the leaf.
		  			 		map.put(ConfigurationConstants.ATTRIBUTE_KEY_IN_TYPE,getKeyInType());
		  			 		
		  					map.put("id[connection]",childNode_Local.getRelId());
		  					map.put(EffectivityFramework.STR_EFFECTIVITY_VALID ,childNode_Local.getEffectivityStatus());
		  					map.put("level",childLevel);
		  					map.put("name",childNode_Local.getName());
		  					map.put("revision",childNode_Local.getRevision());
		  					map.put(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME,childNode_Local.getDisplayName());
		  					map.put(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME,childNode_Local.getMarketingName());
		  					
		  					nodesList.add(map);
		  				  }
		  				}
		  			}
		  	}
	}
	
	
	/**
	 * Only sets the flag: no key-in clearing, no auto flag and no rule evaluation, unlike
	 * setSelectedState.
	 */
	public void selectFeature(boolean isSelected)
	{
		_isSelected  = isSelected;
	}
	
}
