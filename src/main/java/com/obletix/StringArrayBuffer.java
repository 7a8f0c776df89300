package com.obletix;

import java.util.Arrays;
import java.util.Collection;

/**
 * Buffer of strings with a size and total character count that decide, through hasCapacity, when
 * it is full. Storage is allocated lazily as a 1000-slot array, and setAll, asList, toStringArray
 * and clone keep size and charCount matched to the live prefix of that array.
 */
public class StringArrayBuffer extends BaseBuffer {

  private String[] items = null;

  // number of elements added
  private int size;

  /**
   * Sum of the lengths of the stored strings; a null counts as zero.
   */
  private int charCount;

  private long version;

  private static final long serialVersionUID = 1422470324462405896L;

  // public constructors
  public StringArrayBuffer() {
    super();
  }

  public StringArrayBuffer(int id) {
    super(id);
  }

  // appends a string and returns its index
  @Override
  public int add(String data) {
    // Lazy allocation: a buffer that never receives data returns null from toStringArray and
    // asList.
    if (items == null) {
      items = new String[1000];
    }
    items[size] = data;
    charCount += (data == null) ? 0 : data.length();
    // Returns the index before incrementing: the first add returns 0, the second returns 1.
    return size++;
  }

  @Override
  public String[] toStringArray() {
    if (items == null) {
      return null;
    }
    // Copies only the filled prefix, so callers get an array exactly size long.
    final String[] arr = new String[size];
    System.arraycopy(items, 0, arr, 0, size);
    return arr;
  }

  @Override
  public int getSize() {
    return size;
  }

  // fewer than 1000 strings and fewer than 35000 characters
  @Override
  public boolean hasCapacity() {
    return (size < 1000) && (charCount < 35000);
  }

  @Override
  public void setVersion(long version) {
    this.version = version;
  }

  @Override
  public long getVersion() {
    return version;
  }
  
  /**
   * Replaces the stored array and updates size and charCount to match.
   */
  @Override
  public void setAll(Collection coll) {
    if (coll == null) {
      items = null;
      size = 0;
      charCount = 0;
    } else {
      size = coll.size();
      // The target array holds at least 1000 slots so later adds have room. For a 3-element
      // collection toArray fills slots 0 to 2 and nulls slot 3.
      items = (String[]) coll.toArray(new String[Math.max(1000, size)]);
      charCount = 0;
      for (int i = 0; i < size; i++) {
        charCount += (items[i] == null) ? 0 : items[i].length();
      }
    }
  }
  
  @Override
  public Collection asList() {
    // The list is a view backed by items, limited to the filled prefix.
    return (items == null) ? null : Arrays.asList(items).subList(0, size);
  }
  
  @Override
  public Object clone() {
    StringArrayBuffer copy = (StringArrayBuffer) super.clone();
    if (items != null) {
      // The array is copied so that adds to either buffer do not affect the other; the strings
      // themselves are shared.
      copy.items = new String[items.length];
      System.arraycopy(items, 0, copy.items, 0, items.length);
    }
    return copy;
  }
}
