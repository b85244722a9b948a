package com.tz.utilView.actView.gam;

/**
 * Viewer of an album's effect images ("position" + "path"): the same look-only image viewer.
 */
public class EffectImagePagerActivity extends com.tz.utilView.actView.ImagePagerActivity {
}
