package com.vallania.core.bean;

/**
 * The envelope fields of a response and, in json, the text of the value that JsonParser was asked
 * for.
 */
public class ParseResult extends BaseEntity {
    public String json;
    public String message;
    public String resultDesc;
}
