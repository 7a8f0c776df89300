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

	/** The constraint, under the name SchemaBuilder reads it. */
	public ConstraintInfo getColumn()
	{
		return constraint;
	}

	/** The condition, under the name SchemaBuilder reads it. */
	public String getName()
	{
		// getName and getText return the same string, the condition, so neither gives the
		// constraint's name.
		return text;
	}

	/** The condition, as SQL. */
	public String getText()
	{
		return text;
	}
}
