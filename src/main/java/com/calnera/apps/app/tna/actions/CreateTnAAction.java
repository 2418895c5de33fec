/*
 * Creates time and action data by collecting metadata from up to four optional providers, handing
 * each result to a single data service, and then running that service through an executor. Each
 * provider that is set is prepared before its metadata is read, while unset providers are skipped.
 * The executor can be injected; without one, a new update executor runs the service.
 */
package com.calnera.apps.app.tna.actions;

import com.calnera.apps.app.core.action.BusinessProcessAction;
import com.calnera.apps.app.core.action.Response;
import com.calnera.apps.app.core.data.DataServiceExecutor;
import com.calnera.apps.app.core.data.UpdateExecutor;
import com.calnera.apps.app.tna.data.BaseTnADataService;
import com.calnera.apps.app.tna.util.MetaDataProvider;
import com.calnera.apps.app.tna.util.TnABasicProductDetailMetaData;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;
import com.calnera.apps.app.tna.util.TnAMetaData;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;

import java.util.List;

public class CreateTnAAction implements BusinessProcessAction {
    private BaseTnADataService dataService;
    
    
    private MetaDataProvider<TnAMetaData> tnaMdProvider;
    private MetaDataProvider<TnABasicProductDetailMetaData> prodMdProvider;
    private MetaDataProvider<List<TnAMaterialDetailMetaData>> mtrlMdProvider;
    private MetaDataProvider<List<TnASubProductDetailMetaData>> subProdMdProvider;
    
        
    /**
     * This is optional; when it is null, execute falls back to a new UpdateExecutor.
     */
    private DataServiceExecutor executor = null;

    private DataServiceExecutor getExecutor() {
      return executor;
    }
    
    public void setExecutor(DataServiceExecutor executor) {
      this.executor = executor;
    }
    public BaseTnADataService getDataService() {
        return dataService;
    }

    public void setDataService(BaseTnADataService dataService) {
        this.dataService = dataService;
    }
    
    protected MetaDataProvider<TnABasicProductDetailMetaData> getProdMdProvider() {
        return prodMdProvider;
    }

    public void setProdMdProvider(MetaDataProvider<TnABasicProductDetailMetaData> prodMdProvider) {
        this.prodMdProvider = prodMdProvider;
    }

    protected MetaDataProvider<List<TnAMaterialDetailMetaData>> getMtrlMdProvider() {
        return mtrlMdProvider;
    }

    public void setMtrlMdProvider(MetaDataProvider<List<TnAMaterialDetailMetaData>> mtrlMdProvider) {
        this.mtrlMdProvider = mtrlMdProvider;
    }
    
    public MetaDataProvider<List<TnASubProductDetailMetaData>> getSubProdMdProvider() {
        return subProdMdProvider;
    }

    public void setSubProdMdProvider(MetaDataProvider<List<TnASubProductDetailMetaData>> subProdMdProvider) {
        this.subProdMdProvider = subProdMdProvider;
    }

    public MetaDataProvider<TnAMetaData> getTnaMdProvider() {
        return tnaMdProvider;
    }

    public void setTnaMdProvider(MetaDataProvider<TnAMetaData> tnaMdProvider) {
        this.tnaMdProvider = tnaMdProvider;
    }

    /**
     * The data service must be set before execute, because both the metadata setters and the final
     * run use it without a null check.
     */
    @Override
    public Response execute() {
      TnABasicProductDetailMetaData prodData = null;
      if (prodMdProvider != null) {
        // prepare must run before getMetaData for every provider, since the metadata is read
        // straight after it.
        prodMdProvider.prepare();
        prodData = prodMdProvider.getMetaData();
        dataService.setProdMd(prodData);
      }
      
      List<TnAMaterialDetailMetaData> mdData = null;
      if (mtrlMdProvider != null) {
        mtrlMdProvider.prepare();
        mdData = mtrlMdProvider.getMetaData();
        dataService.setMtrlMd(mdData);
      }
      
      List<TnASubProductDetailMetaData> subProdData = null;
      if (subProdMdProvider != null) {
        subProdMdProvider.prepare();
        subProdData = subProdMdProvider.getMetaData();
        dataService.setSubProdMd(subProdData);
      }
      
      TnAMetaData tnaData = null;
      if (tnaMdProvider != null) {
        tnaMdProvider.prepare();
        tnaData = tnaMdProvider.getMetaData();
        dataService.setTnaMd(tnaData);
      }
      
      // All metadata is pushed into the data service before it runs, so the executor sees the
      // product, material, sub product and TnA parts together.
      DataServiceExecutor executor = getDefaultExecutor();
      executor.execute(dataService);
        
        // The returned response is a new empty one and carries nothing from the executor run.
        return new Response();
    }
    
    protected DataServiceExecutor getDefaultExecutor() {
      DataServiceExecutor executor = getExecutor();
  
      if (executor == null) {
        executor = new UpdateExecutor();
      }
  
      return executor;
    }
}
