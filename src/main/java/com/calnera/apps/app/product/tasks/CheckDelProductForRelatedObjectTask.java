/*
 * Delete check that decides whether the object at objectId may be deleted. It looks for sample
 * order, supplier unit cost, testing or line-item links, read in a single getData call. The first
 * link found picks the module named in a localized notice, which is posted through MQL, and the
 * method returns 1 to block the delete. When no link is found it returns 0. The supplier-cost and
 * line-item selects differ depending on whether type.kindof equals the BOM variant type.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.MqlHelper;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.db.Context;

public class CheckDelProductForRelatedObjectTask implements Task<Integer> {

    protected String objectId   = null;    //From Object
    protected static final String REGISTER_SUIT = "emxSourcingAcceleratorStringResource";
    /**
     * Schema names are resolved once, when the class is loaded.
     */
    protected static final String REL_PRODUCT_SAMPLE_ORDER = PropertyUtil
            .getSchemaProperty("relationship_ProductSampleOrder");
    protected static final String REL_PRODUCT_SUPPLIER_UNIT_COST   = PropertyUtil.getSchemaProperty("relationship_ProductSupplierUnitCost");
    protected static final String REL_PRODUCTION_LANDED_UNIT_COST  = PropertyUtil.getSchemaProperty("relationship_ProductionLandedUnitCost");
    protected static final String REL_STYLE_TESTING                = PropertyUtil.getSchemaProperty("relationship_StyleTesting");
    protected static final String REL_LINE_ITEM_OBJECT              = PropertyUtil.getSchemaProperty("relationship_RTSPart");
    protected static final String REL_LINE_ITEM                   = PropertyUtil.getSchemaProperty("relationship_LineItem");
    public static  final String SYMBOLIC_REL_VARIANT_SUC          = "relationship_VariantSUC";
    public static  final String REL_VARIANT_SUC                   = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VARIANT_SUC);
    public static  final String SYMBOLIC_REL_VARIANT_LINEITEM     = "relationship_VariantLineItem";
    public static  final String REL_VARIANT_LINEITEM              = PropertyUtil.getSchemaProperty(SYMBOLIC_REL_VARIANT_LINEITEM);


    public CheckDelProductForRelatedObjectTask(String objectId) {
        this.objectId = objectId;
    }
    
    @Override
    public Integer execute() {
        
        // A null or empty id allows the delete without any lookup.
        if ( this.objectId ==null || this.objectId.length() <= 0 ) {
            return 0;
        }
        
        Context context = RunningState.getContext();
        SurrogateObject so = new SurrogateObject(objectId);
        String typekindof = so.getData("type.kindof");
        String suc_select = "";
        String line_item_select ="";
        // The comparison ignores case. A variant reaches line items through its variant line-item
        // relationship, while other objects reach them from the line-item object link.
        if(typekindof.equalsIgnoreCase(ApparelDomainConstants.TYPE_BOM_VARIAINT)){
        	suc_select = new ExpressionBuilder().from(REL_VARIANT_SUC).toString();
        	line_item_select = new ExpressionBuilder().from(REL_VARIANT_LINEITEM).to().to(REL_LINE_ITEM).toString();
        }else{
        	suc_select = new ExpressionBuilder().from(REL_PRODUCT_SUPPLIER_UNIT_COST).toString();
        	line_item_select = new ExpressionBuilder().to(REL_LINE_ITEM_OBJECT).from().to(REL_LINE_ITEM).toString();
        }
        String selectSO           = new ExpressionBuilder().from(REL_PRODUCT_SAMPLE_ORDER).toString();
        String selectTest         = new ExpressionBuilder().from(REL_STYLE_TESTING).toString();
        // All four expressions are read in one call and looked up again by the same strings. These
        // reads happen outside the try, so their failures are not caught here.
        List   selectStmts        = new ArrayList();
        selectStmts.add(selectSO);
        selectStmts.add(suc_select);
        selectStmts.add(selectTest);
        selectStmts.add(line_item_select);
        Map    soInfo             = so.getData(selectStmts);

        // parseBoolean turns a null or non-"true" value into false.
        boolean hasSO   = Boolean.parseBoolean( (String) soInfo.get(selectSO) );
        boolean hasSUC  = Boolean.parseBoolean( (String) soInfo.get(suc_select) );
        boolean hasTest = Boolean.parseBoolean( (String) soInfo.get(selectTest) );
        boolean hasLineItem = Boolean.parseBoolean( (String) soInfo.get(line_item_select));
        boolean HasRelatedObject = false;
        boolean returnValue = false;
        String message = "";
        try {
            
            // The first match wins. For example, with both a sample order and a test linked, the
            // notice names only the sample order module.
            if( hasSO ) {
                HasRelatedObject = true;
             message = "emxSourcingAccelerator.Common.SO";
            } else if( hasSUC ) {
                HasRelatedObject = true;
             message = "emxSourcingAccelerator.Common.SUC";
            } else if ( hasTest) {
                HasRelatedObject = true;
                message = "emxSourcingAccelerator.Common.ProductTesting";
            }
            else if (hasLineItem) {
                HasRelatedObject = true;
                message = "emxSourcingAccelerator.Common.RFQ";
            } 
            if( HasRelatedObject ) {

                MessageBuffer mb = new MessageBuffer();

                   HashMap<String,String> arguments = new HashMap<String,String>();

                    Locale locale = context.getLocale();
                    String languageStr = null;
                    // The localized action and module names fill the <Action> and <Module>
                    // arguments of message E0126.
                    arguments.put("<Action>", EnoviaResourceBundle.getProperty(RunningState.getContext(), REGISTER_SUIT, locale, "emxSourcingAccelerator.Action.Delete"));
                    arguments.put("<Module>", EnoviaResourceBundle.getProperty(RunningState.getContext(), REGISTER_SUIT, locale, message));
                                        
                    mb.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0126"), arguments);
                   if (mb.size() > 0) {
                        // The notice is posted only when the buffer has content, but the delete is
                        // blocked either way.
                        MqlHelper.mqlNotice(context, mb.toString());
                    }

                returnValue = true;
            }
            if (returnValue) {
                return 1;
            }

        }catch (Exception e) {
            // Errors are logged. When a related object was found, the delete is still blocked even
            // though the notice could not be posted.
            LogUtil.error(StyleConstants.PACKAGE_NAME, e.toString(), e);
            if (HasRelatedObject) {
                return 1;
            }
        }

        // Reached when no related object was found, or when an error happened before any match was
        // recorded.
        return 0;
    }

}
