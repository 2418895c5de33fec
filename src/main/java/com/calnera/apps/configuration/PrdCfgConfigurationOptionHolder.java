/*
 * Models one selectable configuration option, keeping its selection flags, ordered quantity and
 * list price on top of the shared feature adaptor. populate loads the list price from a map of
 * attribute values, and the two selection setters update state and then run rule evaluation.
 * persist saves through the superclass and then calls applyEdits, which writes price and quantity
 * onto the selected-options relationship. getXML renders the current state as a LEAF_NODE element,
 * and getSelectedFeaturesForSB reports the option to a caller-supplied list when it is selected.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.effectivity.EffectivityFramework;
import com.calnera.jdom.Element;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;

	class PrdCfgConfigurationOptionHolder extends PrdCfgConfigurationFeaturesAdaptor
	{
		/**
		 * List price set in populate; it is zero when the attribute is missing or cannot be
		 * parsed, and it is written to the relationship and to the XML.
		 */
		private double _dListPrice;
		
		/**
		 * Quantity ordered for this option; selection raises it to the minimum, and applyEdits
		 * stores it on the relationship.
		 */
		private double _orderedQuantity;
		
		/**
		 * True when the selection came from a rule; getXML emits the Changed element only when
		 * this is true and the option is selected.
		 */
		private boolean _isAutoSelected = false;

		
		//////////////////////////////////////////////////////////////////////
		// Constructor
		//////////////////////////////////////////////////////////////////////
		public PrdCfgConfigurationOptionHolder(ProductConfiguration pConfiguration )
     {
         super( pConfiguration );
				_pConf = pConfiguration;
     }

		
		//////////////////////////////////////////////////////////////////////
		// ---------------  public methods    ----------------------------------
		//////////////////////////////////////////////////////////////////////

		public String getIdForRules()
		{
			// Rules identify an option by _relPid, which getXML also emits as PHYSICALID.
			return _relPid;
		}

		public void setSelectedState(Context context, boolean selected, boolean isAutoSelected) throws MatrixException
		{
				_isSelected = selected;
				
				// Example: with a minimum of 2 and a quantity of 0, selecting sets the quantity to
				// 2; deselecting leaves the quantity unchanged.
				if (_isSelected && (_orderedQuantity < _iMinQuantity)) {
					_orderedQuantity = _iMinQuantity;
				}
				_isAutoSelected = isAutoSelected;
				
				// Selecting an option under a single-selection parent clears the parent's key-in
				// value, so a typed value and a chosen option never coexist.
				if (_isSelected && _parent.getSelectionType().equals("Single")) {
				  _parent.setKeyInValue(context, "");
				 } else if (_isSelected && _parent.getKeyInType().equals("Blank") && !_parent.getKeyInValue().equals(""))
				 {
				     //if a single option has a keyin value, there is no sibling to toggle
				     _parent.setKeyInValue(context, "");
				 }
				 
				 // Both branches require evaluateRules(); interactive mode runs MPR, IRS, BCR and
				 // fixed-resource checks in that order, while other modes run only MPR.
				 if (_pConf.isInteractiveMode()) {
				
						if (_pConf.evaluateRules()) {
		
							evaluateMPR(context);
		
		
							// evaluate irs rules for models selected or
							// deselected and not
							// in batch mode.
		
							evaluateIrs(context);
		
							// evaluate bcs rules in
							// iteractive mode
		
							evaluateBCR(context);
		
							evaluateFixedResource(context);
		
						}
					}
					else {
						if (_pConf.evaluateRules()) {
		
							evaluateMPR(context);
						}
		
					}
		
	}
	
	/**
	 * Same steps as setSelectedState, except that IRS evaluation goes through
	 * evaluateIrsDBChooser.
	 */
	public void setSelectedStateDBChooser(Context context, boolean selected, boolean isAutoSelected) throws MatrixException
	{
			_isSelected = selected;
			
						
			if (_isSelected && (_orderedQuantity < _iMinQuantity)) {
				_orderedQuantity = _iMinQuantity;
			}
			
			_isAutoSelected = isAutoSelected;
			
			if (_isSelected && _parent.getSelectionType().equals("Single")) {
			  _parent.setKeyInValue(context, "");
			 } else if (_isSelected && _parent.getKeyInType().equals("Blank") && !_parent.getKeyInValue().equals(""))
			 	{
				     //if a single option has a keyin value, there is no sibling to toggle
				     _parent.setKeyInValue(context, "");
				}
			 
			 if (_pConf.isInteractiveMode()) {
			
					if (_pConf.evaluateRules()) {
	
						evaluateMPR(context);
	
	
						// evaluate irs rules for models selected or
						// deselected and not
						// in batch mode.
	
						evaluateIrsDBChooser(context);
	
						// evaluate bcs rules in
						// iteractive mode
	
						evaluateBCR(context);
	
						evaluateFixedResource(context);
	
					}
				}
				else {
					if (_pConf.evaluateRules()) {
	
						evaluateMPR(context);
					}
	
				}
	
	}

		public boolean getSelectedState() 
		{
			return _isSelected;
		}

		public boolean getAutoSelectedStatus()
		{
			return _isAutoSelected;
		}


		public void populate(Context context, Map mapContent) 
		{

			super.populate(context,mapContent );
      try{
         // The key is the attribute name wrapped in "attribute[...]", matching the selectable used
         // to build the map.
         String strListPrice	= (String) mapContent.get("attribute["+ConfigurationConstants.ATTRIBUTE_LIST_PRICE+"]");
				 if(strListPrice != null)
							_dListPrice	= Double.parseDouble(strListPrice);
				else
							_dListPrice = 0;
      } catch(Exception e) {
        // A value such as "abc" fails to parse and falls back to 0 rather than propagating the
        // error.
        _dListPrice = 0;
      }
		}

		public String persist(Context context, ProductConfiguration productFeature ) throws Exception
		{

			// The relationship id returned by the superclass goes straight to applyEdits, so no
			// lookup is needed after a fresh save.
			String _persistRelId = super.persist(context,productFeature);	      
				
			applyEdits(context,productFeature, _persistRelId);
				
			return _persistRelId;
   	}

   	public void applyEdits(Context context, ProductConfiguration productFeature, String relId) throws FrameworkException 
		{
			//relId is the persisted relationship id when option changes its state from unselected to selected
   		//and it null when  applyEdit() method is called on any other occasion
   		//we need to determine relId
   		
   		if(relId == null || relId.isEmpty())
   		{
   			 Vector vConnId = productFeature._connectedFeaturesIds;
   			 Vector vSelectedOptionsRelId = productFeature._selectedOptionsRelId;
   			 
   			 // When the configuration has no cached id vectors, both lists are rebuilt from one
   			 // MQL query on the configuration object.
   			 if(vConnId == null || vSelectedOptionsRelId == null)
   			 {
   				//MQL
   				 String configurationId = productFeature.getId(context);
				 String result = MqlUtil.mqlCommand(context,"print bus $1 select $2 $3 dump $4",
						 new String[]{configurationId,
						 		"from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].torel.to.id",
								 "from["+ConfigurationConstants.RELATIONSHIP_SELECTED_OPTIONS+"].id", "|"});
				 
				 // The loop treats the first half of the tokens as option object ids and the
				 // second half as relationship ids; for example, 6 tokens put 3 in each vector,
				 // and equal positions pair up.
				 StringTokenizer st = new StringTokenizer(result,"|");
				 
				 vConnId = new Vector();
				 vSelectedOptionsRelId = new Vector();
					 
				 int j=0;
				 String token;
				 // The count is taken before the loop because countTokens shrinks as tokens are
				 // consumed, which would move the halfway split.
				 int length = st.countTokens();
				 while(st.hasMoreElements()){
					   token = st.nextToken();
					   if(j < length/2)
					   {
						   vConnId.add(token);
					   }
					   else
					   {
						   vSelectedOptionsRelId.add(token);
					   }
					   j++;
				 }   				 
   			 }
   			 
   			 // This option's object id gives the position of its relationship id; if the id is
   			 // absent, indexOf returns -1 and elementAt throws.
   			 relId = (String)vSelectedOptionsRelId.elementAt(vConnId.indexOf(_Id));  
   			 
   		}
   		
			DomainRelationship dRel = new DomainRelationship(relId);
			
   			// Values are stored as Double.toString text, so a quantity of 3 becomes "3.0".
   			dRel.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_LIST_PRICE,Double.toString(_dListPrice));
   			dRel.setAttributeValue(context,ConfigurationConstants.ATTRIBUTE_QUANTITY,Double.toString(_orderedQuantity));
		}

		public String getType()
		{
			return _Type;
		}

		public Element getXML(Context context) throws Exception
		{
			Element _xmlElement = new Element("LEAF_NODE");
									
		    Element _Id_Elt = new Element("ID");
		    _Id_Elt.addContent(_relId);
		    
		    Element _ObjectId_Elt = new Element("OBJECTID");
		    _ObjectId_Elt.addContent(_Id);

		    Element _physicalId_Elt = new Element("PHYSICALID");
		    _physicalId_Elt.addContent(getIdForRules());

		    Element _Name_Elt = new Element("Name");
		    // For example, display name "Blue" and revision "A" give "Blue A", and the suffix is
		    // appended only when it is not empty.
		    if("".equals(_suffix)){
				_Name_Elt.addContent(_DisplayName + " " + _Revision);
			}else{
				_Name_Elt.addContent(_DisplayName + " " + _Revision + " " + _suffix);
			}
		    
		    Element _SeqNum_Elt = new Element("Sequence_Number");
		    _SeqNum_Elt.addContent(Integer.toString(_iSeqOrder));
		    
		    Element _Avail_Elt = new Element("Availability");
		    _Avail_Elt.addContent(Boolean.toString(_isAvailable));
		   
		    Element _Select_Elt = new Element("Selected_State");
		    _Select_Elt.addContent(Boolean.toString(getSelectedState()));
		    
		    Element _minQty_Elt = new Element("Minimum_Quantity");
		    _minQty_Elt.addContent(Double.toString(_iMinQuantity));
   
			
			Element _maxQty_Elt = new Element("Maximum_Quantity");
			_maxQty_Elt.addContent(Double.toString(_iMaxQuantity));

		    Element _Quantity_Elt = new Element("Quantity");
		    _Quantity_Elt.addContent(Double.toString(_orderedQuantity));
		    
		    Element _Price_Elt = new Element("Price");
		    _Price_Elt.addContent(Double.toString(_dListPrice));
		    
		    Element _Conflict_Elt = new Element("Conflict");
		    // Conflict is true when at least one conflicting rule is recorded for this option.
		    _Conflict_Elt.addContent(Boolean.toString(_ConflictingRules.size() > 0 ) );
		   
		    Element _Changed_Elt = new Element("Changed");
		    _Changed_Elt.addContent(Boolean.toString(_autoSelectingRules.size() > 0));
		    
			_xmlElement.addContent(_Id_Elt);
			_xmlElement.addContent(_ObjectId_Elt);
			_xmlElement.addContent(_physicalId_Elt);
			_xmlElement.addContent(_Name_Elt);
			_xmlElement.addContent(_SeqNum_Elt);			
			_xmlElement.addContent(_Avail_Elt);
			_xmlElement.addContent(_Select_Elt);
			_xmlElement.addContent(_minQty_Elt);
			_xmlElement.addContent(_maxQty_Elt);
			_xmlElement.addContent(_Quantity_Elt);
			_xmlElement.addContent(_Price_Elt);
			_xmlElement.addContent(_Conflict_Elt);
			// Changed is appended last and only for options that are both selected and
			// auto-selected.
			if (getSelectedState() && getAutoSelectedStatus())
				_xmlElement.addContent(_Changed_Elt);
			
			return _xmlElement;
		}

		public double getOrderedQuantity()
		{
			return _orderedQuantity;
		}

		public void setOrderedQuantity(Context context, double orderedQuantity) throws MatrixException
		{
			_orderedQuantity = orderedQuantity;
			// Changing the quantity re-runs fixed-resource evaluation, which may depend on the new
			// amount.
			evaluateFixedResource(context);
		 }
	   
		public void setAutoSelectedStatus(boolean isAutoSelected)
	   {
		   _isAutoSelected = isAutoSelected;
	   } 


		// an option always reports single selection
		public String getSelectionType(){

			return "Single";
		}

		public void clearChildSelections(Context context){

		}

		public IProductConfigurationFeature loadChild(Context context, String relId){

			// An option is a leaf, so there is never a child to load.
			return null;
		}

		public String getConfigurationSelectionCriteria()
											throws FrameworkException {
			return "";
		}
				
		public String getKeyInType(){

			return "";
		}

        // adds this option when selected, listed in relIdsList and within maxLevel (0 means any level)
        public void getSelectedFeaturesForSB(Context context,List relIdsList,List features, int maxLevel)
        {
			// The level is parsed as an int; with maxLevel 2, levels "1" and "2" pass and "0" or
			// "3" fail. A maxLevel of 0 short-circuits, so the level is not parsed.
			String strLevel = getLevel();
			if(
				(maxLevel == 0 || (Integer.parseInt(strLevel) > 0 && Integer.parseInt(strLevel) <= maxLevel)) &&
				getSelectedState() == true
				&& relIdsList.contains(getRelId())
				)
					{
						Map featureMap = new HashMap();

						featureMap.put("id",this.getId());
						featureMap.put("id[connection]",this.getRelId());
						featureMap.put(EffectivityFramework.STR_EFFECTIVITY_VALID,this.getEffectivityStatus());
						featureMap.put("level",strLevel);
						featureMap.put("name",getName());
						// Options report an empty revision in this map.
						featureMap.put("revision","");
						featureMap.put(ConfigurationConstants.SELECT_ATTRIBUTE_DISPLAY_NAME,getDisplayName());
						featureMap.put(ConfigurationConstants.SELECT_ATTRIBUTE_MARKETING_NAME,getMarketingName());

						features.add(featureMap);
					}
        }
        
        public void selectFeature(boolean isAutoSelected)
        {
            // Only the flags change here, with no rule evaluation and no quantity adjustment;
            // deselecting also clears the auto-selected flag.
            _isSelected = isAutoSelected;
            
            if (!_isSelected)
                _isAutoSelected = _isSelected;
        }
	}
