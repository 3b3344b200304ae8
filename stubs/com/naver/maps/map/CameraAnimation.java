// Stand-in for the outside map SDK (com.naver.maps.map.CameraAnimation), written from the app's
// callers. The stand-in map moves at once; the animation only sets the "animated" flag that the
// camera change listeners receive.
package com.naver.maps.map;

/**
 * How a {@link CameraUpdate} moves the camera.
 */
public enum CameraAnimation {
    /** A jump: listeners are told the change was not animated. */
    None,
    /** An eased move: listeners are told the change was animated. */
    Easing
}
