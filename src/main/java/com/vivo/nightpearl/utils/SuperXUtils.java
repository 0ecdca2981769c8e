/*
 * Helpers for card data: deciding whether a time-limited card has expired from either its JSON
 * string or its parcelable object, choosing a ticket departure or arrival time from several
 * optional fields, and resizing a view only when its size differs.
 */
package com.vivo.nightpearl.utils;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.vivo.assistant.vcorentsdk.entity.VCoreNtVTO;
import com.vivo.nightpearl.Bean.SuperXDataBean;
import com.vivo.nightpearl.GsonTool;

public class SuperXUtils {
    private final static String TAG = "SuperXUtils";

    public static boolean isExpiredData(String data) {
        long expireTime = GsonTool.getJsonLong(data, "expireTime");
        LogUtil.debug(TAG, "expireTime = " + expireTime + " , currentTime = " + System.currentTimeMillis());
        // An expireTime of 0 or less counts as never expiring; a positive time expires once the
        // clock reaches it.
        if (expireTime > 0 && expireTime <= System.currentTimeMillis()) {
            return true;
        }
        return false;
    }

    public static boolean isExpired(VCoreNtVTO ntVTO) {
        if (ntVTO != null) {
            long expireTime = ntVTO.getTimeout();
            LogUtil.debug(TAG, "expireTime = " + expireTime + " , currentTime = " + System.currentTimeMillis());
            if (expireTime > 0 && expireTime <= System.currentTimeMillis()) {
                return true;
            }
        }
        return false;
    }

    //有限时卡片判断数据是否过期
    public static boolean isBeanExpired(SuperXDataBean superXDataBean) {
        if (superXDataBean != null) {
            // A non-empty data string wins. The parcelable is checked only when the string is
            // empty or null, and a bean with neither gives false.
            if (!TextUtils.isEmpty(superXDataBean.getData())) {
                return isExpiredData(superXDataBean.getData());
            } else {
                VCoreNtVTO ntVTO = (VCoreNtVTO) superXDataBean.getParcelable();
                if (ntVTO != null) {
                    return isExpired(ntVTO);
                }
            }
        }
        return false;
    }

    //出发时间：优先departTime，其次departureTime，否则time
    public static long getTicketDepartureTimeMillis(long time, long departureTime, long departTime) {
        // A field counts only when positive; for example, departTime 0 and departureTime 1000
        // return 1000, and both 0 return time unchanged.
        if (departTime > 0) {
            time = departTime;
        } else if (departureTime > 0) {
            time = departureTime;
        }
        LogUtil.debug(TAG, "getTicketDepartureTimeMillis time = " + time);
        return time;
    }

    //到达时间：优先arriveTime，其次arrivalTime，否则time
    public static long getTicketArrivalTimeMillis(long time, long arrivalTime, long arriveTime) {
        if (arriveTime > 0) {
            time = arriveTime;
        } else if (arrivalTime > 0) {
            time = arrivalTime;
        }
        LogUtil.debug(TAG, "getTicketArrivalTimeMillis time = " + time);
        return time;
    }

    public static void setViewSize(View view, int width, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        // Setting params only on a change avoids requesting a layout pass for an unchanged size;
        // the view must already have layout params.
        if (params.height != height || params.width != width) {
            params.width = width;
            params.height = height;
            view.setLayoutParams(params);
        }
    }
}
