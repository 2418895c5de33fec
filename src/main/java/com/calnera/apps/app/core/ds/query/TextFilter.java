/*
 * Holds a fixed filter text that it returns only for repeat 0, and reports its escape flag and
 * that it is not segmented.
 */
package com.calnera.apps.app.core.ds.query;

public class TextFilter extends Filter {
	private CharSequence text;

	private boolean escapeOn = false;
	public TextFilter(CharSequence text) {
		this.text = text;
	}

	public TextFilter(CharSequence text, boolean escape) {
		this(text);
		escapeOn = escape;
	}


	@Override
	public boolean isEscapeOn() {
		return escapeOn;
	}

	@Override
	protected CharSequence prepare(int repeats) {
		return repeats == 0? text : null;
	}

	@Override
	public boolean isSegmented() {
		return false;
	}
}
