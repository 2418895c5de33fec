/*
 * Writes one size XML element per size column of the measurement spec in the environment, for the
 * colorway group of the current row. populateCell looks up the spec's size columns and base size
 * only when report settings hold size checkboxes for that spec, then takes the row's slice of
 * columns through getSizesForGroup. prepareEvaluation adds the relationship id select.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.bom.CFFUtil;
import com.calnera.apps.apr.util.UIHandler;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;
import com.technia.tvc.core.db.table.evaluator.DataHandler;
import com.technia.tvc.core.db.table.evaluator.EvaluatedData;
import com.technia.tvc.core.db.table.evaluator.EvaluationInput;
import com.technia.tvc.core.db.transaction.TxManager;
import com.technia.tvc.core.gui.table.Cell;
import com.technia.tvc.core.gui.table.Column;
import com.technia.tvc.core.gui.table.impl.StringCell;
import com.technia.tvc.core.html.io.XMLWriter;
import com.technia.tvc.core.html.io.XMLWriterFactory;

import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.util.StringList;

public class BOMQtyBySizeDetailsHandler
	implements DataHandler, SchemaConstants
{
	@Override
	public void prepareEvaluation(Column column, EvaluationInput evaluationInput) {
		evaluationInput.addSelectRel("id");
	}

	@Override
	public Cell createCell(Column column, EvaluatedData evaluatedData) {
		return new StringCell(column);
	}

	@Override
	public void populateCell(Cell cell, EvaluatedData evaluatedData) {
		StringWriter sw = new StringWriter();
		XMLWriter xmlw = XMLWriterFactory.newWriter(sw);

		String measSpecOid = evaluatedData.getEnv().getObjectId();
		Map mReportSettings = (Map)evaluatedData.getEnv().get("reportSettings");
		// The settings key is QtyBySize_ followed by the spec object id; when it has no entry,
		// nothing is written and the cell receives an empty string.
		String[] sizeSelectedCheckboxes = (String[])mReportSettings.get("QtyBySize_" + measSpecOid);
		if (sizeSelectedCheckboxes != null) {
			try {
				Context context = TxManager.getLocalTxContext().getContext();
				MapList sizeColumns = CFFUtil.getSizeColumns(context, measSpecOid);
				// now get the basesize from the measurement spec
				String baseSize = CFFUtil.getBaseSize(context, measSpecOid);

				StringList sizeAttrValues = null;
				// The second pipe-separated field of the base size is what column names are
				// compared with below; a value with fewer fields throws into the catch.
				String strBaseSize = baseSize.split("\\|")[1];

				// The entry must hold an Integer under clrwaygroup, and the group width comes from
				// an application property that must parse as an int.
				int clrWayGroup = (int)(Integer)evaluatedData.getEntry().get("clrwaygroup");
				int maxColumnsInGroup = Integer.parseInt(UIHandler.getApplicationProperty("emxApparelAccelerator", "emxApparel.EnoviaReports.SpecPkg.BOMSection.MaxSizeColumns"));
				int totSizeColumns = sizeColumns.size();

				MapList sizesForGroup = getSizesForGroup(sizeColumns, clrWayGroup, maxColumnsInGroup);

				for (int i = 0; i < sizesForGroup.size(); i++){
					Map mSizeColumn = (Map) sizesForGroup.get(i);
					String sSizeName = (String) mSizeColumn.get("name");

					String sizeValue = "";
					String sQty = (String) evaluatedData.getEntry().get(sSizeName);
					String sSizeVal = (String) evaluatedData.getEntry().get(sSizeName + "_Mapping");

					xmlw.startElement("size");
					xmlw.addAttribute("qty_value", sQty);

					// A mapping with exactly three pipe-separated parts opens a business object
					// built from those parts and reads its trim size select; any other mapping is
					// written as the size value unchanged.
					if(!UIUtil.isNullOrEmpty(sSizeVal)) {
						StringList sListSize = FrameworkUtil.split(sSizeVal, "|");
						if(sListSize != null && sListSize.size() == 3){
							Map mSizeVal = new HashMap();
							DomainObject domObj = DomainObject.newInstance(context, new BusinessObject((String)sListSize.get(0),(String)sListSize.get(1),(String)sListSize.get(2), ""));
							sizeValue = domObj.getInfo(context, ApparelDomainConstants.SELECT_TRIM_SIZE);
						} else {
							sizeValue = sSizeVal;
						}
					} else {
						sizeValue = sSizeVal;
					}
					xmlw.addAttribute("size_value", sizeValue);
					// Every element gets isBase and header, but isBase is "true" only for the
					// column whose name matches the base size field.
					if(sSizeName.equals(strBaseSize)) {
						xmlw.addAttribute("isBase", "true");
						xmlw.addAttribute("header", sSizeName );
					} else {
						xmlw.addAttribute("isBase", "");
						xmlw.addAttribute("header", sSizeName );
					}
					xmlw.endElement();

				}

				xmlw.finish();

			} catch(Exception e) {
				// On any failure the stack trace is printed and the cell still receives whatever
				// elements were written before it.
				e.printStackTrace();
			}
		}

	    cell.addValue(sw.toString());
	}
	
	/**
	 * Returns the columns from index iIndex*iMaxColumnsInGroup up to but not including
	 * (iIndex+1)*iMaxColumnsInGroup, clipped to the list size. With 20 columns and 8 per group,
	 * group 1 gives indexes 8 to 15 and group 2 gives 16 to 19; a null or empty list or a start
	 * past the end gives an empty list.
	 */
	private MapList getSizesForGroup(MapList mlSizeColumns, int iIndex, int iMaxColumnsInGroup) {
		MapList mlGroup = new MapList();
		if (mlSizeColumns != null && mlSizeColumns.size() > 0) {
			int startIndex = iIndex * iMaxColumnsInGroup;
			if (startIndex < mlSizeColumns.size()) {
				Map mSize = (Map) mlSizeColumns.get(startIndex);
				mlGroup.add(mSize);
				int fromIndex = startIndex + 1;
				int stopIndex = (iIndex + 1) * iMaxColumnsInGroup;
				for(int i = fromIndex; i < stopIndex; i++){
					if (i < mlSizeColumns.size()) {
						mlGroup.add((Map)mlSizeColumns.get(i));
					}
				}
			}
		}
		return mlGroup;
	}
}
