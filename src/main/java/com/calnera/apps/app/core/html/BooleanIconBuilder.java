/*
 * Chooses between two images and tooltips by formatting the value pattern with the build arguments
 * and parsing the result as a boolean. It then hands the choice to a new IconBuilder for
 * rendering.
 */
package com.calnera.apps.app.core.html;

import org.apache.ecs.ConcreteElement;

public class BooleanIconBuilder extends HTMLBuilder {

	private String trueImage;
	private String falseImage;
	private String trueTooltip;
	private String falseTooltip;
	private String value;

	public String getTrueImage() {
		return trueImage;
	}

	public void setTrueImage(String trueImage) {
		this.trueImage = trueImage;
	}

	public String getFalseImage() {
		return falseImage;
	}

	public void setFalseImage(String falseImage) {
		this.falseImage = falseImage;
	}

	public String getTrueTooltip() {
		return trueTooltip;
	}

	public void setTrueTooltip(String trueTooltip) {
		this.trueTooltip = trueTooltip;
	}

	public String getFalseTooltip() {
		return falseTooltip;
	}

	public void setFalseTooltip(String falseTooltip) {
		this.falseTooltip = falseTooltip;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public BooleanIconBuilder() {
		super(null);
	}

	@Override
	protected ConcreteElement buildInternal(ConcreteElement inner, Object... arguments) {
		IconBuilder builder = new IconBuilder();
		if ((value != null) && (value.length() > 0)) {
			// parseBoolean is true only for "true" in any case, so "1", "yes" or "null" pick the
			// false image. For example, value "%s" with argument "TRUE" picks the true image.
			if (Boolean.parseBoolean(String.format(value, arguments))) {
				builder.setImage(trueImage);
				builder.setTooltip(trueTooltip);
			} else {
				builder.setImage(falseImage);
				builder.setTooltip(falseTooltip);
			}
			return builder.buildInternal(inner, arguments);
		} else {
			// A null or empty value pattern gives an empty TextElement and no icon.
			return new TextElement();
		}
	}
}
