/*
 * Holds one scope entry: an ID, name, description, py and jm strings, an org type, a list of
 * sub-department MOrg objects, a child flag and a sid. Its accessors only read and write the
 * fields, with no checks or defaults.
 */
package com.cydetia.view.feed.model;

import com.cydetia.mobile.esn.model.organization.MOrg;

import java.util.List;

public class ScopeModel {

    private String ID;
    private String name;
    private String desc;
    private String py;
    private String jm;
    /**
     * orgType, havaChild and sid are public as well as having accessors. Direct writes and setter
     * calls change the same field.
     */
    public String orgType;
    /**
     * Null until setSubDept is called. The setter stores the caller's list itself, so later
     * changes to that list show through getSubDept.
     */
    private List<MOrg> subDept;
    public boolean havaChild;
    public String sid;

    public String getID() {
        return ID;
    }

    public void setID(String iD) {
        ID = iD;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getPy() {
        return py;
    }

    public void setPy(String py) {
        this.py = py;
    }

    public String getJm() {
        return jm;
    }

    public void setJm(String jm) {
        this.jm = jm;
    }

    public List<MOrg> getSubDept() {
        return subDept;
    }

    public void setSubDept(List<MOrg> subDept) {
        this.subDept = subDept;
    }

    public String getOrgType() {
        return orgType;
    }

    public void setOrgType(String orgType) {
        this.orgType = orgType;
    }

    public boolean isHavaChild() {
        return havaChild;
    }

    public void setHavaChild(boolean havaChild) {
        this.havaChild = havaChild;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

}
