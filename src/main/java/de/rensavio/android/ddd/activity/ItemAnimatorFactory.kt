package de.rensavio.android.ddd.activity

import androidx.recyclerview.widget.DefaultItemAnimator

/** Item animator for the lists view, without change animations. */
fun ItemAnimatorFactory() =
    DefaultItemAnimator().apply {
        // Changed rows are rebound in place instead of cross-fading between an old and a new view.
        supportsChangeAnimations = false
    }
