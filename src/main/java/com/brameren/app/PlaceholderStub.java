/*
 * Declares an empty package-private class with no members.
 */
package com.brameren.app;

class PlaceholderStub {
}
