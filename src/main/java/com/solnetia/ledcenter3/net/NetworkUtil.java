/*
 * Each instance creates its own single-thread executor, so work submitted to it runs one task at a
 * time, in submission order.
 */
package com.solnetia.ledcenter3.net;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 网络访问工具类
 */

public class NetworkUtil {

    private ExecutorService executor;

    public NetworkUtil() {
        executor = Executors.newSingleThreadExecutor();
    }

    public void getWeather(final String cityName) {

    }

}
