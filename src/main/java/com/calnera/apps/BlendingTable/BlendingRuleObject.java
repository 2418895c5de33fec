package com.calnera.apps.BlendingTable;

import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.framework.ui.UIUtil;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

/**
 * Wraps one blending rule business object; every accessor reads or writes that object through the
 * given context.
 */
public class BlendingRuleObject extends DomainObject{

    /**
     * @param id
     * @throws Exception
     */
    public BlendingRuleObject(String id) throws Exception {
    	super(id);
    }
    
    /**
     * @param business
     * @throws Exception
     */
    public BlendingRuleObject(BusinessObject business) throws Exception {
        super(business);
    }
    
    /**
     * Return Blending rule id
     * @param context
     * @return Return Blending rule id
     * @throws Exception
     */
    public String GetBlendingRuleId(Context context) throws Exception {
        // Returns the id the object was opened with, as read back from the database.
        String id = this.getInfo(context, DomainConstants.SELECT_ID);
        
        return id;
    }
    
    /**
     * Return Blending rule name
     * @param context
     * @return Return Blending rule name
     * @throws Exception
     */
    public String GetBlendingRuleName(Context context) throws Exception {
        String id = this.getInfo(context, DomainConstants.SELECT_NAME);
        
        return id;
    }
    
    /**
     * Set Blending rule alias(name)
     * @param context
     * @param alias
     * @throws Exception
     */
    public void SetBlendingRuleName(Context context, String alias) throws Exception {
        MqlUtil.mqlCommand(context, "modify bus $1 name $2", new String[] { getObjectId(context), alias });
    }
    
    /**
     * Return start date
     * @param context
     * @return Return start date
     * @throws Exception
     */
    public String GetStartDate(Context context) throws Exception {
        // Uses the literal attribute name, not the schema-resolved ATTRIBUTE_DELBR_StartDate.
        String startDate = this.getAttributeValue(context, BlendingTableConstants.ATTRIBUTE_DELBR_StartDate_Name);
        
        return startDate;
    }
    
    /**
     * Set start date
     * @param context
     * @param startDate
     * @throws Exception
     */
    public void SetStartDate(Context context, String startDate) throws Exception {
        this.setAttributeValue(context, BlendingTableConstants.ATTRIBUTE_DELBR_StartDate_Name, startDate);
    }
    
    /**
     * Return end date
     * @param context
     * @return Return end date
     * @throws Exception
     */
    public String GetEndDate(Context context) throws Exception {
        String startDate = this.getAttributeValue(context, BlendingTableConstants.ATTRIBUTE_DELBR_EndDate_Name);
        
        return startDate;
    }
    
    /**
     * Set end date
     * @param context
     * @param startDate
     * @throws Exception
     */
    public void SetEndDate(Context context, String startDate) throws Exception {
        this.setAttributeValue(context, BlendingTableConstants.ATTRIBUTE_DELBR_EndDate_Name, startDate);
    }

    /**
     * Return description string
     * @param context
     * @return Return description string
     * @throws Exception
     */
    public String GetDescription(Context context) throws Exception {
        String description = this.getDescription(context);
        return description;
    }
    
    /**
     * Set description string
     * @param context
     * @param description
     * @throws Exception
     */
    public void SetDescription(Context context, String description) throws Exception {
        this.setDescription(context, description);
    }
    
    /**
     * Get connected supplier relation id list
     * @param context
     * @return
     * @throws FrameworkException
     */
    public StringList GetConnectedSuppliersRelationIdList(Context context) throws FrameworkException {
        String relationshipName  = BlendingTableConstants.RELATIONSHIP_DELBR_IsCombinating;
        StringList resultList = new StringList();
        // Yields one relationship id per outgoing IsCombinating connection, using the
        // schema-resolved relationship name.
        String objectSelect    = "from[" + relationshipName + "].id";
        resultList             = getInfoList(context, objectSelect);
        
        return resultList;
    }
    
    /**
     * Connect to supplier or material
     * @param context
     * @param supplierOrMaterialId
     * @return Relationship Id
     * @throws Exception
     */
    public String ConnectToSupplierOrMaterial(Context context, String supplierOrMaterialId) throws Exception {
        String strRet = "";
        // The connect helper is given the symbolic relationship name, not the resolved one used in
        // the selects.
        String rel = BlendingTableConstants.RELATIONSHIP_SymbName_DELBR_IsCombinating;
        String fromId = this.getInfo(context, DomainConstants.SELECT_ID);
        
        // When either id is null or empty, nothing is connected and an empty string is returned.
        if(UIUtil.isNotNullAndNotEmpty(fromId)
                && UIUtil.isNotNullAndNotEmpty(supplierOrMaterialId)) {
            strRet = BlendingTableServices.connect(context, fromId, supplierOrMaterialId, rel, true, false, true, false);
        }
        
        return strRet;
    }
    
    /**
     * Get connected suppliers and materials Ids
     * @param context
     * @return List of IDs
     * @throws FrameworkException
     */
    public StringList GetConnectedSuppliersAndMaterialsIds(Context context) throws FrameworkException {
        String relationshipName  = BlendingTableConstants.RELATIONSHIP_DELBR_IsCombinating;
        StringList resultList = new StringList();
        // Ids of the objects at the far end of each connection, not the relationship ids that
        // GetConnectedSuppliersRelationIdList returns.
        String objectSelect    = "from[" + relationshipName + "].to.id";
        resultList             = getInfoList(context, objectSelect);
        
        return resultList;
    }
    
    /**
     * Disconnect from supplier or material
     * @param context
     * @param supplierOrMaterialId
     * @throws Exception
     */
    public void DisconnectFromSupplierOrMaterial(Context context, String supplierOrMaterialId) throws Exception {
        String fromId = this.getInfo(context, DomainConstants.SELECT_ID);
        
        if (UIUtil.isNotNullAndNotEmpty(fromId)
                && UIUtil.isNotNullAndNotEmpty(supplierOrMaterialId) ) {
            // The ids and the relationship name go in as $1..$3 arguments rather than being
            // spliced into the command text.
            StringBuffer buffer = new StringBuffer();
            buffer.append("query connection from ");
            buffer.append("$1");
            buffer.append(" to ");
            buffer.append("$2");
            buffer.append(" relationship \"");
            buffer.append("$3");
            // "dump |" joins the selected fields with '|', so the id is the text after the last
            // '|'.
            buffer.append("\" select id dump |");
            
            String ret = MqlUtil.mqlCommand(context,
                                            buffer.toString(),
                                            new String[] { fromId, supplierOrMaterialId, BlendingTableConstants.RELATIONSHIP_DELBR_IsCombinating });
            // Empty output means no such connection exists, and the call does nothing.
            if (ret.length() > 0) {
                // the relationship id is the last field of the dump output
                int nomIndexOfLatestDump = ret.lastIndexOf("|");
                ret = ret.substring(nomIndexOfLatestDump + 1);
                DomainRelationship.disconnect(context, ret);
            }
        }
    }
}
