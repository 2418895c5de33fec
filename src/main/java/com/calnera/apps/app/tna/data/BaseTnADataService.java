package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.core.data.UpdateDataService;
import com.calnera.apps.app.tna.util.AssortmentBMCMetaData;
import com.calnera.apps.app.tna.util.TnABasicProductDetailMetaData;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;
import com.calnera.apps.app.tna.util.TnAMetaData;
import com.calnera.apps.app.tna.util.TnASubProductDetailMetaData;

import java.util.List;

/**
 * Shared state for TnA update services: the metadata for the product, material, sub-product and
 * assortment BMC parts, plus one update data service for each part. The constructor sets none of
 * these, so every field stays null until its setter is called and subclasses must check before
 * use.
 */
public abstract class BaseTnADataService extends BaseUpdateDataService {

	protected TnABasicProductDetailMetaData prodMd;

	protected TnAMetaData tnaMd;

	/**
	 * List setters keep the caller's own list, so later changes made to that list are also seen
	 * here.
	 */
	protected List<TnAMaterialDetailMetaData> mtrlMd;

	protected List<TnASubProductDetailMetaData> subProdMd;

	protected List<AssortmentBMCMetaData> bmcMd;

	/**
	 * Each part has its own service slot, and each is set independently of the others.
	 */
	protected UpdateDataService prodDataService;

	protected UpdateDataService mtrlDataService;

	protected UpdateDataService subProdDataService;

	protected UpdateDataService asstBMCDataService;

	public BaseTnADataService() {
		super();
	}

	/**
	 * @return the prodMd
	 */
	public TnABasicProductDetailMetaData getProdMd() {
		return prodMd;
	}

	/**
	 * @param prodMd the prodMd to set
	 */
	public void setProdMd(TnABasicProductDetailMetaData prodMd) {
		this.prodMd = prodMd;
	}

	/**
	 * @return the mtrlMd
	 */
	public List<TnAMaterialDetailMetaData> getMtrlMd() {
		return mtrlMd;
	}

	/**
	 * @param mtrlMd the mtrlMd to set
	 */
	public void setMtrlMd(List<TnAMaterialDetailMetaData> mtrlMd) {
		this.mtrlMd = mtrlMd;
	}

	/**
	 * @return the prodDataService
	 */
	public UpdateDataService getProdDataService() {
		return prodDataService;
	}

	/**
	 * @param prodDataService the prodDataService to set
	 */
	public void setProdDataService(UpdateDataService prodDataService) {
		this.prodDataService = prodDataService;
	}

	/**
	 * @return the mtrlDataService
	 */
	public UpdateDataService getMtrlDataService() {
		return mtrlDataService;
	}

	/**
	 * @param mtrlDataService the mtrlDataService to set
	 */
	public void setMtrlDataService(UpdateDataService mtrlDataService) {
		this.mtrlDataService = mtrlDataService;
	}

	/**
	 * @return the subProdDataService
	 */
	public UpdateDataService getSubProdDataService() {
		return subProdDataService;
	}

	/**
	 * @param subProdDataService the subProdDataService to set
	 */
	public void setSubProdDataService(UpdateDataService subProdDataService) {
		this.subProdDataService = subProdDataService;
	}

	/**
	 * @return the subProdMd
	 */
	public List<TnASubProductDetailMetaData> getSubProdMd() {
		return subProdMd;
	}

	/**
	 * @param subProdMd the subProdMd to set
	 */
	public void setSubProdMd(List<TnASubProductDetailMetaData> subProdMd) {
		this.subProdMd = subProdMd;
	}

	/**
	 * @return the tnaMd
	 */
	public TnAMetaData getTnaMd() {
		return tnaMd;
	}

	/**
	 * @param tnaMd the tnaMd to set
	 */
	public void setTnaMd(TnAMetaData tnaMd) {
		this.tnaMd = tnaMd;
	}

	/**
	 * @return the bmcMd
	 */
	public List<AssortmentBMCMetaData> getBmcMd() {
		return bmcMd;
	}

	/**
	 * @param bmcMd the bmcMd to set
	 */
	public void setBmcMd(List<AssortmentBMCMetaData> bmcMd) {
		this.bmcMd = bmcMd;
	}

	/**
	 * @return the asstBMCDataService
	 */
	public UpdateDataService getAsstBMCDataService() {
		return asstBMCDataService;
	}

	/**
	 * @param asstBMCDataService the asstBMCDataService to set
	 */
	public void setAsstBMCDataService(UpdateDataService asstBMCDataService) {
		this.asstBMCDataService = asstBMCDataService;
	}

}
