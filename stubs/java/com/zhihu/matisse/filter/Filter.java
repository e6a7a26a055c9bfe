// Stand-in for Matisse (zhihu, not served): the base type of the filters handed to a selection. The system picker that
// this stand-in opens does its own listing, so nothing is asked of a filter.
package com.zhihu.matisse.filter;

/**
 * Empty here; Matisse's Filter declares constraintTypes and filter.
 */
public abstract class Filter {
}
