package com.obletix;

import java.sql.Date;
import java.sql.Time;
import java.sql.Timestamp;
import java.util.Enumeration;
import java.util.StringTokenizer;

/**
 * Static helper methods for validating and resolving the types of SQL
 * function args and return values.
 */
public class SqlFunctionChecks {

  /**
   * Added to 6 in several places to give a size of 10.
   */
  public static final int DEFAULT_SIZE = 4;

  /**
   * Requires operator type 32 and every operand to pass the value type
   * check.  Result has type 6 and size 32.
   * @param expr the expression to resolve
   * @throws SqlException if the expression is invalid
   */
  public static TypedValue allBooleanArgs(
      ValueDescriptor expr, DatabaseSession session) {
    // Only operator type 32 is accepted. Every operand is then resolved on each call, whatever
    // type it already has.
    if (expr.opType != 32) {
      throw new SqlException(Messages.FUNCTION_ARGS_MISMATCH,
  	  0, Messages.FUNCTION_ARGS_STATE);
    }
    Enumeration operands = expr.operands.elements();
    while (operands.hasMoreElements()) {
      ValueDescriptor operand = (ValueDescriptor)operands.nextElement();
      // Uses the type that resolveValueType returns, not any type already stored on the operand.
      if (!operand.resolveValueType(operand, session).isNumeric()) {
        throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+"( "+
          operand.sql + " )", 0, Messages.BOOLEAN_ARG_CODE);
      }
    }
    TypedValue valueType = new TypedValue();
    valueType.setType(6, 32, 0, 0);
    return valueType ;
  }

  /**
   * Result has type 4 and no size.
   * @param expr the expression to resolve
   */
  public static TypedValue emptyIntResult(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(
    	4, 0, 0, 0);
    return valueType ;
  }

  /**
   * Result has type 4 and no size.
   * @param expr the expression to resolve
   */
  public static TypedValue noopResult(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(4, 0, 0, 0);
    return valueType ;
  }

  /**
   * Result is a date.
   * @param expr the expression to resolve
   */
  public static TypedValue currentDate(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(91, TypedValue.DATE_CLASS, 0, 0);
    return valueType ;
  }

  /**
   * Result is a time.
   * @param expr the expression to resolve
   */
  public static TypedValue currentTime(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(92, TypedValue.TIME_CLASS, 0, 0);
    return valueType ;
  }

  /**
   * Result is a timestamp.
   */
  public static TypedValue nowTimestamp(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(93, TypedValue.TIMESTAMP_CLASS, 0, 0);
    return valueType ;
  }

  /**
   * Result is a timestamp.
   */
  public static TypedValue currentTimestamp(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(93, TypedValue.TIMESTAMP_CLASS, 0, 0);
    return valueType ;
  }

  /**
   * Result has type 4 and no size.
   * @param expr the expression to resolve
   */
  public static TypedValue noopFloat(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(
    	4, 0, 0, 0);
    return valueType ;
  }

  /**
   * Result has type 4 and no size.
   * @param expr the expression to resolve
   */
  public static TypedValue noopDouble(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(4, 0, 0, 0);
    return valueType ;
  }

  /**
   * Result has type 16 and no size.
   * @param expr the expression to resolve
   */
  public static TypedValue zeroBoolean(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(16, 0, 0, 0);
    return valueType ;
  }

  /**
   * Result is a timestamp.
   * @param expr the expression to resolve
   */
  public static TypedValue systemTimestamp(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(93, TypedValue.TIMESTAMP_CLASS, 0, 0);
    return valueType ;
  }

  /**
   * Result is a varchar of length 50.
   * @param expr the expression to resolve
   */
  public static TypedValue varcharResult(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(12, 50, 0, 0);
    return valueType ;
  }

  /**
   * Result is a timestamp.
   * @param expr the expression to resolve
   */
  public static TypedValue sysTimestamp(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(93, TypedValue.TIMESTAMP_CLASS, 0, 0);
    return valueType ;
  }

  /**
   * First argument must be a time or a timestamp.  Result has type 4.
   * @param expr the expression to resolve
   */
  public static TypedValue checkTimeOperand(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    // The result size DEFAULT_SIZE+6 is 10.
    if (!isTimeArg(descriptor, session) && !isTimestampArg(descriptor, session) ) {
      throw new SqlException(Messages.DATE_ARG_REQUIRED+
          " ( "+expr.describe()+" ) " , 0, Messages.DATE_ARG_CODE);
    }
    valueType.setType(4, DEFAULT_SIZE+6, 0, 0);
    return valueType ;
  }

  /**
   * Second argument must be a time; result is typed by the first argument,
   * which must be a time or a timestamp.
   * @param expr the expression to resolve
   */
  public static TypedValue timeOrTimestampOperand(ValueDescriptor expr, 
      DatabaseSession session) {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(1);
    if (!isTimeArg(descriptor, session)) {
      throw new SqlException(Messages.DATE_ARG_REQUIRED+
          " ( "+descriptor.describe()+" ) " , 0, Messages.DATE_ARG_CODE);
    }
    // The second argument is checked first, so an error in it is reported ahead of any error in
    // the first.
    descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    TypedValue valueType = new TypedValue();
    if (isTimeArg(descriptor,session)) {
      valueType.setType(92, TypedValue.TIME_CLASS, 0, 0);
    } else if (isTimestampArg(descriptor,session)) {
      valueType.setType(93, TypedValue.TIMESTAMP_CLASS, 0, 0);
    } else {
      throw new SqlException(Messages.DATE_ARG_REQUIRED+
        " ( "+descriptor.describe()+" ) " , 0, Messages.DATE_ARG_CODE);
    }
    return valueType ;
  }

  /**
   * Second argument must pass the value type check; result is typed by the
   * first argument, which must be a date or a timestamp.
   * @param expr the expression to resolve
   */
  public static TypedValue dateOrTimestampOperand(ValueDescriptor expr, 
      DatabaseSession session) {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(1);
    // The type is resolved only when absent. A type already set to 0 is kept as it is.
    if (descriptor.valueType == null) {
      descriptor.resolveValueType( descriptor, session);
    }
    if (!descriptor.valueType.isNumeric()) {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
          " ( "+expr.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    TypedValue valueType = new TypedValue();
    if (isDateArg(descriptor,session)) {
      valueType.setType(91, TypedValue.DATE_CLASS, 0, 0);
    } else if (isTimestampArg(descriptor,session)) {
      valueType.setType(93, TypedValue.TIMESTAMP_CLASS, 0, 0);
    } else {
      throw new SqlException(Messages.DATE_ARG_REQUIRED+
        " ( "+descriptor.describe()+" ) " , 0, Messages.DATE_ARG_CODE);
    }
    return valueType ;
  }
  /**
   * First argument must be a date or a timestamp.  Result is a date.
   * @param expr the expression to resolve
   */
  public static TypedValue dateResultCheck(ValueDescriptor expr, 
      DatabaseSession session) {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    TypedValue valueType = new TypedValue();
    if (!isDateArg(descriptor, session) && !isTimestampArg(descriptor, session) ) {
      throw new SqlException(Messages.DATE_ARG_REQUIRED+
          " ( "+descriptor.describe()+" ) " , 0, Messages.DATE_ARG_CODE);
    }
    valueType.setType(91, TypedValue.DATE_CLASS, 0, 0);
    return valueType ;
  }

  /**
   * Both arguments must be dates or timestamps.  Result has type 6 and
   * size 32.
   * @param expr the expression to resolve
   */
  public static TypedValue dateDiffCheck(ValueDescriptor expr, 
      DatabaseSession session) {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor otherDescriptor = (ValueDescriptor)expr.operands.
        elementAt(1);
    TypedValue valueType = new TypedValue();
    // On failure the message always names the first argument, even when it is the second one that
    // was rejected.
    if ((!isDateArg(descriptor, session) && !isTimestampArg(descriptor, session) ) ||
      (!isDateArg(otherDescriptor, session) && !isTimestampArg(otherDescriptor, session) )) {
      throw new SqlException(Messages.DATE_ARG_REQUIRED+
          " ( "+descriptor.describe()+" ) " , 0, Messages.DATE_ARG_CODE);
    }
    valueType.setType(6, 32, 0, 0);
    return valueType ;
  }

  /**
   * First argument must be a date or a timestamp.  Result has type 1.
   * @param expr the expression to resolve
   */
  public static TypedValue dateToNumber(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    TypedValue valueType = new TypedValue();
    // Accepts a date or timestamp value, or a non-numeric literal that parses as one.
    if (!isDateArg(descriptor,session) && !isTimestampArg(descriptor,session) ) {
      throw new SqlException(Messages.TIME_ARG_REQUIRED+
          " ( "+descriptor.describe()+" ) " , 0, Messages.TIME_ARG_CODE);
    }
    valueType.setType(1, 
        TypedValue.INTEGER_PRECISION, 0, 0);
    return valueType ;
  }

  /**
   * First argument must be a date or a timestamp.  Result has type 4.
   * @param expr the expression to resolve
   */
  public static TypedValue dateToIntCheck(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    TypedValue valueType = new TypedValue();
    // The result size is fixed at 10, whatever the argument's size.
    if (!isDateArg(descriptor,session) && !isTimestampArg(descriptor,session) ) {
      throw new SqlException(Messages.TIME_ARG_REQUIRED+
          " ( "+descriptor.describe()+" ) " , 0, Messages.TIME_ARG_CODE);
    }
    valueType.setType(4, 10, 0, 0);
    return valueType ;
  }

  /**
   * Either one timestamp argument, or a date followed by a time.
   * Result is a timestamp.
   * @param expr the expression to resolve
   */
  public static TypedValue dateLiteralCheck(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    // One argument must be a timestamp. Two arguments must be a date followed by a time. Any other
    // count throws.
    int bounds = expr.operands.size();
    TypedValue valueType = new TypedValue();
    if ( bounds == 1) {
      ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
          elementAt(0);
      if (isTimestampArg(descriptor,session) ) {
        valueType.setType(93, TypedValue.TIMESTAMP_CLASS, 0, 0);
      } else {
        throw new SqlException(Messages.TIME_ARG_REQUIRED+
          " ( "+descriptor.describe()+" ) " , 0, Messages.TIME_ARG_CODE);
      }
    } else if (bounds == 2) {
      ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
      ValueDescriptor otherDescriptor = (ValueDescriptor)expr.operands.
        elementAt(1);
      if (isDateArg(descriptor,session) ) {
        if (isTimeArg(otherDescriptor,session) ) {
          valueType.setType(93, TypedValue.TIMESTAMP_CLASS, 0, 0);
        } else {
          throw new SqlException(Messages.TIME_OPERAND_REQUIRED+
            " ( "+descriptor.describe()+" ) " , 0, Messages.TIME_OPERAND_CODE);
        }
      } else {
        throw new SqlException(Messages.DATE_OPERAND_REQUIRED+ " ( "+descriptor.describe()+" ) " 
            , 0, Messages.DATE_OPERAND_CODE);
      }
    } else {
      throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
        0, Messages.ARG_COUNT_CODE);
    }
    return valueType ;
  }

  /**
   * First argument must be a time or a timestamp.  Result is a date.
   * @param expr the expression to resolve
   */
  public static TypedValue timeToDate(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    TypedValue valueType = new TypedValue();
    if (!isTimeArg(descriptor,session) && !isTimestampArg(descriptor,session)) {
      throw new SqlException(Messages.DATE_ARG_REQUIRED+
          " ( "+descriptor.describe()+" ) " , 0, Messages.DATE_ARG_CODE);
    }
    valueType.setType(91, TypedValue.DATE_CLASS, 0, 0);
    return valueType ;
  }

  /**
   * Result is the type of the first argument, or a varchar of length 50
   * when the first argument has type 1111.
   * @param expr the expression to resolve
   */
  public static TypedValue firstOperand(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    Enumeration operands = expr.operands.elements();
    ValueDescriptor operand = (ValueDescriptor)operands.nextElement();
    // The type is resolved when absent or 0. The returned TypedValue is the operand's own object,
    // not a copy.
    if (operand.valueType == null
        || operand.valueType.sqlType == 0) {
      operand.resolveValueType( operand, session);
    }
    if (operand.valueType.sqlType == 1111) {
      TypedValue valueType = new TypedValue();
      valueType.setType(
        12, 50, 0, 0);
      return valueType ;
    } else {
      return operand.valueType ;
    }
  }

  /**
   * Requires operator type 32 and every operand to pass the value type
   * check.  Result has type 6 and size 32.
   * @param expr the expression to resolve
   * @throws SqlException if the expression is invalid
   */
  public static TypedValue allBooleanCheck(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    // Same rule as allBooleanArgs, but the message is built from describe() instead of the raw SQL
    // text.
    if (expr.opType != 32) {
      throw new SqlException(Messages.FUNCTION_ARGS_MISMATCH,
	  0, Messages.FUNCTION_ARGS_STATE);
    }
    Enumeration operands = expr.operands.elements();
    TypedValue valueType = new TypedValue();
    while (operands.hasMoreElements()) {
      ValueDescriptor operand = (ValueDescriptor)operands.nextElement();
      if (!operand.resolveValueType( operand, session).isNumeric()) {
        throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
          " ( "+operand.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
      }
    }
    valueType.setType(6, 32, 0, 0);
    return valueType ;
  }

  /**
   * Result is the type of the first argument, which must pass the check.
   * @param expr the expression to resolve
   */
  public static TypedValue booleanPassthrough(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    if (!isBooleanArg(descriptor, session)) {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+descriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    // Returns the operand's own TypedValue object, so changing the result also changes the
    // operand.
    return descriptor.valueType ;
  }

  /**
   * First argument must pass the check.  Result has type 6 and size 32.
   * @param expr the expression to resolve
   */
  public static TypedValue booleanCheckTrue(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    if (isBooleanArg(descriptor, session) ) {
      TypedValue valueType = new TypedValue();
      valueType.setType(6, 32, 0, 0);
      return valueType ;
    }  
    throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
      " ( "+descriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
  }

  /**
   * Both arguments must pass the check.  Result has type 6 and size 32.
   * @param expr the expression to resolve
   */
  public static TypedValue bothBoolean(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor otherDescriptor = (ValueDescriptor)expr.operands.
        elementAt(1);
    if (!isBooleanArg(descriptor, session))  {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+descriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    if (isBooleanArg(otherDescriptor, session))  {
      TypedValue valueType = new TypedValue();
      valueType.setType(6, 32, 0, 0);
      return valueType ;
    }  
    throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
      " ( "+otherDescriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
  }

  /**
   * First argument, and the second if given, must pass the check.
   * Result has type 6 and size 32.
   * @param expr the expression to resolve
   */
  public static TypedValue optionalBooleanCheck(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor otherDescriptor = null;
    // Only a second argument is checked. Any operands after it are ignored.
    if (expr.operands.size() == 2) {  
      otherDescriptor = (ValueDescriptor)expr.operands.
          elementAt(1);
    }
    if (!isBooleanArg(descriptor, session))  {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+descriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    if (otherDescriptor != null && !isBooleanArg(otherDescriptor, session))  {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+otherDescriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    TypedValue valueType = new TypedValue();
    valueType.setType(6, 32, 0, 0);
    return valueType ;
  }

  /**
   * First argument must fail the check, second must pass it.
   * Result is a varchar of the first argument's size (LEFT and RIGHT).
   * @param expr the expression to resolve
   */
  public static TypedValue notFirstSecondBoolean(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor otherDescriptor = (ValueDescriptor)expr.operands.
        elementAt(1);
    // The first argument is rejected when it passes the check, which is the reverse of the other
    // checks.
    if (isBooleanArg(descriptor, session))  {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+descriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    if (isBooleanArg(otherDescriptor, session))  {
      TypedValue valueType = new TypedValue();
      valueType.setType(12, descriptor.valueType.size, 0, 0);
      return valueType ;
    }  
    throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
      " ( "+otherDescriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
  }

  /**
   * Three arguments whose SQL text gives the three type values.
   */
  public static TypedValue threeIntArgs(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor firstDesc = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor secondDesc = (ValueDescriptor)expr.operands.
        elementAt(1);
    ValueDescriptor thirdDesc = (ValueDescriptor)expr.operands.
        elementAt(2);
    // All three arguments are rejected when they pass the check, even though their text is later
    // parsed as ints.
    if (isBooleanArg(firstDesc, session)) {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+firstDesc.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    if (isBooleanArg(secondDesc, session)) {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+secondDesc.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    if (isBooleanArg(thirdDesc, session)) {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+thirdDesc.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    TypedValue valueType = new TypedValue();
    // Each argument's SQL text must parse as an int, or a NumberFormatException is thrown. The
    // three values become the size, precision and scale.
    valueType.setType(2,
        Integer.parseInt(firstDesc.sql), 
        Integer.parseInt(secondDesc.sql), 
        Integer.parseInt(thirdDesc.sql));
    return valueType ;
  }

  /**
   * Fixed result when the first argument passes the check, otherwise
   * type 1 with the largest size of all arguments.
   * @param expr the expression to resolve
   */
  public static TypedValue maxArgument(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);

    
    // When the first argument passes the check, the result is fixed and the other arguments are
    // not read.
    if (isBooleanArg(descriptor, session) )  {
      TypedValue valueType = new TypedValue();
      valueType.setType(6, 38,
          38, 0);
      return valueType ;
    }
    TypedValue valueType = new TypedValue();
    Enumeration operands = expr.operands.elements();
    int size = 0;
    while (operands.hasMoreElements()) {
      descriptor = (ValueDescriptor)operands.nextElement();
      // Reads valueType without resolving it first, so every operand must already carry a type.
      // With all sizes at 0 the result size is 0.
      int check = descriptor.valueType.size;
      if (check > size) {
        size = check;
      }
    }
    valueType.setType(1, size, 0, 0);
    return valueType ;
  }

  /**
   * First argument must pass the check; the second one is checked when the
   * call has two arguments.  Result has type 6 and size 32.
   * @param expr the expression to resolve
   */
  public static TypedValue optionalBooleanArg(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor otherDescriptor;
    // The count tested here is the number of arguments of the call.
    if (expr.operands.size() == 2) {
      otherDescriptor = (ValueDescriptor)expr.operands.
          elementAt(1);
      if (!isBooleanArg(otherDescriptor, session) ) {
        throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED +
          " ( "+otherDescriptor.describe()+" ) ", 0,
          Messages.BOOLEAN_ARG_CODE);
      }
    }
    if (!isBooleanArg(descriptor, session) ) {
      throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
        " ( "+descriptor.describe()+" ) " , 0, Messages.BOOLEAN_ARG_CODE);
    }
    TypedValue valueType = new TypedValue();
    valueType.setType(6, 32, 0, 0);
    return valueType ;
  }

  /**
   * Result has type 6 and size 32.
   * @param expr the expression to resolve
   */
  public static TypedValue trueResult(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(6, 32, 0, 0);
    return valueType ;
  }

  /**
   * Result has type 4 with 10 and 10.
   * @param expr the expression to resolve
   */
  public static TypedValue zeroDecimal(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    // Both values are DEFAULT_SIZE+6, which is 10.
    valueType.setType(4, DEFAULT_SIZE+6,
        DEFAULT_SIZE+6, 0);
    return valueType ;
  }

  /**
   * Result has type 6 and size 32.
   * @param expr the expression to resolve
   */
  public static TypedValue trueConst(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(6, 32, 0, 0);
    return valueType ;
  }

  /**
   * Passthrough literal value type
   * @param expr the expression to resolve
   */
  public static TypedValue passThroughOrTrue(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    if(expr.valueType == null) {
      valueType.setType(6, 
          32, 0, 0);
    } else {
      // Returns the expression's own TypedValue object rather than a new one.
      valueType = expr.valueType;
    }
    return valueType ;
  }

  /**
   * Result type depends on the operator type of the first argument.
   */
  public static TypedValue typeByArg(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    // Only the first operand's opType decides the result type. A value of 6 gives type 8, and
    // anything else gives type 2.
    if ( ((ValueDescriptor)expr.operands.elementAt(0)).opType == 
        6) {
      valueType.setType(8, 32,
          0, 0);
    } else {
      valueType.setType(2, 32,
          0, 0);
    }
    return valueType ;
  }

  /**
   * Varchar result for function codes 98, 64, 73, 99 and 60.
   */
  public static TypedValue nextValueResult(ValueDescriptor expr, 
      DatabaseSession session) {
      TypedValue valueType = new TypedValue();
      // For any function code not listed here, the result is a TypedValue with no type set.
      if (expr.functionCode == 98) {
        valueType.setType(12, 
            DEFAULT_SIZE, 10, 0);
      } else if (expr.functionCode == 64 
        || expr.functionCode == 73
        || expr.functionCode == 99
        || expr.functionCode == 60 ) {
        ValueDescriptor descriptor = (ValueDescriptor)expr.
            operands.elementAt(0);
        if (isBooleanArg(descriptor, session)) {
          // A numeric operand is converted first, so the result size is its text width. For
          // example, type 4 gives a size of 11.
          convertOperandType(descriptor);
        }
        valueType.setType(12, 
            descriptor.valueType.size, 10, 0);
      }
      return valueType ;
  }

  /**
   * Varchar result for function code 101.
   */
  public static TypedValue sequenceCurrent(ValueDescriptor expr, 
      DatabaseSession session) {
      TypedValue valueType = new TypedValue();
      if (expr.functionCode == 101) {
        // Zero arguments, or more than three, throw the argument count error.
        int bound = expr.operands.size();
        ValueDescriptor descriptor = null;
        switch (bound) {
          case 0:
            throw new SqlException(
                Messages.FUNCTION_ARGS_INVALID, 
                0, 
                Messages.ARG_COUNT_CODE);
          case 1:
            descriptor = (ValueDescriptor)expr.operands.
              elementAt(0);
            if (isBooleanArg(descriptor, session)) {
              convertOperandType(descriptor);
            }
            valueType.setType(12, 
                descriptor.valueType.size, 0, 0);
            break;
          case 2:
            ValueDescriptor otherDescriptor = (ValueDescriptor)expr.operands.
              elementAt(1);
            // The SQL text of the second argument is refreshed before its type is read.
            otherDescriptor.updateSql();
            if (otherDescriptor.valueType.sqlType == 
                1) {
              descriptor = (ValueDescriptor)expr.operands.
              elementAt(0);
              if (isBooleanArg(descriptor, session)) {
                convertOperandType(descriptor);
              }
              valueType.setType(12, 
                  descriptor.valueType.size, 0, 0);
            } else {
              // When the second argument is not type 1, its literal text is taken as the result
              // size and must parse as an int.
              valueType.setType(12, 
                  Integer.parseInt(
                      ((ValueDescriptor)expr.operands.
                      elementAt(1)).literalValue), 0, 0);
            }
            break;
          case 3:
            // With three arguments, the second argument's literal gives the size and the first
            // argument is not checked.
            valueType.setType(12, 
                Integer.parseInt(
                    ((ValueDescriptor)expr.operands.
                    elementAt(1)).literalValue), 0, 0);
            break;
          default:
            throw new SqlException(
                Messages.FUNCTION_ARGS_INVALID, 
                0, 
                Messages.ARG_COUNT_CODE);               
        }
      } 
      return valueType ;
  }

  /**
   * Varchar result for function code 100.
   */
  public static TypedValue sequenceNextValue(ValueDescriptor expr, 
      DatabaseSession session) {
      TypedValue valueType = new TypedValue();
      if (expr.functionCode == 100) {
        // Only two or three arguments are accepted. A third argument must pass the check, and a
        // call with two arguments skips it.
        switch (expr.operands.size()) {
          case 0:
          case 1:
            throw new SqlException(
                Messages.FUNCTION_ARGS_INVALID, 
                0, 
                Messages.ARG_COUNT_CODE);            
          case 2:
            break;
          case 3:
            ValueDescriptor descriptor1 = (ValueDescriptor)expr.operands.
            	elementAt(2);
	          if (!isBooleanArg(descriptor1, session)) {
	            throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
	              " ( "+descriptor1.describe()+" ) " , 0, 
	                Messages.BOOLEAN_ARG_CODE);
	          }
            break;
          default:
            throw new SqlException(
                Messages.FUNCTION_ARGS_INVALID, 
                0, 
                Messages.ARG_COUNT_CODE);
            }
          
          ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
              elementAt(0);
	        if (isBooleanArg(descriptor, session)) {
	          convertOperandType(descriptor);
	        }
          valueType.setType(12, 
              descriptor.valueType.size, 0, 0);
      } 
      return valueType ;
  }

  /**
   * Always returns null.
   * @param expr the expression to resolve
   */
  public static TypedValue resolveNothing(ValueDescriptor expr) {
    return null;
  }

  /**
   * Result has type 1 with the sum of both argument sizes.
   */
  public static TypedValue addResult(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    ValueDescriptor firstDesc = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor secondDesc = (ValueDescriptor)expr.operands.
        elementAt(1);
    try {
      if (isBooleanArg(firstDesc,session)) {
        convertOperandType(firstDesc);
      }
      if (isBooleanArg(secondDesc,session)) {
        convertOperandType(secondDesc);
      }
    } catch (SqlException sx) {
      throw new SqlException(Messages.FUNCTION_ARGS_INVALID, 0, 
          Messages.ARG_COUNT_CODE);
    }
    // Uses the sizes after conversion. For example, two type-4 operands give 11 + 11 = 22.
    valueType.setType(1, 
        firstDesc.valueType.size+secondDesc.valueType.size, 0, 0);
    return valueType ;
  }

  /**
   * Result size is the number of digits of the argument's size plus one.
   */
  public static TypedValue digitCountResult(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    // The size is the number of decimal digits in the size value, plus one. A size of 255 gives 3
    // + 1 = 4.
    String temp = ""+descriptor.valueType.size;
    valueType.setType(1, 
        temp.length()+1, 0, 0);
    return valueType ;
  }

  /**
   * Result size is the size of the argument plus one.
   */
  public static TypedValue incrementResult(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    valueType.setType(1, 
        descriptor.valueType.size+1, 0, 0);
    return valueType ;
  }

  /**
   * Result size is two.
   */
  public static TypedValue constantTwo(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    valueType.setType(1, 2, 0, 0);
    return valueType ;
  }

  /**
   * Result size is double the size of the argument plus one.
   */
  public static TypedValue doubleIncrement(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    valueType.setType(1, 
        descriptor.valueType.size*2+1, 0, 0);
    return valueType ;
  }

  /**
   * Result size is four times the size of the argument.
   */
  public static TypedValue quadrupleResult(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    valueType.setType(1, 
        descriptor.valueType.size*4, 0, 0);
    return valueType ;
  }

  /**
   * Result size is 32.
   */
  public static TypedValue constant32(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    valueType.setType(1, 32, 0, 0);
    return valueType ;
  }

  /**
   * Result size is the size of the argument plus 3.
   */
  public static TypedValue addThree(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    valueType.setType(1, 
        descriptor.valueType.size+3, 0, 0);
    return valueType ;
  }

  /**
   * Result size is the argument size times the literal count, or 256 when
   * the count is not a literal of operator type 2.
   * @param expr the expression to resolve
   */
  public static TypedValue multiplyResult(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor otherDescriptor = (ValueDescriptor)expr.operands.
        elementAt(1);
    int size = descriptor.valueType.size;
    // Only an operand of opType 2 is read as a literal count, and it must parse as an int. For
    // example, size 5 times "3" gives 15.
    if (otherDescriptor.opType == 2) {
      size = descriptor.valueType.size * 
        Integer.parseInt(otherDescriptor.literalValue);
    } else {
      size = 256;
    }
    valueType.setType(1, 
        size, 0, 0);
    return valueType ;
  }

  /**
   * Result size is 16.
   */
  public static TypedValue constant16(ValueDescriptor expr, 
      DatabaseSession session) {
    TypedValue valueType = new TypedValue();
    valueType.setType(1, 16, 0, 0);
    return valueType ;
  }

  /**
   * Turns a numeric operand type into type 1 with a size wide enough for
   * its text.
   */
  public static void convertOperandType(ValueDescriptor descriptor) {
      
	    // Changes the descriptor's own TypedValue in place. The operand therefore keeps type 1 and
	    // the new size for any later check. A second call then meets type 1, which is not listed
	    // below, and throws.
	    switch(descriptor.valueType.sqlType) {
	     case -7:
	     case 4:
	     case 5:
	          // 11 characters fit the sign and ten digits of any int value.
	          descriptor.valueType.size = 11;
	          descriptor.valueType.sqlType = 1;
	          break;
	     case 2:
	     case 3:
	          // Two characters are added to the precision for the sign and the decimal point. For
	          // example, a precision of 10 gives a size of 12.
	          descriptor.valueType.size = descriptor.valueType.precision + 2;
	          descriptor.valueType.sqlType = 1;
	          break;
	     case 6:
	     case 7:
	          // The existing size is widened by 6. For example, a size of 32 becomes 38.
	          descriptor.valueType.size = descriptor.valueType.size + 6;
	          descriptor.valueType.sqlType = 1;
	          break;
	     case 8:
	          descriptor.valueType.size = 33;
	          descriptor.valueType.sqlType = 1;
	          break;
	     default:
	         throw new SqlException(Messages.UNKNOWN_TYPE+"( "+
	            (descriptor.valueType.sqlType) +" ) ",
	  	  0, Messages.UNKNOWN_TYPE_CODE);         
	    }
  }

  /**
   * Optional second argument must be numeric.  Result is a varchar of the
   * first argument's size.
   * @param expr the expression to resolve
   */
  public static TypedValue inspectIntArg(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    // A second argument is only checked. When it is numeric, it is converted in place.
    if (expr.operands.size() == 2) {
      ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(1);
      if (!isNumericArg(descriptor, session)) {
        throw new SqlException(Messages.NUMERIC_OPERAND_REQUIRED +
            " ( "+descriptor.describe()+" ) ", 0,
            Messages.NUMERIC_OPERAND_CODE);
      }
    }
    TypedValue valueType = new TypedValue();
    ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(0);
    // Reads the first argument's size without resolving its type, so that type must already be
    // set.
    valueType.setType(12, descriptor.valueType.size, 0, 0);
    return valueType ;
  }

  /**
   * Two to four arguments; the first two must be numeric.
   * @param expr the expression to resolve
   */
  public static TypedValue bothNumeric(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    switch (expr.operands.size()) {
      case 0:
      case 1:
        throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
      case 2:
        break;
      // Case 4 falls through into case 3, so the fourth argument and then the third must both pass
      // the check.
      case 4:
        ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(3);
        // A fourth argument only has to pass the value type check.
        if (!isBooleanArg(descriptor, session))  {
          throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
              " ( "+descriptor.describe()+" ) " , 0, 
              Messages.BOOLEAN_ARG_CODE);
        }
      case 3:
        descriptor = (ValueDescriptor)expr.operands.
        elementAt(2);
        if (!isBooleanArg(descriptor, session))  {
          throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
            " ( "+descriptor.describe()+" ) " , 0, 
            Messages.BOOLEAN_ARG_CODE);
        }
        break;
      default:
        throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
    }
    ValueDescriptor firstDesc = (ValueDescriptor)expr.operands.
        elementAt(0);
    ValueDescriptor secondDesc = (ValueDescriptor)expr.operands.
        elementAt(1);
    if (isNumericArg(firstDesc,session)) {
      if (isNumericArg(secondDesc,session)) {
        TypedValue valueType = new TypedValue();
        // Both values are DEFAULT_SIZE+6, which is 10.
        valueType.setType(4, 
            DEFAULT_SIZE+6, DEFAULT_SIZE+6, 0);
        return valueType ;
      }
      throw new SqlException(Messages.NUMERIC_OPERAND_REQUIRED +
          " ( "+secondDesc.describe()+" ) ", 0,
          Messages.NUMERIC_OPERAND_CODE);
    }
    throw new SqlException(Messages.NUMERIC_OPERAND_REQUIRED +
          " ( "+firstDesc.describe()+" ) ", 0,
          Messages.NUMERIC_OPERAND_CODE);
  }

  /**
   * Varchar whose size is the literal fourth argument if given, otherwise
   * the first argument's size plus the third argument's size times the
   * literal second argument.
   * @param expr the expression to resolve
   */
  public static TypedValue modOffsetResult(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    int bounds = expr.operands.size();
    int constant = 0;
    int counterConst = 0;
    switch (bounds) {
      case 0:
      case 1:
        throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
      case 4:
        ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(3);
        // A literal fourth argument is taken as the fixed result size. A fourth argument that is
        // not a literal only has to pass the value type check.
        if (descriptor.literalValue != null) {
          constant = Integer.parseInt(descriptor.literalValue);     
        } else if (!isBooleanArg(descriptor, session))  {
          throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
              " ( "+descriptor.describe()+" ) " , 0, 
              Messages.BOOLEAN_ARG_CODE);
        }
      // This case and case 4 fall through on purpose, so a four-argument call also runs the checks
      // for the three- and two-argument forms.
      case 3:
        descriptor = (ValueDescriptor)expr.operands.
        elementAt(2);
        if (isNumericArg(descriptor,session))  {
          // Read after isNumericArg, which may already have widened the operand's size through
          // convertOperandType.
          counterConst = descriptor.valueType.size;
        } else {
          throw new SqlException(Messages.NUMERIC_OPERAND_REQUIRED +
          " ( "+descriptor.describe()+" ) ", 0,
          Messages.NUMERIC_OPERAND_CODE);
        }
      // Runs for every valid count from 2 to 4. Here constant and counterConst are 0 unless the
      // cases above set them.
      case 2:
        ValueDescriptor firstDesc = (ValueDescriptor)expr.operands.
        elementAt(0);
        ValueDescriptor secondDesc = (ValueDescriptor)expr.operands.
        elementAt(1);
        TypedValue valueType = new TypedValue();
        int size = 0;
        if (!isNumericArg(firstDesc,session))  {
          convertOperandType(firstDesc);
        }
        // The second argument must pass the value type check, and its literal text is then read as
        // an int below.
        if (!isBooleanArg(secondDesc,session))  {
          throw new SqlException(Messages.BOOLEAN_ARG_REQUIRED+
              " ( "+firstDesc.describe()+" ) " , 0, 
              Messages.BOOLEAN_ARG_CODE);
        }
        int firstSize = firstDesc.valueType.size;
        // The second argument must be a literal whole number, or this throws a
        // NumberFormatException.
        int startConst = Integer.parseInt(secondDesc.literalValue);
        if (constant != 0) {
          size = constant;
        } else {
           // For example, a first size of 10, a third size of 11 and a second literal of 3 give 10
           // + 11*3 = 43.
           size = firstSize + counterConst * startConst;
        }
        if (!isNumericArg(firstDesc,session) || !isBooleanArg(secondDesc,session)) {
        } else {
          valueType.setType(12, 
              size, 0, 0);
          return valueType ;
        }
    }
    throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
  }

  /**
   * Two or three numeric arguments.  Result is a varchar whose size is the
   * square of the second argument's size.
   * @param expr the expression to resolve
   */
  public static TypedValue squareResult(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    switch (expr.operands.size()) {
      case 0:
      case 1:
        throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
      // Falls through into case 2, so a third argument is checked in addition to the first two.
      case 3:
        ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(2);
        // A third argument, when given, must be numeric too. It may be converted in place.
        if (!isNumericArg(descriptor, session))  {
          throw new SqlException(Messages.NUMERIC_OPERAND_REQUIRED +
            " ( "+descriptor.describe()+" ) ", 0,
            Messages.NUMERIC_OPERAND_CODE);
        }
      case 2:
        ValueDescriptor firstDesc = (ValueDescriptor)expr.operands.
        elementAt(0);
        ValueDescriptor secondDesc = (ValueDescriptor)expr.operands.
        elementAt(1);
        if (!isNumericArg(firstDesc,session)) {
          throw new SqlException(Messages.NUMERIC_OPERAND_REQUIRED +
            " ( "+firstDesc.describe()+" ) ", 0,
            Messages.NUMERIC_OPERAND_CODE);
        }
        if (!isNumericArg(secondDesc,session)) {
          throw new SqlException(Messages.NUMERIC_OPERAND_REQUIRED +
            " ( "+secondDesc.describe()+" ) ", 0,
            Messages.NUMERIC_OPERAND_CODE);
        }
        TypedValue valueType = new TypedValue();
        // For example, a second argument of size 11 gives a varchar of size 121.
        valueType.setType(12, 
            secondDesc.valueType.size * secondDesc.valueType.size, 0, 0);
        return valueType ;
    }
    throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
  }

  /**
   * Result is a varchar of the first argument's size.
   */
  public static TypedValue firstOfNumeric(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    switch (expr.operands.size()) {
      case 0:
      case 1:
        throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
      // Falls through so that a third argument is checked before the first two.
      case 3:
        ValueDescriptor descriptor = (ValueDescriptor)expr.operands.
        elementAt(2);
        // A third argument, when given, must pass the value type check.
        if (!isBooleanArg(descriptor, session)) {
          throw new TypeMismatchException(descriptor, expr);
        }
      case 2:
        ValueDescriptor firstDesc = (ValueDescriptor)expr.operands.
        elementAt(0);
        ValueDescriptor secondDesc = (ValueDescriptor)expr.operands.
        elementAt(1);
        if (!isNumericArg(firstDesc,session)) {
          // Note that the exception is built with the second argument, even though it is the first
          // argument that failed this test.
          throw new FirstArgumentException(secondDesc, expr);
        }
        if (!isBooleanArg(secondDesc,session)) {
          throw new TypeMismatchException(secondDesc, expr);
        }
        TypedValue valueType = new TypedValue();
        valueType.setType(12, 
            firstDesc.valueType.size, 0, 0);
        return valueType ;
    }
    throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
  }

  /**
   * Result has type 4 and size 10.
   * @param expr the expression to resolve
   */
  public static TypedValue zeroIntResult(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    // DEFAULT_SIZE+6 gives a size of 10.
    valueType.setType(4, DEFAULT_SIZE+6,
        0, 0);
    return valueType ;
  }

  /**
   * Result is a varchar of the default string length.
   * @param expr the expression to resolve
   */
  public static TypedValue defaultVarchar(ValueDescriptor expr) {
    TypedValue valueType = new TypedValue();
    valueType.setType(12, TypedValue.STRING_LENGTH, 0, 0);
    return valueType ;
  }

  /**
   * Result is typed by the last operand.
   */
  public static TypedValue lastOperand(ValueDescriptor expr, 
      DatabaseSession session) throws ColumnNotFoundException {
    // Resolves every operand whose type is absent, but only the last operand gives the type. The
    // size is always DEFAULT_SIZE+6, which is 10.
    Enumeration operands = expr.operands.elements();
    ValueDescriptor operand = null;
    while (operands.hasMoreElements()) {
      operand = (ValueDescriptor)operands.nextElement();
      if (operand.valueType == null) {
        operand.resolveValueType( operand, session);
      }
    }
    TypedValue valueType = new TypedValue();
    if (operand != null) {
      valueType.setType(operand.valueType.sqlType,
          DEFAULT_SIZE+6, 0, 0);
      return valueType ;
    }
    // Reached only when there are no operands.
    throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
          0, Messages.ARG_COUNT_CODE);
  }

  /**
   * Resolve a sql function from the "xdb.sqlfunction.*" settings.
   * Overloads are looked up as name, "name,1", "name,2", and so on.
   * @param descriptor the function descriptor
   * @param session the current session
   * @return the resulting type
   */
  public static TypedValue resolveSqlFunction(ValueDescriptor descriptor,
        DatabaseSession session) {
    // Tries each overload in turn, starting with the plain name and then "name,1", "name,2" and so
    // on. The loop ends only by returning a type or by throwing once a numbered overload has no
    // ".paramcount" setting.
    for (int i=0;;i++) {
      // For a function called F, the keys tried are "xdb.sqlfunction.F", then
      // "xdb.sqlfunction.F,1", then "xdb.sqlfunction.F,2".
      String key = "xdb.sqlfunction." + descriptor.functionName + 
          (i == 0 ? "" : "," + i);
      String column1 = Settings.get(key + ".paramcount");

      // Breaking out of this labelled block skips the argument type check and moves on to the next
      // overload key.
      _next_overload:
      {
        // When the unnumbered entry has no ".paramcount" setting, any argument count is accepted
        // and only the argument types are checked.
        if (column1 != null) {
          int index_found = column1.indexOf("+");
          // A "+" at index 0, or no "+" at all, is read as a list of exact counts. For example,
          // "1|3" accepts one or three arguments.
          if (index_found <= 0) {
            // allowed argument counts, separated by "|"
            boolean found = false;
            for (StringTokenizer st = new StringTokenizer(column1, "|");
                  st.hasMoreTokens(); ) {
              String expected = st.nextToken();
              try {
                // Tokens that are not numbers are skipped, so a list made only of bad tokens never
                // matches and the next overload is tried.
                if (descriptor.operands.size() == Integer.parseInt(expected.trim())) {
                  found = true;
                  break;
                }
              } catch (NumberFormatException e) {
                // not a valid argument count
              }
            }
            if (! found)
              break _next_overload;
          } else {
            // minimum argument count, written as "n+"
            try {
              // "2+" accepts two or more arguments. A prefix that is not a number puts no limit on
              // the count.
              int count = Integer.parseInt(column1.substring(0, index_found).trim());
              if (descriptor.operands.size() < count)
                break _next_overload;
            } catch (NumberFormatException nfe) {
              // not a valid argument count - just ignore it
            }
          }
        } else if (i > 0) {
          // Reached once the numbered overloads run out, so an unmatched call always ends with the
          // argument count error.
          throw new SqlException(Messages.FUNCTION_ARGS_INVALID,
            0, Messages.ARG_COUNT_CODE);
        }
        // Check each argument type against the ".argN" setting
        int index = 0;
        boolean matched = true;
        Enumeration operands = descriptor.operands.elements();
        while (operands.hasMoreElements()) {
          // Argument settings count from 1, so the first operand is checked against ".arg1".
          index++;
          ValueDescriptor operand = (ValueDescriptor) operands.nextElement();
          if (operand.valueType == null) {
            operand.resolveValueType( operand, session);
          }
          // An operand whose type is still 0 after resolving matches any setting.
          if (operand.valueType.sqlType == 0)
            continue;
          // With no ".argN" setting, the operand's own type name is the default, so that argument
          // always matches.
          String arg = SqlTypes.getTypeName(operand.valueType.sqlType);
          // The group words are expanded before the lookup. ANYNUMBER must be expanded before
          // ANYINT, so that the ANYINT it brings in is expanded too. The test is a substring
          // search, so a type name found inside a longer name also counts as a match.
          if (Settings.get(key + ".arg" + index, arg).toUpperCase().
              replaceAll("ANYCHAR", "CHAR|VARCHAR").
              replaceAll("ANYDATETIME", "DATE|TIME|TIMESTAMP").
              replaceAll("ANYNUMBER", "ANYINT|FLOAT|REAL|DOUBLE PRECISION|NUMERIC|DECIMAL").
              replaceAll("ANYINT", "BYTE|SMALLINT|INTEGER|BIGINT").
              indexOf(arg) < 0) {
            matched = false;
            break;
          }
        }
        if (matched) {
          TypedValue valueType = new TypedValue();
          // With no ".returntype" setting, the result is a TypedValue with no type set.
          String type = Settings.get(key + ".returntype");
          if (type != null) {
            int open = type.indexOf("(");
            // A value of -1 means the part was not given or could not be parsed.
            int length = -1;
            // Precision and scale are set only for types 2 and 3. Length is set only for types 1,
            // 6 and 7.
            int precision = -1;
            int scale = -1;
            int column;
            if (open < 0)
              column = SqlTypes.getTypeCode(type);
            else {
              // The type name is the text before "(", with surrounding spaces trimmed.
              column = SqlTypes.getTypeCode(type.substring(0, open).trim());
              // the part in parentheses gives a length, or precision and scale
              switch (column) {
                // These types take one length. For example, "CHAR(20)" gives a length of 20.
                case 1: case 6: case 7: {
                  int index2 = type.indexOf(")", open + 1);
                  if (index2 > open + 1)
                    try {
                      length = Integer.parseInt(type.substring(open + 1, index2).trim());
                    } catch (NumberFormatException nfe) {}
                  break;
                }
                // These types take a precision and an optional scale. "NUMERIC(10,2)" gives 10 and
                // 2. "NUMERIC(10)" gives 10 and a scale of 0.
                case 2: case 3: {
                  int index2 = type.indexOf(")", open + 1);
                  if (index2 > open + 1) {
                    int comma = type.indexOf(",", open + 1);
                    // The comma counts only when a digit can stand on each side before the ")".
                    // Otherwise the whole text between the parentheses is read as the precision.
                    if ((comma > open + 1) && (comma + 1 < index2)) {
                      try {
                        precision = Integer.parseInt(type.substring(open + 1, comma).trim());
                      } catch (NumberFormatException nfe) {}
                      
                      try {
                        scale = Integer.parseInt(type.substring(comma + 1, index2).trim());
                      } catch (NumberFormatException nfe) {}
                    } else {
                      try {
                        precision = Integer.parseInt(type.substring(open + 1, index2).trim());
                      } catch (NumberFormatException nfe) {}
                      scale = 0;
                    }
                  }
                  break;
                }
                default:
                  break;
              }
            }
            valueType.setType(column, length, precision, scale);
          }
          return valueType ;
        }
      }
    }
  }
  
  /**
   * Test if the argument is a timestamp.
   * @param descriptor the expression to check
   * @return true if the argument is a valid timestamp
   * @exception ColumnNotFoundException if there is an error resolving column names
   */
  private static boolean isTimestampArg(
      ValueDescriptor descriptor, DatabaseSession session) 
      throws ColumnNotFoundException {
    if (descriptor.valueType == null
      || descriptor.valueType.sqlType == 0) {
      descriptor.resolveValueType(descriptor, session);
    }
    if (descriptor.valueType.sqlType == 93) {
      return true;
    }
    // A numeric value is never taken as a timestamp literal.
    if (descriptor.valueType.isNumeric()) {
      return false;
    }
    // When the type is not numeric, a literal such as "'2001-02-03 04:05:06'" is accepted once its
    // quotes are stripped. Any exception, including a null literal, counts as no match.
    try {
      Timestamp.valueOf(descriptor.literalValue.replaceAll("'",""));
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  /**
   * Test if the argument is a time.
   * @param descriptor the expression to check
   * @return true if the argument is a valid time
   * @exception ColumnNotFoundException if there is an error resolving column names
   */
  private static boolean isTimeArg(
      ValueDescriptor descriptor, DatabaseSession session) 
      throws ColumnNotFoundException {
    if (descriptor.valueType == null
      || descriptor.valueType.sqlType == 0) {
      descriptor.resolveValueType(descriptor, session);
    }
    if (descriptor.valueType.sqlType == 92) {
      return true;
    }
    if (descriptor.valueType.isNumeric()) {
      return false;
    }
    // The quotes are stripped and the remaining text is parsed as hh:mm:ss. Any exception,
    // including a null literal, gives false.
    try {
      Time.valueOf(descriptor.literalValue.replaceAll("'",""));
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  /**
   * Test if the argument is a date.
   * @param descriptor the expression to check
   * @return true if the argument is a valid date
   * @exception ColumnNotFoundException if there is an error resolving column names
   */
  private static boolean isDateArg(
      ValueDescriptor descriptor, DatabaseSession session) 
      throws ColumnNotFoundException {
    if (descriptor.valueType == null
      || descriptor.valueType.sqlType == 0) {
      descriptor.resolveValueType(descriptor, session);
    }
    if (descriptor.valueType.sqlType == 91) {
      return true;
    }
    if (descriptor.valueType.isNumeric()) {
      return false;
    }
    // The quotes are stripped and the remaining text is parsed as yyyy-mm-dd. Any exception,
    // including a null literal, gives false.
    try {
      Date.valueOf(descriptor.literalValue.replaceAll("'",""));
      return true;
    } catch (Exception e) {
      return false;
    }
  }
  
  /**
   * Resolves the argument type if needed and applies the value type check.
   * @param descriptor the expression to check
   * @exception ColumnNotFoundException if there is an error resolving column names
   */
  private static boolean isBooleanArg(
      ValueDescriptor descriptor, DatabaseSession session) 
      throws ColumnNotFoundException {
    // The type is resolved when it is absent or still 0, and that resolved type stays on the
    // descriptor.
    if (descriptor.valueType == null
      || descriptor.valueType.sqlType == 0) {
      descriptor.resolveValueType(descriptor, session);
    }
    return descriptor.valueType.isNumeric();
  }
  
  /**
   * Test if the argument is numeric; numeric types are converted with
   * {@link #convertOperandType}.
   * @param descriptor the expression to check
   * @return true if the argument is numeric
   * @exception ColumnNotFoundException if there is an error resolving column names
   */
  private static boolean isNumericArg(
      ValueDescriptor descriptor, DatabaseSession session) 
      throws ColumnNotFoundException {
    if (descriptor.valueType == null) {
      descriptor.resolveValueType( descriptor, session);
    }
    // The numeric case converts the operand through convertOperandType, which changes its type and
    // size before this returns true.
    if (descriptor.valueType.isNumeric()) {
      convertOperandType(descriptor);
    } else if (descriptor.opType == 2) {
      try {
        Integer.parseInt(descriptor.describe());
        return true;
      } catch (Exception e) {
        return true;
      }
    }
    return true;
  }
  
  /**
   * Return true for the token codes 76, 80, 81 and 82.
   * @param opcode the token code
   */
  public static boolean isCompareOpCode(int opcode) {
    // The order of the tests does not change the result.
    return (opcode == 76
      || opcode == 82
      || opcode == 80
      || opcode == 81);
  }

  /**
   * Result is the default one, a varchar of the default string length.
   */
  public static TypedValue defaultResult(ValueDescriptor expr) {
    return defaultVarchar(expr);
  }

  /**
   * The integer result of MOD (function code 103).
   */
  public static TypedValue nullResult(ValueDescriptor expr) {
    return zeroIntResult(expr);
  }
}
