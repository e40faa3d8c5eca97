package com.lanvatia.elearning.logic.paper.model;

/** A part-4 question: a part-3 item's members and the accepted answers, "|"-separated. */
public class Part4Info extends Part3Info {
    private String referenceAnswer;

    public String getReferenceAnswer() {
        return referenceAnswer;
    }

    public void setReferenceAnswer(String referenceAnswer) {
        this.referenceAnswer = referenceAnswer;
    }
}
