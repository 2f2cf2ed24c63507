/*
 * Checks the score submit and the ranking pages over HTTP against the ScoreServer that
 * GameDriver.boot() starts and the game reaches as its proxy. Failing requests come from pointing
 * the proxy at a closed port or at a local server that answers with no body, and each test puts
 * the proxy back in a finally block so later tests reach the table again. The server's table lasts
 * for the whole run, so a submit in one test changes the totals later tests see.
 */
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import static org.junit.Assert.*;

/**
 * Jobs 8 and 9: the score submit and the ranking, against the score-server stand-in.
 */
public class ScoreTest {
   static int closedPort() throws Exception {
      // Binds a free port and closes it at once, giving a port no socket here listens on.
      try (ServerSocket socket = new ServerSocket(0)) {
         return socket.getLocalPort();
      }
   }

   /**
    * Plays one group of four, then quits to the score screen.
    */
   static GameDriver scored() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      driver.play();
      int[][] board = GameDriver.checker();
      // The square of four scores 20, and the row 3 pair keeps a move left, so settling does not
      // end in the no-moves state.
      board[0][0] = board[0][1] = board[1][0] = board[1][1] = 0;
      board[3][3] = board[3][4] = 0;
      driver.board(board);
      driver.tap(0, 0);
      driver.settle();
      driver.screenAfter(GameDriver.RIGHT_SOFT, 11);
      // From screen 11, UP then FIRE opens screen 13, and LEFT_SOFT there confirms and leads to
      // screen 18.
      driver.press(GameDriver.UP);
      driver.screenAfter(GameDriver.FIRE, 13);
      driver.screenAfter(GameDriver.LEFT_SOFT, 18);
      return driver;
   }

   @Test
   public void submittingOpensTheRankingPageThatHoldsThePlayer() throws Exception {
      GameDriver driver = scored();
      driver.screenAfter(GameDriver.LEFT_SOFT, 16);
      // With five entries a page, rank 13 sits on page 2 (ranks 11 to 15) in slot 2.
      assertEquals("13", driver.game.rankResult);
      assertEquals(2, driver.screens.page);
      driver.until(() -> driver.game.globalNames[2].length() > 0, 100);
      // The server names a new id by the id itself, and the ranking keeps its first 10 characters.
      assertEquals(driver.game.imeiNo.substring(0, 10), driver.game.globalNames[2]);
      assertEquals("20", driver.game.globalScores[2]);
      // An empty slot 3 shows the player is the last entry in the table.
      assertEquals("", driver.game.globalNames[3]);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 2);
   }

   @Test
   public void aSubmitWhoseRankRequestFailsShowsTheMessageScreen() throws Exception {
      GameDriver driver = scored();
      GameDriver.useProxyPort(closedPort());
      try {
         driver.screenAfter(GameDriver.LEFT_SOFT, 19);
      } finally {
         GameDriver.useProxyPort(GameDriver.serverPort);
      }
      assertEquals(1, driver.game.connectionStatus);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 2);
   }

   @Test
   public void anEmptyRankAnswerShowsTheMessageScreenAndTheRankingStillDraws() throws Exception {
      GameDriver driver = scored();
      HttpServer empty = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
      empty.createContext("/", exchange -> {
         // A length of -1 sends a 200 with no body, which leaves rankResult empty.
         exchange.sendResponseHeaders(200, -1);
         exchange.close();
      });
      empty.start();
      GameDriver.useProxyPort(empty.getAddress().getPort());
      try {
         driver.screenAfter(GameDriver.LEFT_SOFT, 19);
      } finally {
         GameDriver.useProxyPort(GameDriver.serverPort);
         empty.stop(0);
      }
      assertEquals("", driver.game.rankResult);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 2);
      driver.pick(2, 16);
      driver.until(() -> "ANNA".equals(driver.game.globalNames[0]), 100);
      // One more frame draws the ranking after the empty rank answer.
      driver.frames(1);
   }

   @Test
   public void rankingPagesByFiveAndStopsAtTheLastPage() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      driver.pick(2, 16);
      driver.until(() -> "ANNA".equals(driver.game.globalNames[0]), 100);
      // totalRank is the reply's first field, the size of the server's table.
      assertEquals(GameDriver.server.table.size(), driver.game.totalRank);
      driver.press(GameDriver.DOWN);
      driver.until(() -> "FELIX".equals(driver.game.globalNames[0]), 100);
      driver.press(GameDriver.DOWN);
      driver.until(() -> "KATYA".equals(driver.game.globalNames[0]), 100);
      driver.press(GameDriver.DOWN);
      // DOWN on the last page leaves page at 2 and sends no request.
      assertEquals("no page past the last", 2, driver.screens.page);
      driver.press(GameDriver.UP);
      driver.until(() -> "FELIX".equals(driver.game.globalNames[0]), 100);
      driver.screenAfter(GameDriver.RIGHT_SOFT, 2);
   }

   @Test
   public void aFailedRankingRequestShowsItsText() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.toMainMenu(true);
      GameDriver.useProxyPort(closedPort());
      try {
         driver.pick(2, 16);
         driver.until(() -> driver.game.connectionStatus == 1, 100);
      } finally {
         GameDriver.useProxyPort(GameDriver.serverPort);
      }
      driver.frames(1);
      assertEquals("", driver.game.globalNames[0]);
   }

   @Test
   public void aRankingReplyFillsOnlyTheEntriesOfItsPage() throws Exception {
      GameDriver driver = GameDriver.fresh();
      driver.screens.page = 2;
      driver.game.globalNames = new String[]{"", "", "", "", ""};
      // Total 12 and two entries: the first name is cut to 10 characters, and slots are filled
      // from the page start, so slot 2 stays empty even on page 2.
      driver.game.http_contentString = "12~LONGERTHANTENNAME~185~BO~100~";
      driver.game.parseRankingData();
      assertEquals(12, driver.game.totalRank);
      assertEquals("LONGERTHAN", driver.game.globalNames[0]);
      assertEquals("100", driver.game.globalScores[1]);
      assertEquals("", driver.game.globalNames[2]);
   }
}
