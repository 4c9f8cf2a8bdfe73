package com.igexin.a.a.b;

public abstract class c {
	protected c b;
	protected c c;
	protected String a_4;
	protected boolean d_3;

	public c(String name, boolean clearable) {
		this.a_4 = name;
		this.d_3 = clearable;
	}

	/**
	 * For a chain A→B→C, A.a(x) returns A.b(B.b(C.b(x))); a null object throws before any node
	 * runs.
	 */
	public final Object a(f conn, e config, Object obj) {
		if (obj == null)
			throw new NullPointerException("Nothing to encode!");
		// the following nodes handle the object before this one does
		return b(conn, config, b != null ? b.a(conn, config, obj) : obj);
	}

	// Inserts this node right after the given one.
	protected final void a(c node) {
		if (node != null) {
			c oldNext = node.b;
			node.b = this;
			c = node;
			this.b = oldNext;
		}
	}

	/**
	 * Unlinks every node after this one; skipped when d_3 is set unless recursive is true.
	 */
	public void a(boolean recursive) {
		if (!d_3 || recursive) {
			while (this.b != null) {
				c following = this.b.b;
				this.b.b = null;
				this.b = following;
			}
		}
	}

	public abstract Object b(f conn, e config, Object obj);

	public abstract Object c(f conn, e config, Object obj);
}
