/*
 * Keeps a push connection to host:port. userlogin closes any earlier socket, then on a new thread
 * connects, sends a single-line JSON login carrying uid, and reads newline-separated JSON messages
 * until the server closes or a read fails. Each parsed message is posted to the main looper and
 * passed to MainActivity.mainActivity.sendNotification; lines that are not valid JSON are logged
 * and dropped. uid must be set before userlogin is called.
 */
package com.e5e.Utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.e5e.zfyc.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;

/**
 * 推送长连接：登录后每行一个JSON消息，交给MainActivity.sendNotification
 */
public class socketclient {
    private static final String TAG = "socketclient";
    /**
     * Read once, when userlogin is called; a change takes effect only at the next login.
     */
    public int uid;
    private final String host;
    private final int port;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Socket socket;

    public socketclient(String host, int port) {
        this.host = host;
        this.port = port;
    }

    public void userlogin() {
        // Copied into a final local so the thread sends the uid that was current at the call.
        final int loginuid = uid;
        // Closing the old socket makes its thread's blocked readLine throw; that exception is
        // logged, and the old loop ends.
        closeSocket();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Connecting blocks, so it runs off the UI thread. A failed connect is logged
                    // and not retried.
                    Socket s = new Socket(host, port);
                    socket = s;
                    OutputStream out = s.getOutputStream();
                    // For uid 42 this writes {"act":"login","uid":42} followed by a newline, which
                    // the server reads as one message.
                    out.write(("{\"act\":\"login\",\"uid\":" + loginuid + "}\n").getBytes("UTF-8"));
                    out.flush();
                    BufferedReader reader = new BufferedReader(new InputStreamReader(s.getInputStream(), "UTF-8"));
                    String line;
                    // readLine returns null when the server closes the stream, which ends the
                    // thread normally.
                    while ((line = reader.readLine()) != null) {
                        dispatch(line);
                    }
                } catch (IOException e) {
                    Log.e(TAG, "push connection: " + e);
                }
            }
        }).start();
    }

    private void dispatch(String line) {
        final JSONObject msg;
        try {
            // Parsing happens on the reader thread, so malformed lines are dropped before anything
            // reaches the main thread.
            msg = new JSONObject(line);
        } catch (JSONException e) {
            Log.e(TAG, "bad message: " + line);
            return;
        }
        // Posting to the main looper makes sendNotification run on the UI thread, in the order the
        // lines arrived.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    MainActivity.mainActivity.sendNotification(msg);
                } catch (JSONException e) {
                    Log.e(TAG, "bad message: " + msg);
                }
            }
        });
    }

    private void closeSocket() {
        try {
            // Null before the first login, so there is nothing to close.
            if (socket != null) {
                socket.close();
            }
        } catch (IOException e) {
            Log.e(TAG, "close: " + e);
        }
    }
}
