/*
 * Adds to BaseBuffer a public CodedException field that getExpr and setExpr read and write
 * directly, with no checks.
 */
package com.obletix;

public class TypedExpr2 extends BaseBuffer {

	private static final long serialVersionUID = 7178826979986293042L;

	public CodedException expr;
	
	public TypedExpr2() {
	}

	public TypedExpr2(int size) {
		super(size);
	}

	@Override
	public CodedException getExpr() {
		return expr;
	}

	@Override
	public void setExpr(CodedException expr) {
		this.expr = expr;
	}

}
