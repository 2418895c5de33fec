/*
 * Defines a node in the product configuration feature tree: parent and child links, selection and
 * availability state, an ordered quantity and key-in value, ids used to match rules, conflict and
 * auto-select rule lists, and conversion to and from XML. The string constants name the XML
 * elements that getXML and loadChild work with. FixedResource.evaluate relies on getRelId to find
 * a feature's per-unit usage and on getOrderedQuantity to scale it.
 */
package com.calnera.apps.configuration;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.jdom.Element;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public interface IProductConfigurationFeature {
    /**
     * Unlike the other constants, this one is a whole empty root element rather than an element
     * name.
     */
    public static final String XML_ROOT_ELEM = "<ROOT></ROOT>";
    
    public static final String XML_PARENT_ELEM = "PARENT_NODE";
    
    public static final String XML_LEAF_ELEM = "LEAF_NODE";

    public static final String XML_ID_ELEM = "ID";
    
    public static final String XML_PHID_ELEM = "PHYSICALID";
    
    public static final String XML_OBJID_ELEM = "OBJECTID";

    public static final String XML_NAME_ELEM = "Name";

    public static final String XML_SEQ_NUM_ELEM = "Sequence_Number";

    public static final String XML_AVAILABILITY = "Availability";

    public static final String XML_SEL_STATE_ELEM = "Selected_State";

    public static final String XML_MIN_QUANTITY = "Minimum_Quantity";

    public static final String XML_MAX_QUANTITY = "Maximum_Quantity";

    public static final String XML_QUANTITY = "Quantity";

    public static final String XML_LIST_PRICE = "Price";
    
    public static final String XML_SEL_TYPE = "Selection_Type";
    
    public static final String XML_SELECTION_CRITERIA = "Selection_Criteria";
    
    /**
     * Standard XML Schema instance namespace URI.
     */
    public static final String XML_XSI_NAMESPACE = "http://www.w3.org/2001/XMLSchema-instance";
    
    public static final String XML_SUBFEATURE_COUNT = "SubFeature_Count";

    public static final String XML_CONFLICT = "Conflict";
    
    public static final String XML_KEYIN_TYPE = "KeyIn_Type";
    
    public static final String XML_KEYIN_VALUE = "KeyIn_Value";
    
    public static final String XML_PARENT_ID_ELEM = "PARENT_ID";
    
    public static final String XML_CHANGED = "Changed";        

    public IProductConfigurationFeature getParent();

    public void setParent(IProductConfigurationFeature parentNode);

    public boolean addChild(IProductConfigurationFeature childNode);

    public Vector getChildren();

    public int getChildCount();

    public IProductConfigurationFeature getChild(String id);

    public boolean containsChild(IProductConfigurationFeature feature);

    public Element getXML(Context ctx) throws Exception;

    /**
     * Availability is set together with the Rule involved, tying the feature's state to that rule.
     */
    public void setAvailableStatus(boolean isAvailable, Rule rule);

    public boolean getAvailableStatus();

    public void setSelectedState(Context ctx, boolean iChecked, boolean trigger) throws MatrixException;
    
    public void setSelectedStateDBChooser(Context ctx, boolean iChecked, boolean trigger) throws MatrixException;

    public boolean getSelectedState();

    public void populate(Context ctx, Map m);

    public String persist(Context ctx, ProductConfiguration pc) throws Exception;
    
    public void applyEdits(Context ctx, ProductConfiguration pc, String mode) throws FrameworkException;  
    
    public String getType();
    
    /**
     * The ordered quantity multiplies a feature's per-unit usage in FixedResource.evaluate, so a
     * quantity of 0 makes the feature add nothing there.
     */
    public void setOrderedQuantity(Context ctx, double quantity) throws MatrixException;
    
    public double getOrderedQuantity();
    
    public void setKeyInValue(Context ctx, String strKeyInValue) throws MatrixException;
    
    public String getKeyInValue();    
    
    public String getId();
    
    /**
     * FixedResource uses this id as the key into its resource-usage map and as the value returned
     * under "Conflict".
     */
    public String getRelId();
    
    public String getPid();
    
    public String getRelPid();
    
    public String getIdForRules();
	
	public String getSelectionType();
	
	public void clearChildSelections(Context context) throws MatrixException;
	
	/**
	 * Builds a child node from an XML string, the counterpart to getXML.
	 */
	public IProductConfigurationFeature loadChild(Context ctx, String strXml) throws FrameworkException;
	
	public void addRule(Rule rule);
	
	/**
	 * Conflicts are recorded per Rule; clearRuleConflicts empties them, and getConflicts returns
	 * them as a Vector.
	 */
	public void addConflict(Rule rule);
	
	public void removeConflict(Rule rule);
	
	public Vector getConflicts();
	
	public Vector getAutoSelectRules();
	
	public String getName();
	
	public String getDisplayName();
	
	public String getDisplayText();
    
    public String getEffectivityStatus();

	public Vector populateInclusionRules(Context ctx) throws Exception;
	
	public boolean checkRequiredSelectionsDone(Context context, IProductConfigurationFeature[] ruleQueue, StringList ids) throws FrameworkException;
	 
	/**
	 * Auto-selection and deselection are both driven by a Rule and can throw MatrixException.
	 */
	public boolean autoSelectForRule(Context context, Rule rule) throws MatrixException;
	
	public boolean deSelectForRule(Context context, Rule rule) throws MatrixException;
	
	public String getConfigurationSelectionCriteria() throws FrameworkException;    
	
	public boolean getAutoSelectedStatus() throws FrameworkException;
	
	public String getKeyInType();	  
        
	public int getSubFeatureCount();	 
        public String getLevel(); 
        public void setLevel(String strLevel);
        
        /**
         * Collects selected features into the caller's lists, starting from the given level.
         */
        public void getSelectedFeaturesForSB(Context context, List allSelectedStrArr, List stanIdArr, int iLevel); 
        
        public void selectFeature(boolean isSelected); 

	public void clearRuleConflicts();
        
        public void setRelPid(String strRelPid);
   
        public String getRevision();
    	public String getMarketingName();
        
    }
