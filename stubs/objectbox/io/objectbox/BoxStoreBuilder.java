/*
 * Stand-in for ObjectBox's native database core (see BoxStore): built, by pom.xml's
 * objectbox-stand-in profile, only where no native library of ObjectBox is served.
 */
package io.objectbox;

import android.content.Context;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class BoxStoreBuilder {
    private final byte[] model;
    private final Map<Class<?>, EntityInfo<?>> entities = new LinkedHashMap<>();
    private File directory;

    public BoxStoreBuilder(byte[] model) {
        this.model = model;
    }

    public void entity(EntityInfo<?> entityInfo) {
        entities.put(entityInfo.getEntityClass(), entityInfo);
    }

    /** The store lies in the app's files directory, under objectbox/objectbox. */
    public BoxStoreBuilder androidContext(Object context) {
        directory = new File(new File(((Context) context).getFilesDir(), "objectbox"), "objectbox");
        return this;
    }

    /** Refuses an entity, or a property, whose name and id the model does not hold. */
    public BoxStore build() {
        List<String> lines = Arrays.asList(new String(model, StandardCharsets.UTF_8).split("\n"));
        for (EntityInfo<?> info : entities.values()) {
            String entity = info.getDbName();
            if (!lines.contains("entity " + entity + " " + info.getEntityId())) {
                throw new IllegalStateException("Entity " + entity + " does not match the model");
            }
            for (Property<?> property : info.getAllProperties()) {
                if (!lines.contains("property " + entity + " " + property.name + " " + property.id)) {
                    throw new IllegalStateException("Property " + entity + "." + property.name + " does not match the model");
                }
            }
        }
        return new BoxStore(directory, entities);
    }
}
