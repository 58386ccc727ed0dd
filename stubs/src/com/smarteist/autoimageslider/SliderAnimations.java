/* Stand-in for the auto image slider library (not served here): the page transformation this app names. */
package com.smarteist.autoimageslider;

public enum SliderAnimations {
    /**
     * The library lists many more transformations; only this one exists here.
     */
    SIMPLETRANSFORMATION
}
