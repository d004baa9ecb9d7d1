/*
 * Holds the result of an account-binding response: a student profile, a user profile and a session
 * key string. Each field has a plain getter and setter pair with no checks, so any of them may
 * stay null until set.
 */
package net.ralrivel.project.familycamp.function.register.data;

import net.ralrivel.project.familycamp.entity.UserInfoEntity;
import net.ralrivel.project.libs.entity.CommonEntity;

public class BingAccountEntity extends CommonEntity {

    private UserInfoEntity student;

    private UserInfoEntity user;

    private String KEY_SESSIONID;

    public UserInfoEntity getStudent() {
        return student;
    }

    public void setStudent(UserInfoEntity student) {
        this.student = student;
    }

    public UserInfoEntity getUser() {
        return user;
    }

    public void setUser(UserInfoEntity user) {
        this.user = user;
    }

    public String getKEY_SESSIONID() {
        return KEY_SESSIONID;
    }

    public void setKEY_SESSIONID(String KEY_SESSIONID) {
        this.KEY_SESSIONID = KEY_SESSIONID;
    }
}
