/*
 * Supplies the icon part of the fetch-contents reply. getIconAttributes gives the selects that
 * must be queried with each object, getIcons turns the loaded info maps into a map from physical
 * id to small-icon and large-icon URLs in one batch, and getIconsValue reads one object's pair
 * from that map. Both getIconAttributes and getIcons use the static options set once when the
 * class loads.
 */
package com.calnera.apps.library.resource.util;

import com.lanvebex.attributesmngt.ENOAttributesResourcesServices;
import com.lanvebex.attributesmngt.JsonObjectMaker;
import com.lanvebex.basicServicesClasses.ENONavUtils;
import com.lanvebex.basicServicesClasses.ENOResourcesServices;
import com.lanvebex.basicServicesClasses.beans.Icon;
import com.lanvebex.basicServicesClasses.beans.IconOptions;
import com.calnera.apps.domain.util.MapList;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import matrix.db.Context;
import matrix.util.MatrixException;
import matrix.util.StringList;

public class IconFetchUtil {

	public static final String ICON = "icon";
	public static final String LARGEICON = "largeicon";

	private final static String SELECT_PHYSICALID = "physicalid";
	/**
	 * Shared by getIconAttributes and getIcons so that the selects queried and the icons resolved
	 * use the same settings: subtypes included, with the Document and VPMReference modelers
	 * required.
	 */
	private static IconOptions options;

	static {
		options = new IconOptions();
		options.setIncludeSubtype(true);
		options.setMandatoryModelers(Arrays.asList("Document", "VPMReference"));
	}

	/**
	 * Always returns a new map holding both ICON and LARGEICON, with an empty string for a null
	 * icons map, an unknown id, or a missing or empty URL.
	 */
	public static HashMap<String, String> getIconsValue(HashMap<String, HashMap<String, String>> icons, String objectId) {
		String iconImageUrl = "";
		String previewImageUrl = "";
		if (null != icons && null != objectId) {
			HashMap<String, String> details = icons.get(objectId);
			if (null != details && !details.isEmpty()) {
				String icon = details.get(ICON);
				if (null != icon && !icon.isEmpty()) {
					iconImageUrl = icon;
				}
				String largeIcon = details.get(LARGEICON);
				if (null != largeIcon && !largeIcon.isEmpty()) {
					previewImageUrl = largeIcon;
				}
			}
		}
		HashMap<String, String> iconDetails = new HashMap<String, String>();
		iconDetails.put(ICON, iconImageUrl);
		iconDetails.put(LARGEICON, previewImageUrl);
		return iconDetails;
	}

	public static List<String> getIconAttributes(Context context) {
		List<String> resourceList = new ArrayList<String>();
		resourceList.addAll(ENOAttributesResourcesServices.getThumbnailSelects());
		resourceList.addAll(ENOResourcesServices.getModelersIconSelect(context, IconFetchUtil.options));
		return resourceList;
	}

	public static HashMap<String, HashMap<String, String>> getIcons(Context context, String strLocale, StringList busSelect, MapList ContentlistObjList)
			throws MatrixException {
		HashMap<String, HashMap<String, String>> icons = new HashMap<String, HashMap<String, String>>();
		// An empty list or a missing locale gives an empty map, because the URLs below are
		// requested for that locale.
		if (null == ContentlistObjList || true == ContentlistObjList.isEmpty() || null == strLocale || true == strLocale.isEmpty()) {
			return icons;
		}

		Map<String, ObjectWrapperIcon> objects = new HashMap<String, ObjectWrapperIcon>();

		int count = ContentlistObjList.size();
		for (int index = 0; index < count; index++) {
			Map objInfo = (Map) ContentlistObjList.get(index);
			if (null == objInfo || true == objInfo.isEmpty()) {
				continue;
			}

			String type =  null != objInfo.get("type") ? objInfo.get("type").toString() : "";
			String physicalId = null != objInfo.get(SELECT_PHYSICALID) ? objInfo.get(SELECT_PHYSICALID).toString() : "";
			// An entry needs both a type and a physical id in its info map; other entries get no
			// icon.
			if (type.isEmpty() || physicalId.isEmpty()) {
				continue;
			}

			JsonObjectMaker infos = new JsonObjectMaker();
			int fieldCount = busSelect.size();
			// Each non-empty select is copied as a string, with an empty string when the object
			// has no value for it; a repeated physical id replaces the earlier entry.
			for (int indexField = 0; indexField < fieldCount; indexField++) {
				String f = (String) busSelect.get(indexField);
				if (f.isEmpty()) {
					continue;
				}
				infos.add(f, (null != objInfo.get(f)) ? objInfo.get(f).toString() : "");
			}
			objects.put(physicalId,
					new ObjectWrapperIcon<JsonObjectMaker>(type, infos, objInfo));
		}

		Map<String, Icon> uncachedIcons = ENOResourcesServices.getIcons(context, objects,
				ENONavUtils.ElementType.BUSINESSOBJECT, null, options);

		// A null result from the icon service means no URLs for any object.
		if (null == uncachedIcons) {
			return icons;
		}

		// Thumbnails are fetched for the whole list at once, and a non-empty thumbnail URL
		// replaces the large icon URL as the preview.
		HashMap<String, String> batchedThumbnailURL = ENOAttributesResourcesServices
				.getBatchThumbnailURL(context, ContentlistObjList, strLocale, ENONavUtils.ElementType.BUSINESSOBJECT);
		for (Map.Entry<String, Icon> icon : uncachedIcons.entrySet()) {
			String physicalId = icon.getKey();
			// Skips blank keys so that no entry is stored under an empty id.
			if (true == physicalId.isEmpty()) {
				continue;
			}
			Icon iconValue = icon.getValue();
			String iconImageUrl = iconValue.getSmallUrl(strLocale);
			String previewImageUrl = iconValue.getLargeUrl(strLocale);
			String thumbnailUrl = null != batchedThumbnailURL && null != batchedThumbnailURL.get(physicalId) ? batchedThumbnailURL.get(physicalId).toString() : null;
			if (null != thumbnailUrl && !thumbnailUrl.isEmpty()) {
				previewImageUrl = thumbnailUrl;
			}

			HashMap<String, String> iconDetails = new HashMap<String, String>();
			iconDetails.put(ICON, iconImageUrl);
			iconDetails.put(LARGEICON, previewImageUrl);
			icons.put(physicalId, iconDetails);
		}
		return icons;
	}
}
