/*
 * Produces one edit flag per grid row, index-aligned with the program map's object list. State,
 * type, BMC type and removed flag for all ids come from a single ObjectInfoRetriever call. Each
 * later check runs only while canEdit is still true, so the attribute tests come first and the
 * per-object size sensitivity lookup comes last. The setters configure the rule before execute:
 * notAccessBMCType lists blocked BMC types separated by commas, and checkSizeSensitive turns on
 * the Early Commit test.
 */
package com.calnera.apps.app.assortment.allocation.actions;

import com.calnera.apps.app.assortment.bom.BMCConstants;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.bom.BMCStates;
import com.calnera.apps.app.bmm.xmodule.assortment.IsSizeSensitive;
import com.calnera.apps.app.core.action.CellSecurityCheckAction;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/**
 * check edit access for type <code>AssortmentBMCDetail</code> grid view
 * 
 * for each context object it returns true if its type equals to <code>AssortmentBMCDetail</code>,
 * it is not removed, its current status is not <code>Cancel</code> or <code>Approve</code>,
 * its BMC type is not empty and not one of the configured not accessible BMC types,
 * and, when size sensitivity is checked, it is not a size sensitive <code>Early Commit</code> BMC detail;
 * else it returns false
 *
 */
public class CheckEditAccessForTypeAssortmentBMCDetail implements CellSecurityCheckAction {
	
	protected ProgramMap programMap = null;
	/**
	 * After splitting on commas, names are compared exactly with no trimming; this must be
	 * non-null whenever execute has objects to check.
	 */
	private String notAccessBMCType = null;
	/**
	 * Defaults to false, which skips the size sensitivity step entirely.
	 */
	private boolean checkSizeSensitive = false;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	public String getNotAccessBMCType() {
		return notAccessBMCType;
	}

	public void setNotAccessBMCType(String notAccessBMCType) {
		this.notAccessBMCType = notAccessBMCType;
	}

	@Override
	public List<Boolean> execute() {
		// Despite its name, this selects the BMC type attribute, which is matched against
		// notAccessBMCTypes and against "Early Commit".
		final String SELECT_COST_TYPE_ATTR_EXP = new ExpressionBuilder()
				.attribute(BMCConstants.ATTRIBUTE_BMC_TYPE);
		final String SLCT_REMOVED_ITEM_EXPR = new ExpressionBuilder().attribute(BMCConsts.ATTR_REMOVED_ITEM); 
		List<Map<String, String>> objectList = (List)programMap.getObjectList();
		List<Boolean> canAccess = new ArrayList<>();
		List<String> selectList = new ArrayList<>();
		selectList.add("current");
		selectList.add("type");
		selectList.add(SELECT_COST_TYPE_ATTR_EXP);
		selectList.add(SLCT_REMOVED_ITEM_EXPR);
		if (objectList != null && objectList.size() > 0) {
			// Example: "No Commit,Full Package" yields "No Commit" and "Full Package", but "No
			// Commit, Full Package" yields " Full Package" with a leading space, which never
			// matches.
			List<String> notAccessBMCTypes = Arrays.asList(notAccessBMCType.split(","));
			String[] objectIds = new String[objectList.size()];
			int size = objectList.size();
			for (int i = 0;i < size;i++) {
				objectIds[i] = objectList.get(i).get("id");
			}
			ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(objectIds);
			List<Map<String, String>> infos = objectInfoRetriever.getData(new String[] { "current", "type",
					SELECT_COST_TYPE_ATTR_EXP, SLCT_REMOVED_ITEM_EXPR });
			for (int i=0;i < size;i++) {
				String objectId = objectList.get(i).get("id");
				// Invalid ids still go to the retriever but get false here, so canAccess stays
				// aligned with objectList.
				if (objectId == null || "null".equals(objectId) || objectId.indexOf(",") >= 0) {
					canAccess.add(false);
					continue;
				}

				Map<String, String> info = infos.get(i);
				String type = info.get("type");
				if (type.equals(BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL)) {         
					boolean canEdit = true;
					String currentState = info.get("current");
					String costTypeName =  info.get(SELECT_COST_TYPE_ATTR_EXP);
					boolean isRemoved = Boolean.parseBoolean(info.get(SLCT_REMOVED_ITEM_EXPR));
					if (isRemoved) {
						canEdit = false;
					}
					if (canEdit && (currentState.equals(BMCStates.CANCEL.getState()) ||
							currentState.equals(BMCStates.APPROVE.getState()))) {
						canEdit = false;
					}
					
					// An empty BMC type always blocks editing, whatever the configured list holds.
					if (canEdit && (costTypeName.length() == 0 || notAccessBMCTypes.contains(costTypeName))) {
						canEdit = false;
					}
					
					if (canEdit && checkSizeSensitive) {
						boolean isEarlyCommitBMC = "Early Commit".equals(costTypeName);
						IsSizeSensitive isSizeSensitive = new IsSizeSensitive(objectId);
						// Because of the short-circuit, isSizeSensitive() is only called for Early
						// Commit rows; for example, an Early Commit row that is size sensitive
						// gives !true || !true, so false, while any other BMC type stays editable.
						canEdit = !isEarlyCommitBMC || !isSizeSensitive.isSizeSensitive();
					}
					
					canAccess.add(canEdit);
				} else {
					canAccess.add(false);
				}
			}
		}

		return canAccess;
	}

	public boolean isCheckSizeSensitive() {
		return checkSizeSensitive;
	}

	public void setCheckSizeSensitive(boolean checkSizeSensitive) {
		this.checkSizeSensitive = checkSizeSensitive;
	}
}
