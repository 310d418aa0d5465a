/*
 * ObjectBox metadata for TestResultItem. It names the entity and its database name, gives its
 * entity id, and exposes the cursor factory, the id getter and six property descriptors. ObjectBox
 * reads these through the EntityInfo getters when it opens boxes, builds cursors and runs queries.
 * The static fields depend on their declaration order, because each Property is built from
 * INSTANCE.
 */
package app.data.objectbox;

import io.objectbox.EntityInfo;
import io.objectbox.Property;
import io.objectbox.internal.CursorFactory;
import io.objectbox.internal.IdGetter;

import pl.valdedor.brain.data.local.objectbox.TestResultItem;
import pl.valdedor.brain.data.local.objectbox.TestResultItemCursor;

/**
 * Entity metadata of {@link TestResultItem}.
 */
public final class TestResultInfo implements EntityInfo<TestResultItem> {

  public final static Class<TestResultItem> entityClass = TestResultItem.class;

  public final static CursorFactory<TestResultItem> cursorFactory = new TestResultItemCursor.TestResultItemCursorFactory();

  public final static EntityIdGetter idGetter = new EntityIdGetter();

  @Override
  public String getEntityName() {
    return "TestResultItem";
  }

  @Override
  public String getDbName() {
    return "TestResultItem";
  }

  @Override
  public int getEntityId() {
    return 7;
  }

  @Override
  public Class<TestResultItem> getEntityClass() {
    return entityClass;
  }

  @Override
  public CursorFactory<TestResultItem> getCursorFactory() {
    return cursorFactory;
  }

  @Override
  public IdGetter<TestResultItem> getIdGetter() {
    return idGetter;
  }

  /**
   * Must stay declared above the Property fields. Static fields initialize top to bottom, so
   * placing it lower would hand each Property a null entity.
   */
  public final static TestResultInfo INSTANCE = new TestResultInfo();

  /**
   * Arguments are the ordinal, property id, type and name, then isId true, the same database name,
   * and no converter or custom type.
   */
  public final static Property<TestResultItem> idProperty = new Property<>(INSTANCE, 0, 1, Long.class, "id", true, "id", null, null);

  public final static Property<TestResultItem> playerIdProperty = new Property<>(INSTANCE, 1, 2, Long.class, "playerId");

  public final static Property<TestResultItem> firstNameProperty = new Property<>(INSTANCE, 2, 3, String.class, "firstName");

  public final static Property<TestResultItem> lastNameProperty = new Property<>(INSTANCE, 3, 4, String.class, "lastName");

  public final static Property<TestResultItem> startTimeProperty = new Property<>(INSTANCE, 4, 5, Long.class, "startTime");

  public final static Property<TestResultItem> seriesFinishTimeProperty = new Property<>(INSTANCE, 5, 6, Long.class, "seriesFinishTime");

  /**
   * Keeps ordinal order 0 to 5, so each property's position matches its ordinal.
   */
  @SuppressWarnings("unchecked")
  public final static Property<TestResultItem>[] allProperties = new Property[]{
      idProperty,
      playerIdProperty,
      firstNameProperty,
      lastNameProperty,
      startTimeProperty,
      seriesFinishTimeProperty,
  };

  @Override
  public Property<TestResultItem>[] getAllProperties() {
    return allProperties;
  }

  @Override
  public Property<TestResultItem> getIdProperty() {
    return idProperty;
  }

  public final static class EntityIdGetter implements IdGetter<TestResultItem> {
    @Override
    public long getId(TestResultItem entity) {
      Long id = entity.id;
      // A null id maps to 0, which ObjectBox treats as an object not yet stored.
      return id != null ? id : 0;
    }
  }

}
