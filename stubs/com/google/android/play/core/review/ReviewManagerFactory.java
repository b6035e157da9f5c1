package com.google.android.play.core.review;

import android.content.Context;

/** Stand-in for Play in-app review (store): creates the ReviewManager. */
public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager();
    }
}
