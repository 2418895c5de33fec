/*
 * Holds names used by the POA code. Most come in pairs: a symbolic key written as a literal, and
 * the real name looked up from that key through PropertyUtil.getSchemaProperty when the class is
 * initialized. The class also holds command names and RFQ state names, which are plain literals
 * and are not looked up. A resolved value is read once per class load, so a change to a schema
 * property after loading is not seen here.
 */
package com.calnera.apps.app.poa;

import com.calnera.apps.domain.util.PropertyUtil;

public final class POAExtConstants {
	  /**
	   * The constructor is private and the class is final, so the class only holds constants and
	   * is never instantiated or extended.
	   */
	  private POAExtConstants() {};	
      
	  /**
	     * The package name.
	     */
	    public static final String PACKAGE_NAME =
	    	POAExtConstants.class.getPackage().getName();
	    
	    
	  /**
	   * Each SYMBOLIC_ value is the key given to getSchemaProperty, not the name of the schema
	   * item itself.
	   */
	  public static final String SYMBOLIC_ATTR_RATE =
	        "attribute_Rate";
	  public static final String SYMBOLIC_ATTR_SEASON =
		  "attribute_Season";
	  public static final String SYMBOLIC_REL_AGENT_RATE =
		  "relationship_AgentRate";
	  public static final String SYMBOLIC_REL_SUBSIDIARY =
			  "relationship_Subsidiary";
	  public static final String SYMBOLIC_REL_DIVISION =
			  "relationship_Division";
	  public static final String SYMBOLIC_TYPE_COMPANY =
		        "type_Company";
	  public static final String SYMBOLIC_TYPE_AGENT =
		        "type_Agent";
	  public static final String SYMBOLIC_TYPE_BUSINESS_UNIT =
			  "type_BusinessUnit";
	  public static final String SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE =
		        "relationship_MaterialProductionOffice";
	  public static final String SYMBOLIC_TYPE_MATERIAL_PURCHASE_ORDER =
		        "type_MaterialPurchaseOrder";
	  public static final String SYMBOLIC_POLICY_SAMPLE_MATERIAL_ORDER =
		        "policy_SampleMaterialOrder";
	  /**
	   * This key does not follow the constant's name; it resolves the key
	   * policy_CancelledMaterialPurchaseOrder.
	   */
	  public static final String SYMBOLIC_POLICY_SAMPLE_MATERIAL_ORDER_CANCELLED =
		        "policy_CancelledMaterialPurchaseOrder";
	  public static final String SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE =
		        "relationship_ManagingProductionOffice";
	  /**
	   * The RFQ type is looked up under the key type_RequestToSupplier, not under a key that
	   * contains RFQ.
	   */
	  public static final String SYMBOLIC_TYPE_RFQ = "type_RequestToSupplier";
	  public static final String SYMBOLIC_POLICY_RFQ_APP ="policy_RFQAPP";
		public static final String SYMBOLIC_POLICY_RFQ_CANCELLED = "policy_RTSCancelled";
	   
	  /**
	   * Each resolved constant depends on its symbolic key above, so a change to a key also
	   * changes the value found here.
	   */
	  public static final String ATTR_RATE =
	        PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_RATE);
	  public static final String ATTR_SEASON =
			  PropertyUtil.getSchemaProperty(SYMBOLIC_ATTR_SEASON);
	  public static final String REL_AGENT_RATE =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_AGENT_RATE);
	  public static final String REL_SUBSIDIARY =
	        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_SUBSIDIARY);
	  public static final String REL_DIVISION =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_DIVISION);
	  public static final String TYPE_COMPANY =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_COMPANY);
	  public static final String TYPE_AGENT =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_AGENT);
	  public static final String TYPE_BUSINESS_UNIT =
			  PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_BUSINESS_UNIT);
	  public static final String REL_MATERIAL_PRODUCTION_OFFICE =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MATERIAL_PRODUCTION_OFFICE);
	  
	  /**
	     * The name of the agent SMO state filter command.
	     */
	    public static final String COMMAND_ZYM_AGENT_SMO_STATE_FILTER =
	        "zymAgentSMOStateFilter";
	    public static final String TYPE_MATERIAL_PURCHASE_ORDER =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_MATERIAL_PURCHASE_ORDER);
	    public static final String POLICY_SAMPLE_MATERIAL_ORDER =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_MATERIAL_ORDER);
	    public static final String POLICY_SAMPLE_MATERIAL_ORDER_CANCELLED =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_SAMPLE_MATERIAL_ORDER_CANCELLED);
	    public static final String REL_MANAGING_PRODUCTION_OFFICE =
		        PropertyUtil.getSchemaProperty(SYMBOLIC_REL_MANAGING_PRODUCTION_OFFICE);
	    /**
	     * This command name and the state name below are plain literals with the same text as the
	     * matching constants in POAConstants.
	     */
	    public static final String COMMAND_ZYM_AGENT_RFQS_STATE_FILTER = "zymAgentRFQsStateFilter";
		  public static final String STATE_RFQ_NON_COMPLETED = "Non-completed";
	    public static final String TYPE_RFQ =
	        PropertyUtil.getSchemaProperty(SYMBOLIC_TYPE_RFQ);
	    public static final String POLICY_RFQ_APP =
	    		PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_RFQ_APP);
	    public static final String POLICY_RFQ_CANCELLED =
	    		PropertyUtil.getSchemaProperty(SYMBOLIC_POLICY_RFQ_CANCELLED);
	    
	    /**
	     * The RFQ state names are used as written, so spaces and case must match the states
	     * exactly, for example Submitted for Quote.
	     */
	    public static final String STATE_RFQ_PRELIMINARY = "Preliminary";
		public static final String STATE_RFQ_SUBMITTED_FOR_QUOTE = "Submitted for Quote";
		public static final String STATE_RFQ_RESPONSES_RETURNED = "Responses Returned";
}
