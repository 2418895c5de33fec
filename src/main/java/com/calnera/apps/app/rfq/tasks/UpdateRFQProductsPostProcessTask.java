/*
 * Recomputes the volume for each row of an RFQ products table after an edit. It then runs soft
 * validation on the RFQ and returns a map that tells the caller to refresh or abort. execute makes
 * a first pass that collects, per row and in table order, the type and the ids needed to reach the
 * dimensions: EBOM relationship rows through relationship data, all others through
 * ObjectInfoRetriever. A second pass reads width, height and length from the line item's attribute
 * object or from the selected-component relationship, and writes their rounded product as the
 * volume. Any exception becomes an Abort result that carries the exception text.
 */
package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.ApparelSourcingDomainConstants;
import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ParamMap;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.validation.Rule;
import com.calnera.apps.app.core.validation.SimpleSoftValidationRulesExecutor;
import com.calnera.apps.app.rfq.RFQCheckee;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.app.util.MathHelper;
import com.calnera.apps.domain.DomainRelationship;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import matrix.util.StringList;

public class UpdateRFQProductsPostProcessTask implements Task<HashMap> {

	protected ProgramMap programMap = null;

	protected int dimension = 4;

	/**
	 * Select for the id of the product attribute object linked from a line item.
	 */
	protected static final String SEL_RFQ_PRODUCT_ATTRIBUTE_OID = new ExpressionBuilder().from(RFQConstants.REL_RFQ_PRODUCT_ATTRIBUTES).to().id().toString();
	/**
	 * Select for the id of the selected-component relationship, reached through its mid point.
	 */
	protected static final String SEL_RFQ_PRODUCTS_SELECTED_COMP_REL_ID = new ExpressionBuilder().tomid(RFQConstants.REL_RFQ_PRODUCT_SELECTED_COMPONENT).id().toString();

	/**
	 * Helper method to determine volume; empty if any dimension is missing.
	 * 
	 * @param width
	 * @param height
	 * @param length
	 * @return the rounded product of the three dimensions, or ""
	 */
	private String calcVolume(String width, String height, String length) {
		// Stays empty unless all three dimensions are non-empty, so a missing dimension writes an
		// empty volume.
		String volume = "";
		if (length != null && length.length() > 0 && width != null && width.length() > 0 && height != null && height.length() > 0) {
			// BigDecimal keeps the decimal strings exact. A non-numeric dimension throws
			// NumberFormatException, which execute turns into an Abort result.
			BigDecimal w = new BigDecimal(width);
			BigDecimal h = new BigDecimal(height);
			BigDecimal l = new BigDecimal(length);
			// Example: width 2, height 3.5 and length 4 multiply to 28.0, which MathHelper rounds
			// under the named dimension setting and writes as plain text without exponent
			// notation.
			volume = MathHelper.round("emxSourcingAccelerator.RFQ.Dimension", w.multiply(h).multiply(l)).toPlainString();
		}
		return volume;
	}

	public HashMap execute() {
		HashMap map = new HashMap();
		try {
			ParamMap paramMap = programMap.getParamMap();
			String objectId = paramMap.getObjectId();
			SurrogateObject object = new SurrogateObject(objectId);
			List objectList = programMap.getTableData().getObjectList();
			// Both arrays come from the same list in the same order, so index i in each refers to
			// the same table row.
			String[] ids = Collections.valuesFromMaps(objectList, "id", new String[0]);
			String[] types = Collections.valuesFromMaps(objectList, "type", new String[0]);

			MapList mapList = new MapList();
			for(int i = 0; i < types.length; i++) {
				String type = types[i];
				// Rows typed as the EBOM relationship hold relationship ids, so their data comes
				// from the relationship. A failure on one row is rethrown and aborts the whole
				// task.
				if(type.equalsIgnoreCase(ApparelSourcingDomainConstants.RELATIONSHIP_BOM_HOLDER_EBOM)) {
					try {
						DomainRelationship domRel = new DomainRelationship(ids[i]);
						StringList selects = new StringList();
						selects.add("type");
						selects.add("id");
						selects.add(SEL_RFQ_PRODUCTS_SELECTED_COMP_REL_ID);
						Hashtable relData = domRel.getRelationshipData(RunningState.getContext(), selects);
						Map info = new HashMap();
						info.put("type", getValue(relData.get("type")));
						info.put(SEL_RFQ_PRODUCTS_SELECTED_COMP_REL_ID, getValue(relData.get(SEL_RFQ_PRODUCTS_SELECTED_COMP_REL_ID)));
						mapList.add(info);
					} catch (Exception ex) {
						ex.printStackTrace();
						throw new FrameworkException(ex);
					}
				} else {
					ObjectInfoRetriever objectInfo = new ObjectInfoRetriever(new String[] {
							ids[i]
					});
					// The second loop reads mapList at the same index as ids, so each row must add
					// exactly one map here.
					mapList.addAll(objectInfo.getData(new String[] {
							"type", SEL_RFQ_PRODUCT_ATTRIBUTE_OID, SEL_RFQ_PRODUCTS_SELECTED_COMP_REL_ID
					}));
				}


			}

			// Second pass: entry i of mapList describes row i of the table.
			int size = ids.length;
			for(int i = 0; i < size; i++) {
				Map data = (Map) mapList.get(i);
				String type = (String) data.get("type");
				String attrObjectId = "", relId = "";
				// Line items keep their dimensions on the product attribute object; a row with an
				// empty attribute id is skipped.
				if(type.equalsIgnoreCase(RFQConstants.TYPE_LINE_ITEM)) {
					attrObjectId = (String) data.get(SEL_RFQ_PRODUCT_ATTRIBUTE_OID);
					if(attrObjectId != null && attrObjectId.length() > 0) {
						SurrogateObject attrObject = new SurrogateObject(attrObjectId);
						Map attrs = attrObject.getAttributeValues(new String[] {
								RFQConstants.ATTR_PRODUCTS_WIDTH, RFQConstants.ATTR_PRODUCTS_HEIGHT, RFQConstants.ATTR_PRODUCTS_LENGTH
						});
						//desc:update RFQ product attribute's volume attribute value
						//update RFQ line  dimension volume, not weight update
						String volume = calcVolume((String) attrs.get(RFQConstants.ATTR_PRODUCTS_WIDTH), (String) attrs.get(RFQConstants.ATTR_PRODUCTS_HEIGHT),
								(String) attrs.get(RFQConstants.ATTR_PRODUCTS_LENGTH));
						attrObject.setAttributeValue(RFQConstants.ATTR_VOLUME, volume);
					}
				} else {
					//desc:update the selected component relationship's volume
					relId = (String) data.get(SEL_RFQ_PRODUCTS_SELECTED_COMP_REL_ID);
					if(relId != null && relId.length() > 0) {
						SurrogateRelationship rel = new SurrogateRelationship(relId);
						Map relInfo = rel.getAttributeValues(new String[] {
								RFQConstants.ATTR_PRODUCTS_WIDTH, RFQConstants.ATTR_PRODUCTS_HEIGHT, RFQConstants.ATTR_PRODUCTS_LENGTH
						});
						System.out.println(rel.getAttributeValues());
						String volume = calcVolume((String) relInfo.get(RFQConstants.ATTR_PRODUCTS_WIDTH), (String) relInfo.get(RFQConstants.ATTR_PRODUCTS_HEIGHT),
								(String) relInfo.get(RFQConstants.ATTR_PRODUCTS_LENGTH));
						// The relationship's own dimension attributes feed the volume, which is
						// written back onto that same relationship.
						rel.setAttributeValue(RFQConstants.ATTR_VOLUME, volume);
					}
				}
			}
			// Soft validation runs only after every volume has been written, applying
			// CheckRFQRequireFieldSoftRule to the RFQ named by the edited object id.
			new SimpleSoftValidationRulesExecutor(new Rule[] {
					new CheckRFQRequireFieldSoftRule()
			}).softValidate(new RFQCheckee(objectId));
		} catch(Exception e) {
			LogUtil.error(RFQConstants.PACKAGE_NAME, e.toString(), e);
			// "Action" set to "Abort" and "Message" tell the caller to stop and why; on success
			// only "Action" is set, to "refresh".
			map.put("Action", "Abort");
			map.put("Message", e.toString());
			return map;
		}
		map.put("Action", "refresh");
		return map;
	}

	/**
	 * Reduces relationship data to one string: null gives "", a StringList gives its first element
	 * or "", and any other value is cast to String.
	 */
	private String getValue(Object value) {
		String val = "";
		if(value == null)
			return val;
		if(value instanceof StringList) {
			StringList sl = (StringList) value;
			if(sl.size() > 0) {
				return (String) sl.get(0);
			} else
				return "";
		}
		val = (String) value;
		return val;
	}

	public ProgramMap getProgramMap() {
		return programMap;
	}

	public void setProgramMap(ProgramMap programMap) {
		this.programMap = programMap;
	}
}
