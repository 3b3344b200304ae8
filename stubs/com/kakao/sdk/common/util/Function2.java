// Stand-in for the Kakao SDK: the shape of its two-argument Kotlin callbacks ((T, Throwable?) -> Unit).
package com.kakao.sdk.common.util;

/**
 * Two-argument callback, usually (result, error) with exactly one of them non-null. Java
 * callers write {@code (result, error) -> { ...; return null; }}.
 */
public interface Function2<P1, P2, R> {
    R invoke(P1 p1, P2 p2);
}
