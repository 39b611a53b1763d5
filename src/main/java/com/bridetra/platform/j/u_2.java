/*
 * Holds two strings and a list of v, with c() returning field b and b() returning field c.
 */
package com.bridetra.platform.j;

import java.util.List;

public class u_2 extends d {
	private String a;
	private String b;
	private List<v> c;

	public String a() {
		return a;
	}

	public void a(String a) {
		this.a = a;
	}

	public List<v> b() {
		return c;
	}

	public void a(List<v> c) {
		this.c = c;
	}

	public String c() {
		return b;
	}

	public void b(String b) {
		this.b = b;
	}
}
