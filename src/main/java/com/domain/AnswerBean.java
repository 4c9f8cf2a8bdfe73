package com.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * The options the user has picked for one question.
 */
public class AnswerBean {
    public QuestionBean mQuestionBean;
    public List<String> selectAnswer = new ArrayList<String>();
}
