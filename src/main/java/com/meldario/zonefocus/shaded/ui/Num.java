package com.meldario.zonefocus.shaded.ui;

/**
 * Slider maths: an integer value in min..max and its track position in 0..1.
 */
public final class Num {
    private Num() {
    }

    public enum Scale {
        LINEAR, LOG;

        /** Track position of {@code value}, 0 at min and 1 at max. */
        public double position(int value, int min, int max) {
            if (max <= min) return 0;
            double p;
            if (this == LOG) {
                // Even steps in the logarithm; a range reaching 0 or below is shifted to start at 1.
                double shift = min < 1 ? 1 - min : 0;
                double lo = Math.log(min + shift);
                p = (Math.log(Math.max(min, value) + shift) - lo) / (Math.log(max + shift) - lo);
            } else {
                p = (value - min) / (double) (max - min);
            }
            return Math.max(0, Math.min(1, p));
        }

        /** The value at track position {@code pos}, rounded and kept in min..max. */
        public int value(double pos, int min, int max) {
            if (max <= min) return min;
            double p = Math.max(0, Math.min(1, pos));
            double v;
            if (this == LOG) {
                double shift = min < 1 ? 1 - min : 0;
                double lo = Math.log(min + shift);
                v = Math.exp(lo + p * (Math.log(max + shift) - lo)) - shift;
            } else {
                v = min + p * (max - min);
            }
            return (int) Math.max(min, Math.min(max, Math.round(v)));
        }
    }
}
