/*
 * Renders the sourcing plan's brand name as visible text together with a hidden input named brand
 * that carries the same name, so the value is posted with the form. Editable mode reuses the
 * read-only output.
 */
package com.calnera.apps.app.plan.actions;

import com.calnera.apps.app.core.actions.ui.FormField;
import com.calnera.apps.app.core.html.TextElement;
import com.calnera.apps.app.plan.SourcingPlanMaster;

import java.util.Map;

import org.apache.ecs.ConcreteElement;

public class GetBrandFieldValue extends FormField{
	protected ConcreteElement renderEditableElement(String objectId, String relId){
		return renderReadOnlyElement(objectId, relId);
	}
	
	protected ConcreteElement renderReadOnlyElement(String objectId, String relId){
		String html = "";
		SourcingPlanMaster spm = new SourcingPlanMaster(objectId);
		Map planBrand = spm.getPlanBrand();	
		// A plan without a brand yields a text element with empty content.
		if(planBrand != null){
			// The name is escaped once and used both as the attribute value and as the visible
			// text; for example a"b<c becomes a&quot;b&lt;c in both places.
			String brandName = escapeHtml((String)planBrand.get("name"));
			html = new StringBuilder().append("<input type=\"hidden\" name=\"brand\" id=\"brand\" value=\"").append(brandName).append("\">").append(brandName).toString();
		}
		
		return new TextElement(html);
	}

	// Escapes characters with special meaning in HTML text and attribute values
	private static String escapeHtml(String text){
		// A null input passes through as null rather than being escaped.
		if(text == null){
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length());
		for(int i = 0; i < text.length(); i++){
			char c = text.charAt(i);
			switch(c){
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}
}
