/*
 * Login payload: a token, plus userType, which fastjson maps from the JSON key "new".
 */
package app.model;

import java.io.Serializable;

public class LoginData extends ApiResult implements Serializable {
    public String token;
    @com.alibaba.fastjson.annotation.JSONField(name = "new")
    public int userType;
}
