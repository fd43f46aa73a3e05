/*
 * Drives the three-step phone registration screen, reached from LoginActivity's register link,
 * against the server that BackendStandIn runs. Each test opens a fresh screen with open(), types
 * into fields and clicks the one btnRegister button, whose label shows which step is on screen. It
 * then calls until(), which keeps running the main looper so server replies are handled. SMS and
 * image codes are read back from the server's log through BackendStandIn. The last test broadcasts
 * a hand-built SMS from deliverPdu to check that a code in incoming text reaches the code field.
 */
package com.zentania.zhongkao.app.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.provider.Telephony;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.zentania.zhongkao.R;
import com.zentania.zhongkao.app.BangActivity;
import com.zentania.zhongkao.app.LoginActivity;
import com.zentania.zhongkao.testing.AppTestCase;
import com.zentania.zhongkao.testing.BackendStandIn;
import com.zentania.zhongkao.util.AppSettings;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;

/** Job 5, phone registration, from LoginActivity's register link. */
public class RegPhoneUserActivityTest extends AppTestCase {

    /**
     * follow fails the test unless the register link started RegPhoneUserActivity, so every test
     * begins on step 1 of a real navigation.
     */
    private RegPhoneUserActivity open() {
        LoginActivity login = launch(LoginActivity.class);
        click(login, R.id.tvRegister);
        return follow(login, RegPhoneUserActivity.class);
    }

    /**
     * Every step uses this same button, so its label is the only thing the tests can read to know
     * the current step.
     */
    private static String goText(RegPhoneUserActivity activity) {
        return ((Button) activity.findViewById(R.id.btnRegister)).getText().toString();
    }

    /**
     * The number is typed before the click because the step-1 click reads the phone field and asks
     * the server to send a code to it.
     */
    private void sendCode(RegPhoneUserActivity activity, String mobile) throws Exception {
        type(activity, R.id.etPhoneNumber, mobile);
        click(activity, R.id.btnRegister);
    }

    @Test
    public void registersByPhoneAndOpensHome() throws Exception {
        RegPhoneUserActivity activity = open();
        String mobile = BackendStandIn.newMobile();
        sendCode(activity, mobile);
        // The code request is answered on another thread, so the test waits for the button to
        // switch to its step-2 label before typing the code.
        until("step 2", () -> "下一步".equals(goText(activity)));
        // lastSmsCode returns the newest code the server logged for this mobile, which is the one
        // just sent.
        type(activity, R.id.etPhoneValidateCode, BackendStandIn.lastSmsCode(mobile));
        click(activity, R.id.btnRegister);
        until("step 3", () -> "完成".equals(goText(activity)));
        String name = BackendStandIn.newName();
        type(activity, R.id.etUserName, name);
        type(activity, R.id.etUserPwd, "secret1");
        click(activity, R.id.btnRegister);
        // The registration screen finishing is the sign that the final step succeeded, and only
        // after that is the next started intent checked.
        until("home", activity::isFinishing);
        assertEquals(BangActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(name, AppSettings.getInstance(app()).getUser().uname);
        // AutoLogin filled in the area and grade.
        assertEquals("初三", AppSettings.getInstance(app()).getUser().grade);
    }

    @Test
    public void invalidNumberSendsNothing() throws Exception {
        RegPhoneUserActivity activity = open();
        // The server and its log are shared with other tests, so the count taken before is
        // compared with the count taken after instead of being expected to be zero.
        long before = BackendStandIn.requests("/user/vip/sendcode");
        // The app rejects this number itself, and the validation toast is already showing when the
        // click returns.
        sendCode(activity, "23800000000");
        assertEquals(app().getString(R.string.bind_cellphone_cellphone_validate), ShadowToast.getTextOfLatestToast());
        // The pause gives any request that did get out time to reach the server log before the
        // count is taken again.
        Thread.sleep(300);
        assertEquals(before, BackendStandIn.requests("/user/vip/sendcode"));
    }

    @Test
    public void takenNumberOffersLoginAndWrongCodeIsRejected() throws Exception {
        // The number is registered directly with the server first, so the app's code request for
        // it hits the already-taken case.
        String taken = BackendStandIn.registerPhoneUser(BackendStandIn.newName(), "secret1");
        RegPhoneUserActivity activity = open();
        sendCode(activity, taken);
        waitForToast(app().getString(R.string.bind_cellphone_info101));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // A second screen with an unused number covers the wrong-code path.
        RegPhoneUserActivity other = open();
        String mobile = BackendStandIn.newMobile();
        sendCode(other, mobile);
        until("step 2", () -> "下一步".equals(goText(other)));
        // Picks a six-digit code that is sure to differ from the one sent: if the server happened
        // to send the first candidate, the second one is typed.
        type(other, R.id.etPhoneValidateCode, "000000".equals(BackendStandIn.lastSmsCode(mobile)) ? "111111" : "000000");
        click(other, R.id.btnRegister);
        waitForToast(app().getString(R.string.validate_code_info_check_101));
        // The resend button counts down; another request for the number within a minute is refused.
        assertFalse(other.findViewById(R.id.btnValidateCode).isEnabled());
        assertEquals("重新获取(60)", ((Button) other.findViewById(R.id.btnValidateCode)).getText().toString());
        // A third screen asks again for the same mobile inside the minute, and the server refuses
        // it.
        sendCode(open(), mobile);
        waitForToast(app().getString(R.string.bind_cellphone_info102));
    }

    @Test
    public void imageCodeIsAskedFirstWhenTheServerWantsOne() throws Exception {
        // setting replaces the whole settings file, so imageCode is the only server setting for
        // this test, and the next test starts again from an empty file.
        BackendStandIn.setting("imageCode", "true");
        RegPhoneUserActivity activity = open();
        String mobile = BackendStandIn.newMobile();
        sendCode(activity, mobile);
        until("image code dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        ImageView image = (ImageView) dialog.getCustomView().findViewById(R.id.image);
        // Waiting for the drawable means the image request has been answered before lastImageCode
        // reads the log.
        until("image code", () -> image.getDrawable() != null);
        EditText code = (EditText) dialog.getCustomView().findViewById(R.id.text);
        // A two-character entry is refused on the device with the four-digit toast, and the dialog
        // stays open for another try.
        code.setText("12");
        dialog.getCustomView().findViewById(R.id.action).performClick();
        assertEquals("请输入4位数的验证码", ShadowToast.getTextOfLatestToast());
        code.setText(BackendStandIn.lastImageCode());
        dialog.getCustomView().findViewById(R.id.action).performClick();
        until("step 2", () -> "下一步".equals(goText(activity)));
        // The right code closes the dialog and continues to the SMS request, so a code for this
        // mobile now appears in the log.
        assertFalse(dialog.isShowing());
        assertTrue(BackendStandIn.lastSmsCode(mobile) != null);
    }

    @Test
    public void smsWithCodeFillsTheField() throws Exception {
        RegPhoneUserActivity activity = open();
        // Builds the broadcast the platform sends for an incoming SMS, with the "pdus" extra
        // holding one raw PDU.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        sms.putExtra("pdus", new Object[]{deliverPdu("13800000000", "Code 654321, 10 min")});
        app().sendBroadcast(sms);
        // The app asks in a dialog before it fills the field, and the positive button accepts.
        until("dialog", () -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertEquals("654321", ((EditText) activity.findViewById(R.id.etPhoneValidateCode)).getText().toString());
    }

    /** A GSM SMS-DELIVER PDU of ASCII text in the 7-bit default alphabet. */
    private static byte[] deliverPdu(String from, String text) {
        // Bytes are written in the order SMS-DELIVER fields appear; each write of an int keeps
        // only its low byte.
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0x00); // no SMSC
        pdu.write(0x04); // SMS-DELIVER
        // The address length counts digits, not bytes: 11 for 13800000000.
        pdu.write(from.length());
        pdu.write(0x81);
        // An odd digit count is padded with F so that the digits pair into whole bytes; 11 digits
        // become 12, which makes 6 bytes.
        String digits = from.length() % 2 == 1 ? from + "F" : from;
        for (int i = 0; i < digits.length(); i += 2) {
            // Each pair is written with its digits swapped, the second digit in the high nibble,
            // so "13" becomes 0x31.
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        pdu.write(0x00); // protocol
        pdu.write(0x00); // 7-bit
        // The time stamp always takes seven bytes.
        for (int i = 0; i < 7; i++) {
            pdu.write(0x11); // time stamp
        }
        // In the 7-bit alphabet the length counts characters (septets), not bytes.
        pdu.write(text.length());
        int bits = 0;
        int acc = 0;
        for (char c : text.toCharArray()) {
            // Each character's seven bits go above the bits still waiting in acc; after "C" then
            // "o" acc holds 14 bits, one byte is written and 6 bits stay.
            acc |= (c & 0x7F) << bits;
            bits += 7;
            while (bits >= 8) {
                // The low eight bits are a finished byte, and shifting them out keeps the leftover
                // bits at the bottom of acc.
                pdu.write(acc & 0xFF);
                acc >>= 8;
                bits -= 8;
            }
        }
        // Leftover bits are flushed as a final zero-padded byte: the 19-character text is 133
        // bits, which gives 16 bytes in the loop plus 1 for the last 5 bits.
        if (bits > 0) {
            pdu.write(acc & 0xFF);
        }
        return pdu.toByteArray();
    }
}
