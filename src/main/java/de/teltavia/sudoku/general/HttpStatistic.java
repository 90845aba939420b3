/*
 * Sends one form-encoded POST at a time through libGDX's network layer and logs the reply at debug
 * level. postURL sets isRunning and returns at once while a request is still pending. Each of the
 * three listener callbacks clears the flag, so the next post is accepted only after a reply, a
 * failure or a cancellation.
 */
package de.teltavia.sudoku.general;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.net.HttpParametersUtils;

import java.net.HttpURLConnection;
import java.util.Map;

public class HttpStatistic implements Net.HttpResponseListener {
    public static int HTTP_TIMEOUT_MS = 60000;
    /** Where the answers are posted; a run points it at its receiver. */
    public static String STATISTIC_URL = "http://localhost:8080/statistic";

    private Net.HttpRequest httpRequest = null;
    /**
     * Volatile because libGDX delivers the listener callbacks on its network thread, while postURL
     * runs on the caller's thread.
     */
    private volatile boolean isRunning = false;

    public boolean isRunning() {
        return isRunning;
    }

    /**
     * Null values are replaced in the caller's own map with put before encoding, so the caller
     * sees that change after the call.
     */
    public void postURL(String url, Map<String, String> content) {
        if (isRunning)
            return;

        isRunning = true;

        // null values are sent as the text "NULL"
        for (String key : content.keySet()) {
            if (content.get(key) == null) {
                content.put(key, "NULL");
            }
        }

        String params = HttpParametersUtils.convertHttpParameters(content);

        httpRequest = new Net.HttpRequest(Net.HttpMethods.POST);
        httpRequest.setTimeOut(HTTP_TIMEOUT_MS);
        httpRequest.setUrl(url);
        httpRequest.setContent(params);

        Gdx.net.sendHttpRequest(httpRequest, this);
    }

    @Override
    public void handleHttpResponse(Net.HttpResponse httpResponse) {
        int responseCode = httpResponse.getStatus().getStatusCode();

        // Cleared before the status check so that an error reply also frees this instance for the
        // next post.
        isRunning = false;

        if (responseCode != HttpURLConnection.HTTP_OK) {
            Gdx.app.debug(getClass().getSimpleName(), "HTTP Error " + responseCode);
            return;
        }

        byte[] result = httpResponse.getResult();
        String resultText = new String(result);

        Gdx.app.debug(getClass().getSimpleName(), "HTTP read:" + resultText);
    }

    @Override
    public void failed(Throwable t) {
        isRunning = false;
    }

    @Override
    public void cancelled() {
        isRunning = false;
    }
}
