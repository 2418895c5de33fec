/*
 * Finds landed unit cost objects that can be chosen for an assortment order. buildCondition reads
 * the order's ship mode, cost type, production office, supplier, facility, destination, channel
 * pricing, allocation and current LUC in one call, mixes in values from programMap, and builds one
 * where clause. As a side effect it stores the SUC id it resolved in aoSUCId. execute runs
 * buildCondition under a pushed context, searches LUC objects with that clause and filters them by
 * factory product type. When no SUC id was resolved, execute also keeps only the LUCs whose
 * connected SUC appears in the SUC list for the same order.
 */
package com.calnera.apps.app.assortment.ordering.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.CurrentAssortmentOrder;
import com.calnera.apps.app.common.util.SecurityHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.FindObject;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.mql.LogicalOperator;
import com.calnera.apps.app.costing.luc.LUCConstants;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.framework.ui.UIUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

/**
 * This class is used to retrieve LUC List
 */
public class RetrieveLUCListForAOOverview extends RetrieveQuery
{
   /**
    * Id of the assortment order; buildCondition reads its data, and the nested SUC query is given
    * the same id.
    */
   private String  objectId = null;

   /**
    * Set by buildCondition and read by execute afterwards, so execute's early return depends on
    * buildCondition having run earlier in the same call.
    */
   private String aoSUCId = null;

   /**
    * Request parameters. The keys read are Supplier, Factory, SUC, KeyValueMap and CurrentLUCId,
    * and each lookup handles a null map. The map is also handed on to the nested SUC query.
    */
   private java.util.Map      programMap     = null;

   // this flag signifies if the LUC already present on the order should be
   // filtered out from
   // the LUC list or not
   private boolean filterSelectedLUC = true;

   public java.util.Map getProgramMap()
   {
      return programMap;
   }

   public void setProgramMap(java.util.Map programMap)
   {
      this.programMap = programMap;
   }

   /**
    * Gets the id of the Assortment Order.
    * 
    * @return a String containing the id of the Assortment Order.
    */
   public String getObjectId()
   {
      return objectId;
   }

   /**
    * Sets the id of the Assortment Order.
    * 
    * @param objectId
    *           a String containing the id of the Assortment Order.
    */

   public void setObjectId(String objectId)
   {
      this.objectId = objectId;
   }

   /**
    * Gets the type of the landed unit cost.
    * 
    * @return a String containing the type of the landed unit cost.
    */
   public String getType()
   {
      return AAConstants.TYPE_LANDED_UNIT_COST;
   }

   /**
    * Builds the where condition for this query
    * 
    * @return where condition as String
    * 
    * @see com.calnera.apps.app.core.data.RetrieveQuery#buildCondition()
    */

   protected String buildCondition()
   {
     
      // building the filter condition
      FilterCondition filterCondition = new FilterCondition();

      // All select paths below start from the order and are fetched in one getData call, so each
      // expression string is also the key for its value in aoDetails.
      SurrogateObject aoObj = new SurrogateObject(getObjectId());
      ExpressionBuilder aoShipMode = new ExpressionBuilder();
      aoShipMode.from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(
   		  AOConstants.ATTR_SHIP_MODE);

      ExpressionBuilder aoCostType = new ExpressionBuilder();
      aoCostType.from(AOConsts.REL_ASSORTMENT_ORDER).to().attribute(
         AAConsts.ATTR_COSTING_COST_TYPE);

      ExpressionBuilder aoFGProdOfc = new ExpressionBuilder();
      aoFGProdOfc.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
      AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();

      ExpressionBuilder fgSupplierExpr = new ExpressionBuilder();
      fgSupplierExpr.from(AOConsts.REL_FG_SUPPLIER).to().id();

      ExpressionBuilder fgDC = new ExpressionBuilder();
      fgDC.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
      AAConsts.REL_SELECTED_FINAL_DESTINATION).to().name();

      ExpressionBuilder ams = new ExpressionBuilder();
      ams.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
      AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();

      ExpressionBuilder amsParentCountry= new ExpressionBuilder();
      // This path begins with relationship() rather than from(); it reads the country attribute of
      // the allocation channel reached through the assortment order relationship.
      amsParentCountry.relationship(AOConsts.REL_ASSORTMENT_ORDER).to().from(AAConsts.REL_ALLOCATION_CHANNEL).to().attribute(AAConstants.ATTR_COUNTRY);

      ExpressionBuilder fgSupplierFac = new ExpressionBuilder();
      fgSupplierFac.from(AOConsts.REL_FG_FACILITY).to().id();

      ExpressionBuilder aoSUCExpr = new ExpressionBuilder();
      aoSUCExpr.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id();

      ExpressionBuilder amsChannelPricing = new ExpressionBuilder();
      amsChannelPricing.from(AOConsts.REL_ASSORTMENT_ORDER).to().from(
      AAConsts.REL_ALLOCATION_CHANNEL).to().id();
      
      List<String> selects = new ArrayList<String>();
      selects.add(aoShipMode.toString());
      selects.add(aoCostType.toString());
      selects.add(aoFGProdOfc.toString());
      selects.add(fgSupplierExpr.toString());
      selects.add(fgSupplierFac.toString());
      selects.add(aoSUCExpr.toString());
      selects.add(fgDC.toString());
      selects.add(amsParentCountry.toString());
      selects.add(amsChannelPricing.toString());
      selects.add(ams.toString());
      ExpressionBuilder currentLUCExpr = new ExpressionBuilder();
      currentLUCExpr.from(AOConsts.REL_PRODUCTION_LANDED_UNIT_COST).to().id();
      selects.add(currentLUCExpr.toString());

      
     // getting the required attrib values of AO to find the LUC Object
      Map aoDetails = aoObj.getData(selects);
      String aoShipTermAttrVal = (String) aoDetails.get(aoShipMode.toString());
      String aoCostTypeAttrVal = (String) aoDetails.get(aoCostType.toString());
      String aoFGProdOfcAttrVal = (String) aoDetails.get(aoFGProdOfc
         .toString());

      String fgSupplierId = programMap == null ? null : (String) programMap.get("Supplier");
      fgSupplierId = getCurrentLinkId(fgSupplierId);
      if (fgSupplierId == null || fgSupplierId.length() <= 0 || 
     	fgSupplierId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")) {  	  
      }
      else {
         fgSupplierId = (String) aoDetails.get(fgSupplierExpr.toString());
      }  

      // The factory id follows the same rule as the supplier id, falling back to the order's
      // connected FG facility id.
      String fgFacId = programMap == null ? null : (String) programMap.get("Factory");
		fgFacId = getCurrentLinkId(fgFacId);
		if (fgFacId == null || fgFacId.length() <= 0 || 
		    fgFacId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")) {	    	
		}
		else {
			fgFacId = (String) aoDetails.get(fgSupplierFac.toString());
		}
      
		// The SUC id comes from programMap's SUC key first. If that is empty, it comes from the
		// SUC entry of KeyValueMap, keeping only the text before the first pipe, so a|b gives a.
		// If the split throws, the exception is printed and the full value is kept.
		aoSUCId = programMap == null ? null : (String) programMap.get("SUC");
		if(UIUtil.isNullOrEmpty(aoSUCId)){
			Map keyValueMap = programMap == null ? null : (Map)programMap.get("KeyValueMap");
			
			if(keyValueMap!=null) {
				Object aoSUCIdObj = keyValueMap.get("SUC");
				
				if(aoSUCIdObj!=null){
					aoSUCId = (String) keyValueMap.get("SUC");
					try{
						if(!UIUtil.isNullOrEmpty(aoSUCId)){
							aoSUCId = (String) FrameworkUtil.split(aoSUCId, "|").get(0);
						}
					}
					catch(Exception ex){
						ex.printStackTrace();
					}
				}
			}  
		}
		
		// If both lookups left the id empty, it is read directly from the order's production SUC
		// relationship through DomainObject and the running context. Any exception is printed and
		// leaves the value as it was.
		if(UIUtil.isNullOrEmpty(aoSUCId)){
			try{
			String strAOObjId = getObjectId();			
			ExpressionBuilder aoSUCIDExpr = new ExpressionBuilder();
			aoSUCIDExpr.from(AOConsts.REL_PRODUCTION_SUPPLIER_UNIT_COST).to().id();
			String strAOSUCId = aoSUCIDExpr.toString();
			DomainObject amsQuoteDomObj	= new DomainObject(strAOObjId);	
			Context context 				= RunningState.getContext();
			aoSUCId						= amsQuoteDomObj.getInfo(context, strAOSUCId);
		   }
			catch(Exception ex){
				ex.printStackTrace();
			}
		}
		
		// Same link and digit-pattern rule as for the supplier id, falling back to the order's SUC
		// id from aoDetails. The result is kept in the field and later decides execute's early
		// return.
		aoSUCId = getCurrentLinkId(aoSUCId);
		if (aoSUCId == null || aoSUCId.length() <= 0 || 
				aoSUCId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")) {	    	
		}
		else {
			aoSUCId = (String) aoDetails.get(aoSUCExpr.toString());
		}

      String DCName = (String)aoDetails.get(fgDC.toString());  
      String amsParentCountryValue = (String)aoDetails.get(amsParentCountry.toString());
      String amsChannelPriceId = (String)aoDetails.get(amsChannelPricing.toString());

      String aoAmsId = (String)aoDetails.get(ams.toString());

      // The clause starts with a composite OR of state Quoted and state Final; every later part is
      // ANDed onto it.
      ExpressionBuilder expr1 = new ExpressionBuilder();
      expr1.current();

      FilterCondition cond1 = new FilterCondition(expr1.toString(),
         ConditionOperator.EQUAL, "Quoted");
      FilterCondition cond2 = null;
      cond2 = new FilterCondition();
      ExpressionBuilder expr2 = new ExpressionBuilder();
      expr2.current();

      FilterCondition cond3 = new FilterCondition(expr2.toString(),
         ConditionOperator.EQUAL, "Final");
      cond2.addCondition(LogicalOperator.NONE, cond1);
      cond2.addCondition(LogicalOperator.OR, cond3);
      cond2.setComposite(true);

      filterCondition.addCondition(LogicalOperator.NONE, cond2);

      ExpressionBuilder expr3 = new ExpressionBuilder();
      expr3.attribute(AAConsts.ATTR_COSTING_COST_TYPE);

      // cond5, cond6, cond8 and priceId2 are built here but only added further down, each one when
      // its order value is not null.
      FilterCondition cond5 = new FilterCondition(expr3.toString(),
         ConditionOperator.EQUAL, aoCostTypeAttrVal);

      // excluding the LUC currently selected on the order
      if(filterSelectedLUC){
		   // The current LUC is excluded only while filterSelectedLUC is true. Its id follows the
		   // same link and pattern rule, falling back to the order's connected production LUC, and
		   // an empty id adds no exclusion.
		   String currentLUCId = programMap==null?null:(String)programMap.get("CurrentLUCId");
		   currentLUCId = getCurrentLinkId(currentLUCId);
		   if (currentLUCId == null || currentLUCId.length() <= 0 || 
		    	currentLUCId.matches("[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}.[\\d]{1,5}")) {
		   }
		   else{
		   	currentLUCId = (String) aoDetails.get(currentLUCExpr.toString());
		   }
		   if(currentLUCId!=null && currentLUCId.length()>0){
		      filterCondition.addCondition(LogicalOperator.AND, new FilterCondition("id", ConditionOperator.NOT_EQUAL, currentLUCId));
		   }
      }

      ExpressionBuilder expr6 = new ExpressionBuilder();
      expr6.from(AAConsts.REL_FINISHED_GOOD_PRODUCTION_OFFICE).to().id();

      FilterCondition cond6 = new FilterCondition(expr6.toString(),
         ConditionOperator.EQUAL, aoFGProdOfcAttrVal);
      // filter condition for FG Supplier
      if (fgSupplierId != null && fgSupplierId.length() > 0)
      {
         ExpressionBuilder supExpr = new ExpressionBuilder();
         supExpr.from(AOConsts.REL_FG_SUPPLIER).to().id();

         FilterCondition supCond = new FilterCondition(supExpr.toString(),
            ConditionOperator.EQUAL, fgSupplierId);
         filterCondition.addCondition(LogicalOperator.AND, supCond);
      }

      // filter condition for FG Facility
      if (fgFacId != null && fgFacId.length() > 0)
      {
         ExpressionBuilder supExpr = new ExpressionBuilder();
         supExpr.from(AOConsts.REL_FG_FACILITY).to().id();

         FilterCondition supCond = new FilterCondition(supExpr.toString(),
            ConditionOperator.EQUAL, fgFacId);
         filterCondition.addCondition(LogicalOperator.AND, supCond);
      }

      // filter condition for SUC
      if (aoSUCId != null && aoSUCId.length() > 0)
      {
         // Compares the LUC's connected SUC id with the resolved aoSUCId. When there is no SUC id,
         // execute narrows the list against the SUC query instead.
         ExpressionBuilder sucExprLUC = new ExpressionBuilder();
         sucExprLUC.from(AOConstants.REL_LANDED_UNIT_COST).to().id();

         FilterCondition sucCondLUC = new FilterCondition(sucExprLUC
            .toString(), ConditionOperator.EQUAL, aoSUCId);
         filterCondition.addCondition(LogicalOperator.AND, sucCondLUC);
      }

      //filter condition for Distribution Center
      ExpressionBuilder expr8 = null;
      
      expr8 = new ExpressionBuilder();
      expr8.from(AOConstants.REL_LUC_FREIGHT).to().attribute(
     		 AOConstants.ATTR_DISTRIBUTION_CENTER);
      FilterCondition cond8 = new FilterCondition(expr8.toString(),
     		 ConditionOperator.EQUAL, DCName);
      
      //filter condition for Pricing Id
		ExpressionBuilder expr9 = null;
		ExpressionBuilder expr9Parent = null;

		expr9 = new ExpressionBuilder();
		expr9.from(AOConstants.REL_LUC_CHANNEL_PRICE).to()
				.id();

			expr9Parent = new ExpressionBuilder();
			expr9Parent.from(AOConstants.REL_LUC_CHANNEL_PRICE)
					.toString();

			// Price filter, grouped as one term: the channel-price relationship expression
			// compared with False, OR the connected channel price id equal to the order's channel
			// pricing id.
			FilterCondition priceId2 = new FilterCondition(
					expr9Parent.toString()
							, ConditionOperator.EQUAL, "False");
			FilterCondition priceIdPar = new FilterCondition(expr9.toString()
					, ConditionOperator.EQUAL,
					amsChannelPriceId);

			priceId2.addCondition(LogicalOperator.OR,
					priceIdPar);

			
			priceId2.setComposite(true);

      ExpressionBuilder expr99 = null;
      expr99 = new ExpressionBuilder();
      expr99.from(AOConstants.REL_LANDED_UNIT_COST).to().to(AOConstants.REL_PRODUCT_SUPPLIER_UNIT_COST)
      .from().id();
      FilterCondition cond99 = new FilterCondition(expr99.toString(),
    		  ConditionOperator.EQUAL, aoAmsId);
      
      // Added only when the order has an allocation id; the id reached through the LUC's SUC
      // relationship must then equal that allocation id.
      if( aoAmsId != null && aoAmsId.length() > 0)
         filterCondition.addCondition(LogicalOperator.AND, cond99);
      
      // These are null checks only, so a cost type, production office, destination name or channel
      // price id that is empty but not null still adds its condition with the empty value.
      if (aoCostTypeAttrVal != null)
         filterCondition.addCondition(LogicalOperator.AND, cond5);
      if (aoFGProdOfcAttrVal != null)
         filterCondition.addCondition(LogicalOperator.AND, cond6);


     if (DCName != null)
         filterCondition.addCondition(LogicalOperator.AND, cond8);

      if (amsChannelPriceId != null) {
			filterCondition.addCondition(LogicalOperator.AND, priceId2);
		}

   
      // The ship mode filter applies only for a non-empty value other than Unassigned, in any
      // case. It accepts either FOB terms with a matching freight ship mode, or CIF, LDP or DDP
      // terms with a matching ship mode on the LUC relationship. Example: ship mode Ocean admits
      // an FOB LUC whose freight ship mode is Ocean.
      if (aoShipTermAttrVal != null
         && aoShipTermAttrVal.length() > 0
         && !aoShipTermAttrVal.equalsIgnoreCase("Unassigned"))
      {


         FilterCondition cn = new FilterCondition();
         FilterCondition cn11 = new FilterCondition();
         ExpressionBuilder shipTerm = new ExpressionBuilder();
         shipTerm.attribute(LUCConstants.ATTR_SHIPPINGTERMS);

         FilterCondition fob = new FilterCondition(shipTerm.toString(),
            ConditionOperator.EQUAL, "FOB");

         ExpressionBuilder shipmode2 = new ExpressionBuilder();
         shipmode2.relationship(LUCConstants.REL_LUC_FREIGHT).to()
            .attribute(LUCConstants.ATTR_SHIP_MODE);

         FilterCondition cnd = new FilterCondition(shipmode2.toString(),
            ConditionOperator.EQUAL, aoShipTermAttrVal);

         cn11.addCondition(LogicalOperator.NONE, fob);
         cn11.addCondition(LogicalOperator.AND, cnd);
         cn11.setComposite(true);

         cn.addCondition(LogicalOperator.NONE, cn11);

         FilterCondition den = new FilterCondition();
         FilterCondition
            l =
               new FilterCondition(shipTerm.toString(),
                  ConditionOperator.EQUAL, "CIF");
         den.addCondition(LogicalOperator.NONE, l);
         FilterCondition
            m =
               new FilterCondition(shipTerm.toString(),
                  ConditionOperator.EQUAL, "LDP");
         den.addCondition(LogicalOperator.OR, m);
         FilterCondition
            n =
               new FilterCondition(shipTerm.toString(),
                  ConditionOperator.EQUAL, "DDP");
         den.addCondition(LogicalOperator.OR, n);
         den.setComposite(true);

         ExpressionBuilder shipmode = new ExpressionBuilder();
         shipmode.relationship(LUCConstants.REL_LANDED_UNIT_COST).to()
            .attribute(LUCConstants.ATTR_SHIP_MODE);

         FilterCondition
            denI =
               new FilterCondition(shipmode.toString(),
                  ConditionOperator.EQUAL, aoShipTermAttrVal);

         FilterCondition ab = new FilterCondition();
         ab.addCondition(LogicalOperator.NONE, den);
         ab.addCondition(LogicalOperator.AND, denI);
         ab.setComposite(true);

         
         cn.addCondition(LogicalOperator.OR, ab);
         cn.setComposite(true);

         filterCondition.addCondition(LogicalOperator.AND, cn);
      }


      // Variant orders require the LUC's SUC to connect to the order's variant id; other orders
      // require the variant relationship expression to equal False. Any exception here is printed,
      // and the clause then has no variant term.
      try {
		Context context = RunningState.getContext();
		   CurrentAssortmentOrder aoObjInst = new CurrentAssortmentOrder(
				   objectId);
		   if (aoObjInst.isVariantOrder(context)) {
			   ExpressionBuilder aoVarIdExpr = new ExpressionBuilder();
			   aoVarIdExpr
					.from(LUCConstants.REL_LANDED_UNIT_COST)
					.to()
					.to(
							SUCConstants.REL_VARIANT_SUC)
					.from().id();
			   String strAOSUCId = aoVarIdExpr.toString();
			   String strVariantId = aoObjInst.getVariantId(context);
			   FilterCondition cond100 = new FilterCondition(strAOSUCId,
					   ConditionOperator.EQUAL, strVariantId);

			   filterCondition.addCondition(LogicalOperator.AND, cond100);
		   } else {
			   ExpressionBuilder aoVarIdExpr = new ExpressionBuilder();
			   aoVarIdExpr
					.from(LUCConstants.REL_LANDED_UNIT_COST)
					.to()
					.to(
							SUCConstants.REL_VARIANT_SUC)
					.toString();
			   String strAOSUCId = aoVarIdExpr.toString();
			   FilterCondition cond100 = new FilterCondition(strAOSUCId,
					   ConditionOperator.EQUAL, "False");
			   filterCondition.addCondition(LogicalOperator.AND, cond100);
		   }
	} catch (Exception e) {
		e.printStackTrace();
	}

      return filterCondition.toString() ;
   }

   /**
    * Retrieves the LUC List
    * 
    * @return List
    * 
    * @see com.calnera.apps.app.core.data.RetrieveQuery#execute()
    */
   public Serializable execute()
   {
      String query = "";
      try
      {
         // The condition is built under a pushed context, which is popped again once building ends.
         SecurityHelper.pushContext(RunningState.getContext());
         try
         {
            query = buildCondition();
         }
         finally
         {
            SecurityHelper.popContext(RunningState.getContext());
         }
      }
      catch(RuntimeException runtimeException)
      {
         // RuntimeExceptions pass through unchanged and checked exceptions are wrapped in
         // FrameworkException; the finally block pops the context in both cases.
         throw runtimeException;
      }
      catch (Exception e)
      {
         throw new FrameworkException(e);
      }

      // luId selects each LUC's connected SUC id. It is both a select and the map key later
      // matched against the SUC ids.
      ExpressionBuilder luc = new ExpressionBuilder();
      luc.from(AOConstants.REL_LANDED_UNIT_COST).to().id();
      String luId = luc.toString();      
         
      String[] objSelects = {
      DomainObject.SELECT_ID, DomainObject.SELECT_NAME,
         DomainObject.SELECT_REVISION, luId};

      FindObject finder = new FindObject();
      // The type comes from getType; name, revision and vault come from inherited getters.
      finder.setType(this.getType());
      finder.setName(this.getName());
      finder.setRevision(this.getRevision());
      finder.setVault(this.getVault());
      finder.setWhereCondition(query);
      finder.setSelectableItems(objSelects);

      ArrayList selectedObjects = (ArrayList) finder.getSelectableResults();
      
      List result = new ArrayList();

      if (selectedObjects.size() > 0) {
    	  List objectList = new ArrayList(); 
        objectList.addAll(selectedObjects);
        //filter the results by the factory product type
        String supplierFactoryRelName = new ExpressionBuilder().from(AOConsts.REL_FG_FACILITY).to().toString();
        CurrentAssortmentOrder amsObj = new CurrentAssortmentOrder();
        result = amsObj.filterFactoryProductType(objectList, supplierFactoryRelName, getObjectId());
      }
      
	  // if Suc is already there then directly return the result
	 if (aoSUCId != null && aoSUCId.length() > 0) {			
		 // When a SUC id was resolved, the SUC match is already part of the where clause, so no
		 // second pass is needed.
		 return (Serializable) result;
	 }
		   
	 // no need to process further if the result itself is empty
	 if (result.size() <= 0)
		return (Serializable) result;
	 
	 
	 //if the SUC info is not available then check for SUC availability from the SUC list
	 
	 RetrieveSUCListForAOOverview sucQuery = new RetrieveSUCListForAOOverview();
	 // The nested SUC query gets the same order id and request parameters, so it sees the same
	 // Supplier, Factory and SUC values.
	 sucQuery.setObjectId(this.objectId);
	 sucQuery.setProgramMap(this.programMap);
	 
	 List listSUC = (List) sucQuery.execute();
	 List filteredList = new ArrayList();
	 
	 // A LUC row stays only if its luId value is among the SUC rows' id values. If the SUC list is
	 // null or empty, filteredList stays empty and an empty list is returned. Example: SUC ids s1
	 // and s2 keep a LUC whose SUC is s2 and drop one whose SUC is s3.
	 if (listSUC != null && listSUC.size() > 0) {
		ArrayList sucIDList = new ArrayList();
		for ( Iterator iterator = listSUC.iterator(); iterator.hasNext(); ) {
			Map m = (Map)iterator.next();
			sucIDList.add(m.get("id"));
		}
		
		for (Iterator iterator = result.iterator(); iterator.hasNext(); ) {
			Map m = (Map)iterator.next();
			if (sucIDList.contains(m.get(luId)))
				filteredList.add(m);
		}
	}
	 
	 result = filteredList;
      
      return (Serializable) result;
      
   }
   
   public boolean isFilterSelectedLUC() {
	   // True by default, so buildCondition excludes the order's current LUC unless a caller turns
	   // this off.
	   return filterSelectedLUC;
   }

   /**
    * Sets whether the LUC currently selected on the order is filtered out.
    * 
    * @param filterSelectedLUC true to filter out the currently selected LUC
    */
   
   public void setFilterSelectedLUC(boolean filterSelectedLUC) {
   
  	 this.filterSelectedLUC = filterSelectedLUC;
   }
   
   /**
    * This method is used to return current link id whether LUC or SUC Id
    * @param passedLinkId
    * @return the id taken from the link, the passed value if it is no link, or an empty string
    */
   private String getCurrentLinkId(String passedLinkId) {
		//to split the HTML Link
		String strLinkId = "";
		if(null != passedLinkId && passedLinkId.length() > 0){
			if(passedLinkId.indexOf("<a") == 0){
	      	 String strTemp1 = passedLinkId.split("'")[1];
		  	 strLinkId = strTemp1.split("=")[1];
		    }else{
		    	 strLinkId = passedLinkId;
		    }
		}
		return strLinkId;
	}
}
