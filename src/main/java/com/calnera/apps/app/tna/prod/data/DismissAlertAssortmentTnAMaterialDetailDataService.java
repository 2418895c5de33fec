/*
 * Dismisses alerts on assortment BMC details reached from the selected ids, which may name current
 * assortment orders, assortment sub products or assortment TnA material details, and records the
 * assortment orders touched. The constructor sorts the ids into three lists, resolving plain ids
 * by their type. execute then works through the order, sub product and material detail lists in
 * that order. For each object it checks modify access, dismisses every related BMC detail and adds
 * the order id to a shared set. getRelatedAssortmentOrderIds reads that set, so its result is
 * meaningful only after execute.
 */
package com.calnera.apps.app.tna.prod.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.bom.AssortmentBMCDetail;
import com.calnera.apps.app.assortment.bom.BMCConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.assortment.ps.AssortmentSubProduct;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.data.SelectableList;
import com.calnera.apps.app.tna.TnAConsts;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DismissAlertAssortmentTnAMaterialDetailDataService extends BaseUpdateDataService {
	
	/**
	 * Raw ids as passed to the constructor; each is either "prefix~ao1,ao2" or a plain object id.
	 */
	private String[] selectedIds;
	private List<String> selectedAoIds = new ArrayList<String>();	
	private List<String> selectedAsstSubProductIds = new ArrayList<String>();
	private List<String> selectedAsstTnAMtrlIds = new ArrayList<String>();
	private List<String> selectedNonProdIds = new ArrayList<String>();
	/**
	 * A set, so an order reached from several selected objects is reported once.
	 */
	private Set<String> assortmentOrderIds = new HashSet<String>();
	private List<String> asstBMCSelectItems = null;
	
	private static final int GROUP_COUNT_TWO = 2;

	
	
	/**
	 * Read from each BMC detail row to find the order the detail belongs to; the sub product and
	 * material detail branches both select it through getAsstBMCSelectItems.
	 */
	private static final String SELECT_ASSORTMENT_ORDER_ID_EXPR = new ExpressionBuilder()
			.to(BMCConsts.REL_ASSORTMENT_BMC_DETAIL)
	        .from()
	        .id()
	        .toString();
	
	private static final String SELECT_HAS_SUB_PROD_AO_MODIFY_ACCESS_EXPR = new ExpressionBuilder()
			.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT)
            .from()
            .current()
            .access("modify")
            .toString();
	
	private static final String SELECT_HAS_ASST_TNA_MAT_AO_MODIFY_ACCESS_EXPR = new ExpressionBuilder()
	        .from(TnAConsts.REL_ASSORTMENT_TNA_DETAIL)
	        .to()
	        .current()
	        .access("modify")
	        .toString();
	
	
	
	
	public DismissAlertAssortmentTnAMaterialDetailDataService(String... ids) 
	{	
		this.selectedIds = ids;
		prepareSelectedObjectIds();
	}

	@Override
	public void execute() 
	{	
		dismissAlertAssortmentLevel();
		dismissAlertAssortmentSubProductLevel();
		dismissAlertAssortmentTnAMaterialDetailLevel();
	}

	private void prepareSelectedObjectIds()
	{
		if(this.selectedIds != null && this.selectedIds.length > 0)
		{		
			// The first group is greedy, so "a~b~c1,c2" gives group 2 "c1,c2" and only the text
			// after the last tilde becomes order ids; the pattern always has two groups.
			Pattern pattern = Pattern.compile("(.+)~(.+)");
			for(String selectedId : this.selectedIds)
			{
				Matcher matcher = pattern.matcher(selectedId);
				if(matcher.matches()&& matcher.groupCount() == GROUP_COUNT_TWO)
				{
					// Example: "x~ao1,ao2" adds ao1 and ao2 to the order list with no type lookup.
					List<String> aoIds = Arrays.asList(matcher.group(2).split(","));
					this.selectedAoIds.addAll(aoIds);
				}
				else
				{				
					this.selectedNonProdIds.add(selectedId);
				}
			}
			
			if(this.selectedNonProdIds.size() > 0)
			{
				// Plain ids are resolved in one batch call; rows whose type matches none of the
				// three branches are dropped without error.
				ObjectInfoRetriever retriever = new ObjectInfoRetriever(this.selectedNonProdIds.toArray(new String[]{}));
				List<Map<String, String>> list = retriever.getData(new String[]{"id", "type"});
				
				for(Map<String, String> row : list)
				{
					String type = row.get("type");
					String id = row.get("id");

					if(type.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER))
					{
						this.selectedAoIds.add(id);
					}
					else if(type.equals(AAConstants.TYPE_ASSORTMENT_SUB_PRODUCT))
					{
						this.selectedAsstSubProductIds.add(id);
					}
					else if(type.equals(TnAConsts.TYPE_ASSORTMENT_TNA_MATERIAL_DETAIL))
					{
						this.selectedAsstTnAMtrlIds.add(id);
					}
				}
			}
		}
	}
	
	/**
	 * For each selected order the user can modify, dismisses every BMC detail of that order and
	 * records the order id itself.
	 */
	private void dismissAlertAssortmentLevel()
	{
		if(selectedAoIds != null && selectedAoIds.size() > 0)
		{
			String[] aoIds = selectedAoIds.toArray(new String[]{});
			String selectableAccessModify = "current.access[modify]";
			
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(aoIds);
			List<Map<String, String>> list = retriever.getData(new String[]{"id", selectableAccessModify});
			
			for(Map<String, String> row : list)
			{
				String accessModify = row.get(selectableAccessModify);
				// parseBoolean treats null, or any text other than true ignoring case, as false,
				// so objects without modify access are skipped silently.
				if(Boolean.parseBoolean(accessModify))
				{
					String aoId = row.get("id");
					CurrentAssortmentOrder ao = new CurrentAssortmentOrder(aoId);
					List<Map<String, String>> bmcDetailList = (List<Map<String, String>>)(List) ao.getAssortmentBMCDetail(SelectableList.SELECT_OBJECT, null, "");
					for(Map<String, String> data : bmcDetailList)
					{
						String bmcDetailId = data.get("id");
						AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(bmcDetailId);
						bmcDetail.dismissAlert();
					}
					this.assortmentOrderIds.add(aoId);
				}
			}
		}
	}
	
	/**
	 * Runs last in execute: for each selected assortment TnA material detail that has modify
	 * access through the TnA detail relationship, follows the TnA BMC detail relationship and
	 * dismisses each BMC detail found.
	 */
	private void dismissAlertAssortmentTnAMaterialDetailLevel()
	{
		if(selectedAsstTnAMtrlIds != null && selectedAsstTnAMtrlIds.size() > 0)
		{
			String[] ids = selectedAsstTnAMtrlIds.toArray(new String[]{});			
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
			List<Map<String, String>> list = retriever.getData(new String[]{"id", SELECT_HAS_ASST_TNA_MAT_AO_MODIFY_ACCESS_EXPR});
			
			for(Map<String, String> row : list)
			{
				String accessModify = row.get(SELECT_HAS_ASST_TNA_MAT_AO_MODIFY_ACCESS_EXPR);
				if(Boolean.parseBoolean(accessModify))
				{
					String surrogateObjectId = row.get("id");
					SurrogateObject surrogateObject = new SurrogateObject(surrogateObjectId);
					List<Map<String, String>> bmcDetailList = (List<Map<String, String>>)(List) surrogateObject.getRelatedObjects(
							AOConstants.REL_ASSORTMENT_TNA_BMC_DETAIL, 
							BMCConsts.TYPE_ASSORTMENT_BMC_DETAIL, 
							false, 
							true, 
							1, 
							getAsstBMCSelectItems(), 
							null, 
							"", 
							"");
					
					for(Map<String, String> data : bmcDetailList)
					{
						String bmcDetailId = data.get("id");
						AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(bmcDetailId);
						bmcDetail.dismissAlert();
						// The order id comes from the same row as the detail, so the set collects
						// the order of every dismissed detail.
						String orderId = data.get(SELECT_ASSORTMENT_ORDER_ID_EXPR);
						assortmentOrderIds.add(orderId);
					}
				}
			}
		}
	}
	
	/**
	 * Checks modify access through the assortment sub product relationship, then dismisses each
	 * BMC detail of the sub product and records its order.
	 */
	private void dismissAlertAssortmentSubProductLevel()
	{
		if(selectedAsstSubProductIds != null && selectedAsstSubProductIds.size() > 0)
		{
			String[] ids = selectedAsstSubProductIds.toArray(new String[]{});
			ObjectInfoRetriever retriever = new ObjectInfoRetriever(ids);
			List<Map<String, String>> list = retriever.getData(new String[]{SELECT_HAS_SUB_PROD_AO_MODIFY_ACCESS_EXPR, "id"});
			
			for(Map<String, String> row : list)
			{
				String accessModify = row.get(SELECT_HAS_SUB_PROD_AO_MODIFY_ACCESS_EXPR);
				if(Boolean.parseBoolean(accessModify))
				{
					String assortmentSubProductId = row.get("id");	
					AssortmentSubProduct assortmentSubProduct = new AssortmentSubProduct(assortmentSubProductId);
					List<Map<String, String>> bmcDetailList = (List<Map<String, String>>)(List) assortmentSubProduct.getAssortmentBMCDetail(getAsstBMCSelectItems(), null,"");
					for(Map<String, String> data : bmcDetailList)
					{
						String bmcDetailId = data.get("id");
						AssortmentBMCDetail bmcDetail = new AssortmentBMCDetail(bmcDetailId);
						bmcDetail.dismissAlert();
						String orderId = data.get(SELECT_ASSORTMENT_ORDER_ID_EXPR);
						assortmentOrderIds.add(orderId);
					}
				}
			}
		}
	}

	/**
	 * Built once on first use and shared by the sub product and material detail queries, so both
	 * return the detail id together with its order id.
	 */
	public List<String> getAsstBMCSelectItems()
	{
		if(asstBMCSelectItems == null)
		{
	        asstBMCSelectItems = new ArrayList<String>();
			asstBMCSelectItems.add("id");
			asstBMCSelectItems.add(SELECT_ASSORTMENT_ORDER_ID_EXPR);
		}
		return asstBMCSelectItems;
	}
	
	/**
	 * Returns an empty array rather than null when nothing was recorded, for example before
	 * execute or when no selected object had modify access.
	 */
	public String[] getRelatedAssortmentOrderIds()
	{
		String[] orderIds = new String[0];
		
		if(assortmentOrderIds != null && assortmentOrderIds.size() > 0)
		{
			orderIds = assortmentOrderIds.toArray(new String[]{});
		}
		return orderIds;
	}
}
