package com.obletix;

/**
 * Syntax node for an ALTER statement. It keeps its keyword token and target expression.
 */
public class AlterStatement implements SqlNode {
	public Token keyword;
	public ExpressionWrapper3 target;
	
	/** Constructs a new instance of AlterStatement */
	public AlterStatement(Token keyword, 
			ExpressionWrapper3 target) {
		this.keyword = keyword;
		this.target = target;
	}
	
	/** Constructs a new instance of AlterStatement */
	public AlterStatement(
			ExpressionWrapper3 target) {
		// Supplies a default ALTER keyword token, so callers only need to pass the target.
		this.keyword = new Token("ALTER");
		this.target = target;
	}
	
	/** Calls the {@link Visitor#visit( AlterStatement )} method. */
	public void accept(Visitor v) {
		v.visit(this);
	}
	
	/** Calls the {@link NodeVisitor#visit( AlterStatement, Object )} method. */
	public Object accept(NodeVisitor nv, Object param) {
		return nv.visit(this, param);
	}
}
