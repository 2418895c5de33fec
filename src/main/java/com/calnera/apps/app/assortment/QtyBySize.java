/*
 * Sums the per-size quantities of an assortment. The constructor loads the list of size
 * connections with their quantity-by-size attribute once, through the Assortment object.
 * getTotalQtyBySize then adds those values up, so later data changes are not seen by the same
 * instance.
 */
package com.calnera.apps.app.assortment;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 此类用于计算按尺码的数量,也可以从此类中获取到此分配与所有尺码对应的信息
 *
 */
public class QtyBySize {

	private String objectId = "";
	private List<Map> assortmentSizeList = null;
	/**
	 * The same key string serves both as the relationship select and as the key for reading each
	 * returned map, so the two always match.
	 */
	private static final String ATTR_QTY_BY_SIZE = new ExpressionBuilder().attribute(AAConstants.ATTR_QTY_BY_SIZE).toString();
	
	public QtyBySize(String objectId){
		this.objectId = objectId;
		// The list stays null when the factory returns no object; getTotalQtyBySize then gives 0.
		setAssortmentSizeList(getQtyBySizeList());
	}
	
	/**
	 * 获得此分配的所有的尺码对应的数量的总和
	 * @return
	 */
	public int getTotalQtyBySize(){
		int res = 0;
		if (assortmentSizeList == null){
			return res;
		}
		for (Map map : assortmentSizeList){
			if (map.containsKey(ATTR_QTY_BY_SIZE)){
				String tmpVal = (String)map.get(ATTR_QTY_BY_SIZE);
				// An empty quantity counts as 0; for example, values "3", "" and "5" total 8.
				int val = Integer.parseInt(tmpVal.equals("") ? "0" : tmpVal);
				res = res + val;
			}
		}
		return res;
		
	}
	
	/**
	 * 获取此分配与所有尺码对应的信息
	 * @return
	 */
	private List<Map> getQtyBySizeList() {
		List objectSelects = new ArrayList();
		objectSelects.add("id");
		
		List relationshipSelects = new ArrayList();
		relationshipSelects.add("id[connection]");
		relationshipSelects.add(ATTR_QTY_BY_SIZE);
		
		Assortment assortment = (Assortment)SurrogateObjectFactory.getInstance().newInstance(objectId);
		List<Map> sizesList = null;
		if (assortment != null){
			sizesList = assortment.getAssortmentQuantityBySize(objectSelects, relationshipSelects);
		}
		return sizesList;
	}

	/**
	 * 获得此分配与所有尺码对应的信息
	 * @return 
	 */
	public List<Map> getAssortmentSizeList() {
		return assortmentSizeList;
	}

	/**
	 * 设置此分配与所有尺码对应的信息
	 * @param assortmentSizeList
	 */
	private void setAssortmentSizeList(List<Map> assortmentSizeList) {
		this.assortmentSizeList = assortmentSizeList;
	}

}
