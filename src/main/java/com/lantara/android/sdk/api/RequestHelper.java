/*
 * Builds Volley requests against one base URL read from resources. Each public builder picks the
 * HTTP method, the path, the JSON body and the result type, then hands them to the inner
 * ApiRequest. ApiRequest adds the bearer header and turns the reply body into that type with Gson.
 * Callers get the shared instance, build a request with the session token and add it to a queue
 * themselves; results and failures reach the listeners they passed.
 */
package com.lantara.android.sdk.api;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lantara.android.sdk.model.Airline;
import com.lantara.android.sdk.model.Card;
import com.lantara.android.template.R;

import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Builds the API's requests: JSON both ways, signed with the session's access token.
 */
public class RequestHelper {

    /**
     * Created by the first getInstance call; later calls reuse it, whatever Context they pass.
     */
    private static RequestHelper instance;

    private final String baseUrl;

    private RequestHelper(Context context) {
        // Only the string is kept, not the Context, so the base URL is whatever the resource held
        // when the first caller asked.
        baseUrl = context.getString(R.string.api_base_url);
    }

    public static synchronized RequestHelper getInstance(Context context) {
        if (instance == null) {
            instance = new RequestHelper(context);
        }
        return instance;
    }

    public Request<Card> BuildUpdateCardRequest(String token, Card card, Response.Listener<Card> listener, Response.ErrorListener errorListener) {
        // The body is the whole card as Gson writes it, and the reply is read back as a Card.
        return new ApiRequest<>(Request.Method.PUT, "cards/" + card.getId(), token, new Gson().toJson(card), Card.class, listener, errorListener);
    }

    public Request<List<Airline>> BuildGetAirlinesRequest(String token, Response.Listener<List<Airline>> listener, Response.ErrorListener errorListener) {
        // An anonymous TypeToken subclass keeps the element type that erasure would drop from
        // List<Airline>, so Gson builds Airline objects rather than maps.
        Type listType = new TypeToken<List<Airline>>(){}.getType();
        return new ApiRequest<>(Request.Method.GET, "airlines", token, null, listType, listener, errorListener);
    }

    /**
     * The class is inner rather than static so it can read the outer baseUrl. The path is appended
     * to that URL as is, so the base URL has to end with a slash.
     */
    private class ApiRequest<T> extends JsonRequest<T> {

        private final String token;
        private final Type type;

        ApiRequest(int method, String path, String token, String body, Type type, Response.Listener<T> listener, Response.ErrorListener errorListener) {
            super(method, baseUrl + path, body, listener, errorListener);
            this.token = token;
            this.type = type;
        }

        /**
         * Without a session the request goes unsigned.
         */
        @Override
        public Map<String, String> getHeaders() {
            return token == null ? Collections.<String, String>emptyMap() : Collections.singletonMap("Authorization", "Bearer " + token);
        }

        @Override
        protected Response<T> parseNetworkResponse(NetworkResponse response) {
            try {
                // The body is always read as UTF-8, whatever charset the reply declares. Gson's
                // parse failures are unchecked, so catching RuntimeException turns them into a
                // ParseError for the error listener.
                T result = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), type);
                return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
            } catch (RuntimeException e) {
                return Response.error(new ParseError(e));
            }
        }
    }
}
