package com.obletix;

import java.util.Hashtable;
import java.util.Stack;

public class ExpressionStack
{
	public Stack stack;
	public static int instanceCount;
	public Hashtable positions;
	private ExpressionStack child;
	public ExpressionStack(){stack=new Stack();positions=new Hashtable();child=null;}
	/**
	 * The child is built only while the static counter is zero, so across all instances at most
	 * one child is ever made; later instances get null.
	 */
	private ExpressionStack ensureChild(){
		if(instanceCount==0){
			child=new ExpressionStack();
			instanceCount++;
			return child;
		}
		return child;
	}
	public void push(ParseContext b){stack.push(b);}
	public ParseContext pop(){return(ParseContext)stack.pop();}
	/**
	 * Returns the block beneath the top on a first lookup for a key, and one level lower on each
	 * repeat lookup of the same key. With four blocks the first call gives index 2, then 1, then
	 * 0; a stored value of 0 throws.
	 */
	public ParseContext elementFor(Object e)throws QueryException3{
		int remaining;
		// Fewer than two blocks means there is no enclosing block to return.
		if(stack.size()<2) throw new QueryException3();
		Integer stored=(Integer)positions.get(e);
		if(stored!=null){
			int original=stored.intValue();
			if(original<=0) throw new QueryException3();
			positions.remove(e);
			remaining=original-1;
			positions.put(e,new Integer(remaining));
			if(remaining<0||remaining>stack.size())
				throw new QueryException3();
		}else{
			remaining=stack.size()-2;
			positions.put(e,new Integer(remaining));
		}
		return(ParseContext)stack.elementAt(remaining);
	}
	public ParseContext peek(){return(ParseContext)stack.peek();}

	private Object lastKey;
	/** The enclosing block a column of the top block may belong to (see elementFor). */
	public ParseContext push(ValueDescriptor column)throws QueryException3{
		lastKey=column;
		return elementFor(column);
	}
	/** Forgets where the last looked-up column was searched, so its next lookup starts again. */
	public void popColumn(){
		if(lastKey!=null) positions.remove(lastKey);
		lastKey=null;
	}
	/** The blocks made current by setCurrentContext, the last on top. */
	private Stack contexts=new Stack();
	public ParseContext getCurrentContext(){return peek();}
	/** Pushes the block and makes it the current one, until reset. */
	public void setCurrentContext(ParseContext b){push(b);contexts.push(b);}
	/**
	 * Leaves the block the last setCurrentContext made current, popping it if it is on top; with
	 * no such block the stack stays as it is.
	 */
	public void reset(){
		if(contexts.isEmpty()) return;
		Object current=contexts.pop();
		if(!stack.isEmpty()&&stack.peek()==current) stack.pop();
	}
}
