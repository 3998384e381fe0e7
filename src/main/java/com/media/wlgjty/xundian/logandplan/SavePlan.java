/*
 * Saves schedule records locally and uploads them. saveDB updates the row whose nub is given, or
 * inserts a new row when there is none. submit turns the code into a web method name and posts 181
 * or 180 to the handler.
 */
package com.media.wlgjty.xundian.logandplan;

import android.content.ContentValues;
import android.os.Bundle;
import android.os.Handler;

import com.media.wlgjty.functional.SDatabase;
import com.media.wlgjty.functional.WebServce;

import java.util.List;

/**
 * 保存工作日程
 */
public class SavePlan {

    /**
     * 保存数据到数据库
     */
    public static void saveDB(String table, ContentValues parameter) {
        // The update also writes nub. Afterwards nub is removed from the caller's ContentValues.
        if (parameter.getAsString("nub") != null) {// 是修改
            SDatabase.getDatabase().update(table, parameter, "nub = ?", new String[]{parameter.getAsString("nub")});
            SDatabase.closeMainDB(null);// 保存
            parameter.remove("nub");// 修改之后删除这一键值对
        } else {// 是新建
            SDatabase.getDatabase().insert(table, null, parameter);
            SDatabase.closeMainDB(null);// 保存
        }
    }

    /**
     * 上传
     *
     * @param handler
     *          接收结果的handler
     * @param param
     *          上传的参数，其中code判断是哪个方法
     */
    @SuppressWarnings("unchecked")
    public static void submit(Handler handler, Bundle param) {
        String table = null;
        // Any code other than 0 or 1 leaves the method name null.
        int c = param.getInt("code", -1);
        if (c == 0) {
            table = "AddDaily";// 日程日志
        } else if (c == 1) {
            table = "AddPlan";// 日程计划
        }
        System.out.println("table:" + table);
        // A null result posts nothing. Otherwise the list must be non-empty: "true" posts 181,
        // "false" posts 180, and any other value posts nothing.
        List l = WebServce.SELECT(handler, table, param);
        if (l != null) {
            if ("true".equals(l.get(0))) {
                handler.sendEmptyMessage(181);
            } else if ("false".equals(l.get(0))) {
                handler.sendEmptyMessage(180);
            }
        }
    }
}
