// Stand-in for Facebook Audience Network's Ad (the ad SDK is not rebuilt): the type its callbacks name.
package com.facebook.ads;

public interface Ad {
}
