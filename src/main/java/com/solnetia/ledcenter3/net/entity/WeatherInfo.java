package com.solnetia.ledcenter3.net.entity;

/**
 * Gson model of one forecast day, e.g. date "4日星期六", high "高温 29℃", low "低温 11℃",
 * fengxiang "西北风", fengli "<![CDATA[3级]]>", type "晴".
 */
public class WeatherInfo {
    private String date;
    private String type;
    private String high;
    private String low;
    private String fengxiang;
    private String fengli;

    public String getDate() {
        return date;
    }

    public String getType() {
        return type;
    }

    public String getHigh() {
        return high;
    }

    public String getLow() {
        return low;
    }

    public String getFengxiang() {
        return fengxiang;
    }

    public String getFengli() {
        return fengli;
    }
}
