/*
 * Checks the push path end to end. Starting MainActivity leads to a start of DemoIntentService
 * with the init action and a client id. The test runs the service with that intent and waits for
 * the logged server answer to the SheBei registration. A message delivered through PushManager
 * then starts the service again; the test runs it, checks the logged payload, and reads the
 * feedback command the service starts. nextService drains started services in order, so each call
 * consumes starts.
 */
package cn.com.norberel.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLog;

import java.nio.charset.StandardCharsets;

import cn.com.norberel.MainActivity;
import cn.com.norberel.TestApp;
import cn.com.norberel.common.DemoIntentService;
import cn.com.norberel.common.DemoPushService;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;

/** Job 57: the main screen starts Getui; the client id registers the device (SheBei); a pushed message is handled. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

    @Before
    public void setUp() {
        TestApp.loggedIn();
    }

    @Test
    public void deviceRegistersAndPushedMessageArrives() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent init = nextService();
        assertEquals(GTIntentService.ACTION_INIT, init.getAction());
        String cid = init.getStringExtra(GTIntentService.EXTRA_CLIENT_ID);

        // create alone runs at build time, and startCommand with start id 1 hands the init intent
        // to the service.
        ServiceController<DemoIntentService> service = Robolectric.buildService(DemoIntentService.class, init).create();
        service.startCommand(0, 1);
        // the backend's answer to SheBei{userid 10001, shebeiid cid} is what the service logs
        TestApp.waitFor("SheBei", () -> ShadowLog.getLogs().stream()
                .anyMatch(l -> l.msg.equals("result=={\"RecordSet\":[{\"msg\":\"True\"}]}")));
        // The logged request must name the client id the init intent carried and user 10001.
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("shebeiid=" + cid + ", userid=10001")));

        PushManager.getInstance().deliver(main, "task-1", "msg-1", "收到一条透传测试消息".getBytes(StandardCharsets.UTF_8));
        // The same service instance is reused with the next started intent under start id 2.
        service.withIntent(nextService()).startCommand(0, 2);
        assertTrue(ShadowLog.getLogs().stream().anyMatch(l -> l.msg.equals("receiver payload = 收到一条透传测试消息")));
        Intent feedback = nextService();
        assertEquals(GTIntentService.ACTION_COMMAND_RESULT, feedback.getAction());
        FeedbackCmdMessage cmd = (FeedbackCmdMessage) feedback.getSerializableExtra(GTIntentService.EXTRA_MESSAGE);
        // The feedback names action id 90001 and carries back the task id given to deliver.
        assertEquals("90001", cmd.getActionId());
        assertEquals("task-1", cmd.getTaskId());
    }

    /** The next start of DemoIntentService (DemoPushService's is passed over). */
    private static Intent nextService() {
        Intent i;
        // Pops starts until one targets DemoIntentService, or returns null when none is left;
        // other starts dropped along the way cannot be read again.
        do {
            i = shadowOf(TestApp.app()).getNextStartedService();
        } while (i != null && !DemoIntentService.class.getName().equals(i.getComponent().getClassName()));
        return i;
    }
}
