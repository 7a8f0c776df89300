/*
 * Models a clause that consists only of a USERS keyword token and is visited through either accept
 * overload.
 */
package com.obletix;

public class UsersClause  implements SqlNode {  
	public Token usersKeyword;

	public UsersClause(Token usersKeyword) {
		this.usersKeyword = usersKeyword;
	}

	
	public UsersClause() {
		this.usersKeyword = new Token("USERS");
	}

	public void accept(Visitor v) {
		v.visit(this);
	}
	
	public Object accept(NodeVisitor v, Object context){
		return v.visit(this, context);
	}
}
