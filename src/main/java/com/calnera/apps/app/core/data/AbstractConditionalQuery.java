package com.calnera.apps.app.core.data;

import com.calnera.apps.app.core.util.DataMassagist;

import java.io.Serializable;
import java.util.Map;

/**
 * The <code>AbstractConditionalQuery</code> class represents a Query dataservice object. It executes 
 * the query selected by getQuery from the map defined in #queries
 */
public abstract class AbstractConditionalQuery extends BaseObjectQuery
{
   /**
    * This map is passed to getQuery as is, even when it is null.
    */
   private Map<String,BaseQueryDataService> queries = null;

   /**
    * Gets the queries.
    * 
    * @return Returns the queries.
    */
   public Map<String, BaseQueryDataService> getQueries()
   {
      return queries;
   }
   /**
    * Sets the queries.
    * 
    * @param queries The queries to set.
    */
   public void setQueries(Map<String, BaseQueryDataService> queries)
   {
      this.queries = queries;
   }
   
   /**
    * get which query is in the map need to be run.
    * @param maps the available queries
    * @return the query to run
    */
   protected abstract BaseQueryDataService getQuery(Map<String,BaseQueryDataService> maps);
   
   /*
    * (non-Javadoc)
    * 
    * @see com.calnera.apps.app.core.data.BaseObjectQuery#execute()
    */
   @Override
   public Serializable execute()
   {
      // getQuery must not return null, because the result is used at once.
      BaseQueryDataService menuAction = getQuery(queries);
      
      // Calls execute directly rather than runWithResult, so the chosen service's processResult is
      // skipped and its stored result is not set. Only its massagist is applied here.
      Serializable results = menuAction.execute();
      DataMassagist<Serializable> filter = menuAction.getMassagist();
      if(filter != null){
         filter.massage(results);
      }
      
      return results;
   }
}
