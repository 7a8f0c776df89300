package com.obletix;

import java.sql.SQLException;

/**
 * Cached result set backed by {@link BaseBuffer}.
 */
public class CachedResultSet extends BaseBuffer {
    
    private static final long serialVersionUID = -4543391796944504611L;
    private static final Log logger = Log.getLogger(CachedResultSet.class);
    private String queryText = null;
    /**
     * Transient, so after deserialization the cursor is rebuilt on the next getResultSet call.
     */
    private transient RowFetcher resultSetCursor;
    private boolean flagValue;
    private byte[] payload = null;

    /**
     * Constructs a new cached result set.
     */
    public CachedResultSet() {
        super();
    }

    /**
     * Constructs a new cached result set.
     * @param size value passed to the base buffer
     */
    public CachedResultSet(int size) {
        super(size);
    }

    /** @return Associated {@link RowFetcher}, rewound before the first row */
    @Override
    public RowFetcher getResultSet() {
        // The cursor is created lazily, and only once query text is set; without text this returns
        // null.
        if (this.resultSetCursor == null && this.queryText != null) {
            try {
                this.resultSetCursor = new RowFetcher(this);
            } catch (SQLException e) {
                // On failure the error is logged and null is returned, and a later call tries
                // again.
                CachedResultSet.logger.logException(e);
            }
        } else if (this.resultSetCursor != null) {
            try {
                // A reused cursor is rewound so each caller reads from the first row; rewind
                // errors are ignored.
                this.resultSetCursor.beforeFirst();
            } catch (SQLException e) {
            }
        }
        
        return this.resultSetCursor;
    }

    /** @return Query text */
    @Override
    public String getQueryText() {
        return this.queryText;
    }

    /** @param queryText The queryText to set. */
    @Override
    public void setQueryText(String queryText) {
        this.queryText = queryText;
    }

    /** @return Whether this is a flag value */
    @Override
    public boolean isFlagValue() {
        return this.flagValue;
    }

    /** @param flagValue Whether this is a flag value */
    @Override
    public void setFlagValue(boolean flagValue) {
        this.flagValue = flagValue;
    }

    /** @return Byte array payload */
    @Override
    public byte[] getPayload() {
        return this.payload;
    }

    /** @param payload Payload to set. */
    @Override
    public void setPayload(byte[] payload) {
        this.payload = payload;
    }
}
