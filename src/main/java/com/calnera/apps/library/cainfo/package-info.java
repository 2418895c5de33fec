/**
 * Puts every bound element of this package in one namespace, with child elements qualified as
 * well.
 */
@XmlSchema(namespace = "http://www.3ds.com/ipclassification", elementFormDefault = XmlNsForm.QUALIFIED)
package com.calnera.apps.library.cainfo;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
