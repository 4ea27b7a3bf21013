/*
 * Runs PolicyApi and NetUtils against a local server that PolicyServer.start launches; each test
 * appends paths to the base URL it returns. The first test fetches a token using the app id read
 * from the context, and the server's fixed token must come back. That token then authorises an
 * id-card query, while a wrong token gets code 401. The clock test first sets the stored server
 * time to 0, so only a successful sync can bring ServerClock within a minute of the device clock.
 * The text endpoint must return its fixed body.
 */
package com.ixtafen.policy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtafen.policy.util.NetUtils;
import com.ixtafen.policy.util.PolicyApi;
import com.ixtafen.policy.util.ServerClock;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.policy.PolicyServer;

/** PolicyApi and NetUtils against the stand-in server that the setting colorfit.policy.host names. */
@RunWith(RobolectricTestRunner.class)
public class PolicyServerTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void tokenThenIdCardLookUp() throws Exception {
        String base = PolicyServer.start();
        String token = PolicyApi.INSTANCE.fetchAccessToken(PolicyApi.INSTANCE.readAppId(context));
        assertEquals(PolicyServer.TOKEN, token);

        JSONObject answer = PolicyApi.INSTANCE.queryIdCardInfo(base + "/idcard", "110105201001011232", "张三", token);
        assertEquals("张三", answer.getJSONObject("data").getString("realName"));
        // Both queries hit the same endpoint; only the token decides between data and the 401
        // code, whatever the id and name.
        assertEquals(401, PolicyApi.INSTANCE.queryIdCardInfo(base + "/idcard", "1", "x", "wrong").getInt("code"));
    }

    @Test
    public void serverTimeAndText() throws Exception {
        String base = PolicyServer.start();
        ServerClock.INSTANCE.setServerTime(context, 0L);
        assertTrue(NetUtils.INSTANCE.syncServerTime(base + "/time", 1, context));
        assertTrue(Math.abs(ServerClock.INSTANCE.now() - System.currentTimeMillis()) < 60_000L);
        assertEquals("policy stand-in", NetUtils.INSTANCE.fetchText(base + "/text"));
    }
}
