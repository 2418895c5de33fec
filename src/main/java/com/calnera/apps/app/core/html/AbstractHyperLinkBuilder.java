/*
 * Builds an anchor element whose href is filled from the build parameters, using a URL format that
 * is first tried as a property key. Subclasses supply the element placed inside the link through
 * buildElement, and an optional inner element is placed before or after it.
 */
package com.calnera.apps.app.core.html;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.domain.util.EnoviaResourceBundle;
import com.calnera.apps.domain.util.FrameworkException;

import org.apache.ecs.ConcreteElement;
import org.apache.ecs.xhtml.a;

public abstract class AbstractHyperLinkBuilder extends HTMLBuilder {

	private String url = null;
	private boolean innerElementBeforeText = false;
	
	public AbstractHyperLinkBuilder(HTMLBuilder other) {
		super(other);
	}

	public void setInsertInnerElementFirst(boolean value) {
		this.innerElementBeforeText = value;
	}	
	
	public void	setUrl(String url) {
		this.url = url;
	}
	
	public String getUrl() {
		return url;
	}	
	
	/**
	 * If the property lookup fails or returns null, the url itself is the format. For example,
	 * "x?id=%s" with "42" gives "x?id=42".
	 */
	protected String buildUrl(Object... parameters) {
		String _url = url;
		String tmp = null;
		try {
			tmp = EnoviaResourceBundle.getProperty(RunningState.getContext(), url);
		} catch (FrameworkException ex) {
			// nothing
		}
		
		if (tmp != null) {
			_url = tmp;
		}
		
		return String.format(_url, parameters);
	}
	
	@Override
	protected ConcreteElement buildInternal(ConcreteElement inner, Object... parameters) {
		a link = new a();
		link.setHref(buildUrl(parameters));
		// Element to add inside the <a> tag, may be null
		ConcreteElement el = buildElement(parameters);
		
		if (inner != null ) {
			// buildElement must return a TextElement or null here because of the cast. A null
			// result becomes an empty TextElement, so both children are added.
			TextElement txt = (el != null)? (TextElement) el : new TextElement();
			if (innerElementBeforeText) {
				link.addElement(inner);
				link.addElement(txt);
			} else {
				link.addElement(txt);
				link.addElement(inner);
			}
		} else
		if (el != null) {	
			link.addElement(el);
		}
		
		return link;
	}

	protected abstract ConcreteElement buildElement(Object... parameters);
}
