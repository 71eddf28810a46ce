/*
 * Process-wide event bus over one serialized PublishSubject. post(int) and post(int, Object) wrap
 * their arguments in a CodeEvent. register reflects over @Subscribe methods and gives each one its
 * own subscription, filtered by code and data type and delivered on the main thread. post(Object)
 * events only reach toObservable subscribers. The map holds each registered object strongly until
 * unregister, so every register needs a matching unregister.
 */
package com.normeno.lib.rxbus;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * 事件总线：
 * post(code) / post(code, data) 发给 register 过的对象里 @Subscribe(code = …) 的方法（主线程调用）；
 * post(event) 发给 toObservable(event 的类型) 的订阅者
 */
public class RxBus {

    private static final RxBus instance = new RxBus();

    /**
     * toSerialized lets several threads call onNext safely. A PublishSubject replays nothing, so
     * events posted before register are lost.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    // 每个注册对象的订阅，unregister 时取消
    private final Map<Object, CompositeDisposable> subscriptions = new HashMap<>();

    private RxBus() {
    }

    public static RxBus getDefault() {
        return instance;
    }

    /**
     * 按 code 发送，不带数据
     */
    public void post(int code) {
        bus.onNext(new CodeEvent(code, null));
    }

    /**
     * 按 code 发送，带数据
     */
    public void post(int code, Object data) {
        bus.onNext(new CodeEvent(code, data));
    }

    /**
     * 按类型发送
     */
    public void post(Object event) {
        // A boxed value such as Integer.valueOf(5) resolves to this overload, not post(int), so it
        // travels as a typed event.
        bus.onNext(event);
    }

    public <T> Observable<T> toObservable(Class<T> eventType) {
        // CodeEvent objects share the same subject, so asking for Object.class also receives them.
        return bus.ofType(eventType);
    }

    /**
     * 订阅 subscriber 及其父类中带 @Subscribe 的方法
     */
    public synchronized void register(Object subscriber) {
        // Registering the same object twice is ignored, so no method is subscribed twice.
        if (subscriptions.containsKey(subscriber)) return;
        CompositeDisposable disposables = new CompositeDisposable();
        // Walking up the superclasses picks up methods declared in base classes, stopping before
        // Object.
        for (Class<?> clazz = subscriber.getClass(); clazz != null && clazz != Object.class;
             clazz = clazz.getSuperclass()) {
            for (Method method : clazz.getDeclaredMethods()) {
                Subscribe subscribe = method.getAnnotation(Subscribe.class);
                // Methods with two or more parameters are skipped without any error.
                if (subscribe == null || method.getParameterTypes().length > 1) continue;
                // This allows private subscriber methods to be invoked.
                method.setAccessible(true);
                final int code = subscribe.code();
                // Each method gets its own subscription. The filter runs on the posting thread,
                // and only the invocation moves to the main thread.
                disposables.add(bus.ofType(CodeEvent.class)
                        .filter(event -> event.code == code && accepts(method, event.data))
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(event -> invoke(subscriber, method, event.data)));
            }
        }
        subscriptions.put(subscriber, disposables);
    }

    public synchronized void unregister(Object subscriber) {
        CompositeDisposable disposables = subscriptions.remove(subscriber);
        // Unregistering an object that was never registered does nothing.
        if (disposables != null) disposables.dispose();
    }

    // 无参方法收所有该 code 的事件；有参方法收 null 或参数类型的数据
    private static boolean accepts(Method method, Object data) {
        Class<?>[] types = method.getParameterTypes();
        // Example: for a method taking String, post(3, 7) is skipped, post(3, "a") is delivered,
        // and post(3) delivers null.
        return types.length == 0 || data == null || types[0].isInstance(data);
    }

    private static void invoke(Object subscriber, Method method, Object data) {
        try {
            if (method.getParameterTypes().length == 0) {
                method.invoke(subscriber);
            } else {
                method.invoke(subscriber, data);
            }
        } catch (Exception e) {
            // The exception is caught here, so a throwing subscriber does not end its
            // subscription. Reflective calls wrap the method's own exception in
            // InvocationTargetException.
            e.printStackTrace();
        }
    }

    private static class CodeEvent {
        final int code;
        final Object data;

        CodeEvent(int code, Object data) {
            this.code = code;
            this.data = data;
        }
    }
}
