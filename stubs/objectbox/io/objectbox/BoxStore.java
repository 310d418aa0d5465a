/*
 * Stand-in for ObjectBox's native database core. ObjectBox serves its native library for x86-64
 * Linux only; on other machines pom.xml's objectbox-stand-in profile builds these classes in place
 * of objectbox-java, with the members the app calls. The store keeps each
 * entity's objects by id, their values by property id, and writes them all to one file in the
 * store's directory after each change.
 */
package io.objectbox;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

public class BoxStore implements Closeable {
    private final File file;
    private final Map<Class<?>, EntityInfo<?>> entities;
    private HashMap<Integer, TreeMap<Long, HashMap<Integer, Object>>> tables = new HashMap<>();
    private boolean closed;

    @SuppressWarnings("unchecked")
    BoxStore(File directory, Map<Class<?>, EntityInfo<?>> entities) {
        this.file = new File(directory, "data.ser");
        this.entities = entities;
        if (file.exists()) {
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                tables = (HashMap<Integer, TreeMap<Long, HashMap<Integer, Object>>>) in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                throw new IllegalStateException("Cannot read the store " + file, e);
            }
        }
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> Box<T> boxFor(Class<T> entityClass) {
        if (closed) {
            throw new IllegalStateException("Store is closed");
        }
        EntityInfo<T> info = (EntityInfo<T>) entities.get(entityClass);
        if (info == null) {
            throw new IllegalArgumentException(entityClass + " is not an entity of this store");
        }
        return new Box<>(this, info);
    }

    @Override
    public synchronized void close() {
        closed = true;
    }

    synchronized TreeMap<Long, HashMap<Integer, Object>> table(int entityId) {
        return tables.computeIfAbsent(entityId, id -> new TreeMap<>());
    }

    synchronized void write() {
        file.getParentFile().mkdirs();
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
            out.writeObject(tables);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot write the store " + file, e);
        }
    }
}
