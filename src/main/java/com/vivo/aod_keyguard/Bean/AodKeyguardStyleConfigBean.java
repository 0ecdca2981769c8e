/*
 * Groups a style type and a state count with a list of image entries, each giving a format plus
 * frame and layer counts.
 */
package com.vivo.aod_keyguard.Bean;

import java.util.List;

public class AodKeyguardStyleConfigBean {

    private int aodStateCnt;

    /**
     * Kept by reference and may be null; aodStateCnt is set on its own and is not tied to the list
     * size.
     */
    private List<AodKeyguardImageConfigBean> imageInnerInfo;

    private int type;//AOD类别

    public int getAodStateCnt() {
        return aodStateCnt;
    }

    public List<AodKeyguardImageConfigBean> getImageInnerInfo() {
        return imageInnerInfo;
    }

    public int getType() {
        return type;
    }

    public void setAodStateCnt(int aodStateCnt) {
        this.aodStateCnt = aodStateCnt;
    }

    public void setImageInnerInfo(List<AodKeyguardImageConfigBean> imageInnerInfo) {
        this.imageInnerInfo = imageInnerInfo;
    }

    public void setType(int type) {
        this.type = type;
    }
}
