package com.lanvatia.elearning.framework.volley;

import android.os.Message;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.lanvatia.elearning.framework.logic.BaseLogic;
import com.lanvatia.elearning.framework.logic.InfoResult;
import com.lanvatia.elearning.framework.logic.parser.JsonParser;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * A request whose answer the parser reads into an InfoResult, handed to the logic as
 * Message(what = id). A network error arrives the same way, as a failed result.
 */
public class InfoResultRequest extends Request<InfoResult> {

    private final int id;
    private final Map<String, String> params;
    private final JsonParser parser;
    private final BaseLogic logic;

    public InfoResultRequest(final int id, String url, int method, Map<String, String> params,
                             JsonParser parser, final BaseLogic logic) {
        super(method, url, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                deliver(logic, id, new InfoResult());
            }
        });
        this.id = id;
        this.params = params;
        this.parser = parser;
        this.logic = logic;
        setShouldCache(false);
        setRetryPolicy(new DefaultRetryPolicy(10000, 0, 1f));
    }

    public InfoResultRequest(int id, String url, JsonParser parser, BaseLogic logic) {
        this(id, url, Method.GET, null, parser, logic);
    }

    public InfoResultRequest(int id, String url, Map<String, String> params, JsonParser parser, BaseLogic logic) {
        this(id, url, Method.POST, params, parser, logic);
    }

    @Override
    protected Map<String, String> getParams() {
        return params;
    }

    @Override
    protected Response<InfoResult> parseNetworkResponse(NetworkResponse response) {
        try {
            return Response.success(parser.parse(new String(response.data, "UTF-8")), null);
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected void deliverResponse(InfoResult result) {
        deliver(logic, id, result);
    }

    private static void deliver(BaseLogic logic, int id, InfoResult result) {
        Message msg = Message.obtain();
        msg.what = id;
        msg.obj = result;
        logic.onEventMainThread(msg);
    }
}
