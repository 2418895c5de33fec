/*
 * Action that creates a production TnA inside a single transaction. It runs the inherited
 * creation, then, when an assortment BMC metadata provider has been set, prepares it and gives its
 * metadata to the assortment BMC data service, which runs through the default executor. Both steps
 * commit together or are aborted together.
 */
package com.calnera.apps.app.tna.prod;

import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.tna.actions.CreateTnAAction;
import com.calnera.apps.app.tna.prod.data.UpdatePTnAAssortmentBMCDataService;
import com.calnera.apps.app.tna.util.AssortmentBMCMetaData;
import com.calnera.apps.app.tna.util.MetaDataProvider;
import com.calnera.apps.domain.util.ContextUtil;
import com.calnera.apps.domain.util.FrameworkException;

import java.util.List;

public class CreatePTnAAction extends CreateTnAAction {
  private MetaDataProvider<List<AssortmentBMCMetaData>> assortmentBMCProvider;

  public MetaDataProvider<List<AssortmentBMCMetaData>> getAssortmentBMCProvider() {
    return assortmentBMCProvider;
  }

  public void setAssortmentBMCProvider(MetaDataProvider<List<AssortmentBMCMetaData>> assortmentBMCProvider) {
    this.assortmentBMCProvider = assortmentBMCProvider;
  }

  @Override
  public Response execute() {
    boolean committed = false;
    try {
      // The transaction is started before the parent execute, so the parent's creation and the BMC
      // update share one commit.
      ContextUtil.startTransaction(RunningState.getContext(), true);
      
      super.execute();

      String     newObjId    = null;
      
      // The provider is optional. Without it, only the parent creation is committed.
      if (assortmentBMCProvider != null) {
        // The provider is prepared before its metadata is read, so the data service receives the
        // prepared list.
        assortmentBMCProvider.prepare();
        
        List<AssortmentBMCMetaData> data = assortmentBMCProvider.getMetaData();
          
        // The data service's BMC service is cast to the production variant. This relies on the
        // configured data service supplying that type.
        UpdatePTnAAssortmentBMCDataService asstBMCDataService = ((UpdatePTnAAssortmentBMCDataService) getDataService().getAsstBMCDataService());
    
        asstBMCDataService.setMetaData(data);
            
        getDefaultExecutor().execute(asstBMCDataService);
      }

      // Commit the whole transaction
      ContextUtil.commitTransaction(RunningState.getContext());
      // The flag is set only after the commit succeeds. Any exception before this point, checked
      // or unchecked, leaves it false, so the finally block aborts the transaction.
      committed = true;
    } catch (FrameworkException e) {
      e.printStackTrace();
      // The domain checked exception is rethrown wrapped in the application's unchecked
      // FrameworkException after its stack trace is printed.
      throw new com.calnera.apps.app.core.FrameworkException(e);
    } finally {
      if (!committed) {
        ContextUtil.abortTransaction(RunningState.getContext());
      }
    }
    
    return new Response();
  }
}
