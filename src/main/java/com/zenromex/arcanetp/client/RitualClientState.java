package com.zenromex.arcanetp.client;

/**
 * Tracks a ritual's portal-effect intensity on the client, which eases in, holds, and fades out.
 */
public final class RitualClientState {

	private RitualClientState() {}

	/** Lifecycle phase of the swirl. */
	private enum Phase { IDLE, RAMP, HOLD, FADE }

	private static Phase phase = Phase.IDLE;
	private static int rampTicks = 1;
	private static int elapsed;
	private static float peak;
	private static float current;

	/** Upper bound on the hold phase, measured from the end of the ramp; defends against a lost stop packet looping the swirl forever. */
	private static final int MAX_HOLD_TICKS = 600;
	/** Per-tick intensity decrement during FADE. */
	private static final float FADE_STEP = 0.05F;

	/** Begin a ritual: eases the swirl in to {@code peak} over {@code durationTicks}, then holds until {@link #stop()}. */
	public static void start(int durationTicks, float peak) {
		// The minimum of 1 keeps the ramp division from dividing by zero. A zero or negative
		// duration reaches peak on the first tick.
		rampTicks = Math.max(1, durationTicks);
		RitualClientState.peak = clamp01(peak);
		elapsed = 0;
		current = 0.0F;
		// A peak of 0 (including NaN or negatives after clamping) leaves the swirl idle, so
		// vanilla keeps control of the overlay.
		phase = RitualClientState.peak <= 0.0F ? Phase.IDLE : Phase.RAMP;
	}

	/** Transition to fade-out (begin unwind). Safe to call when already idle. */
	public static void stop() {
		if (phase != Phase.IDLE) {
			phase = Phase.FADE;
		}
	}

	/** Immediately return to idle (e.g. on disconnect). */
	public static void reset() {
		phase = Phase.IDLE;
		current = 0.0F;
		elapsed = 0;
	}

	/** Advance the swirl by one client tick. Called from a client END_CLIENT_TICK handler. */
	public static void tick() {
		switch (phase) {
			case RAMP -> {
				elapsed++;
				// For example, peak 0.8 over 20 ticks gives 0.2 at tick 5 and 0.8 at tick 20,
				// where the phase switches to HOLD.
				current = peak * Math.min(1.0F, (float) elapsed / rampTicks);
				if (elapsed >= rampTicks) {
					current = peak;
					phase = Phase.HOLD;
				}
			}
			case HOLD -> {
				// elapsed carries on from rampTicks, so the cap below falls exactly 600 ticks
				// after the ramp ends.
				elapsed++;
				current = peak;
				// Safety bound (see MAX_HOLD_TICKS): force a fade if no stop packet ever arrives.
				if (elapsed >= rampTicks + MAX_HOLD_TICKS) {
					phase = Phase.FADE;
				}
			}
			case FADE -> {
				// From 1.0, the fade takes 20 ticks. A stop() during RAMP fades from the partial
				// intensity reached so far.
				current -= FADE_STEP;
				if (current <= 0.0F) {
					// reset() sets current back to 0, so intensity() never reports the negative
					// value left by the last step.
					reset();
				}
			}
			default -> { }
		}
	}

	/** @return whether the swirl is currently visible at all */
	public static boolean isActive() {
		return phase != Phase.IDLE;
	}

	/** @return the normalized 0.0–1.0 portal-overlay intensity to drive the local player's field */
	public static float intensity() {
		return current;
	}

	private static float clamp01(float v) {
		if (Float.isNaN(v)) return 0.0F;
		return v < 0.0F ? 0.0F : v > 1.0F ? 1.0F : v;
	}
}
