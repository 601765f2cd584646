/*
 * Carries a POSResult to mobile clients in flat form: a failure flag, English and Arabic messages
 * and the payload as a JSON string. fromNormalResult fills it, fromNormalResultToJson also
 * serialises the whole object, and toNormalResult rebuilds a POSResult from the flag and messages
 * only.
 */
package com.alrito.pos.controllers;

import com.alrito.pos.util.POSResult;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.io.Serializable;

@XmlRootElement
@XmlAccessorType(XmlAccessType.PROPERTY)
public class MobilePOSResult implements Serializable {

    private boolean hasError;
    private String errorMsg;
    private String arErrorMsg;
    private String response;

    public boolean isHasError() {
        return hasError;
    }

    public void setHasError(boolean hasError) {
        this.hasError = hasError;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public String getArErrorMsg() {
        return arErrorMsg;
    }

    public void setArErrorMsg(String arErrorMsg) {
        this.arErrorMsg = arErrorMsg;
    }

    public String getResponse() {
        return response;
    }

    public void setResponse(String response) {
        this.response = response;
    }

    /**
     * The response is encoded twice: first to a string in fromNormalResult, then as that string
     * inside this object's JSON, so a client must parse the response field a second time.
     */
    public String fromNormalResultToJson(POSResult result, Object response) {
        fromNormalResult(result, response);
        return NamaJSON.toString(this);
    }

    public MobilePOSResult fromNormalResult(POSResult result, Object response) {
        setHasError(result.isFailed());
        setErrorMsg(result.getEnMessage());
        setArErrorMsg(result.getArMessage());
        // A null response becomes the text null, which is a non-null string and so still appears
        // in the output.
        setResponse(NamaJSON.toString(response));
        return this;
    }

    /**
     * response is not carried back; only the flag and the two messages are.
     */
    public POSResult toNormalResult() {
        POSResult result = new POSResult();
        result.setFailed(hasError);
        result.setArMessage(arErrorMsg);
        result.setEnMessage(errorMsg);
        return result;
    }
}
