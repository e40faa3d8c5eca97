/*
 * A choice question with three options, the right answer and the learner's choice. It is filled
 * from the question tables or by AnswerRecordDBHelper.wrong.
 */
package com.lanvatia.elearning.logic.paper.model;

public class Part1Info {
    /**
     * The question's row id; answer records store it as partId.
     */
    private long _id;
    private String problemtext;
    private String answer1;
    private String answer2;
    private String answer3;
    /**
     * lay compares this with chooseAnswer using String.equals: a match scores 100, and anything
     * else, including no choice, scores 0.
     */
    private String rightAnswer;
    /**
     * Null after lay when the item has no record; an empty string for unanswered rows returned by
     * the wrong-answer pages.
     */
    private String chooseAnswer;

    public long get_id() {
        return _id;
    }

    public void set_id(long _id) {
        this._id = _id;
    }

    public String getProblemtext() {
        return problemtext;
    }

    public void setProblemtext(String problemtext) {
        this.problemtext = problemtext;
    }

    public String getAnswer1() {
        return answer1;
    }

    public void setAnswer1(String answer1) {
        this.answer1 = answer1;
    }

    public String getAnswer2() {
        return answer2;
    }

    public void setAnswer2(String answer2) {
        this.answer2 = answer2;
    }

    public String getAnswer3() {
        return answer3;
    }

    public void setAnswer3(String answer3) {
        this.answer3 = answer3;
    }

    public String getRightAnswer() {
        return rightAnswer;
    }

    public void setRightAnswer(String rightAnswer) {
        this.rightAnswer = rightAnswer;
    }

    public String getChooseAnswer() {
        return chooseAnswer;
    }

    public void setChooseAnswer(String chooseAnswer) {
        this.chooseAnswer = chooseAnswer;
    }
}
