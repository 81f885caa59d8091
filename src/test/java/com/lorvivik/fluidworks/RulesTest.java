/*
 * Pins down the pure helpers the block jobs rest on by feeding literal numbers to static methods
 * and comparing exact results or status strings, so changing a threshold, cap or message breaks a
 * case here. TransferBudget and FlowSamples keep state, so their tests run short call sequences in
 * which each answer depends on earlier calls and on the tick passed in.
 */
package com.lorvivik.fluidworks;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Nested;
import org.junit.jupiter.api.Test;

/** The plain rules the jobs rest on: hydraulics, coverage, deposition, fountain maths, detection, budgets. */
class RulesTest {
    @Nested
    class Hydraulics {
        @Test
        void rateIsHeadTimesFlowCappedAndPrimingNeedsLiftOverTheCrest() {
            // Per the test name the rate is head times flow, capped: 2.5 × 40 = 100, held to the
            // cap of 80.
            HoseHydraulics.Result flowing = HoseHydraulics.calculate(2.5, 0, 0, 0, 0, 0, false, 0, 40, 80);
            assertEquals(80, flowing.rate());
            assertEquals("Flowing", flowing.status());
            // With these arguments the flow cannot prime and the rate drops to 0; setting the
            // boolean argument on the next line, all else equal, gives a positive rate.
            HoseHydraulics.Result crest = HoseHydraulics.calculate(1, 0, 0, -5, 3, 0, false, 0, 40, 80);
            assertFalse(crest.canPrime());
            assertEquals(0, crest.rate());
            assertEquals("Cannot prime over crest", crest.status());
            assertTrue(HoseHydraulics.calculate(1, 0, 0, -5, 3, 0, true, 0, 40, 80).rate() > 0);
            // Zero head with these other arguments reports Insufficient pressure rather than a
            // crest status.
            assertEquals("Insufficient pressure", HoseHydraulics.calculate(0, 0, 0, 0, 0, 10, false, 0.1, 40, 80).status());
        }

        @Test
        void regulatorOnlyLimitsAndReportsClosed() {
            // Head 10 at 40 per head gives 400, under the cap of 1000, so the regulator cases
            // start from an unclamped rate.
            HoseHydraulics.Result in = HoseHydraulics.calculate(10, 0, 0, 0, 0, 0, false, 0, 40, 1000);
            // Limiting the head to 4 recomputes the rate as 4 × 40 = 160.
            HoseHydraulics.Result out = PressureControl.regulate(in, 4, 40);
            assertEquals(4, out.head());
            assertEquals(160, out.rate());
            // A setting of 99 is above the incoming head of 10, so the rate is unchanged: the
            // regulator only lowers.
            assertEquals(in.rate(), PressureControl.regulate(in, 99, 1000).rate());
            assertEquals("Pressure regulator closed", PressureControl.regulate(in, 0, 40).status());
            // The needle saturates at 1 for large inputs, as 100 shows.
            assertEquals(0.5f, PressureControl.needle(32));
            assertEquals(1f, PressureControl.needle(100));
            // A small positive flow still yields 1, while a negative one yields 0.
            assertEquals(1, PressureControl.nativeRate(0.1, 1));
            assertEquals(0, PressureControl.nativeRate(-1, 5));
        }
    }

    @Nested
    class Spray {
        @Test
        void directionalConeHalfSpaceAndUpwardBand() {
            // The first flag picks the directional form; a target 3 along the facing (1, 0, 0)
            // within range 5 is covered.
            assertTrue(SprayCoverage.covers(true, 5, 3, 0, 0, 1, 0, 0));
            // Offset 3 to the side at only 2 along the facing falls outside the cone, and the
            // nozzle's own position is never covered.
            assertFalse(SprayCoverage.covers(true, 5, 2, 0, 3, 1, 0, 0));
            assertFalse(SprayCoverage.covers(true, 5, 0, 0, 0, 1, 0, 0));
            // The other form covers the half-space in front of the facing: 3 along (0, 0, -1) is
            // in, 3 behind is out.
            assertTrue(SprayCoverage.covers(false, 5, 0, 0, -3, 0, 0, -1));
            assertFalse(SprayCoverage.covers(false, 5, 0, 0, 3, 0, 0, -1));
            // Facing up, the reach extends 8 below the head but not 9, and range 0 covers nothing.
            assertTrue(SprayCoverage.covers(false, 5, 3, -8, 0, 0, 1, 0));
            assertFalse(SprayCoverage.covers(false, 5, 0, -9, 0, 0, 1, 0));
            assertFalse(SprayCoverage.covers(false, 0, 0, 0, 0, 0, 1, 0));
        }

        @Test
        void snowGoesToTheThinnestCellThenNearestThenFromTheCursor() {
            // Cells 1 and 2 tie at the thinnest depth 1, so the smaller distance, 50, picks cell
            // 1.
            assertEquals(1, SnowDeposition.choose(new int[] {2, 1, 1}, new int[] {0, 50, 60}, 0));
            // When depth and distance all tie, the cursor (2) decides.
            assertEquals(2, SnowDeposition.choose(new int[] {3, 3, 3}, new int[] {9, 9, 9}, 2));
            // A depth of 8 is full and -1 is excluded, so no cell is eligible and -1 comes back.
            assertEquals(-1, SnowDeposition.choose(new int[] {8, -1}, new int[] {0, 0}, 0));
            // A cell already at 4 against a limit of 4 is full.
            assertEquals(-1, SnowDeposition.choose(new int[] {4}, new int[] {0}, 0, 4));
            // Mismatched array lengths throw, as does a limit of 9 on the next line.
            assertThrows(IllegalArgumentException.class, () -> SnowDeposition.choose(new int[1], new int[2], 0));
            assertThrows(IllegalArgumentException.class, () -> SnowDeposition.choose(new int[1], new int[1], 0, 9));
        }
    }

    @Test
    void fountainSettingsHeightSwivelAndSpeed() {
        // A second argument of 76 or a third of 17 makes the settings invalid.
        assertTrue(FountainControl.valid(0, 0, 8, 30, 45, 0));
        assertFalse(FountainControl.valid(0, 76, 8, 30, 45, 0));
        assertFalse(FountainControl.valid(0, 0, 17, 30, 45, 0));
        // Height is the input clamped to the maximum, 20 down to 8, and NaN becomes 0.
        assertEquals(5, FountainControl.height(5, 8));
        assertEquals(8, FountainControl.height(20, 8));
        assertEquals(0, FountainControl.height(Double.NaN, 8));
        assertEquals(0, FountainControl.swivel(0, 30, 45), 1e-9);
        assertEquals(30, FountainControl.swivel(20, 30, 45), 1e-9);
        assertEquals(0.8, FountainControl.velocity(8), 1e-9);
    }

    @Test
    void detectorMatchesFluidInModeOneAndThresholdOtherwise() {
        // In mode 1 the fluid id must match the filter; an empty filter accepts water, a water
        // filter rejects lava.
        assertTrue(FluidDetection.matches(true, 1, 5, 100, "minecraft:water", ""));
        assertFalse(FluidDetection.matches(true, 1, 5, 100, "minecraft:lava", "minecraft:water"));
        // In mode 0 the amount must reach the threshold: 100 against 100 passes, 99 fails.
        assertTrue(FluidDetection.matches(true, 0, 100, 100, "minecraft:water", null));
        assertFalse(FluidDetection.matches(true, 0, 99, 100, "minecraft:water", null));
        // With the first flag false nothing matches, and an infinite amount is rejected.
        assertFalse(FluidDetection.matches(false, 0, 500, 100, "minecraft:water", null));
        assertFalse(FluidDetection.matches(true, 0, Double.POSITIVE_INFINITY, 100, "minecraft:water", null));
        assertEquals(1, FluidDetection.legacyMode(2));
    }

    @Test
    void budgetCapsATickAndResetsOnTheNext() {
        TransferBudget budget = new TransferBudget();
        assertEquals(50, budget.allowance(1, 100, 50));
        budget.accepted(70);
        // After 70 is accepted in tick 1 only 100 − 70 = 30 remains; tick 2 starts a fresh budget
        // of 50.
        assertEquals(30, budget.allowance(1, 100, 50));
        assertEquals(50, budget.allowance(2, 100, 50));
    }

    @Test
    void samplesAveragePerSecondSkippingStaleAndCurrentTicks() {
        // 20 ticks of 500 alternating in sign: by magnitude they sum to 10000, with sign they
        // cancel to 0.
        FlowSamples samples = new FlowSamples(20);
        for (long t = 0; t < 20; t++)
            samples.add(t, 500, t % 2 == 0 ? 1 : -1);
        assertEquals(10000, samples.rate(20, 20, false), 1e-9);
        assertEquals(0, samples.rate(20, 20, true), 1e-9);
        samples.add(20, 500, 1);
        // After adding tick 20, tick 0 no longer counts and tick 20 is the current tick, so 19 ×
        // 500 = 9500.
        assertEquals(9500, samples.rate(20, 20, false), 1e-9);
        samples.clear();
        assertEquals(0, samples.rate(21, 20, false), 1e-9);
    }
}
