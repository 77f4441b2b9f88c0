/*
 * Mutable holder for the logged-in user's session data and linked accounts. The list and map
 * fields start empty rather than null, so readers can iterate them without null checks.
 */
package com.rendatix.tsdk;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The logged-in user as the service's exchangeSession gives it.
 */
public class UserInfo {
    /**
     * openId is an int, so the request bodies built from it carry it as a JSON number.
     */
    public int openId;
    public String session;
    public String sign;
    public long timestamp;
    public String loginType;
    public String thirdAccount;
    public List<ThirdAccount> bindAccounts = new ArrayList<ThirdAccount>();
    public List<String> latestServers = new ArrayList<String>();
    public Map<String, String> thirdProfile = new HashMap<String, String>();

    /**
     * One linked third-party account, which cannot change once built.
     */
    public static class ThirdAccount {
        public final String accountId;
        public final String nickname;
        public final String loginType;

        public ThirdAccount(String accountId, String nickname, String loginType) {
            this.accountId = accountId;
            this.nickname = nickname;
            this.loginType = loginType;
        }
    }
}
