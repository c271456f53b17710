package com.solnetia.ledcenter3.net.entity;

import java.util.List;

/**
 * Gson model of the data part of the weather reply: the city and its forecast, first day first.
 */
public class CityWeather {
    private String city;
    private List<WeatherInfo> forecast;

    public String getCity() {
        return city;
    }

    public List<WeatherInfo> getForecast() {
        return forecast;
    }
}
