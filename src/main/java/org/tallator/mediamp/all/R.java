package org.tallator.mediamp.all;

@SuppressWarnings({"unused", "RedundantSuppression"})
public final class R {
    // private constructor to prevent instantiation
    private R() {
    }
}
