import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the game's score server, for Java SE on loopback. The game reaches it as its HTTP
 * proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT), so its URLs stay as they are. It
 * keeps the best score of each id, seeded from a file of "id name score" lines, and answers:
 * getScore.php?page=P with "total~name~score~..." for five entries from offset P, best first;
 * getScore.php?id=I&amp;score=S by recording the score and giving the id's 1-based rank;
 * fbauth.php?id=I&amp;score=S by recording the score.
 * Usage: java ScoreServer [port [seed file]]
 */
public class ScoreServer {
   /**
    * Entries of id, name and score, kept best first; ties keep the order they came in.
    */
   final List<String[]> table = new ArrayList<String[]>();

   public ScoreServer(String seedFile) throws IOException {
      try (BufferedReader reader = new BufferedReader(new FileReader(seedFile))) {
         String line;
         while ((line = reader.readLine()) != null) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == 3) {
               record(fields[0], fields[1], Integer.parseInt(fields[2]));
            }
         }
      }
   }

   public static void main(String[] args) throws IOException {
      int port = args.length > 0 ? Integer.parseInt(args[0]) : 8088;
      String seedFile = args.length > 1 ? args[1] : "stubs/scores.txt";
      new ScoreServer(seedFile).start(port);
      System.out.println("score server on 127.0.0.1:" + port);
   }

   public HttpServer start(int port) throws IOException {
      HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
      server.createContext("/", this::handle);
      server.start();
      return server;
   }

   void handle(HttpExchange exchange) throws IOException {
      Map<String, String> query = new HashMap<String, String>();
      String rawQuery = exchange.getRequestURI().getRawQuery();
      for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
         int equals = pair.indexOf('=');
         if (equals > 0) {
            query.put(pair.substring(0, equals), java.net.URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
         }
      }
      String path = exchange.getRequestURI().getPath();
      String reply;
      int status = 200;
      if (path.endsWith("/getScore.php") && query.containsKey("page")) {
         reply = page(Integer.parseInt(query.get("page")));
      } else if (path.endsWith("/getScore.php") && query.containsKey("id") && query.containsKey("score")) {
         reply = String.valueOf(record(query.get("id"), null, Integer.parseInt(query.get("score"))));
      } else if (path.endsWith("/fbauth.php") && query.containsKey("id") && query.containsKey("score")) {
         record(query.get("id"), null, Integer.parseInt(query.get("score")));
         reply = "OK";
      } else {
         status = 404;
         reply = "not found";
      }
      byte[] body = reply.getBytes("UTF-8");
      exchange.getResponseHeaders().set("Content-Type", "text/plain");
      exchange.sendResponseHeaders(status, body.length);
      try (OutputStream output = exchange.getResponseBody()) {
         output.write(body);
      }
   }

   synchronized String page(int offset) {
      StringBuilder reply = new StringBuilder().append(table.size()).append('~');
      for (int index = Math.max(0, offset); index < Math.min(offset + 5, table.size()); index++) {
         reply.append(table.get(index)[1]).append('~').append(table.get(index)[2]).append('~');
      }
      return reply.toString();
   }

   /**
    * Keeps the better of the id's old and new score; a new id is named by its id. Gives the
    * id's 1-based rank.
    */
   synchronized int record(String id, String name, int score) {
      String[] entry = null;
      for (String[] each : table) {
         if (each[0].equals(id)) {
            entry = each;
         }
      }
      if (entry == null) {
         entry = new String[]{id, name == null ? id : name, String.valueOf(score)};
      } else if (Integer.parseInt(entry[2]) < score) {
         entry[2] = String.valueOf(score);
      }
      table.remove(entry);
      int rank = 0;
      while (rank < table.size() && Integer.parseInt(table.get(rank)[2]) >= Integer.parseInt(entry[2])) {
         rank++;
      }
      table.add(rank, entry);
      return rank + 1;
   }
}
