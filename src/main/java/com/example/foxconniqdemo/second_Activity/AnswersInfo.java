package com.example.foxconniqdemo.second_Activity;

/**
 * The answer to one survey question, as Ask sends it.
 */
public class AnswersInfo {
    private String id;
    private String option;
    private String answer;

    public void setId(String id) {
        this.id = id;
    }

    public void setOption(String option) {
        this.option = option;
    }

    public void setAnswer(String answer) {
        this.answer = answer;
    }
}
