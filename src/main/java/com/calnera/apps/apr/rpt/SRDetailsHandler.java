/*
 * Renders one report table cell as an XML fragment that lists points of measure against sample
 * sizes. populateCell reads the row entry's chart details, connected sample sizes and group count.
 * It picks the sample size whose name matches the base size, or else the first one. For each of
 * that size's points of measure it writes one PointOfMeasure element per group.
 * getSampleSizesForGroup sorts the sizes and slices out one group's names, and each name gets a
 * Requested element with the matching measurement plus an empty Measured element.
 */
package com.calnera.apps.apr.rpt;

import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.apr.util.UIHandler;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.technia.tvc.commons.beanutils.BeanComparator;
import com.technia.tvc.commons.collections.comparators.ComparatorChain;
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
import java.util.Arrays;
import java.util.Iterator;
import java.util.Map;

import matrix.db.Context;
import matrix.util.StringList;

public class SRDetailsHandler implements DataHandler, SchemaConstants{
	
	public static final String ATTRIBUTE_MARKUP_FUNCTION = PropertyUtil.getSchemaProperty("attribute_MarkupFunction");
	public static final String ATTRIBUTE_SAMPLE_SIZE_MEASUREMENT = PropertyUtil.getSchemaProperty("attribute_SampleSizeMeasurement");
	
	public static final String SELECT_MARKUP_FUNCTION = "attribute[" + ATTRIBUTE_MARKUP_FUNCTION + "]";
	public static final String SELECT_SAMPLE_SIZE_MEASUREMENT = "attribute[" + ATTRIBUTE_SAMPLE_SIZE_MEASUREMENT + "]";
		    
	/**
	 * Read once at class load, so a missing or non-numeric property makes Integer.parseInt throw
	 * and the class fails to initialize. Half of this value is the number of sizes per group,
	 * matching the two SampleSize elements each size produces.
	 */
	public static final int iNumOfColumns = Integer.parseInt(UIHandler.getApplicationProperty("emxApparelAccelerator", "emxApparel.EnoviaReports.SpecPkg.FitEvalSection.MaxSizeColumns"));
	
	private static final String TEXT_REQUESTED = "Requested";
	private static final String TEXT_MEASURED = "Measured";
	
	/**
	 * Requests no selects, because populateCell reads only values already stored in the row entry.
	 */
	public void prepareEvaluation(Column col, EvaluationInput input){
	}
	
	public Cell createCell(Column column, EvaluatedData data){
        return new StringCell(column);
    }
	
	/* This method will take a mapList and the current group index and would return the 
	 * names of the SampleSizes, ordered by sort order and name, that belong to that group.
	 * Each group holds up to iNumOfColumns/2 sample sizes.
	 */
	
	private StringList getSampleSizesForGroup(MapList sizeMaps, int sizeIndex) {
		// Unwraps each entry's SampleSizeDetails map so the sort and id lookup below work on the
		// size maps themselves.
		MapList newSizeMaps = new MapList();
		for(Iterator iter = sizeMaps.iterator(); iter.hasNext();) {
			Map sizeMap = (Map)iter.next();
			newSizeMaps.add(sizeMap.get("SampleSizeDetails"));
			Map sizeDetailsMap = (Map)sizeMap.get("SampleSizeDetails");
		}
		// Each bean carries id, name and sort order so that Arrays.sort can order the sizes
		// through property comparators.
		CommonBean[] arrCB = new CommonBean[newSizeMaps.size()];
		int i = 0;
		for(Iterator iter = newSizeMaps.iterator(); iter.hasNext();) {
			Map sizeMap = (Map)iter.next();
			String oid = (String)sizeMap.get("id");
			String sizeName = (String)sizeMap.get("name");
			String sortOrder = (String)sizeMap.get(ApparelDomainConstants.SELECT_SORT_ORDER);
			CommonBean cb = new CommonBean();
			cb.setOid(oid);
			cb.setName(sizeName);
			cb.setSortOrder(sortOrder);
			arrCB[i] = cb;
			i++;
		}
    	
    	// Orders by sortOrder first and breaks ties by name.
    	ComparatorChain chain = new ComparatorChain();
    	chain.addComparator(new BeanComparator("sortOrder"));
    	chain.addComparator(new BeanComparator("name"));
    
    	Arrays.sort(arrCB, chain);

		MapList orderedSizeMap = new MapList();
		// Rebuilds the map list in sorted order by looking up each bean's id. A size map is added
		// once for every bean with its id, so duplicate ids would repeat entries.
		for(int ii=0; ii<arrCB.length; ii++) {
			String oid = arrCB[ii].getOid();
			for (Iterator iter = newSizeMaps.iterator(); iter.hasNext();) {
				Map sizeMap = (Map)iter.next();
				String sizeOID = (String)sizeMap.get("id");
				if(sizeOID.equals(oid)) {
					orderedSizeMap.add(sizeMap);
				}
			}
		}

		StringList sizeNames = new StringList();
		for(int ii=0; ii<orderedSizeMap.size(); ii++) {
			sizeNames.addElement((String)((Map)orderedSizeMap.get(ii)).get("name"));
		}
		StringList sizesStrList = new StringList();
		// Example: with 8 columns each group holds 4 sizes. Group 1 starts at index 4 and covers
		// indices 4 to 7, and with only 6 sizes it returns the names at 4 and 5.
		int maxSizePerGroup = iNumOfColumns/2 ;
		int majorIndex = sizeIndex * maxSizePerGroup;
		// The group's first name is added without a bounds check, so the caller must pass a group
		// index whose start lies inside the list.
		sizesStrList.add((String)sizeNames.get(majorIndex));
		for (int j = ++majorIndex; j < (sizeIndex+1) * maxSizePerGroup; j++) {
			// Lets the last group come out short instead of failing when it has fewer than
			// maxSizePerGroup sizes.
			if (j < sizeNames.size()) {
				sizesStrList.add((String)sizeNames.get(j));
			}
		}
		return sizesStrList;
	}
	
	/**
	 * The whole cell value is built in one StringWriter. If any step throws, the stack trace is
	 * printed and addValue is skipped, so the cell gets no value.
	 */
	public void populateCell(Cell cell, EvaluatedData data){
        try{
			String partId = (String)data.getEntry().get("id");
			MapList listConnectedData = (MapList) data.getEntry().get("ConnectedSampleSize");
			// Unboxing throws if the entry has no NoOfSampleSizeGroups value, and the catch below
			// then leaves the cell without a value.
			int iNumOfGroups = (Integer)data.getEntry().get("NoOfSampleSizeGroups");
			StringWriter sw = new StringWriter(); 
	        XMLWriter xw = XMLWriterFactory.newWriter(sw);
	        
	        Map partSizeMap = null;
	        
			String SELECT_RELATIONSHIP_PRODUCT_DIMENSION_RANGE = "from[" + ApparelDomainConstants.RELATIONSHIP_PRODUCT_DIMENSION_RANGE + "].to.name";
			String SELECT_RELATIONSHIP_SELECTED_DIMENSION = "from[" + ApparelDomainConstants.RELATIONSHIP_SELECTED_DIMENSION + "].to.name";
			
			Context context = TxManager.getLocalTxContext().getContext();
			
			Map partDetailsMap = (Map) data.getEntry().get("ChartDetails");
			
			// Without chart details nothing is written and the cell receives an empty string.
			if(partDetailsMap != null) {
				String strSize = (String)partDetailsMap.get(ApparelDomainConstants.SELECT_BASE_SIZE);
				String strRange = (String) partDetailsMap.get(SELECT_RELATIONSHIP_PRODUCT_DIMENSION_RANGE);
				String strDimension = (String)partDetailsMap.get(SELECT_RELATIONSHIP_SELECTED_DIMENSION);
				String sampleSize = "";
				// The base sample's name depends on whether a dimension range is connected. For
				// example, base size M with dimension 32 gives SizeM|Dim32|SampleA, and otherwise
				// the name is MA.
				if (strRange != null && !"".equals(strRange)) {
					sampleSize = "Size" + strSize + "|Dim" + strDimension + "|Sample" + "A";
				}
				else {
					sampleSize = strSize + "A";
				}
				
				boolean bCur1 = false;
				Map cur1 = null;
				for(Iterator iter = listConnectedData.iterator(); iter.hasNext();) {
					Map sampleSizeMap = (Map)iter.next();
					Map sizeDetails = (Map) sampleSizeMap.get("SampleSizeDetails");
					if (((String)sizeDetails.get("name")).equals(sampleSize)) {
						bCur1 = true;
						cur1 = sampleSizeMap;
						break;
					}
				}
				// When no connected size has that name, the first connected size is used, so
				// listConnectedData must not be empty.
				if (!bCur1) {
					cur1 = (Map)listConnectedData.get(0);
				}
				
				partSizeMap = cur1;
				sampleSize = "";
	
				Map sampleSizeMap = (Map) partSizeMap.get("SampleSizeDetails");
				MapList listOfPOMs = (MapList)partSizeMap.get("ConnectedPOM");
				
				for(Iterator iter = listOfPOMs.iterator(); iter.hasNext();) {
					Map pomMap = (Map)iter.next();
					String connId1FromAllDump = "";
					String relId1 = (String)pomMap.get(ApparelDomainConstants.SELECT_REL_PRODUCT_MEASUREMENTS_ID);
					String relId1Dump = "";
					// The key derived from the dump output ties this point of measure to the same
					// measurement on other sample sizes. An R prefix is stripped, a B prefix keeps
					// the connection id itself, and any other result gives an empty key.
					if (!"".equals(relId1)) {
						relId1Dump = MqlUtil.mqlCommand(context, "print connection "+relId1+" select fromall dump |");
					}
					if(relId1Dump.startsWith("R")) {
						connId1FromAllDump = relId1Dump.substring(1);
					}
					else if(relId1Dump.startsWith("B")) {
						connId1FromAllDump = relId1;
					}
					
					else {
						connId1FromAllDump = "";
					}
	
					String pomName = (String)pomMap.get("name");
					String pomRevision = (String)pomMap.get("revision");
					String pomDescription = (String)pomMap.get(ApparelDomainConstants.SELECT_ATTRIBUTE_DESCRIPTION);
					String pomLowerTolerance = (String)pomMap.get(ApparelDomainConstants.SELECT_TOLERANCE_LOWER);
					String pomUpperTolerance = (String)pomMap.get(ApparelDomainConstants.SELECT_TOLERANCE_UPPER);
				    String pomSortOrder = (String)pomMap.get(ApparelDomainConstants.SELECT_SORT_ORDER);
					String markupFunction = (String)pomMap.get(SELECT_MARKUP_FUNCTION);
				    
				    // Each point of measure is repeated once per group and tagged
				    // partId_groupIndex, so the size columns can be split across groups.
				    for (int ii = 0; ii < iNumOfGroups; ii++) {
						xw.startElement("PointOfMeasure");
						RPTUtil.addText(xw, "SampleSizeGroup", (partId + "_" + ii));
						RPTUtil.addText(xw, "Name", pomName);
						RPTUtil.addText(xw, "Revision", pomRevision);
						RPTUtil.addText(xw, "Description", pomDescription);
						RPTUtil.addText(xw, "LowerTolerance", RPTUtil.getValueAsPerPreferenceSetting(pomLowerTolerance));
						RPTUtil.addText(xw, "UpperTolerance", RPTUtil.getValueAsPerPreferenceSetting(pomUpperTolerance));
						RPTUtil.addText(xw, "SortOrder", pomSortOrder);
					    RPTUtil.addText(xw, "MarkupFunction", markupFunction);
						StringList sizeNames = getSampleSizesForGroup(listConnectedData, ii);
						
						for (int sizeIndex=0; sizeIndex<sizeNames.size(); sizeIndex++) {
							sampleSize = (String)sizeNames.get(sizeIndex);
							xw.startElement("SampleSize");
							
							RPTUtil.addText(xw, "header", TEXT_REQUESTED + " " + sampleSize);
							String requestedSize = null;
							
							// Finds the sample size with this name, then scans its points of
							// measure for the one whose derived key equals connId1FromAllDump.
							// Only a match adds a value element; otherwise Requested has a header
							// alone.
							for(Iterator iterSample = listConnectedData.iterator(); iterSample.hasNext();) {
								Map sampleMap = (Map)iterSample.next();
								Map sampleDetailsMap = (Map)sampleMap.get("SampleSizeDetails");
								if (((String)sampleDetailsMap.get("name")).equals(sampleSize)) {
									MapList cur2 = (MapList)sampleMap.get("ConnectedPOM");
									for(Iterator iter1 = cur2.iterator(); iter1.hasNext();) {
										Map matchingPomMap = (Map)iter1.next();
										String connId2FromAllDump = "";
										String relId2 = (String)matchingPomMap.get(ApparelDomainConstants.SELECT_REL_PRODUCT_MEASUREMENTS_ID);
										String relId2Dump = "";
										if (!"".equals(relId2)) {
											relId2Dump = MqlUtil.mqlCommand(context, "print connection "+relId2+" select fromall dump |");
										}
										if(relId2Dump.startsWith("R")) {
											connId2FromAllDump = relId2Dump.substring(1);
										}
										else if(relId2Dump.startsWith("B")) {
											connId2FromAllDump = relId2;
										}
										else {
											connId2FromAllDump = "";
										}
										if (connId2FromAllDump.equals(connId1FromAllDump)) {
											requestedSize = (String)matchingPomMap.get(SELECT_SAMPLE_SIZE_MEASUREMENT);
											RPTUtil.addText(xw, "value", RPTUtil.getValueAsPerPreferenceSetting(requestedSize));
											break;
										}
									}
									// Stops after the first sample size with this name, whether or
									// not a matching point of measure was found.
									break;
								}
							}
							xw.endElement();
							
							// Measured always gets an empty value, and only its header changes
							// from size to size.
							xw.startElement("SampleSize");
							RPTUtil.addText(xw, "header", TEXT_MEASURED + " " + sampleSize);
							RPTUtil.addText(xw, "value", "");
							xw.endElement();
						}
						xw.endElement();
					}
				}
			}
			cell.addValue(sw.toString());
		} catch (Exception ex){
			ex.printStackTrace();
        }
    }

}
