/*
 * Declares an empty package-private class with no members.
 */
package com.syterel.compactcassetteplayer_alax1972.adapters;

class Placeholder {
}
