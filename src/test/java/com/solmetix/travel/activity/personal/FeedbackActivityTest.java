/*
 * Checks the order in which the feedback screen checks its input. A logged-out user is refused
 * before the content is looked at, and a logged-in user with empty content is refused next. A
 * filled form with an email is sent, and a toast confirms it once the reply arrives.
 */
package com.solmetix.travel.activity.personal;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ralvibex.R;
import com.solmetix.travel.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class FeedbackActivityTest extends AppTest {

	@Test
	public void needsLoginAndContentThenIsStored() {
		// Nobody is logged in yet, so the refusal comes even though text has been entered.
		FeedbackActivity out = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		((EditText) out.findViewById(R.id.feedback_content_edit)).setText("好");
		out.findViewById(R.id.feedback_sure_btn).performClick();
		assertEquals("亲，要登录后才能反馈意见哦！", ShadowToast.getTextOfLatestToast());

		RegisterActivityTest.freshUser();
		FeedbackActivity a = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		a.findViewById(R.id.feedback_sure_btn).performClick();
		assertEquals("反馈内容不能为空!", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.feedback_content_edit)).setText("接送很准时");
		((EditText) a.findViewById(R.id.eidt_Email)).setText("me@travel.example");
		a.findViewById(R.id.feedback_sure_btn).performClick();
		waitFor(() -> "您的建议已提交成功，感谢您的参与".equals(ShadowToast.getTextOfLatestToast()));
	}
}
