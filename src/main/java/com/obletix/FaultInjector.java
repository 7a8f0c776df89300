/*
 * Test hook that raises errors at random at the points where it is called. The chance is read once
 * from the property xdb.fault.probability in thousandths, so 5 fires about 5 calls in 1000. The
 * default of -1, or any value of 0 or below, never fires, and 1000 or more always fires.
 */
package com.obletix;

import java.util.Random;

public class FaultInjector {
    // chance per thousand of a fault; the default of -1 never fires
    private static final int faultProbability = Config.getIntProperty("xdb.fault.probability", -1);
    /**
     * Seeded from the clock, so the calls that fail differ on each run.
     */
    private static final Random random = new Random(System.currentTimeMillis());

    public static void maybeThrowFault() throws SqlParseException {
        // nextInt(1000) gives 0 to 999, so the test fires with chance p/1000 for 0 ≤ p ≤ 1000.
        if (random.nextInt(1000) < faultProbability) {
            throw new SqlParseException("Randomly generated exception");
        }
    }

    /**
     * Rethrows the caller's own exception by the same odds; otherwise it returns and the caller
     * goes on.
     */
    public static void maybeRethrowFault(Exception exception) throws Exception {
        if (random.nextInt(1000) < faultProbability) {
            throw exception;
        }
    }
}
