package com.media.wlgjty.xitong;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;
import java.util.concurrent.Callable;

import javax.mail.Session;
import javax.mail.internet.MimeMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.media.wlgjty.AppSession;
import com.media.wulianguanjia.R;

import stubs.smtp.SmtpServer;

/**
 * Feedback e-mail. The code names smtp.126.com (stubs/hosts: 127.0.0.1) and port 25 in the
 * mail session's own properties, which no JVM setting overrides: the mail stand-in listens on
 * 127.0.0.1:25.
 */
@RunWith(RobolectricTestRunner.class)
public class UserFeedbackTest {

	static void send(final UserFeedback screen, String text) throws Exception {
		// The reset makes the wait end on the toast from this send only.
		ShadowToast.reset();
		((TextView) screen.findViewById(R.id.body)).setText(text);
		((TextView) screen.findViewById(R.id.dianhua)).setText("13900000009");
		((TextView) screen.findViewById(R.id.versions)).setText("1.0");
		screen.findViewById(R.id.fasong).performClick();
		AppSession.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
	}

	@Test
	public void theFeedbackIsMailedToTheFourReceivers() throws Exception {
		AppSession.start();
		UserFeedback screen = Robolectric.buildActivity(UserFeedback.class).setup().get();
		// An empty body is rejected before any connection is made.
		send(screen, "");
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());

		// No server listens on port 25 yet, so sending fails and the screen stays open for another
		// try.
		send(screen, "开单很好用");
		assertEquals("连接失败，请检查网络后重试!", ShadowToast.getTextOfLatestToast());
		assertFalse(screen.isFinishing());

		SmtpServer smtp = SmtpServer.start(25);
		try {
			send(screen, "开单很好用");
			assertEquals("发送成功，感谢支持！", ShadowToast.getTextOfLatestToast());
			assertTrue(screen.isFinishing());
			// One successful send, so the first stored message is the one to check.
			SmtpServer.Mail mail = smtp.messages().get(0);
			assertEquals("feedback.sender@mail.example", mail.from);
			assertEquals(Arrays.asList("receiver1@mail.example", "receiver2@mail.example", "receiver3@mail.example",
					"receiver4@mail.example"), mail.to);
			// The raw message text is turned back into UTF-8 bytes so MimeMessage can decode the
			// Chinese subject.
			MimeMessage m = new MimeMessage(Session.getInstance(new Properties()),
					new ByteArrayInputStream(mail.data.getBytes(StandardCharsets.UTF_8)));
			assertEquals("用户反馈", m.getSubject());
			// The body joins the text, the phone and the version with the -----电话: and -----版本:
			// separators.
			assertEquals("开单很好用-----电话:13900000009-----版本:1.0", m.getContent());
		} finally {
			smtp.stop();
		}
	}
}
