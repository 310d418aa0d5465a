/*
 * Stand-in for ObjectBox's native database core (see BoxStore): built, by pom.xml's
 * objectbox-stand-in profile, only where no native library of ObjectBox is served.
 */
package io.objectbox;

import java.nio.charset.StandardCharsets;

/**
 * Writes the model as text, a line per entity ("entity NAME ID") and per property
 * ("property ENTITY NAME ID"), which BoxStoreBuilder checks the registered entities against. The
 * stand-in assigns no new ids, so the last ids, uids and flags are not kept.
 */
public class ModelBuilder {
    private final StringBuilder model = new StringBuilder();

    public ModelBuilder lastEntityId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastIndexId(int id, long uid) {
        return this;
    }

    public ModelBuilder lastRelationId(int id, long uid) {
        return this;
    }

    public EntityBuilder entity(String name) {
        return new EntityBuilder(name);
    }

    public byte[] build() {
        return model.toString().getBytes(StandardCharsets.UTF_8);
    }

    public class EntityBuilder {
        private final String name;
        private final StringBuilder properties = new StringBuilder();
        private int id;

        EntityBuilder(String name) {
            this.name = name;
        }

        public EntityBuilder id(int id, long uid) {
            this.id = id;
            return this;
        }

        public EntityBuilder lastPropertyId(int id, long uid) {
            return this;
        }

        public EntityBuilder flags(int flags) {
            return this;
        }

        public PropertyBuilder property(String name, int type) {
            return new PropertyBuilder(name);
        }

        public ModelBuilder entityDone() {
            model.append("entity ").append(name).append(' ').append(id).append('\n').append(properties);
            return ModelBuilder.this;
        }

        public class PropertyBuilder {
            private final String name;

            PropertyBuilder(String name) {
                this.name = name;
            }

            public PropertyBuilder id(int id, long uid) {
                properties.append("property ").append(EntityBuilder.this.name).append(' ').append(name)
                        .append(' ').append(id).append('\n');
                return this;
            }

            public PropertyBuilder flags(int flags) {
                return this;
            }
        }
    }
}
