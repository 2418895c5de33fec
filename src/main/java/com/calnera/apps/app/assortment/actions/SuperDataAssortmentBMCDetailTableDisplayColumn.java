/*
 * Renders a table column's cells inside a super-user operation. renderDisplayElement wraps the row
 * info in the inner SuperData, whose doAction calls back into the subclass's
 * getRenderDisplayElement, and that list comes back through execute. Subclasses implement only
 * getRenderDisplayElement.
 */
package com.calnera.apps.app.assortment.actions;

import com.calnera.apps.app.core.action.ImpersonateRunner;
import com.calnera.apps.app.core.actions.process.AbstractSuperUserOperation;
import com.calnera.apps.app.core.actions.ui.TableColumnRowInfo;
import com.calnera.apps.app.core.actions.ui.TableDisplayColumn;

import java.util.List;

import org.apache.ecs.ConcreteElement;

public abstract class SuperDataAssortmentBMCDetailTableDisplayColumn extends TableDisplayColumn {
	
	protected List<ConcreteElement> renderDisplayElement(TableColumnRowInfo[] tableColumnRowInfo) {
        // execute returns doAction's result as an Object, so it is cast back to the element list.
        return (List<ConcreteElement>) ((ImpersonateRunner) new SuperData(tableColumnRowInfo)).execute();
    }
	
	protected abstract List<ConcreteElement> getRenderDisplayElement(TableColumnRowInfo[] tableColumnRowInfo);
	
	class SuperData extends AbstractSuperUserOperation {
		
		public TableColumnRowInfo[] tableColumnRowInfo = null;
		public SuperData(TableColumnRowInfo[] tableColumnRowInfo) {
			this.tableColumnRowInfo = tableColumnRowInfo;
		}
		
		public Object doAction() {
			// The qualified this reaches the enclosing column instance, so the subclass's
			// implementation runs inside the super-user operation.
			List<ConcreteElement> tempList = SuperDataAssortmentBMCDetailTableDisplayColumn.this.getRenderDisplayElement(this.tableColumnRowInfo);
			return tempList;
		}
	}
	
}
