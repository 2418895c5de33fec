/*
 * Renders, for every table row, either an HTML link showing the marketing name of a selected
 * material or product component, or an empty cell. execute reads the rows and the parent id from
 * programMap, which must be set beforehand. It then either passes id, connection id and type
 * arrays to renderDisplayElement or, when readable is false, returns one empty TextElement string
 * per row. renderDisplayElement first collects one data map per row, reading a relationship or an
 * object depending on the row type. It then builds a div holding a popup link whose JavaScript
 * call carries orderNumber and the escaped ids.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.PopupHrefSnippet;
import com.calnera.apps.app.core.html.TableCustomLinkSnippet;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.util.StringList;

import org.apache.ecs.xhtml.div;

/**
 * 显示材料或产品数据集拓扑或材料或产品选择组件的营销名称。
 * 
 *
 */
public class GetMarketingNameDisplayTask implements Task<Vector<String>> {
	
	protected ProgramMap programMap = null;
	/**
	 * When false, no data is fetched and every cell is blank.
	 */
	protected boolean readable = true;
	/**
	 * Passed as the first argument of the generated JavaScript link call.
	 */
	protected int orderNumber = 0;
	public int getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(int orderNumber) {
		this.orderNumber = orderNumber;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
	
	/**
	 * Select for the id of the object on the from side of the RFQ product selected component
	 * relationship; protected so a subclass can change the path used for the link target.
	 */
	protected String getLineItemOIDExpression() {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		return expressionBuilder.tomid(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).from().id().toString();
	}
	
	/**
	 * Select for the id of the line item relationship reached from that same from-side object; the
	 * link uses it as the connection id for rows not owned by a line item.
	 */
	protected String getLineItemRelationExpression() {
		ExpressionBuilder expressionBuilder = new ExpressionBuilder();
		return expressionBuilder.tomid(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).from().to(RFQConstants.REL_LINE_ITEM).id().toString();
	}

	@Override
	public Vector<String> execute() {
		// Each row is a map with type, id and id[connection]; paramList must hold parentOID.
		List objectList = (List) programMap.get("objectList");
		Map paramsMap = (Map) programMap.get("paramList");
		String parentId = (String) paramsMap.get("parentOID");
		Vector<String> displayElementVector = new Vector<String>();

		if (objectList != null) {
			int size = objectList.size();
			String[] ids = null;
			String[] typeArray = null;
			String[] connectionIds = null;
			
			if (isReadable()) {
				ids = new String[size];
				connectionIds = new String[size];
				typeArray = new String[size];
				
				for (int i = 0; i < size; i++) {
					Map map = (Map) objectList.get(i);
					typeArray[i] = (String) map.get("type");
					ids[i] = (String) map.get("id");
					connectionIds[i] = (String) map.get("id[connection]");
				}

				displayElementVector = renderDisplayElement(ids, connectionIds, parentId, typeArray);

			} else {
				for (int i = 0; i < size; i++) {
					displayElementVector.add(i, new TextElement().toString());

				}
			}
		}

		return displayElementVector;
	}
	
	protected Vector<String> renderDisplayElement(String[] ids, String[] connectionIds, String parentId, String[] typeArray) {

		// Marketing name of the part reached over the RTS part relationship; used for rows whose
		// type is a line item.
		String marketingNamesExp = "from[" + RFQConstants.REL_RTS_PART + "].to.attribute[" + RFQConstants.ATTR_MARKETING_NAME + "]";
		
		// Marketing name on the from side of the product EBOM relationship that points at this
		// row's to side; used for all other rows.
		String tomarketingNameExp = new ExpressionBuilder().to().to(ApparelSourcingDomainConstants.REL_PRODUCT_EBOM).from().attribute(RFQConstants.ATTR_MARKETING_NAME).toString();
		
		String lineItemId = getLineItemOIDExpression();
		String lineItemRelationExpression = getLineItemRelationExpression();
		
		Vector<String> displayElementVector = new Vector<String>();
		MapList relatedObjMapList = new MapList();
		
		//获取所选拓扑中所选成分的显示名称的属性值
		for (int i = 0; i < typeArray.length; i++) {
			String type = typeArray[i];
			
			// Rows of this type carry a relationship id, so data is read through
			// DomainRelationship rather than as an object.
			if (type.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) {
				try {
					DomainRelationship domRel = new DomainRelationship(ids[i]);
					StringList expSelects = new StringList(); 
					expSelects.add("type");
					expSelects.add("id");
					expSelects.add(lineItemId);
					expSelects.add(lineItemRelationExpression);
					expSelects.add(marketingNamesExp);
					expSelects.add(tomarketingNameExp);
					Hashtable relData = domRel.getRelationshipData(RunningState.getContext(), expSelects);
					// Only the type, the to-side marketing name and the two line-item selects are
					// copied, each reduced to a single string by getValue.
					Map map = new HashMap();
					String typeStr = getValue(relData.get("type"));
					map.put("type", typeStr);
					map.put(tomarketingNameExp, getValue(relData.get(tomarketingNameExp)));
					map.put(lineItemId, getValue(relData.get(lineItemId)));
					map.put(lineItemRelationExpression, getValue(relData.get(lineItemRelationExpression)));
					relatedObjMapList.add(map);
					
				} catch (Exception e) {
					e.printStackTrace();
					new FrameworkException(e);
					// A placeholder with an empty type keeps the list aligned with ids; an empty
					// type never matches line item and finds no marketing name, so that cell stays
					// empty.
					Map emptyMap = new HashMap();
					emptyMap.put("type", "");
					relatedObjMapList.add(emptyMap);
				}

			}else{
				// Each object is fetched on its own with a one-element id array, and its result
				// maps are appended.
				String[] newIds = { ids[i] };
				ObjectInfoRetriever objectInfoRetriever = new ObjectInfoRetriever(newIds);
				String[] expressions = {marketingNamesExp, tomarketingNameExp, "type", lineItemId, lineItemRelationExpression};
				@SuppressWarnings("rawtypes")
				List data = objectInfoRetriever.getData(expressions);
				relatedObjMapList.addAll(data);
			}
		}
		
		//显示所选RTS或零件的营销名称
		for (int i = 0; i < ids.length; i++) {
			Map map = (Map) relatedObjMapList.get(i);
			String typeStr = (String) map.get("type");
			boolean isOwnedByLineItem = typeStr.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM);

			// Line item rows take the name through the RTS part path, and all other rows through
			// the EBOM path.
			String marketingNames = isOwnedByLineItem ? (String) map.get(marketingNamesExp) : (String) map.get(tomarketingNameExp);

			if (marketingNames != null && marketingNames.length() > 0) {

				String marketingName = "";

					if (marketingNames != null && marketingNames.length() > 0) {
						marketingName = marketingNames;
					}

				String href =  null;
				if(isOwnedByLineItem){
					// Every argument goes through toJsStringContent; with orderNumber 2, id 1.2.3
					// and connection 4.5 the call begins zymDynamicLink("2","1.2.3","4.5", because
					// digits and dots pass through unchanged.
					href = String.format("javascript:zymDynamicLink(\"%1$s\",\"%2$s\",\"%3$s\",\"%4$s\")",orderNumber,toJsStringContent(ids[i]),toJsStringContent(connectionIds[i]),toJsStringContent(parentId));
				}else{
					// Rows not owned by a line item link to the line item found through the
					// selected component relationship instead of to their own ids.
					href = String.format("javascript:zymDynamicLink(\"%1$s\",\"%2$s\",\"%3$s\",\"%4$s\")",orderNumber,toJsStringContent(map.get(lineItemId)),toJsStringContent(map.get(lineItemRelationExpression)),toJsStringContent(parentId));
				}
				//营销名称可能包含&，作为div的id时需转义
				PopupHrefSnippet popLink = new TableCustomLinkSnippet(href, EscapeChars.forHTML(marketingName));
				div divEl = new div();
				// The div id gets & written as &amp;, while the link text is escaped through
				// EscapeChars.forHTML.
				divEl.setID(marketingName.replaceAll("&", "&amp;"));
				divEl.addElement(popLink.getResultElement().toString());
				displayElementVector.add(divEl.toString());

			} else {
				displayElementVector.add(i, "");
			}
		}

		return displayElementVector;
	}

	/**
	 * Keeps letters, digits and the characters . - _ : , as they are, and writes every other
	 * character as a backslash-u escape with four hex digits, so a space becomes backslash-u-0020
	 * and quotes or backslashes appear only in escaped form. A null value becomes the text null
	 * through String.valueOf.
	 */
	private static String toJsStringContent(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length());
		for (int k = 0; k < s.length(); k++) {
			char c = s.charAt(k);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
					|| c == '.' || c == '-' || c == '_' || c == ':' || c == ',') {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}

	/**
	 * Multi-valued selects arrive as a StringList, of which only the first entry is kept; an empty
	 * list or null gives an empty string.
	 */
	private String getValue(Object object) {
		String value = "";
		
		if (object != null) {
			
			if (object instanceof StringList) {
				StringList list = (StringList)object;
				if (list.size() > 0) {
					return (String) list.get(0);
				}
			}
			else {
				value = (String)object;
			}
		}
		return value;
	}
	
	public boolean isReadable() {
		return readable;
	}

	public void setReadable(boolean readable) {
		this.readable = readable;
	}
}
