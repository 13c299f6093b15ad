/*
 * Declares an empty final class with no fields or methods.
 */
package com.syterel.compactcassetteplayer_alax1972;

public final class AppConstants {
}
