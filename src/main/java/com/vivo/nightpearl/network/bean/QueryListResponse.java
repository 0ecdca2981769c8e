/*
 * One page of resource-list results, with the JSON key resList mapped onto resourceCenterList.
 */
package com.vivo.nightpearl.network.bean;

import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

public class QueryListResponse extends ResponseBase{
    public int hasNext;

    @SerializedName("resList")
    public ArrayList<ResourceCenterList> resourceCenterList;

    /**
     * The server's integer flag counts as true only when it is exactly 1.
     */
    public boolean isHasNext() {
        return hasNext == 1;
    }
}
