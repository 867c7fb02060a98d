package com.lansarex.yl_topon.net;

// The ad server's answer: code 0 means ok, msg tells why otherwise.
public class NetBean {
    public int code;
    public String msg;
}
