/*
 * Gives each result request and permission request a fixed int, read through getCode.
 */
package kr.co.zaltavel.city.renew.util;

/**
 * Request codes for startActivityForResult and permission requests. The codes are distinct, fit in
 * the 16 bits a fragment may use, and stay clear of the literal codes the screens use on their own
 * (1, 3, 34, 100, 111, 123, 1000 and 1025).
 */
public enum RequestCode {
    /**
     * Codes run upward from 2001, one per constant. A new constant takes the next free number,
     * below 65536 and not one of the literal codes listed above.
     */
    SEARCH(2001),
    SUBWAY(2002),
    ALBUM(2003),
    ALBUM_M(2004),
    CAMERA(2005),
    CAMERA_M(2006),
    CROP_IMAGE(2007),
    JOIN(2008),
    LEAVE_MESSAGE(2009),
    LEAVE_MESSAGE_COMMUNITY(2010),
    COMPARE_APT(2011),
    MULTIPLE_PERMISSIONS(2012);

    private final int code;

    RequestCode(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
