/*
 * Builds a sorted choice list of business types: stored values under "field_choices" and
 * translated type names under "field_display_choices". Each configured name is resolved to a
 * schema name if it contains "type_", then translated in the session language. Entries are
 * collected in a TreeMap keyed by that translation, so display order is alphabetical by label. An
 * optional blank pair goes first, and useSymName decides whether the stored value is the
 * configured name or the resolved one.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.action.OperationException;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.TreeMap;

import matrix.util.StringList;

/*
 * 
 * Type name range should be :
 * 
 * 'field_choices' = { name values } 
 * 'field_display_choices' = { display values }
 * 
 */
public class GetTypeNameRange implements DataAction{
	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	
	/**
	 * Field to hold type name array. This is required.
	 */
	private String[] typeNameArray = null;
	
	/**
	 * Field to determine if blank values to be added initially.
	 */
	private boolean defaultBlank = true;
	
	/**
	 * Field to determine whether to use symbolic name as field choices
	 * or to use type name as field choices. 
	 */
	private boolean useSymName = true;
	
	// getters & setters
	
	public String[] getTypeNameArray(){
		return this.typeNameArray;
	}
	
	public void setTypeNameArray(String[] aTypeNameArray){
		this.typeNameArray = aTypeNameArray;
	}
	
	public boolean isDefaultBlank(){
		return this.defaultBlank;
	}
	
	public void setDefaultBlank(boolean isDefaultBlank){
		this.defaultBlank = isDefaultBlank;
	}
	
	public boolean isUseSymName(){
		return this.useSymName;
	}
	
	public void setUseSymName(boolean useSymName){
		this.useSymName = useSymName;
	}
		
	@Override
	public Serializable execute() {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		// This check runs before the try block, so the OperationException reaches the caller
		// unwrapped.
		if(this.typeNameArray == null){
			 throw new OperationException("Propety Type Name Array is not set");
		}
		try {
			TreeMap<String,String> typeNameMap = new TreeMap<String,String>();

			String symbolicTypeName = "";
			Object[] emxType = this.typeNameArray;
			
			String i18nTypeName = "";
			String initialValue = "";
			String language = RunningState.getContext().getSession().getLanguage();        

			for (int i=0; i < emxType.length; i++)
			{
				symbolicTypeName = (String) emxType[i];
				// "type_" is matched anywhere in the name, not only as a prefix; names without it
				// are taken as real type names.
				if (symbolicTypeName.indexOf("type_") > -1)
				{
					initialValue = PropertyUtil.getSchemaProperty(RunningState.getContext(), (String) emxType[i]);
				} else 
					initialValue = (String) emxType[i];
		                
				// The translation is trimmed so that surrounding spaces do not affect sort order
				// or duplicate detection.
				String i18nTypeKey = i18nNow.getTypeI18NString(initialValue,language);
				i18nTypeName = i18nTypeKey.trim();
		                
				// Keying by translated label means two types with the same label keep only the
				// last one put. For example, "type_Part" with useSymName true stores "type_Part",
				// and with false stores its resolved schema name.
				if (this.isUseSymName()) {
					typeNameMap.put(i18nTypeName, (String) emxType[i]);
				} else
					typeNameMap.put(i18nTypeName, initialValue);
			}
			
			StringList choices = new StringList();  
			StringList displayChoices = new StringList();
			
			// The blank pair is added before the sorted entries so it always appears first.
			if(this.isDefaultBlank()){
				choices.add("");
				displayChoices.add("");
			}
			
			Iterator<Entry<String,String>> entryIterator = typeNameMap.entrySet().iterator();
			while (entryIterator.hasNext()) {
				Entry<String,String> currentEntry = entryIterator.next();
				
				choices.add(currentEntry.getValue());
				displayChoices.add(currentEntry.getKey());
			}
			
			resultMap.put(FIELD_CHOICES, choices);
			resultMap.put(FIELD_DISPLAY_CHOICES, displayChoices);
			
			return (Serializable)resultMap;
			
		} catch (Exception e) {
			// Any failure inside the try block is logged under the UI package name and wrapped in
			// FrameworkException.
			LogUtil.error(
                com.calnera.apps.app.core.actions.ui.Constants.PACKAGE_NAME
                ,e.toString(),e);
		    throw new FrameworkException(e);
		}		
	}

}
