package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.UIHandler;
import com.calnera.apps.domain.util.MapList;
import com.technia.tvc.core.TVCException;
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
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.StringList;

/**
 * Renders every measurement of one master chart as PointOfMeasure elements, one per size group,
 * with the chart's current sizes as the columns.
 */
public class POMDetailsHandler implements DataHandler, SchemaConstants{

	@Override
	public void prepareEvaluation(Column column, EvaluationInput input) {

		// The object id is taken as the master chart id.
		input.addSelectBus("id");

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.technia.tvc.core.db.table.evaluator.DataHandler#createCell(com.technia.tvc.core.gui.table.Column, com.technia.tvc.core
	 * .db.table.evaluator.EvaluatedData)
	 */
	@Override
	public Cell createCell(Column column, EvaluatedData data) {
		return new StringCell(column);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.technia.tvc.core.db.table.evaluator.DataHandler#populateCell(com.technia.tvc.core.gui.table.Cell, com.technia.tvc.core
	 * .db.table.evaluator.EvaluatedData)
	 */
	@Override
	public void populateCell(Cell cell, EvaluatedData data) {
		// Failures are only printed; the cell then gets no value.
		try {

			/** Get the max number of size columns per group */
			String strMaxColumns = UIHandler.getApplicationProperty(RPTUtil.APPLICATION_BUNDLE,
			    RPTUtil.KEY_MAX_SIZE_COLUMNS_MC_SPECPKG);
			int iMaxColumns = Integer.parseInt(strMaxColumns);

			String selectedMChartId = data.getObjectData().getSelectValue(
			    "id");

			/** Only proceed if the Master Chart id is available */
			
			if (selectedMChartId != null) {

				/* Get the preference setting for the UOM */
				String tempUOMPref = UIHandler.getApplicationProperty(
				    RPTUtil.APPLICATION_BUNDLE, RPTUtil.KEY_UOM_PREFERENCE_SPECPKG);

				Context context = TxManager.getLocalTxContext()
				    .getContext();
				/** Fetch the Master Chart Information*/
				HashMap tempMap = new HashMap();
				
				tempMap.put("objectId", selectedMChartId);
				tempMap.put("pref", tempUOMPref);
				tempMap.put("displayZeroBase", "true");
				
				/* Get the JPO invocation arguments */
				String[] jpoarg1 = JPO.packArgs(tempMap);
				// The returned map must be a HashMap holding both "measurements" and
				// "currentSizes"; otherwise a cast or null access ends in the catch below.
				Map tempSizeMap = (HashMap) JPO.invoke(context, "FAOemxMeasurementChart",
				    jpoarg1, "getMCInfo", jpoarg1,HashMap.class );

				MapList pMList = (MapList) tempSizeMap.get("measurements");

				List sizeList = (List)tempSizeMap.get("currentSizes");

				/** Set the number of groups supported for this Master Chart */
				int iNumberOfGroups = 0;

				// 10 sizes with max 4 give 3 groups; an empty size list still gives 1.
				int iSizeListSize = sizeList.size();
				do {
					iNumberOfGroups++;
					iSizeListSize -= iMaxColumns;
				} while (iSizeListSize > 0);

				/**
				 * Open the Stream definitions----------------------------------------------------------------------------------
				 */

				StringWriter sw = new StringWriter();
				XMLWriter writer = XMLWriterFactory.newWriter(sw);

				Map currPOM = null;
				/** Iterate over the each POM */
				for (Iterator pomIter = pMList.iterator(); pomIter
				    .hasNext();) {

					// SizeGroup keys here are chart_group, so all measurements share the same
					// column blocks.
					currPOM = (Map) pomIter.next();
					/** Iterate on the SizeGroup */
					for (int i = 0; i < iNumberOfGroups; i++) {

						/** Start the POM Tag */
						writer.startElement("PointOfMeasure");

						/** Add the Master Chart Id to split and display grouping on the UI */
						RPTUtil.addText(writer, "SizeGroup", selectedMChartId
						    + "_" + i);
						/** Add the Name of the measurement */
						RPTUtil.addText(writer, "name", (String) currPOM.get("name"));

						/** Add the Description of the measurement */
						RPTUtil.addText(writer, ApparelDomainConstants.ATTRIBUTE_DESCRIPTION,
						    (String) currPOM
						        .get("measurementDescription"));

						/** Add the Comment of the measurement */
						RPTUtil.addText(writer, ApparelDomainConstants.ATTRIBUTE_COMMENT, (String) currPOM
						    .get("measurementComment"));

						/** Add the QC field of the measurement */
						RPTUtil.addText(writer, "QualityControl",
						    (String) currPOM.get("measurementUse"));

						// Tolerances and size values come from plain keys of the getMCInfo map,
						// not from attribute selects.
						String strLowerTolerance = (String) currPOM
						    .get("TOLERANCE_LOWER");

						/** Add the lower tolerance of the measurement */
						RPTUtil.addText(writer, "LowerTolerance",
						    RPTUtil.getValueAsPerPreferenceSetting(strLowerTolerance));

						String strUpperTolerance = (String) currPOM
						    .get("TOLERANCE_UPPER");

						/** Add the upper tolerance of the measurement */
						RPTUtil.addText(writer, "UpperTolerance",
						    RPTUtil.getValueAsPerPreferenceSetting(strUpperTolerance));

						/**
						 * Set the sizes represented by the group and sets the value associated with the size for the current
						 * measurement
						 */
						StringList groupSizeEntity = getSizesForGroup(sizeList, i, iMaxColumns);
						/*
						 * Iterate through size of this make/break list and add the value associated to the
						 * current measurement for that size
						 */
						
						for (int size = 0; size < groupSizeEntity.size(); size++) {

							// Values are keyed by the bare size name; a missing one is shown as
							// 0.0.
							String strCurrentSize = (String) groupSizeEntity.get(size);

							/** Start the Size Tag */
							writer.startElement("Size");

							/** Add the name of the size */
							RPTUtil.addText(writer, "header", strCurrentSize);

							/** Add the value for the measurement for that particular size */
							String strCurrentSizeValue = (String) currPOM
							    .get(strCurrentSize);

							RPTUtil.addText(writer, "value",
							    RPTUtil.getValueAsPerPreferenceSetting(strCurrentSizeValue));

							/** End the Size Tag */
							writer.endElement();
						}

						/** Ends the POM Tag */
						writer.endElement();
					}
				}
				/**
				 * Add the final stream definition
				 */
				cell.addValue(sw.toString());
			}
		} catch (NumberFormatException nfexp) {
			nfexp.printStackTrace();
		} catch (TVCException tvcexp) {
			tvcexp.printStackTrace();
		}catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the sizes belonging to the given size group.
	 * 
	 * @param groupedSizeList all sizes
	 * @param currSizeGroup index of the size group
	 * @param groupMaxCount max number of sizes per group
	 * @return the sizes of the group
	 */
	private StringList getSizesForGroup(List groupedSizeList, int currSizeGroup, int groupMaxCount) {

		// Group n covers n*max to (n+1)*max-1, clipped at the list end: with 10 sizes and max 4,
		// group 2 gives indices 8 and 9.
		StringList sizesForGroup = new StringList();

		int iStartOfSize = (currSizeGroup * groupMaxCount);

		// The group's first index is read only when it exists in the list.
		if (iStartOfSize < groupedSizeList.size()) {
			sizesForGroup.add((String) groupedSizeList.get(iStartOfSize));
		}

		for (int i = iStartOfSize + 1; i < (((currSizeGroup + 1) * groupMaxCount)); i++) {
			if (i < groupedSizeList.size()) {

				sizesForGroup.add((String) groupedSizeList.get(i));
			}
		}
		return sizesForGroup;
	}

}
