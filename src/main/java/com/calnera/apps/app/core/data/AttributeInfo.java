/*
 * Describes one attribute selectable, keyed by the attribute name it is built with. The first call
 * to getOutput looks up the attribute's data type in the database and caches the type name, and
 * getOutputType then caches the Java type converted from that name. The local name and translated
 * values are wrapped as admin object names of attribute and range kind.
 */
package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.text.AdminObjectName;
import com.calnera.apps.app.core.text.ResourceString;

import java.io.Serializable;

import matrix.db.AttributeType;
import matrix.db.Context;
import matrix.util.MatrixException;

/**
 * The <code>AttributeInfo</code> class describes an attribute selectable.
 */
public class AttributeInfo implements SelectableInfo
{
    // for index = attribute[xxx]
    private String attributeName = null;

    /**
     * Cached type name that stays null until getOutput first fills it, and is looked up again if
     * the lookup returned null.
     */
    private String dataType = null;

    private Class<? extends Serializable> returnType = null;

    /**
     * <code>AttributeInfo</code>
     * @param expression the attribute name
     */
    public AttributeInfo(String expression)
    {
        this.attributeName = expression;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.data.SelectableInfo#getName()
     */
    @Override
    public String getName()
    {
        return attributeName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.data.SelectableInfo#getOutput()
     */
    @Override
    public String getOutput()
    {
        if (dataType == null)
        {
            dataType = getDataType();

        }
        return dataType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.data.SelectableInfo#getOutputType()
     */
    @Override
    public Class<? extends Serializable> getOutputType()
    {
        if (returnType == null)
        {

            // Derived from getOutput, so calling this first also triggers the database lookup.
            returnType = SelectableTypeNames.convertToPrimitive(getOutput());
        }
        return returnType;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.data.SelectableInfo#translateValue(java.lang.Object)
     */
    @Override
    public ResourceString translateValue(Object value)
    {
        // The value is shown as a range entry of this attribute; a null value throws
        // NullPointerException from toString.
        return new AdminObjectName(AdminObjectName.Type.RANGE, attributeName, value.toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.data.SelectableInfo#getLocalName()
     */
    @Override
    public ResourceString getLocalName()
    {
        return new AdminObjectName(AdminObjectName.Type.ATTRIBUTE, attributeName);
    }
    
    private String getDataType(){
        AttributeType type = new AttributeType(attributeName);
        Context context = null;
        try
        {
            // The context comes from the running state, so one must be set for the current call; a
            // MatrixException is rethrown unchecked as the core FrameworkException.
            context = RunningState.getContext();
            return type.getDataType(context);
        }
        catch (MatrixException e)
        {
            throw new FrameworkException(e);
        }
    }

}
