package com.obletix;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * A message between the coordinator (process 0) and the node agents (process = node id). It has a
 * type, the id of the request it belongs to, the sending process, one target process or a list of
 * them, the destination inside the target process (the session id), and a payload that depends on
 * the type. Replies carry the type of the request plus one, errors type 1.
 */
public class BaseBuffer implements Serializable, Cloneable
{
	/**
	 * Processes exchange these messages serialized, so changing this value stops a process from
	 * reading messages sent by one that runs the earlier class.
	 */
	private static final long serialVersionUID = 3105187761562376512L;

	private int type;

	private int requestId;

	private int sourceProcess;

	private Integer targetProcess;

	private Integer[] targetProcesses;

	private Integer destination;

	/** The node a message is about: sent to it by the coordinator, or from it to the coordinator. */
	private Integer nodeId;

	/** Processes that receive the result rows of a step. */
	protected Integer[] children;

	/** The plan step a node runs (9, 209). */
	private PlanState source;

	private CodedException error;

	private String text;

	private boolean enabled;

	private String name;

	private int result;

	private Object key;

	private Object value;

	private int sequence;

	private int expectedCount;

	private String databaseName;

	private String host;

	private String user;

	private String password;

	private String label;

	private String nodeName;

	private String mode;

	private int maxRetries;

	private long retryIntervalMs;

	private String handle;

	private String queryText;

	private boolean flagValue;

	private byte[] payload;

	private int[] values;

	private ArrayList items;

	private long version;

	public BaseBuffer()
	{
	}

	public BaseBuffer(int type)
	{
		this.type = type;
	}

	/**
	 * Creates a message of the given type, of the class that carries its payload.
	 */
	public static BaseBuffer create(int type)
	{
		// Types not listed here get a plain BaseBuffer, whose getResultSet is always null. This
		// includes 2, 4, 19 and 45, which Batch sends.
		switch (type)
		{
		case 1:
			return new TypedExpr2(type);
		case 7:
			return new ToggleFlag(type);
		case 9:
			return new SourceExpr(type);
		case 16:
		case 26:
		case 40:
		case 44:
			return new StringArrayBuffer(type);
		case 41:
			return new IntArrayList(type);
		case 28:
		case 30:
		case 32:
		case 107:
			return new DescribedValue(type);
		default:
			return new BaseBuffer(type);
		}
	}

	/**
	 * Closing the stream flushes its buffered block data before the bytes are taken. Every object
	 * in key, value and items must be serializable, or writeObject throws
	 * NotSerializableException.
	 */
	public static byte[] serialize(BaseBuffer message) throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(message);
		out.close();
		return bytes.toByteArray();
	}

	/**
	 * The bytes must hold one serialized BaseBuffer or subclass; anything else fails the cast with
	 * ClassCastException. The stream is closed on every path.
	 */
	public static BaseBuffer parse(byte[] data) throws IOException, ClassNotFoundException
	{
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
		try
		{
			return (BaseBuffer) in.readObject();
		}
		finally
		{
			in.close();
		}
	}

	/**
	 * The copy is shallow: arrays, the items list, the plan step, the error, key and value are
	 * shared with the original. Replace those fields on a copy, never change them in place.
	 * Strings and numbers are independent.
	 */
	@Override
	public Object clone()
	{
		try
		{
			return super.clone();
		}
		catch (CloneNotSupportedException e)
		{
			throw new InternalError(e.getMessage());
		}
	}

	// ---------------------------------------------------------------- type and ids

	public int getType()
	{
		return type;
	}

	public int getStatus()
	{
		return type;
	}

	/** Changes the type, to send the same message again as the next stage of a request. */
	public void setStatus(int type)
	{
		this.type = type;
	}

	public int getMessageCode()
	{
		return type;
	}

	public int getRequestId()
	{
		return requestId;
	}

	public void setRequestId(int requestId)
	{
		this.requestId = requestId;
	}

	public int getMessageId()
	{
		return requestId;
	}

	public int getStatementId()
	{
		return requestId;
	}

	public void setCorrelationId(int requestId)
	{
		this.requestId = requestId;
	}

	/**
	 * getSize, setSize, getMessageId, getStatementId and setCorrelationId all use requestId.
	 * Setting a size replaces the request id that the reply is matched by.
	 */
	public int getSize()
	{
		return requestId;
	}

	public void setSize(int requestId)
	{
		this.requestId = requestId;
	}

	// ---------------------------------------------------------------- routing

	public int getSourceProcess()
	{
		return sourceProcess;
	}

	public void setSourceProcess(int process)
	{
		sourceProcess = process;
	}

	/**
	 * This sets the source process, not the type.
	 */
	public void setTypeCode(int process)
	{
		sourceProcess = process;
	}

	public void setSenderId(int process)
	{
		sourceProcess = process;
	}

	public int getSenderId()
	{
		return sourceProcess;
	}

	/** The process that sent the message, where a reply goes. */
	public int getRowId()
	{
		return sourceProcess;
	}

	public Integer getTargetProcess()
	{
		return targetProcess;
	}

	public void setTargetProcess(Integer process)
	{
		targetProcess = process;
	}

	/** The process that is to receive this message, for the current process. */
	public int getProcessId()
	{
		// An unset target reads as 0, the coordinator's process number.
		return targetProcess == null ? 0 : targetProcess.intValue();
	}

	public void setRowId(Integer process)
	{
		// The list is cleared so only one form of target is set. setTargetProcess does not clear
		// the list.
		targetProcess = process;
		targetProcesses = null;
	}

	/** Sends the message to several processes: each gets its own copy. */
	public void setRowIds(Integer[] processes)
	{
		// The single target is cleared because getRecipients would otherwise prefer it over this
		// list.
		targetProcess = null;
		targetProcesses = processes;
	}

	public Collection getTargetProcesses()
	{
		// With no list set, this falls back to the node id. With neither, the returned list is
		// empty and immutable.
		if (targetProcesses != null)
			return Arrays.asList(targetProcesses);
		if (nodeId != null)
			return Collections.singletonList(nodeId);
		return Collections.EMPTY_LIST;
	}

	/** The processes that are to take this message from a broadcast. */
	public Collection getRecipients()
	{
		if (targetProcess != null)
			return Collections.singletonList(targetProcess);
		return getTargetProcesses();
	}

	public void setNodeId(Integer nodeId)
	{
		this.nodeId = nodeId;
	}

	public int getTargetNodeId()
	{
		return nodeId == null ? 0 : nodeId.intValue();
	}

	public Integer getDestination()
	{
		return destination;
	}

	public void setDestination(Integer destination)
	{
		this.destination = destination;
	}

	public Integer getModifier()
	{
		return destination;
	}

	public void setModifier(Integer destination)
	{
		this.destination = destination;
	}

	public Integer getMaxRows()
	{
		return destination;
	}

	public int getSessionId()
	{
		return destination == null ? 0 : destination.intValue();
	}

	public void setValue(Integer process)
	{
		// Any earlier children are replaced by a one-element array. Null clears them, so
		// getChildren returns null.
		children = process == null ? null : new Integer[] { process };
	}

	/** The processes that take the rows of the step, or null for the step's own choice. */
	public Integer[] getChildren()
	{
		return children;
	}

	// ---------------------------------------------------------------- plan steps

	public PlanState getSource()
	{
		return source;
	}

	public void setSource(PlanState step)
	{
		source = step;
	}

	public void setPlan(PlanState step)
	{
		setSource(step);
	}

	public void setTask(PlanState step)
	{
		setSource(step);
	}

	public PlanState getTask()
	{
		return getSource();
	}

	// ---------------------------------------------------------------- errors

	public CodedException getExpr()
	{
		return error;
	}

	public void setExpr(CodedException error)
	{
		this.error = error;
	}

	public void setError(CodedException error)
	{
		setExpr(error);
	}

	public CodedException getException()
	{
		return getExpr();
	}

	public boolean isSuccess()
	{
		// A type 1 message counts as failed even without an error object. Any other type fails
		// only when an error is set.
		return type != 1 && getExpr() == null;
	}

	// ---------------------------------------------------------------- text payloads

	public String getText()
	{
		return text;
	}

	public void setText(String text)
	{
		this.text = text;
	}

	public String getSql()
	{
		return getText();
	}

	public String getDescription()
	{
		return text;
	}

	public void setDescription(String text)
	{
		this.text = text;
	}

	public String getComment()
	{
		return text;
	}

	public void setComment(String text)
	{
		this.text = text;
	}

	/** The savepoint name of messages 28, 30 and 32. */
	public void setName(String savepoint)
	{
		// This writes the shared text field, not the name field. getText, getSql, getDescription
		// and getComment then return the savepoint, and getBatchTable does not see it.
		setText(savepoint);
	}

	public String getSavepointName()
	{
		return getText();
	}

	/** The table a batch of rows goes into (19), or the user of a password change (45). */
	public void writeString(String name)
	{
		this.name = name;
	}

	public String getBatchTable()
	{
		return name;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/** Whether an update (7) commits by itself. */
	public void setCommit(boolean autoCommit)
	{
		setEnabled(autoCommit);
	}

	public boolean isAutoCommit()
	{
		return isEnabled();
	}

	// ---------------------------------------------------------------- lists of strings and ints

	public int add(String line)
	{
		if (items == null)
			items = new ArrayList();
		items.add(line);
		// Returns the index of the added line, 0 for the first.
		return items.size() - 1;
	}

	public String[] toStringArray()
	{
		// Null when nothing was added or set; getStatements turns that into an empty array.
		return items == null ? null : (String[]) items.toArray(new String[items.size()]);
	}

	public boolean hasCapacity()
	{
		return true;
	}

	public void setAll(Collection lines)
	{
		// The collection is copied, so later changes by the caller do not reach the message. A
		// null clears the list.
		items = lines == null ? null : new ArrayList(lines);
	}

	public Collection asList()
	{
		// Returns the live list, not a copy, and null when none was set.
		return items;
	}

	public long getVersion()
	{
		return version;
	}

	public void setVersion(long version)
	{
		this.version = version;
	}

	/** The statements or rows of messages 16 and 40. */
	public String[] getStatements()
	{
		String[] lines = toStringArray();
		return lines == null ? new String[0] : lines;
	}

	public void write(String line)
	{
		add(line);
	}

	public void setProperties(Collection properties)
	{
		setAll(properties);
	}

	public Collection getProperties()
	{
		return asList();
	}

	public int[] getValues()
	{
		// Returns the stored array itself, so the caller's changes show in the message. A new
		// empty array is returned for null.
		return values == null ? new int[0] : values;
	}

	public void setValues(int[] values)
	{
		this.values = values;
	}

	public void setCounts(int[] counts)
	{
		setValues(counts);
	}

	public int[] getCounts()
	{
		return getValues();
	}

	// ---------------------------------------------------------------- single values

	public int getUpdateCount()
	{
		// This reads the same field that setResult writes. Unset it is 0, so a reply without a
		// count adds nothing to a sum.
		return result;
	}

	public void setResult(int count)
	{
		result = count;
	}

	public Object getKey()
	{
		return key;
	}

	public void setKey(Object key)
	{
		this.key = key;
	}

	/** The value of a reply: the rows it carries, else the value set. */
	public Object getValue()
	{
		// In this class getResultSet always returns null, so the value from setReplyValue is
		// returned. A subclass whose getResultSet returns rows hides that value.
		ResultSet rows = getResultSet();
		return rows != null ? rows : value;
	}

	public void setReplyValue(Object value)
	{
		this.value = value;
	}

	public int getSequence()
	{
		return sequence;
	}

	public void setSequence(int sequence)
	{
		this.sequence = sequence;
	}

	public int getExpectedCount()
	{
		return expectedCount;
	}

	public void setExpectedCount(int count)
	{
		expectedCount = count;
	}

	// ---------------------------------------------------------------- node and database state

	public String getDatabaseName()
	{
		return databaseName;
	}

	public void setDatabaseName(String databaseName)
	{
		this.databaseName = databaseName;
	}

	public String getHost()
	{
		return host;
	}

	public void setHost(String host)
	{
		this.host = host;
	}

	public String getUser()
	{
		return user;
	}

	public void setUser(String user)
	{
		this.user = user;
	}

	public String getPassword()
	{
		return password;
	}

	public void setPassword(String password)
	{
		this.password = password;
	}

	public String getLabel()
	{
		return label;
	}

	public void setLabel(String label)
	{
		this.label = label;
	}

	public String getNodeName()
	{
		return nodeName;
	}

	public void setNodeName(String nodeName)
	{
		this.nodeName = nodeName;
	}

	public String getMode()
	{
		return mode;
	}

	public void setMode(String mode)
	{
		this.mode = mode;
	}

	public int getMaxRetries()
	{
		return maxRetries;
	}

	public void setMaxRetries(int maxRetries)
	{
		this.maxRetries = maxRetries;
	}

	public long getRetryIntervalMs()
	{
		return retryIntervalMs;
	}

	public void setRetryIntervalMs(long retryIntervalMs)
	{
		this.retryIntervalMs = retryIntervalMs;
	}

	// ---------------------------------------------------------------- result sets

	public String getHandle()
	{
		return handle;
	}

	public void setHandle(String handle)
	{
		this.handle = handle;
	}

	public String getQueryText()
	{
		return queryText;
	}

	public void setQueryText(String queryText)
	{
		this.queryText = queryText;
	}

	public boolean isFlagValue()
	{
		return flagValue;
	}

	public void setFlagValue(boolean flagValue)
	{
		this.flagValue = flagValue;
	}

	/** A packet of result rows, as the client protocol packs them. */
	public byte[] getPayload()
	{
		return payload;
	}

	public void setPayload(byte[] payload)
	{
		this.payload = payload;
	}

	/** The rows of a result message; null for other messages. */
	public ResultSet getResultSet()
	{
		return null;
	}

	@Override
	public String toString()
	{
		// The target list, or the node id, is printed only when no single target is set. An unset
		// session prints as null.
		return "[type " + type + ", request " + requestId + ", from " + sourceProcess + ", to "
			+ (targetProcess != null ? targetProcess.toString() : String.valueOf(getTargetProcesses()))
			+ ", session " + destination + "]";
	}
}
