package com.calnera.apps.classification;

import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;
import com.calnera.search.index.ConfigModeler;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Manages adding indexing information to an attribute that is configured for
 * indexing. There is a field in the index for each indexed attribute and
 * the methods below allow administrators to add or remove configuration
 * of the index by manipulation of an attribute only.
 */

public class ClassificationAttributesIndexManager { 

    // Constant values used in this class
    private static final Logger  LOGGER = LoggerFactory.getLogger(ClassificationAttributesIndexManager.class.getName());
    // Attibutes read from properties
    private static String  vaultName = "*";
    /**
     * Defaults that every remove and update call replaces with configured properties. Because
     * these are static, a value set once stays in place for later calls that find no property, and
     * it is shared by all callers.
     */
    private static String  boTypeFieldName = "classificationAttributes";
    private static String fieldNamePrefix = "IPC";
    
    /**
     * Remove the field for the attribute.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributeName the name of the attribute to remove
     * @param removeInputValueAndUnit - true if field for inputvalue and inputunit also needs to be removed
     * @param noCommit - true if commit of xml will be done by caller, else false 
     */
 
    public static void remove(Context context, String attributeName, boolean removeInputValueAndUnit, boolean noCommit) throws Exception {
	StringBuilder diagInfo = new StringBuilder();
	try {

	    // Attributes whose values are defined in properties
	    String sTempProperty;
	    // A missing or empty property keeps the current value rather than the default.
	    sTempProperty = getProperty(context, "emxLibraryCentral.Attribute.VaultNameForConfigXML");
	    if (UIUtil.isNotNullAndNotEmpty(sTempProperty)) {
		vaultName = sTempProperty;
	    }
	    
	    sTempProperty = getProperty(context, "emxLibraryCentral.Attribute.boTypeFieldNameForConfigXML");
	    if (UIUtil.isNotNullAndNotEmpty(sTempProperty)) {
		boTypeFieldName = sTempProperty;
	    }

	    sTempProperty = getProperty(context, "emxLibraryCentral.Attribute.FieldNamePrefixForConfigXML");
	    if (UIUtil.isNotNullAndNotEmpty(sTempProperty)) {
		fieldNamePrefix = sTempProperty;
	    }
	    
	    // For example, attribute "Part Weight" with prefix IPC becomes "IPC.PART_WEIGHT" on
	    // premise, or "IPC.ab12.PART_WEIGHT" for tenant "ab-12".
	    String fieldName = getFieldName(context, attributeName);
	    ConfigModeler modeler = new ConfigModeler(context);
	    modeler.removeField(vaultName, boTypeFieldName, fieldName);
	    	
	    // These suffixes must match the ones update adds, or the input fields are left in the
	    // index.
	    if (removeInputValueAndUnit) {
		    modeler.removeField(vaultName, boTypeFieldName, fieldName + "INPUTVALUE");	    	
		    modeler.removeField(vaultName, boTypeFieldName, fieldName + "INPUTUNIT");	    	
		}
	    
	    // noCommit lets a caller batch several removals and updates into one commit.
	    if (!noCommit) {
    		modeler.commitCustomToDB(context, false);
	    }
	} catch (MatrixException e) {
	    diagInfo.setLength(0);
	    diagInfo.append("Exception while removing field from BOTYPEFIELD: "+boTypeFieldName);
	    
	    LOGGER.info(diagInfo.toString());
	    LOGGER.info("ERROR", e);

	    e.printStackTrace();
	    
	    throw e;
	}
	}

    /**
     * Update the indexing field for an attribute. There is a field for every
     * indexable attribute. Modify the attribute (add / remove), so that a field
     * get added to the index.
     *
     * @param context the eMatrix <code>Context</code> object
     * @param attributeNameValue attribute map
     * @param noCommit true if commit xml will be done by caller
     * @param addInputValueAndUnit true if field for input value and input unit need to be added
     */
    public static void update(Context context, HashMap<String, Map> attributeNameValue, boolean noCommit, boolean addInputValueAndUnit) throws Exception {
	StringBuilder diagInfo = new StringBuilder();
	try {
	    // Attributes whose values are defined in properties
	    String sTempProperty;
	    sTempProperty = getProperty(context, "emxLibraryCentral.Attribute.VaultNameForConfigXML");
	    if (UIUtil.isNotNullAndNotEmpty(sTempProperty)) {
		vaultName = sTempProperty;
	    }
	    
	    sTempProperty = getProperty(context, "emxLibraryCentral.Attribute.boTypeFieldNameForConfigXML");
	    if (UIUtil.isNotNullAndNotEmpty(sTempProperty)) {
		boTypeFieldName = sTempProperty;
	    }

	    sTempProperty = getProperty(context, "emxLibraryCentral.Attribute.FieldNamePrefixForConfigXML");
	    if (UIUtil.isNotNullAndNotEmpty(sTempProperty)) {
		fieldNamePrefix = sTempProperty;
	    }
	    
	    String attributeName = null;
	    String select = null;
	    String dataType = null;
	    String fieldName;
	    HashMap attributeMap = null;
	    String attributeType = "Text";
	    ConfigModeler modeler = new ConfigModeler(context);
	    boolean real = false;
	    String sparam = "";

	    Iterator<Map.Entry<String, Map>> iterator = attributeNameValue.entrySet().iterator();
	    
	    Map.Entry<String, Map> pair;
	    String sixWTag = "";
	    while (iterator.hasNext()) {
	    	pair = iterator.next();
	    	attributeName = pair.getKey();
	    	attributeMap = (HashMap)pair.getValue(); 
	    	// Type values are matched exactly in lowercase. Any other value, including null, keeps
	    	// the STRING data type.
	    	attributeType    = (String) attributeMap.get("Type");
	    	real = false;
	    	sparam = (String) attributeMap.get("Parametric");
	    	// Only the exact text "true" marks an attribute as parametric.
	    	if (UIUtil.isNotNullAndNotEmpty(sparam) && sparam.equals("true")) {
	    		real = true;
	    	}
	    	
	    	select =  "attribute[" + attributeName + "]" ;
	    	dataType = "STRING" ;

	    	if ("boolean".equals(attributeType)) {
	    		dataType = "BOOLEAN";
	    	} else if ("timestamp".equals(attributeType)) {
	    		dataType = "DATE";
	    	} else if ("integer".equals(attributeType)) {
	    		dataType = "NUM";
	    	} else if ("real".equals(attributeType)) {
	    		// Real attributes become REAL when parametric and DOUBLE otherwise.
	    		if (real) {
	    			dataType = "REAL";
	    		} else {
	    			dataType = "DOUBLE";
	    		}
	    	}
	    		    
	    	fieldName = getFieldName(context, attributeName);
	    	
	    	sixWTag = (String) attributeMap.get("SixWTag");

	    	// Without a SixWTag the field's flag is always false, even for parametric attributes.
	    	// With a tag, the flag follows Parametric and the tag is stored as the sixw attribute.
	    	if (!UIUtil.isNotNullAndNotEmpty(sixWTag)) {
	    		modeler.addField(vaultName, boTypeFieldName, fieldName, select, dataType, false);
	    	} else {
	    		modeler.addField(vaultName, boTypeFieldName, fieldName, select, dataType, real);
	    		modeler.setFieldAttribute(vaultName, boTypeFieldName, fieldName, "sixw", sixWTag);    	    		
	    	}
	    	
	    	// The unit field is STRING and the value field is DOUBLE. Their sixw tags keep the
	    	// attribute's case with spaces turned to underscores, for example "Part Weight" gives
	    	// "ds6wg:Part_WeightInputValue".
	    	if (addInputValueAndUnit) {	    	
	    		// create two more fields for dimensions, value and unit
	    		modeler.addField(vaultName, boTypeFieldName, fieldName + "INPUTUNIT", select + ".inputunit", "STRING", false);	    	
	    		modeler.addField(vaultName, boTypeFieldName, fieldName + "INPUTVALUE", select + ".inputvalue", "DOUBLE", false);
	
	    		String sAttrName = attributeName.replaceAll(" ", "_");
	    		modeler.setFieldAttribute(vaultName, boTypeFieldName, fieldName + "INPUTVALUE", "sixw", "ds6wg:" + sAttrName + "InputValue");
	    		modeler.setFieldAttribute(vaultName, boTypeFieldName, fieldName + "INPUTUNIT", "sixw", "ds6wg:" + sAttrName + "InputUnit");
	    	}
	    	// Reset on each entry, so on failure the log describes only the last attribute
	    	// processed.
	    	diagInfo.setLength(0);
	    	diagInfo.append(" :: field name=");
	    	diagInfo.append(fieldName);
	    	diagInfo.append(" select=");
	    	diagInfo.append(select);
	    	diagInfo.append(" dataType=");
	    	diagInfo.append(dataType);
	    	diagInfo.append(" sixw=");
	    	diagInfo.append(sixWTag);
	    	diagInfo.append(" paramtric=");
	    	diagInfo.append(real);
	    }

	    // One commit covers every entry in the map.
	    if (!noCommit) {
    		modeler.commitCustomToDB(context, false);
	    }
	} catch (MatrixException e) {
	    LOGGER.info("Exception while adding field to BOTYPEFIELD: "+boTypeFieldName);
	    LOGGER.info(diagInfo.toString());
	    LOGGER.info("ERROR", e);
	    e.printStackTrace();
	    throw e;
	}
    }
   
    /**
     * Construct field name.
     * 
     * @param context the eMatrix <code>Context</code> object
     * @param attributeName the name of the attribute
     * @return the index field name for the attribute
     */
	private static String getFieldName(Context context, String attributeName) {
		// Only spaces are replaced; other characters in the attribute name stay in the field name
		// after upper-casing.
		String sAttrName = attributeName.toUpperCase().replaceAll(" ", "_");

		String fieldName;
		// A failed on-premise check counts as not on premise, so the tenant form is tried.
		if (isOnPremise(context)) {
			fieldName = fieldNamePrefix + "." + sAttrName;
		} else {
			String tenantId = context.getTenant();
			// Without a tenant id, the name falls back to the on-premise form.
			if (UIUtil.isNotNullAndNotEmpty(tenantId)) {
				fieldName = fieldNamePrefix + "." + processTenantIDForConfigXML(tenantId) + "." + sAttrName;
			} else {
				fieldName = fieldNamePrefix + "." + sAttrName;
			}
		}
		
		return fieldName;
	}

	/**
	 * API call if current deployment is on premise.
	 * 
	 * @param context the eMatrix <code>Context</code> object
	 * @return true if on premise, false otherwise or if the check fails
	 */
	private static boolean isOnPremise(Context context) {
		boolean res = false;
		try {
			res = FrameworkUtil.isOnPremise(context);		
		} catch (MatrixException e) {}

		return(res);
	}

	/**
	 * Replace none alpha numeric characters in a given string by "".
	 * 
	 * @param tenantId - tenant ID
	 * @return - modified string
	 */
	private static String processTenantIDForConfigXML(String tenantId) {
		// For example, "ab-12" becomes "ab12". Case is kept.
		return tenantId.replaceAll("[^A-Za-z0-9]", "");
	}


    private static String getProperty(Context context, String property) {
		String value = null;

		try {
			value = EnoviaResourceBundle.getProperty(context, property);
		} catch (FrameworkException e) {
			// A lookup failure yields null, which the callers treat as "keep the current value".
			value = null;
		}

		return (value);
	}

}
