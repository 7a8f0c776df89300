package com.obletix;

import java.util.HashMap;

/**
 * The ExpressionEvaluator class is a parser for mathematical expressions.
 * This class represents a very small 'engine' of simple mathematical operations. There are four basic operations
 * (+,-,/,*, % (Modulo)) and several advanced ones defined like (^ (Power), sin, cos, tan, atan, sqrt, square, 
 * acos, asin, min, max, neg, etc.)
 * <br>An expression could be in infix notation only.
 * <br>This class provides absolutely no protection against dumb expressions. So pass only valid expressions like
 * <br> 3 * (4 + 7)     or     3 * acos(0.2345)
 */
public class ExpressionEvaluator 
{
	/** used to define operators and their priority */
	public static Operator[] operators = null;

  /** containing expression in a tree structure */
  private Node root                  = null;

  /** containing the math. expression */
  private String expression          = null;

  /** containing variables' and their values related to expression */
  private HashMap variables          = new HashMap<>();

	/** cmdline method to test this class. Requires an argument, then evaluates a fixed sample
	    expression and prints the result. */
	public static void main(String[] args) 
	{
		if ((args != null) && (args.length >= 1)) 
		{
			try
			{
				// The argument is only checked for presence; the text evaluated is always this
				// sample, which prints 33.0 (4 + 7 = 11, times 3).
				ExpressionEvaluator evaluator = new ExpressionEvaluator("3 * (4 + 7)");
				System.out.println(evaluator.evaluate());
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}
		} 
		else
		{
      System.err.println("Math Expression Evaluator by Sam Example sam@mail.example C(2001):");
      System.err.println("Usage: java MathEvaluator.main [your math expression]");
      System.exit(0);
		}
	}

  /** constructor */
  public ExpressionEvaluator()
  {
    // create operators if not present
    this.ensureOperators();
  }

  /** constructor */
  public ExpressionEvaluator(String aExpression)
  {
    // create operators if not present
    this.ensureOperators();

    // This only stores the text. The tree is built later by evaluate() or parse().
    this.setExpression(aExpression);
  }

  /** ensure operators table is set up */
  private void ensureOperators()
  {
    // test if 'operators' already created
    if (this.operators == null)
    {
      // The table is static, so the first instance builds it and every later instance shares it.
      // reset() never rebuilds it.
      this.buildOperatorTable();
    }
  }

  /** set a variable's value for expression */
  public void setVariable(String name, double value)
  {
    this.setVariable(name, new Double(value));
  }

  /**
   * Leaf values are looked up while the tree is built, and evaluate() rebuilds the tree on every
   * call. A variable is seen only if it is set before evaluate().
   */
  public void setVariable(String name, Double value)
  {
    this.variables.put(name, value);
  }

  /** set expression */
  public void setExpression(String expr)
  {
    this.expression = expr;
  }

  /** reset: expression+variables */
  public void reset()
  {
    // The operator table is kept; only the per-expression state is dropped.
    this.root = null;
    this.expression = null;

    // recreate variable table
    this.variables = new HashMap<>();
  }

	/** parse expression and print its tree */
	public void parse()
	{
	  try
	  {
      // parse expression
      this.root = new Node(this.expression);
      // On a parse error the exception is printed and root keeps its earlier value.
      this.root.dump();
	  }
	  catch (Exception e)
	  {
	    e.printStackTrace();
	  }
	} // </parse>

	/** evaluate expression */
	public Double evaluate()
	{
	  // Returns null when no expression is set. It also returns null when parsing or evaluation
	  // throws, for example when an unknown variable leaves a leaf value null and an operator is
	  // then applied to it.
	  if (this.expression != null)
	  {
	  	try
      {
        // parse expression
        this.root = new Node(this.expression);

		    Double result = ExpressionEvaluator.evaluateNode(this.root);

		    return result;
      }
			catch (Exception e)
			{
				e.printStackTrace();
			}
	  }

	  return null;
	} // </evaluate>

	/** evaluation of expression */
	private static Double evaluateNode(Node aRoot)
	{
	  // do we have an operator?
	  if (aRoot.hasOperator())
	  {
	    // does the node have children?
		  if (aRoot.hasChildren()) 
		  {
		    // does the operator have 1 operand?
		  	if (aRoot.getOperator().getArity() == 1) 
		  	{
		    	// Unary operators use only the left child, and null is passed as the second
		    	// operand.
		    	aRoot.setValue(ExpressionEvaluator.applyOperator(aRoot.getOperator(), evaluateNode(aRoot.getLeft()), null));
		  	} 
		  	else
		  	{
		    	// does the operator have 2 operands?
		    	if (aRoot.getOperator().getArity() == 2) 
		    	{
		      	aRoot.setValue(ExpressionEvaluator.applyOperator(
		          aRoot.getOperator(), evaluateNode(aRoot.getLeft()),
		        evaluateNode(aRoot.getRight())));
		    	}
		  	}
		  }
	  }

	  // A leaf keeps the value read at parse time. An operator node returns the result just
	  // stored.
	  return aRoot.getValue();
	}

	/** apply operator to operand(s) */
	private static Double applyOperator(Operator op, Double v1, Double v2)
	{
		String oprName = op.getSymbol();

	  Double result = null;

		// Operators are matched by symbol string. An unknown symbol matches no branch and yields
		// null.
		if ("+".equals(oprName))
			result =  new Double(v1.doubleValue() + v2.doubleValue());
		else if ("-".equals(oprName))
			result =  new Double(v1.doubleValue() - v2.doubleValue());
		else if ("*".equals(oprName))
			result =  new Double(v1.doubleValue() * v2.doubleValue());
		else if ("/".equals(oprName))
			result =  new Double(v1.doubleValue() / v2.doubleValue());
	  else if ("^".equals(oprName))
			result =  new Double(Math.pow(v1.doubleValue(), v2.doubleValue()));
	  else if ("%".equals(oprName))
			result =  new Double(v1.doubleValue() % v2.doubleValue());
		else if ("&".equals(oprName))
			result =  new Double(v1.doubleValue() + v2.doubleValue());
		else if ("|".equals(oprName))
			result =  new Double(v1.doubleValue() + v2.doubleValue());
	  else if ("cos".equals(oprName))
			result =  new Double(Math.cos(v1.doubleValue()));
	  else if ("sin".equals(oprName))
			result =  new Double(Math.sin(v1.doubleValue()));
	  else if ("tan".equals(oprName))
			result =  new Double(Math.tan(v1.doubleValue()));
	  else if ("acos".equals(oprName))
			result =  new Double(Math.acos(v1.doubleValue()));
	  else if ("asin".equals(oprName))
			result =  new Double(Math.asin(v1.doubleValue()));
	  else if ("atan".equals(oprName))
			result =  new Double(Math.atan(v1.doubleValue()));
		else if ("sqr".equals(oprName))
			result =  new Double(v1.doubleValue() * v1.doubleValue());
	  else if ("sqrt".equals(oprName))
			result =  new Double(Math.sqrt(v1.doubleValue()));
	  else if ("log".equals(oprName))
			result =  new Double(Math.log(v1.doubleValue()));
	  else if ("min".equals(oprName))
			result =  new Double(Math.min(v1.doubleValue(), v2.doubleValue()));
	  else if ("max".equals(oprName))
			result =  new Double(Math.max(v1.doubleValue(), v2.doubleValue()));
		else if ("exp".equals(oprName))
			result =  new Double(Math.exp(v1.doubleValue()));
		else if ("floor".equals(oprName))
			result =  new Double(Math.floor(v1.doubleValue()));
		else if ("ceil".equals(oprName))
			result =  new Double(Math.ceil(v1.doubleValue()));
		else if ("abs".equals(oprName))
			result =  new Double(Math.abs(v1.doubleValue()));
		else if ("neg".equals(oprName))
			result =  new Double((-1) * v1.doubleValue());
		else if ("rnd".equals(oprName))
			result =  new Double(Math.random() * v1.doubleValue());

	  return result;
	}

	/** set of operators and their priorities */
	private void buildOperatorTable()
	{
		// order the operators and assign correct precedence (means priority)
	  this.operators = new Operator[25];
	  // Lower precedence splits first: 0 for + - & | min max, 10 for * / ^ %, and 20 for the
	  // functions, which bind tightest.
	  this.operators[0] = new Operator("+", 2, 0);
	  this.operators[1] = new Operator("-", 2, 0);
	  this.operators[2] = new Operator("*", 2, 10);
	  this.operators[3] = new Operator("/", 2, 10);
	  this.operators[4] = new Operator("^", 2, 10);
	  this.operators[5] = new Operator("%", 2, 10);
		this.operators[6] = new Operator("&", 2, 0);
		this.operators[7] = new Operator("|", 2, 0);
	  this.operators[8] = new Operator("cos", 1, 20);
	  this.operators[9] = new Operator("sin", 1, 20);
	  this.operators[10] = new Operator("tan", 1, 20);
	  this.operators[11] = new Operator("acos", 1, 20);
	  this.operators[12] = new Operator("asin", 1, 20);
	  this.operators[13] = new Operator("atan", 1, 20);
	  // Order matters because operatorAt takes the first entry whose symbol begins the token.
	  // "sqrt" must stay ahead of "sqr", or "sqrt(4)" would be read as sqr.
	  this.operators[14] = new Operator("sqrt", 1, 20);
		this.operators[15] = new Operator("sqr", 1, 20);   // square operator (v^2)
	  this.operators[16] = new Operator("log", 1, 20);
	  this.operators[17] = new Operator("min", 2, 0);
	  this.operators[18] = new Operator("max", 2, 0);
		this.operators[19] = new Operator("exp", 1, 20);
		this.operators[20] = new Operator("floor", 1, 20);
		this.operators[21] = new Operator("ceil", 1, 20);
		this.operators[22] = new Operator("abs", 1, 20);
		this.operators[23] = new Operator("neg", 1, 20);
		this.operators[24] = new Operator("rnd", 1, 20);
	} // </buildOperatorTable>

  /** get variable's value */
  public Double getVariable(String aVarName)
  {
    return (Double)this.variables.get(aVarName);
  }

  /** parse operand */
  private Double parseOperand(String aValue)
  {
  	// Returns null for null input, and for text that is neither a number nor a set variable.
  	if (aValue != null)
  	{
      Double result = null;
      try
      {
        // Text that parseDouble accepts, including "NaN" and "Infinity", is taken as a number and
        // never looked up as a variable.
        result = new Double(Double.parseDouble(aValue));
      }
      catch (Exception e)
      {
        // op is not number -> return var value
        result = getVariable(aValue);
      }
      return result;
	  }
		return null;
  } // </parseOperand>

  /** return operators defined */
  public Operator[] getOperators()
  {
    return this.operators;
  }

  /** prints out an error msg */
	public static void printError(String aMsg) 
	{
		System.err.println(aMsg);
	}

  /** helper to parse operand from outside */
	public static Double parseOperandFor(ExpressionEvaluator aSelf, String aValue)
	{
    return aSelf.parseOperand(aValue);
	}


	/** a node */
	protected class Node 
	{
	  public String text      = null;
	  public Operator operator= null;
	  public Node left        = null;
	  public Node right       = null;
	  public Node parent      = null;
	  // the tree depth
	  public int depth        = 0;
	  // the result of this node
    public Double value     = null;

    /** constructor */
	  public Node(String aExpr) throws Exception 
	  {
			this.parse(null, aExpr, 0);
	  }

	  public Node(Node aParent, String aExpr, int aDepth) throws Exception 
	  {
			this.parse(aParent, aExpr, aDepth);
	  } // </Constructor>

	  /**
	   * Spaces are removed first so that parens and signs sit at the ends. Parens are stripped
	   * before the sign check, so "(-5)" becomes "0-5".
	   */
	  private void parse(Node aParent, String aExpr, int aDepth) throws Exception
	  {
	  	// remove spaces and outer brackets, prefix a leading sign with 0
			String expr = this.normalizeUnary(this.stripOuterParens(this.removeSpaces(aExpr)));

	  	// Any unbalanced subexpression aborts the whole parse.
	  	int bal = bracketBalance(expr);
	  	if (bal != 0) 
	  	{
				throw new Exception("Wrong number of brackets in [" + expr + "]");
	  	} 

	  	this.parent = aParent;
	  	this.text = expr;
			// Every node gets a leaf value here. evaluateNode overwrites it on operator nodes.
			this.value = ExpressionEvaluator.parseOperandFor(ExpressionEvaluator.this, expr);
			this.depth = aDepth;

			// init position of the operator the expression is split at
			int pos = 0;
	  	int n = expr.length();
			int paren = 0;

			// identify rightmost top-level operator with lowest precedence
	  	for (int i = 0; i < n; i++) 
	  	{
				// Only operators at paren depth 0 are candidates, so "2*(3+4)" splits at *.
				if (expr.charAt(i) == '(') 
				{
		  		paren++;
				} 
				else if (expr.charAt(i) == ')') 
				{
					paren--;
				} 
				else if (paren == 0) 
				{
		  		// A variable whose name begins with an operator symbol, such as "cost", is read as
		  		// that operator.
		  		Operator op = this.operatorAt(expr, i);
					if (op != null) 
					{
			  		// compare priority
			  		if ((this.operator == null) || (this.operator.getPrecedence() >= op.getPrecedence())) 
			  		{
							// The >= lets a later operator of equal precedence win. The split is
							// therefore at the rightmost lowest-precedence top-level operator:
							// "8-3-2" becomes (8-3)-2 = 3, and "cos(0)+1" splits at +.
							this.operator = op;
							pos = i;
			  		}
			  		// skip the rest of the symbol so that "asin" is not read again as "sin"
			  		i += op.getSymbol().length() - 1;
					}
	  		}
	  	} // </find operator>

			if (this.operator != null) 
			{
				// process 1 operand only
	  		if ((pos == 0) && (this.operator.getArity() == 1)) 
	  		{
					// A unary operator splits only at position 0. Its child is the text after the
					// symbol, so "cos(0)" gives "(0)", which the child strips to "0".
					bal = bracketBalance(expr.substring(this.operator.getSymbol().length()));
					if (bal != 0) 
					{
						throw new Exception("Error during parsing... missing brackets in [" + expr + "]");
					}
						
					this.left = new Node(this, expr.substring(this.operator.getSymbol().length()), this.depth + 1);
					this.right = null;
					return;
	  		}

        // process 2 operands
	  		if ((pos > 0) && (this.operator.getArity() == 2)) 
	  		{
          // create children
          this.operator = this.operator;
          // The right side starts after the full symbol length, so multi-letter symbols are
          // skipped whole. "1+2*3" gives "1" and "2*3".
          this.left  = new Node(this, expr.substring(0, pos), this.depth + 1);
          this.right = new Node(this, expr.substring(pos + this.operator.getSymbol().length()), this.depth + 1);
	  		}
			}
		} // </parse>

		private Operator operatorAt(String aExpr, int aPos) 
		{
			Operator oprs[] = ExpressionEvaluator.this.getOperators();
			// Only the token starting here is compared, not the rest of the expression.
			String token = readToken(aExpr.substring(aPos));

    	for (int i = 0; i < oprs.length; i++) 
    	{
    		if (token.startsWith(oprs[i].getSymbol())) 
    		{
					return oprs[i];
    		}
    	}
			return null;
		}

		private String readToken(String aExpr) 
		{
    	// The scan starts at 1, so the first character is always part of the token. It stops at
    	// the first character that is not a lowercase letter or digit: "cos(0)" gives "cos" and
    	// "+3" gives "+3".
    	for (int i = 1, n = aExpr.length(); i < n; i++) 
    	{
    		char ch = aExpr.charAt(i);
				if ((ch > 'z' || ch < 'a') &&
	  		   (ch > '9' || ch < '0')) 
	  		{
	      	return aExpr.substring(0, i);
	    	}
    	}
    	return aExpr;
	  }

		public int bracketBalance(String aString) 
		{
	  	int balance = 0;
	  	for (int i = 0, n = aString.length(); i < n; i++) 
	  	{
	  		// Once the balance goes negative, opens are no longer counted. ")(" gives -1, so a
	  		// close before its open can never balance out.
	  		if (aString.charAt(i) == '(' && balance >= 0) 
	  		{
					balance++;
	  		} 
	  		else if (aString.charAt(i) == ')') 
	  		{
					balance--;
	  		}
	  	}
	  	return balance;
	  }

		public String normalizeUnary(String aString) 
		{
	  	if (aString.startsWith("+") || aString.startsWith("-")) 
	  	{
	    	// Position 0 already holds '+' or '-', so the first check always succeeds and "0" is
	    	// always prefixed.
	    	for (int i = 0, n = aString.length(); i < n; i++) 
	    	{
		  		if (operatorAt(aString, i) != null) 
		  		{
						// "-2+3" becomes "0-2+3", which splits at + and gives (0-2)+3 = 1.
						return "0" + aString;
		  		}
	    	}
	  	}
	  	return aString;
		}

		public void dump() 
		{
			// Prints in preorder, with each child indented one level deeper than its parent.
			printLine(((getOperator() == null) ? " " : getOperator().getSymbol()) + " : " + getText());
	  	if (hasChildren()) 
	  	{
	    	if (hasLeft()) getLeft().dump();
	    	if (hasRight()) getRight().dump();
	  	}
		}

    /** getters/setters */

	  public boolean hasChildren() 
	  	{ return (this.left != null) || (this.right != null); }

	  public boolean hasOperator()
	  { return (this.operator != null); }

    public boolean hasLeft()
      { return left != null; }

    public Node getLeft()
      { return left; }

    public boolean hasRight()
      { return right != null; }

    public Node getRight()
      { return right; }

    public Operator getOperator()
      { return operator; }

	  public int getDepth()
	    { return depth; }

    public Double getValue()
      { return value; }

    public void setValue(Double aValue)
    	{ this.value = aValue; }

    public String getText()
      { return text; }

		public String stripOuterParens(String aString) 
		{
			String olds = aString;
	  	// A pair is stripped only when its inside balances. "(1)+(2)" stays as is because its
	  	// inside gives -1, while "((3))" becomes "3".
	  	if (aString.length() > 2) 
	  	{
        if (aString.startsWith("(") && aString.endsWith(")"))
        {
	        int bal = this.bracketBalance(aString.substring(1,aString.length()-1));
	        if (bal == 0)
	        	aString = aString.substring(1,aString.length()-1);
	  		}
	  	}

	  	// This is an identity comparison. aString is a new object only when a pair was removed, so
	  	// the recursion stops once nothing changes.
	  	if (aString != olds) 
	  	{
				// repeat while enclosing parens could be removed
				aString = stripOuterParens(aString);
	  	}

	  	return aString;
		}

		public String removeSpaces(String aString)
		{
	  	char[] unwanted = new char[] {' '};
	  	String rs = aString;

	  	for (int i = 0; i < unwanted.length; i++)
	  	{
    		// Only ' ' is removed, right to left. Tabs and other whitespace remain.
    		int pos = rs.lastIndexOf(unwanted[i], rs.length());
    		while (pos != -1)
    		{
	  			rs = rs.substring(0,pos) + rs.substring(pos+1);
	  			// String.lastIndexOf allows a fromIndex past the end and then searches the whole
	  			// string.
	  			pos = rs.lastIndexOf(unwanted[i], aString.length());
				}
			}
			return rs;
		}

		public void printLine(String aLine)  
		{
			StringBuffer indent = new StringBuffer();
	  	// Each tree level adds two spaces of indent.
	  	for (int i = 0; i < this.depth; i++) 
	  		indent.append("  ");
			System.out.println(indent.toString() + "|" + aLine);
		}
	}

	protected class Operator 
	{
  	private String symbol;
  	private int arity;
  	private int precedence;

  	public Operator(String aSymbol, int anArity, int aPrecedence) 
  	{
    	this.symbol = aSymbol;
    	this.arity = anArity;
    	this.precedence = aPrecedence;
  	}

  	/** getters/setters */

  	public String getSymbol() 
  		{ return this.symbol; }

  	public void setSymbol(String aSymbol) 
  		{ this.symbol = aSymbol; }

  	public int getArity() 
  		{ return this.arity; }

  	public int getPrecedence() 
  		{ return this.precedence; }
  }

}
