package stub.server;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

/**
 * Stand-in for the outside servers the three services call, on 127.0.0.1 (see README, "Stand-ins"):
 * WeCom (/cgi-bin), WeChat (/wechat), the hospital systems behind edc (/hospital), SMS (/sms),
 * the AI chat model (/ai), the message centre that schedules plan messages (/message),
 * the weight-management platform (/weight),
 * and Tencent COS with its content auditing (its own port, as COS addresses a bucket by host).
 * Each keeps its state in memory and does the work its callers expect; nothing is canned.
 *
 * <p>Start: {@code java -cp <classpath> stub.server.StubServer [port] [cosPort]} (defaults 18090, 18091).
 */
public class StubServer {

    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 18090;
        int cosPort = args.length > 1 ? Integer.parseInt(args[1]) : 18091;
        start(port, cosPort);
        System.out.println("stub server on 127.0.0.1:" + port + ", COS on 127.0.0.1:" + cosPort);
    }

    public static void start(int port, int cosPort) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/cgi-bin", new WeComStub());
        server.createContext("/wechat", new WeChatStub());
        server.createContext("/hospital", new HospitalStub());
        server.createContext("/sms", new SmsStub());
        server.createContext("/ai", new AiChatStub());
        server.createContext("/message", new MessageCenterStub());
        server.createContext("/weight", new WeightStub());
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.start();

        HttpServer cos = HttpServer.create(new InetSocketAddress("127.0.0.1", cosPort), 0);
        cos.createContext("/", new CosStub());
        cos.setExecutor(Executors.newFixedThreadPool(4));
        cos.start();
    }
}
