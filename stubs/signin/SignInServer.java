package signin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the game's sign-in server, which is not rebuilt here. It answers the three paths
 * that MarVisitorSDK posts to, with status 200 on success, and keeps the accounts it makes while it
 * runs. By hand: java stubs/signin/SignInServer.java 8080
 */
public class SignInServer {
    private static class Account {
        String password;
        String token;
        int userId;
    }

    private final HttpServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final AtomicInteger nextUserId = new AtomicInteger(10000);

    public SignInServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/mobile/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        String path = exchange.getRequestURI().getPath();
        String answer;
        if (path.equals("/mobile/login/getVisitorToken")) {
            answer = visitorToken(form.get("extension"));
        } else if (!signed(form)) {
            answer = "{\"status\":403,\"msg\":\"bad sign\"}";
        } else if (path.equals("/mobile/maruser/registerOneKey")) {
            answer = register();
        } else if (path.equals("/mobile/maruser/loginPwd")) {
            answer = login(form.get("userName"), form.get("password"));
        } else {
            answer = "{\"status\":404}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }

    /**
     * The sign is a 24-character 3DES key followed by the Base64 of the encrypted JSON, which must
     * name the posted gameId.
     */
    private boolean signed(Map<String, String> form) {
        try {
            String sign = form.get("sign");
            Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(sign.substring(0, 24).getBytes(StandardCharsets.UTF_8), "DESede"));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(sign.substring(24))), StandardCharsets.UTF_8);
            return json.contains("\"gameId\":\"" + form.get("gameId") + "\"");
        } catch (Exception e) {
            return false;
        }
    }

    private String register() {
        Account account = new Account();
        account.userId = nextUserId.incrementAndGet();
        account.password = UUID.randomUUID().toString().substring(0, 8);
        account.token = UUID.randomUUID().toString();
        String name = "visitor" + account.userId;
        accounts.put(name, account);
        return "{\"status\":200,\"data\":{\"marUserName\":\"" + name + "\",\"marPassword\":\"" + account.password + "\","
                + accountData(account) + "}}";
    }

    private String login(String name, String password) {
        Account account = accounts.get(name);
        if (account == null || !account.password.equals(password)) {
            return "{\"status\":401,\"msg\":\"wrong name or password\"}";
        }
        return "{\"status\":200,\"data\":{" + accountData(account) + "}}";
    }

    private String accountData(Account account) {
        return "\"marNickName\":\"Visitor " + account.userId + "\",\"marToken\":\"" + account.token
                + "\",\"marUserId\":\"" + account.userId + "\"";
    }

    /**
     * The extension carries the account's marToken; the answer is its user id and a new token.
     */
    private String visitorToken(String extension) {
        for (Account account : accounts.values()) {
            if (extension != null && extension.contains("\"marToken\":\"" + account.token + "\"")) {
                return "{\"status\":200,\"data\":{\"userId\":\"" + account.userId + "\",\"token\":\""
                        + UUID.randomUUID() + "\"}}";
            }
        }
        return "{\"status\":401,\"msg\":\"unknown account\"}";
    }

    public static void main(String[] args) throws IOException {
        SignInServer server = new SignInServer(Integer.parseInt(args[0]));
        System.out.println("sign-in server on http://127.0.0.1:" + server.getPort());
    }
}
