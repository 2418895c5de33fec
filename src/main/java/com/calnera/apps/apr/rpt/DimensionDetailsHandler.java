package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.UIHandler;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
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
 * Renders one master chart's measurements as XML in a string cell: one Dimension element per
 * selected dimension id, with each point of measure repeated once per size group so the UI can
 * split wide charts into column blocks.
 */
public class DimensionDetailsHandler implements DataHandler, SchemaConstants{

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.technia.tvc.core.db.table.evaluator.DataHandler#prepareEvaluation(com.technia.tvc.core.gui.table.Column,
	 * com.technia.tvc.core.db.table.evaluator.EvaluationInput)
	 */
	@Override
	public void prepareEvaluation(Column column, EvaluationInput input) {

		// The object id is taken as the master chart id in populateCell; without this select the
		// cell stays empty.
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
		// Any failure below is only printed; the cell then gets no value at all, not a partial
		// one.
		try {

			/** Get the max number of size columns per group */
			String strMaxColumns = UIHandler.getApplicationProperty(RPTUtil.APPLICATION_BUNDLE,
			    RPTUtil.KEY_MAX_SIZE_COLUMNS_MC_SPECPKG);
			// A missing or non-numeric property ends in NumberFormatException before any output is
			// written.
			int iMaxColumns = Integer.parseInt(strMaxColumns);

			String selectedMChartId = data.getObjectData().getSelectValue(
			    "id");

			// Must be present whenever the chart id is; its order fixes the order of the Dimension
			// elements.
			StringList lineItemList = (StringList) data.getEntry()
			    .get("SelectedDimensions");

			if (selectedMChartId != null) {

				/* Get the preference setting for the UOM */
				String tempUOMPref = UIHandler.getApplicationProperty(
				    RPTUtil.APPLICATION_BUNDLE, RPTUtil.KEY_UOM_PREFERENCE_SPECPKG);

				Context context = TxManager.getLocalTxContext()
				    .getContext();

				// sorting all the sizes
				HashMap tempMap = new HashMap();
				tempMap.put("objectId", selectedMChartId);
				MapList sortedSizeList = (MapList) JPO.invoke(context, "FAOemxSizeDimension", null, "getAllSortedSizes", JPO.packArgs(tempMap), MapList.class);
				
				StringBuffer sizeListBuffer = new StringBuffer();
				// Joins the sorted names with "|", so S, M, L gives "S|M|L". The same string is
				// passed on as allSizesInSortedOrder, and a name containing "|" would split into
				// extra sizes.
				for (int i = 0; i < sortedSizeList.size(); i++) {
					Map sizeMap = (Map)sortedSizeList.get(i);
					String name = (String) sizeMap.get("name");
					if (i != (sortedSizeList.size()-1)) {
						sizeListBuffer.append(name);
						sizeListBuffer.append("|");
					} else {
						sizeListBuffer.append(name);
					}
				}
				StringList sizeList  = FrameworkUtil.split(sizeListBuffer.toString(), "|");
				DomainObject doMasterChart = DomainObject.newInstance(context, selectedMChartId);
				String strCurrentSizes = doMasterChart.getAttributeValue(context, ApparelDomainConstants.ATTRIBUTE_CURRENT_SIZES);
				// keep only the current sizes, in sorted order
				StringList asCurrentSizes = FrameworkUtil.split(strCurrentSizes, "|");
				StringList sizesList = new StringList();
				// Order comes from the sorted list and membership from the attribute: sorted S, M,
				// L, XL with current sizes "M|XL" gives M, XL.
				for(int i=0;i<sizeList.size();i++){
					String size = (String) sizeList.get(i);
					if(asCurrentSizes.contains(size)){
						sizesList.add(size);
					}
				}

				tempMap = new HashMap();
				tempMap.put("AllDimensions", lineItemList);
				tempMap.put("parentId", selectedMChartId);
				tempMap.put("allSizesInSortedOrder", sizeListBuffer.toString());
				tempMap.put("pref", tempUOMPref);
				String[] jpoarg4 = JPO.packArgs(tempMap);
				// The result maps each dimension id to a MapList of its points of measure; an id
				// may have no entry.
				Map dimensionDetails = (Map)JPO.invoke(context, "FAOemxSizeDimension", jpoarg4, "getDimensionsData", jpoarg4, Map.class);

				StringWriter sw = new StringWriter();
				XMLWriter writer = XMLWriterFactory.newWriter(sw);

				/** Iterate over the selected dimensions */
				for (int j = 0; j < lineItemList.size(); j++) {

					String lineItemId = (String) lineItemList.get(j);
					MapList POMListForLineItem = (MapList) dimensionDetails.get(lineItemId);

					/** Set the number of groups supported for this Master Chart */
					int iNumberOfGroups = 0;

					// The group count is sizes divided by max, rounded up, but never below one: 7
					// sizes with max 3 give 3 groups, and 0 sizes still give 1.
					int iSizeListSize = sizesList.size();
					do {
						iNumberOfGroups++;
						iSizeListSize -= iMaxColumns;
					} while (iSizeListSize > 0);


					writer.startElement("Dimension");

					/** Set the OID for the Dimension Node */
					writer.addAttribute("oid", lineItemId + "_" + selectedMChartId);

					/** Set the Grouping Id*/
					RPTUtil.addText(writer, "DimensionGroup", selectedMChartId
						+ "_" + j);
					
					/** Name of the Dimension*/
					if(POMListForLineItem != null && POMListForLineItem.size()>0){
						RPTUtil.addText(writer, "DimensionName", (String)((Map)POMListForLineItem.get(0)).get("DimensionName"));
					}
					else{
						// Without measurement rows, the dimension's own name is read from the
						// database instead.
						DomainObject mcObj = DomainObject.newInstance(context, lineItemId);
						RPTUtil.addText(writer, "DimensionName", mcObj.getInfo(context, "name"));
						
					}

					/** Write the element to show the table property */
					writer.startElement("POMDetails");

					Map currPOM = null;
					/** Iterate over the each POM per line item */
					if (POMListForLineItem != null) {
					for (Iterator pomIter = POMListForLineItem.iterator(); pomIter
					    .hasNext();) {

						// The SizeGroup key chart_lineItem_group ties one column block together
						// across all points of measure of this dimension.
						currPOM = (Map) pomIter.next();
						/** Iterate on the SizeGroup */
						for (int i = 0; i < iNumberOfGroups; i++) {

							/** Start the POM Tag */
							writer.startElement("PointOfMeasure");

							/** Add the Master Chart Id to split and display grouping on the UI */
							RPTUtil.addText(writer, "SizeGroup", selectedMChartId
							    + "_" + lineItemId + "_" + i);

							/** Add the Name of the measurement */
							RPTUtil.addText(writer, "name", (String) currPOM.get("name"));

							/** Add the Description of the measurement */
							RPTUtil.addText(writer, ApparelDomainConstants.ATTRIBUTE_DESCRIPTION,
							    (String) currPOM.get(ApparelDomainConstants.ATTRIBUTE_DESCRIPTION));

							/** Add the Comment of the measurement */
							RPTUtil.addText(writer, ApparelDomainConstants.ATTRIBUTE_COMMENT,
							    (String) currPOM.get(ApparelDomainConstants.ATTRIBUTE_COMMENT));

							/** Add the QC field of the measurement */
							RPTUtil.addText(writer, "QualityControl", (String) currPOM.get(ApparelDomainConstants.ATTRIBUTE_QUALITY_CONTROL));

							/** Add the lower tolerance of the measurement */
							RPTUtil.addText(writer, "LowerTolerance",
							    RPTUtil.getValueAsPerPreferenceSetting((String) currPOM
							        .get(ApparelDomainConstants.ATTRIBUTE_TOLERANCE_LOWER)));
							
							/** Add the upper tolerance of the measurement */
							RPTUtil.addText(writer, "UpperTolerance",
							    RPTUtil.getValueAsPerPreferenceSetting((String) currPOM
							        .get(ApparelDomainConstants.ATTRIBUTE_TOLERANCE_UPPER)));
							/**
							 * Set the sizes represented by the group and sets the value associated with the size for the current
							 * measurement
							 */
							StringList groupSizeList = getSizesForGroup(sizesList, i, iMaxColumns);
							/*
							 * Iterate through size of this make/break list and add the value associated to the current measurement
							 * for that size
							 */
							for (int size = 0; size < groupSizeList.size(); size++) {

								// Each value is read from the key attribute[<size>_Mapping], so
								// getDimensionsData must return that select per size; a missing
								// key is shown as 0.0.
								String strSize = (String) groupSizeList.get(size);

								/** Start the Size Tag */
								writer.startElement("Size");

								/** Add the name of the size */
								RPTUtil.addText(writer, "header", strSize);

								/** Add the value for the measurement for that particular size */
								RPTUtil.addText(writer, "value",
								    RPTUtil.getValueAsPerPreferenceSetting((String) currPOM.get("attribute["+strSize + "_Mapping]")));

								/** End the Size Tag */
								writer.endElement();
							}

							/** Ends the POM Tag */
							writer.endElement();
						}
					}
					}
					// Closes POMDetails, then Dimension. Both are closed even when the dimension
					// has no points of measure, which leaves an empty POMDetails.
					writer.endElement();
					writer.endElement();
				}

				// The writer is finished before its buffer is read into the cell.
				writer.finish();
				cell.addValue(sw.toString());
			}
		} catch (NumberFormatException nfexp) {
			nfexp.printStackTrace();
		} catch (TVCException tvcexp) {
			tvcexp.printStackTrace();
		} catch(Exception e) {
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

		// Group n covers indices n*max up to (n+1)*max-1, cut at the list end: with 7 sizes and
		// max 3, group 2 gives index 6 only.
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
