/*
 * Builds the name column of a table: for each object in the request's "objectList" it produces one
 * HTML cell holding a hidden sort input and a link to that object's tree page. The ids are
 * gathered first, then one ObjectInfoRetriever call fetches id, type, name, description and two
 * marketing-name selects for all of them, and each returned row becomes one cell. CMT SUC, full
 * package SUC and LUC objects show their name, joined to the description when there is one. Any
 * other type shows its own marketing name, or the one reached through the BOM variant relationship
 * when its own is empty.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.html.HTMLSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

public class GetPackSetSUCLUCNameColumnDisplay implements Task<Vector<String>>{

	/**
	 * constructor
	 * 
	 * @param programMap
	 */
	public GetPackSetSUCLUCNameColumnDisplay(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	/**
	 * 
	 * do the task
	 * 
	 */
	public Vector<String> execute(){
		// get object list from the program map
		List objectList = (List)programMap.get("objectList");
		// Starts empty, so when objectList has no entries the method returns an empty vector.
		Vector<String> columnValueVector = new Vector<String>();
		
		// total number of related objects
		int length = objectList.size();
		
		// Skips the retrieval completely for an empty list, so ObjectInfoRetriever is never built
		// with zero ids.
		if (length > 0) {
			// store id
			String[] ids = new String[length];
			for(int i = 0; i < length; i ++){
				Map objectHashMap = (Map)objectList.get(i);
				// Ids are taken in list order from each row's "id" key.
				ids[i] = (String)(objectHashMap.get("id"));
			};
						
			// related object marketing name
			String relatedObjectMarketingName = new ExpressionBuilder().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			// related object variant marketing name
			String variantRelatedObjectMarketingName = new ExpressionBuilder().to(ApparelDomainConstants.RELATIONSHIP_BOM_VARIANT).from().attribute(SUCConstants.ATTRIBUTE_MARKETING_NAME);
			// get data
			ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(ids);
			// The two marketing-name expression strings are the selects here and are also the keys
			// used to read the values back from each result map.
			List objectInfoMapList = objectInfoRetriever.getData(new String[]{"id",
																			  "type",
																			  "name",
																			  "description",
																			  relatedObjectMarketingName,
																			  variantRelatedObjectMarketingName});
			// One cell is added for each map the retriever returns, so the column has as many
			// entries as that result list.
			for(Iterator it=objectInfoMapList.iterator();it.hasNext();){
				Map objectInfoMap = (Map)it.next();	
	
				String type = (String) objectInfoMap.get("type");
				String objectId = (String) objectInfoMap.get("id");
				String objectName = (String) objectInfoMap.get("name");
				String objectDescription = (String) objectInfoMap.get("description");
				
				// The snippet's contained element is cast to ElementContainer so the hidden input
				// can be added to it before the link is appended.
				HTMLSnippet tableValueSnippet = new HTMLSnippet();
				// container of the table value
				ElementContainer container = (ElementContainer)tableValueSnippet.getContainedElement();
				
				// component object name
				String componentObjectName = "";
				// get the object name
				if(SUCConstants.TYPE_CMT_SUC.equals(type) || SUCConstants.TYPE_FULL_PACKAGE_SUC.equals(type) || LUCConstants.TYPE_LANDED_UNIT_COST.equals(type)){
					if(objectDescription!=null && objectDescription.length()>0){
						// For example, name "P-100" with description "Base" gives "P-100-Base"; a
						// null or empty description leaves just "P-100".
						componentObjectName = objectName + "-" + objectDescription;
					}else{
						componentObjectName = objectName;
					};
				}else{
					String objectMarketingName = (String) objectInfoMap.get(relatedObjectMarketingName);
	
					// The variant's marketing name is used only when the object's own is null or
					// empty and the result map holds that key; otherwise the own value is kept,
					// even if it is empty.
					if (UIUtil.isNullOrEmpty(objectMarketingName)){
						if(objectInfoMap.containsKey(variantRelatedObjectMarketingName)){
							objectMarketingName = (String) objectInfoMap.get(variantRelatedObjectMarketingName);
						};
					};
					componentObjectName = objectMarketingName;
				}
				
				// ensure the text can be displayed
				componentObjectName = EscapeChars.forXML(componentObjectName);
					
				// to make the name column sortable we add the name to a hidden input element
				container.addElement(new input("hidden", "NameSortOrder", componentObjectName));
				
				// add the value to value snippet
				String pageUrl = "../common/emxTree.jsp?objectId=" + objectId;
				// The link text is the escaped name and the target is the tree page for this
				// object id, the same escaped text that went into the hidden NameSortOrder input.
				tableValueSnippet.append(new TableLinkSnippet(pageUrl, componentObjectName, null,""));
				// add column value into vector
				columnValueVector.add(tableValueSnippet.toString());
			};
		};
		
		return columnValueVector;
	}
	
	public ProgramMap getProgramMap(){
		return programMap;
	}
	
	public void setProgramMap(ProgramMap programMap){
		this.programMap = programMap;
	}
	
	/**
	 * Holds the request data; execute reads "objectList" from it, so it must be set through the
	 * constructor or the setter before execute runs.
	 */
	private ProgramMap programMap = null;
}
