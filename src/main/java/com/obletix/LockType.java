/*
 * Represents a lock kind, one of three int codes, plus an upgradeable flag, and decides whether
 * two locks conflict. Non-upgradeable locks are shared singletons from of(), and equality and
 * hashing look only at the type code.
 */
package com.obletix;

public class LockType {

	public static final int SHARE_READ = 1;
	public static final int SHARE_WRITE = 2;
	public static final int EXCLUSIVE = 10;
	private static final String SHORT_MODE = "S";
	private static final String LONG_MODE = "L";
	/**
	 * Long mode is picked only when the setting equals L in any case; a missing setting yields
	 * short mode, since equalsIgnoreCase(null) is false.
	 */
	private static final String READ_COMMITTED_MODE = "L".equalsIgnoreCase(Settings.getProperty("xdb.locks.readcommitted.mode")) ? LONG_MODE : SHORT_MODE;
	private static final LockType SHARE_READ_LOCK = new LockType(SHARE_READ, false);
	private static final LockType SHARE_WRITE_LOCK = new LockType(SHARE_WRITE, false);
	private static final LockType EXCLUSIVE_LOCK = new LockType(EXCLUSIVE, false);

	private int type;
	private boolean upgradeable;

	/**
	 * Upgradeable requests get a fresh instance with any code; only the non-upgradeable path
	 * rejects unknown codes.
	 */
	public static LockType of(int aType, boolean upgradeable) {
		if (upgradeable) {
			return new LockType(aType, true);
		} else {
			switch (aType) {
				case SHARE_READ:
					return SHARE_READ_LOCK;
				case SHARE_WRITE:
					return SHARE_WRITE_LOCK;
				case EXCLUSIVE:
					return EXCLUSIVE_LOCK;
				default:
					throw new SqlException("Unknown lock type: " + aType);
			}
		}
	}

	private LockType(int aLockType, boolean upgradeable) {
		this.type = aLockType;
		this.upgradeable = upgradeable;
	}

	public void upgrade(int to) {
		if (upgradeable) {

		} else {
			throw new SqlException("This lock is not upgradeable");
		}
	}

	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		} else if (obj instanceof LockType) {
			return type == ((LockType) obj).type;
		} else {
			return false;
		}
	}

	public int hashCode() {
		return type;
	}

	public String toString() {
		String result = "";
		switch (type) {
			case SHARE_READ:
				result = "ShareRead";
				break;
			case SHARE_WRITE:
				result = "ShareWrite";
				break;
			case EXCLUSIVE:
				result = "Exclusive";
				break;
		}
		if (upgradeable) {
			result += "*";
		}
		return result;
	}

	/**
	 * Example: a SHARE_READ lock against a SHARE_WRITE holder conflicts when otherMode is 2 and
	 * not when it is 1; EXCLUSIVE locks never report a conflict here.
	 */
	public boolean conflictsWith(LockType otherType, int otherMode, int myMode) {
		if (type == SHARE_READ) {
			return otherType.type == SHARE_READ || (otherType.type == SHARE_WRITE && otherMode == 2);
		} else if (type == SHARE_WRITE) {
			return (otherType.type == SHARE_READ || (otherType.type == SHARE_WRITE && READ_COMMITTED_MODE == LONG_MODE))
					&& myMode == 2;
		} else {
			return false;
		}
	}
}
