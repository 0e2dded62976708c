// Stand-in for the maker's core library (com.tellario.core), which can't be had: only the members this project calls.
package com.tellario.core.mapper;

/**
 * Maps between two representations: mapTo turns an A into a B, mapFrom a B back into an A.
 */
public interface Mapper<A, B> {

    B mapTo(A a);

    A mapFrom(B b);
}
