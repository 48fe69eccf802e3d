/*
 * Stand-in for the app's push server (not available here): java stubs/PushServer.java [port]
 * Listens on 127.0.0.1 (port 9501 by default), prints each line a client sends (the login
 * {"act":"login","uid":N}), and sends each line typed on standard input to every connected client,
 * e.g. {"msgtype":1,"dat":"hello"} or {"msgtype":5,"dat":{"title":"t","desc":"d","url":"http://..."}}.
 */

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A daemon thread accepts loopback clients, adds each one's auto-flushing writer to a
 * copy-on-write list and starts a reader thread that removes that writer when its input ends or
 * fails; the main thread sends each stdin line to every listed writer, then closes the server
 * socket at end of input.
 */
public class PushServer {

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 9501;
        ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        List<PrintWriter> clients = new CopyOnWriteArrayList<>();
        System.out.println("push server on 127.0.0.1:" + port);
        Thread acceptor = new Thread(() -> {
            while (true) {
                try {
                    Socket socket = server.accept();
                    PrintWriter out = new PrintWriter(new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8), true);
                    clients.add(out);
                    new Thread(() -> {
                        try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                            for (String line; (line = in.readLine()) != null; ) {
                                System.out.println("client: " + line);
                            }
                        } catch (IOException e) {
                            System.out.println("client gone: " + e.getMessage());
                        }
                        clients.remove(out);
                    }).start();
                } catch (IOException e) {
                    return;
                }
            }
        });
        acceptor.setDaemon(true);
        acceptor.start();
        BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = stdin.readLine()) != null; ) {
            for (PrintWriter client : clients) {
                client.println(line);
            }
        }
        server.close();
    }
}
