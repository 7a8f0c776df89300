package com.obletix;

import java.sql.Types;

/**
 * Rewrites the literal in a comparison when the other side is a date.
 */
public class DateLiteralFixer {
	
	public static String formatValue(String val){
		return null;
	}
	
	/**
	 * Expects both children to be non-null; nothing changes when both sides or neither side is a
	 * date.
	 */
	public static void fixDateOperands(ConditionNode condition){
		
		ConditionNode rightCond = condition.right;
		ConditionNode leftCond = condition.left;
		boolean rightIsDate = false;
		boolean leftIsDate = false;

		// node type 4: a plain term
		if( rightCond.nodeType==4 )
			rightIsDate = isDateNode(rightCond.term);
		
		if( leftCond.nodeType==4 )
			leftIsDate = isDateNode(leftCond.term);

		if( leftIsDate && !rightIsDate )
			fixDateValue(rightCond.term);
		else
			if( rightIsDate && !leftIsDate )
				fixDateValue(leftCond.term);
	}

	private static void fixDateValue(ValueDescriptor value){
		// op type 2: a literal value
		if( value.opType==2 ){
			String val = value.sql;
			if( !isIsoDate(val) )
				value.sql = toIsoDate(val);
		}
	}

	public static boolean isIsoDate(String val){
		if( val.length()==10 ){
			;
		}
		return true;
	}
	
	private static String toIsoDate(String val){
		return null;
	}
	
	/**
	 * Reads the date marker from valueType.sqlType compared with Types.DATE; any other op
	 * type is never a date.
	 */
	private static boolean isDateNode(ValueDescriptor value){
		boolean result = false;
		// op types 4 and 32 carry a value type
		if( value.opType==4 )
		{
			if( value.valueType.sqlType==Types.DATE )
				result = true;
		}
		else
			if( value.opType==32 )
			{
				if( value.valueType.sqlType==Types.DATE )
					result = true;
			}
			else
				return false;
			
		return result;
	}
}
