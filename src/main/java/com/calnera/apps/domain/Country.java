/*
 * Lists the names of all business objects of the Country schema type whose current state is
 * Active. One MQL temp query returns them as JSON, and the code reads a name from each array
 * element. Any failure is printed, and the method returns the names collected up to that point,
 * which may be none.
 */
package com.calnera.apps.domain;

import com.calnera.apps.domain.util.MqlUtil;
import com.calnera.apps.domain.util.PropertyUtil;

import jakarta.json.Json;
import jakarta.json.JsonArray;
import jakarta.json.JsonObject;
import jakarta.json.JsonReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import matrix.db.Context;

public class Country extends DomainObject{
	
	// get all active countries, returns list of strings of Country names
	public static List<String> getActiveCountries(Context context)
	{
		List<String> countries = new ArrayList<String>();
		String sCountryTypeName = PropertyUtil.getSchemaProperty(context, "type_Country");
		String sCountryList = null;
		try {
			// The parameters fill $1 to $5 in order: the resolved type, wildcard name and
			// revision, the state filter and the name select; json gives the array parsed below.
			sCountryList = MqlUtil.mqlCommand(context, "temp query bus $1 $2 $3 where $4 select $5 json", true, sCountryTypeName, "*","*","current == 'Active'","name");
			if(sCountryList != null && sCountryList.length() > 0)
			{
				JsonReader jsonReader = Json.createReader(new StringReader(sCountryList));
				JsonArray jsonArray = jsonReader.readArray();
				jsonReader.close();
				for(int i = 0; i < jsonArray.size(); i++)
				{
					JsonObject country = jsonArray.getJsonObject(i);
					countries.add(country.getString("name"));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return countries;
	}
}
