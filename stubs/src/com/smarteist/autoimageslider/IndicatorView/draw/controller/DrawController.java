/* Stand-in for the auto image slider library (not served here): the indicator's click listener. */
package com.smarteist.autoimageslider.IndicatorView.draw.controller;

public class DrawController {

    /**
     * The library's DrawController also measures and draws the indicator; here only this interface
     * is kept.
     */
    public interface ClickListener {
        void onIndicatorClicked(int position);
    }
}
