package com.google.android.play.core.review;

/** Stand-in for Play in-app review (store): the token that allows one review flow. */
public class ReviewInfo {
    ReviewInfo() {
    }
}
