/*
 * Shows the address of a location linked to a bulk material commit as a form field value.
 * Subclasses choose the location through getBMCRelatedLocation and name the stored address
 * attribute through getAddressAttribute. For the last revision the address is built from the live
 * location's attributes in view mode, or the location name is shown in edit mode. For older
 * revisions a stored address text reached through the issued attribute group is shown instead.
 * View mode gives a read-only element or plain report text; edit mode delegates to
 * renderEditableElement.
 */
package com.calnera.apps.app.bmm.actions;

import com.calnera.apps.app.bmm.BMMConstants;
import com.calnera.apps.app.bmm.BMMConsts;
import com.calnera.apps.app.bmm.BulkMaterialCommit;
import com.calnera.apps.app.common.util.ArgsExtractHelper;
import com.calnera.apps.app.common.util.UtilHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.FormCustomSearchButton;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.html.EscapeChars;
import com.calnera.apps.app.core.html.HTMLUtils;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.map.RequestMap;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.facility.FactoryExtConstants;
import com.calnera.apps.app.mt.MaterialTestingConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.br;
import org.apache.ecs.xhtml.input;

/**
 * This class is used to display Material Production Office or Supplier address.
 */
public abstract class GetPOASupplierAddressFieldValue extends FormCustomSearchButton {

	@Override
	public ConcreteElement execute() {
		RequestMap reqMap = getRequestMap();
		// reportFormat stays null when there is no request map; a non-null value switches to ", "
		// separators and plain-text output.
		String reportFormat = reqMap == null ? null : (String) reqMap.get("reportFormat");
		// Only "id" is selected, because the location is read again later through its own id.
		List<String> selects = new ArrayList<String>();
		selects.add("id");
		String objectId = getObjectId();
		String value = "";
		// innerValue is never filled here and reaches renderEditableElement as the empty string.
		String innerValue = "";
		String innerStoredValue = "";
		String lang = ArgsExtractHelper.getLanguageStr(RunningState.getContext());
		boolean viewMode = !isInEditMode();
		BulkMaterialCommit bmc = new BulkMaterialCommit(objectId);

		// Only the last revision reads the current location; earlier revisions show the address
		// text kept with the commit, so they are not changed by later edits to the location.
		if (bmc.isLastRevision()) {
			Map<String, String> relatedObject = getBMCRelatedLocation(bmc, selects);
			if (relatedObject != null) {
				String locationId = relatedObject.get("id");
				// An empty id counts as no location, which leaves value and innerStoredValue as
				// "".
				if (locationId != null && locationId.length() > 0) {
					SurrogateObject location = new SurrogateObject(locationId);
					if (viewMode) {
						String[] attrArr = {MaterialTestingConstants.ATTR_ADDRESS1, MaterialTestingConstants.ATTR_ADDRESS2,
								MaterialTestingConstants.ATTR_CITY, FactoryExtConstants.ATTR_STATE_REGION, FactoryExtConstants.ATTR_COUNTRY};
						Map<String, String> hash = location.getAttributeValues(attrArr);
						String address1 = hash.get(MaterialTestingConstants.ATTR_ADDRESS1);
						String address2 = hash.get(MaterialTestingConstants.ATTR_ADDRESS2);
						String city = hash.get(MaterialTestingConstants.ATTR_CITY);
						String stateRegion = hash.get(FactoryExtConstants.ATTR_STATE_REGION);
						String countryName = hash.get(FactoryExtConstants.ATTR_COUNTRY);
						String separator = null;
						// Parts are joined with an HTML line break for screen display, or with ",
						// " for a report.
						separator = reportFormat == null ? new br().toString() : ", ";
						StringBuilder adr = new StringBuilder();
						// Each part is added only when it is non-blank after trimming, and a
						// separator goes only before a part that follows another. For example,
						// with address1 "1 Quay", a blank address2 and city "Lyon" in report
						// format, the result is "1 Quay, Lyon".
						if (address1 != null && address1.trim().length() > 0) {
							// Values are HTML-escaped because the result is rendered as markup.
							adr.append(EscapeChars.forHTML(address1));
						}
						if (address2 != null && address2.trim().length() > 0) {
							if (adr.length() > 0) {
								adr.append(separator);
							}
							adr.append(EscapeChars.forHTML(address2));
						}
						if (city != null && city.trim().length() > 0) {
							if (adr.length() > 0) {
								adr.append(separator);
							}
							adr.append(EscapeChars.forHTML(city));
						}
						if (stateRegion != null && stateRegion.trim().length() > 0) {
							if (adr.length() > 0) {
								adr.append(separator);
							}
							adr.append(EscapeChars.forHTML(stateRegion));
						}
						if (countryName != null && countryName.trim().length() > 0) {
							String i18CountryName = "";
							try {
								// The country value is translated in the session language through
								// the range resources of the country-of-origin attribute. If this
								// throws, the error is logged and an empty name is appended.
								i18CountryName = UtilHelper.getI18nRangeValueStringResource(BMMConsts.ATTR_COUNTRY_OF_ORIGIN, countryName, lang);
							} catch (Exception e) {
								LogUtil.error(BMMConstants.PACKAGE_NAME, e.toString(), e);
							}
							if (adr.length() > 0) {
								adr.append(separator);
							}
							adr.append(EscapeChars.forHTML(i18CountryName));
						}
						value = adr.toString();
					} else {
						// In edit mode only the location name is shown, not the address.
						value = location.getData("name");
					}
					// The location id is what the hidden or editable field carries back on submit.
					innerStoredValue = locationId;
				}
			}
		} else {
			ExpressionBuilder ebRev = new ExpressionBuilder();
			// The select path runs from the commit across the issued attribute group relationship
			// to the address attribute the subclass names.
			String addressSelect = ebRev.from(BMMConsts.REL_BMC_ISSUED_ATTRIBUTE_GROUP).to().attribute(getAddressAttribute());
			String address = bmc.getData(addressSelect);
			if (address != null) {
				address = EscapeChars.forHTML(address);
				// Escaping runs first so that the <BR/> tags put in for newlines are not escaped;
				// tabs become two spaces.
				address = address.replaceAll("\n", "<BR/>");
				address = address.replaceAll("\t", "  ");
				value = address;
			}
		}
		String fieldName = getFieldName();
		if (viewMode) {
			if (reportFormat == null) {
				return rendReadOnlyElement(fieldName, value, innerStoredValue);
			} else {
				// Report output strips the markup to text, so the line breaks and escapes do not
				// appear as tags.
				String result = HTMLUtils.toText(value);
				return new TextElement(result);
			}
		}
		return renderEditableElement(fieldName, value, objectId, innerStoredValue, innerValue);
	}

	/**
	 * Gets the location object related to Bulk Material Commit object.
	 * @param bmc Bulk Material Commit object.
	 * @param selects List of attributes for selects.
	 * @return location object.
	 */
	protected abstract Map<String, String> getBMCRelatedLocation(BulkMaterialCommit bmc, List<String> selects);

	/**
	 * Gets Agent or Supplier address attribute name.
	 */
	protected abstract String getAddressAttribute();

	/**
	 * Displays location object.
	 * @param fieldName The UI field's name.
	 * @param fieldValue The UI field's value.
	 * @param keyValue Field value.
	 * @return Form field element.
	 */
	protected ConcreteElement rendReadOnlyElement(String fieldName, String fieldValue, String keyValue) {
		// The shown text carries a hidden input named after the field, whose value is keyValue.
		// That is the location id for the last revision and "" otherwise.
		TextElement valueElement = new TextElement(fieldValue);
		input container = new input();
		container.setType("hidden");
		container.setName(fieldName);
		container.setValue(keyValue);
		valueElement.addElementToRegistry(container);
		return valueElement;
	}
}
