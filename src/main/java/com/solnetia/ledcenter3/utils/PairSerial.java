/*
 * Serializable pair of two final references compared by value: equals accepts any PairSerial and
 * matches both elements with Objects.equals, so null equals null.
 */
package com.solnetia.ledcenter3.utils;

import java.io.Serializable;
import java.util.Objects;

public class PairSerial<F, S> implements Serializable {

    public final F first;
    public final S second;

    public PairSerial(F first, S second) {
        this.first = first;
        this.second = second;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PairSerial)) {
            return false;
        }
        PairSerial<?, ?> p = (PairSerial<?, ?>) o;
        return Objects.equals(p.first, first) && Objects.equals(p.second, second);
    }

    @Override
    public int hashCode() {
        // XOR keeps hashCode consistent with equals; (a, b) and (b, a) share a hash, and a pair of
        // equal elements hashes to 0.
        return (first == null ? 0 : first.hashCode()) ^ (second == null ? 0 : second.hashCode());
    }

    @Override
    public String toString() {
        return "PairSerial{" +
                first + " " + second +
                "}";
    }
}
