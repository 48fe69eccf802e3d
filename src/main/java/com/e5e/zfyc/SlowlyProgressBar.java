/*
 * Mirrors page progress onto a ProgressBar. The bar hides at 100 or more and shows again for any
 * lower value, so a new page load brings it back.
 */
package com.e5e.zfyc;

import android.view.View;
import android.widget.ProgressBar;

/**
 * 网页加载进度条，100时隐藏
 */
public class SlowlyProgressBar {
    private final ProgressBar progressBar;

    public SlowlyProgressBar(ProgressBar progressBar) {
        this.progressBar = progressBar;
    }

    public void onProgressChange(int progress) {
        progressBar.setProgress(progress);
        progressBar.setVisibility(progress >= 100 ? View.GONE : View.VISIBLE);
    }
}
