package com.calnera.apps.productline;

import com.calnera.apps.common.util.FormBean;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.DecoratedOid;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Defines constructors, a create hook and a few static helpers; the rest is inherited from
 * ProductLineCommon.
 */
public class ProductLine extends ProductLineCommon
{

    /**
     * Constructs a new emxProductLine JPO object.
     * @throws Exception if operation fail
     */
    public ProductLine()
        throws Exception
    {

    }

    /**
     * Constructs a new emxProductLine JPO object given the id
     * @param objectId that is the id of the product line
     * @throws Exception if operation fail
     */
    public ProductLine(String objectId)
        throws Exception
    {
        super(objectId);
    }

    /**
     * Constructs a new emxProductLine JPO object given the businessObject
     * @param obj that is the businessObject of the product line
     * @throws Exception if operation fail
     */
    public ProductLine(BusinessObject obj)
        throws Exception
    {
        super(obj);
    }

    /**
     * Constructs a new emxProductLine JPO object given the businessObject
     * @param oid that is the decoratedId of the product line
     * @throws Exception if operation fail
     */
    public ProductLine(DecoratedOid oid)
        throws Exception
    {
        // Only the plain object id carried by the decorated id is passed on.
        super(oid.getOID());
    }

    /**
     * Called from a submit in common create form
     * @param context the eMatrix <code>Context</code> object
     * @param form the <code>FormBean</code> containing the information about the new object
     * @return null
     * @throws FrameworkException if operation fail
     */
    public String create(Context context, FormBean form)
        throws FrameworkException
    {
        // Creates nothing and always returns null; the form is not read.
        return null;
    }
    /**
     * Gets the name of the relationship based on whether the parent type is Product Line or Sub Product Line
     * @param context the eMatrix Context object
     * @param objectId
     * @return String relname
     * @throws FrameworkException
     *
     */
    public String getRelName(Context context,String objectId)throws FrameworkException{
        // Returns the Sub Product Lines relationship name only when the object is a Product Line
        // or one of its child types. Other types, and a null, empty or "null" id, give "". This
        // also repoints this instance at objectId.
        String relName = "";
        try {
          if (objectId != null && !"".equals(objectId) && !"null".equals(objectId)) {
            int IS_a_ModelOf = 1;
            if ((!"".equalsIgnoreCase(objectId))) {
                StringList objSelects = new StringList();
                setId(objectId);
                String sType = getInfo(context,DomainConstants.SELECT_TYPE);
                StringList symbolicTypes = ProductLineUtil.getChildrenTypes(context, ProductLineConstants.TYPE_PRODUCT_LINE);
                if (sType.equals(ProductLineConstants.TYPE_PRODUCT_LINE) || symbolicTypes.contains(sType)) {
                    relName = ProductLineConstants.RELATIONSHIP_SUB_PRODUCT_LINES;
                }
            }
        }
            return relName;
        } catch (Exception e) {
            throw new FrameworkException(e);
        }
    }
    /**
    * Check if Program field will be visible on Search results.
    *
    * @param context the eMatrix Context object
    * @return boolean
    * @throws FrameworkException
    */

   public static boolean isDisplayProgramField(Context context) throws FrameworkException{
       String strSuite = "appVersionEnterpriseChange";

       // The Program field is shown only when this suite is registered.
       if(FrameworkUtil.isSuiteRegistered(context,strSuite,false,null,null)) {
           return true;
       } else
           return false;
   }
   
 /**
    * method to get the parent id and rel type of newly created product line object to be connected to
    * @param context The ematrix context object
    * @param paramMap a Map of values
    * @param relID
    * @return xml string
    * @throws FrameworkException
    */
public static String getXMLForSBCreate(Context context, Map paramMap, String relID)
           throws FrameworkException {
    	
    	StringBuffer sbXML = new StringBuffer();
    	try{
    		String strParentID = (String) paramMap.get("objectId");
    		String strObjID = (String) paramMap.get("newObjectId");
    			
    		// Checked only with assertions enabled; otherwise a null parent is written as
    		// pid='null'.
    		assert strParentID != null;
    		// Unlike the submodel variant, a new object starts as pending. Only objectCreation
    		// equal to "Existing", compared case-sensitively, gives committed.
    		String strStatus = "pending";
    		if(null!=paramMap.get("objectCreation"))
    		{
    			String strCreation = paramMap.get("objectCreation").toString();
    			if(strCreation.equals("Existing"))
    				strStatus = "committed";
    		}
    			
    		sbXML.append("<mxRoot>");

    		sbXML.append("<action>add</action>");
    		// Add the the <data> so that framework can parse the added rows
    		sbXML.append("<data status='").append(strStatus).append("'>");
    			
    		// Ids go into single-quoted attributes unescaped, so none may contain ' or &. relId
    		// and direction stay empty, and a null relID or object id is written as "null".
    		sbXML.append("<item oid='").append(strObjID).append("' relId='").append("' relType='")
    				.append(relID + "").append("' pid='").append(strParentID).append("' direction=''>");
    		sbXML.append("</item>");
    			
    		sbXML.append("</data>");
    		// close the '<mxRoot>' element
    		sbXML.append("</mxRoot>");
    	}
    	catch (Exception e) {
    		throw new FrameworkException(e);
    	}
    	return sbXML.toString();

    }
/**
 * Delete ProductLine
 * @param context the eMatrix Context object
 * @param sIds objectid's String List
 * @return a  boolean value
 * @throws FrameworkException
 */
public static boolean delete(Context context, StringList sIds)
            throws FrameworkException
    {
       try {
           // A null sIds fails here and is rethrown as FrameworkException.
           String arrObjects[] = (String[])sIds.toArray(new String[sIds.size()]);
           // The global RPE flag is set on the context before deletion and is not reset here.
           PropertyUtil.setGlobalRPEValue(context, "ContextRemoveCheckForMCF", "TRUE");
           DomainObject.deleteObjects(context, arrObjects);
           return true;
       }catch (Exception e) {
           // Only the message is kept; the original cause is not chained.
           throw new FrameworkException(e.getMessage());
       }
    }
}
