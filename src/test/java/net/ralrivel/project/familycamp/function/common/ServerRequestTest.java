/*
 * Calls the app's request helpers directly against the stub server. callback() clears mEntity and
 * mFailure and returns a callback that fills one of them, so every request is followed by a wait
 * until either field is set. login() wraps the portal login. The signature test takes the campus
 * session key from a login, sends a request through the app's helper, then builds the same request
 * by hand and changes one parameter after signing.
 */
package net.ralrivel.project.familycamp.function.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.util.HashMap;
import java.util.Map;

import net.ralrivel.project.familycamp.AppTestCase;
import net.ralrivel.project.familycamp.entity.LoginEntity;
import net.ralrivel.project.familycamp.function.workonline.Entity.SybStudentAcademicYearEntity;
import net.ralrivel.project.libs.network.http.GenericServiceCallback;
import net.ralrivel.project.libs.network.http.HttpExperimentClassUtil;
import net.ralrivel.project.libs.utils.SHA1Utils;

import org.junit.Test;

/** The app's request helpers against the stub server: portal login, campus signature. */
public class ServerRequestTest extends AppTestCase {

    /**
     * Written by the callback and read by the test; they hold only the latest request's outcome.
     */
    private Object mEntity;
    private String mFailure;

    /**
     * Has to be called before each request, since it resets both fields.
     */
    private <T> GenericServiceCallback<T> callback() {
        mEntity = null;
        mFailure = null;
        return new GenericServiceCallback<T>() {
            @Override
            public void onSuccess(String requestUri, Map<String, Object> params, T entity) {
                mEntity = entity;
            }

            @Override
            public void onFailure(String requestUri, String errorMessage) {
                mFailure = errorMessage;
            }
        };
    }

    private LoginEntity login(String password) {
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("userName", "zhangwei");
        params.put("password", password);
        params.put("deviceType", "1");
        CommonHttpUtil.sendRequest(app, "user/login.do", params, this.<LoginEntity>callback(), LoginEntity.class);
        waitUntil("the login reply", () -> mEntity != null || mFailure != null);
        // On failure the assertion message carries the server's error text.
        assertNotNull("failure: " + mFailure, mEntity);
        return (LoginEntity) mEntity;
    }

    @Test
    public void loginRepliesWithTheParentAndBothSessionsOrRefusesAWrongPassword() {
        LoginEntity ok = login("zw123456");
        assertEquals(0, ok.getResultCode());
        assertEquals("zhangwei", ok.getParentUser().getUserName());
        assertNotNull(ok.getSessionId());
        assertNotNull(ok.getSyb().getKEY_SESSIONID());

        // A wrong password still yields an entity, with result code 107 instead of 0.
        assertEquals(107, login("wrong").getResultCode());
    }

    @Test
    public void campusAcceptsTheAppsSignatureAndRefusesAnAlteredParam() {
        // The campus request needs the session key from the login's syb part.
        app.setKEY_SESSIONID(login("zw123456").getSyb().getKEY_SESSIONID());
        CommonExperimentClassHttpUtil.sendPostRequest(app, "mobile/student/common/findSybStudentAcademicYear.do", null,
                this.<SybStudentAcademicYearEntity>callback(), SybStudentAcademicYearEntity.class);
        waitUntil("the campus reply", () -> mEntity != null || mFailure != null);
        SybStudentAcademicYearEntity years = (SybStudentAcademicYearEntity) mEntity;
        assertEquals(0, years.getStatus());
        assertEquals(2, years.getSybStudentAcademicYear().size());

        Map<String, Object> params = CommonExperimentClassHttpUtil.getRequestParams();
        // deviceType is put in after the signature is made, so the signed content no longer
        // matches the request and the server answers with status 106.
        params.put("signature", SHA1Utils.makeSignature(params, CommonExperimentClassHttpUtil.KEY));
        params.put("deviceType", "2");
        HttpExperimentClassUtil.sendPostRequest(FamilyCampConstant.APPEXPERIMENTALCLASSROOTHTTP
                + "mobile/student/common/findSybStudentAcademicYear.do", params,
                this.<SybStudentAcademicYearEntity>callback(), SybStudentAcademicYearEntity.class);
        waitUntil("the campus refusal", () -> mEntity != null || mFailure != null);
        assertEquals(106, ((SybStudentAcademicYearEntity) mEntity).getStatus());
    }
}
