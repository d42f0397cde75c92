package app.network;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/**
 * A request whose response is read as text.
 */
public class TextRequest extends StringRequest {
    public TextRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}
