/*
 * Tests the purchase flow behind Start. The purchase form's cancel returns to the menu and its OK
 * opens a four-entry verify menu. A code is refused until AuthClient is told to accept it; then
 * registration is stored and Start leads to the game.
 */
import static org.junit.Assert.*;

import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import billing.auth.http.AuthClient;

/**
 * The purchase check on Start, and the purchase code.
 */
public class VerifyTest {

	@Test
	public void startAsksForPurchaseCancelGoesBackOkOpensVerifyMenu() throws Exception {
		Phone.openMenu();
		Phone.press(Phone.FIRE);
		Form form = (Form) Phone.waitFor(Form.class);
		assertEquals("请购买验证码", form.getTitle());
		// Cancel returns to the menu, and Start asks again for as long as the app is unregistered.
		Phone.command("取消");
		Phone.waitFor(GameMenuCanvas.class);

		Phone.press(Phone.FIRE);
		Phone.waitFor(Form.class);
		Phone.command("确定");
		List menu = (List) Phone.waitFor(List.class);
		assertEquals(4, menu.size());
		assertEquals("游戏验证", menu.getString(1));
	}

	@Test
	public void unpaidCodeIsRefusedAndPaidCodeRegisters() throws Exception {
		Phone.openMenu();
		WalkMan midlet = Phone.midlet();
		Phone.press(Phone.FIRE);
		Phone.waitFor(Form.class);
		Phone.command("确定");
		Phone.sendCode("123456");
		// the code form and the 验证中 form come first; the answer has no title
		Form answer = (Form) Phone.waitFor(Form.class);
		// Polls up to 2.5 seconds for the untitled answer form.
		for (int i = 0; i < 100 && answer.getTitle() != null && answer.getTitle().length() > 0; i++) {
			Thread.sleep(25);
			answer = (Form) Phone.waitFor(Form.class);
		}
		// A refused code leaves the app unregistered, and 确定 dismisses the message.
		assertEquals("计费认证失败", ((StringItem) answer.get(0)).getText());
		assertFalse(new VerifyScreen(midlet).isRegistered());
		Phone.command("确定");

		AuthClient.answerForTests(0);
		try {
			Phone.sendCode("123456");
			Phone.waitFor(GameMenuCanvas.class);
		} finally {
			AuthClient.answerForTests(-2);
		}
		// The stored record is what a new VerifyScreen reads back to report registration.
		RecordStore reg = RecordStore.openRecordStore("Reg", false);
		assertEquals("Success", new String(reg.getRecord(1)));
		reg.closeRecordStore();
		assertTrue(new VerifyScreen(midlet).isRegistered());

		// Once registered, Start skips the purchase form.
		Phone.press(Phone.FIRE);
		Phone.waitFor(GameScreen.class);
	}
}
