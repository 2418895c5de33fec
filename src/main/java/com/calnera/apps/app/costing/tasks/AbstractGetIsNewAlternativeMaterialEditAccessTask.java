/*
 * Turns reference rows into one flag per row that says whether the new-alternative-material
 * attribute is set. Subclasses supply the rows through buildReferenceInfo. execute walks those
 * rows in order and parses each row's attribute value, so the result lines up index for index with
 * the rows. Any failure is logged under the package name and rethrown wrapped in
 * FrameworkException.
 */
package com.calnera.apps.app.costing.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.costing.suc.SUCConstants;

import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public abstract class AbstractGetIsNewAlternativeMaterialEditAccessTask implements Task<StringList>
{
	private ProgramMap programMap = null;
	protected static final String SEL_IS_NEW_ALT_MATERIAL = new ExpressionBuilder().attribute(SUCConstants.ATTR_IS_NEW_ALTERNATIVE_MATERIAL);

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public AbstractGetIsNewAlternativeMaterialEditAccessTask(ProgramMap programMap) {
		super();
		this.programMap = programMap;
	}

	@Override
	public StringList execute() {
		StringList result = new StringList();

		try {
			List<Map<String, String>> referenceInfos = buildReferenceInfo();
			for (Map<String, String> role : referenceInfos) {
				// Boolean.valueOf gives true only for "true" in any letter case, so a missing key,
				// null or "Yes" all yield false.
				result.add(Boolean.valueOf(role.get(SEL_IS_NEW_ALT_MATERIAL)));
			}
		} catch (Exception e) {
			LogUtil.error(this.getClass().getPackage().getName(), e.toString());
			throw new FrameworkException(e);
		}
		return result;
	}

	protected abstract List<Map<String, String>> buildReferenceInfo();
}
