/*
 * Checks that the app's JSON beans and its preference store agree with what the server sends back
 * and with what was stored. The first test logs in, submits an attestation that
 * StandInServer.review approves, then registers a member. Each server answer is parsed by
 * JsonManager.jsonToBean into the app's own response beans, and the test checks the fields it
 * expects. The second test round-trips one value of each preference type through UtilSP.
 */
package com.qualarex.brucezh.infosystem;

import com.qualarex.brucezh.infosystem.bean.AuthenInfoBean;
import com.qualarex.brucezh.infosystem.bean.RegisterInfoRequest;
import com.qualarex.brucezh.infosystem.network.HttpException;
import com.qualarex.brucezh.infosystem.network.JsonManager;
import com.qualarex.brucezh.infosystem.network.response.AllOtherInfoRes;
import com.qualarex.brucezh.infosystem.network.response.MyInfoRes;
import com.qualarex.brucezh.infosystem.network.response.NormalRes;
import com.qualarex.brucezh.infosystem.utils.common.UtilSP;

import org.junit.Test;

import standin.StandInServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

public class JsonAndPrefsTest extends AppTestBase {

    @Test
    public void appBeansMatchTheServersAnswers() throws Exception {
        account("13800002001");
        // The api reply is turned back into text so the app's own JsonManager builds the
        // NormalRes. A new account's portraits field must come back as an empty string.
        NormalRes login = JsonManager.jsonToBean(
                api("Login", "login", "username", "13800002001", "password", PWD).toString(), NormalRes.class);
        assertEquals(1, login.getCode());
        assertEquals("", login.getData().getPortraits());
        String id = login.getData().getUuid();
        assertFalse(id.isEmpty());

        AuthenInfoBean authen = new AuthenInfoBean();
        authen.setType("3");
        authen.setName("李四");
        authen.setUnitAdd("朝阳路1号");
        // The bean travels as a JSON string inside the info parameter. The read-back through
        // getAttestation below checks that beanToJson wrote field names the server stores.
        api("Attestation", "attestation", "managerId", id, "info", JsonManager.beanToJson(authen));
        // The attestation must be reviewed before it is read back. After approval its status reads
        // "1".
        StandInServer.review(id, true, "");
        MyInfoRes info = JsonManager.jsonToBean(
                api("Attestation", "getAttestation", "managerId", id).toString(), MyInfoRes.class);
        assertEquals(1, info.getCode());
        assertEquals("3", info.getData().getType());
        assertEquals("朝阳路1号", info.getData().getUnitAdd());
        assertEquals("1", info.getData().getStatus());

        RegisterInfoRequest member = new RegisterInfoRequest();
        member.setName("张三");
        member.setCardNumber("110108199203041234");
        member.setCurrentAdd("朝阳路2号");
        member.setPhotoFront("unknown");
        member.setPhotoBack("unknown");
        // The member bean names only 张三. The homeName checked below (李四) comes from the manager's
        // attestation, not from this bean.
        api("Member", "member", "managerId", id, "menberInfo", JsonManager.beanToJson(member));
        AllOtherInfoRes all = JsonManager.jsonToBean(
                api("Member", "getMember", "managerId", id).toString(), AllOtherInfoRes.class);
        assertEquals(1, all.getCode());
        AllOtherInfoRes.DataBean row = all.getData().get(0);
        assertEquals("110108199203041234", row.getCardNumber());
        assertEquals("朝阳路2号", row.getCurrentAdd());
        assertEquals("李四", row.getHomeName());

        // A body that is not JSON, such as a gateway's HTML page, must make jsonToBean throw
        // HttpException. fail() is reached only if it returns a bean instead.
        try {
            JsonManager.jsonToBean("<html>502 Bad Gateway</html>", NormalRes.class);
            fail();
        } catch (HttpException expected) {
        }
    }

    @Test
    public void prefsReturnTheStoredType() {
        // Each row is a key, a value and a default of the same type (String, Integer, Boolean,
        // Long, Float). get must hand back that exact type for assertEquals to pass; for example,
        // 3 must come back as Integer 3, not as Long 3.
        Object[][] values = {{"managerId", "m-1", ""}, {"choiceType", 3, 0}, {"autoLogin", true, false},
                {"size", 5L, 0L}, {"rate", 1.5f, 0f}};
        for (Object[] v : values) {
            UtilSP.put(app, (String) v[0], v[1]);
            assertEquals(v[1], UtilSP.get(app, (String) v[0], v[2]));
        }
        // After remove, and after clear, get falls back to the default it was given.
        UtilSP.remove(app, "managerId");
        assertEquals("", UtilSP.get(app, "managerId", ""));
        UtilSP.clear(app);
        assertEquals(false, UtilSP.get(app, "autoLogin", false));
    }
}
