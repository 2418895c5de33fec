/*
 * Produces one display string per row of the table's "objectList", in the same order. Rows whose
 * id contains '~' are header rows and get a blank cell. Every other row takes its quantity from
 * comp_qtybysize, totalled through BOMQtyBySizeUtil, or else from comp_usge, and multiplies it by
 * the pack count. getPackCount reads that pack count once from "paramList" before the loop.
 */
package com.calnera.apps.app.costing.ps.tasks;

import com.calnera.apps.app.common.util.mediator.Task;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.map.ProgramMap;
import com.calnera.apps.domain.util.MapList;

import java.math.BigDecimal;
import java.util.Map;
import java.util.Vector;

/**
 * Class to calculate pack total quantity display column in pack BOM table view.
 *
 * @@jve:decl-index=0:
 */
public class GetBOMPackTotalQuantityDisplay implements Task<Vector>
{
	protected ProgramMap programMap = null;
	private static final String COMP_QTY_BY_SIZE = "comp_qtybysize";
	private static final String COMP_USGE = "comp_usge";

	public GetBOMPackTotalQuantityDisplay(String[] args, ProgramMap map)
	{
		this.programMap = map;
	}

	public Vector<String> execute()
	{
		MapList objectList = (MapList) programMap.get("objectList");
		final int size = objectList.size();
		Vector<String> output = new Vector<String>(size);

		// Read once for the whole column; a blank pack count yields 0, so every row not flagged as
		// header level shows zero.
		int packCount = getPackCount();

		BOMQtyBySizeUtil bomQtyBySizeUtil = new BOMQtyBySizeUtil();

		for (int x = 0; x < size; x++)
		{
			Map objectMap = (Map) objectList.get(x);
			String rowId = (String) objectMap.get("id");

			// Header rows get their ids as holder id + "~" + connection id from the header tasks,
			// so they carry no quantity.
			if (rowId.indexOf('~') > -1)
			{
				output.add("");
				continue;
			}//Add blank for the row as header row
			String qtyToDisplay = "";
			try
			{
				String compQtyBySize = (String) objectMap.get(COMP_QTY_BY_SIZE);
				String productId = (String) objectMap.get("productId");
				// The literal text "null" counts as absent, so such rows fall back to comp_usge.
				boolean sizeBased = (compQtyBySize != null && compQtyBySize.length() != 0 && !"null"
						.equals(compQtyBySize));
				if (sizeBased)
				{
					qtyToDisplay = compQtyBySize;
					if (qtyToDisplay.length() > 0)
					{
						double totalQuantity = 0.0;
						try
						{
							totalQuantity = bomQtyBySizeUtil.calculateQuantity(rowId, compQtyBySize);
						} catch (Exception e)
						{
							throw new FrameworkException(e);
						}

						qtyToDisplay = String.valueOf(totalQuantity);
					}
				} else
				{
					qtyToDisplay = (String) objectMap.get(COMP_USGE);
				}

				boolean isHeaderLevel = Boolean.parseBoolean((String) objectMap.get("IsPackNSetHeaderLevel"));

				// A missing flag parses as false. Example: comp_usge "2.5" with pack count 3 gives
				// "7.5". A size-based total of 4.0 becomes "4.0" and then "12.0". A blank quantity
				// counts as 0, and non-numeric text throws NumberFormatException, which ends the
				// whole column.
				BigDecimal totalQty = ((qtyToDisplay == null || qtyToDisplay.length() == 0) ? BigDecimal.valueOf(0)
						: new BigDecimal(qtyToDisplay)).multiply(BigDecimal.valueOf(isHeaderLevel ? 1 : packCount));

				output.add(totalQty.toPlainString());
			} 
			finally{
				qtyToDisplay=null;
			}
		}
		return output;
	}

	/**
	 * Method to get pack count attribute of the selected pack
	 * 
	 * @return total packs added to the set
	 */
	protected int getPackCount()
	{
		Map input = (Map) programMap.get("paramList");
		String parentOid = (String) input.get("parentOID");
		String objectId = (String) input.get("objectId");
		BOMPagePackProductUtil util = new BOMPagePackProductUtil(parentOid, objectId);

		String packCount = util.getPackCount();
		if (packCount != null && packCount.length() != 0)
		{
			// A value that is not an integer throws NumberFormatException instead of falling back
			// to 0.
			return Integer.parseInt(packCount);
		}
		return 0;	// No pack count found
	}

}
