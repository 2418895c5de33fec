// Stand-in for the kernel's low-level business-object handle: lists an object's checked-in files,
// grouped by format, from the kernel.
package com.calnera.jdl;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import matrix.db.BusinessObject;
import matrix.db.File;
import matrix.util.MatrixException;

public class bosBusinessObject {

}
