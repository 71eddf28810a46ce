/*
 * Checks how ResultTransformer unwraps a BaseResponseBean parsed from JSON by Gson. Code 0 with a
 * payload emits the payload; a non-zero code fails with a BaseException carrying that code and the
 * message; code 0 without a payload fails as well.
 */
package com.normeno.lib.rx;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.normeno.lib.data.protocol.BaseResponseBean;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import io.reactivex.Observable;
import io.reactivex.android.plugins.RxAndroidPlugins;
import io.reactivex.observers.TestObserver;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

public class ResultTransformerTest {

    @Before
    public void setUp() {
        // Swaps the io and main-thread schedulers for trampoline, so any thread switch runs on the
        // test thread and test() has its result at once; tearDown resets both plugins.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setInitMainThreadSchedulerHandler(s -> Schedulers.trampoline());
        RxAndroidPlugins.setMainThreadSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
        RxAndroidPlugins.reset();
    }

    private TestObserver<String> run(String json) {
        BaseResponseBean<String> bean = new Gson().fromJson(json,
                new TypeToken<BaseResponseBean<String>>() {}.getType());
        return Observable.just(bean).compose(new ResultTransformer<String>()).test();
    }

    @Test
    public void passesTheResult() {
        run("{\"code\":0,\"result\":\"ok\"}").assertResult("ok");
        // A payload under "data" instead of "result" is emitted the same way.
        run("{\"code\":0,\"data\":\"from data\"}").assertResult("from data");
    }

    @Test
    public void failsOnAnErrorCode() {
        run("{\"code\":9010,\"msg\":\"expired\"}")
                .assertError(e -> e instanceof BaseException && ((BaseException) e).getCode() == 9010
                        && "expired".equals(e.getMessage()));
    }

    @Test
    public void failsOnANullResult() {
        run("{\"code\":0}").assertError(e -> e instanceof BaseException
                && "result is null".equals(e.getMessage()));
    }
}
