package com.calnera.apps.app.plan.data;

import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.mql.ListCommand;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 *  This class is used to do the sequential work that check if the expected objects have derivatives or not. The
 *  result is a set of objects which the root object is included in or the immediate children if the root has derivatives.
 *
 */
public class RetrieveProductTypeTask extends AbstractSuperUserOperation {
	private String[] arrFactoryProductType;
	private Set<String> result;
	
	protected static final String CMM_TYPE = "type";
	protected static final String CMM_DERIV = "derivative";
	
	public RetrieveProductTypeTask(String[] arrFactoryProductType) {
		this.arrFactoryProductType = arrFactoryProductType;
	}

	/**
	 * Replaces each type by its derivatives, one level only, or keeps the type when it has none.
	 * The set drops duplicates. For example, A with derivatives A1 and A2, plus B with none, gives
	 * {A1, A2, B}.
	 */
	public Object doAction() {
		Set<String> result = new HashSet<String>();
		for (String t : arrFactoryProductType) {
			ListCommand cmd = new ListCommand(CMM_TYPE, t, new String[]{CMM_DERIV});
			Map data = cmd.executeWithSelectResults();
			List derivs = null;
			// No data from the list command is treated as no derivatives.
			if (data != null) {
				derivs = (List) data.get(CMM_DERIV);			
			}
			
			if (derivs != null && derivs.size() > 0) {
				result.addAll(derivs);				
			} else {
				result.add(t);
			}
		}
		return result;
	}

}
