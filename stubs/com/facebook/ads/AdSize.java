// Stand-in for Facebook Audience Network's AdSize: the size an AdView asks for.
package com.facebook.ads;

public enum AdSize {
    /**
     * Only one size here; the library also defines banner sizes.
     */
    RECTANGLE_HEIGHT_250
}
