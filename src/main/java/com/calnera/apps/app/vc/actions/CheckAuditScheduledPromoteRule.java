/*
 * Promotion rule for a scheduled audit record. It fetches the audit date and audit score in one
 * call and passes only when both are non-empty and the score parses to a non-zero integer.
 */
package com.calnera.apps.app.vc.actions;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.validation.Checkee;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.vc.VCConsts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckAuditScheduledPromoteRule implements Rule {

	public boolean validate(Checkee checkee) {
		SurrogateObject auditRecord = (SurrogateObject) checkee;

		// Audit Date
		ExpressionBuilder builder = new ExpressionBuilder();
		String dateExp = builder.attribute(VCConsts.ATTR_AUDIT_DATE);

		// Audit Score
		builder = new ExpressionBuilder();
		String scoreExp = builder.attribute(VCConsts.ATTR_AUDIT_SCORE);

		List selectList = new ArrayList();
		selectList.add(dateExp);
		selectList.add(scoreExp);
		Map data = auditRecord.getData(selectList);
		String date = (String) data.get(dateExp);
		String score = (String) data.get(scoreExp);

		// Integer.parseInt needs a whole-number string: "85" passes, "0" fails, and a value such
		// as "85.5" throws NumberFormatException instead of returning false.
		boolean isCompleted = (date != null && date.length() != 0 && score != null
				&& score.length() != 0 && Integer.parseInt(score) != 0);

		return isCompleted;
	}
}
