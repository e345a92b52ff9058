/*
 * Serializable answer made up of a list of user answer items.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;
import java.util.List;

public class UserAnswer implements Serializable {
    public List<UserAnswerItem> items;

    public UserAnswer() {
    }
}
