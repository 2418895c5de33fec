/*
 * Table column that renders its cells from cached demand line data. It first rewrites the row maps
 * through BMCDemandLineCacheUtil, then builds elements from the column data. For TXT or CSV
 * exports it converts those elements to plain text. When the column is not readable, it emits one
 * empty text element per row.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.util.BMCDemandLineCacheUtil;
import com.calnera.apps.app.core.actions.ui.ObjectMapListInfo;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;
import com.calnera.apps.app.core.data.TableColumnDataResult;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ParamList;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.apache.ecs.ConcreteElement;

public abstract class BMMCachedTableDisplayColumn extends TableDisplayColumn {

	@Override
	public Collection<ConcreteElement> execute() {
		
		List objectMapList = getObjectMapList();
		ParamList paramList = getParamList();
		
		String objectId =  (String) paramList.get("objectId");
		List<ConcreteElement> elementList= new ArrayList();
	
		
			String expression = (String) getProgramMap().getColumnMap().get("expression_businessobject");
			String reportFormat = (String) paramList.get("reportFormat");
			// Export is detected by a reportFormat of TXT or CSV, in any case.
			boolean isExport = (reportFormat != null  && (reportFormat.equalsIgnoreCase("TXT") || reportFormat.equalsIgnoreCase("CSV")));
			
			
			if(objectMapList!=null){
			
				// The row maps are updated in place under the "ChildRowMap" key before the data is
				// read.
				BMCDemandLineCacheUtil.updateObjectListMap(objectMapList,"ChildRowMap");
				
			int objectMapListSize = objectMapList.size();
			ObjectMapListInfo objectMapListInfo = new ObjectMapListInfo(objectMapList);
			objectMapListInfo.getOIDs();
			objectMapListInfo.getRELIDs();
			
			
			TableColumnDataResult data = (TableColumnDataResult)getData();
			
			
			TableColumnRowInfo[] rowsArray = new TableColumnRowInfo[objectMapListSize];
			
			if (isReadable())
			{
				// Elements come from the row infos of the column's TableColumnDataResult.
				elementList = renderDisplayElement(data.getTableColumnRowInfos());
				if(isExport){
				
					List<ConcreteElement> list =  new ArrayList();
					for(ConcreteElement ce : elementList){
						// HTML markup is reduced to text so exported files hold no tags.
						ConcreteElement textCE = new TextElement(HTMLUtils.toText(ce.toString()));
						list.add(textCE);
					}
					elementList = list;
				}
				
			}else{
			
				
				// Empty elements keep one cell per row, so the column stays aligned with the
				// others.
				for (int i = 0; i < objectMapListSize; i++){
					
					elementList.add( new TextElement());
					
				}
			}
			
			
			
			}
	        
	        
		// With a null object map list this is an empty list.
		return elementList;
	}
}
