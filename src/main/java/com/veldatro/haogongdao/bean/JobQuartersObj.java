/*
 * Pairs a job-position name with an icon file name and a numeric id, built through one constructor
 * and printable through toString.
 */
package com.veldatro.haogongdao.bean;

import java.io.Serializable;

/**
 * Serializable, as JobsData holds it. Its rid is an int, not a string id.
 */
public class JobQuartersObj implements Serializable {

    /**
     * No serialVersionUID is declared, so the computed one changes when members change, and older
     * serialized copies then fail to load.
     */
    private String name;

    //原始图片文件名
    private String iconName1;

    private int rid;

    @Override
    public String toString() {
        // Prints, for example, JobQuartersObj [name=Welder, iconName1=a.png, rid=3]; null strings
        // print as null.
        return "JobQuartersObj [name=" + name + ", iconName1=" + iconName1
                + ", rid=" + rid + "]";
    }

    /**
     * This is the only constructor, so every instance needs all three values; Java serialization
     * still works because Object supplies the no-arg constructor it calls.
     */
    public JobQuartersObj(String name,String iconName1, int rid) {
        super();
        this.name=name;
        this.iconName1 = iconName1;
        this.rid = rid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIconName1() {
        return iconName1;
    }

    public void setIconName1(String iconName1) {
        this.iconName1 = iconName1;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }





}
