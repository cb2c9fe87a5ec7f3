package ir.selvilin.irana.mvvm.data.models.remote.response.base;

import com.google.gson.annotations.SerializedName;

/**
 * The common envelope of the backend's replies: result "1" is success, other codes are errors
 * ("-2"/"-401" a revoked session); message or msg carries the text, param_2 an extra code (e.g.
 * "forceLogout").
 */
public class BaseResponses {

    @SerializedName("result")
    private String result = "";

    @SerializedName("message")
    private String message;

    @SerializedName("msg")
    private String msg;

    @SerializedName("param_2")
    private String param_2;

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getParam_2() {
        return param_2;
    }

    public void setParam_2(String param_2) {
        this.param_2 = param_2;
    }
}
