/*
 * Walks the nodes of a data type declaration and gathers a java.sql.Types code, length, precision,
 * scale and the nullable, unsigned and flagged bits into its own fields, which the getters then
 * read. Each type visit first sets the type code and its defaults and then visits child nodes,
 * whose visits overwrite those defaults, so the defaults must come before the child calls.
 * toSqlString() later picks a text template by type code and fills in the gathered numbers. An
 * instance keeps its values between visits, so fields a walk does not set keep earlier ones.
 */
package com.obletix;

import java.sql.Types;
import java.util.HashMap;

//
// Visitor that determines the SQL type code, length, precision and scale of a column
// from the data type nodes it visits, and renders the type as SQL text.
//
public class ColumnType extends VisitorBase implements DataTypeVisitor {

	/**
	 * Interval units in index order; toSqlString() looks up the start and end unit of an INTERVAL
	 * by the precision and scale values, e.g. 0 gives YEAR and 7 gives SECOND.
	 */
	private static final String[] UNIT_NAMES = {"YEAR", "QUARTER", "MONTH", "WEEK", "DAY", "HOUR", "MINUTE", "SECOND"};
	
	/**
	 * Set only by the OperandPair visit, from whether its left and right parts are present.
	 */
	private boolean nullable;
	private boolean unsigned;
	/**
	 * Set to true by the INTEGER and BIGINT visits and by several others when an optional child is
	 * present; nothing in this class sets it back to false.
	 */
	private boolean flagged;
	
	/**
	 * The no-argument constructor leaves this at 0, which is java.sql.Types.NULL, so an instance
	 * that visited nothing renders as NULL.
	 */
	private int typeCode;
	/**
	 * -1 marks a value no visit has set; the interval branch of toSqlString() and the LONG
	 * VARBINARY choice test for it.
	 */
	private int length=-1;
	private int precision=-1;
	private int scale=-1;
	
	//------------------------------------------------------------------------
	public ColumnType(int typeCode, int length, int precision, int scale) {
		this.typeCode=typeCode;
		this.length=length;
		this.precision=precision;
		this.scale=scale;
	}
	//------------------------------------------------------------------------
	public ColumnType() {
		super();
	}
	
	//------------------------------------------------------------------------
	// INTEGER type
	//------------------------------------------------------------------------
	@Override
	public Object visit(PrimitiveVisitorNode ref, Object obj) {
		typeCode=Types.INTEGER;
		flagged=true;
		return null;
		
	}

	//------------------------------------------------------------------------
	// BIGINT type
	//------------------------------------------------------------------------
	@Override
	public Object visit(LiteralNode2 ref, Object obj) {
		typeCode=Types.BIGINT;
		flagged=true;
		return null;

	}

	//------------------------------------------------------------------------
	// SMALLINT type
	//------------------------------------------------------------------------
	@Override
	public Object visit(SelectCompound ref, Object obj) {
		typeCode=Types.SMALLINT;
		// Flagged only when the optional right child is present; the order child is visited after
		// the type code is set so it can add further values.
		if (ref.right.isPresent()) flagged=true;
		ref.order.accept(this, obj);
		return null;
	}
	//------------------------------------------------------------------------
	// BIGINT type
	//------------------------------------------------------------------------
	@Override
	public Object visit(UpdateNode ref, Object obj) {
		typeCode=Types.BIGINT;
		// Flagged only when the condition child is present; the assignments child may then set
		// further values.
		if (ref.condition.isPresent()) flagged=true;
		ref.assignments.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// INTEGER type
	//------------------------------------------------------------------------
	@Override
	public Object visit(UpdateStatement ref, Object obj) {
		typeCode=Types.INTEGER;
		if (ref.expression.isPresent()) flagged=true;
		ref.dataType.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// REAL type, default length 16
	//------------------------------------------------------------------------
	@Override
	public Object visit(RealCast ref, Object obj) {
		typeCode=java.sql.Types.REAL;
		// The default 16 is set before the children are visited so that a length from a child
		// replaces it.
		length=16;
		ref.argument.accept(this, obj);
		ref.type.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// FLOAT type, default length 16
	//------------------------------------------------------------------------
	@Override
	public Object visit(IntersectNode ref, Object obj) {
		typeCode=java.sql.Types.FLOAT;
		length=16;
		// Both children are visited before precision is worked out, so the length they leave
		// decides it; e.g. a child that sets length 24 gives precision 24, while with no right
		// child precision is 53 whatever the length.
		ref.left.accept(this, obj);
		ref.right.accept(this, obj);
		// the precision the FLOAT type is written with: the length given, else a double's
		precision=ref.right.isPresent() ? length : 53;
		return null;
	}

	//------------------------------------------------------------------------
	// DOUBLE type
	//------------------------------------------------------------------------
	@Override
	public Object visit(PrecisionNode ref, Object obj) {
		typeCode=Types.DOUBLE;
		return null;
	}

	//------------------------------------------------------------------------
	// NUMERIC type, default precision 5 and scale 0
	//------------------------------------------------------------------------
	@Override
	public Object visit(NumericType ref, Object obj) {
		typeCode=Types.NUMERIC;
		// Defaults give NUMERIC with precision 5 and scale 0; the children visited afterwards may
		// replace them.
		precision=5;
		scale=0;
		ref.length.accept(this, obj);
		ref.scale.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// BINARY type, default length 1
	//------------------------------------------------------------------------
	@Override
	public Object visit(DeleteNode ref, Object obj) {
		typeCode=Types.BINARY;
		// Scale 0 marks fixed-width BINARY; the BINARY case of toSqlString() reads it to choose
		// between BINARY and the varying forms.
		length=1;
		scale=0;
		ref.length.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// VarBinary Type 
	//------------------------------------------------------------------------
	@Override
	public Object visit(VarbitType ref, Object obj) {
		typeCode=Types.VARBINARY;
		// Scale 1 sets this apart from the fixed BINARY visit, which sets 0; with no length child,
		// length -1 makes toSqlString() write LONG VARBINARY.
		scale=1;
		if (ref.length.isPresent()) ref.length.accept(this, obj); else length=-1; // LONG VARBINARY
		return null;
	}

	//------------------------------------------------------------------------
	// DECIMAL type, default precision 5 and scale 0
	//------------------------------------------------------------------------
	@Override
	public Object visit(ExpressionList2 ref, Object obj) {
		typeCode=Types.DECIMAL;
		precision=5;
		scale=0;
		ref.expression.accept(this, obj);
		ref.alias.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// NUMERIC type, default precision 5 and scale 0
	//------------------------------------------------------------------------
	@Override
	public Object visit(FixedTypeNode ref, Object obj) {
		typeCode=java.sql.Types.NUMERIC;
		precision=5;
		scale=0;
		ref.dataType.accept(this, obj);
		ref.length.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// TIMESTAMP type
	//------------------------------------------------------------------------
	@Override
	public Object visit(TimestampFunction ref, Object obj) {
		typeCode=Types.TIMESTAMP;
		return null;
	}
	
	//------------------------------------------------------------------------
	// TIME type
	//------------------------------------------------------------------------
	@Override
	public Object visit(TimeNode ref, Object obj) {
		typeCode=Types.TIME;
		return null;
	}

	//------------------------------------------------------------------------
	// DATE type
	//------------------------------------------------------------------------
	@Override
	public Object visit(DateType ref, Object obj) {
		typeCode=Types.DATE;
		return null;
	}

	//------------------------------------------------------------------------
	// BOOLEAN type
	//------------------------------------------------------------------------
	@Override
	public Object visit(BooleanNode ref, Object obj) {
		typeCode=Types.BOOLEAN;
		return null;
	}

	//------------------------------------------------------------------------
	// Interval qualifier: start and end unit indexes
	//------------------------------------------------------------------------
	@Override
	public Object visit(ToClause ref, Object obj) {
		// Stores the start and end unit as indexes into UNIT_NAMES, taken from the precedence of
		// the source and target nodes; toSqlString() needs both at 0 or above to write a qualified
		// interval.
		precision=ref.source.node.precedence;
		scale=ref.target.node.precedence;
		return null;
	}

	//------------------------------------------------------------------------
	// INTERVAL type
	//------------------------------------------------------------------------
	@Override
	public Object visit(IntervalExpr ref, Object obj) {
		typeCode=Types.OTHER;
		// Without an operand, precision and scale keep what they held, -1 on a fresh instance, and
		// the type renders as a plain INTERVAL.
		if (ref.operand.isPresent()) ref.operand.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// CLOB type
	//------------------------------------------------------------------------
	@Override
	public Object visit(ValueNode3 ref, Object obj) {
		typeCode=Types.CLOB;
		return null;
	}

	//------------------------------------------------------------------------
	// BLOB type
	//------------------------------------------------------------------------
	@Override
	public Object visit(BlobExpr ref, Object obj) {
		typeCode=Types.BLOB;
		return null;
	}

	//------------------------------------------------------------------------
	// VARCHAR or CHAR type, default length 1
	//------------------------------------------------------------------------
	@Override
	public Object visit(TernaryExpr ref, Object obj) {
		// A present low child selects VARCHAR, otherwise CHAR; length starts at 1 and the high
		// child may replace it.
		if (ref.low.isPresent()) typeCode=Types.VARCHAR; else typeCode=Types.CHAR;
		length=1;
		ref.high.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// VARCHAR type, default length 1
	//------------------------------------------------------------------------
	@Override
	public Object visit(VarcharExpr ref, Object obj) {
		typeCode=Types.VARCHAR;
		length=1;
		ref.operand.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// VARCHAR or CHAR type, default length 1
	//------------------------------------------------------------------------
	@Override
	public Object visit(BetweenPredicate ref, Object obj) {
		// A present lower child selects VARCHAR, otherwise CHAR; the upper child may replace the
		// default length 1.
		if (ref.lower.isPresent()) typeCode=Types.VARCHAR; else typeCode=Types.CHAR;
		length=1;
		ref.upper.accept(this, obj);
		return null;
	}

	//------------------------------------------------------------------------
	// Column Length
	//------------------------------------------------------------------------
	@Override
	public Object visit(LengthSpec ref, Object obj) {
		try {
			// The token image must be a decimal int; other text such as "1e3" ends the parse with
			// a SqlParseException rather than a NumberFormatException.
			length=Integer.parseInt(ref.expression.image);
		} catch (NumberFormatException e) {
			throw new SqlParseException(Messages.INVALID_NUMBER, 0, Messages.INVALID_VALUE);
		}
		return null;
	}

	//------------------------------------------------------------------------
	// Precision and optional scale
	//------------------------------------------------------------------------
	@Override
	public Object visit(DataType ref, Object obj) {
		try {
			// Precision comes from the name token's image and must parse as an int, or the parse
			// stops with a SqlParseException.
			precision=Integer.parseInt(ref.name.image);
		} catch (NumberFormatException e) {
			throw new SqlParseException(Messages.INVALID_NUMBER, 0, Messages.INVALID_VALUE);
		}
		if (ref.arguments.isPresent()) {
			ArgList arg=(ArgList)ref.arguments.value;
			// Scale is read from the second child of the argument list; the broad catch turns a
			// failed cast as well as bad number text into the same SqlParseException.
			TokenNode token=(TokenNode)arg.getChild(1);
			try {
				scale=Integer.parseInt(token.image);
			} catch (Exception e) {
				throw new SqlParseException(Messages.INVALID_NUMBER, 0, Messages.INVALID_VALUE);
			}
		}
		return null;
	}

	//------------------------------------------------------------------------
	// Nullable and unsigned flags
	//------------------------------------------------------------------------
	@Override
	public Object visit(OperandPair ref, Object obj) {
		// Each flag follows presence: a present left part sets nullable, a present right part sets
		// unsigned, and an absent part clears its flag.
		nullable=ref.left.isPresent();
		unsigned=ref.right.isPresent();
		return null;
	}

	//------------------------------------------------------------------------
	// isFlagged()
	//------------------------------------------------------------------------
	public boolean isFlagged() {
		return flagged;
	}
	
	//------------------------------------------------------------------------
	// getLength()
	//------------------------------------------------------------------------
	public int getLength() {
		return length;
	}


	//------------------------------------------------------------------------
	// getPrecision()
	//------------------------------------------------------------------------
	public int getPrecision() {
		return precision;
	}

	//------------------------------------------------------------------------
	// getScale()
	//------------------------------------------------------------------------
	public int getScale() {
		return scale;
	}
	

	//------------------------------------------------------------------------
	// getTypeCode
	//------------------------------------------------------------------------
	public int getTypeCode() {
		return typeCode;
	}
	
	//------------------------------------------------------------------------
	// SQL text of the type, with length, precision and scale substituted
	//------------------------------------------------------------------------
	public String toSqlString() {
		String res="";
		// Every template gets length, precision and scale as strings, so an unset value is passed
		// as "-1".
		HashMap params=new HashMap();
		params.put("length", ""+length);
		params.put("precision", ""+precision);
		params.put("scale", ""+scale);
		switch (typeCode) {
		case Types.BIGINT: res=BIGINT; break;
		case Types.BINARY:
			// Fixed-width BINARY is told apart by scale 0; otherwise length -1 picks LONG
			// VARBINARY and any other length VARBINARY.
			if (scale==0) res=BINARY;
			else if (length==-1) res=LONG_VARBINARY;
			else res=VARBINARY;
			break;
		case Types.BLOB: res=BLOB; break;
		case Types.BOOLEAN: res=BOOLEAN; break;
		case Types.CHAR: res=CHAR; break;
		case Types.CLOB: res=CLOB; break;
		case Types.DATE: res=DATE; break;
		case Types.DECIMAL: res=DECIMAL; break;
		case Types.DOUBLE: res=DOUBLE; break;
		case Types.FLOAT: res=FLOAT; break;
		case Types.INTEGER: res=INTEGER; break;
		case Types.NUMERIC: res=NUMERIC; break;
		case Types.REAL: res=REAL; break;
		case Types.SMALLINT: res=SMALLINT; break;
		case Types.TIME: res=TIME; break;
		case Types.TIMESTAMP: res=TIMESTAMP; break;
		case Types.VARBINARY: if (length==-1) res=LONG_VARBINARY; else res=VARBINARY; break;
		case Types.VARCHAR: res=VARCHAR; break;
		case Types.NULL: res="NULL"; break;
		case Types.OTHER: 
			// A qualified interval needs both unit indexes; e.g. precision 0 and scale 2 put YEAR
			// in from and MONTH in to, while a missing one falls through to plain INTERVAL.
			if ((precision>-1) && (scale>-1)) {
				res=INTERVAL_QUALIFIED;
				params.put("from", UNIT_NAMES[precision]);
				params.put("to", UNIT_NAMES[scale]);
				break;
			}
			res=INTERVAL;
			break;
		}
		return TextUtil.substitute(res, params);
	}
	
	//------------------------------------------------------------------------
	// is nullable
	//------------------------------------------------------------------------
	public boolean isNullable() {
		return nullable;
	}
	
	//------------------------------------------------------------------------
	// is unsigned
	//------------------------------------------------------------------------
	public boolean isUnsigned() {
		return unsigned;
	}

	//------------------------------------------------------------------------
	// true unless the type is BLOB or CLOB
	//------------------------------------------------------------------------
	public boolean isNotLob() {
		return (typeCode!=Types.BLOB) && (typeCode!=Types.CLOB);
	}
	
}
