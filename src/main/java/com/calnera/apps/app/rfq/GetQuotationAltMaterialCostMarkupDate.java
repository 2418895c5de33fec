/*
 * Finds the earliest creation date among the initial markup objects related to one or more RFQ
 * material cost relationships. The constructor stores the relationship ids in the context cache
 * under a fixed key. execute runs doAction through an ImpersonatedExecutor, and doAction reads the
 * ids back from that cache, so the constructor must run on the same context before execute. The
 * result is the formatted date, or null when no relationship has a markup object.
 */
package com.calnera.apps.app.rfq;

import com.calnera.apps.app.core.ImpersonatedExecutor;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.domain.util.CacheUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.Date;
import java.util.List;
import java.util.Map;

import matrix.db.Context;

public class GetQuotationAltMaterialCostMarkupDate
{
   public GetQuotationAltMaterialCostMarkupDate(Context context, String... rfqMaterialCostRelId)
   throws FrameworkException
   {
      // The varargs arrive as a String[], which is the type doAction casts the cached value back
      // to.
      CacheUtil.setCacheObject(context, "GetQuotationAltMaterialCostMarkupDate_materialCostRelId", rfqMaterialCostRelId);
   }
   
   
   
   private static final class InnerTask implements Runnable 
   {
      
      /**
       * Set by run inside the executor and read by execute after ex.execute returns; it stays null
       * when no markup object was found.
       */
      private String result = null;
      
      
      
      public void run()
      {
         // doAction is static and takes its input only from the cache, because run has no
         // parameters.
         result = GetQuotationAltMaterialCostMarkupDate.doAction();
      }
      
      
      
      public String getResult() 
      {
         return result;
      }
      
   }
   
   
   
   public String execute() 
   {
      ImpersonatedExecutor ex = new ImpersonatedExecutor();
      
      InnerTask task = new InnerTask();
      
      ex.execute(task);
      
      return task.getResult(); //run main logic through the impersonated executor, then return result
   }
   
   
   
   private static String doAction()
   {
      String mainRetval = null;
      
      String typePattern = RFQConstants.TYPE_QUOTATION_ALT_MATERIAL_COST_INITIAL_MARKUP; 
      String relPattern = RFQConstants.REL_QUOTATION_ALT_MATERIAL_COST_MARKUP;
      
      Date nowDate = new Date();
      // Since the search starts at the current time, a markup created later than now never
      // replaces it, so a found result is never later than the moment of the call.
      Date earliestDate = nowDate;
      MatrixDateFormat df = new MatrixDateFormat();
      
      String[] selStrings = {"id", "originated"};
      
      boolean found = false;
      
      try
      {
         String[] relIds = (String[])CacheUtil.getCacheObject(RunningState.getContext(), "GetQuotationAltMaterialCostMarkupDate_materialCostRelId");
         
         for (String relId : relIds)
         {
            SurrogateRelationship rel = new SurrogateRelationship(relId);
            
            List relatedObjList = rel.getRelatedObjects(
                  relPattern,
                  typePattern, 
                  true, 
                  null, //to_rel_selectables
                  selStrings //bus_selectables
                  );
            
            // Only the first related object of each relationship is looked at.
            if (relatedObjList.size() > 0)
            {
               found = true;
               
               Map objInfoMap = (Map)relatedObjList.get(0);
               String markupCreateDate = (String)objInfoMap.get("originated");
               
               Date createDate = df.parse(markupCreateDate);
               
               // For example, with creation dates on the 10th and the 3rd of a past month, the 3rd
               // replaces the 10th and is kept.
               if (createDate.compareTo(earliestDate) < 0)
               {
                  earliestDate = createDate;
               }
            }
         }
      }
      catch (Exception ex)
      {
         // Any failure, including a date string that cannot be parsed, ends the whole search
         // rather than skipping one relationship.
         throw new com.calnera.apps.app.core.FrameworkException(ex);
      }
      
      // found separates "no markup at all", which gives null, from a result equal to the start
      // value, which would otherwise pass as the current time.
      if (found)
      {
         mainRetval = df.format(earliestDate);
      }
      else
      {
         mainRetval = null;
      }
      
      return mainRetval;
   }
}
