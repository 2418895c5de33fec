/*
 * Blocks changes to the Current Sizes attribute of an object that has an incoming assortment
 * measurement chart relationship. In that case it builds localized message E0152 and throws it,
 * and the catch logs it and rethrows it as FrameworkException. Any other attribute, a null
 * attribute name, an empty objectId or an object without the link returns 0.
 */
package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.MessageBuffer;
import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.product.StyleConstants;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Locale;

import matrix.db.Context;

public class CheckModMeasurementChartForRelatedObjectTask implements Task<Integer> {

    protected String objectId   = null;    //From Object
    protected String strAttributeName = null;
    protected static final String REGISTER_SUIT = "emxSourcingAcceleratorStringResource";
    protected static final String REL_ASSORTMENT_MEASUREMENT_CHART = PropertyUtil
            .getSchemaProperty("relationship_AssortmentMeasurementChart");
    protected static final String ATTR_CURRENT_SIZES   = PropertyUtil.getSchemaProperty("attribute_CurrentSizes");

    public CheckModMeasurementChartForRelatedObjectTask(String objectId, String strAttributeName) {
        this.objectId = objectId;
        this.strAttributeName = strAttributeName;
    }
    
    @Override
    public Integer execute() {
        
        // The attribute name is compared without regard to case, so only Current Sizes edits are
        // checked.
        if ( this.strAttributeName ==null || !this.strAttributeName.equalsIgnoreCase(ATTR_CURRENT_SIZES)            
                || this.objectId ==null || this.objectId.length() <= 0 ) {
            return 0;
        }
        
        Context context = RunningState.getContext();
        SurrogateObject so = new SurrogateObject(objectId);
        String    selectAM           = new ExpressionBuilder().to(REL_ASSORTMENT_MEASUREMENT_CHART).toString();
        // The single select comes back as an Object and is read as a "true"/"false" string. It
        // runs outside the try, so its failures are not wrapped here.
        Object    soInfo             = so.getData(selectAM);
        boolean hasAM   = Boolean.parseBoolean( (String) soInfo );
        try {
            if( hasAM ) {
             MessageBuffer mb = new MessageBuffer();
               HashMap<String,String> arguments = new HashMap<String,String>();
                Locale locale = context.getLocale();
                String languageStr = null;
                // The localized select-size text fills the <Action> argument of message E0152.
                arguments.put("<Action>", EnoviaResourceBundle.getProperty(RunningState.getContext(), REGISTER_SUIT, locale, "emxSourcingAccelerator.Common.SelectSize"));
                mb.append(context, ResourceManager.getI18nString(context, "emxSourcingAccelerator.ErrorMessage.E0152"), arguments);
                   if (mb.size() > 0) {
                       // This exception is caught by the handler below, so callers always receive
                       // a FrameworkException that carries the message.
                       throw new Exception(mb.toString());
                    }
            }
        }catch (Exception e) {
            LogUtil.error(StyleConstants.PACKAGE_NAME, e.toString(), e);
            throw new FrameworkException(e);            
        }
        // Returns 0 when the check passes or when the buffer is empty.
        return 0;
    }

}
