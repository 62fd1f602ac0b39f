package stubserver;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ct108.plugin.TcyPluginWrapper;
import com.ct108.sdk.Ct108UserUtils;
import com.ct108.sdk.user.UserTask;
import com.ct108.sdk.usercenter.Ct108UserSdk;
import com.ct108.sdk.usercenter.UserData;
import com.sun.net.httpserver.HttpServer;
import com.uc108.mobile.lbs.http.RequestUrl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Runs each test under Robolectric against a fresh stub server on a free loopback port, playing the
 * host's part: the game id and the action listener.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class ServerTestBase {

    private HttpServer server;

    /** Each action report as "action:status". */
    protected final List<String> actions = new ArrayList<>();

    @Before
    public void startServer() throws Exception {
        // Port 0 takes a free port, so runs do not clash. A fresh server per test starts with no
        // names, passwords or positions.
        server = StubServer.start(0);
        // One server answers both the /user/ and the /geo/ paths, so both base URLs point to it.
        // They must be set before any request is made.
        RequestUrl.LBS_URL = UserTask.USER_CENTER_URL = "http://localhost:" + server.getAddress().getPort() + "/";
        TcyPluginWrapper.setGameId(1001);
        Ct108UserSdk.setOnActionListener((action, status, msg) -> {
            System.out.println("action " + action + ", status " + status + (msg == null ? "" : ", " + msg));
            actions.add(action + ":" + status);
        });
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** The headers by which the LBS server knows the caller. */
    protected static HashMap<String, String> caller(int userId) {
        HashMap<String, String> headers = new HashMap<>();
        // The stub server reads the caller from this header; without it the caller counts as user
        // 0.
        headers.put("UserID", String.valueOf(userId));
        return headers;
    }

    /** Plays the login: a user with the given name whose cached login holds the given password. */
    protected static void login(int userId, String name, String password) {
        UserData user = UserData.getInstance();
        user.setUserId(userId);
        user.setUserName(name);
        user.setToken("login-token");
        user.setPasswordIsModified(false);
        user.setOldPasswordNull(true);
        user.setBindMobile(false);
        user.setHasSecurePassWord(false);
        Ct108UserUtils.setUserNameAndPassword(name, password, userId, true);
    }

    /** Idles the main looper, where the replies of AsyncTask arrive, until done holds. */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        // This tries up to 1000 rounds of 10 ms, about 10 s in all, before giving up.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // The sleep gives the request thread time to finish, because idling runs only what has
            // already been posted.
            Thread.sleep(10);
        }
        // This checks once more after the loop, so a reply that arrived in the last round still
        // passes.
        assertTrue("no reply in time", done.getAsBoolean());
    }
}
