// Stand-in for the maker's core library (com.tellario.core), which can't be had: the base class of
// IkonGroupService, whose members this project never calls, so it holds none.
package com.tellario.core.control;

public abstract class Control {
}
