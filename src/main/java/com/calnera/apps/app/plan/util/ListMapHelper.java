/*
 * Static helpers over rows held as maps: one joins a field's values in sorted order, and the other
 * picks the id of the last row with a positive count.
 */
package com.calnera.apps.app.plan.util;

import com.calnera.apps.app.core.util.Collections;
import com.calnera.apps.app.core.util.TranslatedMap;
import com.calnera.apps.app.core.util.TranslationFieldInfo;
import com.calnera.apps.domain.util.MapList;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class ListMapHelper
{
	private ListMapHelper()
	{
	}

	@SuppressWarnings("unchecked")
	public static String getConcatedValue( List<Map> list, String sortField, String delimiter )
	{
		// A null or empty list gives an empty string without sorting.
		if ( list == null || list.size() == 0 )
		{
			return "";
		}

		TranslationFieldInfo info = new TranslationFieldInfo();
		info.addColumns( String.class, sortField );
		List<TranslatedMap> temp = new ArrayList<TranslatedMap>();

		for ( Map map : list )
		{
			temp.add( new TranslatedMap( info, map ) );
		}

		Collections.sort( temp, true, sortField );

		int size = temp.size();
		StringBuilder sb = new StringBuilder();

		for ( int n = 0; n < size; n++ )
		{
			if ( n > 0 )
			{
				sb.append( delimiter );
			}

			sb.append( ( String ) temp.get( n ).get( sortField ) );

		}

		return sb.toString();
	}

	@SuppressWarnings("unchecked")
	public static String getLastPlannedSeasonGroupId( MapList ml, String idField, String countField )
	{
	    
		String lastPlannedSeason = ml.size() > 0 ? (String) ( (Map) ml.get( 0 ) ).get( idField ) : "";

		for ( Iterator iterator = ml.iterator(); iterator.hasNext(); )
        {
            Map<String,String> map = (Map<String, String>) iterator.next();
            String originalLastSeaon = map.get( idField );
            String productCount = UIUtil.isNullOrEmpty( map.get( countField ) ) ? "0" : map.get( countField );
            
            if( Float.parseFloat( productCount ) > 0 )
            {
                lastPlannedSeason = originalLastSeaon;
            }
        }

		return lastPlannedSeason;
	}
}
