/*
 * Holds one device's online-state record as plain fields, each with a getter and setter that pass
 * the value through unchanged and check nothing.
 */
package com.velvemex.wutong.body;

public class HCDeviceRegister_OnLine {
    int deviceonlineid;
    int deviceid	;
    String devicecode	;
    /**
     * connecttime is stored as a String while onlinetime is a long, so no parsing or unit
     * conversion happens between them here.
     */
    String connecttime	;
    /**最初联网时间*/
    long onlinetime ;
    /**最后一次点亮时间,单位:s*/
    String lastplustime ;
    /**是否在线,1.在线0不在  2:不知道判定时间*/
    int isonline	;

    public int getDeviceonlineid() {
        return deviceonlineid;
    }

    public void setDeviceonlineid(int deviceonlineid) {
        this.deviceonlineid = deviceonlineid;
    }

    public int getDeviceid() {
        return deviceid;
    }

    public void setDeviceid(int deviceid) {
        this.deviceid = deviceid;
    }

    public String getDevicecode() {
        return devicecode;
    }

    public void setDevicecode(String devicecode) {
        this.devicecode = devicecode;
    }

    public String getConnecttime() {
        return connecttime;
    }

    public void setConnecttime(String connecttime) {
        this.connecttime = connecttime;
    }

    public long getOnlinetime() {
        return onlinetime;
    }

    public void setOnlinetime(long onlinetime) {
        this.onlinetime = onlinetime;
    }

    public String getLastplustime() {
        return lastplustime;
    }

    public void setLastplustime(String lastplustime) {
        this.lastplustime = lastplustime;
    }

    public int getIsonline() {
        return isonline;
    }

    /**
     * Any int is accepted and stored; the three values in the field comment are not enforced, and
     * an unset record reads as 0.
     */
    public void setIsonline(int isonline) {
        this.isonline = isonline;
    }
}
