package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.text.ResourceString;

import java.io.Serializable;

/**
 * The <code>DefaultInfo</code> class describes a plain selectable with a fixed type.
 */
public class DefaultInfo implements SelectableInfo
{
    private String name = null;

    private Class<? extends Serializable> type = null;

    private String typeName = null;

    /**
     * <code>DefaultInfo</code> construct the <code>SelectableInfo</code> with default attribute.
     * @param name
     */
    DefaultInfo(String name)
    {
        // Without an explicit type, the selectable is treated as a string.
        this(name, "string");

    }

    /**
     * <code>DefaultInfo</code>
     * @param name
     * @param type
     */
    DefaultInfo(String name, String type)
    {
        this.name = name;
        // Keeps both the converted class and the original type name, for getOutputType and
        // getOutput.
        this.type = SelectableTypeNames.convertToPrimitive(type);
        this.typeName = type;
    }

    /**
     * @return the name
     */
    @Override
    public String getName()
    {
        return name;
    }

    /**
     * @return the type
     */
    @Override
    public Class<? extends Serializable> getOutputType()
    {
        return type;
    }

    /**
     * @return the typeName
     */
    @Override
    public String getOutput()
    {
        return typeName;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.data.SelectableInfo#getLocalName()
     */
    @Override
    public ResourceString getLocalName()
    {
        // The name is shown as is, without translation.
        return ResourceString.languageNetural(name);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.calnera.apps.app.core.data.SelectableInfo#translateValue(java.lang.Object)
     */
    @Override
    public ResourceString translateValue(Object value)
    {
        // value must not be null. Its text is used unchanged for every language.
        return ResourceString.languageNetural(value.toString());
    }

}
