/*
 * Searches for tariff code objects whose connected quota category, matched by the name at the to
 * end of the Tariff Code Quota Category relationship, equals the quotaCategory parameter. It
 * returns the id of each match, up to the row limit taken from sQueryLimit. It returns an empty
 * list when the category is missing or empty, or when it contains both kinds of quote character.
 * Search failures are logged, not thrown.
 */
package com.calnera.apps.app.costing.suc.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.suc.SUCConstants;
import com.calnera.apps.app.util.LogUtil;
import com.calnera.apps.apr.ApparelDomainConstants;
import com.calnera.apps.domain.DomainObject;
import com.calnera.apps.domain.util.MapList;

import matrix.db.Context;
import matrix.util.StringList;

	public class SearchSetSucHTSTask implements Task<MapList> {
		private ProgramMap programMap = null;
		/**
		 * Defaults to the CMT SUC type and can be changed through the setter.
		 */
		private String checkBussinessObjType =SUCConstants.TYPE_CMT_SUC;
		private static final String REL_TARIFF_CODE_QUOTA_CATEGORY = "Tariff Code Quota Category";
		private static final String PARAM_QUOTA_CATEGORY = "quotaCategory";
		private static final String PARAM_SQUERY_LIMIT = "sQueryLimit";
		private static final String TYPE_TARIFF_CODE = ApparelDomainConstants.TYPE_TARIFF_CODE;

		public SearchSetSucHTSTask(ProgramMap programMap) {
			this.programMap = programMap;
		}

		@Override
		public MapList execute() {
			 MapList returnMapList = new MapList();
			 Context context=RunningState.getContext();
		     String typePattern = TYPE_TARIFF_CODE;
		     String namePattern ="*";
		     String revPattern = "*";
			 String quotaCategory = (String)programMap.get(PARAM_QUOTA_CATEGORY);
			 // A missing or empty category returns an empty list without querying.
			 if( quotaCategory==null || quotaCategory.length()==0){
				 return returnMapList;
			 }

             // Must parse as a Java short (at most 32767). A null or non-numeric value makes
             // parseShort throw, which the catch below logs, and the method then returns an empty
             // list.
             String sQueryLimit = (String)programMap.get(PARAM_SQUERY_LIMIT);

             // When quoting is not possible the method returns an empty list rather than running
             // an unquoted where clause.
             String quotedQuotaCategory = quoteWhereValue(quotaCategory);
             if (quotedQuotaCategory == null) {
                 return returnMapList;
             }

             /* SUC Search for Quota category */
             String whereQuotaCategory = new ExpressionBuilder()
                                                .relationship(REL_TARIFF_CODE_QUOTA_CATEGORY).to().name().toString()+
                                                "=="+quotedQuotaCategory;
            // Only the object id is selected, so each returned map holds just that one entry.
            StringList objSelects = new StringList();
            objSelects.addElement("id");
            if(quotaCategory!=null && quotaCategory.length()>0)
            {
            try
            {
               // Both name and revision are wildcards, so the where clause alone narrows the
               // tariff codes.
               returnMapList = DomainObject.findObjects(context, typePattern, namePattern, revPattern, "*", "*", whereQuotaCategory,
                       "", true, objSelects, Short.parseShort(sQueryLimit));
            }
            catch (Exception e){
         		// The failure is logged under this class's package name, and the list stays empty.
         		LogUtil.error(this.getClass().getPackage().getName(), e.toString(), e);
             }
		}
          return returnMapList;
	}

	/**
	 * Wraps a value as a string literal for a where clause, or returns null
	 * when it contains both quote characters.
	 */
	private static String quoteWhereValue(String value) {
		// Double quotes are preferred. For example, abc becomes "abc", a"b becomes 'a"b', and
		// a"b'c has no usable quote, so null is returned.
		if (value.indexOf('"') < 0) {
			return "\"" + value + "\"";
		}
		if (value.indexOf('\'') < 0) {
			return "'" + value + "'";
		}
		return null;
	}

	/**
	 * @param checkBussinessObjType the checkBussinessObjType to set
	 */
	public void setCheckBussinessObjType(String checkBussinessObjType) {
		this.checkBussinessObjType = checkBussinessObjType;
	}

	/**
	 * @return the checkBussinessObjType
	 */
	public String getCheckBussinessObjType() {
		return checkBussinessObjType;
	}


	}
