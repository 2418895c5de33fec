package com.calnera.apps.app.plan.util.xml.updater;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Helper Methods for Updaters. This class is to keep the utility methods required by Updaters.
 * 
 *
 */
public final class UpdaterUtil {

	// Non-instantiable utility class
	private UpdaterUtil() {
	}

	/**
	 * Returns a list of 'months' from given season. <Season Name> denotes the
	 * season those months belong to. And their sequence depends on their order in
	 * <Season-Months-Map>
	 * 
	 * @param seasonName
	 *            <Season Name>
	 * @param seasonsMap
	 *            <Season-Months-Map>
	 * @return List of String that contains name of months
	 */
	public static List<String> getSeasonalMonthWeeks(String seasonName, Map<String, String> seasonsMap) {
		List<String> seasonalMonthWeeks = new ArrayList<String>();

		// The result follows the map's iteration order, so the caller's map type decides the month
		// sequence.
		for (Object week : seasonsMap.keySet()) {
			String season = seasonsMap.get(week);
			// A null season in the map throws NullPointerException, and a null seasonName never
			// matches.
			if (season.equals(seasonName)) {
				seasonalMonthWeeks.add(String.valueOf(week));
			}
		}
		return seasonalMonthWeeks;
	}

	/**
	 * Returns all period (season) keys from seasonsmap
	 * 
	 * @param seasonsMap
	 *            Map of ( '<Week>', '<Season-Name>' ) entries
	 * @return unique set of <Season-Name>
	 */
	public static Set<String> getSeasonPeriodKeys(Map<String, String> seasonsMap) {
		// The HashSet drops duplicate season names and keeps no particular order. An empty map
		// gives an empty set.
		Set<String> seasonalPeriod = new HashSet<String>();
		for (String key : seasonsMap.keySet()) {
			seasonalPeriod.add(seasonsMap.get(key));
		}
		return seasonalPeriod;
	}

}
