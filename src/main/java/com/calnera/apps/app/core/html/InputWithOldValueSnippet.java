/*
 * A snippet that pairs an input with a hidden input holding its previous value, so a form post
 * carries both the new value and the old one. Both tags sit in the ElementContainer created by the
 * default HTMLSnippet constructor, the visible input first. The other constructors all funnel into
 * the first one, defaulting the old value to the current value, readOnly to false and the type to
 * text.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.ElementContainer;
import org.apache.ecs.xhtml.input;

public class InputWithOldValueSnippet<T extends ConcreteElement>
        extends HTMLSnippet {
    private T inputTag = null;
    private input hiddenTag = null;

    public InputWithOldValueSnippet(final T input, final String name,
            final String oldValue) {
        super();
        // This cast relies on super() having created an ElementContainer as the contained element.
        ElementContainer container = (ElementContainer) super
                .getContainedElement();
        this.inputTag = input;

        // The hidden field is named by appending "fieldValue" to the given name, so "qty" gives
        // "qtyfieldValue".
        this.hiddenTag = new input("hidden", name + "fieldValue", oldValue);
        container.addElement(this.inputTag);
        container.addElement(this.hiddenTag);
    }

    public InputWithOldValueSnippet(final String aType, final String aName,
            final String value, final String oldValue,
            final boolean readOnly) {
        // this() must be the first statement, so the read-only flag can only be set after
        // delegation, through a cast back to input; these constructors work only when T is input.
        this((T) new input(aType, aName, value), aName, oldValue);

        ((input) this.inputTag).setReadOnly(readOnly);
    }

    public InputWithOldValueSnippet(final String type, final String name,
            final String value, final String oldValue) {
        this(type, name, value, oldValue, false);
    }

    public InputWithOldValueSnippet(final String type, final String name,
            final String value, final boolean readOnly) {
        this(type, name, value, value, readOnly);
    }

    public InputWithOldValueSnippet(final String type, final String name,
            final String value) {
        this(type, name, value, false);
    }

    /**
     * Default input type is "text"
     *
     * @param name
     * @param value
     * @param readOnly
     */
    public InputWithOldValueSnippet(final String name, final String value,
            final boolean readOnly) {
        this("text", name, value, readOnly);
    }

    /**
     * Default input type is "text"
     *
     * @param name
     * @param value
     */
    public InputWithOldValueSnippet(final String name, final String value) {
        this("text", name, value, false);
    }

    public T getInput() {
        return inputTag;
    }

    /**
     * Only the hidden field's value is replaced; the visible input is left untouched.
     */
    public void setOldValue(final String oldValue) {
        this.hiddenTag.setValue(oldValue);
    }
}
