package com.calnera.apps.app.core.data.complex;

import com.calnera.apps.app.core.FrameworkException;
import com.calnera.apps.app.core.util.MapComparator;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * A composite list of result maps.
 *
 */
public class CompositeResultList extends AbstractList<Map<String, ?>> implements Serializable {
	/**
	 * The list view is the index list of the last table: size() counts its entries and get(i)
	 * walks that entry's parent chain back to the first table, merging columns.
	 */
	private static final long serialVersionUID = 20090227L;

	/**
	 * Index representing the current row, and the parent row.
	 *
	 */
	private class Index implements Serializable {
 		private static final long serialVersionUID = 20090227L;
		/**
		 * parent is a position in the previous ordinal's index list, not a row number, and -1
		 * marks a root. current is a row of this ordinal's table, and -1 marks a filler with no
		 * row.
		 */
		private int parent = -1;
		private int current = -1;
		
		public boolean isRoot() {
			return (parent < 0);
		}
		
		public boolean isEmpty() {
			return (current < 0);
		}
		
		public int getParent() {
			return parent;
		}
		
		public void setParent(int parent) {
			this.parent = parent;
		}
		
		public int getCurrent() {
			return current;
		}
		
		public void setCurrent(int current) {
			this.current = current;
		}
	}
	
		
	/**
	 * Table storing a set of result maps used internally by the <code>CompositeResultList</code>
	 *
	 */
	private class Table extends AbstractList<Map<String, ?>> implements Serializable {
 		private static final long serialVersionUID = 20090227L;
 		/**
 		 * Index.current refers to positions in rows, so rows are appended to and never removed or
 		 * reordered.
 		 */
 		private List<Map<String, ?>> rows;
 		private String name;
 		private int ordinal;
 		private Set<String> columns;
		
		Table(String name, int ordinal) {
			this.name = name;
			this.ordinal = ordinal;
			this.columns = new HashSet<String>();
			this.rows = new ArrayList<Map<String, ?>>(); 
		} 
		
		public int getOrdinal() {
			return ordinal;
		}
		
		public Set<String> getColumns() {
			return columns;
		}
		
		public String getName() {
			return name;
		}
		
		/**
		 * Add a data map to the table
		 */
		@Override
		public boolean add(Map<String, ?> map) {
			// Each row added this way gets a root index with no parent; join's addAll reaches
			// here.
			if (rows.add(map)) {
				Index idx = new Index();
				idx.setCurrent(rows.size()-1);
				addIndex(ordinal, idx);
				Set<String> keys = map.keySet();
				columns.addAll(keys);
				return true;
			} else {
				return false;
			}
		}
		
		/**
		 * Convenience method with first parameter (<code>map</code>)
		 * rather than a <code>List</code> parameter.
		 *
		 * Use the <code>join</code> method with <code>List<Map<String, Object>></code> parameter.
		 * 
		 * @param map - map to be added to join 
		 * @param dependency - if this join is dependent, who its depedent on
		 * @param dependentJoinColumn - column in the dependent map with the id of its parent
		 * @param joinColumn - the name of the column in map 'map' which merges with "dependentJoinColumn" and rows of this collection
		 */
		public void add(Map<String, ?> map, String dependency, String dependentJoinColumn, String joinColumn) {
			ArrayList<Map<String, ?>> list = new ArrayList<Map<String, ?>>(1); 
			list.add(map);
			add(list, dependency, dependentJoinColumn, joinColumn);
		}
		
		/**
		 * Add a list of data maps to the result table.  This is a way of creating dependent or independent joins.
		 * 
		 * @param list - list of maps which is a result set representing a table to be joined to the data merger
		 * @param dependency - if this join is dependent, who its depedent on
		 * @param dependentJoinColumn - column in the dependent map with the id of its parent
		 * @param joinColumn - the name of the column in map 'map' which merges with "dependentJoinColumn"
		 */
		public void add(List<Map<String, ?>> list, String dependency, String dependentJoinColumn, String joinColumn) {
			add(list, dependency, new String[] {dependentJoinColumn}, new String[] {joinColumn});
		}

		/**
		 * Add a list of data maps to the result table.  This is a way of creating dependent or independent joins.
		 * 
		 * @param list - list of maps which is a result set representing a table to be joined to the data merger
		 * @param dependency - if this join is dependent, who its depedent on
		 * @param dependentJoinColumns - columns in the dependent map with the join keys of its parent
		 * @param joinColumns - the name of the columns in map 'map' which merges with "dependentJoinColumns"
		 */
		public void add(List<Map<String, ?>> list, String dependency, String[] dependentJoinColumns, String[] joinColumns) {
			// sort the list to make sure the matched values stay together (speeds up the merge)
			Collections.sort(list, new MapComparator(true, joinColumns));

			// The dependency must have been joined earlier. The sort above reorders the caller's
			// list in place.
			Table depTable = CompositeResultList.this.getTable(dependency);
			
			if (depTable == null) {
				throw new FrameworkException("Cannot find dependent table " + dependency); //$NON-NLS-1$
			}
			
			int depOrdinal = depTable.getOrdinal();
			List<Index> parentIndices = indices.get(depOrdinal);
			// Ordinal distance to the dependency. Example: dependency at ordinal 0, this table at
			// 2 gives idiff 2, so one filler index is added at ordinal 1 for each matched parent,
			// keeping each chain one step per ordinal.
			int idiff = this.ordinal - depOrdinal;
			boolean interpolate = (idiff > 1);
			int apply = 0;
			// The list rows are appended after the existing rows, so list row i is table row
			// offset+i.
			int offset = rows.size();
			int size = list.size();
			int parentIdx = 0;
			Map<String, ?> depRow, row;
			int joinSize = joinColumns.length;
			int i, j, k;

			// Rows with no matching parent are still stored but get no index, so they never appear
			// in the list.
			rows.addAll(list);
			for (Index depIdx : parentIndices) {
				int matchIdx;
				int start;
				Index idx;

				if (depIdx.isEmpty()) {
					parentIdx++;
					continue;
				}
				depRow = depTable.get(depIdx.getCurrent());
				
				//The dependent keys
				Object[] depKeys = new Object[joinSize];
				for (k=0; k< joinSize; k++) {
					depKeys[k] = depRow.get(dependentJoinColumns[k]);
				}
				
				List<Object> matchKey = null;
				idx = null;

				//The table keys
				int currParent = parentIdx;
				Object[] key = new Object[joinSize];
				
				//Looking for the row that matches the dependent keys
				for (i = 0; i < size; i++) {
					row = list.get(i);
					
					for (k=0; k< joinSize; k++) {
						key[k] = row.get(joinColumns[k]);
					}
					if (Arrays.equals(depKeys, key)) {
						break;
					} 
				}
				// without a match this equals size and no rows are joined
				matchIdx = i;
				//We found an entry in current table that match the join with the dependent
				//but could have more than one entry
				for (i = matchIdx; i < size; i++) {
					row = list.get(i);
					
					// only get new key if we haven't already matched
					//It will fail the first time
					if (matchIdx != i) {
						for (k=0; k< joinSize; k++) {
							key[k] = row.get(joinColumns[k]);
						}
						
						if (!Arrays.equals(depKeys, key)) {
							break;
						}
					}
					
					// Fillers are created once per parent, before its first match, and all matches
					// for that parent share them. A parent with no match gets none.
					if (interpolate && (idx == null)) {
						for (k = 1; k < idiff; k++) {
							idx = new Index();
							idx.setParent(currParent);
							currParent = addIndex(depOrdinal+k, idx);
						}
					}
					
					idx = new Index();
					idx.setCurrent(offset+i);
					idx.setParent(currParent);
					addIndex(this.ordinal, idx);
					
					Set<String> keys = row.keySet();
					columns.addAll(keys);
				}
				parentIdx++;
			}		
		}
		public Map get(int index) {
			return rows.get(index);
		}
		public int size() {
			return rows.size();
		}
	}
	
	/**
	 * Tables by name, tables by ordinal (order of first join), and one index list per ordinal.
	 */
	private Map<String, Table> tableMap;
	private List<Table> tables;
	private List<List<Index>> indices;
	/**
	 * Lazily created ResultMap per list position; it is dropped when an insert shifts positions.
	 */
	private ResultMap[] cachedRows;
	//Flag to detect users making direct changes to list
	private boolean isResultModified = false;
	
	public CompositeResultList() {
		indices = new ArrayList<List<Index>>();
		tables = new ArrayList<Table>();
		tableMap = new HashMap<String, Table>(); 
	}
	
	private Table addTable(String name) {
		// The ordinal is the table's position in join order, so a dependency always has a lower
		// ordinal.
		Table table = new Table(name, tables.size());
		tableMap.put(name, table);
		tables.add(table);
		indices.add(new ArrayList<Index>());
		
		return table;
	}
	
	private Table getTable(String name) {
		return tableMap.get(name);
	}

	/**
	 * Add a list of data maps to the result table as an independent join.
	 * 
	 * @param name - name of the result set making up the composite entity
	 * @param list - list of maps to be added to the table
	 */
	public void join(String name, List<Map<String, ?>> list) {
		//If users are adding to list after doing the joins
		if(isResultModified) {
			// isResultModified is set by build and by direct add or remove, so all joins must come
			// before either.
			throw new FrameworkException("Cannot perform join after rows have been directly added to CompositeResultList"); //$NON-NLS-1$
		}
		Table table = getTable(name);
		
		if (table == null) {
			table = addTable(name);
		}
		// An independent join: each row gets a root index with no parent.
		table.addAll(list);
	}

	/**
	 * Add a list of data maps to the result table.  This is a way of creating dependent or independent joins.
	 * 
	 * @param name - name of the result set making up the composite entity
	 * @param list - list of maps which is a result set representing a table to be joined to the data merger
	 * @param joinColumn - the name of the column in map 'map' which merges with "dependentJoinColumn"
	 * @param dependency - if this join is dependent, who its depedent on
	 * @param dependentJoinColumn - column in the dependent map with the id of its parent
	 */
	public void join(String name, List<Map<String, ?>> list, String joinColumn, String dependency, String dependentJoinColumn) {
		//If users are adding to list after doing the joins
		if(isResultModified) {
			throw new FrameworkException("Cannot perform join after rows have been directly added to CompositeResultList"); //$NON-NLS-1$
		}
		Table table = getTable(name);
		if (table == null) {
			table = addTable(name);
		}
		table.add(list, dependency, dependentJoinColumn, joinColumn);
	}

	/**
	 * Add a list of data maps to the result table. This is a way of creating
	 * dependent or independent joins.
	 * 
	 * @param name -
	 *            name of the result set making up the composite entity
	 * @param list -
	 *            list of maps which is a result set representing a table to be
	 *            joined to the data merger
	 * @param joinColumns -
	 *            the name of the column in map 'map' which merges with
	 *            "dependentJoinColumn"
	 * @param dependency -
	 *            if this join is dependent, who its depedent on
	 * @param dependentJoinColumns -
	 *            column in the dependent map with the id of its parent
	 */
	public void join(String name, List<Map<String, ?>> list, String[] joinColumns,
			String dependency, String[] dependentJoinColumns) {

		if (isResultModified) {
			throw new FrameworkException("Cannot perform join after rows have been directly added to CompositeResultList"); //$NON-NLS-1$
		}
		Table table = getTable(name);
		if (table == null) {
			table = addTable(name);
		}
		table.add(list, dependency, dependentJoinColumns, joinColumns);
	}

	/**
	 * Build up all the linkage data needed to merge all the add tables.
	 * 
	 */
	public void build() {
		// For every index at ordinal i with no child at i+1, a chain of filler indices is added
		// down to the last ordinal, so the parent row still shows up with empty deeper columns.
		// Example with 3 tables: index 4 at ordinal 0 with no child gets a filler at ordinal 1
		// with parent 4, and a filler at ordinal 2 whose parent is the first filler's position.
		int size = indices.size();
		if(size > 1) {
			for (int i=0; i < size-1; i++) {
				List<Index> list = indices.get(i);
				List<Index> next = indices.get(i+1);
				int nsize1 = list.size();
				int nsize2 = next.size();
				for (int j=0; j < nsize1; j++) {
					int k;
					
					for (k=0; k < nsize2; k++) {
						if (next.get(k).parent == j) {
							break;
						}
					}
					if (k >= nsize2) {
						int parentIdx = j;
						for (int m=i+1; m < size; m++) {
							Index idx = new Index();
							idx.setParent(parentIdx);
							parentIdx = addIndex(m, idx);
						}
					}
				}
	
			}
		}

		isResultModified = true;
	}
	
	public Set<String> getColumns() {
		HashSet<String> set = new HashSet<String>();
		for (Table table: tables) {
			set.addAll(table.getColumns());
		}
		return set;
	}
	
	/**
	 * Returns the new index's position, which the next ordinal uses as its parent.
	 */
	private int addIndex(int ordinal, Index index) {
		List<Index> list = indices.get(ordinal);
		list.add(index);
		return list.size()-1;
	}
	

	@Override
	public void add(int index, Map<String, ?> m) {
		// Rows taken from this list cannot be added back. A new row goes into the last table as a
		// root index, so it carries only its own columns.
		if (m instanceof ResultMap) {
			throw new IllegalArgumentException();
		}
		int size = indices.size();
		Table table = tables.get(size-1);
		int rowCount = table.size();
		Index idx;
					
		table.rows.add(m);
		idx = new Index();
		idx.setCurrent(rowCount);
		indices.get(size-1).add(index, idx);
		// The insert shifts later positions, so cached rows would be wrong.
		cachedRows = null;

		isResultModified = true;
		
	}
		
	@Override
	public boolean add(Map<String, ?> m) {
		if (m instanceof ResultMap) {
			throw new IllegalArgumentException();
		}		
		int size = indices.size();
		Table table = tables.get(size-1);
		int rowCount = table.size();
		Index idx;
		table.rows.add(m);
		idx = new Index();
		idx.setCurrent(rowCount);
		indices.get(size-1).add(idx);
		// appending does not shift the cached rows, so they are kept
		
		isResultModified = true;
		
		return true;
	}
		
	@Override
	public Map<String, ?> set(int index, Map<String, ?> m) {
		// AbstractList.set throws UnsupportedOperationException, so only a ResultMap can be set.
		if (!(m instanceof ResultMap)) {
			return super.set(index, m);
		}
		
		ResultMap ret;
		ResultMap resultMap = (ResultMap) m;
		ret = internalGet(index);
		// The position takes over the given map's leaf index, so two positions can share one set
		// of rows.
		indices.get(indices.size()-1).set(index, resultMap.leafIdx);
		cachedRows[index] = resultMap;

		return ret;
	}

	@Override
	public void clear() {
		tables.clear();
		tableMap.clear();
		indices.clear();
		cachedRows = null;
	}
	
	@Override
	public Map<String, ?> remove(int index) {		
		Map<String, ?> ret = get(index);

		// Only the index is removed; the table row stays, so other indices still point to valid
		// rows.
		indices.get(indices.size()-1).remove(index);
		cachedRows = null;
		
		isResultModified = true;
		
		return ret;
	}
	
	@Override
	public Map<String, ?> get(int row) {
		return internalGet(row);
	}

	private ResultMap internalGet(int row) {
		if (cachedRows == null) {
			// The cache starts at the current size and grows only to row+1 when later appended
			// rows are read.
			cachedRows = new ResultMap[size()];
		} else if (cachedRows.length <= row) {
			//Make the array big enough to accomodate the requested row
			//Expand the array, but only by the amount needed
			ResultMap temp[] = new ResultMap[row+1];
			System.arraycopy(cachedRows, 0, temp, 0, cachedRows.length);
			cachedRows = temp;
		}
		
		ResultMap resultMap = cachedRows[row];
		if (resultMap == null) {
			resultMap = new ResultMap(indices.get(indices.size() - 1).get(row));
			cachedRows[row] = resultMap;
		}
		return resultMap;
	}
	
	@Override
	public int size() {
		// With no table joined, indices is empty and so is the list.
		if (indices.isEmpty()) return 0;
		return indices.get(indices.size()-1).size();
	}
	
	/**
	 * Map wrapping the result set into a map transparently merged from all the tables.
	 *
	 */
	private class ResultMap extends AbstractMap<String, Serializable> implements Serializable {
 		private static final long serialVersionUID = 20090227L;
		private Index leafIdx = null;
		private Map<String, Entry<String,Serializable>> entries = null;
		private Map<String,Index> indexMap = null;
		
		private ResultMap(Index idx) {
			this.leafIdx = idx;
		}

		/**
		 * Built once, walking from the leaf up through the parents. Later puts overwrite earlier
		 * ones, so a column present in several tables takes the value from the lowest ordinal.
		 */
		private Map<String, Entry<String,Serializable>> getColumnMappings() {
			if(entries != null) return entries;
			
			entries = new HashMap<String, Entry<String,Serializable>>();
			indexMap = new HashMap<String,Index>();
			Index idx = leafIdx;
			int ordinal = indices.size();
			do {
				Table table = tables.get(--ordinal);
				if (!idx.isEmpty()) {
					Set<String> columns = table.get(idx.getCurrent()).keySet();
					for (String column: columns) {
						entries.put(column, new ResultMapEntry(ordinal, idx, column));
					}
				}
				// Filler indices are recorded too, so put can give a filler a row.
				indexMap.put(table.getName(), idx);

				// The walk stops at a root, at ordinal 0, or when the parent position is beyond
				// the previous index list.
				if(idx.isRoot() || ordinal <= 0 || (indices.get(ordinal-1).size() <= idx.getParent()) ||  
						(idx = indices.get(ordinal-1).get(idx.getParent())) == null ) {
					break;
				}
			} while(true);
			
			return entries;
		}
			
		@Override
		public Set<java.util.Map.Entry<String, Serializable>> entrySet() {
			// A snapshot set, but its ResultMapEntry values read the tables live.
			return Collections.unmodifiableSet(new HashSet<Entry<String,Serializable>>
				(this.getColumnMappings().values()));
		}
		
		@Override
		public Serializable put(String key, Serializable value) {
			Entry<String, Serializable> entry = this.getColumnMappings().get(key);
			if (entry != null) {
				Serializable prevValue = entry.getValue();
				// Writes through to the table row, so every list position sharing that row sees
				// the change.
				entry.setValue(value);
				return prevValue;
			} else {
				Table table=null;
				int size = indices.size();
				
				//If the object has never been put get the first table
				//on this row's chain with column name that matches the key
				for (int i=0; i < size; i++) {
					if (tables.get(i).getColumns().contains(key) && indexMap.containsKey(tables.get(i).getName())) {
						table = tables.get(i);
						break;
					}
				}
				
				if (table == null) {
					//If no table found, just add it to the map
					SimpleEntry simpleEntry = new SimpleEntry(key, value);
					// A value not backed by any table is held only in this map.
					entries.put(key, simpleEntry);
					return null;
				} else {
					Index index = indexMap.get(table.getName());
					
					Serializable prevValue = null;
					// A filler has no row, so a new row is appended and the filler now points at
					// it.
					if (index.isEmpty()) {
						//No rows found so add a row to the table
						Map<String, Object> newMap = new HashMap<String, Object>();
						newMap.put(key, value);
						
						table.rows.add(newMap);
						index.setCurrent(table.size() - 1);
						
					} else {
						Map<String, Object> map = table.get(index.getCurrent());
						map.put(key, value);
					}
					entries.put(key, new ResultMapEntry(table.getOrdinal(), index, key));
					
					// The key was not mapped before, so this is always null.
					return prevValue;
				}
			}
		}
		
		@Override
		public Serializable get(Object key) {
			Entry<String, Serializable> entry  = this.getColumnMappings().get(key);
			if(entry != null) {
				return entry.getValue();
			}
			return null;
		}
		
		/**
		 * Entry retrieved when getting value from underlying map.
		 *
		 */
		private class ResultMapEntry implements Entry<String, Serializable>, Serializable {
 			private static final long serialVersionUID = 20090304L;
 			private int level = 0;
			private Index idx = null;
			private String name = null;
			
			private ResultMapEntry(int level, Index idx, String name) {
				this.level = level;
				this.idx = idx;
				this.name = name;
			}
			
			public String getKey() {
				return name;
			}
			
			public Serializable getValue() {
				if (idx.isEmpty()) {
					return null;
				} else {
					// Read from the table on every call, so later writes through any map sharing
					// the row are seen.
					return (Serializable) tables.get(level).get(idx.getCurrent()).get(name);
				}
			}
			
			public Serializable setValue(Serializable value) {
				// Entries are only created for indices that have a row, so current is a valid row
				// here.
				return (Serializable) tables.get(level).get(idx.getCurrent()).put(name, value);
				
			}
		}
		//Serializable key/value entry for values not backed by any table
		private class SimpleEntry<K,V> implements Entry<K,V>, Serializable {
			private static final long serialVersionUID = 20090513L;
			K key;
			V value;
			
			public K getKey() {
				return key;
			}
			public V getValue() {
				return value;
			}
			
			public V setValue(V value) {
				V oldValue = this.value;
				this.value = value;
				return oldValue;
			}
			
			@SuppressWarnings("unchecked")
			public boolean equals(Object o) {
				if (!(o instanceof Entry))
					return false;
				Entry<K,V> e = (Entry<K,V>)o;
				// equals and hashCode follow the Map.Entry contract, so these compare equal to
				// ResultMapEntry values in the entrySet.
				return eq(key, e.getKey()) && eq(value, e.getValue());
			}
			
			public int hashCode() {
				return ((key == null)   ? 0 :   key.hashCode()) ^
						((value == null) ? 0 : value.hashCode());
			}
			
			public String toString() {
				return key + "=" + value; //$NON-NLS-1$
			}
			
			private boolean eq(Object o1, Object o2) {
				return (o1==null ? o2==null : o1.equals(o2));
			}
			
			public SimpleEntry(K key, V value) {
				this.key = key;
				this.value = value;
			}
			
			public SimpleEntry(Entry<K,V> e) {
				this.key = e.getKey();
				this.value = e.getValue();	
			}
		}
	}
	
}
