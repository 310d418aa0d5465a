/*
 * Writes TestResultItem entities into an ObjectBox store through a native cursor. The static block
 * reads each column's property id from TestResultInfo once. put then passes every non-null field
 * with its column id in one collect call and writes the assigned id back into the entity. The
 * nested factory lets the store build this cursor for a transaction.
 */
package pl.valdedor.brain.data.local.objectbox;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

import app.data.objectbox.TestResultInfo;

public final class TestResultItemCursor extends Cursor<TestResultItem> {
    /**
     * These are property ids that put sends beside each value, with 0 in place of an id marking a
     * null field.
     */
    public final static int COL_PLAYER_ID;
    public final static int COL_FIRST_NAME;
    public final static int COL_LAST_NAME;
    public final static int COL_START_TIME;
    public final static int COL_SERIES_FINISH_TIME;



    public TestResultItemCursor(Transaction tx, long cursor, BoxStore store) {
        super(tx, cursor, TestResultInfo.INSTANCE, store);
    }

    @Override
    public final long getId(TestResultItem entity) {
        return TestResultInfo.idGetter.getId(entity);
    }

    @Override
    public final long put(TestResultItem entity) {
        Long id = entity.id;
        // Properties that are null are passed with property id 0
        String firstName = entity.firstName;
        int col1 = ((firstName != null) ? COL_FIRST_NAME : 0);
        String lastName = entity.lastName;
        int propertyID3 = (lastName != null) ? COL_LAST_NAME : 0;
        Long playerId = entity.playerId;
        int col5 = ((playerId != null) ? COL_PLAYER_ID : 0);
        Long startTime = entity.startTime;
        int col6 = ((startTime != null) ? COL_START_TIME : 0);
        Long seriesFinishTime = entity.seriesFinishTime;
        int col7 = ((seriesFinishTime != null) ? COL_SERIES_FINISH_TIME : 0);
        // An id of 0 lets the store assign a new one. A Long is unboxed only when its column id is
        // non-zero, which means it is non-null; otherwise 0L is sent. The unused slots of the
        // fixed-width signature get id 0 and null or zero values.
        long newId = collect313311(cursor, id != null ? id : 0L, 3, col1, firstName, propertyID3, lastName, 0, null, 0, null, col5, col5 != 0 ? playerId : 0L, col6, col6 != 0 ? startTime : 0L, col7, col7 != 0 ? seriesFinishTime : 0L, 0, 0, 0, 0, 0, 0, 0, 0f, 0, 0.0);
        // Once the stored id is on the entity, putting the same object again updates that row
        // instead of inserting another.
        entity.id = newId;
        return newId;
    }

    public static final class TestResultItemCursorFactory implements CursorFactory<TestResultItem> {
        public Cursor<TestResultItem> createCursor(Transaction tx, long cursor, BoxStore store) {
            return new TestResultItemCursor(tx, cursor, store);
        }
    }



    static {
        TestResultInfo.EntityIdGetter idGetter = TestResultInfo.idGetter;
        COL_PLAYER_ID = TestResultInfo.playerIdProperty.id;
        COL_FIRST_NAME = TestResultInfo.firstNameProperty.id;
        COL_LAST_NAME = TestResultInfo.lastNameProperty.id;
        COL_START_TIME = TestResultInfo.startTimeProperty.id;
        COL_SERIES_FINISH_TIME = TestResultInfo.seriesFinishTimeProperty.id;
    }
}
