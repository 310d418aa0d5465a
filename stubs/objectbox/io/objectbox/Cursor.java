/*
 * Stand-in for ObjectBox's native database core (see BoxStore): built, by pom.xml's
 * objectbox-stand-in profile, only where no native library of ObjectBox is served.
 */
package io.objectbox;

import java.io.Closeable;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Cursor<T> implements Closeable {
    private static final Map<Long, Cursor<?>> OPEN = new ConcurrentHashMap<>();
    private static final AtomicLong HANDLES = new AtomicLong();

    protected final long cursor;
    private final EntityInfo<T> entityInfo;
    private final BoxStore store;
    private HashMap<Integer, Object> row;

    protected Cursor(Transaction tx, long cursor, EntityInfo<T> entityInfo, BoxStore boxStore) {
        this.cursor = cursor;
        this.entityInfo = entityInfo;
        this.store = boxStore;
        OPEN.put(cursor, this);
    }

    static long nextHandle() {
        return HANDLES.incrementAndGet();
    }

    protected abstract long getId(T entity);

    public abstract long put(T entity);

    @Override
    public void close() {
        OPEN.remove(cursor);
    }

    /**
     * Collects values of the object being put: three strings, a byte array, three longs, three
     * ints, a float and a double, each after its property id; an id of 0 skips its value. Flag 1
     * starts the object, flag 2 stores it, under keyIfComplete or, when that is 0, a new id one
     * above the highest; the id is returned.
     */
    protected static long collect313311(long cursor, long keyIfComplete, int flags,
                                        int idStr1, String valueStr1, int idStr2, String valueStr2,
                                        int idStr3, String valueStr3, int idBA1, byte[] valueBA1,
                                        int idLong1, long valueLong1, int idLong2, long valueLong2,
                                        int idLong3, long valueLong3, int idInt1, int valueInt1,
                                        int idInt2, int valueInt2, int idInt3, int valueInt3,
                                        int idFloat1, float valueFloat1, int idDouble1, double valueDouble1) {
        Cursor<?> c = OPEN.get(cursor);
        if ((flags & 1) != 0) {
            c.row = new HashMap<>();
        }
        int[] ids = {idStr1, idStr2, idStr3, idBA1, idLong1, idLong2, idLong3, idInt1, idInt2, idInt3, idFloat1, idDouble1};
        Object[] values = {valueStr1, valueStr2, valueStr3, valueBA1, valueLong1, valueLong2, valueLong3,
                valueInt1, valueInt2, valueInt3, valueFloat1, valueDouble1};
        for (int i = 0; i < ids.length; i++) {
            if (ids[i] != 0) {
                c.row.put(ids[i], values[i]);
            }
        }
        if ((flags & 2) == 0) {
            return keyIfComplete;
        }
        TreeMap<Long, HashMap<Integer, Object>> table = c.store.table(c.entityInfo.getEntityId());
        long key = keyIfComplete != 0 ? keyIfComplete : (table.isEmpty() ? 1 : table.lastKey() + 1);
        table.put(key, c.row);
        return key;
    }
}
