/*
 * Resolves a packed Trim Size attribute on a BOM row into the trim size text shown in a report
 * cell, leaving the cell empty when it cannot be resolved.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.SchemaUtil;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.db.transaction.TxException;
import com.technia.tvc.core.db.transaction.TxManager;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;

import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class BOMTrimSizeHandler
	implements DataHandler, SchemaConstants
{
	@Override
	public void prepareEvaluation(Column column, EvaluationInput evaluationInput) {
	}

	@Override
	public Cell createCell(Column column, EvaluatedData evaluatedData) {
		return new StringCell(column);
	}

	@Override
	public void populateCell(Cell cell, EvaluatedData evaluatedData) {
		String trimSizeId = (String) evaluatedData.getEntry().get("attribute[Trim Size]");

		// Starts empty so every path that does not reach a single match still adds an empty
		// string.
		String trimSize = "";
		StringList sListTrimSize = FrameworkUtil.split(trimSizeId, "|");
		try {
			// Only a value with exactly three pipe-separated parts triggers a lookup; its second
			// and third parts are passed to findObjects after the trim size type constant, with
			// owner pattern "*" and the vault pattern from SchemaUtil.
			if(sListTrimSize.size() == 3){
				Context context = TxManager.getLocalTxContext().getContext();
				String completeVaultPattern = "";
				String type = (String)sListTrimSize.get(1);
				String strObjectName = (String)sListTrimSize.get(2);
				StringList objectSelects = new StringList();
				objectSelects.addElement("id");
				objectSelects.addElement(ApparelDomainConstants.SELECT_TRIM_SIZE);
				completeVaultPattern = SchemaUtil.getAllVaultPattern(context);
				MapList mlTrimSize = DomainObject.findObjects(context, ApparelDomainConstants.TYPE_TRIM_SIZE, type, strObjectName, "*", completeVaultPattern, "", true, objectSelects);
				// The result is used only when exactly one object matches; zero or several matches
				// keep the empty string.
				if(mlTrimSize != null && mlTrimSize.size() == 1){
					Map mTrimSizeInfo = (Map) mlTrimSize.get(0);
					trimSize = (String) mTrimSizeInfo.get(ApparelDomainConstants.SELECT_TRIM_SIZE);
				}
			}
		} catch(TxException e){
			// Each exception is only printed, so a failed lookup also yields an empty cell.
			e.printStackTrace();
		} catch(FrameworkException e){
			e.printStackTrace();
		} catch(Exception e){
			e.printStackTrace();
		}
		cell.addValue(trimSize);
	}
}
