// Stand-in for the product's custom libwebrtc (org.webrtc), written from its callers.
package org.webrtc;

/** A test on one value, with and-combination. */
public interface Predicate<T> {
    boolean test(T arg);

    default Predicate<T> and(Predicate<? super T> other) {
        return arg -> test(arg) && other.test(arg);
    }
}
