/*
 * Orders work items by a due time: the owner's base cost, captured once at construction, plus the
 * creation time in milliseconds. A creation sequence breaks ties. getRemaining counts that cost
 * down against the wall clock.
 */
package com.obletix;

/**
 * Work item ordered by its owner's base cost plus its creation time.
 */
public class TimedTask implements Comparable {
    private static long instanceCounter = 0;

    private Countable owner;

    private long costOffset = 0;

    private long startTime = 0;

    private long sequence = 0;

    public TimedTask(Countable owner) {
        this.owner = owner;
        
        if (owner != null) {
            // Read only here, so later changes to the owner's cost don't move the task; with no
            // owner the offset stays 0.
            costOffset = owner.getBaseCost();
        }

        startTime = System.currentTimeMillis();
        
        sequence = instanceCounter++;
    }

    public Countable getOwner() {
        return owner;
    }

    public long getBaseCost() {
        return 0;
    }

    public long getElapsed() {
        return System.currentTimeMillis() - startTime;
    }

    public long getRemaining() {
        if (owner == null) {
            return 0;
        }
        
        // getBaseCost always returns 0 here, so an offset of 500 after 200 ms gives 300; the
        // result goes negative once the time is past.
        long r = costOffset + getBaseCost() - getElapsed();
        
        return r;
    }

    public int compareTo(Object obj) {
        try {
            if (obj == this) {
                return 0;
            }
            
            TimedTask task = (TimedTask) obj;

            // Example: A (cost 100, start 1000) against B (cost 50, start 1040) gives 1100 - 1090
            // = 10 > 0, so A sorts after B.
            long tick = (costOffset + startTime) - (task.costOffset + task.startTime);
            
            if (tick > 0) {
                return 1;
            }
            
            if (tick < 0) {
                return -1;
            }

            // Distinct tasks never compare equal. On equal due times, the task with the lower
            // sequence (created earlier) sorts after the newer one.
            return (sequence < task.sequence) ? 1 : -1;
        }
        finally {
        }
    }
}
