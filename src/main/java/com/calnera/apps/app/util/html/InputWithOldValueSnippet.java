package com.calnera.apps.app.util.html;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

/**
 * This class represents an input HTML element that can remember the old value.
 * It does so by using the hidden tag to store the old value. 
 */
public class InputWithOldValueSnippet<T extends ConcreteElement> extends HTMLSnippet
{
    private T inputTag = null;

    private input hiddenTag = null;    
    
    /**
     * Uses the default container from HTMLSnippet(). The hidden field is named name +
     * "fieldValue", for example "qtyfieldValue", and is written after the input.
     */
    public InputWithOldValueSnippet(T inputElement, String name, String oldValue)
    {
        //assign tags to store
        ElementContainer container = getContainedElement();
        inputTag = inputElement;
        hiddenTag = new input("hidden", name+"fieldValue", oldValue);

        //add to output container
        container.addElement(inputTag);
        container.addElement(hiddenTag);
    }
    
    public InputWithOldValueSnippet(String type, String name, String value, String oldValue, boolean readOnly)
    {
        // This is an unchecked cast, so these constructors only suit T of input or one of its
        // supertypes.
        this((T)new input(type, name, value), name, oldValue);
        ((input)inputTag).setReadOnly(readOnly);
    }
    
    public InputWithOldValueSnippet(String type, String name, String value, String oldValue)
    {
        this(type, name, value, oldValue, false);
    }
    
    public InputWithOldValueSnippet(String type, String name, String value, boolean readOnly)
    {
        // When no separate old value is given, the current value is stored as the old one.
        this(type, name, value, value, readOnly);
    }

    public InputWithOldValueSnippet(String type, String name, String value)
    {
        this(type, name, value, false);
    }

    public InputWithOldValueSnippet(String name, String value, boolean readOnly)
    {
        this("text", name, value, readOnly);
    }

    public InputWithOldValueSnippet(String name, String value)
    {
        this("text", name, value, false);
    }

    /**
     * return the input element defined in this object.
     * @return the input element
     */
    public T getInput()
    {
        return inputTag;
    }

    /**
     * set the old value to a particular string.
     * @param oldValue
     */
    public void setOldValue(String oldValue)
    {
        // Changes only the hidden copy; the input's own value is untouched.
        hiddenTag.setValue(oldValue);
    }
    
}
