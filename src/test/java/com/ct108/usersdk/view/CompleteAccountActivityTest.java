/*
 * Opens CompleteAccountActivity under Robolectric for different logged-in users and checks which
 * forms it shows. It also checks what confirm sends and what the screen shows afterwards. Views
 * are found through the activity's fixed ids. Expected action lists read as code:status in report
 * order, with 3 for the name change and 18 for setting the password.
 */
package com.ct108.usersdk.view;

import static com.ct108.usersdk.view.CompleteAccountActivity.ID_CONFIRM;
import static com.ct108.usersdk.view.CompleteAccountActivity.ID_ERROR_HINT;
import static com.ct108.usersdk.view.CompleteAccountActivity.ID_NEW_PASSWORD;
import static com.ct108.usersdk.view.CompleteAccountActivity.ID_NEW_USERNAME;
import static com.ct108.usersdk.view.CompleteAccountActivity.ID_USERNAME;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.ct108.sdk.usercenter.UserContext;
import com.ct108.sdk.usercenter.UserData;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestBase;

public class CompleteAccountActivityTest extends ServerTestBase {

    private CompleteAccountActivity screen;

    private void open() {
        // setup() drives the activity through creation, so the presenter's initView has already
        // run when get() returns.
        screen = Robolectric.buildActivity(CompleteAccountActivity.class).setup().get();
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private boolean shown(int id) {
        return screen.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Fills both fields even when one is hidden; onConfirm ignores a hidden field, so visibility
     * still picks the request.
     */
    private void confirm(String newName, String newPassword) {
        ((TextView) screen.findViewById(ID_NEW_USERNAME)).setText(newName);
        ((TextView) screen.findViewById(ID_NEW_PASSWORD)).setText(newPassword);
        screen.findViewById(ID_CONFIRM).performClick();
    }

    @Test
    public void showsOnlyTheFormsThatStillApply() {
        login(201, "10000201", null);
        open();
        assertEquals("10000201", text(ID_USERNAME));
        assertTrue(shown(ID_NEW_USERNAME));
        assertTrue(shown(ID_NEW_PASSWORD));
        // A pure-number name may be changed once, and the screen says so in a toast.
        assertEquals("只有一次修改用户名的机会", ShadowToast.getTextOfLatestToast());

        // A non-numeric name with a bound mobile leaves neither form shown.
        login(202, "player_202", null);
        UserData.getInstance().setBindMobile(true);
        open();
        assertFalse(shown(ID_NEW_USERNAME));
        assertFalse(shown(ID_NEW_PASSWORD));
    }

    @Test
    public void confirmChangesTheNameThenThePassword() throws Exception {
        login(203, "10000203", null);
        open();
        confirm("player_203", "secret88");
        await(screen::isFinishing);
        assertEquals("[3:0, 19:0, 18:0]", actions.toString());
        assertEquals("player_203", UserContext.getUserByUserID(203).getName());
        assertEquals("secret88", UserContext.getUserByUserID(203).getPassword());
    }

    @Test
    public void changesTheNameAloneOrShowsWhyNot() throws Exception {
        login(204, "10000204", "oldpass4");
        // With the password already modified, the password form stays hidden.
        UserData.getInstance().setPasswordIsModified(true);
        open();
        assertFalse(shown(ID_NEW_PASSWORD));
        // "12345678" is a pure number, which a new name may not be, so the hint shows and no
        // request is sent.
        confirm("12345678", "");
        assertEquals("新用户名不符合规范", text(ID_ERROR_HINT));
        confirm("player_204", "");
        await(screen::isFinishing);
        assertEquals("[3:0, 19:0]", actions.toString());

        login(205, "10000205", "oldpass5");
        UserData.getInstance().setPasswordIsModified(true);
        open();
        // player_204 was taken by the previous user, so the name step reports 3:1. The failure
        // message shows in the error hint, and the screen stays open.
        confirm("player_204", "");
        // Waits for the fourth report, since the first two came from user 204's change.
        await(() -> actions.size() == 4);
        assertEquals("[3:0, 19:0, 3:1, 20:0]", actions.toString());
        assertEquals("用户名已被占用", text(ID_ERROR_HINT));
        assertTrue(shown(ID_ERROR_HINT));
        assertFalse(screen.isFinishing());
    }

    @Test
    public void setsThePasswordAlone() throws Exception {
        // A non-numeric name hides the name form, so only the password is sent.
        login(206, "player_206", null);
        open();
        assertFalse(shown(ID_NEW_USERNAME));
        confirm("", "secret88");
        await(screen::isFinishing);
        assertEquals("[19:0, 18:0]", actions.toString());
        assertEquals("secret88", UserContext.getUserByUserID(206).getPassword());
    }
}
