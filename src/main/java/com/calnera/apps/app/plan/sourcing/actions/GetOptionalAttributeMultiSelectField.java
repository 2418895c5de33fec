/*
 * Renders an optional-attribute form field as a dropdown placed above a multi-select widget.
 * execute fills the dropdown from a comma-separated list held in the resource property named by
 * resourceSuite and resourceKey, so both are set before it runs. Unless a create form is being
 * built, it then reads the field's stored value from the object. It appends either an editable or
 * a read-only widget. Both the dropdown's change handler and the widget's button call client-side
 * script functions with the escaped form and field names.
 */
package com.calnera.apps.app.plan.sourcing.actions;

import com.calnera.apps.app.common.util.ResourceManager;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.actions.ui.BusinessExpression;
import com.calnera.apps.app.core.actions.ui.MultiSelectValueButtonBase;
import com.calnera.apps.app.core.html.HTMLSnippet;
import com.calnera.apps.app.core.html.MultiSelectValueSnippet;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.PropertyUtil;

import java.util.HashMap;
import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.select;

/**
 * This class will hold custom implementation of getting value of optional
 * attribute fields. It will have an additional field above the multi select
 * widget to provide the option of getting the optional attributes The value of
 * optional attribute field will be determined from the resource file property
 * whose name will be provided by 'resourceKey' parameter of expression.
 */
public class GetOptionalAttributeMultiSelectField extends MultiSelectValueButtonBase {

    private String  resourceKey   = null; // key to fetch properties from
    private String  resourceSuite = null; // suite to fetch properties from
    /**
     * When true, execute skips reading the stored value and always renders the editable widget.
     */
    private boolean createForm    = false;

    public boolean isCreateForm() {
        return createForm;
    }

    public void setCreateForm(boolean createForm) {
        this.createForm = createForm;
    }

    public ConcreteElement execute() {

        Map programMap = getProgramMap();

        // This line is outside the try block, so a missing fieldMap throws here without being
        // wrapped in FrameworkException.
        HashMap fieldMap = (HashMap) programMap.get("fieldMap");
        HTMLSnippet htmslnipet = new HTMLSnippet();
        ElementContainer results = (ElementContainer) htmslnipet.getContainedElement();

        try {
            String attrName = (String) fieldMap.get("name");

            // Dropdown to get optional attribute values
            select dropdown = new select("dropdown" + attrName);
            dropdown.setID("dropdown" + attrName);

            String userValue = "";

            // The first option has an empty value and label and is preselected, so no optional
            // attribute is chosen at first.
            dropdown.addElement(HTMLSnippet.createOptionTag(userValue,
                    userValue, true));

            String resource = EnoviaResourceBundle.getProperty(RunningState
                    .getContext(), resourceSuite, RunningState.getContext()
                    .getLocale(), resourceKey);
            // A missing or empty property leaves only the blank option in the dropdown.
            if (resource != null && resource.length() > 0) {
                // Keys are not trimmed, so "A, B" gives the second key " B" with its leading
                // space.
                String[] optionalKeys = resource.split(",");

                for (String key : optionalKeys) {
                    String value = PropertyUtil.getSchemaProperty(key);
                    String dispText = null;
                    // These two keys build their label key from the key itself; other keys use
                    // their schema property value. For example, "Product Type" becomes
                    // "emxSourcingAccelerator.SourcingPlan.Product_Type".
                    if (key.equals("Product Type")
                            || key.equals("Sourcing Category"))
                        dispText = ResourceManager.getI18nString(RunningState
                                .getContext(),
                                "emxSourcingAccelerator.SourcingPlan." + key
                                        .replaceAll(" ", "_"));
                    else
                        dispText = ResourceManager.getI18nString(RunningState
                                .getContext(),
                                "emxSourcingAccelerator.SourcingPlan." + value
                                        .replaceAll(" ", "_"));
                    // The option value is the raw key, and its label is the localized text.
                    dropdown.addElement(HTMLSnippet.createOptionTag(key, dispText,
                            false));
                }
            }
            // Changing the selection runs clearFieldValue with the escaped form and field names.
            dropdown.setOnChange("javascript:clearFieldValue('" + HTMLSnippet
                    .escapeJSQuote(getFormName()) + "'," + "'" + HTMLSnippet
                    .escapeJSQuote(getFieldName()) + "');");
            results.addElement(dropdown);

            // Field to store default value
            String displayText = "";
            String actualValue = "";

            String id = (String) programMap.get("objectId");
            String relId = "";

            if (!isCreateForm()) {
                SurrogateObject so = id == null ? null : new SurrogateObject(
                        id);
                String expression = (String) fieldMap
                        .get("expression_businessobject");
                BusinessExpression be = new BusinessExpression(expression);
                // The value is read only when the expression is valid and an object id is present.
                // A null or literal "null" result is turned into an empty string below.
                displayText = be.isValidExpression() && so != null ? so.getData(expression)
                        : "";
                if (displayText == null || displayText.equals("null")) {
                    displayText = "";
                }
                // the actual value is the same as the display text
                actualValue = displayText;
            }

            // A null id becomes an empty string before it is passed to the widget.
            id = id == null ? "" : id;
            String name = getFieldName();
            // Create forms and edit mode get the editable widget. Otherwise a read-only element
            // shows the same text as its value.
            if (isCreateForm() || isInEditMode()) {
                results.addElement(renderEditableElement(name, displayText,
                        actualValue, id, relId));
            } else {
                results.addElement(rendReadOnlyElement(name, displayText,
                        actualValue));
            }

        } catch (Exception e) {
            // Any failure while building the field is rethrown wrapped in FrameworkException.
            throw new FrameworkException(e);
        }
        return htmslnipet.getResultElement();
    }

    /**
     * Builds the multi-select widget with its click replaced by clickOptionalAttributeButton,
     * which receives the form, frame and field names and the dropdown id "dropdown" plus the field
     * name. execute always passes an empty relId.
     */
    protected ConcreteElement renderEditableElement(String name,
            String displayText, String actualValue, String id, String relId) {
        MultiSelectValueSnippet msvs = new MultiSelectValueSnippet();
        // replace the default "onclick"
        msvs.setOnClick("javascript:clickOptionalAttributeButton('"
                + HTMLSnippet.escapeJSQuote(getFormName())
                + "','"
                + HTMLSnippet.escapeJSQuote(getFrameName())
                + "','"
                + HTMLSnippet.escapeJSQuote(getFieldName())
                + "','"
                + HTMLSnippet.escapeJSQuote("dropdown" + getFieldName())
                + "');return;");
        msvs.setName(name);
        msvs.setFormName(getFormName());
        msvs.setDisplayText(displayText);
        msvs.setValue(actualValue);
        msvs.setObjectID(id);
        msvs.setRelID(relId);
        // The empty URL is paired with the replaced onclick above.
        msvs.setUrl(""); // no URL for this widget
        // Boolean.parseBoolean accepts "true" in any case; null or any other text hides the clear
        // link.
        if (Boolean.parseBoolean(getShowClearButton()) == true) {
            msvs.setShowClearLink(true);
            msvs.setClearLinkClass(clearButtonClass);
            msvs.setClearLinkStyle(clearButtonStyle);
        }
        return (msvs.getResultElement());
    }

    public String getResourceKey() {
        return resourceKey;
    }

    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    public String getResourceSuite() {
        return resourceSuite;
    }

    public void setResourceSuite(String resourceSuite) {
        this.resourceSuite = resourceSuite;
    }

}
