/*
 * Runs one pass of the SDK against the stub server that ServerTestBase starts fresh for each test,
 * and prints what each step yields instead of asserting on it. It plays a login for user 5001 with
 * no password, opens CompleteAccountActivity under Robolectric, enters a new name and password and
 * confirms. It then stores an addressed position for user 5002, delivers a location fix for 5001
 * and searches near that point. Each asynchronous reply is put into a list or read from a view,
 * and await idles the main looper until it appears.
 */
package example;

import static com.ct108.usersdk.view.CompleteAccountActivity.ID_CONFIRM;
import static com.ct108.usersdk.view.CompleteAccountActivity.ID_ERROR_HINT;
import static com.ct108.usersdk.view.CompleteAccountActivity.ID_NEW_PASSWORD;
import static com.ct108.usersdk.view.CompleteAccountActivity.ID_NEW_USERNAME;
import static com.ct108.usersdk.view.CompleteAccountActivity.ID_USERNAME;

import android.view.View;
import android.widget.TextView;

import com.ct108.sdk.usercenter.UserData;
import com.ct108.usersdk.view.CompleteAccountActivity;
import com.uc108.mobile.lbs.LBSLocationListener;
import com.uc108.mobile.lbs.PositionData;
import com.uc108.mobile.lbs.http.Requests;

import ct.tcy.location.TcyLocation;
import ct.tcy.location.TcyLocationManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestBase;

/**
 * The example, run with `mvn test -Dtest=Example`: plays the host of the SDK against the stub
 * server, completes an account on the screen, then locates the user and searches nearby.
 */
public class Example extends ServerTestBase {

    /**
     * Builds one printable line from a PositionData; the metres suffix shows only for a Distance
     * above 0, so 906 gives ", 906 m" and 0 gives nothing.
     */
    private static String describe(PositionData p) {
        return "user " + p.UserID + " at " + p.Latitude + "," + p.Longitude + " (" + p.getCityName() + " "
                + p.getDistrictName() + " " + p.getBuildingName() + ")" + (p.Distance > 0 ? ", " + p.Distance + " m" : "");
    }

    @Test
    public void run() throws Exception {
        // The login: a user named by the number given at sign-up, who has no password yet.
        login(5001, "20240001", null);
        // setup() takes the activity through create, start and resume, so whatever it does on
        // opening, including any toast, has run before the next line.
        CompleteAccountActivity screen = Robolectric.buildActivity(CompleteAccountActivity.class).setup().get();
        TextView hint = screen.findViewById(ID_ERROR_HINT);
        // ShadowToast gives null here if no toast has been shown.
        System.out.println("screen shows " + ((TextView) screen.findViewById(ID_USERNAME)).getText() + "; toast: "
                + ShadowToast.getTextOfLatestToast());
        ((TextView) screen.findViewById(ID_NEW_USERNAME)).setText("player_one");
        ((TextView) screen.findViewById(ID_NEW_PASSWORD)).setText("secret88");
        screen.findViewById(ID_CONFIRM).performClick();
        // Either outcome ends the wait, so a refusal from the stub server, such as a taken name or
        // a password outside 6 to 16 characters, is still printed; "secret88" has 8.
        await(() -> screen.isFinishing() || hint.getVisibility() == View.VISIBLE);
        System.out.println(screen.isFinishing() ? "screen closed; the user is now " + UserData.getInstance().getUserName()
                : "screen says " + hint.getText());

        // A neighbour has uploaded a position with its address.
        Map<String, Object> neighbour = new HashMap<>();
        // The stub server reads Latitude and Longitude through number(), which refuses a missing
        // or non-numeric value.
        neighbour.put("Latitude", 39.9087);
        neighbour.put("Longitude", 116.3975);
        neighbour.put("ProvinceName", "北京市");
        neighbour.put("CityName", "北京市");
        neighbour.put("DistrictName", "东城区");
        neighbour.put("Street", "东长安街");
        // The UserID header 5002 is the key under which the stub server files this position.
        Requests.updatePositionInfo(caller(5002), neighbour, (result, msg, data) -> System.out.println("neighbour stored: " + msg));

        List<PositionData> located = new ArrayList<>();
        TcyLocationManager.addTcyLocationListener(new LBSLocationListener(caller(5001),
                (succeed, msg, data) -> located.add((PositionData) data.get("UserPoiInfo"))));
        // The fix carries no address; the stub location class turns the four nulls into empty
        // strings.
        TcyLocationManager.deliverLocation(new TcyLocation(39.9152, 116.4039, null, null, null, null));
        await(() -> !located.isEmpty());
        System.out.println("located: " + describe(located.get(0)));

        Map<String, Object> search = new HashMap<>();
        search.put("Latitude", 39.9152);
        search.put("Longitude", 116.4039);
        // Page 1 of size 10 asks for the first ten results sorted by distance; the caller's own
        // position is skipped, so at most the neighbour, about 906 m away, comes back.
        search.put("PageIndex", 1);
        search.put("PageSize", 10);
        List<Object> found = new ArrayList<>();
        Requests.searchNear(caller(5001), search, (result, msg, data) -> found.add(data.get("UserPoiInfos")));
        await(() -> !found.isEmpty());
        // UserPoiInfos arrives as a list, and each item is cast to PositionData.
        for (Object near : (List<?>) found.get(0)) {
            System.out.println("near: " + describe((PositionData) near));
        }
    }
}
