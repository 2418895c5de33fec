/*
 * Validates an edit of assortment order lines and their quantities by size, and returns a failed
 * Result as soon as one check fails. It first requires modify access on each editable
 * current-order row. It then loads the stored quantities by size of those rows. When the edit list
 * has more than two rows, it checks that each size column's total over the edited rows stays
 * within the allocation's quantity for that size. Finally it checks that each row's entered
 * allocated quantity equals its stored quantity-by-size total.
 */
package com.calnera.apps.app.assortment.ordering.actions;

import com.calnera.apps.app.assortment.QtyBySize;
import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.allocation.AAConsts;
import com.calnera.apps.app.assortment.allocation.ReleasedAssortmentAllocation;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.assortment.ordering.AOStates;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.action.ValidationAction;
import com.calnera.apps.app.core.actions.ui.Constants;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.mql.ConditionOperator;
import com.calnera.apps.app.core.mql.FilterCondition;
import com.calnera.apps.app.core.security.AccessRight;
import com.calnera.apps.app.core.text.Message;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.core.validation.Result;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class ValidationPostEditQtyBySize implements ValidationAction {

	/**
	 * Prefix of the request fields that hold each row's entered allocated quantity; the row index
	 * is appended, as in "AllocQty1".
	 */
	private static final String ALLOC_QTY_COLUMN_NAEM = "AllocQty";

	private static final String COLUMNS = "columns";

	private static final String SIZE_ID = "sizeId";

	private static final String NAME = "name";

	private static final String SIZE = "size";

	/**
	 * Length of the "size" prefix on size column names, used to cut that prefix off.
	 */
	private static final int FOUR = 4;

	/**
	 * Edit lists of two rows or fewer skip the per-size allocation check.
	 */
	private static final int TWO = 2;

	private static final String RULE_NAME = "checkPostEditQtyBySize";

	/**
	 * Supplies the request map and table data that execute reads, so it must be set before execute
	 * is called.
	 */
	protected ProgramMap programMap = null;

	public ProgramMap getProgramMap() {
		return this.programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}

	@Override
	public Result execute() {

		try {
			Result result = new Result();
			// Default failure message, and the one reported by the final allocated-quantity check,
			// because the per-size check replaces it only on a path that returns at once.
			Message invalidQtyBySize = new Message("E0050",
					Message.MessageType.ERROR);
			Message subtotalLabl = new Message(
					"emxSourcingAccelerator.Common.SubTotal");
			Message qtyLabl = new Message(
					"emxSourcingAccelerator.Common.AllocatedQty");
			Message moduleLabl = new Message("emxSourcingAccelerator.Module.AssortmentOrder");
			invalidQtyBySize.setParameter(0, subtotalLabl.toString());
			invalidQtyBySize.setParameter(1, qtyLabl.toString());
			invalidQtyBySize.setParameter(2, moduleLabl.toString());
			Message invalidFormatMsg = null;
			Message invalidNumberMsg = null;
			RequestMap requestMap = programMap.getRequestMap();
			List tableDataList = (List) (programMap.getTableData()
					.get("EditObjectList"));			
			boolean passed = true;			
			// Row count of the edit list; the later loops walk indexes 1 to size - 2, leaving out
			// the first and last rows.
			int size = tableDataList.size();
			ArrayList columnValues = new ArrayList();
			for (Iterator iterator = tableDataList.iterator(); iterator
					.hasNext();) {
				Map row = (Map) iterator.next();
				// Only rows of the current assortment order type are collected and access-checked;
				// other rows are neither.
				if (((String) row.get("type"))
						.equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
					String objectId = (String) row
							.get("id");
					columnValues.add(objectId);

					boolean readOnly = false;
					if (row.containsKey("RowEditable")) {
						String rowEdit = (String) row.get("RowEditable");
						// A row is exempt from the access check only when RowEditable is
						// "readonly", compared without regard to case.
						readOnly = "readonly".equalsIgnoreCase(rowEdit);
					}
					if (!readOnly) {
						SurrogateObject object = new SurrogateObject(
								objectId);
						if (object.checkAccess(AccessRight.MODIFY)) {
							// the order line edit accessible. Allow edit.
						} else {
							// the order line not accessible. Not allow
							// edit.
							Message message1 = new Message(
									"emxSourcingAccelerator.AO.EditAccessToQtyBySize");
							message1.setParameter(0,
									RunningState.getContext().getUser()
											.toString());
							result.merge(RULE_NAME, false, message1);
							// The first row without modify access ends validation, so later rows
							// are not checked.
							return result;
						}
					}
				}
			}
			String[] objectIds = null;
			int count = columnValues.size();
			// With no matching rows, objectIds stays null.
			if (count > 0) {
				objectIds = new String[count];
				columnValues.toArray(objectIds);
			}
			// Despite its name, this selects the names of the objects reached over the
			// quantity-by-size relationship, one per size.
			String supplierExpr = new ExpressionBuilder().from(
					AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).to().name().toString();
			String qtyByExpr = new ExpressionBuilder().from(
					AAConsts.REL_ASSORTMENT_QUANTITY_BY_SIZE).attribute(
					AAConstants.ATTR_QTY_BY_SIZE).toString();
			String[] selectables = new String[] { "current", supplierExpr,qtyByExpr};
			List tableList = new ObjectInfoRetriever(objectIds).getData(selectables);
			Map sizeQtyMap = new HashMap();
			int length = 1;
			// length counts every retrieved row from 1, including rows skipped below, so it tracks
			// the row's position in the retrieved list.
			for (Iterator tableItr = tableList.iterator(); tableItr.hasNext(); length++) {
				Map row = (Map) tableItr.next();
				if (((String) row.get("current")).equals(AOStates.RELEASED.getState())) {	
					String groupId = (String) row.get(supplierExpr);
					if (groupId != null && groupId.length() > 0) {
						String qtyValue = (String) row.get(qtyByExpr);
						// Multi-valued selects come back joined by the \007 separator, and the
						// names and quantities are paired by position.
						String[] qtyId = groupId.split("\007");
						String[] qtyValues = qtyValue.split("\007");
						int idSize = qtyId.length;
						for (int k = 0; k < idSize; k++) {
							// Keys take the form of a size column name plus a row index, so the
							// later lookup by sizeName + j can find them; size "M" on the second
							// row gives key "sizeMs2".
							sizeQtyMap.put("size" + qtyId[k] + "s"
									+ length, qtyValues[k]);
						}
					}
				}
			}
			if (size > TWO) {
				// Check qtyBySize is working with 'AllocQty'
				String allocationId 			= 		(String) requestMap.get("objectId0");
				ReleasedAssortmentAllocation aa		=		new ReleasedAssortmentAllocation(allocationId);
				
				ArrayList arrayIdName = new ArrayList(); arrayIdName.add("id");
				String attributeQtyBySize = new ExpressionBuilder().attribute(AAConstants.ATTR_QTY_BY_SIZE);
				ArrayList arrayQtyBySize = new ArrayList(); arrayQtyBySize.add(attributeQtyBySize);
				
				String sizeIdName = new ExpressionBuilder().id().toString();
				
				List columnList = (List) (programMap.getTableData()
						.get(COLUMNS));
				for (int i = 0, columnListSize = columnList.size(); i < columnListSize; i += 1) {
					Map columnMap = (Map) columnList.get(i);
					String sizeName = (String) columnMap.get(NAME);
					String sizeId = (String) columnMap.get(SIZE_ID);
					if(sizeId != null && sizeId.length() > 0){							
						
						// Reads the allocation's quantity-by-size entry whose id equals this
						// column's sizeId; with no entry the limit stays 0.
						List listQtyBySize = aa.getAssortmentQuantityBySize(arrayIdName, arrayQtyBySize, new FilterCondition(sizeIdName, ConditionOperator.EQUAL, sizeId).toString() );
						int qtyBySize = 0;
						if( listQtyBySize.size() > 0)
							qtyBySize = Integer.parseInt( (String) ((Map) listQtyBySize.get(0)).get(attributeQtyBySize) );
						
						int totalQtyBySize = 0;
						int index = sizeName.indexOf(SIZE);
						String sizeNum = sizeName.substring(FOUR);
						// Only columns whose name starts with "size" and is longer than four
						// characters are summed; other columns keep a total of 0 and cannot fail.
						if (index == 0 && sizeName.length() > FOUR) {
							// Each cell comes from the request first, then from the stored
							// released quantities, then defaults to 0; with size 5, rows 1 to 3
							// are summed.
							for (int j = 1; j < size - 1; j++) {
								String fieldValue = (String) requestMap.get(sizeName
										+ j);
								if (fieldValue == null
										|| fieldValue.length() == 0) {
									fieldValue = (String) sizeQtyMap.get(sizeName
											+ j);
									if (fieldValue == null
											|| fieldValue.length() == 0) {
										fieldValue = "0";
									}
								}
								totalQtyBySize += Integer.parseInt(fieldValue);
							}
						}
						
						if( totalQtyBySize > qtyBySize) {
							invalidQtyBySize = new Message(
									"E0104", Message.MessageType.ERROR);
							// The reported size is the column name without the "size" prefix and
							// without its last character, so "sizeMs" gives "M".
							String sizeVal = sizeNum.substring(0, sizeNum.length() - 1);
							invalidQtyBySize.setParameter(0, sizeVal);
							invalidQtyBySize.setParameter(1, sizeVal);
							invalidQtyBySize.setParameter(2, sizeVal);
							result.merge(RULE_NAME, false, invalidQtyBySize);
							return result;
						}
					}					
				}									
								
			}
			 
			for (int i = 1; i < size - 1; i++) {
				// Rows that have a RowEditable key are skipped here, whatever its value.
				if (!((Map) tableDataList.get(i)).containsKey("RowEditable")) {

					String fieldName = "objectId" + i; 
					// A missing or non-numeric value throws NumberFormatException, which the outer
					// handler logs and rethrows.
					int enteredAllocatedQty	=	(Integer.parseInt((String) requestMap.get(ALLOC_QTY_COLUMN_NAEM+i)));
					String tempRowId = (String) requestMap.get(fieldName);
					

					QtyBySize assortmentIdObject = new QtyBySize(tempRowId);
					
					List size_idList = (List)assortmentIdObject.getAssortmentSizeList();
					
					/* LOGIC BEHIND qtyBySizeDefinedonAC
					 * 1) Is there Qty by size on Apparel Color Level
					 *    YES: IF(totalQtyBySize != enteredAllocatedQty)
					 *    		{ passed = false;
									  break;		
							}
					 *    NO:  Go ahead for Allocated Qty validaiton on AA 
					 */
					boolean qtyBySizeDefinedonAC = (size_idList != null && size_idList.size() > 0 );
					// When the row's object has no size list, the entered quantity is not
					// compared.
					if(qtyBySizeDefinedonAC)
					{
						int totalQtyBySize		=		assortmentIdObject.getTotalQtyBySize();
						if(enteredAllocatedQty != totalQtyBySize)																												
						{
							passed = false;
							// One mismatch is enough to fail, so the remaining rows are not
							// checked.
							break;
						}
					}

				}
			}

			if (passed) {
				result.merge(RULE_NAME, true);
				return result;
			} else {
				result.merge(RULE_NAME, false, invalidQtyBySize);
				return result;
			}
		} catch (RuntimeException runtimeException) {
			// Runtime exceptions are logged and rethrown unchanged.
			LogUtil.error(Constants.PACKAGE_NAME, runtimeException.toString(),
					runtimeException);
			throw runtimeException;
		} catch (Exception exception) {
			// Checked exceptions are logged and wrapped in FrameworkException.
			LogUtil.error(Constants.PACKAGE_NAME, exception.toString(),
					exception);
			throw new FrameworkException(exception);
		}

	}

}
