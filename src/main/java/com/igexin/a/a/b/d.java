/*
 * Shared instance that hands out connections. Every a(host, port, chainNode, ...) overload fills
 * defaults (priority -1, delay -1, flags 0, nulls) and reaches the twelve-argument form, which
 * takes a connection from the cache set by a(cache), configures it and returns it. It also keeps a
 * byte key with its derived value, and four volatile counters that e() zeroes.
 */
package com.igexin.a.a.b;

import com.igexin.a.b.a;

import java.util.concurrent.TimeUnit;

public class d extends com.igexin.a.a.d.e {
	static d a_5;
	public static boolean f;
	public volatile long b;
	public volatile long c;
	public volatile long d;
	public volatile long e;
	com.igexin.a.a.d.a.b g;
	private byte[] y;
	private byte[] z;

	public static d c() {
		if (a_5 == null) {
			a_5 = new d();
		}

		return a_5;
	}

	/**
	 * Needs c() to have run first, since it dereferences a_5 directly.
	 */
	public static void e() {
		a_5.b = 0L;
		a_5.d = 0L;
		a_5.c = 0L;
		a_5.e = 0L;
	}

	public f a(String host, int port, c chainNode) {
		return a(host, port, chainNode, (Object) null, false, -1, -1L, (byte) 0, (Object) null, (com.igexin.a.a.d.a.d) null);
	}

	/**
	 * Its target and doLogin fill the attachedData and isAttached slots, which end up in conn.t
	 * and the doLogin flag.
	 */
	public f a(String host, int port, c chainNode, Object target, boolean doLogin) {
		return a(host, port, chainNode, target, doLogin, -1, -1L, (byte) 0, (Object) null, (com.igexin.a.a.d.a.d) null);
	}

	public f a(String host, int port, c chainNode, Object attachedData, boolean isAttached, int priority, long delay,
			byte flags, Object target, com.igexin.a.a.d.a.d listener) {
		return a(host, port, chainNode, attachedData, isAttached, priority, delay, flags, target, listener, 0,
				(com.igexin.a.a.d.a.g) null);
	}

	public f a(String host, int port, c chainNode, Object attachedData, boolean isAttached, int priority, long delay,
			byte flags, Object target, com.igexin.a.a.d.a.d listener, int ownerId, com.igexin.a.a.d.a.g owner) {
		f conn;
		if (this.g == null) {
			conn = null;
		} else {
			conn = (f) this.g.a(host, port, chainNode);
			// A connection whose p() is true is dropped and null returned, as when no cache is set
			// or it yields nothing.
			if (conn != null && !conn.p()) {
				if (owner != null) {
					conn.a(ownerId, owner);
				}

				// The boolean result is ignored, and the connection is returned either way.
				a(conn, attachedData, isAttached, priority, delay, flags, target, listener);
			} else {
				conn = null;
			}
		}
		return conn;
	}

	public f a(String host, int port, c chainNode, Object attachedData, boolean isAttached, int ownerId,
			com.igexin.a.a.d.a.g owner) {
		return a(host, port, chainNode, attachedData, isAttached, -1, -1L, (byte) 0, (Object) null, (com.igexin.a.a.d.a.d) null,
				ownerId, owner);
	}

	public void a(com.igexin.a.a.d.a.b cache) {
		this.g = cache;
	}

	public void a(byte[] key) {
		this.y = key;
		z = a.a(key);
	}

	boolean a(f conn, Object target, boolean doLogin, int priority, long delay, byte flags, Object attachedObject,
			com.igexin.a.a.d.a.d listener) {
		conn.t = target;
		conn.a(delay, TimeUnit.MILLISECONDS);
		conn.I = priority;
		conn.a(flags);
		conn.N = attachedObject;
		conn.a(listener);
		return a(conn, doLogin);
	}

	public byte[] a() {
		return y;
	}

	public byte[] b() {
		return z;
	}

	public final void d() {
		g();
	}
}
