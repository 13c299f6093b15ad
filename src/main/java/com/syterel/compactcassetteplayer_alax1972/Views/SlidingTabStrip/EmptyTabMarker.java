/*
 * Declares an empty package-private class with no fields, methods or constructors.
 */
package com.syterel.compactcassetteplayer_alax1972.Views.SlidingTabStrip;

class EmptyTabMarker
{
}
