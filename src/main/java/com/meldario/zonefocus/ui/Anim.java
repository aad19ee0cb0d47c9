package com.meldario.zonefocus.ui;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** A 0..1 fade that moves toward its target by elapsed time over a fixed duration. */
@Environment(EnvType.CLIENT)
public final class Anim {
    private final float durationMs;
    private float value;
    private long last;

    public Anim(float durationMs) {
        this.durationMs = Math.max(1f, durationMs);
    }

    /** Advances toward 1 (target true) or 0 and returns the current fade. */
    public float update(boolean target) {
        long now = System.nanoTime();
        // The first call has no elapsed time, so a fade never jumps on its first frame.
        float step = last == 0L ? 0f : (now - last) / 1_000_000f / durationMs;
        last = now;
        value = target ? Math.min(1f, value + step) : Math.max(0f, value - step);
        return value;
    }
}
