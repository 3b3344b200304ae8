// Stand-in for the Kakao SDK's template like/comment counts (the SDK is not served here).
// The app always passes null for it, so it has no members.
package com.kakao.sdk.template.model;

public class Social {
}
