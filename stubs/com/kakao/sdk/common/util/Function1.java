// Stand-in for the Kakao SDK: the shape of its one-argument Kotlin callbacks ((T) -> Unit).
package com.kakao.sdk.common.util;

/**
 * One-argument callback. Java callers write {@code error -> { ...; return null; }}.
 */
public interface Function1<P1, R> {
    R invoke(P1 p1);
}
