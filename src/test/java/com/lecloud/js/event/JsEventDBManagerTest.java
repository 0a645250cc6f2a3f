/*
 * Checks the JS event log store. Logs are read back in insertion order and can be deleted by id.
 * Reading them also removes rows whose time is more than five days old. A row six days old is
 * inserted straight into the "event" table to trigger that.
 */
package com.lecloud.js.event;

import static org.junit.Assert.assertEquals;

import android.content.ContentValues;
import android.database.DatabaseUtils;

import com.lecloud.LeConstants;
import com.lecloud.js.event.db.JsEventDbHelper;
import com.lecloud.js.event.entity.JsLogEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class JsEventDBManagerTest {

    @Test
    public void keepsLogsUntilDeletedAndPurgesThoseOlderThanFiveDays() {
        LeConstants.setContext(RuntimeEnvironment.getApplication());
        JsEventDBManager manager = new JsEventDBManager();
        manager.addLog("u1");
        manager.addLog("u2");
        ContentValues old = new ContentValues();
        old.put("url", "old");
        // Six days back, 518,400,000 ms before now, which is past the five-day cutoff.
        old.put("time", System.currentTimeMillis() - 6L * 24 * 3600 * 1000);
        JsEventDbHelper helper = JsEventDbHelper.getInstance(null);
        helper.getWritableDatabase().insert("event", null, old);

        List<JsLogEvent> events = manager.getLocalEvents();
        // The old row is not returned, and u1 comes first.
        assertEquals("u1", events.get(0).url);
        manager.deleteLogById(events.get(0).id);
        events = manager.getLocalEvents();
        assertEquals(1, events.size());
        assertEquals("u2", events.get(0).url);
        // Exactly one row is left, so the old row was deleted from the table, not just skipped
        // when reading.
        assertEquals(1, DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), "event"));
    }
}
