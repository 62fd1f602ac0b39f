/*
 * Runs the account flows against the stub server of ServerTestBase. It checks what each flow
 * reports and what it leaves in UserContext and UserData. The expected action lists read as
 * code:status in report order. Code 3 is the name change that UserInfoHelper reports, and 18 is
 * what PasswordWithoutVerify.Save reports. The last two tests check the name, password and phone
 * rules of Utility and the UTF-8 check of UnicodeHelper.
 */
package com.ct108.usersdk.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ct108.sdk.common.UnicodeHelper;
import com.ct108.sdk.user.UserTask;
import com.ct108.sdk.usercenter.UserContext;
import com.ct108.sdk.usercenter.UserData;
import com.ct108.usersdk.tools.Utility;
import com.uc108.mobile.tcy.userlibrary.UserInfo;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubserver.ServerTestBase;

public class AccountTest extends ServerTestBase {

    /**
     * The Robolectric application context, which the flows under test take as their Context.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs ModifyPasswordAndUserName.update and answers whether it reported success. */
    private boolean modify(String newName, String newPassword) throws InterruptedException {
        // Collects the listener's outcome; await returns once one has arrived, and the first one
        // is the answer.
        List<Boolean> outcome = new ArrayList<>();
        new ModifyPasswordAndUserName(context, (succeed, msg, data) -> outcome.add(succeed)).update(newName, newPassword);
        await(() -> !outcome.isEmpty());
        return outcome.get(0);
    }

    @Test
    public void passwordWithoutVerifySetsThePasswordAndUpdatesTheLogin() throws Exception {
        // The starting login has a pure-number name and no saved password.
        login(101, "10000101", null);
        new PasswordWithoutVerify(context, "10000101", "secret88").Save();
        await(() -> !actions.isEmpty());
        // Exactly one report is expected: code 18 with status 0.
        assertEquals("[18:0]", actions.toString());
        assertEquals("secret88", UserContext.getUserByUserID(101).getPassword());
        assertEquals("secret88", UserData.getInstance().getToken());
        assertTrue(UserData.getInstance().getPasswordIsModified());
    }

    @Test
    public void passwordWithoutVerifyRefusesABadNameOrPasswordBeforeSending() {
        login(102, "10000102", null);
        // "a" is one character short of the two-character name minimum, and "has space" breaks the
        // no-space password rule. Each call reports -1 straight away, so no await is needed, and
        // the token keeps its login value.
        new PasswordWithoutVerify(context, "a", "secret88").Save();
        new PasswordWithoutVerify(context, "10000102", "has space").Save();
        assertEquals("[18:-1, 18:-1]", actions.toString());
        assertEquals("login-token", UserData.getInstance().getToken());
    }

    @Test
    public void modifyPasswordAndUserNameChangesBoth() throws Exception {
        login(111, "10000111", "oldpass1");
        assertTrue(modify("player_111", "secret88"));
        // Both steps succeed; the cached login then holds both the new name and the new password.
        assertEquals("[6:0, 3:0]", actions.toString());
        UserInfo cached = UserContext.getUserByUserID(111);
        assertEquals("player_111", cached.getName());
        assertEquals("secret88", cached.getPassword());
        assertEquals("player_111", UserData.getInstance().getUserName());
    }

    @Test
    public void aPasswordTheServerRefusesLeavesTheNewNameWithTheOldPassword() throws Exception {
        login(112, "10000112", "oldpass2");
        // "12345" is five characters, one under the six-character minimum, and the password step
        // reports 6:1 after the name step has succeeded. The new name therefore stays, cached with
        // the old password.
        assertFalse(modify("player_112", "12345"));
        assertEquals("[3:0, 6:1]", actions.toString());
        UserInfo cached = UserContext.getUserByUserID(112);
        assertEquals("player_112", cached.getName());
        assertEquals("oldpass2", cached.getPassword());
        assertEquals("player_112", UserData.getInstance().getUserName());
    }

    @Test
    public void aTakenNameOrNoServerFailsTheNameStep() throws Exception {
        login(113, "10000113", "oldpass3");
        // The first user's change takes player_113, so the second user's attempt at that name
        // fails.
        assertTrue(modify("player_113", "secret88"));
        login(114, "10000114", "oldpass4");
        // Drops the first user's reports so that only the two failures are compared.
        actions.clear();
        assertFalse(modify("player_113", "secret88"));
        // No server answers on port 1, so the request fails and reports -1, HttpUtils's
        // transport-failure code.
        UserTask.USER_CENTER_URL = "http://localhost:1/";
        assertFalse(modify("player_114", "secret88"));
        assertEquals("[3:1, 3:-1]", actions.toString());
        // After both failures, user 114 keeps its original name in the cache and in UserData.
        assertEquals("10000114", UserContext.getUserByUserID(114).getName());
        assertEquals("10000114", UserData.getInstance().getUserName());
    }

    @Test
    public void nameAndPasswordRules() {
        // "玩家_01" has five allowed characters; "a-b" fails on the hyphen; the 17-letter string is
        // one past the 16 limit.
        assertTrue(Utility.isVaildName("玩家_01"));
        assertFalse(Utility.isVaildName("a"));
        assertFalse(Utility.isVaildName("a-b"));
        assertFalse(Utility.isVaildName("abcdefghijklmnopq"));
        assertTrue(Utility.isVaildPassword("secret88"));
        assertFalse(Utility.isVaildPassword("12345"));
        assertFalse(Utility.isVaildPassword("abcdefghijklmnopq"));
        // "23800138000" does not start with 1, and "1380013800" has only ten digits.
        assertTrue(Utility.isVaildPhonenumber("13800138000"));
        assertFalse(Utility.isVaildPhonenumber("23800138000"));
        assertFalse(Utility.isVaildPhonenumber("1380013800"));
        assertTrue(Utility.isNameCanBeModify("10000101"));
        assertFalse(Utility.isNameCanBeModify("player1"));
    }

    @Test
    public void unicodeHelperAcceptsOnlyWellFormedUtf8() {
        assertTrue(UnicodeHelper.isUTF8("玩家".getBytes(StandardCharsets.UTF_8)));
        // The GBK bytes of the same two characters do not form valid UTF-8.
        assertFalse(UnicodeHelper.isUTF8("玩家".getBytes(Charset.forName("GBK"))));
        // 0xC3 needs a continuation byte, and 0x28 is not one; 0xC0 can never start a valid UTF-8
        // sequence.
        assertFalse(UnicodeHelper.isUTF8(new byte[] {(byte) 0xC3, 0x28}));
        assertFalse(UnicodeHelper.isUTF8(new byte[] {(byte) 0xC0, (byte) 0xAF}));
    }
}
