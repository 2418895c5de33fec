/*
 * Lists the revisions of a commit other than its last one. The commit comes from the program map's
 * object id. The query condition matches the same name with a revision not equal to "last".
 * execute then converts revisions to Integer, sorts on them and converts the rows back to strings.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.core.actions.data.AbstractGetRows;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

/**
 * This program lists the earlier revisions of a Bulk Material Commit.
 */
public class GetBMCRevisionList extends AbstractGetRows {

	private ProgramMap programMap;

	protected String buildCondition() {

		// The program map must be set and must carry the commit's object id.
		String bmcId = getProgramMap().getObjectId();

		BulkMaterialCommit bmc = new BulkMaterialCommit(bmcId);
		// The name is shared by every revision, so it selects the whole revision family.
		String stdName = bmc.getName();
		FilterCondition stdNameCondition = new FilterCondition(
				"name", ConditionOperator.EQUAL, stdName);

		// The literal "last" excludes the latest revision from the list.
		FilterCondition notLastRevisionCondition = new FilterCondition(
				"revision", ConditionOperator.NOT_EQUAL,
				"last");

		FilterCondition filterCondition = new FilterCondition();
		filterCondition.addCondition(LogicalOperator.NONE, stdNameCondition);
		filterCondition.addCondition(LogicalOperator.AND,
				notLastRevisionCondition);

		return filterCondition.toString();
	}

	public String getType() {
		return BMMConsts.TYPE_BULK_MATERIAL_COMMIT;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Serializable execute() 
	{
		List<Map<String, Integer>> orig = (List) super.execute();

		TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
		// Treating revision as Integer makes the sort numeric, so "10" orders after "9" and not
		// between "1" and "2".
		fieldInfo.addColumns(Integer.class,
				new String[] { "revision" });
		List<Map<String, Integer>> ret = Collections.toTranslatedMapList(orig,
				fieldInfo);
		Collections.sort(ret, true,
				new String[] { "revision" });

		// Converted back to string values for the caller.
		return (Serializable) Collections.toStringMapList(ret);
	}
}
