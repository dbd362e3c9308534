/*
 * A mutable data holder for one background-sound category record: seven package-private fields,
 * each with a getter and setter that store and return the value unchanged, with no validation or
 * defaults beyond Java's own.
 */
package com.velvemex.wutong.body;

/**
 * 背景音系统分类body
 */

public class BgmTagModel {
    /**
     * The fields are package-private, so classes in this package can read and write them without
     * the setters; an unset int reads as 0 and an unset String as null.
     */
    int pagetagid;
    String pagetagname;
    String pagetagcover;
    int istag;
    int sort;
    int pagecode;
    int datastatus;

    public int getPagetagid() {
        return pagetagid;
    }

    public void setPagetagid(int pagetagid) {
        this.pagetagid = pagetagid;
    }

    public String getPagetagname() {
        return pagetagname;
    }

    public void setPagetagname(String pagetagname) {
        this.pagetagname = pagetagname;
    }

    public String getPagetagcover() {
        return pagetagcover;
    }

    public void setPagetagcover(String pagetagcover) {
        this.pagetagcover = pagetagcover;
    }

    public int getIstag() {
        return istag;
    }

    public void setIstag(int istag) {
        this.istag = istag;
    }

    public int getSort() {
        return sort;
    }

    public void setSort(int sort) {
        this.sort = sort;
    }

    public int getPagecode() {
        return pagecode;
    }

    public void setPagecode(int pagecode) {
        this.pagecode = pagecode;
    }

    public int getDatastatus() {
        return datastatus;
    }

    public void setDatastatus(int datastatus) {
        this.datastatus = datastatus;
    }
}
