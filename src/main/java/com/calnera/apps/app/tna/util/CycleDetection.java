package com.calnera.apps.app.tna.util;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * This class is to do cycle detection. It is supposed to be used to detect cycle in
 * dependency.
 */
public class CycleDetection {
	/**
	 * Each key points to at most one next vertex. A null or empty value ends the path.
	 */
	private Map<String, String> vertexs;
	private Set<String> vistied;

	public Map<String, String> getVertexs() {
		return vertexs;
	}

	public void setVertexs(Map<String, String> vertexs) {
		this.vertexs = vertexs;
	}

	public CycleDetection(final Map<String, String> vertexs) {
		this.vertexs = vertexs;
		this.vistied = new HashSet<String>();
	}

	/**
	 * This method implements Floyd's cycle detection algorithm.
	 *
	 * @param startId
	 *            id of vertex, which the iteration will be started with.
	 *
	 * @return boolean true if there is a cycle. false if there is no.
	 */
	public boolean hasCycle(final String startId) {
		// Slow moves one step and fast two. The result is false as soon as either reaches an end.
		// Example: a->b, b->a from a: slow b, fast a; then slow a, fast a, so a cycle is found.
		String slow = startId;
		String fast = startId;
		while ((slow = this.vertexs.get(slow)) != null && slow.length() > 0) {
			if ((fast = this.vertexs.get(fast)) != null && fast.length() > 0) {
				if ((fast = this.vertexs.get(fast)) != null && fast.length() > 0) {
					if (slow.equals(fast)) {
						return true;
					} else {
						// Vertices walked here are marked, so hasCycles() does not start again
						// from them.
						this.vistied.add(slow);
						continue;
					}
				}
			}
			return false;
		}

		return false;
	}

	/**
	 * @see CycleDetection#hasCycle(String)
	 */
	public boolean hasCycles() {
		for (final Map.Entry<String, String> entry : this.vertexs.entrySet()) {
			final String id = entry.getKey();
			// The visited set lives as long as this instance and is not cleared by setVertexs(). A
			// second call skips every vertex seen before.
			if (this.vistied.add(id)) {
				if (this.hasCycle(id)) {
					return true;
				}
			}
		}

		return false;
	}
}
