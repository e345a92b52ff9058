/*
 * Serializable single user entry: an account, a side and an amount kept as text.
 */
package com.bellevo.bookkeeping.entity;

import java.io.Serializable;

public class UserAnswerItem implements Serializable {
    public AccountItem account;
    public String side;
    public String amount;

    public UserAnswerItem() {
    }
}
