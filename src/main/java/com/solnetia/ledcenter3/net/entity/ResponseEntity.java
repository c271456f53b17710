package com.solnetia.ledcenter3.net.entity;

/**
 * Gson model of the weather reply: status (1000 OK, 1002 unknown city), desc and the data of type T.
 * The field names are the JSON keys.
 */
public class ResponseEntity<T> {
    private T data;
    private int status;
    private String desc;

    public T getData() {
        return data;
    }

    public int getStatus() {
        return status;
    }

    public String getDesc() {
        return desc;
    }
}
