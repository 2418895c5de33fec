package com.calnera.apps.plmprovider;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;

/**
 * A message bean: one file of a FileResponse. No code of the project reads or sets its content, so it holds none.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "")
public class FileResult {
}
