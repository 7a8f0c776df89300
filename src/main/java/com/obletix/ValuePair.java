/*
 * Pairs a value with its LockType and bases equality and hashing on both parts, so two pairs with
 * equal value and equal type match as set members or map keys.
 */
package com.obletix;

/**
 * This class represents a combination of a concrete object along with a lock type.
 */
public class ValuePair {
  private Object value;
  private LockType type;
  
  public ValuePair(Object v, LockType t) {
    this.value = v;
    this.type = t;
  }
  
  public Object getValue() {
    return this.value;
  }

  public LockType getType() {
    return this.type;
  }
 
  @Override
  public String toString() {
    return value.toString() + ":" + type;
  }
  
  @Override
  public boolean equals(Object o) {
    if (o instanceof ValuePair) {
      ValuePair p = (ValuePair)o;
      // Reference equality is checked first, so two null types compare equal without calling
      // equals.
      return (value == p.value || value.equals(p.value)) && (type == p.type || type.equals(p.type));
    }
    else {
      return false;
    }
  }

  @Override
  public int hashCode() {
    // Combines the two hashes as 31 times the value hash plus the type hash, using 0 for a null
    // part; hashes 2 and 5 give 67.
    return 31 * (value == null ? 0 : value.hashCode()) + (type == null ? 0 : type.hashCode());
  }
}
