package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.ObjectsQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.app.supplier.SupplierConstants;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.early.CheckMaterialRelatedBMCIssue;
import com.calnera.apps.app.tna.template.TnATemplateStates;
import com.calnera.apps.app.tna.util.ParentTypesRetriever;
import com.calnera.apps.domain.DomainConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import matrix.util.StringList;

/***
 * The query class to retrieve the material template drop down list range
 * of product components for the UI components.
 *
 */
public class RetrieveProductComponentsMatTemplateColQuery extends ObjectsQuery {
	
	/**
	 * Store the key of default attribute drop down option value id.
	 */
	private static final String DEFAULT_SELECT_ID = "DefaultSelectId";
	/**
	 * Store the key of default attribute drop down option value display.
	 */
	private static final String DEFAULT_SELECT_DISPLAY = "DefaultSelectDisplay";
	/**
	 * Store the key of material template option value list
	 */
	private static final String MATERIAL_TEMPLATE_OPTIONS = "MaterialTemplateOptions";
	
	/**
	 * Format of the key to look up the extra where condition: "includeGreigeCommit.includeColorCommit".
	 */
	protected static final String CONDITION_KEY_FORMAT = "%1$s.%2$s";
	
	/**
	 * Select the tna type on the Material TnA template
	 */
	protected static final String SELECT_TEMPLATE_TNA_TYPE = new ExpressionBuilder().attribute(TnAConsts.ATTR_TNA_TYPE);
	
	/**
	 * Select the material type on the material TnA template
	 */
	protected static final String SELECT_ATTR_MATERIAL_TYPE = new ExpressionBuilder().attribute(TnAConsts.ATTR_MATERIAL_TYPE);
	/**
	 * Select the include greige commit attribute on the material TnA template.
	 */
	protected static final String SELECT_ATTR_INCLUDE_GREIGE_COMMIT = new ExpressionBuilder().attribute(TnAConsts.ATTR_INCLUDE_GREIGE_COMMIT);
	
	/**
	 * Select the include color commit attribute on the material TnA template.
	 */
	protected static final String SELECT_ATTR_INCLUDE_COLOR_COMMIT = new ExpressionBuilder().attribute(TnAConsts.ATTR_INCLUDE_COLOR_COMMIT);
	
	/**
	 * Select the brand id connected to the material TnA template
	 */
	protected static final String SELECT_TEMPLATE_BRAND_ID = new ExpressionBuilder().from(TnAConsts.REL_TNA_TEMPLATE_BRAND).to().id().toString();
	
	/**
	 * Select whether the material TnA template has a brand connected
	 */
	protected static final String SELECT_TEMPLATE_HAS_BRAND_EXPR = new ExpressionBuilder().from(TnAConsts.REL_TNA_TEMPLATE_BRAND).toString();
	
	/**
	 * Select the id of the material which the product component relationship connects to.
	 */
	protected static final String SELECT_COMPONENT_MATERIAL = new ExpressionBuilder().to().id().toString();
	
	
	/**
	 * Extra where-clause fragments keyed by "<includeGreigeCommit>.<includeColorCommit>", for
	 * example "true.false". This must be set before execute. A missing key or an empty value adds
	 * no extra clause.
	 */
	private Map<String, String> conditions = null;
	
	
	/**
	 * Store the product BOM component ids which can be used to get the material.
	 */
	private String[] componentIds = null;
	
	
	/**
	 * Relationship ids of the product BOM components. Each row read back for them produces one
	 * entry in the list that execute returns.
	 */
	public void setComponentId(String[] componentId) {
		
		this.componentIds = componentId;
	}
	
	/**
	 * The TnA type used to filter the material TnA templates.
	 */      
	private String tnaType = TnAConsts.TYPE_EARLY_TNA;
	
	/**
	 * Regular expression used to extract 'primary sort' and 'secondary sort'.
	 */
	private String regex = "(.+)-(.+)";
	
	/**
	 * The group number of input regular expression. 
	 */
	private static final int GROUP_COUNT = 2;
	
	
	
	public String getTnaType() {
		return tnaType;
	}
	
	/**
	 * Matched for equality against the template's TnA type attribute. It defaults to the early TnA
	 * type.
	 */
	public void setTnaType(String tnaType) {
		this.tnaType = tnaType;
	}
	
	public Map<String, String> getConditions() {
		return conditions;
	}
	
	public void setConditions(Map<String, String> conditions) {
		this.conditions = conditions;
	}
	


	/**
	 * Build the material template drop down list range for each product component.
	 * Each entry holds the template options and, if there is only one option, the default selection.
	 */
	public Serializable execute() {
		
		StringList selectStringList  = new StringList();
		selectStringList.add(DomainConstants.SELECT_ID);
		selectStringList.add(SELECT_COMPONENT_MATERIAL);
		selectStringList.add("id[connection]");
		MapList componentMaterialIdMapList = null;
		try {
			
			// For each component relationship this reads its id and the id of the object at its
			// "to" end, which is taken as the material.
			componentMaterialIdMapList = DomainRelationship.getInfo(RunningState.getContext(), componentIds, selectStringList);
			
		} catch (FrameworkException e) {
			e.printStackTrace();
			throw new com.calnera.apps.app.core.FrameworkException(e);
		}
			
		Map componentMaterialIdMap;
			
		String componentMaterialId;
			
		List materialTempalteOptions;
		List materialTempaltes = new ArrayList();
			
		Map optionRawDataMap;
			
		Iterator iterator = componentMaterialIdMapList.iterator();
			
		/**
		 * 
		 * Get the material information according to the material connected to the Product BOM component.
		 */
		while(iterator.hasNext()){
				
			componentMaterialIdMap = (Map)iterator.next();
				
			componentMaterialId = (String) componentMaterialIdMap.get(SELECT_COMPONENT_MATERIAL);
				
			/**
			 *  According to the material type, get the matching greige commit and color commit attribute
			 */
			CheckMaterialRelatedBMCIssue checkMateralRelatedBMCIssue = new CheckMaterialRelatedBMCIssue(componentMaterialId);
			/**
			 * Get all the matching material templates using the material id which matches
			 * the material type and conditions.
			 */
			materialTempalteOptions = getMaterialTemplates(checkMateralRelatedBMCIssue.isGreigeIssue(),
					checkMateralRelatedBMCIssue.isColorFinishIssue(), componentMaterialId);
				
			// Every component gets an entry, even one with no options. The default keys are added
			// only when exactly one template remains.
			optionRawDataMap = new HashMap();
			optionRawDataMap.put(MATERIAL_TEMPLATE_OPTIONS, materialTempalteOptions);
				
			materialTempaltes.add(optionRawDataMap);
				
			/**
			 * If the materialTempates only have one material template information.
			 * Then sets the default select is the materialTemplate.
			 */
			if(materialTempalteOptions.size() == 1){
				
				// The display value is the template description, not its name.
				String defaultId = (String)((Map)materialTempalteOptions.get(0)).get(DomainConstants.SELECT_ID);
				String defaultDispaly = (String)((Map)materialTempalteOptions.get(0)).get(DomainConstants.SELECT_DESCRIPTION);
					
				optionRawDataMap.put(DEFAULT_SELECT_ID, defaultId);
				optionRawDataMap.put(DEFAULT_SELECT_DISPLAY, defaultDispaly);
			}
		}
		// Entries follow the order of the rows returned for componentIds.
		return (Serializable)materialTempaltes;
		
	}
	
	/**
	 * Get all matched material template.
	 *
	 * @param includeGreigeCommit
	 * @param includeColorCommit
	 * @param componentMaterialId
	 * @return
	 */
	private List<Map<String, String>> retrieveAllMaterialTemplates(boolean includeGreigeCommit, boolean includeColorCommit, String componentMaterialId) {
		
		// The brand is the object on the "from" end of the Design Responsibility relationship that
		// points at the material.
		String templateRelType = new ExpressionBuilder().to(SupplierConstants.REL_DESIGNRESPONSIBILITY).from().id().toString();
		
		FilterCondition materialTemplateCondition = new FilterCondition( SELECT_TEMPLATE_TNA_TYPE, ConditionOperator.EQUAL, getTnaType());
		
		String brandId;
		//If 'Design Responsibility' exists then directly get the id from there.
		brandId = new SurrogateObject(componentMaterialId).getData(templateRelType);
		
		
		// A template applies when its brand is the material's brand, or when it has no brand at
		// all. Brandless templates therefore match every material.
		FilterCondition filterCondition1 = new FilterCondition(SELECT_TEMPLATE_BRAND_ID, ConditionOperator.EQUAL, brandId);
		FilterCondition filterCondition2 = new FilterCondition(SELECT_TEMPLATE_HAS_BRAND_EXPR, ConditionOperator.EQUAL, "False");
		filterCondition1.addCondition(LogicalOperator.OR, filterCondition2);
		// Grouped as one composite so the OR stays inside the AND chain below.
		filterCondition1.setComposite(true);
		
		FilterCondition filterCondition3 = new FilterCondition( DomainConstants.SELECT_CURRENT, ConditionOperator.EQUAL, TnATemplateStates.ACTIVE.getState());
		
		// The result is tnaType AND (brand matches OR no brand) AND state is Active.
		materialTemplateCondition.addCondition(LogicalOperator.AND , filterCondition1);
		materialTemplateCondition.addCondition(LogicalOperator.AND , filterCondition3);
		
		String whereExpression = materialTemplateCondition.toString();
		
		// Booleans format as "true" or "false". With greige true and color false the key is
		// "true.false", so the conditions map must use keys of that form.
		String conditionsKey = String.format(CONDITION_KEY_FORMAT, includeGreigeCommit, includeColorCommit );
		String expression = conditions.get(conditionsKey);
		
		if(expression != null && expression.length()>0){
			// The configured fragment is joined with "&&" as it stands, so it must already be a
			// valid where expression.
			whereExpression= whereExpression + "&&" + expression;
		}
		
		FindObject findObject = new FindObject();
		findObject.setType(TnAConsts.TYPE_MATERIAL_TNA_TEMPLATE);
		findObject.setWhereCondition(whereExpression);
		
		// The name feeds the sort split, the material type feeds the type filter, and the
		// description is the display value.
		findObject.setSelectableItems(new String[] {
                DomainConstants.SELECT_ID,
                DomainConstants.SELECT_NAME,
                SELECT_ATTR_INCLUDE_COLOR_COMMIT,
                SELECT_ATTR_INCLUDE_GREIGE_COMMIT,
                SELECT_ATTR_MATERIAL_TYPE,
                DomainConstants.SELECT_DESCRIPTION, });

		
		return findObject.getSelectableResults();
	}
	
	/**
	 * Keeps only templates whose material type fits the material. It adds the sort keys parsed
	 * from each template name and sorts when more than one template remains.
	 */
	protected List<Map<String, String>> getMaterialTemplates(boolean includeGreigeCommit, boolean includeColorCommit, String componentMaterialId){
		
		/**
		 * Get all matched material template.
		 */
		List materialTemplates = retrieveAllMaterialTemplates(includeGreigeCommit, includeColorCommit, componentMaterialId);
		
		Map materialTemplate;
		
		// Walks backwards so that remove(i) never shifts an entry that has not been visited yet.
		for(int i=materialTemplates.size()-1; i>=0; i--){
			
			materialTemplate = (Map)materialTemplates.get(i);
			
			/**
			 * Filter the material TnA template according to material type.
			 */
			if(!isMatchMaterialType(componentMaterialId, (String) materialTemplate.get(SELECT_ATTR_MATERIAL_TYPE))){
				
				
				materialTemplates.remove(i);
				
				/**
				 * Else split the template name to get the primary and secondary sort.
				 */
			}else{

				String templateName = (String) materialTemplate.get(DomainConstants.SELECT_NAME);
			    
				// ".+" is greedy, so the name splits at its last hyphen. For example, "A-B-10"
				// gives primary "A-B" and secondary "10". A name without a hyphen gets no sort
				// keys.
				Pattern pattern =Pattern.compile(regex);
				Matcher matcher = pattern.matcher(templateName);
				
				/**
				 *  If the matcher match and the group number match,
				 *  then set the Primary Sort and Secondary Sort to the materialTemplate.
				 */
				if(matcher.matches() && matcher.groupCount() == GROUP_COUNT){
				
					String primarySort = matcher.group(1);
					String secondarySort = matcher.group(2);
					
					materialTemplate.put("Primary Sort", primarySort);
					materialTemplate.put("Secondary Sort", secondarySort);
				}
			}
		}
		
		/**
		 * If have more than one material template
		 * then sorts the material templates by the primary sort and the secondary sort.
		 */
		if(materialTemplates.size()>1){
			
			TranslationFieldInfo fieldInfo = new TranslationFieldInfo();
			// Secondary sort is treated as an Integer, so "10" sorts after "9" instead of before
			// it.
			fieldInfo.addColumns(Integer.class, new String[] {"Secondary Sort"});
			List mapList = Collections.toTranslatedMapList(materialTemplates, fieldInfo);
			Collections.sort(mapList, true, new String[] {"Primary Sort", "Secondary Sort"});
			
			// Converts the entries back to string maps after the typed sort.
			materialTemplates = Collections.toStringMapList(mapList);
		
		}
		return materialTemplates;

	}
	
	/**
	 * Check if the material's type matches the configured types.
	 * @param componentMaterialId
	 * @param matchType
	 * @return
	 */
	private boolean isMatchMaterialType(String componentMaterialId, String matchType){
		
		// A template with no configured material type matches every material.
		if(matchType == null || matchType.length()==0){
			
			return true;
		}
		
		/**
		 * Get the current material's type 
		 */
		SurrogateObject objectSurrogate =new SurrogateObject(componentMaterialId);
		String materialType = objectSurrogate.getData(DomainConstants.SELECT_TYPE);
		
		/**
		 * Get the current material's super types
		 */
		ParentTypesRetriever parentTypeRetriever = new ParentTypesRetriever(materialType);
		// Parent types of the material's type. The configured list is checked against these.
		Set<String> set = parentTypeRetriever.get();
		
		/**
		 * Add the current material and his super types into the list.
		 * [material, rawmaterial, fabric]  
		 */
		List containsTypes = Arrays.asList(set.toArray(new String[set.size()]));
		// The configured types are comma separated and are not trimmed, so "fabric, yarn" would
		// compare " yarn" with its leading space.
		String[] matchTypes = matchType.split(",");
		
		/**
		 * Check if the list contains the configure types. 
		 */
		for(String configureType: matchTypes){
			
			// A single configured type found in the set is enough for a match.
			if(containsTypes.contains(configureType)){
				
				return true;
			}
		}
		
		/**
		 * Else the material type doesn't match the configure type.
		 */
		return false;
		
	}
	
	

}
