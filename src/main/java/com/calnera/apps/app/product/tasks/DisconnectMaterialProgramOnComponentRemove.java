package com.calnera.apps.app.product.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateRelationship;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.product.ProductEnhanceConstants;
import com.calnera.apps.app.product.Products;
import com.calnera.apps.app.product.StyleExtConstants;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * This task handles the removal of a component from a product. If the
 * product's Material Program points to the material selected by the removed
 * component, the Material Program relationship of the product and of its
 * versions pointing to the same material is disconnected.
 */
public class DisconnectMaterialProgramOnComponentRemove implements Task<Integer> {

	@Override
	public Integer execute() {
		// Packs and sets carry no material program, so there is nothing to disconnect.
		if (StyleExtConstants.TYPE_PRODUCT_PACK.equals(this.productType)) {
			return 0;
		}
		if (StyleExtConstants.TYPE_PRODUCT_SET.equals(this.productType)) {
			return 0;
		}
		Products revisionBlock = new Products(this.productId);

		// retrieve the material program relationship of the product
		// and the relationship it points to.
		String materialProgramIdKey = new ExpressionBuilder().from(
				ProductEnhanceConstants.REL_PRODUCT_MATERIAL_PROGRAM).id()
				.toString();
		String materialProgramRelIdKey = new ExpressionBuilder().from(
				ProductEnhanceConstants.REL_PRODUCT_MATERIAL_PROGRAM).torel()
				.id().toString();
		List<String> select = new ArrayList<String>();
		select.add(materialProgramIdKey);
		select.add(materialProgramRelIdKey);
		// Both ids are read in one call. The same select list is reused for the versions below, so
		// their maps use the same keys.
		Map<?, ?> info = revisionBlock.getData(select);
		String programId = (String) info.get(materialProgramIdKey);
		String programRelId = (String) info.get(materialProgramRelIdKey);
		// Without both the program relationship and its target relationship there is no material
		// to compare, so nothing changes.
		if (programId == null || programId.length() == 0) {
			return 0;
		}
		if (programRelId == null || programRelId.length() == 0) {
			return 0;
		}

		SurrogateRelationship programRel = new SurrogateRelationship(
				programRelId);
		String materialId = programRel.getTo().getObjectId();
		SurrogateObject component = new SurrogateObject(this.componentId);
		ExpressionBuilder builder = new ExpressionBuilder().from(
				ProductEnhanceConstants.REL_SELECTED_MATERIAL).to();
		String removedComponentMaterialId = component.getData(builder.id()
				.toString());
		// A program is removed only when its material equals the one selected by the removed
		// component. A component with no selected material matches nothing, because equals(null)
		// is false.
		if (materialId != null && materialId.equals(removedComponentMaterialId)) {
			// disconnect the material program from the product
			List<String> disconnect = new ArrayList<String>();
			disconnect.add(programId);

			// disconnect the material program from the other versions
			// that point to the same material.
			List<Map<?,?>> versions =
					(List) revisionBlock.getVerionProducts(
							select.toArray( new String[select.size()] ) );
			// When there are no versions, only the product's own program is disconnected.
			if (versions != null){
				int versions_size = versions.size();
				for (int i =0; i < versions_size; i++ ){
					Map<?,?> infoOfRevision = (Map<?,?>) versions.get(i);
					String programId1 = (String) infoOfRevision.get(materialProgramIdKey);
					String programRelId1 = (String) infoOfRevision.get(materialProgramRelIdKey);
					// A version without a program, or without its target, is skipped rather than
					// ending the loop.
					if ( programId1 == null || programId1.length() == 0 )
						continue;
					if ( programRelId1 == null || programRelId1.length() == 0 )
						continue;
					String materialId1 = new SurrogateRelationship(programRelId1).getTo().getObjectId();
					if (materialId1 != null && materialId1.equals(removedComponentMaterialId)) {
						disconnect.add(programId1);
					}
				}
				
			}
			
			
			// All matching relationships are removed in one call. The list always holds at least
			// the product's own program.
			SurrogateRelationship.disconnect(disconnect
					.toArray(new String[disconnect.size()]));
		}
		return 0;
	}

	public DisconnectMaterialProgramOnComponentRemove(String productId,
			String productType, String componentId) {
		this.productId = productId;
		this.productType = productType;
		this.componentId = componentId;
	}

	private String productId = null;
	private String productType = null;
	private String componentId = null;
}
