package org.tallator.mediamp.exoplayer;

@SuppressWarnings({"unused", "RedundantSuppression"})
public final class R {
    // private constructor to prevent instantiation
    private R() {
    }
}
