/*
 * Produces one ECS input element whose name, id, value, checked state and event handlers all come
 * from format strings filled with the build arguments. Every format defaults to an empty string,
 * so an unset property formats to empty, and the type defaults to text. The enabled and read-only
 * flags are copied straight onto the element. The inner builder's element is ignored, since
 * buildInternal always returns a new input.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.input;

public class InputBuilder extends HTMLBuilder {
    /**
     * ID, default is an empty string. ID supports formatting, as with
     * String.format
     */
    private String idFormat = "";
    /**
     * name, default is an empty string. name supports formatting, as with
     * String.format
     */
    private String nameFormat = "";

    /**
     * type, default is text
     */
    private String inputType = "text";

    /** Whether the field is enabled. */
    private boolean enabled = true;
    /** Whether the field is read only. */
    private boolean readOnly = false;

    /**
     * The value and handler formats are String.format patterns applied to the same args as the
     * name and id, so "row%1$s" with args (7) gives "row7".
     */
    private String valueFormat = "";
    /**
     * The formatted checked text is parsed with Boolean.parseBoolean, so only text equal to
     * "true", ignoring case, checks the box, and an empty format leaves it unchecked.
     */
    private String checkedFormat = "";
    private String onChangeFormat = "";
    private String onClickFormat = "";
    private String onBlurFormat = "";

    public String getValueFormat() {
        return valueFormat;
    }

    public void setValueFormat(String valueFormat) {
        this.valueFormat = valueFormat;
    }

    public String getCheckedFormat() {
        return checkedFormat;
    }

    public void setCheckedFormat(String checkedFormat) {
        this.checkedFormat = checkedFormat;
    }

    public String getOnChangeFormat() {
        return onChangeFormat;
    }

    public void setOnChangeFormat(String onChangeFormat) {
        this.onChangeFormat = onChangeFormat;
    }

    public String getOnClickFormat() {
        return onClickFormat;
    }

    public void setOnClickFormat(String onClickFormat) {
        this.onClickFormat = onClickFormat;
    }

    public String getOnBlurFormat() {
        return onBlurFormat;
    }

    public void setOnBlurFormat(String onBlurFormat) {
        this.onBlurFormat = onBlurFormat;
    }

    public InputBuilder() {
        super(null);
    }

    public InputBuilder(final HTMLBuilder innerBuilder) {
        super(innerBuilder);
    }

    public String getNameFormat() {
        return nameFormat;
    }

    public void setNameFormat(final String nameFormat) {
        this.nameFormat = nameFormat;
    }

    public String getIdFormat() {
        return idFormat;
    }

    public void setIdFormat(final String idFormat) {
        this.idFormat = idFormat;
    }

    public String getInputType() {
        return inputType;
    }

    public void setInputType(final String inputType) {
        this.inputType = inputType;
    }

    /**
     * Get whether the field is enabled.
     *
     * @return true if the field is enabled and false otherwise.
     */
    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Set whether the field is enabled.
     *
     * @param enabled
     *            whether the field is enabled
     */
    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Get whether the field is read only.
     *
     * @return the readOnly
     */
    public boolean isReadOnly() {
        return readOnly;
    }

    /**
     * @param readOnly
     *            the readOnly to set
     */
    public void setReadOnly(final boolean readOnly) {
        this.readOnly = readOnly;
    }

    @Override
    protected ConcreteElement buildInternal(ConcreteElement element,
            final Object... args) {
        // All formats are applied to the same argument array; a pattern that refers to more
        // arguments than were supplied throws MissingFormatArgumentException.
        String name = String.format(getNameFormat(), args);
        String id = String.format(getIdFormat(), args);
        String value = String.format(getValueFormat(), args);
        String onChange = String.format(getOnChangeFormat(), args);
        String onClick = String.format(getOnClickFormat(), args);
        String onBlur = String.format(getOnBlurFormat(), args);

        input input = new input(getInputType(), name, value);

        input.setID(id);
        input.setChecked(Boolean.parseBoolean(String.format(
                getCheckedFormat(), args)));
        // enabled is inverted because the element stores a disabled flag instead.
        input.setDisabled(!enabled);
        input.setReadOnly(isReadOnly());

        // Empty handler results are skipped so that no empty event attribute is written on the
        // element.
        if (onChange != null && onChange.length() > 0)
            input.setOnChange(onChange);
        if (onClick != null && onClick.length() > 0)
            input.setOnClick(onClick);
        if (onBlur != null && onBlur.length() > 0)
            input.setOnBlur(onBlur);

        return input;
    }

}
