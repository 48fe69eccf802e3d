/*
 * Opens a loopback socket in place of the push server, points the app at it and plays the server
 * side. It reads the login line the app sends after jsloginuid, then writes two JSON messages and
 * checks the notifications they raise. Sending the content intent of the msgtype 5 notification
 * must start the webview activity with that message's URL.
 */
package com.e5e.zfyc;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.e5e.Utils.Constants;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Push login, pushed messages as notifications, a tap opens the message's page. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {

    @Test
    public void loginThenPushedMessagesShowNotifications() throws Exception {
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // Host and port are set before the app starts and logs in, so its connection reaches
            // this socket.
            Constants.PUSH_HOST = "127.0.0.1";
            Constants.PUSH_PORT = server.getLocalPort();
            MainActivity activity = AppHost.start();
            AppHost.bridge(activity).jsloginuid("7");
            // Accept gives up after ten seconds instead of hanging if the app never connects.
            server.setSoTimeout(10000);
            Socket client = server.accept();
            BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream(), "UTF-8"));
            // The uid passed as the string 7 is expected as the number 7 in the login JSON.
            assertEquals("{\"act\":\"login\",\"uid\":7}", in.readLine());

            // Auto-flush sends each println at once, so the app sees every message as its own
            // line.
            PrintWriter out = new PrintWriter(client.getOutputStream(), true);
            NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
            out.println("{\"msgtype\":1,\"dat\":\"hello\"}");
            AppHost.await(() -> shadowOf(nm).getAllNotifications().size() == 1);
            // The test expects the first message's notification under id 1 and the next under id
            // 2.
            Notification plain = shadowOf(nm).getNotification(1);
            assertEquals("hello", plain.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
            assertEquals("zfyc", plain.extras.getCharSequence(Notification.EXTRA_TITLE).toString());

            out.println("{\"msgtype\":5,\"dat\":{\"title\":\"t\",\"desc\":\"d\",\"url\":\"http://app.example/x\"}}");
            AppHost.await(() -> shadowOf(nm).getAllNotifications().size() == 2);
            Notification page = shadowOf(nm).getNotification(2);
            assertEquals("t", page.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            page.contentIntent.send();
            AppHost.idle();
            Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(webview.class.getName(), opened.getComponent().getClassName());
            assertEquals("http://app.example/x", opened.getStringExtra("url"));
            client.close();
        }
    }
}
