/*
 * Adds materials picked from the seasonal material library to early TnA product details. The
 * request's parent OIDs name one or more product details, and each of them receives a new material
 * detail for every selected material. A material that appears among the product's material
 * components is linked through MQL to that component connection. Materials not found among them
 * are flagged as alternate options. After all selected materials are handled, dependency materials
 * are defaulted for the details created for that parent.
 */
package com.calnera.apps.app.tna.early.data;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.tna.TimeAndAction;
import com.calnera.apps.app.tna.TnABasicProductDetail;
import com.calnera.apps.app.tna.TnAConsts;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.util.ProductMaterialComponentsRetriever;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Data Service for adding materials from seasonal material library to Early TnA
 */
public class AddMaterialToEarlyTnAFromSeasonalLibraryDataService extends
		BaseUpdateDataService {

	protected ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	protected static final String SELECT_ATTR_COUNTRY_OF_ORIGIN_EXPR = new ExpressionBuilder().attribute(TnAConsts.ATTR_COUNTRY_OF_ORIGIN).toString();

	@Override
	public void execute() {
		List<Map<String, ?>> materialIdList = (List<Map<String, ?>>) programMap
				.get("userSelectObjects");
		String parentOids = programMap.getReqMap().getParentOID();
		// Comma-separated, so "a,b" gives two parents, and each gets its own copy of every
		// selected material.
		String[] poids = parentOids.split("[,]");

		for (String parentOid : poids) {
			// The factory result is cast, so every parent id must resolve to a basic product
			// detail.
			TnABasicProductDetail detail = (TnABasicProductDetail) SurrogateObjectFactory
					.getInstance().newInstance(parentOid);
			TimeAndAction tnaObject = detail.getTnAObject();
			String productId = detail.getProductId();
			
			// Fetched per parent product; each row supplies "mtrlId" and the component connection
			// id under "id[connection]".
			List<Map<String, ?>> productMaterialConnections = (List) new ProductMaterialComponentsRetriever(
					productId).execute();

			// An empty selection skips the parent entirely, including the dependency defaulting.
			int size = materialIdList.size();
			if (size > 0) {
				String[] materialIds = Collections.valuesFromMaps(
						materialIdList,
						"selectObjId",
						new String[size]);
				ObjectInfoRetriever retriever = new ObjectInfoRetriever(
						materialIds);
				List<Map<String, ?>> matInfos = (List) retriever
						.getData(new String[] { "id", SELECT_ATTR_COUNTRY_OF_ORIGIN_EXPR });
				List<String> materialDetailIds = new ArrayList<String>();
				for (Map<String, ?> matInfo : matInfos) {
					String materialObjectId = (String) matInfo.get("id");
					Set<String> connectionId = new HashSet<String>();
					boolean isdefaultMaterialDetail = false;
					// The loop stops at the first matching component, so the set holds at most one
					// connection id even when the material is used by several components.
					for(Map<String, ?> componentsConnection : productMaterialConnections){
						String mtrlId = (String) componentsConnection.get("mtrlId");
						if(mtrlId.equals(materialObjectId))
						{
							connectionId.add(componentsConnection.get("id[connection]").toString());
							isdefaultMaterialDetail = true;
							break;
						}
					}
					RetrieveMaterialDefaultValueQuery bulkLeadTime = new RetrieveMaterialDefaultValueQuery(materialObjectId, TnAConsts.ATTR_LEAD_TIME_BULK);  
					RetrieveMaterialDefaultValueQuery productionDyingLeadTime = new RetrieveMaterialDefaultValueQuery(materialObjectId, TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME);
					// Lead times are read from the material's defaults, with one query per
					// attribute.
					String bulkLeadTimeValue = (String) bulkLeadTime.execute();
					String productionDyingLeadTimeValue = (String) productionDyingLeadTime.execute();
					Map<String,String> attributeMap = new HashMap<String,String>();
					attributeMap.put(TnAConsts.ATTR_LEAD_TIME_BULK, bulkLeadTimeValue);
					attributeMap.put(TnAConsts.ATTR_PRODUCTION_DYING_LEAD_TIME, productionDyingLeadTimeValue);
					attributeMap.put(TnAConsts.ATTR_COUNTRY_OF_ORIGIN, (String) matInfo.get(SELECT_ATTR_COUNTRY_OF_ORIGIN_EXPR));
					//Materials not found among the product's components are marked as alternate options
					attributeMap.put(TnAConsts.ATTR_ALTERNATE_OPTION,(isdefaultMaterialDetail ? java.lang.Boolean.FALSE.toString():java.lang.Boolean.TRUE.toString()));
					
					TnAMaterialDetail materialDetail = new TnAMaterialDetail();
					// Created before its id is collected and before any connections are made.
					materialDetail.createInstance(attributeMap);
					
					materialDetailIds.add(materialDetail.getObjectId());
					materialDetail.connectTnAMaterial(new SurrogateObject(
							materialObjectId));
					tnaObject.connectTnADetail(materialDetail);
					detail.connectTnAProductMaterial(materialDetail);
					
					//Connect the material detail to each matching component connection
					StringBuilder cmd = new StringBuilder();
				     cmd.append("add connection \"");
				     cmd.append("$1");
				     cmd.append("\" from ");
				     cmd.append("$2");
				     cmd.append(" torel ");
				     cmd.append("$3");
				     // $1, $2 and $3 are filled by MqlUtil with the TnA component relationship
				     // name, the material detail id and the target connection id, connecting the
				     // object to a relationship.
				     String param = cmd.toString();
				     String[] connectionIds = connectionId.toArray(new String[0]);
				     for (String connect : connectionIds) {
						try {
							MqlUtil.mqlCommand(RunningState.getContext(), param, new String[] {
								    TnAConsts.REL_TNA_COMPONENT,
								    materialDetail.getId(),
								    connect
								  });
						} catch (FrameworkException e) {
							e.printStackTrace();
							throw new com.calnera.apps.app.core.FrameworkException(e);
						} 
					}
				}
				// Only the detail ids created for this parent are passed on.
				tnaObject.defaultDependencyMaterial(materialDetailIds);
			}
		}
	}
}
