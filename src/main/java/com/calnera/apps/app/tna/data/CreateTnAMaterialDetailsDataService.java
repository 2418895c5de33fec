/*
 * Creates one material detail object per metadata entry, connects each to its template, its
 * material and its component parents, and wraps each with its metadata. The caller sets the
 * metadata list, calls execute, then reads getMaterialDetails and getDependencyMaterial. When the
 * list is null or empty, execute does nothing, so both results keep their previous values, which
 * start as null.
 */
package com.calnera.apps.app.tna.data;

import com.calnera.apps.app.common.util.ConnectionHelper;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.data.BaseUpdateDataService;
import com.calnera.apps.app.tna.TnAMaterialDetail;
import com.calnera.apps.app.tna.util.TnADetailWrapper;
import com.calnera.apps.app.tna.util.TnAMaterialDetailMetaData;
import com.calnera.apps.framework.ui.UIUtil;

import java.util.ArrayList;
import java.util.List;

public class CreateTnAMaterialDetailsDataService extends BaseUpdateDataService {

	private List<TnAMaterialDetailMetaData> metaData;

	/**
	 * Built in the same order as metaData, so the entry at index i pairs the created object with
	 * the metadata it came from.
	 */
	private List<TnADetailWrapper<TnAMaterialDetail, TnAMaterialDetailMetaData>> materialDetails;

	/**
	 * If several entries are flagged as dependency materials, the last one processed is kept.
	 */
	private TnAMaterialDetail dependencyMaterial;

	/**
	 * @return the metaData
	 */
	public List<TnAMaterialDetailMetaData> getMetaData() {
		return metaData;
	}

	/**
	 * @param metaData
	 *            the metaData to set
	 */
	public void setMetaData(List<TnAMaterialDetailMetaData> metaData) {
		this.metaData = metaData;
	}

	/**
	 * @return the materialDetails
	 */
	public List<TnADetailWrapper<TnAMaterialDetail, TnAMaterialDetailMetaData>> getMaterialDetails() {
		return materialDetails;
	}

	public TnAMaterialDetail getDependencyMaterial() {
		return dependencyMaterial;
	}

	@Override
	public void execute() {
		if (metaData != null && metaData.size() > 0) {
			materialDetails = new ArrayList<TnADetailWrapper<TnAMaterialDetail, TnAMaterialDetailMetaData>>();

			for (TnAMaterialDetailMetaData data : metaData) {
				TnAMaterialDetail material = new TnAMaterialDetail();
				// The instance is created before connecting because connectMaterialDetail uses
				// this object's id as the source of the component connections.
				material.createInstance(data.getAttributeMap());

				connectMaterialDetail(material, data);
				
				if(data.isDependencyMaterial()){
					dependencyMaterial = material;
				}

				materialDetails.add(new TnADetailWrapper<TnAMaterialDetail, TnAMaterialDetailMetaData>(material, data));
			}
		}
	}

	protected void connectMaterialDetail(TnAMaterialDetail tnaMtrl, TnAMaterialDetailMetaData data) {
		try {
			tnaMtrl.connectSelectedTnATemplate(new SurrogateObject(data.getTemplateId()));

			tnaMtrl.connectTnAMaterial(new SurrogateObject(data.getMaterialId()));

			// Null or empty component ids are skipped rather than connected, so blank slots in the
			// id array are harmless.
			for (String sParentBusId : data.getComponentIds()) {
				if (!UIUtil.isNullOrEmpty(sParentBusId)) {
					ConnectionHelper.connect(RunningState.getContext(), tnaMtrl.getObjectId(), sParentBusId,
							"relationship_TnAComponent", true, false, false, true);
				}
			}
		} catch (Exception e) {
			// Any failure in the template, material or component connections surfaces as the core
			// FrameworkException.
			throw new FrameworkException(e);
		}
	}
}
