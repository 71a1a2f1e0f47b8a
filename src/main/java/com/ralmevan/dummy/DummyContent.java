/*
 * Holds only the empty nested DummyItem class, which has no fields or methods.
 */
package com.ralmevan.dummy;

/**
 * The item type of the list fragments' interaction listeners.
 */
public class DummyContent {

    public static class DummyItem {
    }
}
