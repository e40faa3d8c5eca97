package com.lanvatia.elearning.framework.logic;

/** The server's answer: success, its desc, and what the parser made of its data. */
public class InfoResult {

    private boolean success;
    private String desc;
    private Object extraObj;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public Object getExtraObj() {
        return extraObj;
    }

    public void setExtraObj(Object extraObj) {
        this.extraObj = extraObj;
    }
}
