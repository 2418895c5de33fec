/*
 * Resolves the localized display name of an admin object: a type, attribute, policy, relationship,
 * format, range value or state. Each Type constant picks the matching i18nNow lookup. The two name
 * fields are passed through unchanged. A MatrixException from the lookup is rethrown as
 * FrameworkException.
 */
package com.calnera.apps.app.core.text;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.domain.util.i18nNow;

import java.util.Locale;

import matrix.util.MatrixException;

public class AdminObjectName extends ResourceString {
	
	public enum Type {
		TYPE {
			String getString(String language, String name, String subName) throws MatrixException {
				return i18nNow.getTypeI18NString(name, language);
			}
		}, 
		ATTRIBUTE {
			String getString(String language, String name, String subName) throws MatrixException {
				return i18nNow.getAttributeI18NString(name, language);
			}
		}, 
		/**
		 * POLICY and RELATIONSHIP share the generic admin lookup and differ only in the kind name
		 * they pass.
		 */
		POLICY { 
			String getString(String language, String name, String subName) throws MatrixException {
				return i18nNow.getAdminI18NString("Policy", name, language);
			}
		}, 
		RELATIONSHIP { 
			String getString(String language, String name, String subName) throws MatrixException {
				return i18nNow.getAdminI18NString("Relationship", name, language); 
			}
		}, 
		FORMAT { 
			String getString(String language, String name, String subName) throws MatrixException {
				return i18nNow.getFormatI18NString(name, language); 
			}
		}, 
		/**
		 * RANGE and STATE are the only constants that use subName. The two-argument constructor
		 * leaves subName null, so these lookups then receive null.
		 */
		RANGE { 
			String getString(String language, String name, String subName) throws MatrixException {
				return i18nNow.getRangeI18NString(name, subName, language);
			}
		},
		STATE {
			String getString(String language, String name, String subName) throws MatrixException {
				return i18nNow.getStateI18NString(name, subName, language);
			}
		};
		
		/**
		 * Only the language part of the locale is used. For example, Locale fr_CA is reduced to
		 * "fr".
		 */
		String getString(Locale locale, String name, String subName) throws MatrixException{
			return getString(locale.getLanguage(), name, subName);
		}
		
		abstract String getString(String language, String name, String subName) throws MatrixException;
	}

	private Type type = null;
	
	private String name = null;
	private String subName = null;
	
	/**
	 * Leaves subName null, which only the TYPE, ATTRIBUTE, POLICY, RELATIONSHIP and FORMAT lookups
	 * ignore.
	 */
	public AdminObjectName(Type type, String name) {
		this.type = type;
		this.name = name;
	}

	public AdminObjectName(Type type, String name, String subName) {
		this.type = type;
		this.name = name;
		this.subName = subName;
	}
	
	@Override
	public String toString(String language) {
		try {
			// type is not checked, so a null Type throws NullPointerException here rather than a
			// FrameworkException.
			return type.getString(language, this.name, this.subName);
		} catch (MatrixException e) {
			throw new FrameworkException(e);
		}
	}
}
