/*
 * Steps RitualClientState tick by tick to check its ramp to the peak, its hold cap and its fade,
 * and how start treats bad peaks and a zero duration.
 */
package com.zenromex.arcanetp.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The swirl's ramp, hold, fade and its caps. */
class RitualClientStateTest {
    /**
     * The state is static, so each test starts from reset.
     */
    @BeforeEach
    void idle() {
        RitualClientState.reset();
    }

    private static void ticks(int n) {
        for (int i = 0; i < n; i++) RitualClientState.tick();
    }

    @Test
    void rampsHoldsUntilTheCapThenFades() {
        RitualClientState.start(20, 0.8f);
        ticks(5);
        // The ramp is linear: 5 of 20 ticks gives 0.8 * 5 / 20 = 0.2.
        assertEquals(0.2f, RitualClientState.intensity(), 1e-5);
        ticks(15);
        assertEquals(0.8f, RitualClientState.intensity());
        ticks(599);
        assertEquals(0.8f, RitualClientState.intensity());
        ticks(2);
        // The value is still 0.8 after 619 ticks. Two ticks later it is 0.75, one 0.05 fade step,
        // and 15 more steps reach 0.
        assertEquals(0.75f, RitualClientState.intensity(), 1e-5);
        ticks(15);
        assertFalse(RitualClientState.isActive());
        assertEquals(0f, RitualClientState.intensity());
    }

    @Test
    void stopDuringTheRampFadesFromWhereItIs() {
        RitualClientState.start(10, 1f);
        ticks(3);
        RitualClientState.stop();
        ticks(1);
        // Stopped at 0.3 after 3 of 10 ticks, it fades by 0.05 to 0.25 instead of jumping to the
        // peak.
        assertEquals(0.25f, RitualClientState.intensity(), 1e-5);
        ticks(6);
        assertFalse(RitualClientState.isActive());
    }

    @Test
    void peakIsClampedAndAZeroPeakOrDurationIsHandled() {
        RitualClientState.start(0, 5f);
        ticks(1);
        // A peak of 5 is capped at 1, and a zero duration reaches it on the first tick.
        assertEquals(1f, RitualClientState.intensity());
        RitualClientState.start(10, Float.NaN);
        // A NaN or negative peak starts nothing.
        assertFalse(RitualClientState.isActive());
        RitualClientState.stop();
        assertFalse(RitualClientState.isActive());
        RitualClientState.start(10, -1f);
        assertFalse(RitualClientState.isActive());
        RitualClientState.start(10, 0.5f);
        assertTrue(RitualClientState.isActive());
    }
}
