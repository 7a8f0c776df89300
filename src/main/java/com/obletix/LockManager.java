/*
 * Keeps one LockTable per table key and routes every table or lock change through a
 * TransactionLock, applied at once or queued per session in pendingLocks while that session is in
 * a transaction; removeSession applies the queue. requestLocks tries the requested locks in order,
 * records a full grant in holdings, or undoes its partial grant and runs a wait-for check over
 * copies of the locked tables and the waiting requests. holdings and committedRows are only read
 * and changed while holding this manager's monitor. Threads waiting in requestLocks and
 * commitSession are woken by notifyAll from removeLock, releaseLocks and removeSession. An entry
 * that commitSession puts into committedRows is dropped only by removeSession.
 */
package com.obletix;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * The LockManager coordinates table-level locks between concurrent
 * sessions.  Lock changes made by a session that is inside a transaction
 * are deferred until the transaction ends.  A lock request that cannot
 * be granted is checked against the other waiting requests, and a
 * request that would wait forever is rejected.  Commands that lock a
 * table into which a committing session has inserted rows wait until
 * that commit is done.
 */
public class LockManager {

    // Map of table keys to their LockTable instance
    private Hashtable tables;

    // Lock changes deferred until the owning session's transaction ends
    private MultiValueHashtable pendingLocks;

    // Lock requests that could not be granted yet, keyed by session
    private HashMap requests;

    // Locks held by sessions while they execute a command, keyed by session
    private HashMap holdings;

    // Tables into which a committing session has inserted rows, keyed by session
    private HashMap committedRows;

    /**
     * Kinds of TransactionLock; describeState maps each code back to its name.
     */
    private static final int ADD = 0;
    private static final int REMOVE = 1;
    private static final int RELEASE = 2;

    /**
     * Registers an empty LockTable for each key; a key listed twice ends with a fresh table
     * replacing the first, and a null key makes Hashtable.put throw.
     */
    public LockManager(Vector tableKeys) {
        tables = new Hashtable();
        pendingLocks = new MultiValueHashtable();
        requests = new HashMap();
        holdings = new HashMap();
        committedRows = new HashMap();

        Enumeration e = tableKeys.elements();
        while (e.hasMoreElements()) {
            Object key = e.nextElement();
            tables.put(key, new LockTable(key));
        }
    }

    /**
     * Only a Session that reports being in a transaction defers; any other owner, including null,
     * has its changes applied at once.
     */
    private boolean isDeferred(Object owner) {
        if (owner instanceof Session) {
            Session s = (Session) owner;
            return s.isInTransaction();
        }
        return false;
    }

    /**
     * Queues or applies an ADD change that registers a LockTable for tableKey, and returns true in
     * both cases; for a deferred owner the table only appears once the queue is applied.
     */
    public boolean addLock(Object tableKey, Object owner) {
        TransactionLock txn = new TransactionLock(ADD, tableKey);
        if (isDeferred(owner)) {
            pendingLocks.put(owner, txn);
        } else {
            txn.apply(owner);
        }
        return true;
    }

    public boolean remove(Object tableKey, Object owner) {
        return removeLock(tableKey, owner);
    }

    /**
     * Before the table is dropped, each session listed on any of its locks loses the holdings
     * entries naming tableKey, and waiters are woken so they recheck; an unknown or null key
     * throws SqlParseException from getTable before anything changes.
     */
    public boolean removeLock(Object tableKey, Object owner) {
        LockTable lockTable = getTable(tableKey);
        Iterator lockIter = lockTable.getLocks().values().iterator();
        while (lockIter.hasNext()) {
            List sessions = (List) lockIter.next();
            Iterator rowIter = sessions.iterator();
            while (rowIter.hasNext()) {
                Object rowId = rowIter.next();
                // The monitor is taken per session so the holdings change and the wakeup happen
                // under the same lock the waiting loops use to read holdings.
                synchronized (this) {
                    // A session listed in the lock table may have no holdings entry, e.g. after its
                    // command finished inside a transaction; such a session is skipped.
                    Collection rows = (Collection) holdings.get(rowId);
                    if (rows == null) {
                        continue;
                    }
                    Iterator holdingIter = rows.iterator();
                    while (holdingIter.hasNext()) {
                        ValuePair vp = (ValuePair) holdingIter.next();
                        // Compares by identity, so only the same key object that was recorded in
                        // holdings matches.
                        if (vp.getValue() == tableKey) {
                            holdingIter.remove();
                            notifyAll();
                        }
                    }
                    if (rows.isEmpty()) {
                        holdings.remove(rows);
                    }
                }
            }
        }

        // REMOVE is deferred like ADD, so inside a transaction the table stays registered until
        // the owner's queue is applied.
        TransactionLock txn = new TransactionLock(REMOVE, tableKey);
        if (isDeferred(owner)) {
            pendingLocks.put(owner, txn);
        } else {
            txn.apply(owner);
        }
        return true;
    }

    /**
     * Reverse lookup by identity across all keys, linear in the number of tables; returns null
     * when the table is not registered.
     */
    public Object findTableKey(LockTable table) {
        Enumeration keys = tables.keys();
        while (keys.hasMoreElements()) {
            Object key = keys.nextElement();
            if (table == tables.get(key))
                return key;
        }
        return null;
    }

    /**
     * Returns true when every requested lock is granted, false when the caller has to try again
     * later, and throws SqlParseException when the owner is part of a wait cycle or a table is
     * unknown. An empty request is granted at once and records nothing in holdings.
     */
    public boolean requestLocks(ColumnSet2 request, Object owner) {
        List granted = new ArrayList(request.getEntries().size());
        Iterator iter = request.getEntries().iterator();

        // Step 1: optimistically try to acquire all required locks
        while (iter.hasNext()) {
            ValuePair vp = (ValuePair) iter.next();
            LockTable table;
            try {
                table = getTable(vp.getValue());
            } catch (SqlParseException e) {
                // A missing table must not leave this call's earlier locks behind, so those
                // already granted are undone before the exception propagates.
                for (Object o : granted) {
                    ValuePair g = (ValuePair) o;
                    getTable(g.getValue()).remove(owner, g.getType());
                }
                throw e;
            }
            // add reports false on a conflicting lock; stopping there keeps granted equal to the
            // prefix that succeeded, e.g. entries A, B, C with B in conflict leave granted as [A],
            // and 1 differs from 3, so step 3 runs.
            if (!table.add(owner, vp.getType())) {
                break;
            }
            granted.add(vp);
        }

        // Step 2: if every lock was granted, record it as held, waiting
        // while a committing session still works on one of the tables
        if (granted.size() == request.getEntries().size()) {
            // A fully granted owner no longer waits, so it must not count in later cycle checks.
            requests.remove(owner);

            if (!granted.isEmpty()) {
                boolean risky;
                // Rechecks under the monitor until no granted table is in any committing session's
                // set; each wait ends with a notifyAll from elsewhere, and an interrupt only leads
                // to another check.
                do {
                    synchronized (this) {
                        risky = false;
                        Iterator gi = granted.iterator();
                        while (!risky && gi.hasNext()) {
                            ValuePair vp = (ValuePair) gi.next();
                            Iterator ci = committedRows.values().iterator();
                            while (ci.hasNext()) {
                                Set rows = (Set) ci.next();
                                if (rows.contains(vp.getValue())) {
                                    risky = true;
                                    break;
                                }
                            }
                        }

                        if (risky) {
                            try { wait(); } catch (InterruptedException e) {}
                        } else {
                            // Stores the granted list itself; releaseLocks later takes it out and
                            // releases each lock in it.
                            holdings.put(owner, granted);
                        }
                    }
                } while (risky);
            }
            return true;
        }

        // Step 3: conflict detected -> roll back what we acquired
        for (Object o : granted) {
            ValuePair vp = (ValuePair) o;
            getTable(vp.getValue()).remove(owner, vp.getType());
        }

        // The whole request is recorded, not just the part that failed, so the cycle check sees
        // everything this owner waits for; a later call for the same owner replaces it.
        requests.put(owner, request.getEntries());

        // resolveConflicts removes entries as it works, so each waiting request is copied into its
        // own set and requests itself is left as it is.
        HashMap latchCopy = new HashMap();
        Iterator ri = requests.entrySet().iterator();
        while (ri.hasNext()) {
            Map.Entry me = (Map.Entry) ri.next();
            latchCopy.put(me.getKey(), new HashSet((Collection) me.getValue()));
        }

        // Only tables holding at least one lock are passed on; in resolveConflicts a request on a
        // table missing from this set counts as grantable.
        HashSet tableSet = new HashSet();
        Iterator ti = tables.values().iterator();
        while (ti.hasNext()) {
            LockTable t = (LockTable) ti.next();
            if (!t.getLocks().isEmpty()) {
                tableSet.add(t.clone());
            }
        }

        // Sessions left over are waiting on each other: give up and throw
        if (!resolveConflicts(tableSet, latchCopy).isEmpty()) {
            // Clears all locks, holdings, queued changes and the request of this owner before
            // failing, so the sessions it blocked can go on.
            removeSession(owner);
            throw new SqlParseException("Can not complete request due to concurrent problem");
        }

        // No cycle: the request stays in requests and the caller may try again after others
        // release.
        return false;
    }

    /**
     * Takes the owner's held list out under the monitor and wakes waiters, then releases each lock
     * through a RELEASE change, queued while the owner is in a transaction; those queued RELEASE
     * changes are what commitSession inspects. Returns true even when nothing was held.
     */
    public boolean releaseLocks(Object owner) {
        Collection locks = null;
        synchronized (this) {
            locks = (Collection) holdings.remove(owner);
            notifyAll();
        }
        if (locks != null) {
            TransactionLock txn = new TransactionLock(RELEASE, locks);
            if (isDeferred(owner)) {
                pendingLocks.put(owner, txn);
            } else {
                txn.apply(owner);
            }
        }
        return true;
    }

    /**
     * Holdings and committedRows are cleared and waiters woken first, then the owner's queued
     * changes are applied, and only then are its request and its entries in every table removed,
     * so the final sweep covers tables registered by a queued ADD.
     */
    public void removeSession(Object owner) {
        synchronized (this) {
            holdings.remove(owner);
            committedRows.remove(owner);
            notifyAll();
        }
        // The queue comes back as a Vector, or null when the owner queued nothing.
        Vector txns = (Vector) pendingLocks.remove(owner);
        if (txns != null) {
            Iterator it = txns.iterator();
            while (it.hasNext()) {
                TransactionLock txn = (TransactionLock) it.next();
                txn.apply(owner);
            }
        }
        requests.remove(owner);
        Iterator ti = tables.values().iterator();
        while (ti.hasNext()) {
            LockTable lt = (LockTable) ti.next();
            lt.removeFromAll(owner);
        }
    }

    /**
     * Drops a waiting request without touching any lock, so the owner no longer counts in later
     * cycle checks.
     */
    public void clearRequests(Object owner) {
        requests.remove(owner);
    }

    /**
     * Both failures throw SqlParseException: a null key is reported as a table that no longer
     * exists, an unregistered key by its value.
     */
    private LockTable getTable(Object tableKey) {
        if (tableKey == null) {
            throw new SqlParseException("The Table No Longer Exists in the system");
        }
        LockTable table = (LockTable) tables.get(tableKey);
        if (table == null) {
            throw new SqlParseException("The Metadata does not have this table: " + tableKey);
        }
        return table;
    }

    /**
     * Given copies of the locked tables and the pending requests keyed
     * by session, repeatedly drops lock holders that are not waiting
     * themselves and requests that could be granted.  The sessions that
     * remain are waiting on each other.
     */
    private Collection resolveConflicts(Collection sessionLockTables, Map requestLatch) {
        boolean changed;
        // Repeats until a full pass changes nothing. Example: S1 holds A and waits for B while S2
        // holds B and waits for A with conflicting lock types; no holder can be dropped, no
        // request struck, and both remain. Had S1 not been waiting, its hold on A would go, A
        // would leave the set, S2's request would be struck, and the result would be empty.
        do {
            changed = false;

            // Phase one: holders with no entry in requestLatch are removed from each lock list, a
            // list left empty removes its lock, and a table left with no locks leaves the
            // collection.
            Iterator sltIter = sessionLockTables.iterator();
            while (sltIter.hasNext()) {
                LockTable slt = (LockTable) sltIter.next();
                Iterator ltIter = slt.getLocks().values().iterator();
                while (ltIter.hasNext()) {
                    List sessions = (List) ltIter.next();
                    Iterator sIter = sessions.iterator();
                    while (sIter.hasNext()) {
                        if (!requestLatch.containsKey(sIter.next())) {
                            sIter.remove();
                            changed = true;
                        }
                    }
                    if (sessions.isEmpty()) {
                        ltIter.remove();
                        changed = true;
                    }
                }
                if (slt.getLocks().isEmpty()) {
                    sltIter.remove();
                    changed = true;
                }
            }

            // Phase two: a requested lock is struck when no remaining table matches its key or
            // that table accepts it for this session; a session with every lock struck leaves the
            // map, which can free more holders on the next pass.
            Iterator latIter = requestLatch.entrySet().iterator();
            while (latIter.hasNext()) {
                Map.Entry me = (Map.Entry) latIter.next();
                Object session = me.getKey();
                Collection locks = (Collection) me.getValue();
                Iterator lockIter = locks.iterator();
                while (lockIter.hasNext()) {
                    ValuePair vp = (ValuePair) lockIter.next();
                    LockTable tableHolding = null;
                    Iterator slIter = sessionLockTables.iterator();
                    while (slIter.hasNext()) {
                        LockTable slt = (LockTable) slIter.next();
                        // Matches the request's table key against the table's owner with equals;
                        // the first match is used.
                        if (vp.getValue().equals(slt.getOwner())) {
                            tableHolding = slt;
                            break;
                        }
                    }
                    if (tableHolding == null || tableHolding.isCompatible(session, vp.getType())) {
                        lockIter.remove();
                        changed = true;
                    }
                }
                if (locks.isEmpty()) {
                    latIter.remove();
                    changed = true;
                }
            }
        } while (changed);
        // Returns the key view of the working map: the sessions still waiting on each other, or an
        // empty set when none are stuck.
        return requestLatch.keySet();
    }

    /**
     * Builds a multi-line report of tables with locks, queued changes, waiting requests, held
     * locks and committing sets; every owner found in these maps is cast to Session. The holdings
     * and committedRows parts are built under the monitor, which is held wherever they are
     * changed.
     */
    public String describeState() {
        StringBuffer sb = new StringBuffer();
        sb.append("### Current state of LockManager ###\n");

        Iterator ti = tables.entrySet().iterator();
        while (ti.hasNext()) {
            Map.Entry me = (Map.Entry) ti.next();
            LockTable lt = (LockTable) me.getValue();
            Map locks = lt.getLocks();
            if (!locks.isEmpty()) {
                sb.append(lt).append(":\n");
                Iterator li = locks.entrySet().iterator();
                while (li.hasNext()) {
                    Map.Entry le = (Map.Entry) li.next();
                    sb.append(le.getKey()).append(" lock is held by Sessions: ");
                    Iterator si = ((List) le.getValue()).iterator();
                    while (si.hasNext()) {
                        Session s = (Session) si.next();
                        sb.append(s.getName()).append(" ");
                    }
                    sb.append("\n");
                }
            }
        }

        Iterator pi = pendingLocks.entrySet().iterator();
        while (pi.hasNext()) {
            Map.Entry pe = (Map.Entry) pi.next();
            Session s = (Session) pe.getKey();
            sb.append("Session ").append(s.getName()).append(" is in transaction, blocked locks are:\n");
            Iterator vi = ((Vector) pe.getValue()).iterator();
            while (vi.hasNext()) {
                TransactionLock tl = (TransactionLock) vi.next();
                sb.append("\t").append(tl.getTarget()).append(" is waiting for ");
                // Codes other than the three constants add no label.
                switch (tl.getType()) {
                    case ADD:
                        sb.append(" ADD");
                        break;
                    case REMOVE:
                        sb.append(" REMOVE");
                        break;
                    case RELEASE:
                        sb.append(" RELEASE");
                        break;
                }
            }
            sb.append("\n");
        }

        Iterator ri = requests.entrySet().iterator();
        while (ri.hasNext()) {
            Map.Entry re = (Map.Entry) ri.next();
            Session s = (Session) re.getKey();
            Collection vp = (Collection) re.getValue();
            if (vp != null && !vp.isEmpty()) {
                sb.append("Session ").append(s.getName()).append(" wants to acquire:\n");
                Iterator vi = vp.iterator();
                while (vi.hasNext()) {
                    ValuePair v = (ValuePair) vi.next();
                    sb.append(v.getType()).append(" lock on ").append(v.getValue()).append("\n");
                }
                sb.append("\n");
            }
        }

        synchronized (this) {
            ri = holdings.entrySet().iterator();
            while (ri.hasNext()) {
                Map.Entry re = (Map.Entry) ri.next();
                Session s = (Session) re.getKey();
                Collection vp = (Collection) re.getValue();
                if (vp != null && !vp.isEmpty()) {
                    sb.append("Session ").append(s.getName()).append(" executes a command that is holding:\n");
                    Iterator vi = vp.iterator();
                    while (vi.hasNext()) {
                        ValuePair v = (ValuePair) vi.next();
                        sb.append(v.getType()).append(" lock on ").append(v.getValue()).append("\n");
                    }
                    sb.append("\n");
                }
            }

            ri = committedRows.entrySet().iterator();
            while (ri.hasNext()) {
                Map.Entry re = (Map.Entry) ri.next();
                Session s = (Session) re.getKey();
                Collection col = (Collection) re.getValue();
                if (col != null && !col.isEmpty()) {
                    sb.append("Session ").append(s.getName()).append(" is committing transaction that has inserted rows into:\n");
                    Iterator ci = col.iterator();
                    while (ci.hasNext()) {
                        sb.append(ci.next()).append("\n");
                    }
                    sb.append("\n");
                }
            }
        }

        return sb.toString();
    }

    /**
     * Only a Session at isolation level 2 collects tables, from its queued RELEASE changes as
     * collectRows selects them. It then waits under the monitor until no holdings entry names one
     * of those tables, and records the set in committedRows so requestLocks holds back new grants
     * on them until removeSession clears the entry. Other owners, and sessions with nothing
     * collected, return at once and record nothing.
     */
    public void commitSession(Object owner) {
        if (owner instanceof Session) {
            HashSet rowsToLatch = new HashSet();
            Session s = (Session) owner;
            if (s.getIsolationLevel() == 2) {
                Vector vp = (Vector) pendingLocks.get(owner);
                if (vp != null) {
                    Iterator i = vp.iterator();
                    while (i.hasNext()) {
                        TransactionLock tl = (TransactionLock) i.next();
                        tl.collectRows(rowsToLatch);
                    }
                }
            }
            if (!rowsToLatch.isEmpty()) {
                boolean locked;
                do {
                    synchronized (this) {
                        locked = false;
                        Iterator i = rowsToLatch.iterator();
                        while (!locked && i.hasNext()) {
                            Object row = i.next();
                            Iterator heldIter = holdings.values().iterator();
                            while (heldIter.hasNext()) {
                                Iterator vpIter = ((Collection) heldIter.next()).iterator();
                                while (vpIter.hasNext()) {
                                    ValuePair vp = (ValuePair) vpIter.next();
                                    // Unlike requestLocks, which tests membership in a set, this
                                    // compares keys by identity, so only the same key object
                                    // counts as held.
                                    if (vp.getValue() == row) {
                                        locked = true;
                                        break;
                                    }
                                }
                            }
                        }

                        if (locked) {
                            // An interrupt ends the wait without leaving the loop; the held tables
                            // are checked again.
                            try { wait(); } catch (InterruptedException e) {}
                        } else {
                            // Replaces any earlier set recorded for this owner.
                            committedRows.put(owner, rowsToLatch);
                        }
                    }
                } while (locked);
            }
        }
    }

    /**
     * One table or lock change: ADD and REMOVE carry a table key as target, RELEASE carries a held
     * list taken from holdings.
     */
    private class TransactionLock {
        private int type;
        private Object target;

        public TransactionLock(int type, Object target) {
            this.type = type;
            this.target = target;
        }

        /**
         * ADD puts a new empty LockTable under the key, replacing one already there; REMOVE drops
         * the key so later getTable calls on it throw; RELEASE removes each listed lock for owner
         * and throws through tableOf if one of its tables is gone. Any other type does nothing.
         */
        public void apply(Object owner) {
            switch (type) {
                case ADD:
                    LockManager.getTables(LockManager.this).put(target, new LockTable(target));
                    break;
                case REMOVE:
                    LockManager.getTables(LockManager.this).remove(target);
                    break;
                case RELEASE:
                    Collection vp = (Collection) target;
                    Iterator i = vp.iterator();
                    while (i.hasNext()) {
                        ValuePair v = (ValuePair) i.next();
                        LockManager.tableOf(LockManager.this, v.getValue()).remove(owner, v.getType());
                    }
                    break;
            }
        }

        /**
         * For a RELEASE transaction, adds the tables on which this
         * transaction holds a lock of type 2, i.e. the tables it has
         * inserted rows into.  Commands that lock these tables wait
         * until the commit is done.
         */
        public void collectRows(Collection collection) {
            // ADD and REMOVE changes add nothing; when the caller passes a set, as commitSession
            // does, a table named twice is kept once.
            if (type == RELEASE) {
                Collection vp = (Collection) target;
                Iterator i = vp.iterator();
                while (i.hasNext()) {
                    ValuePair pair = (ValuePair) i.next();
                    if (LockType.of(2, false).equals(pair.getType())) {
                        collection.add(pair.getValue());
                    }
                }
            }
        }

        public Object getTarget() {
            return target;
        }

        public int getType() {
            return type;
        }
    }

    /**
     * Gives TransactionLock the manager's own table map, not a copy, so its changes act on the
     * live tables.
     */
    public static Hashtable getTables(LockManager lm) {
        return lm.tables;
    }

    /**
     * Same checks and exceptions as getTable.
     */
    public static LockTable tableOf(LockManager lm, Object tableKey) {
        return lm.getTable(tableKey);
    }
}
