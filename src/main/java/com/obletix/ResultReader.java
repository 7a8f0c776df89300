/*
 * Decodes a packet-based result stream into column metadata and rows of typed cell values, using
 * primitive readers inherited from AbstractResult. Each readRows call consumes one row packet: a
 * header with an end flag, status text, a sequence number and a column count, column descriptions
 * in the first packet only, and then rows, each introduced by a flag. State kept across calls
 * (columnCount, columns, lastSequence, firstPacket, eof) links the packets, so readRows must be
 * called once per packet in stream order.
 */
package com.obletix;

import java.sql.Date;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class ResultReader extends AbstractResult {
  public static final byte STATE_ON = 1;
  public static final byte STATE_OFF = 0;
  /**
   * One pattern serves dates, times and timestamps by padding the text to a full date-time.
   */
  private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
  private int columnCount = 0;
  private ColumnInfo2[] columns = null;
  private List rows = null;
  private short lastSequence = 0;
  private boolean eof = false;
  private boolean firstPacket = true;
  private String statusText = null;

  public ColumnInfo2[] getColumns() {
    return columns;
  }

  public List getRows() {
    return rows;
  }

  public boolean isEof() {
    return eof;
  }
  
  public String getStatusText() {
	return statusText;
  }

  public void setStatusText(String statusText) {
	this.statusText = statusText;
  }

  /**
   * Each packet after the first must carry the previous sequence plus one. Because lastSequence +
   * 1 is computed as an int, a last value of 32767 gives 32768, which no short equals, so the wrap
   * to -32768 is accepted explicitly.
   */
  private void readHeader() throws SQLException {
    // end of stream flag
    boolean lastPacket = (readFlag() == STATE_ON);
    statusText = readString();
    if (lastPacket) {
      // eof is only ever set, never cleared, so once the end flag is seen later calls return no
      // rows.
      eof = lastPacket;
    }
    // packet sequence number
    short sequence = readShort();
    // number of columns
    short numCols = readShort();
    // check sequence validity
    if (!firstPacket && (sequence != lastSequence + 1) && !(sequence == Short.MIN_VALUE && lastSequence == Short.MAX_VALUE))
      throw new SQLException("invalid packet sequence. last=" + sequence + ", curr=" + lastSequence);
    else
      lastSequence = sequence;
    // ensure column count is valid
    if (numCols < 1)
      throw new SQLException("invalid column count=" + numCols);

    // columnCount is fixed by the first packet; later counts only pass the below-one check.
    if (firstPacket) {
      columnCount = numCols;
    }
  }

  /**
   * Per column the stream order is alias, table, name, type, precision, scale, nullable and
   * default, each text field followed by shorts.
   */
  private void readColumns() throws SQLException {
    columns = new ColumnInfo2[columnCount];
    for (int i = 0; i < columnCount; i++) {
      // column name, type and precision
      String alias = readString(); // alias name
      String table = readString(); // table name
      String name = readString();
      short type = readShort();
      short precision = readShort();
      short scale = readShort();
      short nullable = readShort();
      short defaultValue = readShort();
      ColumnInfo2 info = new ColumnInfo2(table, name, type, precision, nullable, defaultValue, alias, scale, true);
      columns[i] = info;
    }
  }

  /**
   * After a non-row packet or the end of the stream has been reached, rows is left null; callers
   * treat null rows as end of data.
   */
  public void readRows() throws SQLException {
    // only row packets (type 66) are valid here
    if (readPacketType() != 66) {
      eof = true;
      throw new SQLException("invalid operation");
    }

    // The end flag is checked only after the packet type has been read, so a row packet is still
    // consumed first.
    if (eof) {
      rows = null;
      return;
    }

    try {
      // read header information, if any
      if (firstPacket) {
        readHeader();
        // read column header information
        readColumns();
        firstPacket = false;
      } else {
        readHeader();
      }

      // read data
      String rawValue = null;
      ResultValue value = null;
      ResultValue[] row = null;
      // A local list shadows the field, so the field changes only after the whole packet parses;
      // on failure the previous rows remain.
      List rows = new ArrayList();
      while (hasMoreRows()) {
        // row start indicator
        boolean moreRows = (readFlag() != STATE_OFF);
        // A STATE_OFF row flag ends the packet even when hasMoreRows is still true.
        if (!moreRows)
          break;
        rawValue = null;
        row = new ResultValue[columnCount];
        for (int i = 0; i < columnCount; i++) {
          // binary columns are read as bytes below; rawValue keeps the last text read in this row
          if (!SqlTypes.isBinary(columns[i].precision)) {
            rawValue = readString();
          }
          // assign typed values
          try {
            int binaryLength = 0;
            // The switch keys on the column's precision field, compared with java.sql.Types codes.
            switch (columns[i].precision) {
              case Types.TINYINT:
                value = new ByteValue(rawValue);
                break;
              case Types.BOOLEAN:
                value = new BooleanValue(rawValue);
                break;
              case Types.INTEGER:
                value = new NullableInt(rawValue);
                break;
              case Types.SMALLINT:
                value = new ShortValue(rawValue);
                break;
              case Types.FLOAT:
                value = new DoubleValue2(rawValue);
                value.setType(Types.FLOAT);
                break;
              case Types.REAL:
                value = new DoubleValue2(rawValue);
                value.setType(Types.REAL);
                break;
              case Types.NUMERIC:
                value = new DecimalValue(rawValue);
                value.setType(Types.NUMERIC);
                break;
              case Types.DECIMAL:
                value = new DecimalValue(rawValue);
                value.setType(Types.DECIMAL);
                break;
              case Types.DOUBLE:
                value = new DoubleValue2(rawValue);
                value.setType(Types.DOUBLE);
                break;
              case Types.DATE:
                Date date = null;
                if (rawValue != null) {
                  // Dates carry no time of day, so midnight is appended to fit the date-time
                  // pattern.
                  date = new Date(dateFormat.parse(rawValue + " 00:00:00").getTime());
                }
                value = new DateValue(date);
                break;
              case Types.TIME:
                Time time = null;
                if (rawValue != null) {
                  time = new Time(dateFormat.parse("1970-01-01 " + rawValue).getTime());
                }
                value = new TimeValue(time);
                break;
              case Types.TIMESTAMP:
                Timestamp timestamp = null;
                if (rawValue != null) {
                  // SimpleDateFormat.parse stops after the seconds field and ignores the rest, so
                  // any fraction is applied separately below.
                  timestamp = new Timestamp(dateFormat.parse(rawValue).getTime());
                  // adjust for date format that truncates to second
                  int pos = rawValue.lastIndexOf(".");
                  if (pos > 0) {
                    String nanos = rawValue.substring(pos + 1);
                    if (!("0".equals(nanos))) {
                      for (int k = 0; k < nanos.length(); k++) {
                        if (nanos.charAt(k) < '0' || nanos.charAt(k) > '9') {
                          nanos = nanos.substring(0, k);
                          break;
                        }
                      }
                      // The digits are right-padded to nine places: a fraction of 5 becomes
                      // 500000000 ns and a fraction of 123 becomes 123000000 ns.
                      int sub = Integer.parseInt(nanos + "000000000".substring(nanos.length()));
                      timestamp.setNanos(sub);
                    } else {
                      timestamp.setNanos(0);
                    }
                  }
                }
                value = new TimestampValue(timestamp);
                break;
              case Types.BINARY:
              case Types.VARBINARY:
              case Types.LONGVARBINARY:
              case Types.BIT:
                // Binary cells are length-prefixed: an int count followed by that many bytes.
                binaryLength = readInt();
                value = new BinaryValue(readBytes(binaryLength));
                value.setType(columns[i].precision);
                break;
              case Types.BLOB:
                binaryLength = readInt();
                value = new BlobValue(readBytes(binaryLength));
                break;
              case Types.BIGINT:
                value = new LongValue(rawValue);
                break;
              case Types.CLOB:
                value = new ClobValue(rawValue);
                break;
              case Types.VARCHAR:
              case Types.CHAR:
                value = new StringValue2(rawValue);
                break;
              default:
                value = new StringValue2(rawValue);
            }
          } catch (Exception e0) {
            // Any conversion failure keeps the cell as plain text instead of failing the row.
            value = new StringValue2(rawValue);
          }
          row[i] = value;
          // recalculate row cell width
          if (rawValue != null)
            columns[i].scale = (rawValue.length() > columns[i].scale) ? rawValue.length() : columns[i].scale;
        }
        rows.add(row);
      }
      this.rows = rows;
    } catch (Throwable e) {
      // Any failure while reading is rethrown as SQLException carrying only the message.
      throw new SQLException(e.getMessage());
    }
  }    
}
