/*
 * Stand-in for the support library's android.support.v4.util.Pair: two public final values.
 */
package android.support.v4.util;

/**
 * No equals or hashCode, unlike the library's Pair, so equal values don't make equal pairs.
 */
public class Pair<F, S> {
    public final F first;
    public final S second;

    public Pair(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
