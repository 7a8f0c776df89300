/*
 * Runs constraint checks as a selection source: a subclass collects keys from the input nodes and
 * turns each key into a map from queries to violation criteria, and each query is then loaded and
 * judged by whether it returns rows. filter sets the keys, prepare builds the shared violations
 * map from them, and execute, countRows and collectSummary each prepare on demand. A failed check
 * throws SqlParseException carrying the criterion's message.
 */
package com.obletix;

import java.sql.ResultSet;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

public abstract class ConstraintCheck2 implements SelectionSource, Countable
{
  public static final int MODE_MUST_BE_EMPTY = 1;
  public static final int MODE_MUST_EXIST = 2;

  /**
   * Pairs a check mode, one of the MODE constants, with the text appended to the violation
   * exception.
   */
  protected class ViolationCriteria
  {
    public int mode;
    public String message;
  }
  
  public Session session;
  public Table table;
  public Table owner;
  private Collection keys;
  /**
   * Maps each Loadable query to its ViolationCriteria; null means not prepared.
   */
  private Map violations;
  
  public ConstraintCheck2(Table table, Session session)
  {
    this.session = session;
    this.table = table;
  }
  
  /**
   * Each call discards earlier keys, so the subclass's collect always fills a fresh list.
   */
  final public Collection filter(Collection nodes)
  {
    keys = new LinkedList();
    return collect(nodes, keys);
  }
  
  public abstract Collection collect(Collection nodes, Collection output);
  
  public void add(Table owner)
  {
    this.owner = owner;
  }

  public boolean isPrepared()
  {
    return (violations != null);
  }
  
  /**
   * Precondition for execute and the counting methods; on any fetch failure violations is reset to
   * null so isPrepared stays false and a later call retries from scratch.
   */
  public void prepare() throws Exception
  {
    // Without an earlier filter call, keys are collected from an empty input so the loop below has
    // a list to walk.
    if (keys == null) {
      filter(Collections.EMPTY_LIST);
    }
    violations = new HashMap();
    try
    {
      for (final Iterator i = keys.iterator(); i.hasNext(); )
      {
        Object arg = i.next();
        // putAll merges per-key maps; a query returned for two keys keeps the criteria of the
        // later key.
        violations.putAll(fetchViolations(arg));
      }
    }
    catch (Exception x)
    {
      violations = null;
      throw x;
    }
  }

  public abstract Map fetchViolations(final Object arg) throws Exception;

  public Object execute(SessionOps ops) throws Exception
  {
    // always load the data first
    if (!isPrepared())
      prepare();
    for (final Iterator i = violations.entrySet().iterator(); i.hasNext(); )
    {
      final Map.Entry e = (Map.Entry) i.next();
      checkOne(ops, (Loadable) e.getKey(), (ViolationCriteria) e.getValue());  
    }
    return finish();
  }
  
  /**
   * violation starts true, so a mode other than the two constants always throws.
   * MODE_MUST_BE_EMPTY reports a violation when the query yields no row, MODE_MUST_EXIST when it
   * yields at least one.
   */
  public void checkOne(SessionOps ops, Loadable query, ViolationCriteria constraint) throws Exception
  {
    boolean violation = true;
    ResultSet rs = (ResultSet) query.load(ops);
    try
    {
      boolean empty = !rs.next();
      if (constraint.mode == MODE_MUST_BE_EMPTY)
        violation = empty;
      else if (constraint.mode == MODE_MUST_EXIST)
        violation = !empty;
    }
    finally
    {
      // Closing in finally releases the result set even when next() throws.
      rs.close();
    }
    if (violation)
      throw new SqlParseException("Constraint violation: " + constraint.message);
  }
  
  public Object finish() throws Exception
  {
    return null;
  }

  public boolean isEmpty()
  {
    return (keys == null) || keys.isEmpty();
  }  
  
  public long countRows() 
  {  
    try
    {
      if (!isPrepared()) 
        prepare();
    }
    catch (Exception e)
    {
      // load failures are passed on to the caller
      throw new RuntimeException(e);
    }
    // The count starts at 1 and adds the counts of countable violation keys.
    long i = 1; 
    // Example: violation keys counting 3 and 4 plus one non-countable key give 1 + 3 + 4 = 8.
    for (final Iterator x = violations.keySet().iterator(); x.hasNext(); )
    {
      Object e = x.next();
      if (e instanceof Countable)
      {
        i += ((Countable) e).countRows();
      }
    }
    return i; 
  }
  
  public ColumnSet2 collectSummary()
  {
    try
    {
      if (!isPrepared()) 
        prepare();
    }
    catch (Exception e)
    {
      // load failures are passed on to the caller
      throw new RuntimeException(e);
    }
    ColumnSet2 s = new ColumnSet2();
    // Only keys that are Countable contribute; others are skipped.
    for (final Iterator x = violations.keySet().iterator(); x.hasNext(); )
    {
      Object e = x.next();
      if (e instanceof Countable)
      {
        s.merge(((Countable) e).collectSummary());
      }
    }
    return s;
  }
  
  public boolean isEnabled()
  {
    return true;
  }

    // ---------------------------------------- the names of its interfaces

    public void add(TableDescriptor owner) {
        // The owner must be a Table at runtime or the cast throws ClassCastException.
        add((Table) owner);
    }

    public long getCount() {
        return countRows();
    }

    public ColumnSet2 getRows() {
        return collectSummary();
    }

    public boolean isActive() {
        return isPrepared();
    }

    /**
     * Releasing here re-runs prepare, rebuilding the violations map.
     */
    public void release() throws Exception {
        prepare();
    }
}
