/*
 * Least-recently-used map bounded by maxsize entries.
 */
package renmevex.negocio;

import java.util.LinkedHashMap;
import java.util.Map;

public class Cache<K,V> extends LinkedHashMap<K,V> {
	private static final long serialVersionUID = 6406649986083166847L;
	protected int maxsize;
	
	public Cache(int maxsize) {
		// The true flag selects access order, so a get moves its key to the end and the eldest
		// entry is the least recently used.
		super(maxsize, 0.75f, true);
		this.maxsize = maxsize;
	}
	
	@Override
	protected boolean removeEldestEntry(Map.Entry<K, V> entry) {
		if (size() > maxsize)
			return true;
		else
			return false;
	}
}
