/*
 * Turns the text of one schema-entity element into an AdminObjectProvider for the enclosing
 * ParametersHandler. The start event opens a fresh buffer, character events fill it, and the end
 * event resolves the symbolic name through PropertyUtil and appends the provider to the parent's
 * parameter list.
 */
package com.calnera.apps.app.core.validation.config;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.config.xml.NodeHandler;
import com.calnera.apps.app.core.text.AdminObjectName;
import com.calnera.apps.app.core.validation.AdminObjectProvider;
import com.calnera.apps.domain.util.PropertyUtil;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * The <code>AdminObjectHandler</code> handles the XML elements to locate
 * various schema entities.
 * 
 * 
 */
public class AdminObjectHandler extends NodeHandler {

    // Instance members
    private StringBuilder adminName = null;
    private AdminObjectName.Type adminType = null;

    /**
     * Constructor with admin object type.
     * 
     * @param type
     *            The admin object type.
     */
    public AdminObjectHandler(AdminObjectName.Type type) {
        // The element name is the type's toString in lower case, so each enum constant gets its
        // own tag.
        super(type.toString().toLowerCase());
        this.adminType = type;
    }

    @Override
    protected void handleEndElement(String uri, String localName, String qName) throws SAXException {

        // An element with no text adds no parameter.
        if (this.adminName.length() > 0) {
            // Resolve the symbolic schema name
            String _name = PropertyUtil.getSchemaProperty(RunningState.getContext(), adminName.toString());

            AdminObjectName aon = new AdminObjectName(this.adminType, _name);
            AdminObjectProvider aop = new AdminObjectProvider(aon);
            // The cast relies on this handler being attached only under a ParametersHandler, as
            // ParametersHandler's constructor does.
            ParametersHandler parent = (ParametersHandler) getParent();
            parent.appendParameter(aop);
        }
        this.adminName = null;
    }

    @Override
    protected void handleStartElement(String uri, String localName, String qName, Attributes attributes) {
        this.adminName = new StringBuilder();
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        this.adminName.append(ch, start, length);
    }

}
