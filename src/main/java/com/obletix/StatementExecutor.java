/*
 * Runs one client statement on a session and tries to send the outcome back as an AbstractResult.
 * A statement is set either directly, and prepared first if it is Executable, or as a batch of
 * sub-statements gathered into a ResultAccumulator. execute loads Loadable statements and replies
 * with a row count or a registered result set. For other statements it branches on the type code:
 * node updates, a batch or table metadata. Outside a transaction on a writable session, node state
 * is inserted or deleted around the work, and the logger's id is released in the catalog registry
 * at the end.
 */
package com.obletix;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collection;

public class StatementExecutor {

  private int type;
  private int state;
  
  private int resultMode;
  private TimedTask statement;
  private Request logger;
  
  private StatementExecutor[] subStatements;
  
  private String sql;
  
  public StatementExecutor(int type, Request logger, String sql) {
    super();
    this.type = type;
    // New executors start in state 1; getState and setState manage the value, and execute does not
    // read it.
    this.state = 1;
    this.subStatements = null;
    this.logger = logger;
    this.sql = sql;
  }

  public TimedTask getStatement() {
    // Lazily creates a TimedTask with no owner, so callers such as setSubStatements always get a
    // task object back.
    if (statement == null) {
      statement = new TimedTask(null);
    }
    return statement;
  }

  public int getType() {
    return type;
  }

  public int getResultMode() {
    return resultMode;
  }

  public void setResultMode(int resultMode) {
    this.resultMode = resultMode;
  }

  public void setStatement(Countable statement) throws Exception {
    // Executable statements build and validate their SQL here, before wrapping, so such failures
    // come out when the statement is set rather than when it runs.
    if (statement instanceof Executable) {
      ((Executable)statement).prepareStatements();
    }
    this.statement = new TimedTask(statement);
  }
  
  public StatementExecutor[] getSubStatements() {
    return subStatements;
  }

  public void setSubStatements(StatementExecutor[] subStatements) {
    ResultAccumulator wrapper = new ResultAccumulator();    
    // Collects each sub-statement's owner into one ResultAccumulator that becomes this executor's
    // statement; the array is kept because type 14 walks it again.
    for (int i = 0; i < subStatements.length; i++) {
      wrapper.add(subStatements[i].getStatement().getOwner());
    }
    this.statement = new TimedTask(wrapper);
    this.subStatements = subStatements;
  }

  public int getState() {
    return state;
  }

  public void setState(int state) {
    this.state = state;
  }

  public void execute(SessionOps delegate, Session executor) {
    try {
      // Default reply for paths that set no other result, such as types 2, 3 and 4 and a load
      // result that is neither Integer nor ResultSet.
      AbstractResult resultMessage = new AbstractResult((byte) 68, 0);
      try {
        if (logger != null) {
          logger.setState('E');
        }
        
        Countable statement = this.statement.getOwner();
        if (statement instanceof Loadable) {

          Collection names = null;
          // Only a ResultSetSource supplies column names; otherwise names stays null and the node
          // calls below receive null.
          if (statement instanceof ResultSetSource) {
            names = ((ResultSetSource)statement).getColumnNames();
          }                    
          
          // The four listed kinds run without isolation; every other Loadable marks the session
          // isolated for the load, and the finally block clears the mark.
          boolean isIsolated = !((statement instanceof QueryStatement)
              || (statement instanceof ReadOnlyStatement)
              || (statement instanceof RowCountCommand)
              || (statement instanceof ColumnListExpression));
          
          if (isIsolated) {
            executor.setIsolated(true);
          }
          
          try {

            Object us = null;
            
            Stopwatch clock = new Stopwatch();
            try {
              clock.start();
              us = ((Loadable)statement).load(delegate);
              clock.stop();
            }
            catch (SqlException e) {
              // Outside a transaction on a writable session, a failed load calls deleteNodes with
              // the column names before rethrowing.
              if (!executor.isInTransaction() && !executor.isReadOnly()) {
                delegate.deleteNodes(executor, names);
              }
              throw e;
            }
            
            // insertNodes runs only when there are column names, and only outside a transaction on
            // a writable session.
            if (names != null && names.size() > 0 && !executor.isInTransaction() && !executor.isReadOnly()) {
              delegate.insertNodes(executor, names);
            }

            /* handle the "RowCountCommand" */
            if (us instanceof Integer) {
              // An Integer load result is a row count; type 5 rejects it, and otherwise it becomes
              // the reply with the count as its single value.
              if (getType() == 5) {
                throw new SQLException("Query response expected");
              }
              
              resultMessage = new AbstractResult((byte) 67, 0);
              resultMessage.addValue((Integer)us);
            }
            else if (us instanceof ResultSet) {
            
              // Type 6 rejects a ResultSet; otherwise the query time is logged and the set is
              // wrapped under a fresh result id. The reply is registered under that id before it
              // is sent.
              if (getType() == 6) {
                throw new SQLException("Non-query response expected");
              }

              QueryLog.record(sql, clock.elapsedSeconds(), executor);
              
              ResultSet resultset = (ResultSet)us;
              // The same id goes to the packer and to registerResult, which ties the registered
              // reply to this result set.
              String id = executor.nextResultId();            
              ResultSetPacker wrapper = new ResultSetPacker(resultset, id);
              
              resultMessage = new AbstractResult((byte) 66, resultMode);
              resultMessage.setResultSet(wrapper);
              
              executor.registerResult(id, resultMessage);
            }
          }
          catch (Exception e) {
            if (!executor.isInTransaction() && !executor.isReadOnly()) {
              delegate.deleteNodes(executor, names);
            }
            throw e;
          }
          finally {
            
            // Cleared in finally, so a failed load never leaves the session isolated.
            if (isIsolated) {
              executor.setIsolated(false);
            }
          }
          
        }
        else {
          // Non-Loadable statements are chosen by type code: 2, 3 and 4 call updateNodes,
          // insertNodes and deleteNodes with null names, 14 runs a batch, 20 sends table metadata,
          // and any other code fails with UNKNOWN_STATEMENT.
          switch (getType()) {
            case 2: {
              delegate.updateNodes(executor, null);
              break;
            }
            case 3: {
              delegate.insertNodes(executor, null);
              break;
            }
            case 4: {
              delegate.deleteNodes(executor, null);
              break;
            }
            case 14: {
              // batch of sub-statements, one result value each
              resultMessage = new AbstractResult((byte) 70, 0);

              // Outside a transaction the batch is wrapped: updateNodes before it, insertNodes
              // after success and deleteNodes on failure; inside a transaction nothing is called
              // around it.
              boolean needSynch = !executor.isInTransaction();
              if (needSynch) {
                delegate.updateNodes(executor, null);
              }
              try {                  
                  
                for (int i = 0; i < subStatements.length; i++) {
                  
                  final Countable x = subStatements[i].getStatement().getOwner();

                  // Only AbstractTempTable sub-statements run; any other kind, and any that
                  // throws, adds -3 in its slot, so the reply holds one value per sub-statement,
                  // in order.
                  if (x instanceof AbstractTempTable) {
                    try {
                      
                      // A non-Integer return value throws ClassCastException here, and the catch
                      // below turns that into -3.
                      Integer retVal = (Integer)((AbstractTempTable)x).execute(delegate);
                      resultMessage.addValue(retVal.intValue());
                    }
                    catch(Exception ignored) {
                      resultMessage.addValue(-3);
                    }
                  }
                  else {
                    resultMessage.addValue(-3);
                  }
                }

                if (needSynch) {
                  delegate.insertNodes(executor, null);
                }
              }
              catch (Exception e) {
                if (needSynch) {
                  delegate.deleteNodes(executor, null);
                }
                
                throw e;
              }
              
              break;
            }
            case 20: {
              // sends the serialized metadata of the loaded table
              LazyTableSource loader = (LazyTableSource)this.statement.getOwner();
              loader.load(delegate);
      
              TableDescriptor definition = loader.getTable();
              
              AbstractResult res = new AbstractResult((byte) 73, 0);
              
              TableMetaData collector = definition.getMetaData();

              ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try {
                  ObjectOutputStream oos = new ObjectOutputStream(buf);
                  try {
                    oos.writeObject(collector);
                    // Flushing pushes buffered object data into buf, so toByteArray sees the
                    // complete serialized form; the streams then close in nested finally blocks,
                    // oos before buf.
                    oos.flush();
                    
                    res.setData(buf.toByteArray());
                  }
                  finally {
                    oos.close();
                  }
                }
                finally {
                  buf.close();
                }
              
              try {
                executor.send(res, 0);
              }
              catch (Exception ignored) {
                // A dead end here, not much we can do anymore
              }

              loader.awaitFinished();
              
              // Returns early because this path has already sent its own reply, so the shared send
              // below must not run; the outer finally still releases the logger.
              return;
            }
            default: {
              throw new SQLException(Messages.UNKNOWN_STATEMENT, "ERROR", Messages.UNKNOWN_STATEMENT_CODE);
            }
          }
        }
      }
      catch (Throwable t) {
        // Catching Throwable means even Errors become an error reply instead of escaping the
        // method.
        resultMessage = ErrorCodes.buildErrorResult(t);
        // a step the coordinator ran itself may have failed and left its connection aborted
        executor.rollbackConnection();
      }
      try {
        // Send failures are swallowed, so execute does not throw from here.
        executor.send(resultMessage, 0);
      }
      catch (Exception ignored) {
        // A dead end here, not much we can do anymore
      }
    }
    finally {
      // Runs on every path, including the early return for type 20.
      if (logger != null) {
        try {
          CatalogRegistry.getInstance().release(logger.getId(), executor);
        }
        catch (Exception ignored) {
          
        }
      }
    }
  }
  
  public void handleError(Exception e, Session executor) {
    // Releases the logger's id, then builds and sends an error reply, swallowing any failure in
    // either step.
    if (logger != null) {
      try {
        CatalogRegistry.getInstance().release(logger.getId(), executor);
      }
      catch (Exception ignored) {
        
      }
    }
    AbstractResult resultMessage = ErrorCodes.buildErrorResult(e);
    try {
      executor.send(resultMessage, 0);
    }
    catch (Exception ignored) {
      
    }
    
  }

}
