/*
 * Carries the inputs of a TnA product template update for validation: the TnA id, the chosen
 * product template and the material template rows. Data lookups go through a SurrogateObject built
 * from the TnA id, so setTnaId must run before either getData overload is called.
 */
package com.calnera.apps.app.tna.validation;

import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.validation.Checkee;

import java.util.List;
import java.util.Map;

public class TnAUpdateProductTemplateCheckee implements Checkee {
	private String tnaId;
	private SurrogateObject object;
	private String productTemplate;
	private List<Map<String, String>> materialTemplates;
	public String getTnaId() {
		return tnaId;
	}
	public void setTnaId(String tnaId) {
		this.tnaId = tnaId;
		// Rebuilt on every id change, so lookups always follow the latest id.
		object = new SurrogateObject(tnaId);
	}
	public String getProductTemplate() {
		return productTemplate;
	}
	public void setProductTemplate(String productTemplate) {
		this.productTemplate = productTemplate;
	}
	public List<Map<String, String>> getMaterialTemplates() {
		return materialTemplates;
	}
	public void setMaterialTemplates(List<Map<String, String>> materialTemplates) {
		this.materialTemplates = materialTemplates;
	}
	public Map<String, String> getData(List<String> keyList) {
		return object.getData(keyList);
	}
	public String getData(String key) {
		return object.getData(key);
	}
	@Override
	public String getId() {
		return tnaId;
	}
}
