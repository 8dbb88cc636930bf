package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Facebook SDK's Graph request: the Graph service can't be reached here. A
 * post with an open session and a message or a picture is taken, and the last one is kept in the
 * preferences file "facebook" (last_path, last_message, last_picture_bytes) to be read back.
 */
public class Request {

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session mSession;
    private final String mGraphPath;
    private final Bundle mParameters;
    private final Callback mCallback;

    public Request(Session session, String graphPath, Bundle parameters,
            HttpMethod httpMethod, Callback callback) {
        mSession = session;
        mGraphPath = graphPath;
        mParameters = parameters;
        mCallback = callback;
    }

    /**
     * Answers on the main thread, as the SDK does.
     */
    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                String message = mParameters.getString("message");
                byte[] picture = mParameters.getByteArray("picture");
                String error = null;
                if (!mSession.isOpened()) {
                    error = "the session is not open";
                } else if ((message == null || message.length() == 0) && picture == null) {
                    error = "the post has neither a message nor a picture";
                } else {
                    Session.prefs(mSession.getContext()).edit()
                            .putString("last_path", mGraphPath)
                            .putString("last_message", message)
                            .putInt("last_picture_bytes", picture == null ? 0 : picture.length)
                            .commit();
                }
                mCallback.onCompleted(new Response(error));
            }
        });
    }
}
