package com.calnera.apps.domain.util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import matrix.db.AttributeType;
import matrix.db.AttributeTypeItr;
import matrix.db.AttributeTypeList;
import matrix.db.BusinessType;
import matrix.db.BusinessTypeItr;
import matrix.db.BusinessTypeList;
import matrix.db.Context;
import matrix.db.Policy;
import matrix.db.PolicyList;
import matrix.db.Vault;
import matrix.util.MatrixException;

/**
 * A mxType has as goal to simplify the retrieval of 
 * some often used type related information. 
 * 
 * The collection of search methods, create methods,...
 * around the BusinessType of M1 might become a complex job. This class will extract as much
 * complex operations as possible to this class. 
 *  
 */
public final class mxType
{
    //Public types, representing the select expression for the performance methods
    public static final String SEL_ATTRIBUTE_TYPE  = "attributeType";
	public static final String SEL_ATTRUBUTE_NAME  = "attributeName";
	public static final String SEL_ATTRIBUTE_CHOICES = "attributeChoices";
	public static final String SEL_ATTRIBUTE_MULTILINE = "attributeMultiline";
	
	public static final String SEL_ATTRIBUTE_VALUE = "attributeValue";
	
	public static final String SEL_ATTRIBUTE_DEFAULT = "attributeDefault";

	/**
	 * Constructor is private. This class contains only static methods.
	 *
	 */
    private mxType()
    {
    }

    /**
     * Return the list of all attributes for the given type.
     * 
     * @param context
     * @param typeName
     * @return map.
     * @throws FrameworkException
     */
    public static MapList getAttributes(Context context, String typeName) throws FrameworkException
    {
      // Delegates with loadAllInfo false, so the returned maps never carry a "multiline" entry.
      return getAttributes(context,typeName,false);
    }
    /**
     * Return the list of all attributes for the given type.
     * 
     * @param context
     * @param typeName
     * @param loadAllInfo if this boolean is set to true, then the multiline setting is extracted
     *        as well and placed in the returned Maps. 
     *        if this is false, only name,type,description,default,choices are returned.
     * @return map
     * @throws FrameworkException
     */
    public static MapList getAttributes(Context context, String typeName,boolean loadAllInfo) throws FrameworkException
    {
    	// Keys of each attribute map. "multiline" is present only when loadAllInfo is true.
    	final String KEY_TYPE = "type";
    	final String KEY_NAME = "name";
    	final String KEY_DESCRIPTION = "description";
    	final String KEY_DEFAULT = "default";
    	final String KEY_CHOICES = "choices";
    	final String KEY_MULTILINE = "multiline";


            MapList mapListOfAttributes = new MapList();
            int counter = 0;
            try
            {
                // Read-only transaction. Every path out of the try either commits it below or
                // aborts it in the catch.
                ContextUtil.startTransaction(context,false); //start read only transaction
                Vault vault = context.getVault();
                BusinessType businessType = new BusinessType(typeName,vault);
                businessType.open(context);
                // The type is found by scanning all business types for an exact, case-sensitive
                // name match. If no name matches, the result is an empty list, not an error.
                BusinessTypeList typeList = BusinessType.getBusinessTypes(context);
                for(BusinessTypeItr itr = new BusinessTypeItr(typeList); itr.next();)
                {
                    BusinessType busType = itr.obj();
                    if(busType.toString().equals(typeName))
                    {
                        busType.open(context);

                        for(AttributeTypeItr itrAttributes = new AttributeTypeItr(busType.getAttributeTypes(context)); itrAttributes.next();)
                        {
                            Map mapAttr = new HashMap();
                            AttributeType atType = itrAttributes.obj();
                            atType.open(context);
                            mapAttr.put(KEY_NAME,atType.toString());
                            mapAttr.put(KEY_TYPE,atType.getDataType());
                            mapAttr.put(KEY_DESCRIPTION,atType.getDescription());
                            mapAttr.put(KEY_DEFAULT,atType.getDefaultValue());
                            mapAttr.put(KEY_CHOICES,atType.getChoices());
                            
                            // A string attribute gets the raw dump of its multiline setting. Every
                            // other data type gets the literal "false".
                            if(loadAllInfo) 
                            {
                            	//Only work with strings. 
                            	if("string".equalsIgnoreCase(atType.getDataType()))
                            	{
                            		//only string attributes have multiline.
                            		mapAttr.put(KEY_MULTILINE,MqlUtil.mqlCommand(context,"print attribute $1 select $2 dump",new String[]{atType.toString(),"multiline"}));	
                            	}
                            	else 
                            		mapAttr.put(KEY_MULTILINE,"false");                            		
                            }
                            atType.close(context);
                            // Inserting at counter is the same as appending, because counter
                            // always equals the list size.
                            mapListOfAttributes.add(counter,mapAttr);
                            counter++;
                        }
                        busType.close(context);
                    }
                }//for itr (types on mql)
                businessType.close(context);                
                ContextUtil.commitTransaction(context); //we were in a read only transaction
            }//try
            catch(Exception e)
            {
            	// Any failure, including one from open, aborts the transaction and is rethrown
            	// wrapped. Callers never receive a partial list.
            	ContextUtil.abortTransaction(context);
                throw new FrameworkException(e);
            }
        return mapListOfAttributes;
    }

    /**
     * Returns the default Policy of the given type (if set).
     * 
     * @param context
     * @param typeName the name of the type to examine for the default.
     * @param isPerson if the current context is for a person
     * @return Map containing information about the policy OR null if there are no policies. 
     * @throws FrameworkException
     */
    public static Map getDefaultPolicy(Context context, String typeName, boolean isPerson) throws FrameworkException{
        try{
            Map defaultPolicy = null;
            MapList policies = getPolicies(context,typeName,isPerson);
            if(!policies.isEmpty()){
                // Relies on getPolicies keeping the order in which the type's policy list returns
                // them.
                defaultPolicy = (Map) policies.get(0); //default is always first.
            }        
            return defaultPolicy;
        }
        catch(Exception e){
            throw new FrameworkException(e);
        }
    }

    /**
     * Returns a list of maps consisting of policy information. 
     * Each map also has a list of formats, the default format and the name of the store. 
     * 
     * @param context
     * @param typeName name of the type for which to fetch the policies.
     * @param isPerson if the current context is for person.
     * @return MapList containing policy info.
     * @throws MatrixException if operation fails 
     */
    public static MapList getPolicies(Context context, String typeName, boolean isPerson) throws MatrixException{

        MapList policies = new MapList();
        // Unlike getAttributes, this method starts no transaction of its own.
        BusinessType type = new BusinessType(typeName,context.getVault());
        type.open(context);
        PolicyList policyList = null;
        if(isPerson){
            // Person contexts take their policy list from getPoliciesForPerson with false; all
            // others use getPolicies.
            policyList = type.getPoliciesForPerson(context,false);
        }
        else{
            policyList = type.getPolicies(context);
        }
        Iterator policyItr = policyList.iterator();
        while(policyItr.hasNext()){
            Policy currentPolicy =(Policy) policyItr.next();
            currentPolicy.open(context);
            Map attributes = new HashMap();
            attributes.put("name", currentPolicy.getName());
            attributes.put("description", currentPolicy.getDescription(context));
            attributes.put("revision", currentPolicy.getFirstInSequence());
            //now select formats, store and default-format
            String formats = MqlUtil.mqlCommand(context, "print Policy $1 select $2 dump $3", new String[]{currentPolicy.getName(),"format","|"});
            String defaultFormat = MqlUtil.mqlCommand(context, "print Policy $1 select $2 dump $3", new String[]{currentPolicy.getName(),"defaultformat","|"});
            String store = MqlUtil.mqlCommand(context, "print Policy $1 select $2 dump $3", new String[]{currentPolicy.getName(),"store","|"});
            // Only formats is split into a list, e.g. "generic|zip" becomes ["generic","zip"].
            // defaultFormat and store stay raw strings.
            attributes.put("formats", FrameworkUtil.split(formats, "|")); //this must be a list
            attributes.put("defaultFormat",defaultFormat);
            attributes.put("store", store);
            currentPolicy.close(context);
            policies.add(attributes);
        }//while
        type.close(context);
        return policies;
    }
    /**
     * Checks if the given child type is the type itself or amongst the children. 
     * @param context
     * @param childType child type
     * @param parentType parent type
     * @return true if the child type is a descendant of (or the same as) the parent type. 
     * @throws FrameworkException 
     */
    public static boolean isOfParentType(Context context,String childType,String parentType) throws FrameworkException{
        try{
            //return true if parent and child are the same type.
            if(childType.equals(parentType)){
                return true;
            }
            //otherwise, continue.
            String typeSelect = "derivative["+childType+"]";
            // parentType is passed as $1, while childType sits inside the select expression
            // itself.
            String result = MqlUtil.mqlCommand(context,"print type $1 select $2 dump",new String[]{parentType,typeSelect});
            boolean isChildOfParent = false;
            // Any output other than "true" (case ignored) counts as not derived.
            if(result.equalsIgnoreCase("true")){
                isChildOfParent = true;
            }
            return isChildOfParent;
        }
        catch(Exception e){
            throw new FrameworkException(e);
        }
    }
}
