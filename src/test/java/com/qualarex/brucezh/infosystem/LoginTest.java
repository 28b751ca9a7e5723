package com.qualarex.brucezh.infosystem;

import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class LoginTest extends AppTestBase {

    @Test
    public void loginOpensHomeAndKeepsCredentials() throws Exception {
        MainActivity main = loginAs("13800000001");
        assertEquals("13800000001", UtilSP.get(app, "loginPhone", ""));
        assertEquals(true, UtilSP.get(app, "autoLogin", false));
        main.finish();
    }
}
