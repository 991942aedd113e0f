// Stand-in for the 2.0-era MPAndroidChart API, which no registry here serves: only what DetailsActivity calls.
package com.github.mikephil.charting.animation;

public class AnimationEasing {

    public enum EasingOption {
        EaseInQuint
    }
}
