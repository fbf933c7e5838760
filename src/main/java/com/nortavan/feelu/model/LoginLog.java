/*
 * Bmob table row for one login. It holds the user as a RegUser pointer, an IP stored as an int,
 * longitude and latitude as strings, a city name, a login time string and a relation to the images
 * taken at that login. Each accessor reads or replaces one field with no checks.
 */
package com.nortavan.feelu.model;

import cn.bmob.v3.BmobObject;
import cn.bmob.v3.datatype.BmobRelation;

/**
 * 用户登录实体
 */
public class LoginLog extends BmobObject {

    /**
     * Integer id, separate from the objectId that BmobObject supplies.
     */
    private int logid;
    // 登录的用户的信息
    private RegUser user_id;
    // 登录手机IP
    private int ip;
    // 登录时所在地址的经度
    private String longitude;
    // 登录时所在地址的纬度
    private String latitude;
    // 登录时所在城市
    private String cityname;
    // 登录时的时间
    private String login_time;
    // 登录时的图片
    private BmobRelation imgs;

    public int getLogid() {
        return logid;
    }

    public void setLogid(int logid) {
        this.logid = logid;
    }

    public RegUser getUser_id() {
        return user_id;
    }

    public void setUser_id(RegUser user_id) {
        this.user_id = user_id;
    }

    public String getCityname() {
        return cityname;
    }

    public void setCityname(String cityname) {
        this.cityname = cityname;
    }

    /**
     * The IP is kept in a single int rather than as text.
     */
    public int getIp() {
        return ip;
    }

    public void setIp(int ip) {
        this.ip = ip;
    }

    /**
     * Coordinates are strings, so callers must parse them before doing any arithmetic.
     */
    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLogin_time() {
        return login_time;
    }

    public void setLogin_time(String login_time) {
        this.login_time = login_time;
    }

    /**
     * A BmobRelation, so one login can link to many image rows.
     */
    public BmobRelation getImgs() {
        return imgs;
    }

    public void setImgs(BmobRelation imgs) {
        this.imgs = imgs;
    }

}
