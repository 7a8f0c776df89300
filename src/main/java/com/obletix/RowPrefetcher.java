/*
 * Reads a JDBC ResultSet on a shared background pool and passes its rows to the consumer through a
 * bounded queue, so fetching overlaps with processing. The constructor turns the sort columns into
 * zero-based positions and starts run at once. run copies each row into a list and queues it, then
 * always ends by queueing the END_OF_DATA marker, keeping any SQLException in readError. next
 * takes rows off the queue and copies their sort values into values, which compareTo uses to order
 * several prefetchers by their current rows. getValue and wasNull read the whole current row.
 */
package com.obletix;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 在后台线程中预取结果集各行的类。 提供方法来调用 next 获取结果集的下一行并允许调用者获取
 * 该行的数据。
 * 该类还实现了 Comparable 接口以允许同时跟踪多个结果集。
 */
public class RowPrefetcher implements Runnable, Comparable
{
    /**
     * A marker compared by identity in next, so an ordinary empty row can never be taken for it.
     */
    private static final List END_OF_DATA = new ArrayList();

    private ResultSet resultSet;
    private int columnCount;
    /**
     * Tie-breaker for compareTo when all sort values are equal, so two prefetchers compare equal
     * only if their indexes match.
     */
    private int rowIndex;
    private Vector columns;
    private Object lastValue;

    /**
     * Sort-column values of the current row, in the order of columns; each successful next
     * replaces it.
     */
    private Object[] values = null;
    private List currentRow = null;
    /**
     * Zero-based positions into a row list, one per sort column, taken from each column's
     * one-based getPosition; position 3 becomes index 2.
     */
    public int[] columnIndexes;

    // 已预取行的有界队列，以 END_OF_DATA 标记数据结束。
    private LinkedBlockingQueue rowQueue =
        new LinkedBlockingQueue(DateTimeSettings.prefetchQueueSize);
    /**
     * Written by close on the consumer side and read by the reader thread, hence volatile.
     */
    private volatile boolean closed = false;
    /**
     * Set by the reader thread and checked by next only after END_OF_DATA arrives.
     */
    private volatile SQLException readError = null;
    /**
     * One cached pool serves all prefetchers, so each new prefetcher reuses an idle thread or gets
     * a new one.
     */
    private static Executor readerPool = Executors.newCachedThreadPool();

    /**
     * Statistics: rows queued, total reader time, consumer wait time in next, and time the reader
     * spent blocked on a full queue.
     */
    private long rowsRead = 0;
    private long fetchTimeMillis = 0;
    private long waitTimeMillis = 0;
    private long putTimeMillis = 0;

    /**
     * 创建具有给定结果集和排序顺序的行预取器，并启动
     * 预取。
     *
     * @param resultSet 结果集。
     * @param columns 要排序的列列表。
     * @param rowIndex 排序值相同时用于区分先后的索引。
     */
    public RowPrefetcher(ResultSet resultSet, Vector columns, int rowIndex) {
        this.resultSet = resultSet;
        try
        {
            // If the metadata call throws, columnCount stays 0, so rows are read with no values
            // and getValue rejects every index.
            this.columnCount = resultSet.getMetaData().getColumnCount();
        }
        catch (SQLException ignore)
        {
        }

        this.columns = columns;
        this.rowIndex = rowIndex;

        // 填充要索引的列的位置数组。
        columnIndexes = new int[columns.size()];
        int cc = 0;
        Enumeration en = columns.elements();
        while (en.hasMoreElements()) {
            int columnIndex =
                ((OutputInformation) en.nextElement()).getPosition();

            columnIndexes[cc++] = columnIndex - 1;
        }

        // 启动获取
        readerPool.execute(this);
    }

    /**
     * 从结果集中获取下一行，如果没有更多的行，则返回 false。
     *
     * @return true 表示成功， false 否则。
     */
    public boolean next() {
        long waitStart = System.currentTimeMillis();
        try {
            this.currentRow = null;
            // poll gives up every 5 seconds and the loop polls again, so next blocks until a row
            // or the end marker arrives.
            while (this.currentRow == null) {
                this.currentRow =
                    (List) this.rowQueue.poll(5, TimeUnit.SECONDS);
            }
        }
        catch (InterruptedException e) {
            // An interrupt while waiting is reported as the end of the data.
            this.currentRow = null;
            return false;
        }
        waitTimeMillis += (System.currentTimeMillis() - waitStart);

        // A read error is raised only after every row queued before it has been consumed, wrapped
        // in a RuntimeException because next declares no checked exception.
        if (this.currentRow == END_OF_DATA) {
            this.currentRow = null;
            if (this.readError != null) {
                throw new RuntimeException(this.readError);
            }
            return false;
        }

        this.values = new Object[columnIndexes.length];

        for (int i = 0; i < columnIndexes.length; i++) {
            values[i] = this.currentRow.get(columnIndexes[i]);
        }

        return true;
    }

    /**
     * 从当前行中获取指定列的值。
     *
     * @param columnIndex 列的索引。
     * @return Object 列的值。
     * @throws java.sql.SQLException
     */
    public Object getValue(int columnIndex) throws SQLException {
        // Indexes are one-based as in JDBC: with 4 columns, 1 to 4 are accepted and 0 or 5 throw.
        if (columnIndex < 1 || columnIndex > this.columnCount) {
            throw new ArrayIndexOutOfBoundsException(columnIndex);
        }

        if (this.currentRow == null) {
            throw new SQLException("No current record");
        }

        // Kept so that wasNull can answer for the column read last.
        this.lastValue = this.currentRow.get(columnIndex - 1);

        return this.lastValue;
    }

    /**
     * 返回上次读取的列的 null 状态。
     */
    public boolean wasNull() {
        return this.lastValue == null;
    }

    /**
     * 关闭结果集。
     */
    public void close() {
        this.closed = true;
        // Clearing the queue makes room, so a reader blocked in put or spinning to offer
        // END_OF_DATA can finish.
        this.rowQueue.clear();
        try
        {
            this.resultSet.close();
        }
        catch (SQLException ignore)
        {
        }
    }

    /**
     * 在后台读取结果集的各行并放入队列。
     */
    public void run() {
        try {
            long startTime = System.currentTimeMillis();
            try {
                while (this.resultSet.next()) {
                    // Checked after each resultSet.next, so a closed prefetcher stops before
                    // reading that row's columns; the finally still queues END_OF_DATA.
                    if (this.closed)
                        return;

                    // Each row gets its own list holding columns 1 to columnCount in order.
                    List values = new ArrayList(this.columnCount);

                    for (int i = 1; i <= this.columnCount; i++) {
                        values.add(this.resultSet.getObject(i));
                    }

                    long putStartTime = System.currentTimeMillis();
                    try {
                        // put blocks while the queue is full, which limits how far the reader runs
                        // ahead of the consumer.
                        rowQueue.put(values);
                    }
                    catch (InterruptedException e) {
                    }
                    putTimeMillis += (System.currentTimeMillis() - putStartTime);

                    rowsRead++;
                }
            }
            finally {
                // Recorded in finally, so the elapsed time is kept even when next or getObject
                // throws.
                fetchTimeMillis = System.currentTimeMillis() - startTime;
            }
        }
        catch (SQLException e) {
            this.readError = e;
        }
        finally {
            // offer never blocks and returns false on a full queue, so this spins until the
            // consumer or close frees a slot. The marker must arrive, or next would wait forever.
            while (!this.rowQueue.offer(END_OF_DATA))
                ;
        }
    }

    /**
     * 比较两个预取器的当前行以进行排序。
     *
     * @param   o 要比较的对象。
     * @return  如果此对象小于指定对象，则返回负整数；
     * 如果此对象等于指定对象，则返回零；
     * 如果此对象大于指定对象，则返回正整数。
     */
    public int compareTo(Object o) {
        RowPrefetcher thatPrefetcher = (RowPrefetcher) o;

        Object[] thisValues = this.values;
        Object[] otherValues = thatPrefetcher.values;

        Enumeration en = this.columns.elements();
        int k = 0;

        while (en.hasMoreElements()) {
            OutputInformation order = (OutputInformation) en.nextElement();

            // 如果两个排序字段都为空则特殊处理，
            if (thisValues[k] == null && otherValues[k] == null) {
                k++;
                continue;
            }

            // Where a null on this side goes depends on nullSortMode: 0 puts it after non-nulls, 1
            // before, and 3 before only when direction is 2. Any other mode puts it after when
            // direction is 2 and before otherwise.
            if (thisValues[k] == null) {
                switch (DateTimeSettings.nullSortMode) {
                    case 0:
                        return 1;
                    case 1:
                        return -1;
                    case 3:
                        if (order.getDirection() == 2) {
                            return -1;
                        }
                        else
                            return 1;
                }
                // 其他设置
                if (order.getDirection() == 2) {
                    return 1;
                }
                else
                    return -1;
            }

            // Mirror of the case above with the signs swapped, so nulls land in the same place
            // whichever prefetcher holds them.
            if (otherValues[k] == null) {
                switch (DateTimeSettings.nullSortMode) {
                    case 0:
                        return -1;
                    case 1:
                        return 1;
                    case 3:
                        if (order.getDirection() == 2) {
                            return 1;
                        }
                        else
                            return -1;
                }
                // 其他设置
                if (order.getDirection() == 2) {
                    return -1;
                }
                else
                    return 1;
            }

            int cmp = compareValues(thisValues[k], otherValues[k]);

            if (cmp != 0) {
                // Direction 2 keeps compareValues' order and any other direction reverses it: 3
                // against 5 gives -1 with direction 2 and 1 otherwise.
                return order.getDirection() == 2 ? cmp
                    : -cmp;
            }

            k++;
        }

        // With every sort value equal, rowIndex decides; 4 against 2 gives 1.
        return this.rowIndex == thatPrefetcher.rowIndex ? 0
            : (this.rowIndex > thatPrefetcher.rowIndex ? 1 : -1);
    }

    /**
     * 比较两个值。
     *
     * @param value1
     * @param value2
     * @return 如果给定值在逻辑顺序中较小，则为负整数，
     * 如果它们相等，则为零，如果第一个大于第二个，则为正整数。
     */
    private int compareValues(Object value1, Object value2) {
        // 数字
        if (value1 instanceof Number && value2 instanceof Number) {
            // If either side is a Float, Double or BigDecimal, both are compared as doubles,
            // otherwise as longs: Integer 2 against Double 2.5 gives -1, and Integer 7 against
            // Long 7 gives 0.
            boolean isApproximate = (value1 instanceof Float
                || value1 instanceof Double
                || value1 instanceof BigDecimal
                || value2 instanceof Float
                || value2 instanceof Double || value2 instanceof BigDecimal);

            if (isApproximate) {
                double a1 = ((Number) value1).doubleValue();
                double a2 = ((Number) value2).doubleValue();

                if (a1 == a2)
                    return 0;
                else
                    return a1 > a2 ? 1 : -1;
            }
            else {
                long a1 = ((Number) value1).longValue();
                long a2 = ((Number) value2).longValue();

                if (a1 == a2)
                    return 0;
                else
                    return a1 > a2 ? 1 : -1;
            }
        }

        // 日期或时间
        if (value1 instanceof Date && value2 instanceof Date) {
            // Both values must be java.util.Date instances, subclasses included, and the first
            // value's compareTo decides.
            return ((Date) value1).compareTo((Date) value2);
        }

        // 布尔值
        if (value1 instanceof Boolean && value2 instanceof Boolean) {
            // false sorts before true.
            if (value1.equals(value2))
                return 0;
            else
                return ((Boolean) value1).booleanValue() ? 1 : -1;
        }

        // 其他对象视为字符串。
        String v1 = value1.toString();
        // Values of any other or mixed types, such as a Number against a String, are compared by
        // their toString text.
        String v2 = value2.toString();

        // 如果需要，以 ORDER BY 执行修整。
        if (DateTimeSettings.trimOrderByValues) {
            v1 = v1.trim();
            v2 = v2.trim();
        }

        // 在两者中较小的字符串的长度上循环
        int len = Math.min(v1.length(), v2.length());
        // Compares char codes position by position, lowering both when caseSensitiveSort is off,
        // so "abc" against "ABD" differs at index 2 and gives -1; a shorter prefix sorts first, so
        // "ab" comes before "abc".
        for (int i = 0; i < len; i++) {
            char char1 = v1.charAt(i);
            char char2 = v2.charAt(i);

            // 如果 DateTimeSettings.caseSensitiveSort，区分大小写。
            if (!DateTimeSettings.caseSensitiveSort) {
                char1 = Character.toLowerCase(char1);
                char2 = Character.toLowerCase(char2);
            }

            if (char1 != char2) {
                return char1 > char2 ? 1 : -1;
            }
        }
        // 因为到目前为止元素是相等的，较长的字符串
        // 比较大。
        // 如果长度相同，则元素相同。
        return v1.length() > len ? 1 : v2.length() > len ? -1 : 0;
    }

    /**
     * 判断预取rows是否相同
     * @param obj 要比较的对象
     */
    public boolean equals(Object obj)
    {
        // Equality follows compareTo, so it depends on the current sort values and on rowIndex.
        return ((this == obj) || (compareTo(obj) == 0));
    }

    public String toString() {
        Enumeration en = columns.elements();
        String str = "";
        int i = 0;
        while (en.hasMoreElements()) {
            OutputInformation order = ((OutputInformation) en.nextElement());
            // Pairs each sort column's one-based position with its current value, indexed in step
            // with values.
            str = str + "Column Postion  : " + order.getPosition()
                + "        Value : " + values[i];
            i++;
        }
        return str;
    }
}
