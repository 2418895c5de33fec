package com.calnera.apps.app.rfq.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.data.ObjectInfoRetriever;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.app.costing.CostingConstants;
import com.calnera.apps.app.material.MaterialHelper;
import com.calnera.apps.app.rfq.RFQConstants;
import com.calnera.apps.app.util.LogUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import matrix.db.Context;

/**
 * The <code>GetProductPrimaryImageVectorTask</code> class is a Task
 * that retrieve the primary image id from Product.
 */
public class GetProductPrimaryImageVectorTask implements Task<Vector<String>> {
	
	/** Program Map contains the Object list. */
	private ProgramMap programMap = null;

	/** the relationship name entered by user from or to */ 
	private String relName = null;
	
	/** The width value that will be applied to the primary image */
	public static final int VALUE_WIDTH = 20;
	
	/** The height value that will be applied to the primary image */
	public static final int VALUE_HEIGHT = 20;

	/**
	 * Construct a new GetProductPrimaryImageVectorTask with the specified parameters.
	 * @param programMap ProgramMap the object data ProgramMap. The objectlist is contained in there.
	 * @param relName String relationship name
	 */
	public GetProductPrimaryImageVectorTask(ProgramMap programMap, String relName) {
		this.programMap = programMap;
		this.relName = relName;
	}

	@Override
	public Vector<String> execute() {

		// One icon string is added per input row, with an empty string where there is no image, so
		// the result lines up with the object list.
		Vector<String> result = new Vector<String>();
		
		try {
			// Prepare the object list and expressions
			List<Map<String, String>> objectList = (List) programMap.getObjectList();

			// For line items the primary image of the related object is used; the image holder is
			// the fallback.
			String lineItemPrimaryImageIdExpr = new StringBuffer()
					.append(new ExpressionBuilder().from(
							RFQConstants.REL_LINE_ITEM_OBJECT).to().from(
							CostingConstants.REL_PRIMARY_IMAGE).to().id())
					.toString();

			String lineItemImageHolderId = new StringBuffer()
					.append(new ExpressionBuilder().from(
							RFQConstants.REL_LINE_ITEM_OBJECT).to().to(
							CostingConstants.REL_IMAGE_HOLDER).from().id())
					.toString();

			String selectedPrimaryImageId = new ExpressionBuilder().from(
					RFQConstants.REL_SELECTED_MATERIAL).to().from(
					CostingConstants.REL_PRIMARY_IMAGE).to().id().toString();

			String selectedImageHolderId = new ExpressionBuilder().from(
					RFQConstants.REL_SELECTED_MATERIAL).to().to(
					CostingConstants.REL_IMAGE_HOLDER).from().id().toString();

			String selectedType = "type";
			String _selectedType = null;
			String imageIcon = "";

			// A null or empty object list gives an empty vector without any database read.
			if (objectList == null || objectList.size() == 0)
				return result;

			int size = objectList.size();
			String _selectedId = null;

			String[] strIds = new String[size];
			for (int i = 0; i < size; i++) {
				strIds[i] = (String)((Map) objectList.get(i)).get("id");
			}

			// listValues is read by the same index as strIds, so the row order must be kept.
			List<Map<String, String>> listValues = new ObjectInfoRetriever(
					strIds).getData(new String[] {
							lineItemPrimaryImageIdExpr, lineItemImageHolderId,
							selectedType, selectedPrimaryImageId,
							selectedImageHolderId });

			for (int i = 0; i < size; i++) {
				imageIcon = "";
				Map<String, String> map = listValues.get(i);
				_selectedId = "";
				_selectedType = map.get(selectedType);
				// Only line item rows can get an image. Rows of any other type get an empty
				// string.
				if (RFQConstants.TYPE_LINE_ITEM.equals(_selectedType)) {
					_selectedId = map.get(lineItemPrimaryImageIdExpr);
					// Fall back to the image holder when there is no primary image
					if (_selectedId == null || _selectedId.length() == 0) {
						_selectedId = map.get(lineItemImageHolderId);
					}
				}

				if (_selectedId != null && _selectedId.length() > 0) {
					// A failure for one row is logged and that row keeps an empty string, so later
					// rows stay aligned.
					try {
						Context ctx = RunningState.getContext();
						HashMap imageData = null;
						// Cached image data is only used when a request map exists; otherwise null
						// is passed.
						if (programMap.getRequestMap() != null)
							imageData = (HashMap) programMap.getRequestMap()
									.get("ImageData");

						// Icons are rendered at VALUE_WIDTH by VALUE_HEIGHT, 20 by 20.
						imageIcon = MaterialHelper.getImageIconBySize(ctx,
								_selectedId, null, "center", VALUE_WIDTH,
								VALUE_HEIGHT, imageData);
					} catch (Exception e) {
						LogUtil.error(CostingConstants.PACKAGE_NAME, e
								.toString(), e);
					}
				}
				result.add(imageIcon);
			}
		} catch (Exception e) {
			// An outer failure only prints the stack trace and returns the rows built so far,
			// which can be fewer than the object list.
			e.printStackTrace();
		}

		return result;
	}

}
