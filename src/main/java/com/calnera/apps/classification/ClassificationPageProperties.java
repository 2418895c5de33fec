package com.calnera.apps.classification;

import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.MqlUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Properties;

import matrix.db.Context;

/**
 * Use to manipulate from a properties file basically located on a page.
 */
public final class ClassificationPageProperties{
	private final Context _context;
	private final String _pageName;

	/**
	 * Content of the properties file.
	 */
	private Properties _properties;

	/**
	 * Loads the properties page named after the given name, an optional
	 * language suffix and the <code>.properties</code> extension.
	 * @param context Matrix user identity.
	 * @param pageName base name of the page object.
	 * @param lang language code appended to the page name.  Can be null.
	 */
	public static final ClassificationPageProperties getNLSProperties (Context context, String pageName, final String lang) throws FrameworkException{
		// For example, "Attr" with lang "fr" gives "Attr_fr.properties", and a null or empty lang
		// gives "Attr.properties".
		pageName = pageName + ((lang != null && !"".equals(lang)) ? "_" + lang : "") + ".properties" ;
		return new ClassificationPageProperties(context, pageName);
	}

	/**
	 * Loads the properties of the database page object identified by its name.
	 * @param context Matrix user identity.
	 * @param pageName the name of the page object to load as properties.
	 * @throws FrameworkException any issue with the entire processing.
	 */
	private ClassificationPageProperties (Context context, String pageName) throws FrameworkException {
		_context = context;
		_pageName = pageName;
		_properties = new Properties();

		// A missing page leaves the properties empty. A failed read is thrown, so that a partial
		// content is never saved back.
		if (pageExists())
			try {
				String _content = MqlUtil.mqlCommand(_context, "print page $1 select $2 dump", _pageName, "content");
				_properties.load(new ByteArrayInputStream(_content.getBytes()));
			} catch (Exception e) {
				e.printStackTrace();
				throw new FrameworkException(e);
			}
	}

	/**
	 * A simple query on a database page object : lists the page then checks
	 * whether the resulting name denotes an existing page object.
	 * @throws FrameworkException when the MQL query fails.
	 */
	private final boolean pageExists () throws FrameworkException {
		String _resultObjects = MqlUtil.mqlCommand(_context, "list page $1", _pageName);
		// Only an exact name match after trimming counts, so a partial match in the list output is
		// not taken as the page.
		return (_resultObjects != null) && _pageName.equals(_resultObjects.trim());
	}

	/**
	 * Save the database page object with recent properties information.<BR>
	 * The properties content is stored within a page object, which is
	 * modified if it exists and added otherwise.
	 * <p>The database property <code>original name</code> is set on the page.</p>
	 * @return true when the operation succeeded, else false.
	 */
	protected boolean savePage () {
		try {
			ByteArrayOutputStream _content = new ByteArrayOutputStream();
			// store writes a comment line and a timestamp line before the entries and escapes
			// characters outside ISO 8859-1.
			_properties.store(_content, "Attribute NLS information");
			String result = _content.toString("UTF-8");
			// Choosing between modifying and adding the page lets savePage both create a page and
			// update it.
			if (pageExists()) {
				MqlUtil.mqlCommand(_context, "mod page $1 content $2 property $3 value $4", true, _pageName, result, "original name", _pageName);
			} else {
				MqlUtil.mqlCommand(_context, "add page $1 content $2 property $3 value $4", true, _pageName, result, "original name", _pageName);
			}
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			// Every failure, including the existence check, is printed and reported as false
			// instead of being thrown.
			return false;
		}
	}

	/**
	 * @see java.util.Properties#setProperty(java.lang.String, java.lang.String)
	 * @param key
	 * @param value
	 * @return Previous value of the property (null if there was none)
	 */
	protected String setProperty (String key, String value) {
		// The cast holds because this class stores only string values.
		return (String) _properties.setProperty(key, value);
	}

	/**
	 * @see java.util.Properties#remove(java.lang.Object)
	 * @param key
	 * @return Value of the property removed (null if not found)
	 */
	protected String removeProperty (String key) {
		return (String) _properties.remove(key);
	}

	/**
	 * @see java.util.Properties#getProperty(java.lang.String)
	 * @param key
	 * @return Value of the property (null if not found)
	 */
	protected String getProperty (String key) {
		return _properties.getProperty(key);
	}
}
