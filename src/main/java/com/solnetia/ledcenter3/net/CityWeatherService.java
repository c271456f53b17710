/*
 * Retrofit interface whose one method builds a GET to /weather_mini with the city name sent as the
 * "city" query parameter. The call returns the body parsed into a ResponseEntity of CityWeather.
 * The leading slash makes the path resolve against the root of the base URL's host.
 */
package com.solnetia.ledcenter3.net;

import com.solnetia.ledcenter3.net.entity.CityWeather;
import com.solnetia.ledcenter3.net.entity.ResponseEntity;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * Retrofit Interface 获取城市天气信息服务
 */

public interface CityWeatherService {
    @GET("/weather_mini")
    Call<ResponseEntity<CityWeather>> getWeather(@Query("city") String city);
}
