package com.obrovio.housekeeping.model;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A request: its url, whether it is a POST, and its form fields. A null value is left out.
 */
public class HttpDatas {
    private final String url;
    private final boolean post;
    private final Map<String, String> params = new LinkedHashMap<String, String>();

    public HttpDatas(String url, boolean post) {
        this.url = url;
        this.post = post;
    }

    public void putParam(String name, String value) {
        if (value != null) {
            params.put(name, value);
        }
    }

    public boolean isPost() {
        return post;
    }

    /** The url, with the fields as a query string when the request is no POST. */
    public String getUrl() {
        return post || params.isEmpty() ? url : url + "?" + encodeParams();
    }

    public String encodeParams() {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }
        return sb.toString();
    }
}
