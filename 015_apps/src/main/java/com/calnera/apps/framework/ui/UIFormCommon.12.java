package com.calnera.apps.framework.ui;

import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.FrameworkStringResource;
import com.calnera.apps.domain.util.DebugUtil;
import com.calnera.apps.domain.util.FrameworkException;
import com.calnera.apps.domain.util.FrameworkLicenseUtil;
import com.calnera.apps.domain.util.FrameworkProperties;
import com.calnera.apps.domain.util.FrameworkUtil;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.domain.util.MessageUtil;
import com.calnera.apps.domain.util.eMatrixDateFormat;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.Vector;

import matrix.db.Attribute;
import matrix.db.AttributeItr;
import matrix.db.AttributeList;
import matrix.db.AttributeType;
import matrix.db.BusinessObject;
import matrix.db.Context;
import matrix.db.JPO;
import matrix.util.MatrixException;
import matrix.util.StringList;
import matrix.util.StringResource;

public class UIFormCommon extends UIComponent {

	private int finvertical = 0;

	/**
	 * Creates the object based on the create each form fields settings defined in
	 * configuration
	 * 
	 * @param context
	 * @param requestMap
	 *            HashMap of request parameters
	 * @return ObjectId of the newly created object
	 * @throws FrameworkException
	 */
	public String createObject(Context context, HashMap requestMap, MapList formFields, String timeZone) throws FrameworkException {
		String objectID = null;
		try {
			requestMap.put("fields", formFields);
			Map map = null;
			String createJPOName = null;
			String createJPOMethodName = null;
			String createJPO = (String) requestMap.get("createJPO");

			if (createJPO != null && !"".equals(createJPO) && !"null".equals(createJPO)) {
				int separatorIndex = createJPO.indexOf(":");
				if (separatorIndex > 0) {
					createJPOName = createJPO.substring(0, separatorIndex);
					createJPOMethodName = createJPO.substring(separatorIndex + ":".length());
				}
			}
			if (createJPOName != null && !"".equals(createJPOName) && !"null".equals(createJPOName)) {
				// packArgs the map and invoke the JPO function
				map = (Map) JPO.invoke(context, createJPOName, null, createJPOMethodName, JPO.packArgs(requestMap), Map.class);
				String errorMessage = (String) map.get("ErrorMessage");
				if (!UIUtil.isNullOrEmpty(errorMessage)) {
					throw new FrameworkException(errorMessage);
				}
				objectID = (String) map.get("id");
			} else {
				objectID = createObject(context, requestMap);
			}

			if (objectID == null || "".equals(objectID) || "null".equals(objectID)) {
				throw new FrameworkException(StringResource
						.format(FrameworkStringResource.getString("emxFramework.Beans.DomainObject.MissingObjectId", (Locale) null), "className", getClass().toString()));
			}
			updateFiledValues(context, objectID, requestMap, formFields, timeZone);

		} catch (Exception e) {
			throw new FrameworkException(e.toString());
		}
		return objectID;
	}

	/**
	 * Creates the object based on specified attributes/type/policy/revision/vault
	 * defined in request map
	 * 
	 * @param context
	 * @param requestMap
	 * @return objectID
	 * @throws FrameworkException
	 */
	public String createObject(Context context, HashMap requestMap) throws FrameworkException {
		String objectID = null;
		DomainObject domObj = null;
		try {
			Locale locale = (java.util.Locale) requestMap.get("localeObj");
			String strType = getValue(requestMap, "TypeActual");
			String sApplicationName = FrameworkUtil.getTypeApplicationName(context, strType);
			domObj = DomainObject.newInstance(context, strType, sApplicationName);

			String strName = getValue(requestMap, "Name");
			String autoNameCheck = getValue(requestMap, "autoNameCheck");
			String autoNameSeries = getValue(requestMap, "AutoNameSeries");
			String policy = getValue(requestMap, "Policy");
			String vault = getValue(requestMap, "Vault");
			getValue(requestMap, "Owner");
			String revision = getValue(requestMap, "Revision");
			if (revision == null || "".equals(revision) || "null".equals(revision)) {
				revision = (String) getValue(requestMap, "revision"); // get revision from URL
				if (revision == null || "".equals(revision) || "null".equals(revision)) {
					revision = null;
				}
			}
			if ("".equals(vault)) {
				vault = null;
			}
			if ("".equals(policy)) {
				policy = null;
			}

			String settingName = (String) getSetting(getField((MapList) requestMap.get("fields"), "Name"), "nameMode");
			String[] reserved = domObj.getLicenseReservedAPPS();

			if (reserved != null && reserved.length > 0) {
				FrameworkLicenseUtil.checkLicenseReserved(context, reserved);
			}

			if ("autoName".equalsIgnoreCase(settingName)) {
				autoNameCheck = "true";
			} else if (strName == null || "null".equals(strName) || "".equals(strName)) {
				StringList objectGeneratorRevList = UICache.getObjectGeneratorRevList(context, strType);
				if (objectGeneratorRevList == null || "null".equals(objectGeneratorRevList) || "".equals(objectGeneratorRevList)) {
					autoNameCheck = "true";
				} else if (objectGeneratorRevList.size() == 1) {
					autoNameCheck = "true";
				}
			}

			try {
				if (autoNameCheck == null || "null".equals(autoNameCheck) || "".equals(autoNameCheck) || !"true".equalsIgnoreCase(autoNameCheck)) {
					BusinessObject boObj = new BusinessObject(strType, strName, revision, vault);
					if (boObj.exists(context)) {
						String strMsg  = UINavigatorUtil.getI18nString("emxFramework.Common.NotUniqueMsg", "emxFrameworkStringResource", locale.getLanguage());
						throw new MatrixException(strMsg);
					}
					domObj.createObject(context, strType, strName, revision, policy, vault, requestMap);	

					objectID = domObj.getObjectId(context);
				} else {
					String typeAlias = strType;
					try {
						typeAlias = FrameworkUtil.getAliasForAdmin(context, "type", strType, true);
					} catch (Exception ex) {
						// fall back to the type name itself
					}
					if (policy == null) {
						policy = domObj.getDefaultPolicy(context, strType);
					}

					String attrPolicy = FrameworkUtil.getAliasForAdmin(context, "policy", policy, true);
					if (attrPolicy == null || "null".equals(attrPolicy) || "".equals(attrPolicy)) {
						String[] args = { getValue(requestMap, "Policy") };
						String message = MessageUtil.getMessage(context, null, "emxFramework.Policy.InvalidPolicyMsg", args, null, locale, "emxFrameworkStringResource");
						throw new FrameworkException(message);
					}

					/**
					 * If Autoname Series is not entered in the form then the Name is used as
					 * Autoname Series
					 * 
					 */
					if (autoNameSeries == null || "null".equals(autoNameSeries) || "".equals(autoNameSeries)) {
						autoNameSeries = strName;
					}

					objectID = FrameworkUtil.autoName(context, typeAlias, autoNameSeries, attrPolicy, vault, revision, false, false);
				}
			} catch (Exception e) {
				throw new FrameworkException(e);
			}

		} catch (Exception e) {
			throw new FrameworkException(e.toString());
		}
		return objectID;
	}

	/**
	 * Updates the fieldValues of an object based on the field settings defined
	 * 
	 * @param objectID
	 * @param requestMap
	 * @return objectID
	 * @throws FrameworkException
	 */
	public String updateFiledValues(Context context, String objectID, HashMap requestMap, MapList formFields, String timeZone) throws FrameworkException {
		try {
			HashMap tempRequestMap = (HashMap) requestMap.get("RequestValuesMap");
			if (!tempRequestMap.containsKey("timeZone")) {
				tempRequestMap.put("timeZone", timeZone);
			}
			String languageStr = getValue(requestMap, "languageStr");
			Locale locale = (Locale) requestMap.get("localeObj");
			double clientTZOffset = new Double(timeZone);
			AttributeList attrList = new AttributeList();
			Vector currentAttributeList = new Vector();
			DomainObject domObj = new DomainObject(objectID);
			boolean exists = domObj.exists(context);
			if (exists) {
				domObj = DomainObject.newInstance(context, objectID);
				boolean isRTEEnabled = UIRTEUtil.isRTEEnabled(context, domObj.getInfo(context, "type"), "description");
				if (isRTEEnabled == false) {
					domObj.setDescription(context, getValue(requestMap, "Description"));
				}
				AttributeList objList = ((AttributeList) domObj.getAttributes(context).getAttributes());
				if (objList != null) {
					AttributeItr objAttrItr = new AttributeItr(objList);
					while (objAttrItr.next()) {
						currentAttributeList.addElement(((Attribute) objAttrItr.obj()).getName());
					}
				}
			}

			String owner = getValue(requestMap, "Owner");

			if (formFields != null && formFields.size() > 0) {
				Iterator itr = formFields.iterator();
				HashMap field = new HashMap();
				while (itr.hasNext()) {
					field = (HashMap) itr.next();
					if (!isFieldEditable(field) || !hasAccessToFiled(field)) {
						continue;
					}
					String name = getName(field);
					String value = getValue(requestMap, name);
					String units = "";
					String isDA = getValue(field, "DynamicAttribute");
					if (name.startsWith("DA") && name.indexOf("_") != -1 && "true".equalsIgnoreCase(isDA)) {
						String startsWithString = name.substring(0, name.indexOf("_"));
						String subStringToTake = name.substring(name.indexOf("_") + 1, name.length());
						units = getValue(requestMap, startsWithString + "_units_" + subStringToTake);
					} else {
						units = getValue(requestMap, "units_" + name);
					}
					if (value != null && !"null".equals(value) && !"".equals(value) && units != null && !"null".equals(units) && !"".equals(units.trim())) {
						value = value + " " + units;
					}
					getValue(requestMap, name + "OID");
					if (value != null && value.length() > 0) {
						value = value.trim();
						if (isDateField(field)) {
							value = eMatrixDateFormat.getFormattedInputDate(context, value, clientTZOffset, locale);
						}
					}
					if (isUpdateProgramField(field)) {
						continue;
					}
					String businessObjectSelect = getBusinessObjectSelect(field);
					if (businessObjectSelect.equalsIgnoreCase("description")) {
						String isRTEField = (String) field.get("isRTEField");
						if (isRTEField != null && "true".equalsIgnoreCase(isRTEField)) {
							AttributeType rteDesc = new AttributeType(businessObjectSelect + "_RTE");
							attrList.addElement(new Attribute(rteDesc, value));
						} else {
							domObj.setDescription(context, value);
						}
					} else if (isAttributeField(field)) {
						String attributeName = "";
						if (isBusinessObjectExpressionField(field)) {
							attributeName = getAttrNameFromSelect(businessObjectSelect);
							String isRTEField = (String) field.get("isRTEField");
							AttributeType attributeTypeName = null;
							if (isRTEField != null && "true".equalsIgnoreCase(isRTEField)) {
								attributeTypeName = new AttributeType(attributeName + "_RTE");
							} else if (attributeName.equalsIgnoreCase("description")) {
								domObj.setDescription(context, value);
								continue;
							} else {
								attributeTypeName = new AttributeType(attributeName);
							}
							// convert "true" to first choice of boolean and false to second choice
							if ("boolean".equalsIgnoreCase(attributeTypeName.getDataType(context))) {
								StringList choices = attributeTypeName.getChoices();
								String property = FrameworkProperties.getProperty(context, "emxFramework.UIForm.Checkbox.BooleanValues");
								StringTokenizer strTok = new StringTokenizer(property, ",");
								String strLoopValue = "";
								String iniBoolValue = "";
								if (choices != null && choices.size() > 0) {
									iniBoolValue = (String) choices.get(0);
								}

								while (strTok.hasMoreTokens()) {
									strLoopValue = strTok.nextToken();
									StringTokenizer tmpStrTok = new StringTokenizer(strLoopValue, "/");
									StringList strlBoolValues = new StringList();
									while (tmpStrTok.hasMoreTokens()) {
										strlBoolValues.add(tmpStrTok.nextToken().toUpperCase());
									}
									if (strlBoolValues.contains(iniBoolValue.toUpperCase())) {
										if ("true".equalsIgnoreCase(value)) {
											value = (String) strlBoolValues.get(0);
											break;
										} else if ("".equals(value) || "false".equalsIgnoreCase(value)) {
											value = (String) strlBoolValues.get(1);
											break;
										}
									}
								}
							}
							Attribute attribute = new Attribute(attributeTypeName, "");

							boolean isMultiVal = false;
							try {
								isMultiVal = attribute.isMultiVal();
							} catch (Exception e) {

							}
							HashMap mapAttributeValues = new HashMap();
							if (!isMultiVal) {
								attribute = new Attribute(attributeTypeName, value);
							} else {
								// collect the values of a multi-valued attribute in the submitted order
								int mapCoutFild = 1;
								String masterValueField = getValue(requestMap, name + "_order");
								StringTokenizer masterValueFieldToken = new StringTokenizer(masterValueField, ":");
								while (masterValueFieldToken.hasMoreTokens()) {
									String nextMasterToken = getValue(requestMap, masterValueFieldToken.nextToken());
									if (!(nextMasterToken.isEmpty())) {
										mapAttributeValues.put(mapCoutFild, nextMasterToken);
										mapCoutFild += 1;
									}
								}
								if (UIUtil.isNullOrEmpty(masterValueField) && !(value.isEmpty())) {
									mapAttributeValues.put(mapCoutFild, value);
								}

								if (!mapAttributeValues.isEmpty()) {
									attribute = new Attribute(attributeTypeName, mapAttributeValues);
									attrList.addElement(attribute);
								}
							}

							if (attribute != null && currentAttributeList.contains(attributeName)) {
								if (!isMultiVal) {
									attrList.addElement(attribute);
								}
							} else {
								throw new FrameworkException("Cannot update the attribute for : " + name);
							}
						}
					}
				}
				
				if (exists) {
					if (attrList != null) {
						if (domObj != null) {
							domObj.setAttributes(context, attrList);
						}
					}
					domObj.update(context);
					if (owner != null && !"".equals(owner) && !context.getUser().equals(owner)) {
						domObj.setOwner(context, owner);
					}
				}

				Iterator itrRun = formFields.iterator();
				field = new HashMap();

				while (itrRun.hasNext()) {
					field = (HashMap) itrRun.next();
					if (!isFieldEditable(field) || !hasAccessToFiled(field)) {
						continue;
					}
					String name = getName(field);
					String value = (String) getValue(requestMap, name);
					String oidValue = (String) getValue(requestMap, name + "OID");
					String[] values = (String[]) (String[]) tempRequestMap.get(name);
					if (value != null) {
						value = value.trim();
					}
					if (!isProgramField(field) && !isUpdateProgramField(field)) {
						continue;
					}
					String updateProgram = (String) getSetting(field, "Update Program");
					String updateFunction = (String) getSetting(field, "Update Function");
					HashMap finalhashMap = new HashMap(3);
					HashMap paramMap = new HashMap(8);
					paramMap.put("languageStr", languageStr);
					paramMap.put("New Value", value);
					paramMap.put("New OID", oidValue);
					paramMap.put("objectId", objectID);
					paramMap.put("New Values", (String[]) (String[]) tempRequestMap.get(name));
					finalhashMap.put("requestMap", tempRequestMap);
					finalhashMap.put("paramMap", paramMap);
					finalhashMap.put("fieldMap", field);
					if (updateProgram == null || "null".equals(updateProgram) || "".equals(updateProgram)) {
						throw new FrameworkException(
								UINavigatorUtil.getI18nString("emxFramework.Create.NoUpdateProgram", "emxFrameworkStringResource", languageStr) + " : " + getName(field));
					} else if (updateFunction == null || "null".equals(updateFunction) || "".equals(updateFunction)) {
						throw new FrameworkException(
								UINavigatorUtil.getI18nString("emxFramework.Create.NoUpdateFunction", "emxFrameworkStringResource", languageStr) + " : " + getName(field));
					} else {
						int retStatus = 0;
						try {
							retStatus = JPO.invoke(context, updateProgram, null, updateFunction, JPO.packArgs(finalhashMap));
							// a return status of 1 signals a failed update
							if (retStatus == 1) {
								throw new MatrixException("");
							}
						} catch (MatrixException e) {
							String errorMessage = "";
							if (e.getMessage().length() > 0) {
								errorMessage = e.getMessage();
								if (errorMessage.indexOf("System Error:") == 0) {
									int index = errorMessage.indexOf(":");
									int index1 = errorMessage.indexOf(":", index + 1);
									if (index1 < 0) {
										index1 = index;
									}
									errorMessage = errorMessage.substring(index1 + 1);
								}
								DebugUtil.debug(e.getMessage());
							} else if (e.getMessage().length() == 0 && retStatus == 0) {
								StringBuffer strBuf = new StringBuffer();
								strBuf.append("Unable to invoke Method : ");
								strBuf.append(updateFunction);
								strBuf.append(" in JPO : ");
								strBuf.append(updateProgram);
								strBuf.append("<\\n>");
								errorMessage = strBuf.toString();
							}
							DebugUtil.debug(errorMessage);
							throw new FrameworkException(errorMessage);
						}
					}
				}
			}

		} catch (Exception e) {
			throw new FrameworkException(e.toString());
		}
		return objectID;
	}

	private HashMap addSectionHeader(String suiteKey, String sectionHeading, String sectionLevel) {
		HashMap returnMap = new HashMap();
		returnMap.put("label", sectionHeading);
		modifySetting(returnMap, "Registered Suite", suiteKey);
		modifySetting(returnMap, "Field Type", "Section Header");
		modifySetting(returnMap, "Section Level", sectionLevel);
		modifySetting(returnMap, "Colspan", String.valueOf(finvertical*2));
		return returnMap;
	}

	private boolean isFormElement(String attributeSymblolicName, StringList allAttr) {
		boolean ret = false;
		if (allAttr != null && allAttr.contains(attributeSymblolicName)) {
			ret = true;
		}
		return ret;
	}

	private MapList addGroupHeader(MapList originalList, String defaultSize) {
		int defGroupSize = Integer.parseInt(defaultSize);
		MapList newField = new MapList();
		int originalListSize = originalList.size();
		if (originalListSize <= defGroupSize) {
			defaultSize = originalListSize + "";
			newField.add(getGroupHolderMap(defaultSize));
			newField.addAll(originalList);
		} else {
			/**
			 * outer loop to iterate over each element of the originalList
			 */
			for (int i = 0; i < originalListSize; i++) {
				/**
				 * to check whether the remainder is 0 and to check last element is not a
				 * single element, so put one groupheader
				 */
				if (i % defGroupSize == 0 && (originalListSize - i) != 1) {
					/**
					 * to check whether the numbers of elements remaining in the originalList are
					 * at least the group size, if so put a groupheader and set colspan as default size
					 */
					if ((originalListSize - ((i + 1))) >= defGroupSize) {
						newField.add(getGroupHolderMap(defaultSize));
					}
					/**
					 * else put a group header surrounding remaining number elements.
					 */
					else {
						String colspan = (originalListSize - i) + "";
						newField.add(getGroupHolderMap(colspan));
					}
				}
				newField.add(originalList.get(i));
			}

		}
		return newField;
	}
	
}
