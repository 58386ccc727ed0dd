/* Stand-in for the auto image slider library (not served here): the indicator animation this app names. */
package com.smarteist.autoimageslider.IndicatorView.animation.type;

/**
 * The library's enum has further types, such as WORM and SLIDE; only SWAP exists here.
 */
public enum IndicatorAnimationType {
    SWAP
}
