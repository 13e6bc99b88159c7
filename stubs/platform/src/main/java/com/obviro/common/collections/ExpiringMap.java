/*
 * Stand-in for the platform: a map whose entries lapse a set time after they were last put or read
 * (the ACCESSED policy). Lapsed entries are dropped whenever the map is used.
 */
package com.obviro.common.collections;

import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class ExpiringMap<K, V> extends AbstractMap<K, V> {

	public enum ExpirationPolicy {
		/** An entry lapses the expiration time after it was last put or read. */
		ACCESSED
	}

	private final Map<K, Timed<V>> entries = new LinkedHashMap<K, Timed<V>>();
	private final long expirationNanos;

	private ExpiringMap(long expirationNanos) {
		this.expirationNanos = expirationNanos;
	}

	public static Builder<Object, Object> builder() {
		return new Builder<Object, Object>();
	}

	@Override
	public synchronized V get(Object key) {
		purge();
		Timed<V> t = entries.get(key);
		if (t == null)
			return null;
		t.touch(expirationNanos);
		return t.value;
	}

	@Override
	public synchronized V put(K key, V value) {
		purge();
		Timed<V> old = entries.put(key, new Timed<V>(value, expirationNanos));
		return old == null ? null : old.value;
	}

	@Override
	public synchronized V remove(Object key) {
		purge();
		Timed<V> old = entries.remove(key);
		return old == null ? null : old.value;
	}

	@Override
	public synchronized boolean containsKey(Object key) {
		purge();
		return entries.containsKey(key);
	}

	@Override
	public synchronized int size() {
		purge();
		return entries.size();
	}

	@Override
	public synchronized void clear() {
		entries.clear();
	}

	@Override
	public Set<Map.Entry<K, V>> entrySet() {
		return new AbstractSet<Map.Entry<K, V>>() {
			@Override
			public Iterator<Map.Entry<K, V>> iterator() {
				synchronized (ExpiringMap.this) {
					purge();
					final Iterator<Map.Entry<K, Timed<V>>> it = new LinkedHashMap<K, Timed<V>>(entries).entrySet().iterator();
					return new Iterator<Map.Entry<K, V>>() {
						private K last;

						public boolean hasNext() {
							return it.hasNext();
						}

						public Map.Entry<K, V> next() {
							Map.Entry<K, Timed<V>> e = it.next();
							last = e.getKey();
							return new SimpleImmutableEntry<K, V>(e.getKey(), e.getValue().value);
						}

						public void remove() {
							ExpiringMap.this.remove(last);
						}
					};
				}
			}

			@Override
			public int size() {
				return ExpiringMap.this.size();
			}
		};
	}

	private void purge() {
		long now = System.nanoTime();
		for (Iterator<Timed<V>> it = entries.values().iterator(); it.hasNext();)
			if (now - it.next().expiresAt >= 0)
				it.remove();
	}

	private static final class Timed<V> {
		final V value;
		long expiresAt;

		Timed(V value, long expirationNanos) {
			this.value = value;
			touch(expirationNanos);
		}

		void touch(long expirationNanos) {
			expiresAt = System.nanoTime() + expirationNanos;
		}
	}

	public static final class Builder<K, V> {
		private long duration = 60;
		private TimeUnit unit = TimeUnit.SECONDS;
		private ExpirationPolicy policy = ExpirationPolicy.ACCESSED;

		Builder() {
		}

		public Builder<K, V> expiration(long duration, TimeUnit unit) {
			this.duration = duration;
			this.unit = unit;
			return this;
		}

		public Builder<K, V> expirationPolicy(ExpirationPolicy policy) {
			this.policy = policy;
			return this;
		}

		public <K1 extends K, V1 extends V> ExpiringMap<K1, V1> build() {
			return new ExpiringMap<K1, V1>(unit.toNanos(duration));
		}
	}
}
