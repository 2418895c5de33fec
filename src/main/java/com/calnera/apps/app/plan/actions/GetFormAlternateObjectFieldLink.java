package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.common.util.ImageHelper;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.data.EvalExpressionQuery;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.core.html.URLBuilder;
import com.calnera.apps.app.core.util.LogUtil;
import com.calnera.apps.app.plan.PlanConsts;
import com.calnera.apps.app.util.html.CellDisplaySnippet;
import com.calnera.apps.app.util.html.FormLinkSnippet;
import com.calnera.apps.app.util.html.TableLinkSnippet;

import java.util.Map;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.filter.CharacterFilter;
import org.apache.ecs.xhtml.img;

/**
 * Generate link for the Field name on a Form page. Users can config the object
 * id it will try to go to when user click it. User can configure it to go to an
 * alternate OID which is on an expression based on main object
 */
public class GetFormAlternateObjectFieldLink extends FormField {

    /* expression we need to evaluate for the field */
    private String businessExpression = null;

    /* definition of the href or link target to go */
    private String href = null;

    /* the alternate OID's expression */
    private String alternateOIDExpression = null;

    /* flag to define if render should be for a form or not */
    private boolean isWebForm = false;
    
    /* flag to enable displaying alternate icon */
    private boolean showAlternateIcon = false;

    /**
     * Empty constructor
     */
    public GetFormAlternateObjectFieldLink() {
    }

    /**
     * Get method for the business expression
     * 
     * @return the expression string
     */
    public String getBusinessExpression() {
        return this.businessExpression;
    }

    /**
     * Set method for the business expression
     * 
     * @param businessExpression
     *            the business expression to be set
     */
    public void setBusinessExpression(String businessExpression) {
        this.businessExpression = businessExpression;
    }

    /**
     * Get method for the href
     * 
     * @return the href string we get for the link
     */
    public String getHref() {
        return this.href;
    }

    /**
     * Set method for the href
     * 
     * @param href
     *            the argument needs to pass from GUI table defintion
     */
    public void setHref(String href) {
        this.href = href;
    }

    /**
     * Get method for the Alternate OID
     * 
     * @return the alternate OID will go to
     */
    public String getAlternateOIDExpression() {
        return this.alternateOIDExpression;
    }

    /**
     * Set method for the alternate OID
     * 
     * @param alternateOIDExpression
     */
    public void setAlternateOIDExpression(String alternateOIDExpression) {
        this.alternateOIDExpression = alternateOIDExpression;
    }

    /**
     * Check if it is used in a form
     * 
     * @return the true if it is used in form page
     */
    public boolean isForm() {
        return this.isWebForm;
    }

    /**
     * Set method for indicating it is used in form page or not
     * 
     * @param isWebForm
     */
    public void setIsForm(boolean isWebForm) {
        this.isWebForm = isWebForm;
    }
    
    /**
     * Check if the alternate icon should be shown
     * 
     * @return the true if alternate icon should be shown.
     */
    public boolean isShowAlternateIcon() {
        return showAlternateIcon;
    }

    /**
     * Set method for indicating whether the alternate icon is shown or not
     * 
     * @param showAlternateIcon
     */
    public void setShowAlternateIcon(boolean showAlternateIcon) {
        this.showAlternateIcon = showAlternateIcon;
    }

    /**
     * Determines if we are rendering the field while editing the table or not.
     *
     * @return <code>true</code> if the field should be rendered in editable
     *         mode.
     */
    protected boolean isInEditMode() {
        // A missing editTableMode entry parses as false, so the field defaults to read-only.
        Map paramList = (Map) programMap.get("paramList");
        return Boolean.parseBoolean((String) paramList.get("editTableMode"));
    }

    /**
     * Renders the field for placing within a Form.
     *
     * @param objectId
     *            an object ID
     * @param relId
     *            a relationship ID
     * @return a non-null ConcreteElement
     */
    protected ConcreteElement renderEditableElement(String objectId, String relId) {
        // Edit mode shows the same link as read-only; this field is never an input.
        return renderReadOnlyElement(objectId, relId);
    }

    /**
     * Renders the field for placing within a Form.
     *
     * @param objectId
     *            an object ID
     * @param relId
     *            a relationship ID
     * @return a non-null ConcreteElement
     */
    protected ConcreteElement renderReadOnlyElement(String objectId, String relId) {
        // Any failure is logged and its escaped message shown in place of the field, so the page
        // still renders.
        try {
            String htmlString = getHTMLString(objectId, relId);
            TextElement textElement = new TextElement(htmlString);
            return textElement;
        } catch (Exception e) {
            LogUtil.error(PlanConsts.PACKAGE_NAME, e.getMessage());
            return new TextElement(escapeHtml(e.getMessage()));
        }
    }

    /**
     * Method to generate the string with html based
     * 
     * @param objectId
     *            the String object id we will do evalutation
     * @param relId
     *            the String rel id we will do evalutation
     * @return the link html, the plain evaluated value, or an empty string
     */
    protected String getHTMLString(String objectId, String relId) throws Exception {
        // The business expression is evaluated on the main object; its result is used as the shown
        // text and passed again as the snippet's second text argument.
        String languageName = evaluate(objectId, this.businessExpression);
        // A null or empty result renders nothing, even when href is set.
        if (languageName != null && languageName.length() != 0) {
            // Only whether href is set matters here; its value never enters the URL, which always
            // targets the tree page.
            if (this.href != null && href.length() > 0) {
                String link;
                String alternateOID;
                // The alternate expression is evaluated on the main object; without one, the link
                // points at the main object itself.
                if (this.alternateOIDExpression != null && alternateOIDExpression.length() > 0) {
                    alternateOID = evaluate(objectId, this.alternateOIDExpression);
                } else {
                    alternateOID = objectId;
                }
                URLBuilder urlBuilder = new URLBuilder("../common/emxTree.jsp?objectId=" + alternateOID);
               
                // Form pages and tables use different snippet classes for the same URL and text.
                if (this.isWebForm) {
                	FormLinkSnippet formLinkSnippet = new FormLinkSnippet(urlBuilder.toString(), languageName, languageName);                	
                	// The icon is added only when enabled and ImageHelper finds an image for the
                	// target object; otherwise only the name link is shown.
                	if(showAlternateIcon) {
                		img icon = ImageHelper.getHTMLImage(RunningState.getContext(), alternateOID);
                		if (icon != null) {
                			FormLinkSnippet formIconLinkSnippet = new FormLinkSnippet(urlBuilder.toString(), icon, languageName);
                            // Icon link and name link are combined into one cell.
                            CellDisplaySnippet formIconNameDisplaySnippet = new CellDisplaySnippet(formIconLinkSnippet, formLinkSnippet);                
                            link = formIconNameDisplaySnippet.toString();
                		} else {
                			link = formLinkSnippet.toString();
                		}	
                	} else {
                		link = formLinkSnippet.toString();
                	}
                    
                } else {
                	
                	 TableLinkSnippet tableLinkSnippet = new TableLinkSnippet(urlBuilder.toString(), languageName, languageName);
                	 link = tableLinkSnippet.toString();
                }
                return link;
            } else {
                // Without href the evaluated value is shown as escaped plain text.
                return escapeHtml(languageName);
            }
        } else {
            return "";
        }

    }

    /**
     * Obtains the object id from the request.
     * 
     * @return the string of object id
     */
    public String getObjectId() {
        // Read from the request map, not from programMap.
        String objectId = (String) getRequestMap().get("objectId");
        return objectId;
    }

    /**
     * Obtains the relationship id from the request.
     * 
     * @return the string of relationship id
     */
    public String getRelId() {
        String relId = (String) getRequestMap().get("relationshipId");
        return relId;
    }

    /**
     * @param objectId
     *            the String object id we will do the eval
     * @param expression
     *            the String expression we will eval the expression
     * @return the String of the eval result
     */
    protected String evaluate(String objectId, String expression) {
        // Runs the expression on the given object and returns its result as a string.
        EvalExpressionQuery query = new EvalExpressionQuery(expression);
        return query.executeOn(objectId);
    }

    private static String escapeHtml(String value) {
        return value == null ? null : new CharacterFilter().process(value);
    }

}
