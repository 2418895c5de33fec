/*
 * Builds two parallel lists for a state picker: stored values under "field_choices" and translated
 * labels under "field_display_choices". For each configured policy it reads the policy's state
 * list through PrintAccess, drops any state listed in removeStateItem, and pairs each kept state
 * with its translated label. It then optionally appends "All" and each expandRange entry, with
 * labels taken from the framework string resource. The setters must be called before execute, and
 * expandRangeResource is read at the same index as expandRange.
 */
package com.calnera.apps.app.core.actions.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.DataAction;
import com.calnera.apps.app.core.ds.PrintAccess;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.i18nNow;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import matrix.util.StringList;

public class GetStateRange implements DataAction {
	
	private static final String FIELD_CHOICES = "field_choices";
	private static final String FIELD_DISPLAY_CHOICES = "field_display_choices";
	public static final String FRAMEWORK_STRING_RESOURCE = "emxFrameworkStringResource";
	public static final String FILTER_ALL_STRING_RESOURCE_KEY = "emxFramework.Filter.All";
	
	/**
	 * remove the state item in the state range
	 */
	private String[] removeStateItem = null;
	
	/**
	 * Policy names
	 */
    private String[] policyName = null;
	
	/**
	 *  other expand range value such as "All"
	 */
	private String[] expandRange = null;
	
	/**
	 *  other expand range resource value such as emxFramework.Filter.All...
	 */
	private String[] expandRangeResource = null; 
	
	/**
	 * Has "All" 
	 */
	private boolean hasAll = false;
	
	// getters & setters
	
	public String[] getRemoveStateItem() {
		return removeStateItem;
	}
	
	public void setRemoveStateItem(String[] removeStateItem) {
		this.removeStateItem = removeStateItem;
	}

	public boolean isHasAll() {
		return hasAll;
	}
	
	public void setHasAll(boolean hasAll) {
		this.hasAll = hasAll;
	}
	
	public String[] getPolicyName() {
		return this.policyName;
	}
	
	public void setPolicyName(String[] policyName) {
		this.policyName = policyName;
	}
	
	public String[] getExpandRange() {
		return this.expandRange;
	}
	
	public void setExpandRange(String[] expandRange) {
		this.expandRange = expandRange;
	}
	
	public String[] getExpandRangeResource() {
		return this.expandRangeResource;
	}
	
	public void setExpandRangeResource(String[] expandRangeResource) {
		this.expandRangeResource = expandRangeResource;
	}

	@Override
	public Serializable execute() {
		Map<String, Object> resultMap = new HashMap<String, Object>();
		
		StringList choices = new StringList();  
		StringList displayChoices = new StringList(); 
		
		// get number of policy
		int numberOfPolicy = policyName != null ? policyName.length : 0;
		// Only expandRange sets the loop count, but expandRangeResource is read at the same index,
		// so it needs at least as many entries.
		int numberOfExpandRange = expandRange != null ? expandRange.length : 0;
		
		// add state into each StringList
		String statename = "state"; // propery key to retrieve value
		
		// Policies are visited in array order and states in the order the retrieved list gives
		// them, so choices keep that order; a state shared by two policies is added twice.
		for (int i = 0; i < numberOfPolicy; i++) {
			final PrintAccess pa = new PrintAccess("policy", policyName[i]);
			Map<String,?> mapPolicy = pa.retrieve(statename);
			List<String> listState = (List<String>)mapPolicy.get(statename);
			for (String state : listState) {
				
				// Removal is an exact, case-sensitive equals against each entry, and a null or
				// empty removeStateItem keeps every state.
				if (removeStateItem != null && removeStateItem.length > 0) {
					boolean removeFlag = false;
					
					for (int j = 0; j < removeStateItem.length; j++) {
						if (state.equals(removeStateItem[j])) {
							removeFlag = true;
							break;
						}
					}
					
					if (removeFlag) {
						continue;
					}
				}				
				
				// Passing both policy and state selects the per-policy state translation branch of
				// translateDisplayValue.
				String displayValue = translateDisplayValue(policyName[i], state, null);
				
				choices.add(state);				
				displayChoices.add(displayValue);
			}
		}
		
		// add others such as "All"
		if (this.hasAll) {
			// Null policy and state force the resource-bundle branch, so the label comes from the
			// key rather than from a state.
			String displayValue = translateDisplayValue(null, null, FILTER_ALL_STRING_RESOURCE_KEY);
			// The stored value is the literal "All", whatever the translated label says.
			choices.add("All");
			displayChoices.add(displayValue);			
		}
		for (int i = 0; i < numberOfExpandRange; i++) {
			String displayValue = translateDisplayValue(null, null, expandRangeResource[i]);
			
			choices.add(expandRange[i]);
			displayChoices.add(displayValue);
		}
		
		//save result
		resultMap.put(FIELD_CHOICES, choices);
		resultMap.put(FIELD_DISPLAY_CHOICES, displayChoices);
		
		// The cast holds because HashMap is Serializable.
		return (Serializable)resultMap;
	}
	
	/*
	 * Translate display value
	 * @ param policy @ state is states name in system, and will get its I18n value
	 * @ param i18nKey is resource bundle key in system, and will get its i18n String value
	 */
	private String translateDisplayValue(String policy, String state, String i18nKey) {
		// If both policy and state are non-null, the state is translated in the session language;
		// otherwise i18nKey is looked up in the framework bundle with the context locale. Any
		// exception is logged and rethrown as FrameworkException, so one failed label aborts the
		// whole execute call.
		String displayValue = "";
			try {
				Locale locale = RunningState.getContext().getLocale();
				if (policy != null && state != null) {
					String  language  =  RunningState.getContext().getSession().getLanguage();
					displayValue = i18nNow.getStateI18NString(policy, state, language);
				} else {
					displayValue = EnoviaResourceBundle
					.getProperty(RunningState.getContext(), FRAMEWORK_STRING_RESOURCE,
                    locale, i18nKey);				
				}
			} catch (Exception e) {
				LogUtil.error(Constants.PACKAGE_NAME, "cannot translate value:"
                    ,e);
				throw new FrameworkException(e);
			}
		return displayValue;
	}

}
