package com.obletix;

import java.util.Collection;
import java.util.Iterator;

/**
 * Sends row buffers to downstream nodes through a dispatcher. Each buffer
 * is marked with the type code and modifier given at construction.
 */
public class RowInserter {
    private int typeCode;
    private Integer modifier;
    private ProcessDispatcher writer;

    public RowInserter(int typeCode, Integer modifier,
                       ProcessDispatcher writer) {
        this.typeCode = typeCode;
        this.modifier = modifier;
        this.writer = writer;
    }

    public void insertRow(Integer rowId, int size, int columnCount) {
        // Buffer capacity comes from size, while setSize records the column count.
        BaseBuffer rb = BaseBuffer.create(size);
        rb.setSize(columnCount);
        insertRowWith(rowId, rb);
    }

    public void insertRowWith(Integer rowId, BaseBuffer rb) {
        rb.setTypeCode(typeCode);
        rb.setModifier(modifier);
        rb.setRowId(rowId);
        writer.dispatch(rb);
    }

    public void insertRows(Collection rowIds, int size, int columnCount) {
        BaseBuffer rb = BaseBuffer.create(size);
        rb.setSize(columnCount);
        insertRowsWith(rowIds, rb);
    }

    /**
     * Node configs are turned into their node's group number, and every other element must be an
     * Integer or the cast throws.
     */
    public void insertRowsWith(Collection rowIds, BaseBuffer rb) {
        Integer[] addresses = new Integer[rowIds.size()];
        int i = 0;
        for (Iterator iter = rowIds.iterator(); iter.hasNext(); ) {
            Object o = iter.next();
            if (o instanceof NodeConfig)
                o = new Integer(((NodeConfig) o).getNode().getNodeId());
            addresses[i++] = (Integer) o;
        }
        rb.setTypeCode(typeCode);
        rb.setModifier(modifier);
        rb.setRowIds(addresses);
        writer.dispatch(rb);
    }

    /**
     * The new buffer is passed straight to copyRow, so the source's modifier and request id replace
     * the values set at construction.
     */
    public void copyRowWithType(BaseBuffer sourceRb, int size) {
        BaseBuffer targetRb = BaseBuffer.create(size);
        copyRow(sourceRb, targetRb);
    }

    public void copyRow(BaseBuffer sourceRb, BaseBuffer targetRb) {
        targetRb.setModifier(sourceRb.getModifier());
        targetRb.setRequestId(sourceRb.getRequestId());
        targetRb.setTypeCode(typeCode);
        // The row id is boxed again because insertRowWith takes an Integer.
        insertRowWith(new Integer(sourceRb.getRowId()), targetRb);
    }
}
