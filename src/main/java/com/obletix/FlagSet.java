/*
 * Holds a payload with an owner and an index, plus seven tri-state attributes parsed from strings.
 * An attribute left unset is looked up along a chain of parent FlagSets that setParent builds.
 * Each getter returns its own value when it is non-zero and otherwise asks the parent. It yields
 * -1 when no FlagSet in the chain has the attribute set.
 */
package com.obletix;

public class FlagSet
{
	/**
	 * The three ATTR values are the only ones parseFlag produces, and a stored 0 means unset.
	 */
	public static final short ATTR_TRUE=1;
	public static final short ATTR_UNSET=0;
	public static final short ATTR_UNKNOWN=-1;
	public static final short FLAG_NO=0;
	public static final short FLAG_YES=1;
	public static final short FLAG_KIND_TWO=2;
	public static final short FLAG_KIND_THREE=3;
	public static final short FLAG_KIND_FOUR=4;
	public static final short FLAG_KIND_FIVE=5;
	public static final short FLAG_KIND_SIX=6;
	private static final short UNKNOWN_FLAG=-1;
	private FlagSet parent;
	private Object payload;
	private User owner;
	private int index;
	private short scale,precision,displaySize,width,nullable,readOnly,autoIncrement;
	public FlagSet(Object payload,User owner,int index,String a,String b,String c,String d,String e,String f,String g){this.payload=payload;this.owner=owner;this.index=index;scale=parseFlag(a);precision=parseFlag(b);displaySize=parseFlag(c);width=parseFlag(d);nullable=parseFlag(e);readOnly=parseFlag(f);autoIncrement=parseFlag(g);}
	/**
	 * Only the first character counts. "1", y, Y, t or T give 1, and n, N, f, F or "-" give -1.
	 * Null, empty or any other text gives 0, so "Yes" gives 1 while "0" gives 0 rather than -1.
	 */
	private short parseFlag(String f){
		if(f==null||f.length()==0)
			return(short)0;
		char fc=f.charAt(0);
		switch(fc){
			case '1':
			case 'y':
			case 'Y':
			case 'T':
			case 't':
				return 1;
			case 'n':
			case 'f':
			case 'N':
			case 'F':
			case '-':
				return -1;
			default:
				return 0;
		}
	}
	/**
	 * If the own width is 0 and the parent's is 5, the result is 5; with no parent it is -1. An
	 * explicit -1 from parseFlag is returned as it is and does not fall back. The other attribute
	 * getters follow the same rule.
	 */
	public short getWidth(){
		if(width==0)
			return parent==null?(short)-1:parent.getWidth();
		return width;
	}
	public short getPrecision(){
		if(precision==0)
			return parent==null?(short)-1:parent.getPrecision();
		return precision;
	}
	public FlagSet getParent(){return parent;}
	public void setParent(FlagSet f){parent=f;}
	public short getScale(){
		if(scale==0)
			return parent==null?(short)-1:parent.getScale();
		return scale;
	}
	public short getDisplaySize(){
		if(displaySize==0)
			return parent==null?(short)-1:parent.getDisplaySize();
		return displaySize;
	}
	public short getReadOnly(){
		if(readOnly==0)
			return parent==null?(short)-1:parent.getReadOnly();
		return readOnly;
	}
	public short getNullable(){
		if(nullable==0)
			return parent==null?(short)-1:parent.getNullable();
		return nullable;
	}
	public short getAutoIncrement(){
		if(autoIncrement==0)
			return parent==null?(short)-1:parent.getAutoIncrement();
		return autoIncrement;
	}
	public int getIndex(){return index;}
	public Object getValue(){return payload;}
	public User getOwner(){return owner;}
}
