/*
 * Buffer that carries one free-text label, reachable under three accessor names. Description,
 * comment and text all read and write the same field, so a value set through any setter comes back
 * from all three getters.
 */
package com.obletix;

public class DescribedValue extends BaseBuffer
{
    /**
     * Fixed so serialized instances stay readable as long as the fields don't change.
     */
    private static final long serialVersionUID = 2294439851011666205L;

    /**
     * Only state added to BaseBuffer, and null until a setter runs.
     */
    private String description;

    public DescribedValue()
    {
    }

    /**
     * Passes the size straight to BaseBuffer.
     */
    public DescribedValue(int size)
    {
        super(size);
    }

    @Override
    public void setDescription(String desc)
    {
        description = desc;
    }

    @Override
    public String getDescription()
    {
        return description;
    }

    /**
     * Overwrites the same field as setDescription, so the description is lost.
     */
    @Override
    public void setComment(String comment)
    {
        description = comment;
    }

    @Override
    public String getComment()
    {
        return description;
    }

    /**
     * Also shares the one field, so setText("x") makes getDescription() and getComment() both
     * return "x".
     */
    @Override
    public void setText(String text)
    {
        description = text;
    }

    @Override
    public String getText()
    {
        return description;
    }
}
