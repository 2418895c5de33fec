/*
 * Defines a measurement chart query whose condition limits results to charts attached, through the
 * product measurement relationship, to one owner id. For a pack, the owner is found through its
 * sub-product product; otherwise it is found through its assortment allocation. When that object
 * is a version, its own chart is used if it has one; otherwise the chart of the object it is a
 * version of is used. An empty object id produces an empty condition.
 */
package com.calnera.apps.app.assortment.allocation.data;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.RetrieveQuery;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;

public class RetrieveProductMessurementChart extends RetrieveQuery {

		private String objectId ="";
		
		public String getType()
		{
			// Fixed type for the query; the condition built below narrows which charts of this
			// type match.
			return AAConstants.TYPE_MEASUREMENT_CHART;
		}
		
		/**
		 * Checks if Pack or Product.
		 * If Pack, uses its sub product, otherwise its allocation, to find the measurement chart owner.
		 */
		@Override
		protected String buildCondition() {
			
			StringBuffer buffer = new StringBuffer();
			
			String id = getObjectId();
			
			if(id != null && id.length() > 0)
			{
				SurrogateObject obj = new SurrogateObject(id);
				
				String allocationId = "";
				ExpressionBuilder isPack = new ExpressionBuilder();
				isPack.interfacekindof(AAConstants.INTERFACE_ASSORTMENT_PACK);
				// Any result other than the text "true" (case-insensitive) counts as not a pack.
				boolean isPackBool = Boolean.parseBoolean(obj.getData(isPack.toString()));
				
				ExpressionBuilder productOrAllocationId = new ExpressionBuilder();
				if(isPackBool)
					productOrAllocationId.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id();
				else
					productOrAllocationId.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().id();
				
				// For a pack this holds the sub-product product id rather than an allocation id.
				allocationId = obj.getData(productOrAllocationId.toString());
				
				SurrogateObject allocationObj = new SurrogateObject(allocationId);
								
				boolean isVersion = Boolean.parseBoolean(allocationObj.getAttributeValue(AAConstants.ATTR_IS_VERSION));
				
				if(isVersion)
				{
					ExpressionBuilder messurementOnAllocation = new ExpressionBuilder();
					messurementOnAllocation.from(AAConstants.REL_PRODUCT_MEASUREMENT);
					// True only when the expression reads "true", meaning the version has its own
					// product measurement connection.
					boolean hasRel = Boolean.parseBoolean(allocationObj.getData(messurementOnAllocation.toString()));
					
					if(hasRel) //the version has its own measurement chart
					{
						String version = "";
						ExpressionBuilder messurementOnProductOrAllocation = new ExpressionBuilder();
						messurementOnProductOrAllocation.to(AAConstants.REL_PRODUCT_MEASUREMENT).from().id();
						version = allocationId;
						// Matches charts whose measurement relationship starts at the version
						// itself.
						buffer.append(new FilterCondition(messurementOnProductOrAllocation.toString(),ConditionOperator.EQUAL,version).toString());
					}
					else // otherwise use the measurement chart of the object the version was made from
					{
						ExpressionBuilder allocation = new ExpressionBuilder();
						if(isPackBool)
						allocation.from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).to().from(AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().relationship(AAConstants.REL_PRODUCT_VERSION).from().id();
						else
							allocation.from(AAConsts.REL_ASSORTMENT_ALLOCATION).to().relationship(AAConstants.REL_PRODUCT_VERSION).from().id();
						
						ExpressionBuilder productOrAllocationId2 = new ExpressionBuilder();
						productOrAllocationId2.to(AAConstants.REL_PRODUCT_MEASUREMENT).from().id();
						
						// Follows the product version relationship back to its from-end to find
						// the owner of the chart.
						String value  = obj.getData(allocation.toString());				
						
						buffer.append(new FilterCondition(productOrAllocationId2.toString(),ConditionOperator.EQUAL,value).toString());
					}
				}
				else 
				{
					ExpressionBuilder productOrAllocationId2 = new ExpressionBuilder();
					productOrAllocationId2.to(AAConstants.REL_PRODUCT_MEASUREMENT).from().id();
					
					// Re-reads the same owner-id expression used above, so the filter uses the
					// same id as allocationId.
					String value  = obj.getData(productOrAllocationId.toString());				
					
					buffer.append(new FilterCondition(productOrAllocationId2.toString(),ConditionOperator.EQUAL,value).toString());
				}
				
			}
			
			return buffer.toString();
		}
		
		public String getObjectId() {
			return objectId;
		}

		public void setObjectId(String objectId) {
			this.objectId = objectId;
		}

		
	}
