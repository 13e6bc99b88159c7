/* Stand-in for the platform: small immutable tuples. */
package com.obviro.common.collections;

public final class Tuples {
	private Tuples() {
	}

	public static <A, B, C> T3<A, B, C> t(A e0, B e1, C e2) {
		return new T3<A, B, C>(e0, e1, e2);
	}

	public static class T2<A, B> {
		public final A e0;
		public final B e1;

		public T2(A e0, B e1) {
			this.e0 = e0;
			this.e1 = e1;
		}
	}

	public static class T3<A, B, C> {
		public final A e0;
		public final B e1;
		public final C e2;

		public T3(A e0, B e1, C e2) {
			this.e0 = e0;
			this.e1 = e1;
			this.e2 = e2;
		}
	}
}
