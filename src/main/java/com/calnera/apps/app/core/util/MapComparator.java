/*
 * Orders maps by a list of column names, each ascending or descending. compare walks the columns
 * in order, and the first difference decides.
 */
package com.calnera.apps.app.core.util;

import java.util.Comparator;
import java.util.Map;

public final class MapComparator implements Comparator<Map> {

	private static final class Order {
		
		public String name = null;
		public boolean asc = true;
		
		public Order(final String name, final boolean asc) {
			this.name = name;
			this.asc = asc;
		}
	}
	
	private Order[] orders = null;
	
	public MapComparator() {}
	
	public MapComparator(final boolean asc, final String... orders) {
		addOrders(asc, orders);
	}
	
	public void addOrders(final boolean asc, final String... orders) {
		
		Order[] o = null;
	
		if (this.orders == null) {
			o = new Order[orders.length];
		} else {
			o = new Order[this.orders.length+orders.length];
			System.arraycopy(this.orders, 0, o, 0, this.orders.length);
		}
		
		this.orders = o;
		
		// Appends the new columns after any existing ones, filling from the end. Example: existing
		// [a] plus addOrders(false, b, c) gives [a, b, c], with b and c descending.
		int j = this.orders.length;
		for (int i=orders.length-1; i>=0; i--) {
			this.orders[--j] = new Order(orders[i], asc);
		}
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public int compare(final Map lhs, final Map rhs) {
		
		// With no columns, every pair compares equal.
		if (this.orders == null) {
			return 0;
		}
		
		int c = 0;
		Object column = null;
		Order[] orders = this.orders; 
		Comparable<Object> cmp = null;

	
		for (Order o : orders) {
			
			cmp = (Comparable<Object>)lhs.get(o.name);
			column = rhs.get(o.name);
			
			// A null value sorts before a non-null one when ascending and after it when
			// descending; when both are null, the next column decides.
			if (cmp == null) {
				if (column != null) {
					return o.asc ? -1 : 1;
				} else {
					continue;
				}
			} else if (column == null) {
				if (cmp != null) {
					return o.asc ? 1 : -1;
				} else {
					continue;
				}
			}

			// Strings compare case-insensitively, so apple sorts before Banana when ascending.
			// Other values use the left value's compareTo, so they must be Comparable.
			if (column instanceof String) {
				c = String.CASE_INSENSITIVE_ORDER.compare(cmp.toString(), column.toString());
			} else {
				c = cmp.compareTo(column);
			}
			
			if (c != 0) {
				return (o.asc ? c : -c);
			}
		}
		
		return 0;
	}

}
