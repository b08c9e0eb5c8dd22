/*
 * Plain mutable holder: each field has a getter and a setter with no checks, and unset fields stay
 * 0 or null. Callers fill it field by field, so a question is complete only after every setter has
 * run.
 */
package cj.mobile.k;

/**
 * One quiz question: its position (index, and the index of the last question), the question
 * text, the two option texts and the answer code each option stands for.
 */
public class MBTIQuestion {
    private int index;
    /**
     * Equals index on the final question.
     */
    private int lastIndex;
    private String question;
    private String optionA;
    private String optionB;
    /**
     * answerA is the code for choosing optionA, and answerB pairs with optionB the same way.
     */
    private String answerA;
    private String answerB;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getLastIndex() {
        return lastIndex;
    }

    public void setLastIndex(int lastIndex) {
        this.lastIndex = lastIndex;
    }

    public String getQuestion() {
        return question;
    }

    public void setQuestion(String question) {
        this.question = question;
    }

    public String getOptionA() {
        return optionA;
    }

    public void setOptionA(String optionA) {
        this.optionA = optionA;
    }

    public String getOptionB() {
        return optionB;
    }

    public void setOptionB(String optionB) {
        this.optionB = optionB;
    }

    public String getAnswerA() {
        return answerA;
    }

    public void setAnswerA(String answerA) {
        this.answerA = answerA;
    }

    public String getAnswerB() {
        return answerB;
    }

    public void setAnswerB(String answerB) {
        this.answerB = answerB;
    }
}
