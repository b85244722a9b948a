// Stand-in for the channel SDK's payment order (the SDK itself can't be had): see README, "Stand-ins".
// The fields are public so that a test can read the order the app handed over.
package com.oasissdk.model;

public class PaymentInfo {
    public int appid;
    public String appKey, agent, amount, billno, extrainfo, subject, istest, roleid, rolename, rolelevel,
            serverid, productid, uid;

    public void setAppid(int appid) { this.appid = appid; }

    public void setAppKey(String appKey) { this.appKey = appKey; }

    public void setAgent(String agent) { this.agent = agent; }

    public void setAmount(String amount) { this.amount = amount; }

    public void setBillno(String billno) { this.billno = billno; }

    public void setExtrainfo(String extrainfo) { this.extrainfo = extrainfo; }

    public void setSubject(String subject) { this.subject = subject; }

    public void setIstest(String istest) { this.istest = istest; }

    public void setRoleid(String roleid) { this.roleid = roleid; }

    public void setRolename(String rolename) { this.rolename = rolename; }

    public void setRolelevel(String rolelevel) { this.rolelevel = rolelevel; }

    public void setServerid(String serverid) { this.serverid = serverid; }

    public void setProductid(String productid) { this.productid = productid; }

    public void setUid(String uid) { this.uid = uid; }
}
