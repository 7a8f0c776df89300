package com.obletix;

/**
 * A check constraint of a table: its constraint and its condition.
 */
public class CheckDef
{
	private ConstraintInfo constraint;

	private String text;

	public CheckDef(ConstraintInfo constraint, String text)
	{
		this.constraint = constraint;
		this.text = text;
	}

	public ConstraintInfo getConstraint()
	{
		return constraint;
	}

	/** The condition, as SQL. */
	public String getText()
	{
		return text;
	}
}
