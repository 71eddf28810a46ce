/*
 * Checks that AppManager behaves as a stack of activities: the last activity added is current, and
 * removing it exposes the one below. finishAllActivity finishes every tracked activity and leaves
 * no current one. Both activities are created through Robolectric, so isFinishing reflects whether
 * finish was called.
 */
package com.normeno.lib.common;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

    @Test
    public void keepsTheActivityStack() {
        AppManager manager = AppManager.getInstance();
        Activity first = Robolectric.buildActivity(Activity.class).create().get();
        Activity second = Robolectric.buildActivity(Activity.class).create().get();
        manager.addActivity(first);
        manager.addActivity(second);
        assertSame(second, manager.getCurrentActivity());

        manager.removeActivity(second);
        assertSame(first, manager.getCurrentActivity());

        manager.addActivity(second);
        manager.finishAllActivity();
        assertTrue(first.isFinishing());
        assertTrue(second.isFinishing());
        assertNull(manager.getCurrentActivity());
    }
}
