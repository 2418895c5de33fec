package com.calnera.apps.mbom;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.engineering.IPartMaster;
import java.util.HashMap;
import java.util.Map;
import matrix.db.Context;
import matrix.util.StringList;

public class PartMaster extends DomainObject implements IPartMaster
{
	/**
	 * Compares the BOMs of two parts level by level and collects the common rows,
	 * the rows found only on either side and a summary of all rows.
	 */
	public HashMap getLevelBOMs(Context context, HashMap momap, String objectId, String comObjId, HashMap outputmap,int level) throws Exception {
		// A null outputmap gets a new map. The returned map is the same one that is filled and
		// passed to recursive calls.
		if(outputmap==null){
			outputmap=new HashMap();
		}
		Integer obj = new Integer(level);
		String strLevel = obj.toString();   
		// outputmap is shared with every recursive call, so MaxLevel ends up holding the level of
		// the last call started, which is not necessarily the deepest.
		outputmap.put("MaxLevel",obj);
		String maxlevelofcom  =  strLevel;


		// Builds the indented level label. For example, level 2 gives " &nbsp;&nbsp;2".
		String strLevelUnderline = " ";
		String underline = "&nbsp;";
		for(int i=0;i<level;i++){        	
			strLevelUnderline = strLevelUnderline + underline;
		}
		strLevelUnderline = strLevelUnderline + strLevel;

		try{

			Map comMap=null;
			Map mainObject=null;
			Map previousMap=null;
			String eboMap=null;
			String eboPreviousMap=null;
			String mainObjectAfter=null;
			String orgObject=null;
			String objectFeild=null;
			String previousfeild=null;
			String attributeSchema=null;
			StringList revisionList=new StringList();
			StringList findNumberList=new StringList();
			StringList refDesList=new StringList();
			StringList makeorBuyList=new StringList();
			StringList revisionList1=new StringList();
			StringList findNumberList1=new StringList();
			StringList refDesList1=new StringList();
			StringList makeorBuyList1=new StringList();

			// Keys ending in 1 describe the left side and keys ending in 2 the right side. The
			// substitute and BOM option settings are shared by both sides.
			String fromDate = (String)momap.get("AsOnDate1");
			String plantCodeOfEBOM = (String)momap.get("PlantId1");
			String toDate = (String)momap.get("AsOnDate2");
			String plantCodeOfCom = (String)momap.get("PlantId2");
			String compareFlag = (String)momap.get("Compare");
			String levelFlag = (String)momap.get("Level");
			String BOMTypeEBOM = (String)momap.get("Type1");
			String BOMTypeCom = (String)momap.get("Type2");
			String includesubstitutes = (String)momap.get("includesubstitutes");
			String bomOptions = (String)momap.get("strBOMOptions");

			// Missing settings become empty strings so both program maps always carry the keys.
			if(null==includesubstitutes)
				includesubstitutes="";
			if(null==bomOptions)
				bomOptions="";

			HashMap programMap = new HashMap();
			programMap.put("AsOnDate",fromDate);
			programMap.put("PlantId",plantCodeOfEBOM);
			programMap.put("PartId",objectId);
			programMap.put("Type",BOMTypeEBOM);
			programMap.put("includesubstitutes",includesubstitutes);
			programMap.put("strBOMOptions",bomOptions);

			HashMap programMap1 = new HashMap();
			programMap1.put("AsOnDate",toDate);
			programMap1.put("PlantId",plantCodeOfCom);
			programMap1.put("PartId",comObjId);
			programMap1.put("Type",BOMTypeCom);
			programMap1.put("includesubstitutes",includesubstitutes);
			programMap1.put("strBOMOptions",bomOptions);

			MapList eboMapList = getComReportBOMs(context,programMap);
			MapList comMapList = getComReportBOMs(context,programMap1);
			String strAttributes = FrameworkProperties.getProperty(context, "emxMBOM.ComparisonReport.Attributes.SelectableList");
			
			StringList attributeList = null;
			int attSize = 0;


			// Find Number and Reference Designator are compared separately as the FindNumber and
			// RefDes columns, so they are dropped from the generic attribute list.
			if(strAttributes!=null && strAttributes.length() > 0) {
				attributeList = FrameworkUtil.split(strAttributes,"|");
				attributeList.remove("attribute_FindNumber");
				attributeList.remove("attribute_ReferenceDesignator");
				attSize = attributeList.size();
			}

			MapList similarList=new MapList();
			MapList extraFromLeft=new MapList();
			MapList summaryList = new MapList();
			MapList list = new MapList();
			StringList slist = new StringList();
			MapList matchedNames = new MapList();
			MapList extraFromRight=new MapList();
			// extraFromRight is its own list holding the same row maps as comMapList. Removing
			// matched rows from it leaves comMapList whole, and writes to a row show up through
			// both lists.
			extraFromRight.addAll(comMapList);

			String equalCompare = null;
			int j=0;

			String valueRev1=null;
			String valueRev2=null;
			String attributeFindNumber1=null;
			String attributeFindNumber2=null;
			String attributeRefDes1=null;
			String attributeRefDes2=null;

			// Both sides are sorted on the same keys so that duplicates of a key sit next to each
			// other, which the previous-row comparison depends on. Name is the secondary key. A
			// compareFlag other than these three values leaves both lists unsorted but still
			// compares on Reference Designator.
			if(compareFlag.equals("Name")) {
				eboMapList.sort("name","ascending","String");
				extraFromRight.sort("name","ascending","String");
			} else if (compareFlag.equals("FindNumber")) {
				eboMapList.addSortKey("attribute[Find Number]","ascending","String");
				eboMapList.addSortKey("name","ascending","String");      			
				eboMapList.sort();
				extraFromRight.addSortKey("attribute[Find Number]","ascending","String");
				extraFromRight.addSortKey("name","ascending","String");                  
				extraFromRight.sort();
			} else if (compareFlag.equals("ReferenceDesignator")) {
				eboMapList.addSortKey("attribute[Reference Designator]","ascending","String");  
				eboMapList.addSortKey("name","ascending","String");       			           			
				eboMapList.sort(); 
				extraFromRight.addSortKey("attribute[Reference Designator]","ascending","String");
				extraFromRight.addSortKey("name","ascending","String");                  
				extraFromRight.sort();
			}

			for(int i=0;i<eboMapList.size();i++) {
				equalCompare = "NO";  
				// mainObject carries over from the previous pass, so each row is compared with the
				// row just before it in sorted order. A row with the same name and the same
				// compare key as its predecessor counts as a duplicate, and its columns are merged
				// with "*" where the values differ.
				previousMap=mainObject;  //get previous map by iterating the loop
				mainObject=(Map)eboMapList.get(i);
				mainObject.put("LevelNumber",strLevelUnderline);
				String compareP = (String)mainObject.get("name");  	

				if(compareFlag.equals("Name")) {
					orgObject=(String)mainObject.get("name");
					if(previousMap!=null){
						objectFeild=(String)previousMap.get("name");
					}
				} else if(compareFlag.equals("FindNumber")) {
					orgObject=(String)mainObject.get(MBOMConstants.SELECT_FIND_NUMBER);
					if(previousMap!=null){
						objectFeild=(String)previousMap.get(MBOMConstants.SELECT_FIND_NUMBER);
					}
				} else {
					orgObject=(String)mainObject.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
					if(previousMap!=null){
						objectFeild=(String)previousMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
					}                        		
				}


				if(previousMap!=null){
					eboMap=(String)previousMap.get("name");
					eboPreviousMap=(String)mainObject.get("name");
				}
				if(previousMap!=null){
					// equalCompare becomes YES only when the name and the compare key both equal
					// the previous row's.
					if((eboMap.equals(eboPreviousMap))&&(orgObject.equals(objectFeild))){

						equalCompare = "YES";  
					}else{
						equalCompare = "NO";
					}
				}

				if(previousMap!=null){
					if(equalCompare.equals("YES")){
						valueRev1=(String)mainObject.get(MBOMConstants.SELECT_FIND_NUMBER);
						valueRev2=(String)previousMap.get(MBOMConstants.SELECT_FIND_NUMBER);
						if(valueRev1.equals(valueRev2)){        
							findNumberList.add(valueRev1);
							// The value lists are cleared only on the first row of this call. Once
							// "*" is in a list, every later duplicate row in this call reports "*"
							// for that column.
							if(findNumberList.contains("*")){
								mainObject.put("FindNumber1","*");
							}else{           	                    
								mainObject.put("FindNumber1",valueRev1);
							}
						}else{     
							findNumberList.add("*");
							mainObject.put("FindNumber1","*");    
						}
						attributeFindNumber1=(String)mainObject.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						attributeFindNumber2=(String)previousMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						if(attributeFindNumber1.equals(attributeFindNumber2)){        
							refDesList.add(attributeFindNumber1);
							if(refDesList.contains("*")){
								mainObject.put("RefDes1","*");
							}else{           	                    
								mainObject.put("RefDes1",attributeFindNumber1);
							}
						}else{     
							refDesList.add("*");
							mainObject.put("RefDes1","*");    
						} 
						attributeRefDes1=(String)mainObject.get(MBOMConstants.SELECT_MAKE_BUY);
						attributeRefDes2=(String)previousMap.get(MBOMConstants.SELECT_MAKE_BUY);
						if(attributeRefDes1.equals(attributeRefDes2)){        
							makeorBuyList.add(attributeRefDes1);
							if(makeorBuyList.contains("*")){
								mainObject.put("MakeBuy1","*");
							}else{           	                    
								mainObject.put("MakeBuy1",attributeRefDes1);
							}
						}else{     
							makeorBuyList.add("*");
							mainObject.put("MakeBuy1","*");    
						}

						String currentRev = (String)mainObject.get("revision");  //current object revision 
						String prevRev = (String)previousMap.get("revision");    //previous object revision
						if(currentRev.equals(prevRev)){
							revisionList.add(currentRev);       
							if(revisionList.contains("*")){
								mainObject.put("Revision1","*");
							}else{
								mainObject.put("Revision1",currentRev);
							}
						}else{ 
							revisionList.add("*");
							mainObject.put("Revision1","*");
						}


						for(int j1=0;j1<attSize;j1++){
							String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
							attributeSchema="attribute["+attributeName+"]";
							String prevObjectRev =  (String)mainObject.get(attributeSchema);
							String compValue = (String)previousMap.get(attributeSchema);
							if(prevObjectRev.equals(compValue)){
								if ((previousMap.get(attributeSchema) != null) &&(((String)previousMap.get(attributeSchema)).equals("*"))) {
									mainObject.put(attributeName+"1","*");
								}else{
									mainObject.put(attributeName+"1",prevObjectRev);
								}

							}else{
								mainObject.put(attributeName+"1","*");
							}	
						}
					}else{
						valueRev1=(String)mainObject.get(MBOMConstants.SELECT_FIND_NUMBER);
						mainObject.put("FindNumber1",valueRev1);
						attributeFindNumber1=(String)mainObject.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);	
						mainObject.put("RefDes1",attributeFindNumber1);
						attributeRefDes1=(String)mainObject.get("revision");
						mainObject.put("Revision1",attributeRefDes1);
						attributeRefDes2=(String)mainObject.get(MBOMConstants.SELECT_MAKE_BUY);
						mainObject.put("MakeBuy1",attributeRefDes2);
						for(int j1=0;j1<attSize;j1++){
							String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
							attributeSchema="attribute["+attributeName+"]";				
							mainObject.put(attributeName+"1",(String)mainObject.get(attributeSchema));

						}
					}


				}else{
					// On the first row the duplicate-tracking lists start empty and the row's own
					// values become its "…1" columns.
					findNumberList.clear();
					refDesList.clear();
					makeorBuyList.clear();
					revisionList.clear();
					String rev1=(String)mainObject.get("revision");
					mainObject.put("Revision1",rev1);
					attributeRefDes2=(String)mainObject.get(MBOMConstants.SELECT_MAKE_BUY);
					mainObject.put("MakeBuy1",attributeRefDes2);
					valueRev1=(String)mainObject.get(MBOMConstants.SELECT_FIND_NUMBER);
					mainObject.put("FindNumber1",valueRev1);
					attributeFindNumber1=(String)mainObject.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
					mainObject.put("RefDes1",attributeFindNumber1);
					for(int j1=0;j1<attSize;j1++){
						String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
						attributeSchema="attribute["+attributeName+"]";				
						mainObject.put(attributeName+"1",(String)mainObject.get(attributeSchema));

					}


				}
				int k=0;
				boolean isMatch=false;
				for(k=0;k<extraFromRight.size();k++){
					String comEqualCompare = "NO";  
					// comMap is declared outside the outer loop, so the first right row of each
					// pass after the first is compared with the last right row of the previous
					// pass. The reset branch below runs only during the first pass. Every right
					// row is annotated again on each pass.
					previousMap=comMap;
					comMap=(Map)extraFromRight.get(k);
					comMap.put("LevelNumber",strLevelUnderline);
					String compareValue = (String)comMap.get("name");
					String comField;
					if(compareFlag.equals("Name")) {
						comField=(String)comMap.get("name");
						if(previousMap!=null){
							objectFeild=(String)previousMap.get("name");
						}
					} else if(compareFlag.equals("FindNumber")) {
						comField=(String)comMap.get(MBOMConstants.SELECT_FIND_NUMBER);
						if(previousMap!=null){
							objectFeild=(String)previousMap.get(MBOMConstants.SELECT_FIND_NUMBER);
						}
					} else {
						comField=(String)comMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						if(previousMap!=null){
							objectFeild=(String)previousMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
						}
					}

					if(previousMap!=null){
						previousfeild=(String)previousMap.get("name");
						mainObjectAfter=(String)comMap.get("name");
					}
					if(previousMap!=null){
						if((previousfeild.equals(mainObjectAfter))&&(comField.equals(objectFeild))){
							comEqualCompare = "YES";  
						}else{
							comEqualCompare = "NO";
						}

					}

					if(previousMap!=null){
						if(comEqualCompare.equals("YES")){
							valueRev1=(String)comMap.get(MBOMConstants.SELECT_FIND_NUMBER);
							valueRev2=(String)previousMap.get(MBOMConstants.SELECT_FIND_NUMBER);
							if(valueRev1.equals(valueRev2)){        
								findNumberList1.add(valueRev1);
								if(findNumberList1.contains("*")){
									comMap.put("FindNumber2","*");
								}else{     
									comMap.put("FindNumber2",valueRev1);
								}
							}else{     
								findNumberList1.add("*");
								comMap.put("FindNumber2","*");    
							}
							attributeFindNumber1=(String)comMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
							attributeFindNumber2=(String)previousMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);
							if(attributeFindNumber1.equals(attributeFindNumber2)){        
								refDesList1.add(attributeFindNumber1);
								if(refDesList1.contains("*")){
									comMap.put("RefDes2","*");
								}else{           	                    
									comMap.put("RefDes2",attributeFindNumber1);
								}
							}else{     
								refDesList1.add("*");
								comMap.put("RefDes2","*");    
							} 
							attributeRefDes1=(String)comMap.get(MBOMConstants.SELECT_MAKE_BUY);
							attributeRefDes2=(String)previousMap.get(MBOMConstants.SELECT_MAKE_BUY);
							if(attributeRefDes1.equals(attributeRefDes2)){        
								makeorBuyList1.add(attributeRefDes1);
								if(makeorBuyList1.contains("*")){
									comMap.put("MakeBuy2","*");
								}else{           	                    
									comMap.put("MakeBuy2",attributeRefDes1);
								}
							}else{     
								makeorBuyList1.add("*");
								comMap.put("MakeBuy2","*");
							}

							String currentRev = (String)comMap.get("revision");
							String prevRev = (String)previousMap.get("revision");    //previous object revision
							if(currentRev.equals(prevRev)){
								revisionList1.add(currentRev);       
								if(revisionList1.contains("*")){
									comMap.put("Revision2","*");
								}else{
									comMap.put("Revision2",currentRev);
								}
							}else{ 
								revisionList1.add("*");
								comMap.put("Revision2","*");
							}

							for(int j1=0;j1<attSize;j1++){
								String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
								attributeSchema="attribute["+attributeName+"]";
								String prevObjectRev =  (String)comMap.get(attributeSchema);
								String compValue = (String)previousMap.get(attributeSchema);
								if(prevObjectRev.equals(compValue)){
									if ((previousMap.get(attributeSchema) != null) &&(((String)previousMap.get(attributeSchema)).equals("*"))) {
										comMap.put(attributeName+"2","*");
									}else{        	                    
										comMap.put(attributeName+"2",prevObjectRev);
									}

								}else{
									comMap.put(attributeName+"2","*");
								}		
							}

						}else{
							String currentRev = (String)comMap.get("revision");
							comMap.put("Revision2",currentRev);                    	
							attributeRefDes2=(String)comMap.get(MBOMConstants.SELECT_MAKE_BUY);
							comMap.put("MakeBuy2",attributeRefDes2);
							valueRev1=(String)comMap.get(MBOMConstants.SELECT_FIND_NUMBER);
							comMap.put("FindNumber2",valueRev1);
							attributeFindNumber1=(String)comMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);	
							comMap.put("RefDes2",attributeFindNumber1);
							for(int j1=0;j1<attSize;j1++){
								String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
								attributeSchema="attribute["+attributeName+"]";				
								comMap.put(attributeName+"2",(String)comMap.get(attributeSchema));
							}

						}


					}else{
						findNumberList1.clear();
						refDesList1.clear();
						makeorBuyList1.clear();
						revisionList1.clear();
						String currentRev = (String)comMap.get("revision");
						comMap.put("Revision2",currentRev);                    	
						attributeRefDes2=(String)comMap.get(MBOMConstants.SELECT_MAKE_BUY);
						comMap.put("MakeBuy2",attributeRefDes2);
						valueRev1=(String)comMap.get(MBOMConstants.SELECT_FIND_NUMBER);
						comMap.put("FindNumber2",valueRev1);
						attributeFindNumber1=(String)comMap.get(MBOMConstants.SELECT_REFERENCE_DESIGNATOR);	
						comMap.put("RefDes2",attributeFindNumber1);
						for(int j1=0;j1<attSize;j1++){
							String attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.elementAt(j1));
							attributeSchema="attribute["+attributeName+"]";				
							comMap.put(attributeName+"2",(String)comMap.get(attributeSchema));

						}

					}


					// A match needs the trimmed left name to equal the right name, ignoring case,
					// and the compare key values to be equal.
					if(compareP.trim().equalsIgnoreCase(compareValue) && orgObject.equals(comField)){	
						isMatch = true;
						// Copies the right side's "…2" columns onto the left row, so a common row
						// carries both sides' values.
						mainObject.put("Revision2", (String)comMap.get("Revision2"));
						mainObject.put("MakeBuy2", (String)comMap.get("MakeBuy2"));
						mainObject.put("FindNumber2", (String)comMap.get("FindNumber2"));
						mainObject.put("RefDes2", (String)comMap.get("RefDes2"));
						for(int j1=0;j1<attSize;j1++) {
							String	attributeName = PropertyUtil.getSchemaProperty(context, (String)attributeList.get(j1));
							mainObject.put(attributeName+"2",(String)comMap.get(attributeName+"2"));		
						}

						// When either row is a duplicate of its predecessor, the most recently
						// added common row is replaced by this one. A run of duplicates therefore
						// ends up as a single common row holding the merged values. The Name and
						// non-Name branches do the same thing.
						if(!similarList.contains(mainObject) && !compareFlag.equals("Name")){
							if ((equalCompare.equals("NO")) && (comEqualCompare.equals("NO"))) {
								similarList.add(mainObject);
							} else {
								similarList.remove(similarList.size() - 1);
								similarList.add(mainObject);
							}
						} else if(!similarList.contains(mainObject) && compareFlag.equals("Name")) {
							if ((equalCompare.equals("NO")) && (comEqualCompare.equals("NO"))) {
								similarList.add(mainObject);
							} else {
								similarList.remove(similarList.size() - 1);
								similarList.add(mainObject);
							}
						}

						matchedNames.add(compareValue);
						HashMap hmapnum=new HashMap();
						hmapnum.put("number",(new Integer(k)).toString());
						if(!slist.contains((new Integer(k)).toString())){
							list.add(hmapnum);
							slist.add((new Integer(k)).toString());                       	
						}

						// Keeps the matched right-side indices in numeric order for the removal
						// loop after the scan. slist stops an index from being recorded twice when
						// several left rows match the same right row.
						list.sort("number","ascending","integer");
					}

				}

				// A left row that matched no right row is reported only on the left side.
				if(!isMatch){
					extraFromLeft.add(mainObject);
				}

			}


			for(int i=0;i<list.size();i++) {
				int index=Integer.parseInt((String)((HashMap)list.get(i)).get("number"));
				// Removing by index shifts every later entry left by one, so the i-th removal
				// subtracts i. This only holds because list is sorted ascending. Example: matched
				// indices 1, 3 and 4 remove positions 1, 2 and 2.
				extraFromRight.remove(index-i); 
			}

			// Labels every right row with this level, including rows that were matched and removed
			// from extraFromRight.
			for(int i=0;i<comMapList.size();i++){
				Map map=(Map)comMapList.get(i);
				map.put("LevelNumber",strLevelUnderline );    
			}



			// The summary lists common rows first, then left-only rows, then right-only rows for
			// this level. Deeper rows are added by the loop below.
			summaryList.addAll(similarList);
			summaryList.addAll(extraFromLeft);
			summaryList.addAll(extraFromRight);
			// This is a snapshot of this level's common rows. similarList grows during recursion,
			// so the loop index n stays over this level's own rows only.
			MapList copyList = new MapList();
			copyList.addAll(similarList);
			Map tempMap = null;
			HashMap resultMap = null;
			MapList recurCommon = null;
			MapList recurLeftOver = null;
			MapList recurRightOver = null;
			// Children are reported one level deeper than the rows of this call.
			level++;
			for(int ij=0; ij<similarList.size(); ij++) {
			}

			int insertIndex = 0;
			int prevInsertIndex = 0;

			// prevInsertIndex equals insertIndex only when n is 0. The first common row's children
			// are inserted right after it at index 1, and children of every later row are appended
			// to the end.
			for(int n=0; n<copyList.size(); n++) {
				tempMap = null;
				prevInsertIndex = insertIndex;
				insertIndex = n;
				String objId = (String)((Map)copyList.get(n)).get("id");

				if(levelFlag.equals("ALL")) {
					// The child is compared against itself, with the two sides differing only by
					// the dates, plants and types in momap. The same outputmap is passed down, and
					// the recursive call overwrites its lists, which are read back right away.
					resultMap = getLevelBOMs(context, momap, objId, objId, outputmap, level);
					recurCommon = (MapList)resultMap.get("CommonList");
					recurLeftOver = (MapList)resultMap.get("UniqueList1");
					recurRightOver = (MapList)resultMap.get("UniqueList2");

					for(int g=0; g<similarList.size(); g++) {
					}

					for(int i=0;i<recurCommon.size();i++){
					}


					if(similarList.size() > 0 && recurCommon.size() > 0) {
						if(prevInsertIndex!=insertIndex){
							similarList.addAll(recurCommon );
						}else{
							similarList.addAll(n+1,recurCommon );
						}

					} else {
						similarList.addAll(recurCommon);
					}
					extraFromLeft.addAll(recurLeftOver);
					extraFromRight.addAll(recurRightOver);

					if(prevInsertIndex!=insertIndex){
						summaryList.addAll(recurCommon);
						summaryList.addAll(recurLeftOver);
						summaryList.addAll(recurRightOver);
					}else{
						// Each addAll at the same index pushes the previous block down. The final
						// order after row n is right-only rows, then left-only rows, then common
						// rows.
						summaryList.addAll(n+1, recurCommon);
						summaryList.addAll(n+1, recurLeftOver);
						summaryList.addAll(n+1, recurRightOver);
					}
				} else if(levelFlag.equals("UptoEndItem")) {
					Boolean expand = false;
					String endItem = "";
					endItem = (String)((Map)copyList.get(n)).get(MBOMConstants.SELECT_END_ITEM);
					// Expands only when the End Item value is "No", ignoring case.
					if (endItem.equalsIgnoreCase("No")) { expand = true; }
					if(expand) {
						resultMap = getLevelBOMs(context, momap, objId, objId, outputmap, level);
						recurCommon = (MapList)resultMap.get("CommonList");
						recurLeftOver = (MapList)resultMap.get("UniqueList1");
						recurRightOver = (MapList)resultMap.get("UniqueList2");

						if(similarList.size() > 0 && recurCommon.size() > 0) {
							if(prevInsertIndex!=insertIndex){
								similarList.addAll(recurCommon );
							}else{
								similarList.addAll(n+1,recurCommon );
							}
						} else {
							similarList.addAll(recurCommon);
						}
						extraFromLeft.addAll(recurLeftOver);
						extraFromRight.addAll(recurRightOver);


						if(prevInsertIndex!=insertIndex){
							summaryList.addAll(recurCommon);
							summaryList.addAll(recurLeftOver);
							summaryList.addAll(recurRightOver);
						}else{
							summaryList.addAll(n+1, recurCommon);
							summaryList.addAll(n+1, recurLeftOver);
							summaryList.addAll(n+1, recurRightOver);
						}

					}
				}

			}



			outputmap.put("CommonList",similarList);
			outputmap.put("UniqueList1",extraFromLeft);
			outputmap.put("UniqueList2",extraFromRight);
			outputmap.put("Summary",summaryList);

		}catch(Exception err){
			// The exception is rethrown unchanged, and outputmap keeps whatever entries were put
			// before the failure.
			throw err;
		}

		return outputmap;           
	}



}
