package com.obletix;

import java.sql.Types;

/**
 * Holds a NUMERIC or DECIMAL value as a BigDecimal, parsed as DoubleValue2 parses its text.
 */
public class DecimalValue extends DoubleValue2 {

    public DecimalValue(String value) {
        super(value);
        // Runs after super(value), so DECIMAL is the type the value ends with.
        setType(Types.DECIMAL);
    }
}
