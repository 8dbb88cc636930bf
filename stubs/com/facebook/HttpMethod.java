package com.facebook;

/**
 * Stand-in for the Facebook SDK's HTTP methods: the one the app uses.
 */
public enum HttpMethod {
    POST
}
