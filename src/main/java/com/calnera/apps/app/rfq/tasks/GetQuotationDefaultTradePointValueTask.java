/*
 * Returns a field's default value only when it is a legal value of the attribute named in the
 * field settings. It reads the 'Get Attribute' and 'Get Default' settings and maps the attribute's
 * symbolic name to its schema name with PropertyUtil. It then checks the default against that
 * attribute's range list, and otherwise returns ''.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.AttributeHelper;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.map.FieldSettingsMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.PropertyUtil;

import matrix.db.Context;
import matrix.util.StringList;

/**
 * <code>GetQuotationDefaultTradePointValueTask</code>
 */
public class GetQuotationDefaultTradePointValueTask implements Task<String>{
	
    // ############################ INSTANCE FIELDS ############################
	/**
	 * 程序参数Map.
	 */
	private ProgramMap programMap = null;
	
	// ############################ CONSTRUCTORS ############################
	/**
	 * 构造函数.
	 */
	public GetQuotationDefaultTradePointValueTask(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	// ############################ PUBLIC METHODS ############################
	@Override
	public String execute(){
		FieldSettingsMap settings = this.programMap.getFieldMap().getSettings();
		String getAttribute = "";
		if(settings.containsKey("Get Attribute")){
			getAttribute = (String)settings.get("Get Attribute");
		}
		
		String getDefault = "";
		if(settings.containsKey("Get Default")){
			getDefault = (String)settings.get("Get Default");
		}
		
		//返回值
		String returnCurrentDefaultValue = "";
		
		Context context = RunningState.getContext();
		String propName = PropertyUtil.getSchemaProperty(context, getAttribute);
		
		try
		{
			// Needs a non-empty default and a resolved attribute name; otherwise the result stays
			// ''.
			if(getDefault.length() > 0 && returnCurrentDefaultValue.length() <= 0 && propName != null && propName.length() > 0){
				StringList sl = AttributeHelper.getAttributeRange(context, propName);
				if(sl != null){
					// Only a default listed in the attribute's range is returned.
					if(sl.contains(getDefault)){
						returnCurrentDefaultValue = getDefault;
					}
				}
			}
		}
		catch(Exception e)
		{
			// Errors while reading the range are printed, and the empty result is returned.
			e.printStackTrace();
		}
		
		return returnCurrentDefaultValue;
	}
	
}
