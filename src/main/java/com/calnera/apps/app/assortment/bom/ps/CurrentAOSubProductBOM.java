/*
 * Models the bill of materials for a current assortment order sub-product. The constructor records
 * the object id and the running user's name, then calls initBOM. The processInitBOM override
 * builds the select expressions that reach the product, the source BOM holder and the parent
 * assortment order. processCreateBOM connects a BOM holder to this object: it reuses a clone of
 * the original assortment's holder, or creates a new one stamped with the current time.
 * isBOMUpdated compares the holder timestamp with this order's own BOM refresh timestamp.
 */
package com.calnera.apps.app.assortment.bom.ps;

import com.calnera.apps.app.assortment.allocation.AAConstants;
import com.calnera.apps.app.assortment.ordering.AOConstants;
import com.calnera.apps.app.assortment.ordering.AOConsts;
import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.RunningState;
import com.calnera.apps.app.core.SurrogateObject;
import com.calnera.apps.app.core.SurrogateObjectFactory;
import com.calnera.apps.app.core.data.ExpressionBuilder;
import com.calnera.apps.app.core.text.MatrixDateFormat;
import com.calnera.apps.app.core.util.LogUtil;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;

public class CurrentAOSubProductBOM extends ReleasedAASubProductBOM {
	public CurrentAOSubProductBOM() {
	}

	public CurrentAOSubProductBOM(String objectId) {
		this.objectId = objectId;
		this.currentUserName = RunningState.getUser().getUserName();
		this.initBOM();
	}

	@Override
	protected void processInitBOM() {
		this.object = new SurrogateObject(this.objectId);

		selectProduct = new ExpressionBuilder().from(
				AAConstants.REL_ASSORTMENT_SUB_PRODUCT_PRODUCT).to().id()
				.toString();
		// Walks from the sub-product back through the order-sub-product relationship to its order,
		// then back through the released-assortment-sub-product relationship to the source
		// object's id.
		selectCaaExpr = new ExpressionBuilder()
				.to(AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT).from()
				.to(AAConstants.REL_RELEASED_ASSORTMENT_SUB_PRODUCT).from()
				.id().toString();
		// Reaches the BOM holder attached to the parent order, which is found by going back
		// through the order-sub-product relationship.
		selectSourceHolder = new ExpressionBuilder()
				.to(AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT).from()
				.from(AAConstants.REL_BOM_HOLDER).to().id().toString();

		selectCorrespondAssrotment = new ExpressionBuilder()
				.to(AAConstants.REL_ASSORTMENT_ORDER_SUB_PRODUCT).from().id()
				.toString();

		// Runs only after every select expression above is assigned; copyBomSource and
		// markupConfigModule are set after it returns.
		super.initBOMBase();

		copyBomSource = "assortment";
		markupConfigModule = "ao";
	}

	@Override
	protected void processCreateBOM() {
		try {
			// Triggers stay off while the holder is cloned, created and connected; the finally
			// block turns them back on on every path, including when an exception is thrown.
			this.turnOffTrigger();
			SurrogateObject orignalHolder = this
					.cloneAssortmentBOMComponent(this.originalAssortmentId);
			// A null clone means the original assortment has no holder to copy, so the else branch
			// builds a new one.
			if ((orignalHolder != null)) {
				SurrogateObject parentAssortment = new SurrogateObject(
						this.originalAssortmentId);
				ExpressionBuilder eb = new ExpressionBuilder();
				String selBa = eb
						.to(AAConstants.REL_ASSORTMENT_SUB_PRODUCT).from()
						.type().toString();
				String cType = parentAssortment.getData(selBa);
				// The holder's refresh timestamp is copied onto this object only when the parent
				// assortment's type differs from this BOM's assortmentType.
				if (!this.assortmentType.equals(cType)) {
					this.object
							.setAttributeValue(
									AOConstants.ATTR_BOM_REFRESH_TIMESTAMP,
									orignalHolder
											.getAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP));
				}
			} else {
				String timeStamp;
				orignalHolder = SurrogateObjectFactory.getInstance().create(
						"type_BOMHolder",
						"policy_BOMHolder", null, null, null, null,
						null);
				// The owner is set only for a non-null, non-empty user name; otherwise the new
				// holder keeps the owner assigned at creation.
				if ((this.currentUserName != null)
						&& (this.currentUserName.length() > 0)) {
					orignalHolder.setOwner(this.currentUserName);
				}
				timeStamp = new MatrixDateFormat().formatCurrentTime();
				orignalHolder.setAttributeValue(AOConsts.ATTR_REFRESH_TIMESTAMP,
						timeStamp);
			}
			// The holder is linked to this object before it is connected to the product and the
			// markup is checked in.
			orignalHolder.connectFrom(AAConstants.REL_BOM_HOLDER, this.object);
			this.connectBOMHOlderToProductAndCheckinMarkup(orignalHolder, true);
		} catch (FrameworkException fe) {
			// FrameworkException passes through unchanged, while any other exception is wrapped in
			// one, so callers catch a single exception type.
			throw fe;
		} catch (Exception ex) {
			throw new FrameworkException(ex);
		} finally {
			this.turnOnTrigger();
		}
	}
	
	@Override
	public boolean isBOMUpdated(){
		try {
			MatrixDateFormat mdf = new MatrixDateFormat(Locale.US);
			if (strHolderTimestamp.length() <= 0) {
				return false ;
			}
			Date timestamp = mdf.parse(strHolderTimestamp);
			if(!(assortmentType).equals(AOConsts.TYPE_CURRENT_ASSORTMENT_ORDER)) {
				return false;
			}

			SurrogateObject assortmentOrderSurrogate = object;
			ExpressionBuilder eb = new ExpressionBuilder();
			eb.attribute(AOConstants.ATTR_BOM_REFRESH_TIMESTAMP);
			String strThisAO = assortmentOrderSurrogate
					.getData(eb.toString());
			if (strThisAO.length() <= 0) {
				return false;
			}
			Date objInternalHolderCreatedDate = mdf.parse(strThisAO);
			if (timestamp.after(objInternalHolderCreatedDate)) {
				return true;
			}
			return false;
		} catch (ParseException e) {
			LogUtil.error(AAConstants.PACKAGE_NAME, e.toString(), e);
		}
		return false;
	}
}
