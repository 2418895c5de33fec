/*
 * Fills each row map of a hierarchical table with the display value of every configured column,
 * inside one database transaction. getCellValues first fetches bulk per-column data (business
 * object selects, relationship data, program, checkbox, image, file and icon vectors) through
 * getColumnValuesMapWithAccess. It then runs each column's edit access program once for all rows.
 * Next it walks rows by index k and columns by index i, building an actual string and a display
 * string per cell and applying edit masks, icons, date or user formatting and link wrapping. The
 * cell's "value" is written back into the row map under the column name. The transaction is
 * committed before returning the mutated list, or aborted when any exception escapes, which is
 * rethrown as a FrameworkException carrying only the message.
 */
package com.calnera.apps.framework.ui;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.PersonUtil;
import com.calnera.apps.domain.util.PropertyUtil;
import com.calnera.apps.domain.util.UOMUtil;
import com.calnera.jdom.IllegalDataException;
import com.calnera.jdom.Verifier;
import com.calnera.jsystem.util.MxPattern;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;
import matrix.db.BusinessObjectWithSelect;
import matrix.db.BusinessObjectWithSelectList;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.db.RelationshipWithSelect;
import matrix.db.RelationshipWithSelectList;
import matrix.util.StringItr;
import matrix.util.StringList;

/**
 * The <code>UITableIndented</code> class represents a Hierarchical Table and
 * its data.
 */

public class UITableIndented extends UITableCustom {

    // ~ Methods
    // ---------------------------------------------------------------------------------------------

    /**
     * Fills every row map of the object list with the display value of each
     * column.
     *
     * @param context
     *            the eMatrix Context object
     * @param objectList
     *            maplist of object values
     * @param columnValues
     *            maplist of the column definitions
     * @param requestMap
     *            the request parameters
     * @return the object list, each row holding the value of every column
     * @throws FrameworkException
     *             if general error occurs
     */
    public MapList getCellValues(Context context, MapList objectList, MapList columnValues, Map requestMap) throws FrameworkException {

        // The whole body sits in one try so that any failure, including those from JPO calls and
        // list lookups, reaches the abort in the catch block rather than leaving the transaction
        // open.
        try {
            // Opens the transaction that the commit before the return or the abort in the catch
            // block closes; nothing between them commits on its own.
            ContextUtil.startTransaction(context, true);

            // Working variables are declared once and reused for every cell; sbActual and
            // sbDisplay are cleared per cell, but some branches replace them with new buffers, so
            // their identity is not stable across a cell.
            StringBuffer sbActual = null;
            StringBuffer sbDisplay = null;
            HashMap nameValueMap = null;
            Map columnFromMap = null;
            HashMap columnToMap = null;
            String sFormat = null;
            String columnType = null;
            String adminType = null;
            String level = null;
            String objectId = null;
            String styleRows = null;

            // Reset for every cell and filled only for date-formatted columns, where it carries
            // the millisecond form of the localized date.
            String sMilliSecondValue = null;
            boolean forceFirstValue = false;
            String userLanguage;
            // The request parameter "languageStr" drives every localization call below: no-access
            // text, unit names, state, range and admin names.
            userLanguage=getValue(requestMap, "languageStr");
            // Localized text that replaces cell values wherever the row's object is not readable
            // and the column does not use a type-name-revision expression.
            String i18NoAccessText=UINavigatorUtil.getI18nString( "emxFramework.Access.NoAccess", "emxFrameworkStringResource", userLanguage);
            boolean objReadAccess = false;
            BusinessObjectWithSelectList businessObjectList = null;

            //For getting Editable column if of RelationshipWithSelectList type
            RelationshipWithSelectList relList = null;

            // Each of these arrays is indexed by column position i, and each Vector or MapList
            // inside holds one entry per row position k, so they must line up with columnValues
            // and objectList.
            Vector[] cbList = null;
            Vector pidImage[] = null;
            Vector fileList[] = null;
            Vector styleCellImageVector[] = null;
            Vector styleColumnImageVector[] = null;
            Vector[] programList = null;
            MapList[] iconsList = null;
            // Starts at zero so the size check below only requires a non-empty list; it is reset
            // and reused as a per-row counter later.
            int intCellCount = 0;

            // wrap requestMap in a HashMap
            HashMap requestHashMap = new HashMap();
            // The request parameters travel to getColumnValuesMapWithAccess wrapped under the key
            // "RequestMap".
            requestHashMap.put("RequestMap", requestMap);
            Map objectMap = null;
            // With intCellCount at zero this fetches column data only when the list has at least
            // one row; for a null or empty list every data array below stays null.
            if (objectList != null && objectList.size() > intCellCount) {
                objectMap = getColumnValuesMapWithAccess(context, columnValues, objectList, requestHashMap, true);
            }

            // The bulk result is a map keyed by data kind; any key absent from it leaves the
            // matching local null, and a later branch that indexes it would then throw and abort
            // the call.
            if (objectMap != null) {
                businessObjectList = (BusinessObjectWithSelectList) objectMap.get("Businessobject");
                relList = (RelationshipWithSelectList) objectMap.get("Relationship");
                programList = (Vector[]) objectMap.get("Program");
                pidImage = (Vector[]) objectMap.get("Image");
                cbList = (Vector[]) objectMap.get("Checkbox");
                styleCellImageVector = (Vector[]) objectMap.get("StyleCell");
                fileList = (Vector[]) objectMap.get("File");
                styleColumnImageVector = (Vector[]) objectMap.get("StyleColumn");
                iconsList = (MapList[]) objectMap.get("Icons");
            }
            // Shared buffers with room for 120 characters, cleared at the start of each cell.
            sbActual = new StringBuffer(120);
            sbDisplay = new StringBuffer(120);

            HashMap columnsMap = new HashMap();

            // Edit access per column, computed by the configured program
            HashMap editAccessColumns = new HashMap();
            // Edit access is computed once per column for all rows before the row loop, so each
            // configured program is invoked once per call rather than once per cell.
            for (int j = 0; j < columnValues.size(); j++) {
                columnToMap = (HashMap) columnValues.get(j);

				String editAccessProgram = getSetting(columnToMap, "Edit Access Program");
                String editAccessFunction = getSetting(columnToMap, "Edit Access Function");

                // Both the program and the function setting must be present and non-empty;
                // otherwise the column has no entry and its cells default to editable.
                if (editAccessProgram != null && editAccessFunction != null &&
						!"".equals(editAccessProgram) && !"".equals(editAccessFunction)) {
                    try {
                       // The program receives the column definition, the request parameters and
                       // the complete object list packed as one argument map.
                       HashMap argMap = new HashMap();
                       argMap.put("columnMap", columnToMap);
                       argMap.put("requestMap", requestMap);
                       argMap.put("objectList", objectList);

                       // The returned StringList is read later by row index k and cast to Boolean,
                       // so it must hold one Boolean per row in the same order as objectList.
                       StringList editAccess = (StringList) JPO.invoke(context, editAccessProgram, null,
                           editAccessFunction, JPO.packArgs(argMap), StringList.class);
                       // Keyed by the column's settings map itself; HashMap keys compare by
                       // content, so two columns with equal settings maps share one entry. If the
                       // program throws, the failure is swallowed and no entry is stored, leaving
                       // every cell of that column editable.
                       editAccessColumns.put(columnToMap, editAccess);
                    } catch (Exception exEA) {
                    }
                }
            }

            // Reset so that it counts, across the row loop, the rows whose object is readable.
            intCellCount = 0;
            // Row index k addresses objectList, businessObjectList, relList and every per-column
            // vector at once, so all of them must be in the same order.
            for (int k = 0; k < objectList.size(); k++) {
                objectMap = (Map) objectList.get(k);
                level = getValue(objectMap, "level");
                objectId = getValue(objectMap, "id");
                styleRows = getValue(objectMap, "styleRows");
                // A "pending" data status relaxes the relationship edit-mask checks further down,
                // so rows still being created can keep their cells editable.
                String sDataStatus = (String) requestMap.get("dataStatus");
                // A row without an "objReadAccess" entry counts as readable; any value other than
                // exactly "TRUE" marks it unreadable.
                String strReadAccess = (objectMap.get("objReadAccess") != null) ? (String) objectMap
                        .get("objReadAccess") : "TRUE";
                objReadAccess = "TRUE".equals(strReadAccess);
                if ("pending".equals(sDataStatus)) {
                    getValue(objectMap, "selection");
                    getValue(objectMap, "pid");
                    getValue(objectMap, "id[level]");
                }
                for (int i = 0; i < columnValues.size(); i++) {
                    forceFirstValue = false;

                    columnToMap = (HashMap) columnValues.get(i);

                    // Cells default to editable; a column with an edit access result takes the
                    // Boolean at row k, and a result list shorter than the row count makes get(k)
                    // throw and aborts the whole call.
                    Boolean bEditAccess = true;
                    if (editAccessColumns != null)
                    {
                        StringList editAccess = (StringList) editAccessColumns.get(columnToMap);
                        if (editAccess != null)
                        {
                           bEditAccess = (Boolean)editAccess.get(k);
                        }
                    }

                    columnType = getSetting(columnToMap, "Column Type");
                    adminType = getSetting(columnToMap, "Admin Type");
                    String href = getHRef(columnToMap);

                    // The shared buffers still hold the previous cell's text, so they are emptied
                    // before this cell is built.
                    sbActual.setLength(0);
                    sbDisplay.setLength(0);
                    sMilliSecondValue = "";
                    StringList objectList2 = new StringList();
                    // The mask starts as "true" and can only be lowered to "false"; further down,
                    // only a "false" mask is written into the cell map.
                    String strEditMask = "true";

                    StringList strListInterfaces = new StringList();

                    String sRowEditable = getValue(objectMap, "RowEditable");
                    // A non-empty RowEditable value other than "show" (any case) makes every cell
                    // of the row read-only; for example "readonly" disables editing, while "Show"
                    // falls through to the per-column access mask.
                    if (sRowEditable != null && !"".equals(sRowEditable) && !"show".equalsIgnoreCase(sRowEditable)) {
                        strEditMask = "false";
                    } else {
                        // The Edit Access Mask is a comma-separated list of access names; for
                        // example "modify, delete" selects current.access[modify] and then
                        // current.access[delete] on business object k, and the first one reported
                        // as "false" disables editing.
                        String sEditAccessMask = getSetting((HashMap) columnToMap, "Edit Access Mask");
                        if (sEditAccessMask != null) {
                            StringTokenizer tokens = new StringTokenizer(sEditAccessMask, ",");
                            while (tokens.hasMoreTokens()) {
                                String sToken = tokens.nextToken().trim();
                                StringBuffer strCurrentAccess = new StringBuffer(64);
                                strCurrentAccess.append("current.access[")
                                    .append(sToken).append("]");
                                StringList strCurrentAccessValue = businessObjectList
                                        .getElement(k).getSelectDataList(strCurrentAccess.toString());
                                if (strCurrentAccessValue != null
                                        && "false".equalsIgnoreCase((String) strCurrentAccessValue.get(0))) {
                                    strEditMask = "false";
                                    break;
                                }
                            }
                        }
                    }

                    String sTypeName = "";
                    String sTypeSelection = "";
                    StringList typeNameList = new StringList();
                    String relSelection = "";
                    // The field type decides below whether the attribute's type name is looked up
                    // to validate editing.
                    String fieldType = getSetting(columnToMap,
                            "Field Type");
                    boolean TNRExpr = false;
                    boolean staticType = false;
                    String uomSelect = "";
                    // For business object columns, the select expression also determines TNRExpr,
                    // which lets the value show even without read access, and staticType, which
                    // controls localization in the no-access case.
                    if (columnType.equals("businessobject")) {
                        uomSelect = getBusinessObjectSelect((HashMap) columnToMap);
                        TNRExpr = UIExpression.isTNRExpression(context, uomSelect);
                        staticType = UIExpression.isTypeExpression(context, uomSelect);
                    }

                    // Values are gathered only when the row is readable or the column is a
                    // type-name-revision expression; otherwise the cell gets the no-access text.
                    if (objReadAccess || TNRExpr) {
                        if (columnType.equals("businessobject")) {
            				// Unit-of-measure display applies only to UOM-associated,
            				// non-alphanumeric attribute columns whose select contains
            				// "attribute[" and is not already a UOM attribute expression.
            				boolean bUseUOMInDrop = "true".equalsIgnoreCase(getValue(columnToMap, "AssociatedWithUOM"))
    							&& fieldType.equalsIgnoreCase("attribute")
    							&& uomSelect.indexOf("attribute[") != -1
    							&& !isAlphanumericField(columnToMap)
    							&& !UOMUtil.isUOMAttributeExpression(uomSelect);
            				if (bUseUOMInDrop) {
                                String sLocalizedUnits = "";
            					String sLocalizedUomName     = "";
            					String sNewUserUOM           = "";
            					// The user's preferred unit system decides whether the system name
            					// is appended; an empty preference or "As Entered" skips it.
            					String sUserPreferedUOM = PersonUtil.getUnitOfMeasure(context);
            					String sUOMSystemSelect = getValue(columnToMap, "UOM System Select");
								String sUOMInputSelect = getValue(columnToMap, "UOM Input Select");
								// The system name is looked up only when a UOM System Select is
								// configured, using that select on business object k.
								if (sUOMSystemSelect.length() > 0) {
									if (sUserPreferedUOM != null && !"".equals(sUserPreferedUOM) && !"As Entered".equalsIgnoreCase(sUserPreferedUOM)) {
										sLocalizedUomName = UOMUtil.convertToI18nUnitName((String)((BusinessObjectWithSelect) businessObjectList.elementAt(k)).getSelectData(sUOMSystemSelect),userLanguage);
									}
								}
								// The input value is split on a space into number and unit, for
								// example "10 mm" into "10" and "mm"; a non-blank value without a
								// space makes get(1) throw.
								String sInputUomValue = ((BusinessObjectWithSelect) businessObjectList.elementAt(k)).getSelectData(sUOMInputSelect);
								if (sInputUomValue != null && sInputUomValue.trim().length() > 0) {
									StringList slTempList = FrameworkUtil.split(sInputUomValue, " ");
									sNewUserUOM     = (String)slTempList.get(0);
									sLocalizedUnits = (String)slTempList.get(1);
								}
								// The whole input value is localized, and the localized system
								// name, when present, is appended in parentheses, giving for
								// example "10 mm (Metric)".
								sInputUomValue = UOMUtil.convertToI18nUnitName(sInputUomValue,userLanguage);
								if (sLocalizedUomName != null && sLocalizedUomName.length() > 0) {
									sInputUomValue += (" (" + sLocalizedUomName + ")");
								}

            					objectList2.add(sInputUomValue);

            				} else {
            					// Without unit handling, every value the select returns for row k
            					// is kept, so multi-valued selects produce several entries.
            					objectList2 = ((BusinessObjectWithSelect) businessObjectList.elementAt(k)).getSelectDataList(uomSelect);
            				}

                            // For attribute fields, the "attribute[...]" part up to the first
                            // closing bracket is extracted and ".type.name" is appended; for
                            // example "attribute[Weight].value" yields
                            // "attribute[Weight].type.name".
                            if (fieldType != null && "attribute".equalsIgnoreCase(fieldType)) {
                                int attrExpressStart = uomSelect.indexOf("attribute[");
                                if (attrExpressStart >= 0) {
                                    int attrExpressEnd = uomSelect.indexOf("]", attrExpressStart);
                                    relSelection = uomSelect.substring(attrExpressStart, attrExpressEnd + 1);
                                    sTypeSelection = relSelection + ".type.name";
                                }

                                // If the select has no "attribute[" part, sTypeSelection stays
                                // empty and the type lookup runs with an empty expression.
                                StringList typeList = ((BusinessObjectWithSelectList) businessObjectList)
                                        .getElement(k).getSelectDataList(sTypeSelection);
                                if (typeList != null) {
                                    sTypeName = (String) typeList.get(0);
                                }
                                // An attribute whose type name cannot be resolved is made
                                // read-only.
                                if (sTypeName == null || "".equals(sTypeName.trim())) {
                                    strEditMask = "false";
                                }
                            }
                        } else if (columnType.equals("relationship")) {
                            // Relationship columns read their values from relationship k of
                            // relList rather than from the business object.
                            relSelection = this.getRelationshipSelect((HashMap) columnToMap);
                            Hashtable relData = new Hashtable();
                            // If relationship data for row k cannot be read, the failure is
                            // swallowed and the empty table makes every lookup below return null.
                            try {
                                relData = ((RelationshipWithSelect) relList.elementAt(k)).getRelationshipData();
                            } catch (Exception ExcepRelData) {
                            }
                            try {
            					// Same unit-of-measure condition as for business object columns,
            					// applied to the relationship select.
            					boolean bUseUOMInDrop = "true".equalsIgnoreCase(getValue(columnToMap, "AssociatedWithUOM"))
            										&& fieldType.equalsIgnoreCase("attribute")
            										&& relSelection.indexOf("attribute[") != -1
            										&& !isAlphanumericField(columnToMap)
            										&& !UOMUtil.isUOMAttributeExpression(relSelection);
            					if (bUseUOMInDrop) {
									String sUOMSystemSelect = getValue(columnToMap, "UOM System Select");
									String sUOMInputSelect = getValue(columnToMap, "UOM Input Select");
									String sLocalizedUnits = "";
									String sLocalizedUomName = "";
									String sNewUserUOM = "";
									String sUserPreferedUOM = PersonUtil.getUnitOfMeasure(context);
									if (sUOMSystemSelect.length() > 0) {
										if (sUserPreferedUOM != null && !"".equals(sUserPreferedUOM) && !"As Entered".equalsIgnoreCase(sUserPreferedUOM)) {
											sLocalizedUomName = UOMUtil.convertToI18nUnitName((String) relData.get(sUOMSystemSelect),userLanguage);
										}
									}
									String sInputUomValue = (String) relData.get(sUOMInputSelect);
									// Unlike the business object branch, only null is checked
									// here, so a blank input value reaches split and the get(1)
									// call.
									if (sInputUomValue != null) {
										StringList slTempList = FrameworkUtil.split(sInputUomValue," ");
										sNewUserUOM     = (String) slTempList.get(0);
										sLocalizedUnits = (String) slTempList.get(1);
									}
									sInputUomValue = UOMUtil.convertToI18nUnitName(sInputUomValue, userLanguage);
									if (sLocalizedUomName != null && sLocalizedUomName.length() > 0) {
										sInputUomValue += (" (" + sLocalizedUomName + ")");
									}
									objectList2.add(sInputUomValue);

								} else {
									// A single-valued select yields a String; when the select
									// yields a StringList, the cast fails and the catch below
									// stores that list directly as the cell's values.
									objectList2.add((String) relData.get(relSelection));
								}
                            } catch (Exception e1) {
								objectList2 = (StringList) relData.get(relSelection);
                            }

                            // Same attribute type-name extraction as above, now overwriting
                            // relSelection with the "attribute[...]" part.
                            if (fieldType != null && "attribute".equalsIgnoreCase(fieldType)) {
                                int attrExpressStart = relSelection.indexOf("attribute[");
                                if (attrExpressStart >= 0) {
                                    int attrExpressEnd = relSelection.indexOf("]", attrExpressStart);
                                    relSelection = relSelection.substring(attrExpressStart, attrExpressEnd + 1);
                                    sTypeSelection = relSelection + ".type.name";
                                }
                                // The type name may also be stored as a String or a StringList,
                                // handled by the same cast-and-fallback pattern.
                                try {
                                    typeNameList.add((String) relData.get(sTypeSelection));
                                } catch (Exception e1) {
                                    typeNameList = (StringList) relData.get(sTypeSelection);
                                }
                                if (typeNameList != null) {
                                    sTypeName = (String) typeNameList.get(0);
                                }
                                // Pending rows keep their cells editable even when the attribute
                                // type name is missing.
                                if ((sTypeName == null || "".equals(sTypeName.trim()))
								    && !"pending".equalsIgnoreCase(sDataStatus)) {
									// Type name is empty or null
		                            strEditMask = "false";
                                }

								// Editing a relationship attribute also requires the row's
								// "id[connection]" value, except for pending rows.
								String connectionObjectId = getValue(objectMap, "id[connection]");
								if ((connectionObjectId == null ||	"".equals(connectionObjectId))
								    && !"pending".equalsIgnoreCase(sDataStatus)) {
									// Relation ID is not selected in query
		                            strEditMask = "false";
								}
                            }
                        } else if (columnType.equals("program") || columnType.equals("programHTMLOutput")) {
                            // For "program" columns each row entry is a map whose "ActualValue" is
                            // shown; for "programHTMLOutput" the entry is the string itself. An
                            // entry that is a StringList lands in the catch and is used as the
                            // value list.
                            try {
                                columnFromMap = new HashMap();
                                if (programList[i] != null) {
									if (columnType.equals("program")) {
										columnFromMap = (HashMap)programList[i].get(k);
										objectList2.add((String)columnFromMap.get("ActualValue"));
									} else {
										objectList2.add((String)programList[i].get(k));
									}
                                }
                            } catch (Exception excp) {
                                objectList2 = (StringList) programList[i].get(k);
                            }
                        } else if (columnType.equalsIgnoreCase("checkbox")) {
                            // Checkbox, image and file columns take the precomputed string for row
                            // k, or an empty string when the column has no vector.
                            if (cbList[i] != null) {
                                objectList2.add((String) cbList[i].get(k));
                            } else {
                                objectList2.add("");
                            }
                        } else if (columnType.equalsIgnoreCase("Image")) {
                            if (pidImage[i] != null) {
                                objectList2.add((String) pidImage[i].get(k));
                            } else {
                                objectList2.add("");
                            }

                        } else if (columnType.equals("File")) {
                            if (fileList[i] != null) {
                                objectList2.add((String) fileList[i].get(k));
                            } else {
                                objectList2.add("");
                            }
                        } else {
                            // Any other column type leaves objectList2 empty, so its cell ends
                            // with empty text.
                            sbActual.setLength(0);
                        }
                    } else {
                        // Unreadable rows in columns that are not type-name-revision expressions
                        // show only the no-access text.
                        objectList2.add(i18NoAccessText);
                    }

                    String alternateIDExpression = getSetting(columnToMap, "Alternate OID expression");

                    StringList alternateOIDList = new StringList();
                    String alternateID = "";
                    // The first id selected by the Alternate OID expression becomes the cell's
                    // alternate id; it is stored only when the column also has an href.
                    if (objReadAccess && (alternateIDExpression != null && alternateIDExpression.length() > 0)) {
                        alternateOIDList = ((BusinessObjectWithSelectList) businessObjectList).getElement(k)
                                .getSelectDataList(alternateIDExpression);
                        if (alternateOIDList != null) {
                            alternateID = (String) alternateOIDList.firstElement();
                        }
                    }
                    String symbolicPath = "";
                    boolean useDifferentTypeExpr = false;

                    int k1 = 0;
                    String showIcon = getSetting(columnToMap,
                            "Show Type Icon");

                    String showAlternateIcon = getSetting(columnToMap,
                            "Show Alternate Icon");

                    // icon paths for the given objectId
                    StringList vecSymbolicPath = new StringList();
                    StringList typeList = new StringList();
                    // types whose icons are looked up
                    StringList vecTypes = new StringList();
                    StringBuffer sbTypeIcon = new StringBuffer(50);

                    String typeIconProgram = getSetting(columnToMap, "Type Icon Program");

                    String typeIconFunction = getSetting(columnToMap, "Type Icon Function");
                    // A globally configured override program counts as a type icon program even
                    // when the column sets none.
                    String sOverRiddenTypeIconProgram = FrameworkProperties.getProperty(context,
                    "emxFramework.UIComponents.OverriddenTypeIcon.Program");

                    // With a type icon program, the icon path comes from the precomputed iconsList
                    // entry for column i and row k, keyed by objectId; without one, the object's
                    // type is collected so its icon can be looked up further down.
                    if (showIcon != null && showIcon.equals("true")) {
                        if ((typeIconProgram.length() > 0 && typeIconFunction.length() > 0) || sOverRiddenTypeIconProgram.length() > 0) {
                            try {
                                HashMap iconPathtable = (HashMap) iconsList[i].get(k);
                                StringBuffer iconType = new StringBuffer();
                                // An empty precomputed path falls back to the type's icon property
                                // and then to the default small icon; a non-empty name is prefixed
                                // with "images/", for example "iconPart.gif" becomes
                                // "images/iconPart.gif".
                                if (iconPathtable != null && iconPathtable.containsKey(objectId)) {
                                    iconType.append((String) iconPathtable.get(objectId));
                                    if (iconType == null || iconType.toString().length() == 0) {
                                        iconType.setLength(0);
										iconType.append(UINavigatorUtil.getTypeIconProperty(context,	businessObjectList.getElement(k).getSelectData("type")));
                                        if (iconType == null || iconType.toString().length() == 0) {
                                            iconType.setLength(0);
                                            iconType.append("images/iconSmallDefault.gif");
                                        } else {
                                            iconType.insert(0, "images/");
                                        }
                                    }
                                    else {
                                        iconType.insert(0, "images/");
                                    }
									vecSymbolicPath.addElement(iconType.toString());
									iconType.setLength(0);
                                }
                            } catch (Exception exp) {
                                // Any failure while reading precomputed icons is wrapped and
                                // propagates to the outer catch, aborting the whole call.
                                throw new FrameworkException(exp);
                            }
                            k1 = 1;
                        } else {
	                        if (businessObjectList != null) {
	                            vecTypes.addElement(businessObjectList.getElement(k).getSelectData("type"));
	                        }
                        }
                        // Enables the type-based icon lookup below, which only has work to do when
                        // vecTypes was filled.
                        useDifferentTypeExpr = true;
                    } else if (showAlternateIcon != null && showAlternateIcon.equals("true")) {

                        // Icon for Type
                        String symbolicTypeExpr = getSetting(columnToMap,
                                "Alternate Type expression");
                        if ((typeIconProgram.length() > 0 && typeIconFunction.length() > 0) || sOverRiddenTypeIconProgram.length() > 0) {
                            // With an icon program, the row's icon entry maps objectId to a
                            // further map from each alternate id to its icon path; each alternate
                            // id with an entry adds one path in select order.
                            String sMultiIcons = getSetting(columnToMap, "Alternate OID expression");

                            // Icons for AlternateID Expression
							StringList multiObjectIds = businessObjectList.getElement(k).getSelectDataList(sMultiIcons);
                            if (multiObjectIds != null && multiObjectIds.size() > 0) {
                                HashMap idAndIconMap = (HashMap) ((HashMap) iconsList[i].get(k)).get(objectId);
                                for (Iterator it = multiObjectIds.iterator(); it.hasNext();) {
                                    String id1 = (String) it.next();
                                    StringBuffer iconType = new StringBuffer();
                                    if (idAndIconMap != null && idAndIconMap.containsKey(id1)) {
                                        iconType.append((String) idAndIconMap.get(id1));
                                        if (iconType == null || iconType.toString().length() == 0) {
                                            iconType.setLength(0);
											iconType.append(UINavigatorUtil.getTypeIconProperty(context,businessObjectList.getElement(k).getSelectData(symbolicTypeExpr)));

                                            if (iconType == null || iconType.toString().length() == 0) {
                                                iconType.setLength(0);
                                                iconType.append("images/iconSmallDefault.gif");
                                            } else {
                                                iconType.insert(0, "images/");
                                            }
                                        }
                                        else {
                                            iconType.insert(0, "images/");
                                        }
										vecSymbolicPath.addElement(iconType.toString());
										iconType.setLength(0);
                                    }
                                }
                                k1 = 1;
                            }

                        } else {

                            // Without an icon program, the Alternate Type expression selects the
                            // types on business object k, and each gets its icon from the lookup
                            // below.
                            if (symbolicTypeExpr != null) {
								vecTypes = businessObjectList.getElement(k).getSelectDataList(symbolicTypeExpr);
								useDifferentTypeExpr = true;
								k1 = 1;
							}
						}
                    }
					// Each collected type adds one icon path: its icon property prefixed with
					// "images/", or the default small icon when the property is empty.
					if (useDifferentTypeExpr && vecTypes != null && vecTypes.size() > 0)
					{
						StringItr strItr = new StringItr(vecTypes);
						while (strItr.next()) {
							String type = strItr.obj();
							sbTypeIcon.append(UINavigatorUtil.getTypeIconProperty(context, type));
							if (sbTypeIcon == null || sbTypeIcon.toString().length() == 0) {
								sbTypeIcon.setLength(0);
								sbTypeIcon.append("images/iconSmallDefault.gif");
							} else {
								sbTypeIcon.insert(0, "images/");
							}
		    				vecSymbolicPath.addElement(sbTypeIcon.toString());
		    				sbTypeIcon.setLength(0);

		    			}
					}

					if (forceFirstValue) {
                        sbActual = new StringBuffer(30);
                        sbActual.append((String) objectList2.firstElement());
                        sbDisplay = new StringBuffer(30);
                        sbDisplay.append(sbActual.toString());
                    }
                    else if (objectList2 != null
                            && adminType != null
                            && !"".equals(adminType)
                            && objectList2.size() > 0) {

                        // With an admin type, the values are joined with ", " into both buffers;
                        // for example two states give "A, B". The actual text keeps the raw names,
                        // while the display text is localized.
                        int counter = 0;
                        StringList stateList = new StringList();
                        String alternatePolicyExpr = "";
                        StringItr stateItr = new StringItr(objectList2);
                        while (stateItr.next()) {

                            if (counter > 0) {
                                sbActual.append(", ");
                                sbDisplay.append(", ");
                            }
                            counter++;

                            String objectName = stateItr.obj();
                            // A "#DENIED!" entry is shown in the actual text as the no-access
                            // text.
                            sbActual.append("#DENIED!".equals(objectName) ? i18NoAccessText : objectName);
                            // Without read access, which is only reachable through a
                            // type-name-revision expression, names are localized only for static
                            // type expressions on business object columns.
                            if (!objReadAccess) {
                                if (columnType.equals("businessobject") && staticType) {
                                    sbDisplay.append(UINavigatorUtil.getAdminI18NString(adminType, objectName, userLanguage));
                                } else {
									sbDisplay.append(objectName);
                                }
                            } else {
                                // State names are localized against the policy from the Alternate
                                // Policy expression, or against the object's "policy" select,
                                // using the first selected policy.
                                if (adminType.equals("State")) {
                                    alternatePolicyExpr = getSetting(columnToMap, "Alternate Policy expression");
                                    if (alternatePolicyExpr != null && alternatePolicyExpr.length() > 0) {
                                        stateList = ((BusinessObjectWithSelectList) businessObjectList).getElement(k).getSelectDataList(alternatePolicyExpr);
                                        sbDisplay.append(UINavigatorUtil.getStateI18NString((String) stateList.get(0), objectName, userLanguage));
                                    }
                                    else {
                                        stateList = ((BusinessObjectWithSelectList) businessObjectList).getElement(k).getSelectDataList("policy");
                                    	sbDisplay.append(UINavigatorUtil.getStateI18NString((String) stateList.get(0), objectName, userLanguage));
                                    }
                                } else if (adminType.startsWith("attribute_")) {
                                    sbDisplay.append(UINavigatorUtil.getMXI18NString(objectName, PropertyUtil.getSchemaProperty(context,adminType), userLanguage,"Range"));
                                } else {
                                    sbDisplay.append(UINavigatorUtil.getAdminI18NString(adminType, objectName, userLanguage));
								}
                            }
                        } // while end

                        // With an alternate policy expression, the joined display is split back on
                        // commas and rendered by getAlternateColumnHTML. When no alternate ids
                        // were selected, the row's own objectId is repeated once per piece, for
                        // example twice for two states.
                        if (alternatePolicyExpr != null && !"".equals(alternatePolicyExpr)) {
							StringList strSbDisplay = FrameworkUtil.split(sbDisplay .toString(), ",");
							StringList alternateIdList = new StringList();
							for (int i2 = 0; i2 < strSbDisplay.size(); i2++) {
								alternateIdList.add(objectId);
							}
							if (alternateOIDList == null || alternateOIDList.size() <= 0) {
								alternateOIDList = alternateIdList;
							}
							sbDisplay = getAlternateColumnHTML(i, columnToMap, strSbDisplay, vecSymbolicPath,alternateOIDList, stateList, userLanguage);
						}

    				} else if (objectList2 != null && objectList2.size() > 0) {

                        // With an Alternate OID expression, sbActual gets the joined names or the
                        // no-access text, and in both cases sbDisplay is then replaced by the HTML
                        // from getAlternateColumnHTML.
                        if (alternateIDExpression != null && !"".equals(alternateIDExpression))
                        {
    						if(!objReadAccess) {
    							sbActual.append(i18NoAccessText);
    							sbDisplay.append(i18NoAccessText);
    						}
    						else
							{
    							int counter = 0;
    							StringItr nameItr = new StringItr(objectList2);
    							while (nameItr.next()) {

    								if (counter > 0) {
    									sbActual.append(", ");
    									sbDisplay.append(", ");
    								}
    								counter++;

    								String objectName = nameItr.obj();
									sbActual.append("#DENIED!".equals(objectName) ? i18NoAccessText : objectName);
								}
							}
							sbDisplay = getAlternateColumnHTML(i, columnToMap, objectList2, vecSymbolicPath, alternateOIDList, null, userLanguage);
						}
                        else
                        {
        					// Plain values are joined with ", " into a fresh actual buffer, and
        					// the display is an exact copy; for example ["A", "B"] gives "A, B" in
        					// both.
        					int counter = 0;
        					sbActual = new StringBuffer(30);
                            StringItr actualItr = new StringItr(objectList2);
                            while (actualItr.next()) {

                                if (counter > 0) {
                                    sbActual.append(", ");
                                    sbDisplay.append(", ");
                                }
                                counter++;

                                sbActual.append(actualItr.obj());
                            }
							sbDisplay = new StringBuffer(30);
							sbDisplay.append(sbActual.toString());
						}
                    }

                    // A new map collects this cell's entries; only its "value" entry is copied
                    // into the row map at the end of the cell.
                    nameValueMap = new HashMap();
                    sFormat = getSetting(columnToMap, "format");
					if(objReadAccess || TNRExpr) {
						// For date columns, the raw text is kept under "date". A non-empty value
						// other than "null" is localized with the request's time zone, and a
						// FrameworkException from that step blanks both the display and the
						// millisecond value.
						if ("date".equals(sFormat)) {
							nameValueMap.put("date", sbActual.toString());
							try {
								if (sbActual != null && !"".equalsIgnoreCase(sbActual.toString())
									&& !"null".equalsIgnoreCase(sbActual.toString())) {

									String sTimeZone = (String) requestMap.get("timeZone");
									HashMap localizedDateMap = (HashMap) getLzDate(context, sbActual.toString(),	columnToMap, (HashMap) requestMap, sTimeZone);

									sbDisplay = new StringBuffer(20);
									sbDisplay.append((String) localizedDateMap.get("value"));
									sMilliSecondValue = (String) localizedDateMap.get("msValue");
								}
							} catch (FrameworkException fexp) {
								sbDisplay.setLength(0);
								sMilliSecondValue = "";
							}
							nameValueMap.put("msValue", sMilliSecondValue);
						}
						// For user columns, the actual text is treated as a user name and the
						// display shows that person's full name.
						if ("user".equals(sFormat)) {
							sbDisplay = new StringBuffer();
							sbDisplay.append(PersonUtil.getFullName(context, sbActual.toString()));
						}
					} else {
						sbDisplay.setLength(0);
						sbActual.setLength(0);
						sbDisplay.append(i18NoAccessText);
						sbActual.append(i18NoAccessText);
					}

					try {
                        nameValueMap.put("actual", sbActual.toString());
                    } catch (IllegalDataException e) {

                        // The fallback rebuilds the actual text with every non-XML character as a
                        // numeric reference, then uses that text as both the display and the
                        // actual value.
                        String actual = sbActual.toString();
                        StringBuffer buffer = new StringBuffer();
                        sbDisplay.setLength(0);
                        int len = actual.length();

                        // Characters not allowed in XML become numeric references. For example,
                        // U+0001 becomes "&#1;".
                        for (int m = 0; m < len; m++) {
                            char ch = actual.charAt(m);
                            if (Verifier.isXMLCharacter(ch)) {
                                buffer.append(actual.charAt(m));
                            } else {
                                buffer.append("&#").append(Integer.toString(ch)).append(";");
                            }
                        }
                        sbDisplay.setLength(0);
                        sbDisplay.append(buffer);
                        nameValueMap.put("actual",buffer.toString());
                    }

					// Only a lowered mask is recorded, so the absence of "editMask" means the cell
					// is editable.
					if (strEditMask != null && "false".equals(strEditMask)) {
						nameValueMap.put("editMask", strEditMask);
					}

                    // A denial from the column's edit access program forces the mask off even when
                    // the checks above allowed editing.
                    if(bEditAccess != null && !bEditAccess.booleanValue())
                    {
                        nameValueMap.put("editMask", "false");
                    }
                    // Only the first collected icon path is kept, under the key "i".
                    if(vecSymbolicPath != null && vecSymbolicPath.size() > 0) {
                    	nameValueMap.put("i", (String)vecSymbolicPath.firstElement());
                    }

                    if ((alternateID != null && !"".equals(alternateID))
							&& (href != null)) {
						nameValueMap.put("altOID", alternateID);
					}

                    // Columns with an alternate id or alternate policy expression carry HTML from
                    // getAlternateColumnHTML and take the HTML path below.
                    String altPolicyExpression = getSetting(columnToMap, "Alternate Policy expression");
               		boolean bAlternateColumnHTML = false;
            		if ((alternateIDExpression != null && !"".equals(alternateIDExpression))
								|| (altPolicyExpression != null && !"".equals(altPolicyExpression))) {
            				bAlternateColumnHTML = true;
            		}

					// HTML-producing columns skip link processing and only normalize ampersands;
					// all other cells go through dynamic URL handling.
					if (columnType.equals("programHTMLOutput")
						|| columnType.equalsIgnoreCase("Image")
						|| columnType.equals("File") || bAlternateColumnHTML) {
						try {
							String value = sbDisplay.toString();
		        			if (columnType.equalsIgnoreCase("Image")) {
	        					// Image values escape "&" first, and then double escapes are
	        					// collapsed. For example, "a&amp;b" becomes "a&amp;amp;b" and then
	        					// "a&amp;b".
	        					value = FrameworkUtil.findAndReplace(value, "&", "&amp;");
	        				}
		        			// Doubly escaped ampersands are collapsed for every HTML column, not
		        			// only images, so "&amp;amp;" becomes "&amp;".
		        			value = FrameworkUtil.findAndReplace(value, "&amp;amp;","&amp;");
		        			nameValueMap.put("value", value);
						} catch (Exception e1) {
							// If escaping fails, the unmodified display text is stored.
							nameValueMap.put("value", sbDisplay.toString());
						}
					} else {
						String actual = "";
						try {
							actual = sbDisplay.toString();
							String dynamicURLPropValue = FrameworkProperties
									.getProperty(context,
									"emxFramework.DynamicURLEnabled");
							String columnDynamicURLValue = getSetting(columnToMap, "Dynamic URL");
							// Dynamic links are off when the global property is "false" or the
							// column's Dynamic URL setting is "disable"; either setting alone
							// disables them.
							boolean dynamicURLDisabled = ("false".equals(dynamicURLPropValue)
									|| "disable".equals(columnDynamicURLValue)) ? true
									: false;
							if (!dynamicURLDisabled) {
								StringBuffer rawContentBuffer = new StringBuffer(100);
								// Embedded URLs are formatted into link markup, and "&quot;" is
								// turned back into a double quote.
								actual = UINavigatorUtil.formatEmbeddedURL(context,actual, true, userLanguage);
								actual = FrameworkUtil.findAndReplace(actual,"&quot;", "\"");
								// Only text containing "mailTo:" (optional spaces before the
								// colon) or ":openDynamicURLWindow", matched with the given flags,
								// is treated as a link. Other text has "&amp;" turned into "&",
								// and the thrown exception sends it to the catch, which stores it
								// as plain text.
								if (!MxPattern
										.compile(
												"(mailTo\\s*:|:openDynamicURLWindow)",
												66)
										.matcher(actual).find()) {
									actual = FrameworkUtil.findAndReplace(actual,"&amp;", "&");
									throw new Exception("no mxlink");
								}
								// Link text is stored wrapped as
								// "<span><mxLink>...</mxLink></span>".
								rawContentBuffer.append("<mxLink>");
								rawContentBuffer.append(actual);
								rawContentBuffer.append("</mxLink>");
								nameValueMap.put("value", "<span>"
										+ rawContentBuffer.toString()
										+ "</span>");
							} else {
								nameValueMap.put("value", actual.toString());
							}
						} catch (Exception e) {
							// Any failure here, including the deliberate one for text without
							// links, stores whatever actual holds at that moment.
							nameValueMap.put("value", actual.toString());
						}
					}
                    // The cell's value replaces any existing entry under the column name in the
                    // row map, so the returned list is the input list modified in place.
                    objectMap.put(getName((HashMap) columnToMap), getValue(nameValueMap, "value"));
                }
                // Counts readable rows only; unreadable rows are still filled with no-access text.
                if (objReadAccess) {
                    intCellCount++;
                }
            }
            // Commits only after every row and column has been processed; the caller receives the
            // same list instance it passed in.
            ContextUtil.commitTransaction(context);
            return objectList;
        } catch (Exception exp) {
            // Any failure rolls back the transaction, and the new FrameworkException keeps only
            // the original message, not the cause.
            ContextUtil.abortTransaction(context);

            throw new FrameworkException(exp.getMessage());
        }
    }

}
