/*
 * Checks RxBus's two ways of delivering posts. Registered objects get posts by the code on their
 * @Subscribe methods, and toObservable(type) streams posts of that type. The main looper is idled
 * before each set of assertions, so anything queued there has run.
 */
package com.normeno.lib.rxbus;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    public static class Subscriber {
        final List<String> received = new ArrayList<>();

        @Subscribe(code = 1)
        public void refresh() {
            received.add("refresh");
        }

        @Subscribe(code = 2)
        public void onText(String text) {
            received.add(text);
        }
    }

    @Test
    public void deliversByCodeAndByTypeUntilUnregistered() {
        RxBus bus = RxBus.getDefault();
        Subscriber subscriber = new Subscriber();
        List<String> typed = new ArrayList<>();
        bus.register(subscriber);
        Disposable disposable = bus.toObservable(String.class).subscribe(typed::add);

        bus.post(1);
        bus.post(2, "hello");
        // Code 3 has no method and is dropped. Posts sent with a code never reach the String
        // stream, since typed ends with only the one uncoded post.
        bus.post(3, "nobody");
        bus.post("typed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, subscriber.received.size());
        assertEquals("refresh", subscriber.received.get(0));
        assertEquals("hello", subscriber.received.get(1));
        assertEquals(1, typed.size());

        // After unregister and dispose, nothing more arrives and the counts stay at 2 and 1.
        bus.unregister(subscriber);
        disposable.dispose();
        bus.post(1);
        bus.post("typed");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, subscriber.received.size());
        assertEquals(1, typed.size());
    }
}
