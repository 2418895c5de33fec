/*
 * Updates a checkbox-driven CMT cost type attribute on the edited object. The attribute's symbolic
 * name is taken from the field's "Admin Type" setting and resolved to the real schema attribute
 * name, which is then set to the new value. A FrameworkException is logged and not rethrown, so
 * the base execute still returns true.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.Map;

import matrix.db.Context;

public class UpdateCheckboxCMTCostTypeAttributeValueTask
        extends
            UpdateBusinessObjectAttributeValue
        implements
            Task<Boolean> {

    public UpdateCheckboxCMTCostTypeAttributeValueTask(ProgramMap programMap){
        super(programMap);
    }

    @SuppressWarnings({ "rawtypes", "unchecked" })
    @Override
    public void updateAttributeValue(Map map,Context context, String objectID, String newValue){
     //what should we update ? we need to find the attribute with the given attribute name.
     Map returnMap = ArgsExtractHelper.getSettingMap(map) ;
     String attributename = (String) returnMap.get("Admin Type");//fetching attribute name from settings.
     try{
         DomainObject obj = DomainObject.newInstance(context, objectID);
         // getSchemaProperty turns the symbolic name from the settings into the actual attribute
         // name before it is written.
         obj.setAttributeValue(context, PropertyUtil.getSchemaProperty(context,attributename), newValue);
      } catch (FrameworkException exception) {
         // Logging without rethrowing means the edit fails silently apart from this log entry.
         LogUtil.error(SUCConstants.PACKAGE_NAME,exception.toString(),exception);
      }
    }
}
