/*
 * Feedback settings response: a word limit with min and max, plus the list of feedback types.
 */
package com.vallania.ordersystem.bean;

import java.util.List;

public class FeedBackBean extends BaseEntity {
    public FeedbackContent content;

    /**
     * These inner classes are not static, so each instance needs an enclosing object.
     */
    public class FeedbackContent{
        public FeedbackLimit word_limit;
        public List<Feedbacklist> type;
        public class FeedbackLimit{
            public int min;
            public int max;
        }
    }
}
