// Stand-in for the Banner library's (com.youth.banner, not served) styles.
package com.youth.banner;

public class BannerConfig {
    public static final int NOT_INDICATOR = 0;
    /** The current page's title followed by "n/total". */
    public static final int NUM_INDICATOR_TITLE = 1;
}
