/*
 * Supplies a web table with the product deliveries of a channel and guards two kinds of delivery
 * edits. The table path unpacks the JPO arguments, picks a state token from a comma-separated
 * filter, fetches deliveries in that state and marks each row read-only or editable according to
 * whether an allocation product delivery relationship reaches it. Each trigger takes an object id
 * and an attribute name and ignores every other attribute. For a guarded attribute it returns 1
 * with a localized notice when the matching allocation relationship reaches the object, and 0
 * otherwise.
 */
package com.calnera.apps.app.assortment.xmodule.channel;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.st.StyleTestingConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

public class ChannelAssortmentHelper
{

    
    /**
     * To be used by web table APIs to find the related deliveries
     * @param context
     * @param args
     * @return MapList containing the ids of related deliveries found
     * @throws Exception
     */
    public static MapList getActiveChannelDeliveries(Context context,String[] args)
    throws Exception
    {
        // Index 0 takes the first token of filterValue, so the active list relies on the table
        // passing its active state first.
        return getChannelDeliveries(context,args,0);
    }
    
    public static MapList getArchiveChannelDeliveries(Context context,String[] args)
    throws Exception
    {
        // Index 1 takes the second token; with a filterValue of "A,B" this lists deliveries whose
        // current state is B.
        return getChannelDeliveries(context,args,1);
    }
    
    
    /**
     * The active and archive lists differ only in the chosen filter token; both share the
     * selection, row marking and error handling below.
     */
    public static MapList getChannelDeliveries(Context context,String[] args,int index)
    throws Exception
    {
        // Unpacking and object creation run outside the try block, so a failure here reaches the
        // caller instead of being logged.
        HashMap programMap      = (HashMap) JPO.unpackArgs(args);
        String objectId         = (String)programMap.get("objectId");
        MapList                 mlDeliveries            = new MapList();
        DomainObject            doChannel               = DomainObject.newInstance(context,objectId);
        try
        {
        	
        	String filterValue      = (String)programMap.get("filterValue");
        	StringList    filterValues   = FrameworkUtil.split(filterValue, ",");
        	// The index picks which comma-separated token becomes the state that deliveries must
        	// match.
        	String value=(String)filterValues.get(index);
            // This selectable reports whether an allocation product delivery relationship ends on
            // the delivery, and its text value is read back in the loop under this same key.
            String allocDeliveryTypePattern   = new ExpressionBuilder().to(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY).toString();
            StringList        objectSelectables   = new StringList();
            objectSelectables.addElement("id");
            objectSelectables.addElement(allocDeliveryTypePattern);
            
            StringList relSelects = new StringList();
            // Each row also carries the id of the channel delivery connection it was reached
            // through.
            relSelects.add("id[connection]");
            String currentExpr = new ExpressionBuilder().current().toString();
            String valueToUse=value;
            // The object where clause keeps only deliveries whose current state equals the chosen
            // token.
            FilterCondition strFC = new FilterCondition(currentExpr, ConditionOperator.EQUAL, valueToUse);
            
            // Walks the channel delivery relationship outward from the channel, one level deep
            // with no row limit, returning one map per delivery.
            mlDeliveries = doChannel.getRelatedObjects(context,
                    ApparelSourcingDomainConstants.REL_CHANNEL_DELIVERY,           //relationship pattern
                    AAConstants.TYPE_PRODUCT_DELIVERY,          //object pattern
                    objectSelectables,      //object selects
                    relSelects,                           //relationship selects
                    false,                            //to direction
                    true,                           //from direction
                    (short)1,                       //object level
                    strFC.toString(),                   //object where clause
                    "",                       //relationship where clause
                    0);                       //limit
            
            if(mlDeliveries!=null)
            {
            	for ( int i=0; i<mlDeliveries.size(); i++ ){
            		Map delivery=  (Map) mlDeliveries.get(i);
            		// Boolean.parseBoolean gives false for a missing value or any text other than
            		// true in any case, so deliveries without the allocation connection stay
            		// editable.
            		boolean locked= Boolean.parseBoolean((String)delivery.get(allocDeliveryTypePattern));
            		if(locked){
            			// RowEditable is set on every row, to readonly or show, so the table gets
            			// a value for each delivery.
            			delivery.put("RowEditable", "readonly");	
            		}else{
            			delivery.put("RowEditable", "show");
            		
            			
            		}
            	}
            }
            
        }
        catch(RuntimeException ex )
        {
            // Errors are logged and swallowed, so the caller gets the empty list created above, or
            // the fetched list if the failure came after the query.
            LogUtil.error(StyleTestingConstants.PACKAGE_NAME,ex.toString(),ex);
        }
        catch( Exception ex )
        {
            LogUtil.error(StyleTestingConstants.PACKAGE_NAME,ex.toString(),ex);
        }
        return mlDeliveries;
    }
    
    /**
     * Trigger to check whether to allow modification of the Delivery period
     * @param context
     * @param args
     *            first argument is the object id
     *            second argument is the attribute name
     * @return int (0 for allowed 1 for disallow)
     * @throws Exception
     */
    public static int triggerEditAccessCheckForDeliveryPeriod(Context context, String[] args)
    throws Exception
    {
        String objectId         = args[0];
        String attrName    = args[1];
        // Only the period attribute is checked; an edit of any other attribute returns 0 at once
        // without loading the object.
        if ( !attrName.equals(AAConstants.ATTR_PERIOD) )
            return 0;
        DomainObject doChannel  = DomainObject.newInstance(context,objectId);
        try
        {
            String allocDeliveryTypePattern     = new ExpressionBuilder().to(AAConsts.REL_ALLOCATION_PRODUCT_DELIVERY).toString();
            
            // The period is locked only when the allocation product delivery selectable reads as
            // true on this object.
            if ( Boolean.parseBoolean( 
                    doChannel.getInfo(context,allocDeliveryTypePattern) ) )
            {
            	MessageBuffer   msgFrmt   = new MessageBuffer();
                HashMap     idToValues = new HashMap();
                Locale      locale     = context.getLocale();
                // The Field and Module placeholders of message E0082 are filled with localized
                // labels for the period and the assortment module.
                idToValues.put("<Field>", EnoviaResourceBundle.getProperty(context, 
                        "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.Common.Period"));
                idToValues.put("<Module>", EnoviaResourceBundle.getProperty(context, 
                        "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.Common.Assortment"));
                msgFrmt.append( context,
                        ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0082"), 
                        idToValues );
                // The notice carries the filled message, and returning 1 reports the edit as
                // disallowed.
                MqlHelper.mqlNotice(context, msgFrmt.toString() );
                return 1;
            }
        }
        catch(RuntimeException ex )
        {
            LogUtil.error(StyleTestingConstants.PACKAGE_NAME,ex.toString(),ex);
            // Unlike the table method, each trigger rethrows after logging, so a failure reaches
            // the caller instead of returning 0.
            throw ex;
        }
        catch( Exception ex )
        {
            LogUtil.error(StyleTestingConstants.PACKAGE_NAME,ex.toString(),ex);
            throw ex;
        }
        return 0;

    }
    
    /**
     * Trigger to check whether to allow modification of the Drop Date
     * @param context
     * @param args
     *            first argument is the object id
     *            second argument is DeliveryDate attribute name
     * @return int (0 for allowed 1 for disallow)
     * @throws Exception
     */
    public static int triggerEditAccessCheckForDeliveryDropDate(Context context, String[] args)
    throws Exception
    {
        String objectId         = args[0];
        String attrName         = args[1];
        // Either of the two delivery date attributes is checked; with any other name the method
        // returns 0 without reading the object.
        if ( !attrName.equals(AAConstants.ATTR_DELIVERY_DATE1) && !attrName.equals(AAConstants.ATTR_DELIVERY_DATE2) )
            return 0;
        DomainObject doChannel  = DomainObject.newInstance(context,objectId);
        try
        {
            // Drop dates test the allocation drop date relationship instead of the product
            // delivery one; the remaining steps match the period check.
            String allocDropTypePattern     = new ExpressionBuilder().to(AAConsts.REL_ALLOCATION_DROP_DATE).toString();
            
            if ( Boolean.parseBoolean( 
                    doChannel.getInfo(context,allocDropTypePattern) ) )
            {
            	MessageBuffer   msgFrmt   = new MessageBuffer();
                HashMap     idToValues = new HashMap();
                Locale      locale     = context.getLocale();
                // Only the Field label changes, naming the drop date, while the module label and
                // message E0082 are shared with the period check.
                idToValues.put("<Field>", EnoviaResourceBundle.getProperty(context, 
                        "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.Common.DropDate"));
                idToValues.put("<Module>", EnoviaResourceBundle.getProperty(context, 
                        "emxSourcingAcceleratorStringResource", locale, "emxSourcingAccelerator.Common.Assortment"));
                msgFrmt.append( context,
                        ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0082"), 
                        idToValues );
                MqlHelper.mqlNotice(context, msgFrmt.toString() );
                return 1;
            }
        }
        catch(RuntimeException ex )
        {
            LogUtil.error(StyleTestingConstants.PACKAGE_NAME,ex.toString(),ex);
            throw ex;
        }
        catch( Exception ex )
        {
            LogUtil.error(StyleTestingConstants.PACKAGE_NAME,ex.toString(),ex);
            throw ex;
        }
        return 0;
    }
}
