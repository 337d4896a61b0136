package org.tallator.mediamp.api;

@SuppressWarnings({"unused", "RedundantSuppression"})
public final class R {
    // private constructor to prevent instantiation
    private R() {
    }
}
