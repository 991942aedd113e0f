// Stand-in for MPAndroidChart's 2.0-era API, served by no registry: what DetailsActivity calls.
package com.github.mikephil.charting.animation;

public class AnimationEasing {

    public enum EasingOption {
        EaseInQuint
    }
}
