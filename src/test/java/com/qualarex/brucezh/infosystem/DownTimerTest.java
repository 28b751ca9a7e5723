/*
 * Checks the send-code countdown on the sign-up screen by advancing Robolectric's main looper in
 * whole seconds. Right after the tap the button reads 59s and is disabled. It drops by one for
 * each idled second and returns to its label after the full minute. At that point it is enabled
 * again only if the phone field holds a number the screen accepts.
 */
package com.qualarex.brucezh.infosystem;

import android.view.View;

import com.qualarex.brucezh.infosystem.activities.RegisterActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The 60 s countdown that DownTimer drives on the sign-up screen's send-code button. */
public class DownTimerTest extends AppTestBase {

    @Test
    public void sendCodeButtonCountsDownThenAllowsAValidNumberOnly() {
        RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        View send = reg.findViewById(R.id.tv_reg_send_code);
        type(reg, R.id.et_register_phone, "13800000031");
        click(reg, R.id.tv_reg_send_code);
        waitFor(() -> text(reg, R.id.tv_reg_send_code).endsWith("s"));
        assertEquals("59s", text(reg, R.id.tv_reg_send_code));
        assertFalse(send.isEnabled());
        // One second on it reads 58s. Changing the phone to another valid number mid-countdown
        // neither restarts the countdown nor re-enables the button.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        type(reg, R.id.et_register_phone, "13800000032");
        assertEquals("58s", text(reg, R.id.tv_reg_send_code));
        assertFalse(send.isEnabled());
        ShadowLooper.idleMainLooper(59, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(reg, R.id.tv_reg_send_code));
        assertTrue(send.isEnabled());

        // Second round: the countdown restarts from a fresh tap.
        click(reg, R.id.tv_reg_send_code);
        waitFor(() -> text(reg, R.id.tv_reg_send_code).endsWith("s"));
        // With a number the screen rejects in the field when the minute runs out, the label comes
        // back but the button stays disabled.
        type(reg, R.id.et_register_phone, "12345678901");
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("获取验证码", text(reg, R.id.tv_reg_send_code));
        assertFalse(send.isEnabled());
    }
}
