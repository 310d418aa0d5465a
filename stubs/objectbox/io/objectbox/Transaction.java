/*
 * Stand-in for ObjectBox's native database core (see BoxStore): built, by pom.xml's
 * objectbox-stand-in profile, only where no native library of ObjectBox is served.
 */
package io.objectbox;

/** Each write of the stand-in store is a transaction of its own, committed as the Box writes. */
public class Transaction {
    Transaction() {
    }
}
