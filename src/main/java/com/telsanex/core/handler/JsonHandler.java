package com.telsanex.core.handler;

import org.json.JSONObject;

/**
 * Reads the body of a service reply; TelsaNexVO hands every body to the request's handler.
 */
public interface JsonHandler {

    void parserJsonObj(JSONObject jsonObj);
}
