package com.lanvatia.elearning.logic.engine.model;

public class AIResult {
    private int overall;
    private int fluency;
    private int integrity;
    private int pron;

    public int getOverall() {
        return overall;
    }

    public void setOverall(int overall) {
        this.overall = overall;
    }

    public int getFluency() {
        return fluency;
    }

    public void setFluency(int fluency) {
        this.fluency = fluency;
    }

    public int getIntegrity() {
        return integrity;
    }

    public void setIntegrity(int integrity) {
        this.integrity = integrity;
    }

    public int getPron() {
        return pron;
    }

    public void setPron(int pron) {
        this.pron = pron;
    }
}
