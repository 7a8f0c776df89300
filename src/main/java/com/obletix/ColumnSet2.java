/*
 * Keeps a set of values, each paired with a lock type: values added as "first" get LockType.of(1,
 * false), and the others get LockType.of(10, false). Entries live in a HashSet, so insertion order
 * is not kept.
 */
package com.obletix;

import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

public class ColumnSet2 {
   private Collection entries = new HashSet();
   public ColumnSet2() {
   }

   /**
    * The first collection is added before the remainder, but since entries are a HashSet, order
    * only decides the lock type each value gets.
    */
   public ColumnSet2(Collection firstCol, Collection remainCol) {
      addAllFirst(firstCol);
      addAllLast(remainCol);
   }

   public Collection getEntries() {
      return entries;
   }

   public void addFirst(Object obj) {
      entries.add(new ValuePair(obj,
                                LockType.of(1, false)));
   }

   public void addLast(Object obj) {
      entries.add(new ValuePair(obj,
                                LockType.of(10, false)));
   }

   public void addAllFirst(Collection firstCol) {
      Iterator iter = firstCol.iterator();
      while (iter.hasNext()) {
         addFirst(iter.next());
      }
   }

   public void addAllLast(Collection remainCol) {
      Iterator iter = remainCol.iterator();
      while (iter.hasNext()) {
         addLast(iter.next());
      }
   }

   public void merge(ColumnSet2 rows) {
      // A null set is ignored, so merging nothing leaves the entries unchanged.
      if (rows != null)
         entries.addAll(rows.entries);
   }

   /** Adds the entries of another set as they are. */
   public void addAllLast(ColumnSet2 other) {
      merge(other);
   }

   public void add(Object obj, LockType lockType) {
      entries.add(new ValuePair(obj, lockType));
   }

   public String toString() {
      return getClass().getName() + ":" + getEntries();
   }
}
