package com.gartanix.rtc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class AccountTypeTest {
    private static final String FUTURE = "2999.01.02 03:04:05";
    private static final String PAST = "2000.01.02 03:04:05";

    @Test
    public void membershipFollowsTheValidityTheServerSent() {
        // an unexpired day validity is Normal, ahead of the minute quota
        assertEquals(2, new AccountInfo(30, FUTURE, FUTURE).getAccountType());
        // "null" is no date, so unexpired minutes left make a Temp member
        assertEquals(1, new AccountInfo(30, FUTURE, "null").getAccountType());
        // expired day and used-up or expired minutes are Free
        assertEquals(0, new AccountInfo(0, FUTURE, PAST).getAccountType());
        assertFalse(new AccountInfo(30, PAST, PAST).isMember());
        // no minute data at all is Free whatever the day says
        assertEquals(0, new AccountInfo(-1, FUTURE, FUTURE).getAccountType());
        assertTrue(new AccountInfo(30, FUTURE, "null").isMember());
    }
}
