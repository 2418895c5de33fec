package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.plan.calendar.SPCTConsts;
import com.calnera.apps.domain.util.i18nNow;

import java.util.Map;

import matrix.util.MatrixException;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.filter.CharacterFilter;

/**
 * <p><strong>Description:</strong> The class handles display of the combined values of one or more attributes
 * of the object, each translated as a Season range value and joined by MIDLINE_DELIMITER.
 * 
 * Parameters are:</p>
 * attributeName - comma separated attribute names (one or multiple)
 */
public class GetFormConcatedAttributesFieldValue extends FormField {

	/* existing attribute name */
	private String attributeName = null;

	/* input name for the field */
	private String columnName = null;

	/* separator symbol, default "," */
	private String separator = ",";
	
	/**
	 * Joins the translated values; attributes with values X and Y give "X - Y".
	 */
	public final static String MIDLINE_DELIMITER = " - ";

	public String getAttributeName() {
		return attributeName;
	}

	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

	/**
	 * Gets the name under which this field wants its value associated.
	 */
	public String getColumnName() {
		return this.columnName;
	}

	/**
	 * Sets the column name under which this field's value resides.
	 */
	public void setColumnName(String columnName) {
		this.columnName = columnName;
	}

	/**
	 * Gets the separator symbol
	 */
	public String getSeparator() {
		return this.separator;
	}

	/**
	 * Sets the separator symbol
	 */
	public void setSeparator(String separator) {
		this.separator = separator;
	}

	/**
	 * Obtain the current value for the field from the affiliated Object&rsquo;s
	 * attribute.
	 * 
	 * @return the value contained by a business expression
	 */
	protected String getElementValue() {
		SurrogateObject object = new SurrogateObject(getObjectId());
		// Names are split on a comma, not on the separator property, and are not trimmed, so "a,
		// b" looks up " b".
		String[] names = this.attributeName.split(",");

		StringBuilder attValueSb = new StringBuilder();
		Map map = object.getAttributeValues(names);
		
		for (int i = 0; i < names.length; i++) {
			// The delimiter goes before every value except the first.
			if (i > 0) {
				attValueSb.append(MIDLINE_DELIMITER);
			}	
			String seasonVal = (String)map.get(names[i]);
			 
			try {
				// Every value is translated as a Season range value, whatever attribute it came
				// from.
				seasonVal = i18nNow.getRangeI18NString(
                        SPCTConsts.ATTR_SEASON, 
                        seasonVal, 
                        RunningState.getContext().getSession().getLanguage());
			} catch (MatrixException matrixExecp) {
				// On failure the untranslated value is kept and the join continues.
				LogUtil.error(PlanConsts.PACKAGE_NAME, matrixExecp.toString(), matrixExecp);
			}
			attValueSb.append(seasonVal);
		}
		return attValueSb.toString();
	}

	/**
	 * Renders the field for placing within a Form.
	 */
	protected ConcreteElement renderEditableElement(String objectId,
			String relId) {
		// Edit mode shows the same text as read-only; this field is never an input.
		return renderReadOnlyElement(objectId, relId);
	}

	/**
	 * Renders the field for placing within a Form.
	 */
	protected ConcreteElement renderReadOnlyElement(String objectId,
			String relId) {
		String result = getElementValue();
		return new TextElement(escapeHtml(result));
	}

	private static String escapeHtml(String value) {
		return value == null ? null : new CharacterFilter().process(value);
	}

}
