/*
 * Stand-in for ObjectBox's native database core (see BoxStore): built, by pom.xml's
 * objectbox-stand-in profile, only where no native library of ObjectBox is served.
 */
package io.objectbox.internal;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;

public interface CursorFactory<T> {
    Cursor<T> createCursor(Transaction tx, long cursorHandle, BoxStore boxStore);
}
