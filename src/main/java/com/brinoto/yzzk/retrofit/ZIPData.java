/*
 * Carries four values, typed A to D, together as one object; each is set once in the constructor.
 */
package com.brinoto.yzzk.retrofit;

/**
 * The results of requests zipped together.
 */
public class ZIPData<A, B, C, D, E> {
    private final A a;
    private final B b;
    private final C c;
    private final D d;

    public ZIPData(A a, B b, C c, D d) {
        this.a = a;
        this.b = b;
        this.c = c;
        this.d = d;
    }
}
